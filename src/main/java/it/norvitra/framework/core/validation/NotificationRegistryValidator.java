/*
 * Validator for NotificationRegistry entities whose custom hook performs no checks.
 * customValidation writes a debug trace and leaves errors unchanged, so all reported constraints
 * come from AbstractValidator. Both factories are injected by bean name with @Resource. They can
 * be replaced through the setters, and the getters override the base accessors.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationRegistryValidator extends
		AbstractValidator<NotificationRegistry> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	
	private static Log log = LogFactory.getLog(NotificationRegistryValidator.class);
	
	
	public NotificationRegistryValidator() {
		super();

	}

	/**
	 * notificationRegistry is not dereferenced, so null passes, and no constraint is ever added
	 * here.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			NotificationRegistry notificationRegistry, String... groups) {
		// The guard skips the logging call when debug is disabled.
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationRegistryValidator ");
		}

	}

	@Override
	public ConstraintFactory getConstraintFactory() {
		return constraintFactory;
	}

	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	/**
	 * Returns the factory from validatorFactoryFramework injection or setValidatorFactory, or null
	 * before either.
	 */
	@Override
	public ValidatorFactory getValidatorFactory() {
		return validatorFactory;
	}

	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
