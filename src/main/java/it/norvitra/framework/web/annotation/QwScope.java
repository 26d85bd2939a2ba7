package it.norvitra.framework.web.annotation;

import it.norvitra.framework.web.interceptor.ScopeType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field to be read from and written to the given scopes.
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface QwScope {

	/**
	 * Both scopes default to SESSION.
	 */
	ScopeType inScope() default ScopeType.SESSION;

	ScopeType outScope() default ScopeType.SESSION;

	/**
	 * Keys default to the empty string because annotation members cannot default to null.
	 */
	String inKey() default "";

	String outKey() default "";

}
