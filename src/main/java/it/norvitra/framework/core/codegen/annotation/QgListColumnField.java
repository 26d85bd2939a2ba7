package it.norvitra.framework.core.codegen.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Valorizzando il campo position si può cambiare la posizione del campo
 * all'interno della lista visualizzandolo dopo altri campi
 * Lo zero indica di non cambiare la posizione.
 * Se la sub-lista contiene anche campi child-link non cambiare la posizione
 * 
 */
@Target(ElementType.FIELD)
@Retention (RetentionPolicy.RUNTIME)
@Documented
public @interface QgListColumnField
{
   // The default of zero is the value that leaves the field where it is, so only a nonzero
   // position moves it.
   int position() default 0;
}
