/*
 * Range checks for a NotificationRegistrySearch. Creation date, access counter and last-access
 * date each have a from and a to bound. Whenever both bounds of a pair are set and the from value
 * is strictly greater, two constraints naming the two fields are added to the caller's set. The
 * three checks are independent, so a single search can collect up to six entries. Factories are
 * injected through @Resource or the setters and returned through overriding getters.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.NotificationRegistrySearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationRegistrySearchValidator extends
		AbstractValidator<NotificationRegistrySearch> {

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	private static Log log = LogFactory.getLog(NotificationRegistrySearchValidator.class);
	
	/**
	 * notificationRegistrySearch must be non-null. Every constraint path is propertyPath followed
	 * directly by the field name, with no separator inserted.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath,
			NotificationRegistrySearch notificationRegistrySearch, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class NotificationRegistrySearchValidator ");
		}

		// Creation dates use after, which is strict: equal dates pass, and only a start later than
		// the end is reported.
		if (notificationRegistrySearch.getCreationDateFrom() != null
				&& notificationRegistrySearch.getCreationDateTo() != null
				&& notificationRegistrySearch.getCreationDateFrom().after(notificationRegistrySearch.getCreationDateTo())) {
			InvalidConstraint<NotificationRegistrySearch> ic1 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "creationDateFrom", notificationRegistrySearch, notificationRegistrySearch.getCreationDateFrom());
			InvalidConstraint<NotificationRegistrySearch> ic2 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "creationDateTo", notificationRegistrySearch, notificationRegistrySearch.getCreationDateTo());
			errors.add(ic1);
			errors.add(ic2);
		}
		
		// Counters use compareTo above zero instead of after. For example, from 10 and to 4 adds
		// two error.fieldToBeforeFieldFrom entries, while 4 and 4 adds none.
		if (notificationRegistrySearch.getAccessCounterFrom() != null
				&& notificationRegistrySearch.getAccessCounterTo() != null
				&& notificationRegistrySearch.getAccessCounterFrom().
				compareTo(notificationRegistrySearch.getAccessCounterTo()) > 0) {
			// The counter check uses the field message key, while the two date checks use
			// error.dateToBeforeDateFrom.
			InvalidConstraint<NotificationRegistrySearch> ic1 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.fieldToBeforeFieldFrom", propertyPath + "accessCounterFrom", notificationRegistrySearch, notificationRegistrySearch.getAccessCounterFrom());
			InvalidConstraint<NotificationRegistrySearch> ic2 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.fieldToBeforeFieldFrom", propertyPath + "accessCounterTo", notificationRegistrySearch, notificationRegistrySearch.getAccessCounterTo());
			errors.add(ic1);
			errors.add(ic2);
		}
		
		// Same strict rule for last-access dates. It runs even when the earlier checks already
		// failed, so errors accumulate.
		if (notificationRegistrySearch.getLastAccessDateFrom() != null
				&& notificationRegistrySearch.getLastAccessDateTo() != null
				&& notificationRegistrySearch.getLastAccessDateFrom().after(notificationRegistrySearch.getLastAccessDateTo())) {
			InvalidConstraint<NotificationRegistrySearch> ic1 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "lastAccessDateFrom", notificationRegistrySearch, notificationRegistrySearch.getLastAccessDateFrom());
			InvalidConstraint<NotificationRegistrySearch> ic2 = new InvalidConstraintImpl<NotificationRegistrySearch>(NotificationRegistrySearch.class,
					"error.dateToBeforeDateFrom", propertyPath + "lastAccessDateTo", notificationRegistrySearch, notificationRegistrySearch.getLastAccessDateTo());
			errors.add(ic1);
			errors.add(ic2);
		}

	}

	/**
	 * Overrides AbstractValidator's accessor; it holds null until injection or
	 * setConstraintFactory.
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
