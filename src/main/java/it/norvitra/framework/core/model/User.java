package it.norvitra.framework.core.model;

/**
 * A user as the framework keeps it in a user context or an authcode: its dn (the user id) and its
 * full name.
 */
public class User extends AbstractModel {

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
		return getClass().getSimpleName() + "(dn=" + dn + ")";
	}
}
