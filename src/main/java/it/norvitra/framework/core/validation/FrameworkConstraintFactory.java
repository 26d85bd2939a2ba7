package it.norvitra.framework.core.validation;

import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.validation.api.Constraint;
import it.norvitra.framework.core.validation.api.ConstraintFactory;

/**
 * 
 * @class FrameworkConstraintFactory <br>
 * 
 *        Implementazione del constraint factory di framework: a new instance of the named
 *        constraint class for each request, since constraints keep the settings of their annotation.
 *
 */
public class FrameworkConstraintFactory implements ConstraintFactory {

	@SuppressWarnings("rawtypes")
	@Override
	public Constraint getInstance(Class constraintClass) {
		try {
			return (Constraint) constraintClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new SystemException("Cannot create constraint " + constraintClass.getName(), e);
		}
	}
}
