/*
 * Field annotation kept at runtime and documented, optionally naming the table primary key that
 * the field joins on.
 */
package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@Documented
public @interface As400JoinColumn
{
   /**
    * (Optional) The table primary key to join on.
    */
   String name() default "";
}
