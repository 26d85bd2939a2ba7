/*
 * Binds a user context to each request of actions extending QuixActionSupport, keeping it in the
 * HTTP session. It takes the context from the Spring "userContext" bean on first use, logs in the
 * container's remote user when the context has no real user, and replaces the context when an
 * authcode parameter is sent. The context is then handed to UserContextAware actions, the text
 * provider proxy and UserContextHolder before the chain goes on. Sessionless actions get a context
 * only from an authcode and store nothing in a session. A rejected authcode answers 403 and
 * returns null, so the action does not run.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

import it.norvitra.framework.core.manager.UserContextHolder;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.UserContextFactory;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.action.QuixSessionlessActionSupport;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class QuixUserInterceptor implements Interceptor,Serializable {

	/**
	 * Session attribute name under which the request's UserContext is kept.
	 */
	public static String USER_KEY = "user";
	private static final long serialVersionUID = 6735954838521947716L;
	private static final Log log = LogFactory.getLog(QuixUserInterceptor.class);
	
	@Deprecated
	private UserContextFactory userContextFactory;

	public void init() {
		
	}

	public void destroy() {
	}

	public String intercept(ActionInvocation invocation) throws Exception {
		if (invocation.getAction() instanceof QuixActionSupport){
			HttpServletRequest request = (HttpServletRequest) invocation.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
			HttpSession session = request.getSession();
	        
			// The first request of a session stores the context; later requests reuse it.
			if (session.getAttribute(USER_KEY)==null) {
				WebApplicationContext applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(session.getServletContext());
				UserContext uc = (UserContext) applicationContext.getBean("userContext");
				uc.setContext(request.getContextPath());
				session.setAttribute(USER_KEY, uc);
			}
			UserContext current = (UserContext) session.getAttribute(USER_KEY);
			// Logs in only once per session, when the container has authenticated the request but
			// the context has no real user yet. It also copies the user's locale into the Struts
			// i18n session key, so later requests use it.
			if(request.getRemoteUser()!=null && current.getRealUser()==null){
				current.login(request.getRemoteUser());
				session.setAttribute("WW_TRANS_I18N_LOCALE", current.getLocale());
			}
			String authcode = request.getParameter("authcode");
			//Try to login with the authcode
			if(authcode!=null){
				// An authcode throws away the session context, even one already logged in, so the
				// code's user replaces any previous user.
				current = null;
				session.setAttribute(USER_KEY, null);
				WebApplicationContext applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(session.getServletContext());
				UserContext uc = (UserContext) applicationContext.getBean("userContext");
				uc.setContext(request.getContextPath());
				Boolean authTokenLogin = uc.authCodeLogin(authcode);
				// On failure the session attribute stays null, so the next request builds a new
				// context at the first-use step.
				if(!authTokenLogin){
					HttpServletResponse response = ServletActionContext.getResponse();
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return null;
				}
				else{
					uc.setContext(request.getContextPath());
					session.setAttribute(USER_KEY, uc);
					current = uc;
					session.setAttribute("WW_TRANS_I18N_LOCALE", current.getLocale());
				}
			}
			
		
			if (invocation.getAction() instanceof UserContextAware) {
				UserContextAware action = (UserContextAware) invocation.getAction();

				action.setUserContext(current);
			}
			if(invocation.getAction() instanceof QuixActionSupport){
				QuixActionSupport qas = (QuixActionSupport) invocation.getAction();
				if(current!=null && current.getTextProviderProxy()!=null){
					current.getTextProviderProxy().setTextProvider(qas);
				}
			}
			
			// Later code on this thread reads the context from the holder rather than from the
			// session.
			UserContextHolder.setUserContext(current);
			// Only a present parameter changes the flag, and the flag stays set for the session:
			// "TRUE" turns it on, while any other value, such as "1", turns it off.
			if(request.getParameter("jsonPrettyPrint")!=null){
				current.setJsonPrettyPrint("true".equalsIgnoreCase(request.getParameter("jsonPrettyPrint")));
			}

			
			
		}
		else if (invocation.getAction() instanceof QuixSessionlessActionSupport){
			HttpServletRequest request = (HttpServletRequest) invocation.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
			String authcode = request.getParameter("authcode");
			//Try to login with the authcode
			if(authcode!=null){
				log.debug("Try login with authcode");
				// No session is used here, so the Spring context comes from the servlet context of
				// the current action.
				WebApplicationContext applicationContext = WebApplicationContextUtils.getRequiredWebApplicationContext(ServletActionContext.getServletContext());
				UserContext uc = (UserContext) applicationContext.getBean("userContext");
				uc.setContext(request.getContextPath());
				Boolean authTokenLogin = uc.authCodeLogin(authcode);
				if(authTokenLogin){
					log.debug("Login valid");
					uc.setContext(request.getContextPath());
					((QuixSessionlessActionSupport)invocation.getAction()).setUserContext(uc); 
				}
				else{
					log.debug("Login not valid");
					HttpServletResponse response = ServletActionContext.getResponse();
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return null;
				}
			}
		
		}
		// Both branches, and actions of any other type, reach the rest of the chain from here
		// unless an authcode was rejected.
		return invocation.invoke();
	}
	
	public UserContextFactory getUserContextFactory() {
		return userContextFactory;
	}

	public void setUserContextFactory(UserContextFactory userContextFactory) {
		this.userContextFactory = userContextFactory;
	}

}
