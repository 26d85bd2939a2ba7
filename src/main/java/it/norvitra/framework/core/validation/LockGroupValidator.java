/*
 * Validator for LockGroup objects that adds no checks of its own. Its customValidation override
 * only writes a debug line, so any constraints the caller receives come from the base
 * AbstractValidator. The two factories are filled in by the container through @Resource, looked up
 * by bean name. The getter and setter pairs also let wiring code replace them.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockGroupValidator extends AbstractValidator<LockGroup> {

	/**
	 * Static logger shared by every instance; it is used only for the debug trace in
	 * customValidation.
	 */
	private static Log log = LogFactory.getLog(LockGroupValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	public LockGroupValidator() {
		super();
	}

	/**
	 * Leaves errors unchanged for any propertyPath, groups or lockGroup value. lockGroup is never
	 * dereferenced here, so even null passes this method.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, LockGroup lockGroup,
			String... groups) {
		// The guard skips the logging call whenever debug output is disabled.
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class LockGroupValidator ");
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
