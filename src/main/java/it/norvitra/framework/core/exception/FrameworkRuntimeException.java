package it.norvitra.framework.core.exception;

/**
 * Unchecked exception for unexpected framework failures, so it can leave a method without a throws
 * clause.
 */
public class FrameworkRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FrameworkRuntimeException() {
		super();
	}

	public FrameworkRuntimeException(final String message) {
		super(message);
	}

	public FrameworkRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public FrameworkRuntimeException(final Throwable cause) {
		super(cause);
	}

}
