package it.norvitra.framework.web.filter;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class PumaRoleFilter implements Filter {

	private static final Log log = LogFactory.getLog(PumaRoleFilter.class);
	private static String USERINROLE_KEY = "userInRole";
	private String roleName;
	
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
		roleName = filterConfig.getInitParameter("roleName");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = ((HttpServletRequest) req);
		HttpServletResponse response = ((HttpServletResponse) resp);
		HttpSession session = request.getSession();

		Boolean isUserInRole = (Boolean)session.getAttribute(USERINROLE_KEY + "." + roleName);

		if (isUserInRole != null) {
			// Se esiste il parametro nella sessione vuol dire che l'utente e' gia' stato verificato
			filterChain.doFilter(req, resp);
		}
		else {
			//Recupero dal context spring il pumaManager e lo uso per verificare se l'utente ha quel ruolo.
			WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(session.getServletContext());
			SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
			DataSource pumaDataSource = (DataSource) wac.getBean("pumaDataSource");

			//Recupero username di chi ha fatto la richiesta.
			String remoteUser = request.getRemoteUser();
			if (remoteUser == null) {
				response.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			else {
				isUserInRole = getPumaManager(sysConfigHandler, pumaDataSource).isUserInRole(remoteUser, roleName, true);
				// Nel caso in cui l'utente non corrisponda al ruolo che cerco di ottenere 
				// mostro un errore con codice 403.
				// Provo anche a scrivere un messaggio di errore, ma non e'detto che lo legga
				if (!isUserInRole) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN, remoteUser + " is not authorized");
					return;
				}
				session.setAttribute(USERINROLE_KEY + "." + roleName, isUserInRole);
				filterChain.doFilter(req, resp);
			}
		}
	}

	@Override
	public void destroy() {
		roleName = null;
	}
}
