/*
 * Validator for ConfigMetadataSearch with no rules of its own. Its customValidation logs at debug
 * level and adds nothing to the errors set. The constraint and validator factories are injected by
 * bean name and exposed through overridden getters, and setters can swap them.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigMetadataSearchValidator extends AbstractValidator<ConfigMetadataSearch> {
    /**
     * Static logger, checked before the one debug message.
     */
    private static Log log = LogFactory.getLog(ConfigMetadataSearchValidator.class);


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
     * Adds no entries to errors for any search object. The context, path and groups are not read.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, ConfigMetadataSearch configMetadataSearch, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class ConfigMetadataSearchValidator ");
        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if none was set.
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
		// Returns the validator factory from injection or from the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

}
