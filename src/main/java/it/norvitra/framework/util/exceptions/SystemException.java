/*
 * Unchecked exception whose text form also names its cause.
 */
package it.norvitra.framework.util.exceptions;

public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 4618930016369533884L;
	
	public SystemException() {
		super();
	}
	public SystemException(String message) {
		super(message);
	}
	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}
	public SystemException(Throwable cause) {
		super(cause);
	}

	@Override
	public String toString() {
		// A non-null cause is appended after " Cause:", so a logged toString shows both
		// exceptions; with no cause, the standard text is returned unchanged.
		if (getCause() != null)
			return super.toString() + " Cause:" + getCause();
		else
			return super.toString();
	}

	

}
