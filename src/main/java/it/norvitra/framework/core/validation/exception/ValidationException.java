package it.norvitra.framework.core.validation.exception;

import it.norvitra.framework.core.validation.api.InvalidConstraint;

import java.util.Set;

/**
 * Thrown when a validation finds errors. It carries every error found, not just the first.
 */
public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The errors found
	 */
	private final Set<InvalidConstraint<?>> invalidConstraints;

	public ValidationException(Set<InvalidConstraint<?>> invalidConstraints) {
		this(invalidConstraints, null);
	}

	/**
	 * @param invalidConstraints the errors found
	 * @param message the message key of the whole validation
	 */
	public ValidationException(Set<InvalidConstraint<?>> invalidConstraints, String message) {
		super(message);
		this.invalidConstraints = invalidConstraints;
	}

	/**
	 * @param message what was being validated
	 * @param cause the validation that failed; its errors are kept
	 */
	public ValidationException(String message, ValidationException cause) {
		super(message, cause);
		this.invalidConstraints = cause.getInvalidConstraints();
	}

	/**
	 * @return the errors found
	 */
	public Set<InvalidConstraint<?>> getInvalidConstraints() {
		return invalidConstraints;
	}
}
