/*
 * Requires a Job to have a name, a context, a class name and a cron expression that Quartz can
 * parse, adding one InvalidConstraintImpl per failed rule to the caller's errors set. Each
 * constraint's property path is the given propertyPath prefix joined to the field name, and the
 * message keys tell a missing value apart from a malformed cron expression.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronExpression;

/**
 * 
 * @class JobValidator <br>
 * 
 *        Validatore per i job
 *
 */
public class JobValidator extends AbstractValidator<Job> {
	/** Logger */
	private static Log log = LogFactory.getLog(JobValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, Job job, String... groups) {

		InvalidConstraint<Job> ic;

		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class JobValidator ");
		}

		if (StringUtils.isBlank(job.getName())) {
			// No separator is inserted between prefix and field, so a propertyPath of "job."
			// yields "job.name".
			ic = new InvalidConstraintImpl<>(Job.class, "error.job.required", propertyPath + "name", job, job.getName());
			errors.add(ic);
		}

		if (job.getContext() == null) {
			ic = new InvalidConstraintImpl<>(Job.class, "error.job.required", propertyPath + "context", job, job.getContext());
			errors.add(ic);
		}

		// The blank and validity checks exclude each other, so a missing expression gets only the
		// "requiredCronExpression" error, never both.
		if (StringUtils.isBlank(job.getCronExpression())) {
			ic = new InvalidConstraintImpl<>(Job.class, "error.job.requiredCronExpression", propertyPath + "cronExpression", job, job.getCronExpression());
			errors.add(ic);
		} else {
			// Controllo di espressione corretta con org.quartz.CronExpression
			if (!CronExpression.isValidExpression(job.getCronExpression())) {
				// Quartz expressions start with a seconds field, so "0 0 12 * * ?" passes while a
				// five-field Unix-style "0 12 * * *" is reported as invalid here.
				ic = new InvalidConstraintImpl<>(Job.class, "error.job.invalidCronExpression", propertyPath + "cronExpression", job, job.getCronExpression());
				errors.add(ic);
			}
		}

		if (StringUtils.isBlank(job.getClassName())) {
			ic = new InvalidConstraintImpl<>(Job.class, "error.job.required", propertyPath + "className", job, job.getClassName());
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
