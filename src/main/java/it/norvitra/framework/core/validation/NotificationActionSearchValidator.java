/*
 * Cross-field check for a NotificationActionSearch. When both order bounds are set and the lower
 * bound compares greater than the upper, it adds two error.fieldToBeforeFieldFrom constraints, one
 * per bound, to the caller's set. The factories are injected only through @Resource by bean name,
 * since this class has no setters. Its getters implement the accessors declared by
 * AbstractValidator.
 */
package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.NotificationActionSearch;
import it.norvitra.framework.core.validation.api.ConstraintFactory;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationActionSearchValidator extends
		AbstractValidator<NotificationActionSearch> {

	private static Log log = LogFactory.getLog(NotificationActionSearchValidator.class);
	
	@Resource(name = "frmConstraintFactory")
	private ConstraintFactory constraintFactory;

	@Resource(name = "validatorFactoryFramework")
	private ValidatorFactory validatorFactory;

	/**
	 * notificationActionSearch must be non-null. propertyPath is joined to the field name with no
	 * separator added, so a prefix of search. yields search.orderFrom, and a null prefix yields
	 * nullorderFrom.
	 */
	@Override
	protected void customValidation(UserContext userContext, Set<InvalidConstraint<?>> errors, 
			String propertyPath, NotificationActionSearch notificationActionSearch, String... groups) 
	{
		if (log.isDebugEnabled()) 
		{
			log.debug("Call customValidation method for class NotificationActionSearchValidator ");
		}
		// Skipped when either bound is null. Only compareTo above zero fails, so if the bounds
		// were numbers, from 5 and to 3 would be reported, while 3 and 3 would pass.
		if (notificationActionSearch.getOrderFrom() != null
				&& notificationActionSearch.getOrderTo() != null
				&& notificationActionSearch.getOrderFrom().compareTo(
						notificationActionSearch.getOrderTo()) > 0) {
			InvalidConstraint<NotificationActionSearch> ic1 = new InvalidConstraintImpl<NotificationActionSearch>(
					NotificationActionSearch.class,
					"error.fieldToBeforeFieldFrom", propertyPath + "orderFrom",
					notificationActionSearch, notificationActionSearch
							.getOrderFrom());
			InvalidConstraint<NotificationActionSearch> ic2 = new InvalidConstraintImpl<NotificationActionSearch>(
					NotificationActionSearch.class,
					"error.fieldToBeforeFieldFrom", propertyPath + "orderTo",
					notificationActionSearch, notificationActionSearch
							.getOrderTo());
			// Both sides of the reversed range are flagged, so one failure adds two entries to
			// errors.
			errors.add(ic1);
			errors.add(ic2);
		}
	}

	/**
	 * @return the constraintFactory
	 */
	public ConstraintFactory getConstraintFactory() {
		// Returns the injected factory; without container injection it stays null, since no setter
		// exists.
		return this.constraintFactory;
	}

	/**
	 * @return the validatorFactory
	 */
	public ValidatorFactory getValidatorFactory() {
		return this.validatorFactory;
	}
}
