/*
 * Validator for ConfigMetadata that defines no checks of its own. customValidation only emits a
 * debug line and leaves errors unchanged. The two factories come from bean-name injection, are
 * returned by the overridden getters, and can be replaced through setters.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigMetadataValidator extends AbstractValidator<ConfigMetadata> {
    /**
     * Static logger used only for the entry debug message.
     */
    private static Log log = LogFactory.getLog(ConfigMetadataValidator.class);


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
     * Never adds to errors. configMetadata is not dereferenced, so null passes without error.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, ConfigMetadata configMetadata, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class ConfigMetadataValidator ");
        }

    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if nothing supplied it.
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
		// Returns the validator factory set by injection or the setter.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
