/*
 * Holds one token row with the URL it stands for, who created it and when, a validity date, a
 * one-time marker and a key value. The class sets none of these itself, and since it has no
 * prePersist, the caller must set the token before saving. Equality, hashing and toString read the
 * token alone.
 */
package it.norvitra.framework.core.model;

import java.util.Date;

/**
 * A token that stands for a URL (FRMK_URL_TOKEN), valid until validityDate; a one-time
 * token is used once.
 */
public class UrlToken extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The key; nothing in this class generates it.
	 */
	private String token;
	private String url;
	private Date createDate;
	private String createUser;
	/**
	 * Only stored here; nothing in this class compares it with the current time.
	 */
	private Date validityDate;
	/**
	 * 1 for a token that is valid only once.
	 */
	private Integer oneTimeToken;
	private String keyValue;

	public UrlToken() {
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public Date getValidityDate() {
		return validityDate;
	}

	public void setValidityDate(Date validityDate) {
		this.validityDate = validityDate;
	}

	public Integer getOneTimeToken() {
		return oneTimeToken;
	}

	public void setOneTimeToken(Integer oneTimeToken) {
		this.oneTimeToken = oneTimeToken;
	}

	public String getKeyValue() {
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	/**
	 * Identity is the token alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// Exact class match; two rows whose token is still null compare equal.
		if (obj == null || getClass() != obj.getClass()) return false;
		return java.util.Objects.equals(token, ((UrlToken) obj).token);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(token);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(token=" + token + ")";
	}
}
