package it.norvitra.framework.core.exception;

import it.norvitra.framework.core.model.LockGroup;

/**
 * Signals that a lock group cannot be released by force yet, because its owner's guaranteed time
 * has not run out.
 */
public class LockInUseException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LockGroup lockGroup;

	private final int timeGuaranteedInMin;

	public LockInUseException(final LockGroup lockGroup, final int timeGuaranteedInMin) {
		super("Lock group " + lockGroup + " is in use, guaranteed to its owner for " + timeGuaranteedInMin + " minutes");
		this.lockGroup = lockGroup;
		this.timeGuaranteedInMin = timeGuaranteedInMin;
	}

	public LockGroup getLockGroup() {
		return lockGroup;
	}

	public int getTimeGuaranteedInMin() {
		return timeGuaranteedInMin;
	}

}
