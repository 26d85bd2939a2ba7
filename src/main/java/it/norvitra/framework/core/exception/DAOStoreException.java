package it.norvitra.framework.core.exception;

/**
 * DAOStoreException represents an error in storing (updating) a record through a dao.
 */
public class DAOStoreException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so callers must declare or catch it. Every constructor only
	 * forwards to Exception.
	 */
	public DAOStoreException() {
		super();
	}

	/**
	 * @param message
	 */
	public DAOStoreException(final String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DAOStoreException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public DAOStoreException(final Throwable cause) {
		super(cause);
	}

}
