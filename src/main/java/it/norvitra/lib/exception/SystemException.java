package it.norvitra.lib.exception;

/**
 * Deprecated runtime exception whose string form also reports its cause.
 */

@Deprecated
public class SystemException extends RuntimeException {

	/**
	 * Default empty constructor
	 */
	public SystemException() {
		super();
	}

	/**
	 * Rethrow runtime exception with new message
	 * 
	 * @param message
	 */
	public SystemException(final String message) {
		super(message);
	}

	/**
	 * Rethrow runtime exception with new message and original cause
	 * 
	 * @param message
	 * @param cause
	 */
	public SystemException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Rethrow runtime exception with original cause
	 * 
	 * @param cause
	 */
	public SystemException(final Throwable cause) {
		super(cause);
	}

	/**
	 * Appends the cause after the standard form so that one string shows both failures. With no
	 * cause, the result equals RuntimeException's toString.
	 */
	@Override
	public String toString() {
		if (getCause() != null) {
			return super.toString() + " Cause:" + getCause();
		} else {
			return super.toString();
		}
	}
}
