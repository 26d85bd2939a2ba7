/*
 * Validator for Label that adds no custom rules: its customValidation body is empty, so it never
 * touches the errors set. Only the injected constraint factory and validator factory, returned
 * through the overridden accessors, carry any state; the setters let them be wired without
 * injection.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @class LabelValidator <br>
 * 
 *        Validatore per le label
 *
 */
public class LabelValidator extends AbstractValidator<Label> {
	/** Logger */
	private static Log log = LogFactory.getLog(LabelValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	/**
	 * With the empty body every Label passes this step, and the userContext, propertyPath and
	 * groups arguments are ignored.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Label label, String... groups) {

	}

	@Override
	public ConstraintFactory getConstraintFactory() {
		return constraintFactory;
	}

	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		return validatorFactory;
	}

	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

}
