package it.norvitra.framework.core.validation.api;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.util.List;
import java.util.Set;

/**
 * Validator of one type of object.
 *
 * @param <T> type of object to be validated
 */
public interface Validator<T> {

	/**
	 * Validates the object with annotation validation on.
	 *
	 * @throws ValidationException holding every error found
	 */
	void validate(UserContext userContext, T object, String... groups) throws ValidationException;

	/**
	 * Validates the object.
	 *
	 * @throws ValidationException holding every error found
	 */
	void validate(UserContext userContext, T object, boolean enableAnnotationValidation, String... groups) throws ValidationException;

	/**
	 * Validates the object as part of a larger graph: errors are added to the given set, and the
	 * objects already validated are not walked again.
	 */
	void validate(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, T object, boolean enableAnnotationValidation,
			List<Object> validatedObjects, String... groups);
}
