package it.norvitra.framework.core.validation.api;

/**
 * Gives the constraint instances named by constraint annotations.
 */
public interface ConstraintFactory {

	/**
	 * @param constraintClass the class named by the constraint annotation
	 * @return a new, not yet initialized, instance of that constraint
	 */
	@SuppressWarnings("rawtypes")
	Constraint getInstance(Class constraintClass);
}
