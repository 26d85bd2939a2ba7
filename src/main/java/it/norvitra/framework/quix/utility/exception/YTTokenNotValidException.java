/*
 * Subclass of ApplicationException that adds nothing: every constructor passes its message, cause
 * and any additional data straight to the matching superclass constructor.
 */
package it.norvitra.framework.quix.utility.exception;

import it.norvitra.framework.core.exception.ApplicationException;

public class YTTokenNotValidException extends ApplicationException {

	private static final long serialVersionUID = 7170896661483352921L;

	public YTTokenNotValidException() {
		super();
	}

	public YTTokenNotValidException(Object... additionalData) {
		super(additionalData);
	}

	public YTTokenNotValidException(String message,Object... additionalData) {
		super(message, additionalData);
	}

	public YTTokenNotValidException(String message, Throwable th,Object... additionalData) {
		super(message, th, additionalData);
	}

	/**
	 * A message plus a cause resolves to this constructor, not the message-with-varargs one,
	 * because fixed-arity overloads win in Java.
	 */
	public YTTokenNotValidException(String message, Throwable th) {
		super(message, th);
	}

	public YTTokenNotValidException(String message) {
		super(message);
	}

	public YTTokenNotValidException(Throwable th, Object... additionalData) {
		super(th, additionalData);
	}

	public YTTokenNotValidException(Throwable th) {
		super(th);
	}
	
}
