/*
 * Checks that a JobNotification carries the scheduling fields its schedule type needs, adding one
 * "notNull" InvalidConstraintImpl per missing field to the caller's errors set. The schedule type
 * decides which extra fields are required, while start day and start time are required in every
 * case. FrameworkValidatorFactory holds a field of this type, so its type-argument lookup can
 * return this validator for JobNotification.class.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.NotificationJobSchedTypeEnum;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @class JobNotificationValidator <br>
 * 
 *        Validatore per la schedulazione delle notifiche
 *
 */
public class JobNotificationValidator extends AbstractValidator<JobNotification> {
	/** Logger */
	private static Log log = LogFactory.getLog(JobNotificationValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, JobNotification jobNotification, String... groups) {

		InvalidConstraint<JobNotification> ic;

		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class JobValidator ");
		}

		// A blank or null type records one error on schedType and skips both type-specific checks,
		// so endTime and frequenza are not reported for such a notification.
		if (StringUtils.isBlank(jobNotification.getSchedType())) {
			ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "schedType", jobNotification, jobNotification.getSchedType());
			errors.add(ic);
		} else {
			// Matching is against the exact enum name and is case-sensitive, so a value such as
			// "ora", or any type other than ORA and GIORNO, falls through both branches and adds
			// no type-specific error. Example: type "ORA" with endTime null, frequenza set and
			// startDay null yields two errors, on endTime and on startDay.
			if (jobNotification.getSchedType().equals(NotificationJobSchedTypeEnum.ORA.name())) {
				if (jobNotification.getEndTime() == null) {
					ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "endTime", jobNotification, jobNotification.getEndTime());
					errors.add(ic);
				}
				if (jobNotification.getFrequenza() == null) {
					ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "frequenza", jobNotification, jobNotification.getFrequenza());
					errors.add(ic);
				}
			}

			// GIORNO needs only frequenza; endTime is not checked for this type.
			if (jobNotification.getSchedType().equals(NotificationJobSchedTypeEnum.GIORNO.name()) && jobNotification.getFrequenza() == null) {
				ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "frequenza", jobNotification, jobNotification.getFrequenza());
				errors.add(ic);
			}
		}

		// These two checks run whatever the schedule type, even when it is blank; as above, the
		// property names are passed without the propertyPath prefix.
		if (jobNotification.getStartDay() == null) {
			ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "startDay", jobNotification, jobNotification.getStartDay());
			errors.add(ic);
		}

		if (jobNotification.getStartTime() == null) {
			ic = new InvalidConstraintImpl<>(JobNotification.class, "notNull", "startTime", jobNotification, jobNotification.getStartTime());
			errors.add(ic);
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
