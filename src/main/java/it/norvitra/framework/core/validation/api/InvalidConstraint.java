package it.norvitra.framework.core.validation.api;

import java.lang.annotation.Annotation;

/**
 * One validation error: the message key, the path of the property in error and its value.
 *
 * @param <T> type of the validated bean
 */
public interface InvalidConstraint<T> {

	/**
	 * @return the message key of the error
	 */
	String getMessage();

	/**
	 * @return the path of the property in error, null for errors of the whole object
	 */
	String getPropertyPath();

	/**
	 * @param propertyPath the path under which the error is reported
	 */
	void setPropertyPath(String propertyPath);

	/**
	 * @return the value in error, or the parameters of the message
	 */
	Object getValue();

	/**
	 * @return the annotation that raised the error, null for errors raised by code
	 */
	Annotation getConstraintAnnotation();
}
