/*
 * Validator for Config with no checks of its own. customValidation only logs at debug level and
 * never adds to errors. The two factories are injected by bean name and exposed through overridden
 * getters, and the setters allow them to be replaced.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigValidator extends AbstractValidator<Config> {
    /**
     * Static logger for the single debug message.
     */
    private static Log log = LogFactory.getLog(ConfigValidator.class);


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
     * Adds nothing to errors. config is never dereferenced, so a null value causes no exception
     * here.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Config config, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class ConfigValidator ");
        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null when unset.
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
		// Returns the validator factory given by injection or the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
