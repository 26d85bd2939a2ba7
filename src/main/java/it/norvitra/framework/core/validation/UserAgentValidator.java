/*
 * Validates UserAgent objects without rules of its own: the overridden customValidation hook
 * writes a debug line and adds no error. The constraint factory and the validator factory come
 * from the container by bean name, and the overridden getters return them to the inherited code.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserAgent;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validator for UserAgent with no rules of its own: the annotations of the model do the checks, and
 * customValidation only logs.
 */
public class UserAgentValidator extends AbstractValidator<UserAgent> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	private static Log log = LogFactory.getLog(UserAgentValidator.class);

	public UserAgentValidator() {
		super();

	}

	/**
	 * The errors set is never changed here, whatever the user agent or groups, so any errors come
	 * from the inherited validation.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			UserAgent userAgent, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class UserAgentValidator ");
		}

	}

	@Override
	public ConstraintFactory getConstraintFactory() {
		return constraintFactory;
	}

	/**
	 * Sets the factory directly, replacing whatever the container injected.
	 */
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
