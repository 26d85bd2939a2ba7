/*
 * Validates an AttributeSearch by adding a delete-date range check to the inherited annotation and
 * nested-object validation. The base validate methods call customValidation after the annotation
 * checks, and any errors it adds to the shared set make the public entry point throw a
 * ValidationException. The two injected factories are handed back to the base class.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validate an attribute search object
 * It uses AbstractValidator to check QvAnnotations and custom validation
 * 
 *
 */
public class AttributeSearchValidator extends AbstractValidator<AttributeSearch> {
	
	/**
	 * Logging helper
	 */
	private static Log log = LogFactory.getLog(AttributeSearchValidator.class);
	
	/**
	 * The FRM constraint factory
	 */
	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;
	
	/**
	 * The FRM validator factory
	 */
	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;	

	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, String propertyPath, AttributeSearch attributeSearch, String... groups) {
		if (log.isDebugEnabled()) {
			log.debug("Call customValidation method for class AttributeSearchValidator ");
		}
		
		// Validate date
		if (attributeSearch.getDeleteDateFrom() != null && attributeSearch.getDeleteDateTo() != null && attributeSearch.getDeleteDateFrom().after(attributeSearch.getDeleteDateTo())) {
			// Fires only when both dates are set and the from date is strictly later than the to
			// date, so equal dates pass.
			InvalidConstraint<AttributeSearch> dateToConstraint = new InvalidConstraintImpl<AttributeSearch>(AttributeSearch.class, "error.deleteDateToBeforeDeleteDateFrom", propertyPath + "deleteDateTo", attributeSearch, attributeSearch.getDeleteDateTo());
			InvalidConstraint<AttributeSearch> dateFromConstraint = new InvalidConstraintImpl<AttributeSearch>(AttributeSearch.class, "error.deleteDateFromAfterDeleteDateTo", propertyPath + "deleteDateFrom", attributeSearch, attributeSearch.getDeleteDateFrom());
			// Both fields are flagged, each under its own path; with the root path "." these
			// become ".deleteDateTo" and ".deleteDateFrom".
			errors.add(dateToConstraint);
			errors.add(dateFromConstraint);
		}
	}
	
	@Override
	public ConstraintFactory getConstraintFactory() {
		// The base class asks this factory for an instance of each constraint class named by a
		// field or class annotation.
		return constraintFactory;
	}

	/**
	 * @param constraintFactory the constraintFactory to set
	 */
	public void setConstraintFactory(ConstraintFactory constraintFactory) {
		this.constraintFactory = constraintFactory;
	}

	@Override
	public ValidatorFactory getValidatorFactory() {
		// The base class uses this factory to look up the validator for each object reached
		// through a nested-validation field.
		return validatorFactory;
	}

	/**
	 * @param validatorFactory the validatorFactory to set
	 */
	public void setValidatorFactory(ValidatorFactory validatorFactory) {
		this.validatorFactory = validatorFactory;
	}	

}
