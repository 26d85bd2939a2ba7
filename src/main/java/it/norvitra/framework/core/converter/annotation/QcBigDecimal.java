package it.norvitra.framework.core.converter.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotazione per la visualizzazione dei valori in specifiche struttura
 * 
 *
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface QcBigDecimal {
	
	/**
	 * fornisce il pattern corretto di forma del numero es. ###.### 
	 * 
	 * @return
	 */
	String formatString() default "#,##0.##";
	/**
	 * chiave forfetaria del fw di struts 
	 * 
	 * @return
	 */
	String bundleKey() default "xwork.default.invalid.fieldvalue";
	/**
	 * parametri ritornati dal FW di struts per la localizzazione es. {0} e {1}
	 * 
	 * @return
	 */
	String parameters() default "";
}
