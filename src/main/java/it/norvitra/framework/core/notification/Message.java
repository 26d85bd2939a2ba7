/*
 * Carries the content of one push message to a NotificationSender as a plain bean whose fields
 * stay null until set.
 */
package it.norvitra.framework.core.notification;

import java.util.Map;

/**
 * The push message sent to devices: title, body, payload and delivery hints. Not the same as core.model.Message.
 */
public class Message {

	private String title;
	private String body;
	/**
	 * GCMNotificationSender sends this map unchanged as the data field of the request.
	 */
	private Map<String, Object> payload;
	/**
	 * GCMNotificationSender puts this value into collapse_key of the request.
	 */
	private String collapseKey;
	/**
	 * Boxed, so it may be null; GCMNotificationSender copies it as is into content_available.
	 */
	private Boolean contentAvailable;
	private String category;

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

	public Map<String, Object> getPayload() {
		return payload;
	}

	public void setPayload(Map<String, Object> payload) {
		this.payload = payload;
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

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

}
