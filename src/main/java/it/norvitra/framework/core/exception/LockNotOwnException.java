package it.norvitra.framework.core.exception;

import it.norvitra.framework.core.model.LockGroup;

/**
 * Signals that the lock group is not owned by the user.
 */
public class LockNotOwnException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LockGroup lockGroup;

	public LockNotOwnException(final LockGroup lockGroup) {
		super("The lock group is not owned by the user: " + lockGroup);
		this.lockGroup = lockGroup;
	}

	public LockGroup getLockGroup() {
		return lockGroup;
	}

}
