/*
 * Validator for LockItem objects that contributes no item-specific rule. Its customValidation
 * override writes one debug line and leaves the shared errors set as it found it. The constraint
 * and validator factories arrive through @Resource injection by bean name. They are exposed
 * through getters and setters, so tests or manual wiring can supply them instead.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockItemValidator extends AbstractValidator<LockItem> {

	/**
	 * Class-level logger, only consulted for the debug trace in customValidation.
	 */
	private static Log log = LogFactory.getLog(LockItemValidator.class);

	/**
	 * Looked up under the name frmConstraintFactory. It holds null until injection or
	 * setConstraintFactory runs.
	 */
	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	public LockItemValidator() {
		super();
	}

	/**
	 * No constraint is ever added here, so the outcome for a LockItem depends entirely on the base
	 * class. lockItem is never dereferenced, and null passes.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, LockItem lockItem,
			String... groups) {
		// Skips the call completely when debug logging is disabled.
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class LockItemValidator ");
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
