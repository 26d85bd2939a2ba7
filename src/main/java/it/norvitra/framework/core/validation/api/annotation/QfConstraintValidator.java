package it.norvitra.framework.core.validation.api.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an annotation type as a constraint and names the class that checks it.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface QfConstraintValidator {

	/**
	 * @return the {@link it.norvitra.framework.core.validation.api.Constraint} class that checks the annotated constraint
	 */
	@SuppressWarnings("rawtypes")
	Class value();
}
