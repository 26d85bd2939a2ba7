package it.norvitra.framework.core.model;

import java.io.Serializable;

/**
 * Former source of user contexts, still a property of QuixUserInterceptor. Contexts now come from
 * the Spring prototype bean "userContext".
 */
@Deprecated
public class UserContextFactory implements Serializable {

	private static final long serialVersionUID = 1L;

}
