/*
 * Runtime-retained annotation for classes or methods that carries a list of role names for
 * reflection to read.
 */
package it.norvitra.framework.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target( { ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface QsRoles {
	
	// Defaults to an empty array, so omitting it gives no names rather than null.
	String[] roles() default {};

}
