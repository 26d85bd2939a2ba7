/*
 * Field annotation, documented and kept at runtime for reflective reading, that carries an
 * optional column name, empty by default.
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
public @interface As400Column
{
   /**
    * (Optional) The name of the column.
    */
   String name() default "";

}
