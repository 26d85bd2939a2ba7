/*
 * Holds the criteria of a query on the devices registered for notifications. Plain text values
 * cover a registration's identity, channel and app, and From/To pairs bound its creation date,
 * access counter and last access date. Each field has only a getter and a setter with no checks.
 * All criteria start null, any combination may be set, and nothing here validates or combines
 * them.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query the devices registered for notifications.
 */
public class NotificationRegistrySearch extends AbstractSearchModel {

	/**
	 * Fixed serialization version; changing it stops instances serialized under the old value from
	 * being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String userId;

	private String channelType;

	private String channelId;

	private String channelToken;

	private String appName;

	private String appVersion;

	private Date creationDateFrom;

	private Date creationDateTo;

	/**
	 * Integer rather than int, so a bound left unset stays null instead of reading as 0.
	 */
	private Integer accessCounterFrom;

	private Integer accessCounterTo;

	private Date lastAccessDateFrom;

	private Date lastAccessDateTo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelToken() {
		return channelToken;
	}

	public void setChannelToken(String channelToken) {
		this.channelToken = channelToken;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public Date getCreationDateFrom() {
		return creationDateFrom;
	}

	/**
	 * Stores the caller's Date object itself, not a copy, so later changes to that object show
	 * through the getter.
	 */
	public void setCreationDateFrom(Date creationDateFrom) {
		this.creationDateFrom = creationDateFrom;
	}

	public Date getCreationDateTo() {
		return creationDateTo;
	}

	public void setCreationDateTo(Date creationDateTo) {
		this.creationDateTo = creationDateTo;
	}

	public Integer getAccessCounterFrom() {
		return accessCounterFrom;
	}

	public void setAccessCounterFrom(Integer accessCounterFrom) {
		this.accessCounterFrom = accessCounterFrom;
	}

	public Integer getAccessCounterTo() {
		return accessCounterTo;
	}

	public void setAccessCounterTo(Integer accessCounterTo) {
		this.accessCounterTo = accessCounterTo;
	}

	public Date getLastAccessDateFrom() {
		return lastAccessDateFrom;
	}

	public void setLastAccessDateFrom(Date lastAccessDateFrom) {
		this.lastAccessDateFrom = lastAccessDateFrom;
	}

	public Date getLastAccessDateTo() {
		return lastAccessDateTo;
	}

	public void setLastAccessDateTo(Date lastAccessDateTo) {
		this.lastAccessDateTo = lastAccessDateTo;
	}
}
