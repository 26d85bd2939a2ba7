package it.norvitra.framework.core.composer.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Annotation that annotates:
 * <ul>
 * <li>annotated can filter excel by this field value</li>
 * <li>order give order for visualizing the filter</li>
 * <li>label
 * </ul>
 */
@Target({
    // Only fields can carry it, and it stays readable by reflection at runtime. order has no
    // default and must be given. The other elements are optional, with empty text or false as
    // their default.
    java.lang.annotation.ElementType.FIELD
})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface QrExcelSearchFilter {
    /**
     * Order of the filter
     *
     */
    int order();

    /**
     * Label used into read resource to find value of the search filter
     *
     */
    String label() default "";

    /**
     * Format used into the excel query to add information about the filter
     *
     */
    String format() default "";

    /**
     * Translate used into the excel generate by the framework to determines translate
     *
     */
    boolean translate() default false;
}
