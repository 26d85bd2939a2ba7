/*
 * Stand-in for the single sign-on client (the settings' cas-client) that stands in front of the application
 * and hands it a signed-in container user (see below).
 */
package it.norvitra.stubs.signin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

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

import org.springframework.web.context.support.WebApplicationContextUtils;

import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

/**
 * Stand-in for the single sign-on client in front of the application: it asks for a user name and password
 * (HTTP Basic), checks them against the user store stand-in (pumaDataSource) and hands the request on with
 * that user as its remote user and the store's roles. The paths of init-param "openPaths" (space separated
 * prefixes of the servlet path) are handed on as they come.
 */
public class SignInFilter implements Filter {

	private String[] openPaths;
	private PumaManager pumaManager;

	public void init(FilterConfig config) {
		openPaths = config.getInitParameter("openPaths").trim().split("\\s+");
		DataSource pumaDataSource = (DataSource) WebApplicationContextUtils.getRequiredWebApplicationContext(config.getServletContext())
				.getBean("pumaDataSource");
		pumaManager = PumaManagerFactory.getPumaManager(pumaDataSource);
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		for (String open : openPaths) {
			if (request.getServletPath().startsWith(open)) {
				chain.doFilter(req, res);
				return;
			}
		}
		String header = request.getHeader("Authorization");
		if (header != null && header.startsWith("Basic ")) {
			String[] credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
			if (credentials.length == 2 && pumaManager.checkUser(credentials[0], credentials[1])) {
				final String uid = credentials[0];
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
		}
		HttpServletResponse response = (HttpServletResponse) res;
		response.setHeader("WWW-Authenticate", "Basic realm=\"framework\"");
		response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
	}

	public void destroy() {
	}
}
