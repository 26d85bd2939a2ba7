package it.norvitra.framework.core.exception;

import java.util.Arrays;

/**
 * Checked exception for application failures. Besides message and cause it keeps the additional
 * data (the objects the failed operation worked on), which its string form also reports.
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Object[] additionalData;

	public ApplicationException() {
		this(null, null, (Object[]) null);
	}

	public ApplicationException(final Object... additionalData) {
		this(null, null, additionalData);
	}

	public ApplicationException(final String message) {
		this(message, null, (Object[]) null);
	}

	public ApplicationException(final String message, final Object... additionalData) {
		this(message, null, additionalData);
	}

	public ApplicationException(final String message, final Throwable cause) {
		this(message, cause, (Object[]) null);
	}

	public ApplicationException(final Throwable cause) {
		this(cause, (Object[]) null);
	}

	public ApplicationException(final Throwable cause, final Object... additionalData) {
		this(cause == null ? null : cause.toString(), cause, additionalData);
	}

	public ApplicationException(final String message, final Throwable cause, final Object... additionalData) {
		super(message, cause);
		this.additionalData = additionalData;
	}

	/**
	 * @return the objects the failed operation worked on, or null
	 */
	public Object[] getAdditionalData() {
		return additionalData;
	}

	/**
	 * Appends the additional data, when there is any, after the standard form.
	 */
	@Override
	public String toString() {
		if (additionalData != null && additionalData.length > 0) {
			return super.toString() + " Data:" + Arrays.toString(additionalData);
		} else {
			return super.toString();
		}
	}

}
