package it.norvitra.framework.core.model;

/**
 * A role as the framework keeps it in an authcode: its dn, the name role checks use.
 */
public class Role extends AbstractModel {

	private static final long serialVersionUID = 1L;

	private String dn;

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	@Override
	public String toString() {
		return dn;
	}
}
