/*
 * Validator for Attribute whose own rule set is empty. customValidation only writes a debug line
 * and adds nothing to errors, so it never rejects a value itself. The two factories arrive by
 * bean-name injection and are exposed through overridden getters, with setters to replace them.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttributeValidator extends AbstractValidator<Attribute> {
    /**
     * Static logger, consulted only for the single debug message.
     */
    private static Log log = LogFactory.getLog(AttributeValidator.class);


    /**
     * Injected from the bean frmConstraintFactory.
     */
    @Resource(name = "frmConstraintFactory")
    private ConstraintFactory constraintFactory;
    /**
     * Injected from the bean validatorFactoryFramework.
     */
    @Resource(name = "validatorFactoryFramework")
    private ValidatorFactory validatorFactory;


    /**
     * Leaves errors untouched whatever the Attribute holds. All parameters, including a null
     * attribute, go unread.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Attribute attribute, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class AttributeValidator ");
        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if neither injection nor setter has run.
		return constraintFactory;
	}

	/**
	 * @param constraintFactory the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		// Returns the validator factory supplied by injection or by the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

}
