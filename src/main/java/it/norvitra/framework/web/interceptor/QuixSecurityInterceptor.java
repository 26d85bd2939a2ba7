/*
 * Decides, for each request, whether the target action method may run, and only then continues the
 * chain with ai.invoke(). It resolves the method name, requires a public no-argument method of
 * that name, and reads annotations method-first and then class-level: QsPublic skips all checks,
 * QsRoles requires at least one matching role, and with neither the caller only has to be
 * authenticated. For QuixActionSupport actions, identity and roles come from the UserContext
 * stored in the HTTP session under QuixUserInterceptor.USER_KEY. For other actions they come from
 * the servlet request's remote user and container roles.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.interceptor.Interceptor;

import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.model.User;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.web.action.QuixActionSupport;
import it.norvitra.framework.web.annotation.QsPublic;
import it.norvitra.framework.web.annotation.QsRoles;
import it.norvitra.framework.web.exception.PermissionException;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Interceptor che controlla se l'action eseguita sia &quot;pubblica&quot; o richieda 
 * l'utente sia loggato ed in possesso di determinati ruoli.</p>
 */
public class QuixSecurityInterceptor implements Interceptor, Serializable {

	private static Log log = LogFactory.getLog(QuixSecurityInterceptor.class);

	private static final long serialVersionUID = 8719904498222479073L;

	public void destroy() {

	}

	public void init() {

	}
	
	/**
	 * Role names are trimmed before the lookup, so " admin" in the annotation matches "admin". The
	 * first match returns true, and an empty array returns false.
	 */
	private boolean hasAnyRole(UserContext uc, String[] roles) {
			for (int i = 0; i < roles.length; i++) {
				String role = roles[i].trim();
				if (uc.isUserInRole(role)) {
					return true;
				}
			}
		return false;
	}

	/**
	 * The proxy method wins unless it is null or "execute". After that comes the first "task"
	 * request parameter, and then "execute". For example, a proxy method of "execute" with
	 * task=save resolves to "save".
	 */
	private String resolveMethodName(ActionInvocation ai) {
		String proxyMethod = ai.getProxy().getMethod();
		if (proxyMethod != null && !proxyMethod.equals("execute")) {
			return proxyMethod;
		}
		String method = null;
		String[] param = (String[])ai.getInvocationContext().getParameters().get("task");
		if (param != null && param.length > 0) {
			method = param[0];
		}
		if (method == null) {
			method = "execute";
		}
		return method;
	}

	public String intercept(ActionInvocation ai) throws Exception {
		if (ai.getAction() instanceof QuixActionSupport) {
			String method = resolveMethodName(ai);
			// Only public methods taking no arguments are found. A task name that matches nothing
			// stops the request here with FrameworkRuntimeException, before any action code runs.
			Method actionMethod = MethodUtils.getAccessibleMethod(ai.getAction().getClass(), method, new Class[] {});
			if (actionMethod == null) {
				throw new FrameworkRuntimeException("Metodo " + method + " non trovato. Modificare la chiamata o disabilitare il QuixSecurityInterceptor.");
			}
			QsPublic annotation = actionMethod.getAnnotation(QsPublic.class);
			if (annotation == null) {
				HttpServletRequest request = (HttpServletRequest)ai.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");
				HttpSession session = request.getSession();
				UserContext uc = (UserContext)session.getAttribute(QuixUserInterceptor.USER_KEY);
				// A method-level QsRoles is checked even when the class carries QsPublic, because
				// class annotations are read only when the method has neither annotation.
				QsRoles methodRoles = actionMethod.getAnnotation(QsRoles.class);
				
				if (methodRoles != null) {
					checkRoles(uc, ai, methodRoles);
				}
				else {
					//Verifica la presenza delle annotazioni a livello di classe
					Class wholeClass = ai.getAction().getClass();
					QsPublic classPublic = (QsPublic)wholeClass.getAnnotation(QsPublic.class);
					if (classPublic == null) {
						QsRoles classRoles = (QsRoles)wholeClass.getAnnotation(QsRoles.class);
						if (classRoles != null) {
							checkRoles(uc, ai, classRoles);
						}
						else {
							// Only the work-as user counts here, with no fall back to the real
							// user as in checkRoles. A null context throws inside the try, leaves
							// user null, and so also leads to the login redirect.
							User user = null;
							try {
								user = uc.getWorkAsUser();
							}
							catch (Exception e) {}
							if (user == null) {
								setRedirectUrlInAction(ai);
								throw new it.norvitra.framework.web.exception.SecurityException();
							}
						}
					}
				}
			}
		}
		else {
			/* Se la action non estende QuixActionSupport i ruoli sono verificati sulla request 
			 * e l'autenticazione tramite l'utente remoto */
			HttpServletRequest request = (HttpServletRequest)ai.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletRequest");

			String method = resolveMethodName(ai);
			
			Method actionMethod = MethodUtils.getAccessibleMethod(ai.getAction().getClass(), method, new Class[] {});
			if (actionMethod == null) {
				throw new FrameworkRuntimeException("Metodo " + method + " non trovato. Modificare la chiamata o disabilitare il QuixSecurityInterceptor.");
			}
			QsPublic annotation = actionMethod.getAnnotation(QsPublic.class);
			if (annotation == null) {
				QsRoles methodRoles = actionMethod.getAnnotation(QsRoles.class);
				if (methodRoles != null) {
					checkRoles(request, ai, methodRoles);
				}
				else {
					//Verifica la presenza delle annotazioni a livello di classe
					Class wholeClass = ai.getAction().getClass();
					QsPublic classPublic = (QsPublic)wholeClass.getAnnotation(QsPublic.class);
					if (classPublic == null) {
						QsRoles classRoles = (QsRoles)wholeClass.getAnnotation(QsRoles.class);
						if (classRoles != null) {
							checkRoles(request, ai, classRoles);
						}
						else {
							// Without annotations, any user authenticated by the servlet container
							// passes, whatever their roles.
							String authenticatedUser = request.getRemoteUser();
							if (authenticatedUser == null) {
								setRedirectUrlInAction(ai);
								throw new it.norvitra.framework.web.exception.SecurityException();
							}
						}
					}
				}
			}
		}
		return ai.invoke();
	}


	/**
	 * Stores in the action the URL to return to after login. The URL is
	 * namespace/actionName.action plus all request parameters, each value URL-encoded with the
	 * response charset, and then the whole string is encoded once more. Example: namespace "/app",
	 * action "list", q=a b gives "/app/list.action?q=a+b" and then
	 * "%2Fapp%2Flist.action%3Fq%3Da%2Bb". Non-QuixActionSupport actions get nothing stored.
	 */
	@SuppressWarnings("unchecked")
	private void setRedirectUrlInAction(ActionInvocation ai) throws UnsupportedEncodingException {
		HttpServletResponse response = (HttpServletResponse)ai.getInvocationContext().get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		if (ai.getAction() instanceof QuixActionSupport) {
			QuixActionSupport action = (QuixActionSupport)ai.getAction();
			//Costruisco l'url della pagina richiesta in modo da eseguire un redirect	
			//una volta che l'utente ha superato la pagina di login
			StringBuilder url = new StringBuilder();
			ActionProxy proxy = ai.getProxy();
			String namespace = proxy.getNamespace();
			String actionName = proxy.getActionName();
			// Guarantees a single separator between namespace and action name; an empty namespace
			// becomes "/".
			if (!namespace.endsWith("/")) {
				namespace = namespace+"/";
			}
			url.append(namespace).append(actionName).append(".action");	

			Map<String, Object> parameters = ai.getInvocationContext().getParameters();
			if (parameters != null && parameters.size()>0) {
				url.append("?");
				boolean primo = true;
				// Parameter order follows the map's key iteration, and multi-valued keys are
				// repeated once per value.
				for (String key : parameters.keySet()) {
					String[] values = (String[])parameters.get(key);
					for (String value : values) {
						if (primo) {
							primo = false;
						}
						else {
							url.append("&");
						}
						url.append(key).append("=").append(URLEncoder.encode(value, response.getCharacterEncoding()));
					}
				}
			}

			String urlStr = url.toString();
			if (log.isDebugEnabled()) {
				log.debug("La redirezione dopo il login sar\ufffd all'url: " + urlStr);
			}
			urlStr = URLEncoder.encode(urlStr, response.getCharacterEncoding());
			action.setRedirectUrl(urlStr);
		}
	}

	/**
	 * Role names are passed untrimmed. Under the servlet API an unauthenticated request fails
	 * isUserInRole, so it ends in PermissionException carrying a null remote user rather than a
	 * login redirect.
	 */
	private void checkRoles(HttpServletRequest r, ActionInvocation ai, QsRoles rolesAnnotation) throws it.norvitra.framework.web.exception.SecurityException, PermissionException, UnsupportedEncodingException {
		String[] roles = rolesAnnotation.roles();
		for (String role : roles) {
			if (r.isUserInRole(role)) {
				return;
			}
		}
		throw new PermissionException(r.getRemoteUser());
	}

	/**
	 * Checks authentication before authorisation. A missing context, or no work-as and no real
	 * user, redirects to login via SecurityException, while an authenticated user lacking every
	 * listed role gets PermissionException.
	 */
	private void checkRoles(UserContext uc, ActionInvocation ai, QsRoles rolesAnnotation) throws it.norvitra.framework.web.exception.SecurityException, PermissionException, UnsupportedEncodingException {
		//Procede al login se l'utente non è autenticato		
		if (uc == null) {
			setRedirectUrlInAction(ai);
			throw new it.norvitra.framework.web.exception.SecurityException();
		}
		User user = null;
		try {
			user = uc.getWorkAsUser();
			if (user == null) {
				user = uc.getRealUser();
			}
		}
		catch (Exception e) {
			if (log.isTraceEnabled()) {
				log.error(e.getMessage(), e);
			}
		}
		if (user == null) {
			setRedirectUrlInAction(ai);
			throw new it.norvitra.framework.web.exception.SecurityException();
		}

		if (!hasAnyRole(uc, rolesAnnotation.roles())) {
			throw new PermissionException(uc);
		}
	}

	
}
