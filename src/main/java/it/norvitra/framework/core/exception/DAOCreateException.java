package it.norvitra.framework.core.exception;

/**
 * DAOCreateException represents an error in creating a record through a dao.
 */
public class DAOCreateException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a checked exception, so callers must declare or catch it. Every constructor only
	 * forwards to Exception.
	 */
	public DAOCreateException() {
		super();
	}

	/**
	 * @param message
	 */
	public DAOCreateException(final String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DAOCreateException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public DAOCreateException(final Throwable cause) {
		super(cause);
	}

}
