package it.norvitra.lib.exception;

/**
 * DaoFinderException represents an error in finding a dao.
 */
public class DAOFinderException extends Exception {

	/**
	 * This is a checked exception, so callers must declare or catch it. Every constructor only
	 * forwards to Exception.
	 */
	public DAOFinderException() {
		super();
	}

	/**
	 * @param message
	 */
	public DAOFinderException(final String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DAOFinderException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public DAOFinderException(final Throwable cause) {
		super(cause);
	}

}
