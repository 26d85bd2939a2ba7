/*
 * Validator for ExceptionLogSearch that defines no rules. customValidation writes a debug line and
 * leaves the errors set unchanged. The factories are injected by bean name, returned by the
 * overridden getters, and replaceable through setters.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.ExceptionLogSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionLogSearchValidator extends AbstractValidator<ExceptionLogSearch> {
    /**
     * Static logger under this class's own name, used only for the debug line.
     */
    private static Log log = LogFactory.getLog(ExceptionLogSearchValidator.class);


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
     * Never adds to errors. The debug text names ExceptionLogValidator, so its log line reads the
     * same as that validator's.
     */
    @Override
    protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, ExceptionLogSearch exceptionLogSearch, String... groups) {
        if (log.isDebugEnabled()) {
            log.debug("Call customValidation method for class ExceptionLogValidator ");
        }
    }

	@Override
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory, or null if none was supplied.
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
