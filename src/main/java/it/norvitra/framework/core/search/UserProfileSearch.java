/*
 * Holds the two criteria of a query on user profile attributes, a user id and an attribute, both
 * null until set and stored without checks.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

/**
 * Search model used to query user profile attributes.
 */
public class UserProfileSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String userId;

	private String attribute;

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
}
