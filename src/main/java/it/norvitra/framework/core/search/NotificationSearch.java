/*
 * Holds the criteria of a query on notifications. Text values cover the recipient, channel,
 * message content and result. From/To pairs cover the schedule, send and last retry dates and the
 * retry count, while the insert date has only an upper bound. Every field is set and read through
 * a plain getter and setter with no validation, so all criteria start null and any subset may be
 * filled.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.util.Date;

/**
 * Search model used to query notifications.
 */
public class NotificationSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String id;

	private String userId;

	private String channelType;

	private String channelId;

	private String collapseKey;

	/**
	 * Boolean, not boolean, gives three states: null when not set, otherwise true or false.
	 */
	private Boolean contentAvailable;

	private String title;

	private String body;

	private String payload;

	private String icon;

	/**
	 * The only insert date criterion; with no matching From field, insertion can only be bounded
	 * from above.
	 */
	private Date insertDateTo;

	private Date scheduleDateFrom;

	private Date scheduleDateTo;

	private Date sendDateFrom;

	private Date sendDateTo;

	/**
	 * Integer keeps an unset bound null, distinct from a bound of 0.
	 */
	private Integer retryNrFrom;

	private Integer retryNrTo;

	private Date lastRetryDateFrom;

	private Date lastRetryDateTo;

	private String result;

	private String resultMessage;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Date getInsertDateTo() {
		return insertDateTo;
	}

	public void setInsertDateTo(Date insertDateTo) {
		this.insertDateTo = insertDateTo;
	}

	public Date getScheduleDateFrom() {
		return scheduleDateFrom;
	}

	/**
	 * Keeps the caller's Date reference, so changing that object after the call changes this
	 * criterion too.
	 */
	public void setScheduleDateFrom(Date scheduleDateFrom) {
		this.scheduleDateFrom = scheduleDateFrom;
	}

	public Date getScheduleDateTo() {
		return scheduleDateTo;
	}

	public void setScheduleDateTo(Date scheduleDateTo) {
		this.scheduleDateTo = scheduleDateTo;
	}

	public Date getSendDateFrom() {
		return sendDateFrom;
	}

	public void setSendDateFrom(Date sendDateFrom) {
		this.sendDateFrom = sendDateFrom;
	}

	public Date getSendDateTo() {
		return sendDateTo;
	}

	public void setSendDateTo(Date sendDateTo) {
		this.sendDateTo = sendDateTo;
	}

	public Integer getRetryNrFrom() {
		return retryNrFrom;
	}

	public void setRetryNrFrom(Integer retryNrFrom) {
		this.retryNrFrom = retryNrFrom;
	}

	public Integer getRetryNrTo() {
		return retryNrTo;
	}

	public void setRetryNrTo(Integer retryNrTo) {
		this.retryNrTo = retryNrTo;
	}

	public Date getLastRetryDateFrom() {
		return lastRetryDateFrom;
	}

	public void setLastRetryDateFrom(Date lastRetryDateFrom) {
		this.lastRetryDateFrom = lastRetryDateFrom;
	}

	public Date getLastRetryDateTo() {
		return lastRetryDateTo;
	}

	public void setLastRetryDateTo(Date lastRetryDateTo) {
		this.lastRetryDateTo = lastRetryDateTo;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}
}
