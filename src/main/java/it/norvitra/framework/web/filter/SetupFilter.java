/*
 * Guards requests whose servlet path ends in "setup.action" behind a session login of their own.
 * The username and password request parameters are checked by a PumaManager built on the
 * "qeryPumaDataSource" bean. On success the session is replaced and SETUP_USER holds the username.
 * Without it the client is redirected to /setupLogin.jsp. Other paths pass through.
 */
package it.norvitra.framework.web.filter;

import it.norvitra.puma.core.PumaManagerFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SetupFilter implements Filter {

	private static final Log log = LogFactory.getLog(SetupFilter.class);
	private DataSource ds;
	
	@Override
	public void init(FilterConfig fc) throws ServletException {
		ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(fc.getServletContext());
		// Looked up once and reused for every login attempt.
		ds = (DataSource) ctx.getBean("qeryPumaDataSource");
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain fc) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		if (request.getServletPath().endsWith("setup.action")) {
			if (request.getSession().getAttribute("SETUP_USER") == null) {
				if (req.getParameter("username") != null) {
					try {
						// A failing check is only logged, so the session keeps no SETUP_USER and
						// the redirect below applies.
						boolean checkUser = PumaManagerFactory.getPumaManager(ds).checkUser(req.getParameter("username"), req.getParameter("password"));
						if (checkUser) {
							// Invalidating first gives the logged-in user a fresh session instead
							// of the one used before login.
							request.getSession().invalidate();
							request.getSession(true).setAttribute("SETUP_USER", req.getParameter("username"));
						}
					}
					catch (Exception e) {
						log.warn("Error on login process", e);
					}
				}
				// Read again after the attempt; it is still null when no username was sent or when
				// the check failed or threw.
				if (request.getSession().getAttribute("SETUP_USER") == null) {
					((HttpServletResponse)res).sendRedirect(request.getContextPath() + "/setupLogin.jsp");
					return;
				}
			}
			// Reached only for setup.action requests whose session holds a setup user.
			request.setAttribute("LICENSE_FILTER_APPLIED", Boolean.TRUE);
		}
		fc.doFilter(req, res);
	}

}
