package it.norvitra.framework.core.exception;

/**
 * DAODeleteException represents an error in deleting a record through a dao.
 */
public class DAODeleteException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so callers must declare or catch it. Every constructor only
	 * forwards to Exception.
	 */
	public DAODeleteException() {
		super();
	}

	/**
	 * @param message
	 */
	public DAODeleteException(final String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DAODeleteException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public DAODeleteException(final Throwable cause) {
		super(cause);
	}

}
