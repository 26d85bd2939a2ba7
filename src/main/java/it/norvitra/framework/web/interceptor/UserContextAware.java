/*
 * Lets a component expose and receive the UserContext bound to it.
 */
package it.norvitra.framework.web.interceptor;

import it.norvitra.framework.core.model.UserContext;

public interface UserContextAware {
	public UserContext getUserContext();
	
	public void setUserContext(UserContext userContext);
}
