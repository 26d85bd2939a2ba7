package it.norvitra.framework.core.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Questa annotazione può essere usata solo su quei methodi che hanno come primo parametro un oggetto {@link UserContext}
 *
 */
@Retention (RetentionPolicy.RUNTIME)
@Target (ElementType.METHOD)
public @interface QAspectUserContext
{

}
