/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: a role (table t_role), given to users and groups.
 */
package it.norvitra.puma.core;

import java.io.Serializable;

public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dn;

	private String fullName;

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@Override
	public String toString() {
		return dn;
	}
}
