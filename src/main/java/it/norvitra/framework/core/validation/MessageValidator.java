/*
 * Validator for Message objects whose custom hook performs no checks. customValidation emits a
 * debug trace and returns without touching errors, so the validation result rests on
 * AbstractValidator. Its two collaborators are injected by bean name with @Resource. They stay
 * reachable and replaceable through plain getters and setters.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MessageValidator extends AbstractValidator<Message> {

	/**
	 * Static logger, shared across instances and used only at debug level.
	 */
	private static Log log = LogFactory.getLog(MessageValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	/**
	 * Container-injected validator factory, looked up under validatorFactoryFramework; null until
	 * wired.
	 */
	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	public MessageValidator() {
		super();
	}

	/**
	 * Returns with errors unchanged for every input. The message argument is not read, so a null
	 * message raises nothing here.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Message message,
			String... groups) {
		// Avoids the logging call when the debug level is off.
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class MessageValidator ");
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
