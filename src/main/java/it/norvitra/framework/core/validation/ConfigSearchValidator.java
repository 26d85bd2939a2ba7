/*
 * Validator for ConfigSearch with an empty custom rule set. customValidation writes one debug line
 * and adds nothing to the errors set. The constraint and validator factories are injected by bean
 * name, returned by the overridden getters, and replaceable through setters.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.ConfigSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigSearchValidator extends AbstractValidator<ConfigSearch> {
    /**
     * Static logger, used only when debug is enabled.
     */
    private static Log log = LogFactory.getLog(ConfigSearchValidator.class);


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
     * Leaves errors as it was; none of the arguments are inspected.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, ConfigSearch configSearch, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class ConfigSearchValidator ");
        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if none was provided.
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
		// Returns the validator factory from injection or the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

}
