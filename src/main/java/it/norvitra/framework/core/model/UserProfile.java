/*
 * Holds one value of a user's profile attribute as a plain bean, addressed by userId, attribute
 * and ordernr. Its identity is a UUID in userProfileId that prePersist fills in, and equals,
 * hashCode and toString read only that id.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import java.util.UUID;

/**
 * One value of a user's profile attribute (FRMK_USERPROFILE); a multi-valued attribute has
 * one row per ordernr.
 */
public class UserProfile extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String userProfileId;
	private String userId;
	private String attribute;
	/**
	 * Boxed, so it is null until set.
	 */
	private Integer ordernr;
	private String value;

	public UserProfile() {
	}

	public UserProfile(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Replaces any id already set, so it belongs before the first insert only; a second call
		// gives the row a new identity.
		userProfileId = UUID.randomUUID().toString();
	}

	public String getUserProfileId() {
		return userProfileId;
	}

	public void setUserProfileId(String userProfileId) {
		this.userProfileId = userProfileId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Integer getOrdernr() {
		return ordernr;
	}

	public void setOrdernr(Integer ordernr) {
		this.ordernr = ordernr;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Identity is the userProfileId alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Requires an exact class match, so a subclass instance is never equal, while two
		// instances whose ids are both null are equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(userProfileId, ((UserProfile) obj).userProfileId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0.
		return java.util.Objects.hashCode(userProfileId);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(userProfileId=" + userProfileId + ")";
	}
}
