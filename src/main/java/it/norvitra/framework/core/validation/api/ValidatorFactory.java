package it.norvitra.framework.core.validation.api;

/**
 * Gives the validator of a class of objects.
 */
public interface ValidatorFactory {

	/**
	 * @param objectToValidateClass the class of the object to validate
	 * @return its validator, or null when there is none
	 */
	@SuppressWarnings("rawtypes")
	Validator getInstance(Class objectToValidateClass);
}
