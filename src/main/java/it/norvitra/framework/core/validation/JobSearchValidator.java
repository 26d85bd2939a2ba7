/*
 * Validator for JobSearch whose custom step only writes a debug line and adds no constraint, so
 * this class leaves the errors set passed in unchanged. The constraint factory and validator
 * factory are injected by bean name and exposed through the overridden accessors, with setters for
 * wiring them by hand.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.JobSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * @class JobSearchValidator <br>
 * 
 *        Validatore per la search dei job
 *
 */
public class JobSearchValidator extends AbstractValidator<JobSearch> {
	/** Logger */
	private static Log log = LogFactory.getLog(JobSearchValidator.class);

	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	/**
	 * No rule is applied to the search criteria here, so every JobSearch passes this step whatever
	 * userContext or groups hold.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, JobSearch jobSearch, String... groups) {

		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class JobSearchValidator ");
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
