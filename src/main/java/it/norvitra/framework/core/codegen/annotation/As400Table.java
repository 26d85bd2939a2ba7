/*
 * Type-level annotation, kept at runtime and documented, that carries an optional table name which
 * is empty by default.
 */
package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface As400Table
{
   /**
    * (Optional) The name of the table.
    */
   String name() default "";
}
