/*
 * Holds the filters for a message query: an id, content text and an expiration range. The range is
 * two Date fields, expirationFrom and expirationTo, each set and read on its own with no check
 * that From precedes To.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query messages.
 */
public class MessageSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String messageId;

	private String content;

	private Date expirationFrom;

	private Date expirationTo;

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

	public Date getExpirationFrom() {
		return expirationFrom;
	}

	public void setExpirationFrom(Date expirationFrom) {
		this.expirationFrom = expirationFrom;
	}

	public Date getExpirationTo() {
		return expirationTo;
	}

	public void setExpirationTo(Date expirationTo) {
		this.expirationTo = expirationTo;
	}
}
