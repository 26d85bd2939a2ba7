package it.norvitra.framework.core.exception;

/**
 * Signals that the lock group has been removed (released or expired) meanwhile.
 */
public class LockRemovedException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param idLockGroup the id of the lock group that no longer exists
	 */
	public LockRemovedException(final String idLockGroup) {
		super("Lock group removed: " + idLockGroup);
	}

}
