package it.norvitra.framework.core.model;

/**
 * The framework's copy of a role of the user store, which can be serialized into an authcode and
 * read back.
 */
public class RoleWrapper extends Role {

	private static final long serialVersionUID = 1L;

	public RoleWrapper() {
	}

	public RoleWrapper(it.norvitra.puma.core.Role role) {
		setDn(role.getDn());
	}
}
