package it.norvitra.framework.core.exception;

/**
 * Signals a failure of the lock store (reading, writing or deleting a lock group or lock item). It
 * keeps the lock object, or its id, the failed operation worked on.
 */
public class LockmanagerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object lockObject;

	/**
	 * @param cause the dao failure
	 * @param lockObject the lock group, lock item or id the operation worked on
	 */
	public LockmanagerException(final Exception cause, final Object lockObject) {
		super("Error on lock " + lockObject, cause);
		this.lockObject = lockObject;
	}

	public Object getLockObject() {
		return lockObject;
	}

}
