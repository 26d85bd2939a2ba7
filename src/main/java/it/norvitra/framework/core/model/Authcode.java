/*
 * Holds a single sign-in code row as plain fields. It has no prePersist, unlike the other models
 * here, so nothing in this class gives id a value.
 */
package it.norvitra.framework.core.model;

import java.util.Date;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A sign-in code handed to a user: the user it stands for, serialized, until it expires. A one-time
 * code is deleted when it is used.
 */
public class Authcode extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String id;
	private String userId;
	private Date expireDate;
	/**
	 * Boxed, so it can be null; callers must check for null before unboxing it.
	 */
	private Boolean oneTime;
	private String source;
	private String userSerialized;

	public Authcode() {
	}

	public Authcode(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	@Override
	public String toString() {
		// userSerialized is left out, so the serialized user never reaches the logs through
		// toString.
		return "Authcode [id=" + id + ", userId=" + userId + ", expireDate=" + expireDate + ", oneTime=" + oneTime + ", source=" + source + "]";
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

	public Date getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}

	public Boolean getOneTime() {
		return oneTime;
	}

	public void setOneTime(Boolean oneTime) {
		this.oneTime = oneTime;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUserSerialized() {
		return userSerialized;
	}

	public void setUserSerialized(String userSerialized) {
		this.userSerialized = userSerialized;
	}
}
