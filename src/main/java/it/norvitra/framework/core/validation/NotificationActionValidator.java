/*
 * Validator for NotificationAction objects with an empty custom hook. customValidation only traces
 * at debug level and never adds to errors, so results depend on AbstractValidator. The factories
 * are injected by bean name through @Resource and exposed through getters only. Without a
 * container, both stay null.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.NotificationAction;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationActionValidator extends AbstractValidator<NotificationAction> {

	/**
	 * Shared static logger, read only by the debug guard below.
	 */
	private static Log log = LogFactory.getLog(NotificationActionValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	public NotificationActionValidator() {
		super();
	}

	/**
	 * Adds no constraints and does not read notificationAction, so a null value passes this
	 * method.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, NotificationAction notificationAction,
			String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationActionValidator ");
		}

	}

	/**
	 * @return the constraintFactory
	 */
	public ConstraintFactory getConstraintFactory() {
		// No setter exists, so this returns null unless @Resource injection has run.
		return this.constraintFactory;
	}

	/**
	 * @return the validatorFactory
	 */
	public ValidatorFactory getValidatorFactory() {
		return this.validatorFactory;
	}

}
