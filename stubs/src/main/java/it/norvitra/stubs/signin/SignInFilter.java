/*
 * Stand-in for the single sign-on client (the settings' cas-client) that stands in front of the application
 * and hands it a signed-in container user (see below).
 */
package it.norvitra.stubs.signin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Authcode;
import it.norvitra.lib.exception.DAOFinderException;

import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

/**
 * Stand-in for the single sign-on client in front of the application: it asks for a user name and password
 * (HTTP Basic), checks them against the user store stand-in (pumaDataSource) and hands the request on with
 * that user as its remote user and the store's roles. A request that carries a known auth code (parameter
 * "authcode", as a node calls another) is handed on as that code's user. The paths of init-param
 * "openPaths" (space separated servlet paths; one ending in "/" opens what lies under it) are handed on as
 * they come.
 */
public class SignInFilter implements Filter {

	private String[] openPaths;
	private PumaManager pumaManager;
	private FrameworkCoreManager frameworkCoreManager;

	public void init(FilterConfig config) {
		openPaths = config.getInitParameter("openPaths").trim().split("\\s+");
		WebApplicationContext context = WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext());
		pumaManager = PumaManagerFactory.getPumaManager((DataSource) context.getBean("pumaDataSource"));
		frameworkCoreManager = (FrameworkCoreManager) context.getBean("frameworkCoreManager");
	}

	/**
	 * The user of an auth code that has not expired, or null: a "v2-" code is the framework's own
	 * (FRMK_AUTHCODE, read without using up a one-time code), any other the user store's.
	 */
	private String authcodeUser(String authcode) {
		if (!authcode.startsWith("v2-")) {
			return pumaManager.resolveAuthCode(authcode);
		}
		try {
			Authcode code = frameworkCoreManager.getAuthcodeByToken(authcode);
			return code.getExpireDate().after(new Date()) ? code.getUserId() : null;
		} catch (DAOFinderException e) {
			return null;
		}
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		for (String open : openPaths) {
			if (open.endsWith("/") ? request.getServletPath().startsWith(open) : request.getServletPath().equals(open)) {
				chain.doFilter(req, res);
				return;
			}
		}
		String authcode = request.getParameter("authcode");
		String signedIn = authcode == null ? null : authcodeUser(authcode);
		String header = request.getHeader("Authorization");
		if (signedIn == null && header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			if (credentials.length == 2 && pumaManager.checkUser(credentials[0], credentials[1])) {
				signedIn = credentials[0];
			}
		}
		if (signedIn != null) {
			final String uid = signedIn;
			chain.doFilter(new HttpServletRequestWrapper(request) {
				@Override
				public String getRemoteUser() {
					return uid;
				}

				@Override
				public boolean isUserInRole(String role) {
					return pumaManager.isUserInRole(uid, role, true);
				}
			}, res);
			return;
		}
		HttpServletResponse response = (HttpServletResponse) res;
		response.setHeader("WWW-Authenticate", "Basic realm=\"framework\"");
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	public void destroy() {
	}
}
