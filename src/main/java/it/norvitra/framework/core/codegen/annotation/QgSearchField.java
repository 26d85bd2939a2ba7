/*
 * Field annotation kept at runtime that picks a SearchFieldType for the field, defaulting to
 * POPUP_SEARCH_FIELD just as QgEditField does.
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
public @interface QgSearchField
{

	SearchFieldType searchFieldType() default SearchFieldType.POPUP_SEARCH_FIELD;
}
