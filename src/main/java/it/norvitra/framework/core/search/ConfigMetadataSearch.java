/*
 * Collects the criteria for searching configuration metadata. These are free-text fields such as
 * code, value, application, section, label and type; a set of ConfigSiNoEnum flags; two version
 * numbers; an exact BigInteger position plus an Integer positionFrom/positionTo range; and an
 * onlyInvalid switch. The constructor presets five of the flags to Tutti. mandatoryYN,
 * configurableValuesYN and every other object field start null, and onlyInvalid starts false.
 * Callers set only the criteria they need; the class does no validation and no combining of
 * values.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.codegen.annotation.OrderByTypeEnum;
import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.enumeration.ConfigSiNoEnum;

import java.math.BigInteger;

/**
 * Search model used to query configuration metadata
 *
 */
public class ConfigMetadataSearch extends AbstractSearchModel {
	private static final long serialVersionUID = -7896480177107429230L;
	private String configMetadataId;
	private String code;
	private String value;
	private String application;
	private String section;
	private String fieldset;
	/**
	 * This exact position is held as a BigInteger, while the range bounds below use Integer, so
	 * the two are set and read independently of each other.
	 */
	private BigInteger position;
	private String label;
	private String helper;
	private String type;
	private String typeDomain;
	/**
	 * The constructor presets all five of these flags to Tutti, so a fresh search already holds a
	 * value for each. A setter can still replace one with null afterwards.
	 */
	private ConfigSiNoEnum multipleYN,mapYN,companyYN,clusterYN,systemYN;
	
	/**
	 * Unlike the five flags above, these two get no default and stay null until they are set.
	 */
	private ConfigSiNoEnum mandatoryYN, configurableValuesYN;
	
	private Integer metadataVersion, valuesVersion;
	
	/**
	 * These bound a position range and are separate from the exact position field. Either bound
	 * may stay null, and no check ties From to To.
	 */
	private Integer positionFrom, positionTo;
	
	private String mandatoryConfigCodeLeader;
	
	
	private String keyValue;
	
	/**
	 * This is a primitive boolean, so it can never be null; it reads false until
	 * setOnlyInvalid(true) is called.
	 */
	private boolean onlyInvalid = false;
	
	/**
	 * Default constructor, set search parameters multi valued as default.
	 */
	public ConfigMetadataSearch() {
		// Only these five flags get defaults. For example, new ConfigMetadataSearch().getMapYN()
		// returns Tutti, while getMandatoryYN() on the same object returns null.
		this.multipleYN = ConfigSiNoEnum.Tutti;
		this.mapYN = ConfigSiNoEnum.Tutti;
		this.companyYN = ConfigSiNoEnum.Tutti;
		this.clusterYN = ConfigSiNoEnum.Tutti;
		this.systemYN = ConfigSiNoEnum.Tutti;
		
	}

	public String getConfigMetadataId() {
		return configMetadataId;
	}

	public void setConfigMetadataId(String configMetadataId) {
		this.configMetadataId = configMetadataId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getFieldset() {
		return fieldset;
	}

	public void setFieldset(String fieldset) {
		this.fieldset = fieldset;
	}

	public BigInteger getPosition() {
		return position;
	}

	public void setPosition(BigInteger position) {
		this.position = position;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getHelper() {
		return helper;
	}

	public void setHelper(String helper) {
		this.helper = helper;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDomain() {
		return typeDomain;
	}

	public void setTypeDomain(String typeDomain) {
		this.typeDomain = typeDomain;
	}

	public ConfigSiNoEnum getMultipleYN() {
		return multipleYN;
	}

	public void setMultipleYN(ConfigSiNoEnum multipleYN) {
		this.multipleYN = multipleYN;
	}

	public ConfigSiNoEnum getMapYN() {
		return mapYN;
	}

	public void setMapYN(ConfigSiNoEnum mapYN) {
		this.mapYN = mapYN;
	}

	public ConfigSiNoEnum getCompanyYN() {
		return companyYN;
	}

	/**
	 * @return the metadataVersion
	 */
	public Integer getMetadataVersion() {
		return metadataVersion;
	}

	/**
	 * @param metadataVersion the metadataVersion to set
	 */
	public void setMetadataVersion(Integer metadataVersion) {
		this.metadataVersion = metadataVersion;
	}

	/**
	 * @return the valuesVersion
	 */
	public Integer getValuesVersion() {
		return valuesVersion;
	}

	/**
	 * @param valuesVersion the valuesVersion to set
	 */
	public void setValuesVersion(Integer valuesVersion) {
		this.valuesVersion = valuesVersion;
	}

	public void setCompanyYN(ConfigSiNoEnum companyYN) {
		this.companyYN = companyYN;
	}

	public ConfigSiNoEnum getClusterYN() {
		return clusterYN;
	}

	public void setClusterYN(ConfigSiNoEnum clusterYN) {
		this.clusterYN = clusterYN;
	}

	public ConfigSiNoEnum getSystemYN() {
		return systemYN;
	}

	public void setSystemYN(ConfigSiNoEnum systemYN) {
		this.systemYN = systemYN;
	}
	
	


	/**
	 * @return the mandatoryYN
	 */
	public ConfigSiNoEnum getMandatoryYN() {
		return mandatoryYN;
	}

	/**
	 * @param mandatoryYN the mandatoryYN to set
	 */
	public void setMandatoryYN(ConfigSiNoEnum mandatoryYN) {
		this.mandatoryYN = mandatoryYN;
	}

	public ConfigSiNoEnum getConfigurableValuesYN() {
		return configurableValuesYN;
	}

	public void setConfigurableValuesYN(ConfigSiNoEnum configurableValuesYN) {
		this.configurableValuesYN = configurableValuesYN;
	}

	/**
	 * @return the positionFrom
	 */
	public Integer getPositionFrom() {
		return positionFrom;
	}

	/**
	 * @param positionForm the positionFrom to set
	 */
	public void setPositionFrom(Integer positionForm) {
		// The parameter is named positionForm but is stored in positionFrom, so getPositionFrom
		// returns exactly the value passed here.
		this.positionFrom = positionForm;
	}

	/**
	 * @return the positionTo
	 */
	public Integer getPositionTo() {
		return positionTo;
	}

	/**
	 * @param positionTo the positionTo to set
	 */
	public void setPositionTo(Integer positionTo) {
		this.positionTo = positionTo;
	}

	/**
	 * @return the mandatoryConfigCodeLeader
	 */
	public String getMandatoryConfigCodeLeader() {
		return mandatoryConfigCodeLeader;
	}

	/**
	 * @param mandatoryConfigCodeLeader the mandatoryConfigCodeLeader to set
	 */
	public void setMandatoryConfigCodeLeader(String mandatoryConfigCodeLeader) {
		this.mandatoryConfigCodeLeader = mandatoryConfigCodeLeader;
	}

	/**
	 * @return the keyValue
	 */
	public String getKeyValue() {
		return keyValue;
	}

	/**
	 * @param keyValue the keyValue to set
	 */
	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public int orderByManagement(String orderField, OrderByTypeEnum orderType) {
		// Returns 0 for any orderField and orderType.
		return 0;
	}

	/**
	 * @return the onlyInvalid
	 */
	public boolean isOnlyInvalid() {
		return onlyInvalid;
	}

	/**
	 * @param onlyInvalid the onlyInvalid to set
	 */
	public void setOnlyInvalid(boolean onlyInvalid) {
		// Overwrites the false default; no other member here reads or resets this flag.
		this.onlyInvalid = onlyInvalid;
	}

}
