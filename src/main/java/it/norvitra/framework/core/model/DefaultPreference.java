/*
 * A plain bean for one default preference row, with no logic of its own. It has only the
 * no-argument constructor, so the inherited jdbc flag stays false and no manager is kept unless
 * the setters are called.
 */
package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * The default delivery of a notification type on a channel for a group, with the time window in
 * which it is sent (FRMK_NOT_DEFAULT_PREFERENCE).
 */
public class DefaultPreference extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * A String that nothing here generates, so it must be set before the row is stored.
	 */
	private String id;
	private String notificationType;
	private String channel;
	private String groupId;
	/**
	 * Start and end of the sending window are kept as separate Date fields. Nothing here checks
	 * that the start comes before the end.
	 */
	private Date notificationStartTime;
	private Date notificationEndTime;
	/**
	 * A Boolean rather than a boolean, so it can also be null when the value is unset.
	 */
	private Boolean enabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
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
}
