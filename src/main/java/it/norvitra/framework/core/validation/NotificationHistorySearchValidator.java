/*
 * Date-range check for a NotificationHistorySearch. If both send-date bounds are present and the
 * start lies strictly after the end, it adds an error.dateToBeforeDateFrom constraint for each
 * bound to the caller's set. The field names are prefixed with propertyPath. The factories come
 * from @Resource injection or the setters, and the getters override AbstractValidator's accessors.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.NotificationHistorySearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationHistorySearchValidator extends
		AbstractValidator<NotificationHistorySearch> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	/**
	 * Declared after the instance fields but initialised once per class, independently of
	 * injection.
	 */
	private static Log log = LogFactory.getLog(NotificationHistorySearchValidator.class);
	
	public NotificationHistorySearchValidator() {
		super();

	}

	/**
	 * notificationHistorySearch must be non-null. Results are only added to errors, and nothing is
	 * returned or thrown for a bad range.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			NotificationHistorySearch notificationHistorySearch, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationHistorySearchValidator ");
		}

		// Missing bounds skip the check. after is strict, so equal dates pass, while a start one
		// day later than the end fails.
		if (notificationHistorySearch.getSendDateFrom() != null
				&& notificationHistorySearch.getSendDateTo() != null
				&& notificationHistorySearch.getSendDateFrom().after(notificationHistorySearch.getSendDateTo())) {
			// propertyPath is concatenated directly, so the caller supplies any trailing dot; a
			// prefix of h. gives h.sendDateFrom.
			InvalidConstraint<NotificationHistorySearch> ic1 = new InvalidConstraintImpl<NotificationHistorySearch>(NotificationHistorySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "sendDateFrom", notificationHistorySearch, notificationHistorySearch.getSendDateFrom());
			InvalidConstraint<NotificationHistorySearch> ic2 = new InvalidConstraintImpl<NotificationHistorySearch>(NotificationHistorySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "sendDateTo", notificationHistorySearch, notificationHistorySearch.getSendDateTo());
			errors.add(ic1);
			errors.add(ic2);
		}

	}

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
