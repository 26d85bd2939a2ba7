/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: a user of the store (table t_user). The dn is the login name; free attributes
 * (email, language, organisation, youtrackPassword, ...) are kept by name.
 */
package it.norvitra.puma.core;

import java.util.Date;

public class User extends PumaEntity {

	private static final long serialVersionUID = 1L;

	private String password;

	private boolean disabled;

	private Date created;

	private Date lastLogin;

	private int loginCounter;

	private Date passwordChanged;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(Date lastLogin) {
		this.lastLogin = lastLogin;
	}

	public int getLoginCounter() {
		return loginCounter;
	}

	public void setLoginCounter(int loginCounter) {
		this.loginCounter = loginCounter;
	}

	public Date getPasswordChanged() {
		return passwordChanged;
	}

	public void setPasswordChanged(Date passwordChanged) {
		this.passwordChanged = passwordChanged;
	}
}
