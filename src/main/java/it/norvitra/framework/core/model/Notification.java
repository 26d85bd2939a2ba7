/*
 * Holds one notification row for a user on a channel: its texts, an extra payload, the insert,
 * schedule and send dates, and the retry count with the last result. A new row gets its key from
 * prePersist, which both prePersist overloads reach, while preUpdate leaves every field as it is.
 * Equality, hashing and toString read the id only, so two instances with the same id stand for the
 * same row whatever their other fields hold.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.composer.annotation.QrExcelColumn;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * A notification to send on a channel (FRMK_NOTIFICATION).
 */
public class Notification extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Primary key, null until prePersist or setId sets it; equals, hashCode and toString read only
	 * this field.
	 */
	private String id;
	/**
	 * The QrExcelColumn orders on this class run from 0 to 13 without gaps; id, collapseKey,
	 * payload and badge carry no annotation.
	 */
	@QrExcelColumn(order = 0)
	private String userId;
	@QrExcelColumn(order = 1)
	private String channelType;
	@QrExcelColumn(order = 2)
	private String channelId;
	private String collapseKey;
	@QrExcelColumn(order = 3)
	private Boolean contentAvailable;
	@QrExcelColumn(order = 4)
	private String title;
	@QrExcelColumn(order = 5)
	private String body;
	/**
	 * The getter returns this same map and the setter stores the caller's map, so changes made
	 * through either holder are seen by the other.
	 */
	private Map<String, Object> payload;
	@QrExcelColumn(order = 6)
	private Date insertDate;
	@QrExcelColumn(order = 7)
	private Date scheduleDate;
	@QrExcelColumn(order = 8)
	private Date sendDate;
	/**
	 * Boxed, so it may be null; unboxing it for arithmetic then throws NullPointerException.
	 */
	@QrExcelColumn(order = 9)
	private Integer retryNr;
	@QrExcelColumn(order = 10)
	private Date lastRetryDate;
	@QrExcelColumn(order = 11)
	private String result;
	@QrExcelColumn(order = 12)
	private String resultMessage;
	@QrExcelColumn(order = 13)
	private String icon;
	/**
	 * Not stored: the count the sending job puts in the payload.
	 */
	private long badge;

	public Notification() {
	}

	/**
	 * Passes both arguments unchanged to the FrameworkAbstractModel constructor; the no-argument
	 * constructor leaves the superclass to its own no-argument constructor.
	 */
	public Notification(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Each call draws a new random UUID and overwrites any id already set, so calling it on a
		// model already held in a HashSet or HashMap changes its hash and strands it there.
		id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		// The configuration is not read, so both overloads give the same id behaviour.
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

	public Map<String, Object> getPayload() {
		return payload;
	}

	public void setPayload(Map<String, Object> payload) {
		this.payload = payload;
	}

	public Date getInsertDate() {
		return insertDate;
	}

	public void setInsertDate(Date insertDate) {
		this.insertDate = insertDate;
	}

	public Date getScheduleDate() {
		return scheduleDate;
	}

	public void setScheduleDate(Date scheduleDate) {
		this.scheduleDate = scheduleDate;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Integer getRetryNr() {
		return retryNr;
	}

	public void setRetryNr(Integer retryNr) {
		this.retryNr = retryNr;
	}

	public Date getLastRetryDate() {
		return lastRetryDate;
	}

	public void setLastRetryDate(Date lastRetryDate) {
		this.lastRetryDate = lastRetryDate;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public long getBadge() {
		return badge;
	}

	public void setBadge(long badge) {
		this.badge = badge;
	}

	/**
	 * Identity is the id alone.
	 */
	@Override
	public boolean equals(Object obj) {
		// getClass() is compared rather than instanceof, so a subclass instance never equals a
		// Notification; two models whose id is still null compare equal, and both hash to 0.
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(id, ((Notification) obj).id);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// Gives e.g. "Notification(id=null)" before prePersist; every other field is left out.
		return getClass().getSimpleName() + "(id=" + id + ")";
	}
}
