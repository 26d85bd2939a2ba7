/*
 * ApplicationException subtype with no logic of its own; each constructor hands its message, cause
 * and optional additional data unchanged to the matching superclass constructor.
 */
package it.norvitra.framework.quix.utility.exception;

import it.norvitra.framework.core.exception.ApplicationException;

public class YTUserNotAuthorizedException extends ApplicationException {

	private static final long serialVersionUID = 7170896661483352921L;

	public YTUserNotAuthorizedException() {
		super();
	}

	public YTUserNotAuthorizedException(Object... additionalData) {
		super(additionalData);
	}

	public YTUserNotAuthorizedException(String message,Object... additionalData) {
		super(message, additionalData);
	}

	public YTUserNotAuthorizedException(String message, Throwable th,Object... additionalData) {
		super(message, th, additionalData);
	}

	public YTUserNotAuthorizedException(String message, Throwable th) {
		super(message, th);
	}

	public YTUserNotAuthorizedException(String message) {
		super(message);
	}

	public YTUserNotAuthorizedException(Throwable th, Object... additionalData) {
		super(th, additionalData);
	}

	/**
	 * A lone Throwable picks this overload over the Throwable-with-varargs one, so no additional
	 * data is passed.
	 */
	public YTUserNotAuthorizedException(Throwable th) {
		super(th);
	}
	
}
