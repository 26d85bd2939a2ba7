package it.norvitra.framework.core.validation.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field whose value (or each element of a collection value) is validated with its own
 * validator, as part of the owning object's validation.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface QvNestedValidation {

	/**
	 * @return the validation groups in which the nested validation runs; empty means every validation
	 */
	String[] groups() default {};
}
