package it.norvitra.framework.core.validation.api;

import java.lang.annotation.Annotation;

/**
 * A check bound to a constraint annotation through {@link it.norvitra.framework.core.validation.api.annotation.QfConstraintValidator}.
 * A fresh instance is initialized with the annotation before each check.
 *
 * @param <T> type of the value checked
 */
public interface Constraint<T> {

	/**
	 * Reads the settings of the annotation that triggered this constraint.
	 *
	 * @param annotation the constraint annotation found on the class or the field
	 */
	void initialize(Annotation annotation);

	/**
	 * @param value the value to check (the field value, or the whole object for class constraints)
	 * @return true when the value satisfies the constraint
	 */
	boolean isValid(T value);

	/**
	 * @return the parameters of the error message, read after {@link #isValid(Object)}
	 */
	String[] getErrorMessageParameters();
}
