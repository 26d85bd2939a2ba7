/*
 * Holds one pending notification for a user: a title and body, a separate push title and body, a
 * payload map, a category, an external id and a flag about multiple notifications. Only the
 * no-argument prePersist is declared, which sets a random UUID key; this class has no
 * prePersist(Configuration) or preUpdate(Configuration). Equality, hashing and toString read the
 * id alone.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Map;
import java.util.UUID;

/**
 * A notification waiting to be spread over the channels of its user
 * (FRMK_NOTIFICATION_TO_SEND).
 */
public class NotificationToSend extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String body;
	private String pushTitle;
	private String pushBody;
	/**
	 * The getter returns this same map and the setter stores the caller's map, so both sides share
	 * one instance.
	 */
	private Map<String, Object> payload;
	private String category;
	private String externalId;
	/**
	 * Boxed Boolean: besides true and false it can be null, so a test written as if
	 * (getDoNotSendMultipleNotification()) throws NullPointerException when it is unset.
	 */
	private Boolean doNotSendMultipleNotification;
	private String userId;

	public NotificationToSend() {
	}

	/**
	 * Passes the flag and manager unchanged to the FrameworkAbstractModel constructor.
	 */
	public NotificationToSend(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Overwrites any earlier id, which changes what equals and hashCode give for this object.
		id = UUID.randomUUID().toString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Map<String, Object> getPayload() {
		return payload;
	}

	public void setPayload(Map<String, Object> payload) {
		this.payload = payload;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public Boolean getDoNotSendMultipleNotification() {
		return doNotSendMultipleNotification;
	}

	public void setDoNotSendMultipleNotification(Boolean doNotSendMultipleNotification) {
		this.doNotSendMultipleNotification = doNotSendMultipleNotification;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; two pending notifications whose ids are both null compare equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((NotificationToSend) obj).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
