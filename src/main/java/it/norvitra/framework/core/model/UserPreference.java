/*
 * Holds a user's notification preference as a plain bean: which notification type reaches the user
 * on which channel, within a daily window, and whether it is on. The id is a UUID that prePersist
 * fills in, and equals, hashCode and toString read only the id, so two instances that both still
 * have a null id count as equal.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Date;
import java.util.UUID;

/**
 * A user's notification preference for a type and channel (FRMK_NOT_USER_PREFERENCE).
 */
public class UserPreference extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private String notificationType;
	private String channel;
	private String channelId;
	/**
	 * Only the time of day counts.
	 */
	private Date notificationStartTime;
	/**
	 * Only the time of day counts.
	 */
	private Date notificationEndTime;
	/**
	 * Boxed, so it stays null until set rather than defaulting to false.
	 */
	private Boolean enabled;

	public UserPreference() {
	}

	public UserPreference(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Replaces any id already set, so calling it again on a stored model gives it a new
		// identity.
		id = UUID.randomUUID().toString();
	}

	/**
	 * Nothing to prepare before an update.
	 */
	public void preUpdate() {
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

	public String getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public Date getNotificationStartTime() {
		return notificationStartTime;
	}

	public void setNotificationStartTime(Date notificationStartTime) {
		this.notificationStartTime = notificationStartTime;
	}

	public Date getNotificationEndTime() {
		return notificationEndTime;
	}

	public void setNotificationEndTime(Date notificationEndTime) {
		this.notificationEndTime = notificationEndTime;
	}

	public Boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Uses getClass rather than instanceof, so an instance of a subclass never equals a
		// UserPreference, even with the same id.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((UserPreference) obj).id);
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null id, which matches equals treating two null ids as equal.
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Shows only the id, for example UserPreference(id=null) before prePersist has run.
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
