package it.norvitra.framework.core.exception;

import it.norvitra.framework.core.model.LockGroup;

/**
 * Signals that the lock group is a system lock, which cannot be released this way.
 */
public class LockSystemTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LockGroup lockGroup;

	public LockSystemTypeException(final LockGroup lockGroup) {
		super("The lock group is a system lock, which cannot be released this way: " + lockGroup);
		this.lockGroup = lockGroup;
	}

	public LockGroup getLockGroup() {
		return lockGroup;
	}

}
