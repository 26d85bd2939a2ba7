package it.norvitra.framework.core.exception;

/**
 * Signals an url token that is expired, not found or could not be read.
 */
public class UrlTokenNotValidException extends Exception {

	private static final long serialVersionUID = 1L;

	public UrlTokenNotValidException(final String message) {
		super(message);
	}

	public UrlTokenNotValidException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
