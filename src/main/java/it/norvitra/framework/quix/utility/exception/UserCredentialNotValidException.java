/*
 * Exception type under ApplicationException with no behaviour of its own: each constructor
 * forwards its message, cause and optional additional data unchanged to the matching superclass
 * constructor.
 */
package it.norvitra.framework.quix.utility.exception;

import it.norvitra.framework.core.exception.ApplicationException;

public class UserCredentialNotValidException extends ApplicationException {

	private static final long serialVersionUID = 7170896661483352921L;

	public UserCredentialNotValidException() {
		super();
	}

	public UserCredentialNotValidException(Object... additionalData) {
		super(additionalData);
	}

	public UserCredentialNotValidException(String message,Object... additionalData) {
		super(message, additionalData);
	}

	public UserCredentialNotValidException(String message, Throwable th,Object... additionalData) {
		super(message, th, additionalData);
	}

	public UserCredentialNotValidException(String message, Throwable th) {
		super(message, th);
	}

	/**
	 * Java prefers fixed-arity overloads, so a call with a single String lands here rather than in
	 * the Object varargs constructor.
	 */
	public UserCredentialNotValidException(String message) {
		super(message);
	}

	public UserCredentialNotValidException(Throwable th, Object... additionalData) {
		super(th, additionalData);
	}

	public UserCredentialNotValidException(Throwable th) {
		super(th);
	}
	
}
