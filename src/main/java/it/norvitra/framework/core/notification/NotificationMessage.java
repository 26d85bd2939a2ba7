/*
 * Holds one notification for one user channel as a mutable bean: who it goes to and where,
 * delivery hints for the push service, an external id and an icon, two separate sets of title,
 * body and payload, and a time. The two sets are independent, so the text kept for the user and
 * the text pushed to the device may differ.
 */
package it.norvitra.framework.core.notification;

import java.util.Date;
import java.util.Map;

/**
 * A notification for one user channel: the inbox text (msg*) and the push text (push*), handed to NotificationHandler.sendNotification.
 */
public class NotificationMessage {

	private String userId;
	private String channelType;
	private String channelId;
	private String collapseKey;
	/**
	 * Primitive, so it is false when not set, unlike the Boolean of the push Message, which may be
	 * null.
	 */
	private boolean contentAvailable;
	private String externalStaticId;
	private String icon;
	private String msgTitle;
	private String msgBody;
	/**
	 * Kept by reference, not copied, so later changes to the caller's map show through; the same
	 * holds for pushPayload.
	 */
	private Map<String, Object> msgPayload;
	private String pushTitle;
	private String pushBody;
	private Map<String, Object> pushPayload;
	/**
	 * The Date is held by reference, so changing the caller's Date afterwards changes this value
	 * too.
	 */
	private Date notificationTime;
	/**
	 * Primitive, so it is false when not set.
	 */
	private boolean notificationTimeUseUserTimezone;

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

	public String getCollapseKey() {
		return collapseKey;
	}

	public void setCollapseKey(String collapseKey) {
		this.collapseKey = collapseKey;
	}

	public boolean isContentAvailable() {
		return contentAvailable;
	}

	public void setContentAvailable(boolean contentAvailable) {
		this.contentAvailable = contentAvailable;
	}

	public String getExternalStaticId() {
		return externalStaticId;
	}

	public void setExternalStaticId(String externalStaticId) {
		this.externalStaticId = externalStaticId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public String getMsgBody() {
		return msgBody;
	}

	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}

	public Map<String, Object> getMsgPayload() {
		return msgPayload;
	}

	public void setMsgPayload(Map<String, Object> msgPayload) {
		this.msgPayload = msgPayload;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushBody() {
		return pushBody;
	}

	public void setPushBody(String pushBody) {
		this.pushBody = pushBody;
	}

	public Map<String, Object> getPushPayload() {
		return pushPayload;
	}

	public void setPushPayload(Map<String, Object> pushPayload) {
		this.pushPayload = pushPayload;
	}

	public Date getNotificationTime() {
		return notificationTime;
	}

	public void setNotificationTime(Date notificationTime) {
		this.notificationTime = notificationTime;
	}

	public boolean isNotificationTimeUseUserTimezone() {
		return notificationTimeUseUserTimezone;
	}

	public void setNotificationTimeUseUserTimezone(boolean notificationTimeUseUserTimezone) {
		this.notificationTimeUseUserTimezone = notificationTimeUseUserTimezone;
	}

}
