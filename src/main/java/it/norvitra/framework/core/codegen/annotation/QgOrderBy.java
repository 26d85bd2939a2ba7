/*
 * Field annotation kept at runtime that gives a position, 1 by default, and a direction, ASC by
 * default, for ordering by that field.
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
public @interface QgOrderBy
{

   int position() default 1;
   
   OrderByTypeEnum type() default OrderByTypeEnum.ASC;
}
