/*
 * Holds one channel registration of a user: the channel type, id and token, the app name and
 * version, the timezone, and the creation date with an access counter and a last access date.
 * prePersist, also reached through prePersist(Configuration), sets a random UUID key on a new row,
 * and preUpdate leaves every field unchanged. Equality, hashing and toString read the id alone, so
 * two registrations of the same channel with different ids are not equal.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.composer.annotation.QrExcelColumn;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Date;
import java.util.UUID;

/**
 * A device or channel registered by a user to receive notifications
 * (FRMK_NOTIFICATION_REGISTRY).
 */
public class NotificationRegistry extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * QrExcelColumn orders on this class run from 0 to 8 without gaps; id and channelToken carry
	 * no annotation.
	 */
	@QrExcelColumn(order = 0)
	private String userId;
	@QrExcelColumn(order = 1)
	private String channelType;
	@QrExcelColumn(order = 2)
	private String channelId;
	private String channelToken;
	@QrExcelColumn(order = 3)
	private String appName;
	@QrExcelColumn(order = 4)
	private Date creationDate;
	/**
	 * Boxed Integer, so it may be null; incrementing it by unboxing throws NullPointerException in
	 * that case.
	 */
	@QrExcelColumn(order = 5)
	private Integer accessCounter;
	@QrExcelColumn(order = 6)
	private Date lastAccessDate;
	@QrExcelColumn(order = 7)
	private String timezone;
	@QrExcelColumn(order = 8)
	private String appVersion;

	public NotificationRegistry() {
	}

	public NotificationRegistry(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Replaces any id already set, with a fresh random UUID on each call.
		id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		prePersist();
	}

	/**
	 * Nothing to prepare before an update.
	 */
	public void preUpdate(Configuration configuration) {
	}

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

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Integer getAccessCounter() {
		return accessCounter;
	}

	public void setAccessCounter(Integer accessCounter) {
		this.accessCounter = accessCounter;
	}

	public Date getLastAccessDate() {
		return lastAccessDate;
	}

	public void setLastAccessDate(Date lastAccessDate) {
		this.lastAccessDate = lastAccessDate;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class comparison, so subclasses never match; null ids on both sides compare equal
		// and hash to 0.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((NotificationRegistry) obj).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Prints only the class name and id, leaving channelToken and every other field out.
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
