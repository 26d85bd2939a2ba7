/*
 * JPA entity recording one notification delivered to a user over a channel: channel type and id,
 * title, body, a key-value payload, icon, send date, read and visible flags and an external
 * identifier. It may point to its parent Notification through a lazy many-to-one link; jdbc-mode
 * instances instead keep the parent id in a transient field and load the parent through the
 * inherited core manager on first access. Some fields are excluded from flexjson output, and the
 * persist hook assigns a UUID id while the update and remove hooks do nothing.
 */
package it.norvitra.framework.core.model;

import flexjson.JSON;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.composer.annotation.QrExcelColumn;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.model.annotation.QmNotClonable;
import it.norvitra.framework.core.validation.annotation.QvPattern;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Entity
@Table(name = "FRMK_NOTIFICATION_HISTORY")
public class NotificationHistory extends FrameworkAbstractModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Log log = LogFactory.getLog(NotificationHistory.class);

	/**
	 * The pattern forbids the '|' character anywhere in the id; generated UUIDs contain only hex
	 * digits and hyphens.
	 */
	@Id
	@Column(length = 36, nullable = false)
	@QvPattern(regex = "[^|]*", message = "error.qvpattern.message")
	private String id;

	@Column(length = 50, nullable = false)
	@QrExcelColumn(order = 0)
	private String userId;

	@Column(length = 50, nullable = false)
	@QrExcelColumn(order = 0)
	private String channelType;

	@Column(length = 250, nullable = false)
	@QrExcelColumn(order = 0)
	private String channelId;

	@Column(length = 250)
	private String collapseKey;

	@Column(nullable = false)
	@QrExcelColumn(order = 0)
	private Boolean contentAvailable;

	@Column(length = 1000, nullable = false)
	@QrExcelColumn(order = 0)
	private String title;

	@Column(length = 4000)
	private String body;

	/**
	 * Stored as a large object, with the whole map kept in a single column.
	 */
	@Lob
	private Map<String, Object> payload;

	@Column(length = 20)
	private String icon;

	@Temporal(TemporalType.TIMESTAMP)
	@QrExcelColumn(order = 0)
	@JSON(include=false)
	private Date sendDate;

	/**
	 * Nullable wrappers, so null is distinct from false for both flags.
	 */
	@Column(precision = 1)
	private Boolean readYN;

	@Column(precision = 1)
	@JSON(include=false)
	private Boolean visibleYN;

	@Column(length = 100, nullable = false)
	private String externalStaticId;
	
	/**
	 * Not persisted and set only through setWhen; it stays null on a loaded row until set.
	 */
	@Transient
	private String when;
	
	/**
	 * Lazy parent link, excluded from JSON output and marked QmNotClonable.
	 */
	@JSON(include=false)
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "notificationId")
	@QmNotClonable
	private Notification notification;
	/**
	 * Set only after a successful jdbc load; stays false after a failed lookup so the next
	 * getNotification tries again.
	 */
	@Transient
	private boolean notificationJdbcAlreadyChecked = false;
	@Transient
	private String notification_id;

	@Override
	public boolean equals(Object obj) {
		// null is rejected before the identity and class checks; equality then rests on id alone,
		// so two unsaved instances are equal.
		if (obj == null)
			return false;
		if (this == obj)
			return true;
		if (getClass() != obj.getClass())
			return false;
		
		NotificationHistory other = (NotificationHistory) obj;
		if (this.id==null) {
			if (other.getId()!=null) return false;
		} else {
			if (!this.id.equals(other.getId())) return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 31 for a null id; changes once prePersist assigns the id.
		result = prime * result	+ ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(getClass().getName());
		sb.append("(");
		sb.append(", ").append("id=").append(this.id);
		sb.append(", ").append("userId=").append(this.userId);
		sb.append(", ").append("channelType=").append(this.channelType);
		sb.append(", ").append("channelId=").append(this.channelId);
		sb.append(", ").append("collapseKey=").append(this.collapseKey);
		sb.append(", ").append("contentAvailable=").append(this.contentAvailable);
		sb.append(", ").append("title=").append(this.title);
		sb.append(", ").append("body=").append(this.body);
		sb.append(", ").append("payload=").append(this.payload);
		// The icon value is printed under the label portalIconNr.
		sb.append(", ").append("portalIconNr=").append(this.icon);
		sb.append(", ").append("sendDate=").append(this.sendDate);
		sb.append(", ").append("readYN=").append(this.readYN);
		sb.append(", ").append("visibleYN=").append(this.visibleYN);
		sb.append(", ").append("notification=").append(this.notification);
		sb.append(", ").append("externalStaticId=").append(this.externalStaticId);
		sb.append(")");
		return sb.toString();
	}

	@PrePersist
	public void prePersist() {
		// Replaces any id set through setId.
		this.id = UUID.randomUUID().toString();
	}

	public void prePersist(Configuration configuration) {
		// Runs the no-argument hook and then assigns a second UUID, so the stored id is the later
		// value; the configuration is not used.
		prePersist();
		id = UUID.randomUUID().toString();
	}

	/**
	 * Does nothing; the Configuration overload delegates here.
	 */
	@PreUpdate
	public void preUpdate() {
		
	}

	public void preUpdate(Configuration configuration) {
		preUpdate();
	}

	@PreRemove
	public void preRemove() {
		
	}

	public void preRemove(Configuration configuration) {
		preRemove();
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

	public String getIcon() {
		return icon;
	}

	/**
	 * The column holds up to 20 characters.
	 */
	public void setIcon(String portalIconNr) {
		this.icon = portalIconNr;
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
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

	public String getExternalStaticId() {
		return externalStaticId;
	}

	public void setExternalStaticId(String externalStaticId) {
		this.externalStaticId = externalStaticId;
	}
	
	public Notification getNotification() {
		// Loads only in jdbc mode when no parent is cached, an id is known and no earlier load
		// succeeded. A DAOFinderException is logged at debug level and the still-null parent is
		// returned; other unchecked exceptions propagate to the caller.
		if (jdbc && notification == null && notification_id != null && !notificationJdbcAlreadyChecked) {
			try {
				this.notification = getFrameworkCoreManager().getNotification(notification_id);
				this.notificationJdbcAlreadyChecked = true;
			} catch (DAOFinderException e) {
				log.debug("Unexpected DAOFinderException on getNotification by notification_id = " + notification_id, e);
			} 

		}
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
		// A parent without an id leaves notification_id null.
		if (notification!=null) {
			this.notification_id = notification.getId();
		} else {
			this.notification_id = null;
		}
	}
	
	public String getNotification_id() {
		// jdbc-mode instances return the stored id; others read it from the parent, null when
		// unset.
		if (jdbc) {
			return notification_id;
		} else {
			return notification == null ? null : notification.getId();
		}
	}
	
	public void setNotification_id(String notification_id) {
		if (jdbc) {
			// Switching from one non-null id to another drops the cached parent and resets the
			// flag so the next getNotification reloads; the same id, or a first id, keeps any
			// cached parent. Non-jdbc instances get a ModelJdbcException.
			if (this.notification_id!=null && !this.notification_id.equals(notification_id)) {
				notification = null;
				notificationJdbcAlreadyChecked = false;
			}
			this.notification_id = notification_id;
		} else {
			throw new ModelJdbcException("The method setNotification_id can be invoked only on jdbc model.");
		}
	}

	/**
	 * Excluded from flexjson output.
	 */
	@JSON(include=false)
	public boolean isNotificationJdbcAlreadyChecked() {
		return notificationJdbcAlreadyChecked;
	}

	public void setNotificationJdbcAlreadyChecked(boolean notificationJdbcAlreadyChecked) {
		this.notificationJdbcAlreadyChecked = notificationJdbcAlreadyChecked;
	}

	public String getWhen() {
		return when;
	}

	public void setWhen(String when) {
		this.when = when;
	}
	
}
