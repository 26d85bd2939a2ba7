/*
 * Serializable holder that groups a User with its role names, language, organization, a preference
 * map and a source string. Each setter stores the reference it gets, so the list and map stay
 * shared with the caller, and every field is null until set.
 */
package it.norvitra.framework.core.view;

import it.norvitra.framework.core.model.User;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The user, roles, language, organization and preferences stored behind an authorization
 * code, with the source that asked for it.
 */
public class UserInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private User user;

	private List<String> roles;

	private String language;

	private String organization;

	/**
	 * Values are typed Object, so each reader must cast a preference to the type it expects.
	 */
	private Map<String, Object> userPreferences;

	private String source;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<String> getRoles() {
		return roles;
	}

	public void setRoles(List<String> roles) {
		this.roles = roles;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public Map<String, Object> getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(Map<String, Object> userPreferences) {
		this.userPreferences = userPreferences;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
