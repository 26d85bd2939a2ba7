/*
 * Defines the places a named object can be read from and written to during a Struts request: the
 * ActionContext session and application maps, the servlet request attributes, and cookies. Each
 * constant implements findObject and putObject for its own scope. REQUEST and COOKIE ignore the
 * context argument and use ServletActionContext instead.
 */
package it.norvitra.framework.web.interceptor;

import com.opensymphony.xwork2.ActionContext;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public enum ScopeType {
	SESSION {

		@SuppressWarnings("unchecked")
		@Override
		public Object findObject(ActionContext context, String name) {
			Map<String, Object> session = context.getSession();
			return session.get(name);
		}

		@Override
		public void putObject(ActionContext context, String name, Object obj) {
			Map<String, Object> session = context.getSession();

			// With no live session the object is dropped without notice, and an
			// IllegalStateException from an invalidated session is logged as a warning rather than
			// thrown.
			HttpSession httpSession = ServletActionContext.getRequest().getSession(false);
			if (httpSession != null) { // because getSession would re-create the
				// session
				try {
					session.put(name, obj);
				} catch (IllegalStateException e) {
					log.warn("Error on put object (" + obj + ") on session with key = " + name + ". Session may be invalidated.", e);
				}
			}

		}

	},
	REQUEST {

		@Override
		public Object findObject(ActionContext context, String name) {
			HttpServletRequest request = ServletActionContext.getRequest();
			return request.getAttribute(name);
		}

		@Override
		public void putObject(ActionContext context, String name, Object obj) {
			HttpServletRequest request = ServletActionContext.getRequest();
			request.setAttribute(name, obj);
		}
	},
	APPLICATION {

		@SuppressWarnings("unchecked")
		@Override
		public Object findObject(ActionContext context, String name) {
			Map<String, Object> application = context.getApplication();
			return application.get(name);
		}

		@Override
		public void putObject(ActionContext context, String name, Object obj) {
			Map<String, Object> application = context.getApplication();
			application.put(name, obj);
		}

	},
	COOKIE {

		@Override
		public Object findObject(ActionContext context, String name) {
			HttpServletRequest request = ServletActionContext.getRequest();
			// getCookies returns null when the request has no cookies, hence the check; the first
			// cookie whose name matches wins.
			Cookie[] cookies = request.getCookies();

			// fetch the requested
			// cookie by name - not
			// the most efficient way
			// but probably good
			// enough
			if (cookies != null) {
				for(Cookie cookie : cookies) {
					if(name.equals(cookie.getName()))
						return cookie.getValue();
				}
			}

			// if a cookie with the
			// given name was not
			// found return null
			return null;
		}

		@Override
		public void putObject(ActionContext context, String name, Object obj) {
			HttpServletResponse response = ServletActionContext.getResponse();
			// Stores obj.toString() as the cookie value, so obj must not be null. The cookie goes
			// only into the response, so a findObject call in the same request will not see it.
			response.addCookie(new Cookie(name, obj.toString()));
		}

	};

	public abstract Object findObject(ActionContext context, String name);

	public abstract void putObject(ActionContext context, String name, Object obj);

	private static Log log = LogFactory.getLog(ScopeType.class);
}
