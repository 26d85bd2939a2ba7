/*
 * Validator for LockItemSearch criteria with no search-specific rules. customValidation only logs
 * at debug level and adds nothing to the errors set, so every result comes from the base
 * AbstractValidator. Both factories are injected by bean name through @Resource. They can also be
 * replaced through the setters, for example when the validator is constructed outside a container.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.LockItemSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockItemSearchValidator extends AbstractValidator<LockItemSearch> {

	/**
	 * One logger per class, shared by all instances and used only for the trace message below.
	 */
	private static Log log = LogFactory.getLog(LockItemSearchValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	/**
	 * Filled by the container from the bean named validatorFactoryFramework, and null before
	 * injection or a setter call.
	 */
	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	public LockItemSearchValidator() {
		super();
	}

	/**
	 * Unlike the date and counter checks in the other search validators, this adds no range rule.
	 * lockItemSearch is not read, so a null argument causes no exception here.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, LockItemSearch lockItemSearch,
			String... groups) {
		// Guarded so that nothing is logged when debug is off.
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class LockItemSearchValidator ");
		}

	}

	/**
	 * @return the constraintFactory
	 */
	public ConstraintFactory getConstraintFactory() {
		return this.constraintFactory;
	}

	/**
	 * @param constraintFactory
	 *            the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	/**
	 * @return the validatorFactory
	 */
	public ValidatorFactory getValidatorFactory() {
		return this.validatorFactory;
	}

	/**
	 * @param validatorFactory
	 *            the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}

}
