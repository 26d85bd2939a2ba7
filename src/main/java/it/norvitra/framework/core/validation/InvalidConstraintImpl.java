package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.validation.api.InvalidConstraint;

import java.lang.annotation.Annotation;
import java.util.Arrays;

/**
 * Validation error raised by a constraint annotation or by the custom validation of a validator.
 *
 * @param <T> type of the validated bean
 */
public class InvalidConstraintImpl<T> implements InvalidConstraint<T> {

	/**
	 * Class of the validated bean
	 */
	private final Class<?> beanClass;

	/**
	 * Annotation that raised the error, null for errors raised by code
	 */
	private final Annotation constraintAnnotation;

	/**
	 * Message key
	 */
	private final String message;

	/**
	 * Path of the property in error
	 */
	private String propertyPath;

	/**
	 * The value in error, or the parameters of the message
	 */
	private final Object value;

	/**
	 * Error raised by code.
	 */
	public InvalidConstraintImpl(Class<?> beanClass, String message, String propertyPath, T bean, Object value) {
		this(beanClass, null, message, propertyPath, bean, value);
	}

	/**
	 * Error raised by a constraint annotation. The bean is the validated object; only its class is
	 * kept.
	 */
	public InvalidConstraintImpl(Class<?> beanClass, Annotation constraintAnnotation, String message, String propertyPath, T bean,
			Object value) {
		this.beanClass = beanClass;
		this.constraintAnnotation = constraintAnnotation;
		this.message = message;
		this.propertyPath = propertyPath;
		this.value = value;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String getPropertyPath() {
		return propertyPath;
	}

	@Override
	public void setPropertyPath(String propertyPath) {
		this.propertyPath = propertyPath;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Annotation getConstraintAnnotation() {
		return constraintAnnotation;
	}

	@Override
	public String toString() {
		String valueString = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
		return (beanClass != null ? beanClass.getSimpleName() : "") + propertyPath + ": " + message + " (" + valueString + ")";
	}
}
