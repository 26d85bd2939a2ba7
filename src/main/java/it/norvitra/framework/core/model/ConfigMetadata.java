package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.SysConfigHandler;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The definition of a setting (FRMK_CONFIG_METADATA): where it is shown, its type, and whether it
 * takes several values, a map, a value per company or per cluster node. Its values are the configs;
 * on a jdbc model they are loaded when first asked for. The error flags are set by the checks of
 * the values and are not stored.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigMetadata extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String configMetadataId;
	private String code;
	private String application;
	private String section;
	private String fieldset;
	private BigInteger position;
	private String label;
	private String helper;
	private String type;
	private String typeDomain;
	private boolean multipleYN;
	private boolean mapYN;
	private boolean companyYN;
	private boolean clusterYN;
	private boolean systemYN;
	private boolean mandatoryYN;
	private boolean configurableValuesYN;
	private String mandatoryConfigCodeLeader;
	private Integer metadataVersion;
	private Integer valuesVersion;
	private String kind;
	private String fromVersion;
	private String defaultValue;
	@XmlTransient
	private Set<Config> configs = new HashSet<Config>();
	@XmlTransient
	private boolean configsJdbcAlreadyChecked;
	@XmlTransient
	private boolean missingConfig;
	@XmlTransient
	private boolean missingMadatoryConfigField;
	@XmlTransient
	private boolean conversionConfigError;
	@XmlTransient
	private boolean duplicateConfigError;

	private static Log log = LogFactory.getLog(ConfigMetadata.class);

	public ConfigMetadata() {
	}

	public ConfigMetadata(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Before insert: a new setting gets a random UUID as id; an id already set, as on import, is
	 * kept.
	 */
	public void prePersist(Configuration configuration) {
		if (configMetadataId == null) {
			configMetadataId = UUID.randomUUID().toString();
		}
	}

	/**
	 * On a jdbc model with an id an empty set is loaded once by the id. The XML export reads the
	 * values through here, so that they are loaded.
	 */
	@XmlElement(name = "configs")
	public Set<Config> getConfigs() {
		if (jdbc && !configsJdbcAlreadyChecked && configMetadataId != null && getFrameworkCoreManager() != null
				&& (configs == null || configs.isEmpty())) {
			try {
				configs = new HashSet<Config>(getFrameworkCoreManager().configGetListByConfigMetadataId(configMetadataId, null));
				configsJdbcAlreadyChecked = true;
			} catch (DAOFinderException e) {
				log.error("Error on configGetListByConfigMetadataId " + configMetadataId, e);
			} catch (SystemException e) {
				log.error("Error on configGetListByConfigMetadataId " + configMetadataId, e);
			}
		}
		return configs;
	}

	/**
	 * The values as a list, ordered by position (values without a position last).
	 */
	public List<Config> getConfigList() {
		List<Config> list = new ArrayList<Config>();
		if (getConfigs() != null) {
			list.addAll(configs);
		}
		Collections.sort(list, new Comparator<Config>() {
			public int compare(Config c1, Config c2) {
				if (c1.getPosition() == null)
					return c2.getPosition() == null ? 0 : 1;
				if (c2.getPosition() == null)
					return -1;
				return c1.getPosition().compareTo(c2.getPosition());
			}
		});
		return list;
	}

	/**
	 * The values grouped by node name, in node name order, each group ordered by position.
	 */
	public Map<String, List<Config>> getClusterConfigMap() {
		Map<String, List<Config>> map = new TreeMap<String, List<Config>>();
		for (Config config : getConfigList()) {
			String node = config.getNodeName() == null ? "" : config.getNodeName();
			List<Config> list = map.get(node);
			if (list == null) {
				list = new ArrayList<Config>();
				map.put(node, list);
			}
			list.add(config);
		}
		return map;
	}

	/**
	 * A value is required when the setting is mandatory and, where it names a leader setting of
	 * the same application, the leader is true. A leader that cannot be read counts as false.
	 */
	public boolean isConfigMandatory(SysConfigHandler sysConfigHandler) {
		if (!mandatoryYN) {
			return false;
		}
		if (StringUtils.isEmpty(mandatoryConfigCodeLeader)) {
			return true;
		}
		try {
			return Boolean.TRUE.equals(sysConfigHandler.getConfigAsBoolean(application, null, mandatoryConfigCodeLeader));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Identity is the id; two settings without an id are equal only if they are the same object.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ConfigMetadata other = (ConfigMetadata) obj;
		return configMetadataId != null && configMetadataId.equals(other.configMetadataId);
	}

	@Override
	public int hashCode() {
		return configMetadataId == null ? System.identityHashCode(this) : configMetadataId.hashCode();
	}

	@Override
	public String toString() {
		return "ConfigMetadata [configMetadataId=" + configMetadataId + ", application=" + application + ", code=" + code + "]";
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

	public boolean isMultipleYN() {
		return multipleYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setMultipleYN(Boolean multipleYN) {
		this.multipleYN = multipleYN != null && multipleYN;
	}

	public boolean isMapYN() {
		return mapYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setMapYN(Boolean mapYN) {
		this.mapYN = mapYN != null && mapYN;
	}

	public boolean isCompanyYN() {
		return companyYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setCompanyYN(Boolean companyYN) {
		this.companyYN = companyYN != null && companyYN;
	}

	public boolean isClusterYN() {
		return clusterYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setClusterYN(Boolean clusterYN) {
		this.clusterYN = clusterYN != null && clusterYN;
	}

	public boolean isSystemYN() {
		return systemYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setSystemYN(Boolean systemYN) {
		this.systemYN = systemYN != null && systemYN;
	}

	public boolean isMandatoryYN() {
		return mandatoryYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setMandatoryYN(Boolean mandatoryYN) {
		this.mandatoryYN = mandatoryYN != null && mandatoryYN;
	}

	public boolean isConfigurableValuesYN() {
		return configurableValuesYN;
	}

	/**
	 * A null value, as read from a NULL column, counts as false.
	 */
	public void setConfigurableValuesYN(Boolean configurableValuesYN) {
		this.configurableValuesYN = configurableValuesYN != null && configurableValuesYN;
	}

	public String getMandatoryConfigCodeLeader() {
		return mandatoryConfigCodeLeader;
	}

	public void setMandatoryConfigCodeLeader(String mandatoryConfigCodeLeader) {
		this.mandatoryConfigCodeLeader = mandatoryConfigCodeLeader;
	}

	public Integer getMetadataVersion() {
		return metadataVersion;
	}

	public void setMetadataVersion(Integer metadataVersion) {
		this.metadataVersion = metadataVersion;
	}

	public Integer getValuesVersion() {
		return valuesVersion;
	}

	public void setValuesVersion(Integer valuesVersion) {
		this.valuesVersion = valuesVersion;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getFromVersion() {
		return fromVersion;
	}

	public void setFromVersion(String fromVersion) {
		this.fromVersion = fromVersion;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setConfigs(Set<Config> configs) {
		this.configs = configs;
	}

	public boolean isConfigsJdbcAlreadyChecked() {
		return configsJdbcAlreadyChecked;
	}

	public void setConfigsJdbcAlreadyChecked(boolean configsJdbcAlreadyChecked) {
		this.configsJdbcAlreadyChecked = configsJdbcAlreadyChecked;
	}

	public boolean isMissingConfig() {
		return missingConfig;
	}

	public void setMissingConfig(boolean missingConfig) {
		this.missingConfig = missingConfig;
	}

	public boolean isMissingMadatoryConfigField() {
		return missingMadatoryConfigField;
	}

	public void setMissingMadatoryConfigField(boolean missingMadatoryConfigField) {
		this.missingMadatoryConfigField = missingMadatoryConfigField;
	}

	public boolean isConversionConfigError() {
		return conversionConfigError;
	}

	public void setConversionConfigError(boolean conversionConfigError) {
		this.conversionConfigError = conversionConfigError;
	}

	public boolean isDuplicateConfigError() {
		return duplicateConfigError;
	}

	public void setDuplicateConfigError(boolean duplicateConfigError) {
		this.duplicateConfigError = duplicateConfigError;
	}
}
