package it.norvitra.framework.core.validation.annotation;

import it.norvitra.framework.core.validation.PatternConstraint;
import it.norvitra.framework.core.validation.api.annotation.QfConstraintValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The String value of the field must match the whole regular expression. A null value passes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@QfConstraintValidator(PatternConstraint.class)
public @interface QvPattern {

	/**
	 * @return the regular expression the whole value must match
	 */
	String regex();

	/**
	 * @return the message key of the error
	 */
	String message();

	/**
	 * @return the validation groups in which the check runs; empty means every validation
	 */
	String[] groups() default {};
}
