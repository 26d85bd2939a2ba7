package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * It is used to specify the edit type for the field with this annotation.
 * 
 * 
 */
@Target(ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@Documented
public @interface QgEditField
{
   /**
    * It is used to specify the edit type for the field with this annotation,
    * it is possible to manage 2 types of inputfield:.
    * </p>
    * POPUP_SEARCH_FIELD: it is managed as: POPUP INPUT.
    * <p>
    * </p>
    * <p>
    * COMBO_SEARCH_FIELD: it is managed as: COMBOBOX.
    * <p>
    * </p>
    * Note: POPUP_SEARCH_FIELD is also the default value.
    */
   SearchFieldType editFieldType() default SearchFieldType.POPUP_SEARCH_FIELD;
}
