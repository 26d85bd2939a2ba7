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
 * <li>utilized as one column of excel</li>
 * <li>order give the order of column</li>
 * <li>label is the name utilized as header storyboard in the excel</li>
 * <li>format is an optional format like yyyy/MM/dd</li>
 * <li>translate performs translation of read (?) value if TRUE</li>
 * </ul>
 */
@Target({
    // Only fields can carry it. It is kept at runtime so it can be read by reflection. order has
    // no default and must always be given. Empty label, format and listPrefColumnName mean no
    // value; for listPrefColumnName that selects the default column names.
    java.lang.annotation.ElementType.FIELD
})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface QrExcelColumn {
    /**
     * Order value used into the excel generate by the framework to determines the position of the annotated
     * field
     *
     */
    int order();

    /**
     * Label used into the excel generate by the framework to determines the label of the header of the annotated field
     *
     */
    String label() default "";

    /**
     * Format used into the excel generate by the framework to format date fields
     *
     */
    String format() default "";

    /**
     * Translate used into the excel generate by the framework to determines translate
     *
     */
    boolean translate() default false;

	/**
	 * Name of COLUMN to expose ORDER/LABEL/TRANSLATION. If this element is
	 * not present or it is an Empty String use default colmn names
	 * [order|label|translate]
	 */
	String listPrefColumnName() default "";
}
