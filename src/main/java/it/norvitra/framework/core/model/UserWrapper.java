package it.norvitra.framework.core.model;

/**
 * The framework's copy of a user of the user store, which can be serialized into an authcode and
 * read back.
 */
public class UserWrapper extends User {

	private static final long serialVersionUID = 1L;

	public UserWrapper() {
	}

	public UserWrapper(it.norvitra.puma.core.User user) {
		setDn(user.getDn());
		setFullName(user.getFullName());
	}
}
