/*
 * Runtime-retained field marker with a required order plus optional label, format and translate
 * flag, matching the column marker minus its list preference column name.
 */
package it.norvitra.framework.util.composer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QrExcelSearchFilter {
    int order();
    String label() default "";
    String format() default "";
    boolean translate() default false;
}
