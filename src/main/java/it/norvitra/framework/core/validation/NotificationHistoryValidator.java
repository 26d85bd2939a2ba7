/*
 * Validator for NotificationHistory entities that adds no rule of its own. customValidation logs a
 * debug line and returns with errors unchanged, leaving the outcome to AbstractValidator. The
 * factories are injected by bean name through @Resource, or assigned through the setters. The
 * getters override AbstractValidator's accessors.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationHistoryValidator extends
		AbstractValidator<NotificationHistory> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	private static Log log = LogFactory.getLog(NotificationHistoryValidator.class);

	public NotificationHistoryValidator() {
		super();

	}

	/**
	 * notificationHistory is never read, so a null argument causes no failure in this method.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			NotificationHistory notificationHistory, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationHistoryValidator ");
		}

	}

	/**
	 * Overrides the base accessor and returns the injected or set factory, or null if neither has
	 * happened.
	 */
	@Override
	public ConstraintFactory getConstraintFactory() {
		return constraintFactory;
	}

	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		return validatorFactory;
	}

	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}
}
