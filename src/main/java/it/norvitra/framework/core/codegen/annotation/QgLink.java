/*
 * Field annotation that chooses a LinkTargetType for each of four views: search, list, detail and
 * edit. Each view defaults to DETAIL, so EDIT or NONE must be set explicitly for any view that
 * should differ.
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
public @interface QgLink
{

   LinkTargetType viewInSearch() default LinkTargetType.DETAIL;

   LinkTargetType viewInList() default LinkTargetType.DETAIL;

   LinkTargetType viewInDetail() default LinkTargetType.DETAIL;

   LinkTargetType viewInEdit() default LinkTargetType.DETAIL;
}
