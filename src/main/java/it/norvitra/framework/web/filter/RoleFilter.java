/*
 * Checks whether an authenticated request, outside the "/framework-rest" servlet path, comes from
 * a user holding the role named by the "roleName" init parameter, and answers 403 when it does
 * not. The check takes the "sysConfigHandler" and "pumaDataSource" beans from the Spring context,
 * builds a PumaManager with getPumaManager and asks it about the remote user. Nothing is cached,
 * so every qualifying request repeats the lookup. Requests with no remote user, and REST paths,
 * pass on unchecked.
 */
package it.norvitra.framework.web.filter;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RoleFilter implements Filter {

	private static final Log log = LogFactory.getLog(RoleFilter.class);
	private String roleName;
	private ServletContext servletContext;
	
	/**
	 * Prefers the parameters in sysconfig entry FRMK040_PumaProperties. If reading them or
	 * building the manager with them throws, the fallback builds from the data source alone. The
	 * fallback sits outside the try, so its own exception propagates to doFilter.
	 */
	protected PumaManager getPumaManager(SysConfigHandler sysConfigHandler, DataSource pumaDataSource) {
		try {
			Map<String, String> pumaParameters = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK040_PumaProperties");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource, pumaParameters);
		} catch (Exception e) {
			log.warn("Error on read sysconfig FRMK040_PumaProperties. The system will use puma.properties configurations.");
			return PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
		}
	}

	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Passed unchanged to isUserInRole on every check, including when the init parameter is
		// absent.
		roleName = filterConfig.getInitParameter("roleName");
		// Kept so doFilter can resolve the Spring web application context on each checked request.
		this.servletContext = filterConfig.getServletContext();

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
		try {
			HttpServletRequest request = ((HttpServletRequest) req);
			HttpServletResponse response = ((HttpServletResponse) resp);
			// Both conditions must hold for a role check. For example, a logged-in user calling
			// "/framework-rest/x" skips it.
			if (request.getRemoteUser() != null && !request.getServletPath().startsWith("/framework-rest")) {
				// Recupero dal context spring il pumaManager e lo uso per verificare se l'utente ha quel ruolo.
				WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
				SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
				DataSource pumaDataSource = (DataSource) wac.getBean("pumaDataSource");
	
				boolean isUserInRole = getPumaManager(sysConfigHandler, pumaDataSource).isUserInRole(request.getRemoteUser(), roleName, true);
				if (!isUserInRole) {
					// Nel caso in cui l'utente non corrisponda al ruolo che cerco di ottenere 
					// mostro un errore con codice 403.
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					// Returning here keeps the rest of the chain from running after the 403 has
					// been sent.
					return;
				}
				filterChain.doFilter(req, resp);
			}
			else {
				// Utente non autenticato o chiamata REST: nessun controllo sul ruolo
				filterChain.doFilter(req, resp);
			}
		} catch (Exception e) {
			// Because the try also wraps filterChain.doFilter, IOException and ServletException
			// thrown downstream are likewise logged and rethrown as RuntimeException.
			log.error("Error on execute filter", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void destroy() {
		roleName = null;
	}
}
