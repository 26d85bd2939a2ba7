package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import java.math.BigInteger;
import java.util.UUID;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A value of a setting (FRMK_CONFIG): for a company, and on cluster settings for a node; on list
 * settings at a position, on map settings under a key. On a jdbc model the metadata is tracked by
 * configMetadataId and loaded when first asked for.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Config extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String configId;
	private String code;
	private BigInteger position;
	private String mapKey;
	private String company;
	private String nodeName;
	private String value;
	private String configMetadataId;
	@XmlTransient
	private ConfigMetadata configMetadata;
	@XmlTransient
	private boolean configMetadataJdbcAlreadyChecked;

	private static Log log = LogFactory.getLog(Config.class);

	public Config() {
	}

	public Config(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Before insert: a new value gets a random UUID as id; an id already set, as on import, is kept.
	 */
	public void prePersist(Configuration configuration) {
		if (configId == null) {
			configId = UUID.randomUUID().toString();
		}
	}

	/**
	 * The id of the metadata: the one of the metadata set, else the one read from the row.
	 */
	public String getConfigMetadataId() {
		if (configMetadata != null && configMetadata.getConfigMetadataId() != null) {
			return configMetadata.getConfigMetadataId();
		}
		return configMetadataId;
	}

	/**
	 * On a jdbc model the metadata is loaded once by configMetadataId.
	 */
	public ConfigMetadata getConfigMetadata() {
		if (jdbc && configMetadata == null && !configMetadataJdbcAlreadyChecked && configMetadataId != null && getFrameworkCoreManager() != null) {
			try {
				configMetadata = getFrameworkCoreManager().configMetadataGetById(configMetadataId, null);
				configMetadataJdbcAlreadyChecked = true;
			} catch (DAOFinderException e) {
				log.error("Error on configMetadataGetById " + configMetadataId, e);
			} catch (SystemException e) {
				log.error("Error on configMetadataGetById " + configMetadataId, e);
			}
		}
		return configMetadata;
	}

	public void setConfigMetadata(ConfigMetadata configMetadata) {
		this.configMetadata = configMetadata;
		if (configMetadata != null) {
			this.configMetadataId = configMetadata.getConfigMetadataId();
		}
	}

	@Override
	public String toString() {
		return "Config [configId=" + configId + ", code=" + code + ", company=" + company + ", nodeName=" + nodeName + ", mapKey=" + mapKey + ", position=" + position + "]";
	}

	public String getConfigId() {
		return configId;
	}

	public void setConfigId(String configId) {
		this.configId = configId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public BigInteger getPosition() {
		return position;
	}

	public void setPosition(BigInteger position) {
		this.position = position;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setConfigMetadataId(String configMetadataId) {
		this.configMetadataId = configMetadataId;
	}
}
