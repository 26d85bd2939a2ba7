/*
 * Type-level annotation listing role names for list, edit and delete, each empty by default. It
 * also has three flags marking each of those actions public, all false unless set.
 */
package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention (RetentionPolicy.RUNTIME)
@Documented
public @interface QgPermissionRoles
{
   String[] listRoles() default {};
   
   String[] editRoles() default {};

   String[] deleteRoles() default {};

   boolean publicList() default false;
   
   boolean publicEdit() default false;
   
   boolean publicDelete() default false;
}
