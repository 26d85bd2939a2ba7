/*
 * Rejects a LockGroupSearch whose lock-time or check-time range runs backwards, reporting each bad
 * range as a pair of "error.dateToBeforeDateFrom" constraints, one on the from field and one on
 * the to field. The two ranges are checked independently, so one search can add up to four
 * constraints to the caller's errors set.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.LockGroupSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @class LockGroupSearchValidator <br>
 * 
 *        Validatore per la search di gruppi di lock
 *
 */
public class LockGroupSearchValidator extends AbstractValidator<LockGroupSearch> {
	/** Logger */
	private static Log log = LogFactory.getLog(LockGroupSearchValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, LockGroupSearch lockGroupSearch, String... groups) {

		// Both variables are reused for the check-time range after the lock-time pair has already
		// been added.
		InvalidConstraint<LockGroupSearch> ic1;
		InvalidConstraint<LockGroupSearch> ic2;

		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class LockGroupSearchValidator ");
		}

		// The range is tested only when both bounds are set, so an open-ended range passes, and
		// the strict comparison accepts equal bounds. Example: lockTimeFrom 10:00 and lockTimeTo
		// 09:00 on the same day add errors on propertyPath + "lockTimeFrom" and propertyPath +
		// "lockTimeTo".
		if (lockGroupSearch.getLockTimeFrom() != null && lockGroupSearch.getLockTimeTo() != null && lockGroupSearch.getLockTimeFrom().after(lockGroupSearch.getLockTimeTo())) {
			ic1 = new InvalidConstraintImpl<>(LockGroupSearch.class, "error.dateToBeforeDateFrom", propertyPath + "lockTimeFrom", lockGroupSearch,
					lockGroupSearch.getLockTimeFrom());
			ic2 = new InvalidConstraintImpl<>(LockGroupSearch.class, "error.dateToBeforeDateFrom", propertyPath + "lockTimeTo", lockGroupSearch, lockGroupSearch.getLockTimeTo());

			// Both fields receive the same message key, so neither end is singled out as the wrong
			// one.
			errors.add(ic1);
			errors.add(ic2);
		}

		// Same rule for the check-time range, run even when the lock-time range has already
		// failed.
		if (lockGroupSearch.getCheckTimeFrom() != null && lockGroupSearch.getCheckTimeTo() != null && lockGroupSearch.getCheckTimeFrom().after(lockGroupSearch.getCheckTimeTo())) {
			ic1 = new InvalidConstraintImpl<>(LockGroupSearch.class, "error.dateToBeforeDateFrom", propertyPath + "checkTimeFrom", lockGroupSearch,
					lockGroupSearch.getCheckTimeFrom());
			ic2 = new InvalidConstraintImpl<>(LockGroupSearch.class, "error.dateToBeforeDateFrom", propertyPath + "checkTimeTo", lockGroupSearch, lockGroupSearch.getCheckTimeTo());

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
