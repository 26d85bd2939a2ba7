/*
 * Holds the filters for a configuration-value query as plain fields with getters and setters, with
 * the paging values kept in AbstractSearchModel. It does no matching and no checks of its own;
 * every setter stores exactly what it is given, null included.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.ConfigMetadata;

/**
 * Search model used to query configuration values. Every filter starts null; code
 * matches as a prefix and mapKey, company, nodeName and value as substrings.
 */
public class ConfigSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String configId;

	private String code;

	/**
	 * Both position bounds are boxed, so either one can stay null; nothing here checks that
	 * positionFrom is at most positionTo.
	 */
	private Integer positionFrom;

	private Integer positionTo;

	private String mapKey;

	private String company;

	private String nodeName;

	private String value;

	/**
	 * Matched on its configMetadataId.
	 */
	private ConfigMetadata configMetadata;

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

	public Integer getPositionFrom() {
		return positionFrom;
	}

	public void setPositionFrom(Integer positionFrom) {
		this.positionFrom = positionFrom;
	}

	public Integer getPositionTo() {
		return positionTo;
	}

	public void setPositionTo(Integer positionTo) {
		this.positionTo = positionTo;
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

	public ConfigMetadata getConfigMetadata() {
		return configMetadata;
	}

	/**
	 * Keeps the object passed in rather than a copy, so a later change to its id changes what this
	 * search matches.
	 */
	public void setConfigMetadata(ConfigMetadata configMetadata) {
		this.configMetadata = configMetadata;
	}
}
