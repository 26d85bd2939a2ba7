/*
 * Checks three pairs of from/to dates on a NotificationSearch and adds two errors for each pair in
 * the wrong order, leaving all other rules to the inherited validation. The container injects the
 * constraint factory and the validator factory by bean name, and the overridden getters hand
 * exactly those beans back to the inherited code.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.NotificationSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Date;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Rejects a NotificationSearch whose schedule, send or last retry date range is inverted.
 */
public class NotificationSearchValidator extends AbstractValidator<NotificationSearch> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	private static Log log = LogFactory.getLog(NotificationSearchValidator.class);

	public NotificationSearchValidator() {
		super();

	}

	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			NotificationSearch notificationSearch, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationSearchValidator ");
		}

		// The three checks are independent, so one call can add up to six errors, two per inverted
		// range; nothing is returned, and the caller reads the set it passed in.
		checkDateRange(errors, propertyPath, notificationSearch, "scheduleDate", notificationSearch.getScheduleDateFrom(),
				notificationSearch.getScheduleDateTo());
		checkDateRange(errors, propertyPath, notificationSearch, "sendDate", notificationSearch.getSendDateFrom(),
				notificationSearch.getSendDateTo());
		checkDateRange(errors, propertyPath, notificationSearch, "lastRetryDate", notificationSearch.getLastRetryDateFrom(),
				notificationSearch.getLastRetryDateTo());
	}

	/**
	 * A from date after the to date flags both bounds with error.dateToBeforeDateFrom. A null bound
	 * disables the check, and equal dates pass.
	 */
	private void checkDateRange(Set<InvalidConstraint<?>> errors, String propertyPath, NotificationSearch notificationSearch,
			String field, Date from, Date to) {
		if (from != null && to != null && from.after(to)) {
			// The property path is prefixed exactly as given, with no separator: with propertyPath
			// "search." and field "sendDate" the two errors land on "search.sendDateFrom" and
			// "search.sendDateTo". Each error carries its own bound as its value.
			errors.add(new InvalidConstraintImpl<NotificationSearch>(NotificationSearch.class, "error.dateToBeforeDateFrom",
					propertyPath + field + "From", notificationSearch, from));
			errors.add(new InvalidConstraintImpl<NotificationSearch>(NotificationSearch.class, "error.dateToBeforeDateFrom",
					propertyPath + field + "To", notificationSearch, to));
		}
	}

	/**
	 * Returns the injected bean, or null when the container has not injected it and the setter was
	 * never called.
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
