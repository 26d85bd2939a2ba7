/*
 * Field annotation kept at runtime with two optional strings, type and description, both of which
 * are empty unless they are set.
 */
package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QgAttribute
{

	String type() default "";

	String description() default "";

}
