package it.norvitra.framework.core.model;

import it.norvitra.framework.core.converter.annotation.QcDateTimeType;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Date;
import java.util.UUID;

/**
 * A message shown to every user until it expires (FRMK_MESSAGE).
 */
public class Message extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private String content;
	@QcDateTimeType
	private Date expiration;

	public Message() {
	}

	public Message(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives the message a new id, a random UUID. The DAO calls it on every insert.
	 */
	public void generateId() {
		messageId = UUID.randomUUID().toString();
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getExpiration() {
		return expiration;
	}

	public void setExpiration(Date expiration) {
		this.expiration = expiration;
	}

	/**
	 * Identity is the messageId alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(messageId, ((Message) obj).messageId);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(messageId);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(messageId=" + messageId + ")";
	}
}
