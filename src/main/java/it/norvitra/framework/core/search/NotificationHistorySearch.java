/*
 * Holds the filters for a notification-history query: id and channel strings, message text fields,
 * a send-date range, three Boolean flags and the owning notification, given either as an object or
 * as a bare id. Both forms are stored side by side, and setting one does not clear the other, so
 * the precedence named in the class comment is not applied in this class.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.Notification;

import java.util.Date;

/**
 * Search model used to query the notification history. A notification, when set,
 * wins over notification_id.
 */
public class NotificationHistorySearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String userId;

	private String channelType;

	private String channelId;

	private String collapseKey;

	/**
	 * contentAvailable, readYN and visibleYN are boxed Booleans, so each can be true, false or
	 * null.
	 */
	private Boolean contentAvailable;

	private String title;

	private String body;

	private String payload;

	/**
	 * sendDateFrom and sendDateTo bound the send date as a pair; either may stay null.
	 */
	private Date sendDateFrom;

	private Date sendDateTo;

	private Boolean readYN;

	private Boolean visibleYN;

	private Notification notification;

	/**
	 * The underscore name carries into its accessors, getNotification_id and setNotification_id,
	 * so callers must use that exact spelling.
	 */
	private String notification_id;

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

	public String getCollapseKey() {
		return collapseKey;
	}

	public void setCollapseKey(String collapseKey) {
		this.collapseKey = collapseKey;
	}

	public Boolean getContentAvailable() {
		return contentAvailable;
	}

	public void setContentAvailable(Boolean contentAvailable) {
		this.contentAvailable = contentAvailable;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public Date getSendDateFrom() {
		return sendDateFrom;
	}

	/**
	 * Stores the caller's Date itself, so changing it afterwards moves this bound.
	 */
	public void setSendDateFrom(Date sendDateFrom) {
		this.sendDateFrom = sendDateFrom;
	}

	public Date getSendDateTo() {
		return sendDateTo;
	}

	public void setSendDateTo(Date sendDateTo) {
		this.sendDateTo = sendDateTo;
	}

	public Boolean getReadYN() {
		return readYN;
	}

	public void setReadYN(Boolean readYN) {
		this.readYN = readYN;
	}

	public Boolean getVisibleYN() {
		return visibleYN;
	}

	public void setVisibleYN(Boolean visibleYN) {
		this.visibleYN = visibleYN;
	}

	public Notification getNotification() {
		return notification;
	}

	/**
	 * Keeps the caller's Notification object itself, not a copy; setting it leaves notification_id
	 * untouched.
	 */
	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public String getNotification_id() {
		return notification_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}
}
