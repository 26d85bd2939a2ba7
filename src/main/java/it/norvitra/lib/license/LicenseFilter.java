package it.norvitra.lib.license;

import java.io.IOException;
import java.net.URL;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseFilter implements Filter {

	// Get log reference:
	public static Log log = LogFactory.getLog(LicenseFilter.class);

	public static final String FILTER_APPLIED = "LICENSE_FILTER_APPLIED";
	public static final String INVALID_LICENSE_URL = "/licenseError.jsp";
	public static final String EXPIRATION_ADVICE_URL = "/license.jsp";

	
	private String applicationPrefix;
	
	/**
	 * Ottiene il percorso del file (absolute path) contenente la chiave pubblica
	 * Override this method to handle the Key Public file path specificity more accurately
	 * 
	 * @param filterConfig
	 * @return il valore del parametro di init "publicKeyFile"
	 */
	protected String getPublicKeyFile(FilterConfig filterConfig){
		return filterConfig.getInitParameter("publicKeyFile");
	}

	/**
	 * Ottiene il nome della risorsa del classpath contenente la chiave pubblica
	 * Override this method to get the public key file name
	 * 
	 * @param filterConfig 
	 */
	protected String getPublicKeyName(FilterConfig filterConfig){
		return filterConfig.getInitParameter("publicKeyName");
	}

	/**
	 * Restituisce il percorso del file (absolute path) contenente la informazioni della licenza
	 * Override this method to handle the license file path specificity more accurately
	 * 
	 * @param filterConfig
	 * @return il valore del parametro di init "licenseFile"
	 */
	protected String getLicenseFile(FilterConfig filterConfig){
		return filterConfig.getInitParameter("licenseFile");
	}

	/**
	 * Restituisce il prefisso della applicazione web usato per verificare se è coperta da licenza
	 * Override this method to handle the application prefix more accurately 
	 * 
	 * @param filterConfig 
	 */
	protected String getApplicationPrefix(FilterConfig filterConfig){
		return filterConfig.getInitParameter("applicationPrefix");
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		String publicKeyFile = getPublicKeyFile(filterConfig);
		if (StringUtils.isEmpty(publicKeyFile)){
			String publicKeyName = getPublicKeyName(filterConfig);
			ClassLoader cl = getClass().getClassLoader();
			URL publicKeyResource = cl.getResource(publicKeyName);
			if (publicKeyResource != null){
				publicKeyFile = publicKeyResource.getPath();
			}
		}
		String licenseFile = getLicenseFile(filterConfig);
		applicationPrefix = getApplicationPrefix(filterConfig);

		LicenseManager lm = LicenseFactory.getLicenseManager();
		lm.setPublicKeyFile(publicKeyFile);
		lm.setLicenseFile(licenseFile);
	}

	public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

		if(servletRequest.getAttribute(FILTER_APPLIED) != null){
			filterChain.doFilter(servletRequest, servletResponse);
			return;
		}
		servletRequest.setAttribute(FILTER_APPLIED, Boolean.TRUE);

		HttpServletRequest req = (HttpServletRequest) servletRequest;
		String uri = req.getServletPath();
		
		if(uri.endsWith(INVALID_LICENSE_URL) || uri.endsWith(EXPIRATION_ADVICE_URL))
			filterChain.doFilter(servletRequest, servletResponse);
		else{
			log.trace("Begin license check ... ");
			License license = null;
			try{
				license = LicenseFactory.getLicenseManager().getLicense();
			}
			catch(LicenseException le){
				log.error("license check error!", le);
				license = null;
			}
			
			
			// check the returned license can be used on the current running application.
			
			if (license == null || license.isExpired(applicationPrefix)) {
				// invalid license or expired license
				log.error("License is null or is expired. License: " + license);
				((HttpServletResponse)servletResponse).sendRedirect(req.getContextPath() + INVALID_LICENSE_URL);
				return;
			}
			else {
				// the returned license can be used for this app and can be used today
				// show a message if the license will expire in less 15 days
				if(license.getExpirationDate(applicationPrefix).getTime() - System.currentTimeMillis() < 15*24*60*60*1000L) {
					HttpServletRequest request = (HttpServletRequest)servletRequest;
					Object flag = request.getSession().getAttribute("license_expiration_advice_flag");
					if(flag == null){
						request.getSession().setAttribute("license_expiration_advice_flag", new Object());
						((HttpServletResponse)servletResponse).sendRedirect(req.getContextPath() + EXPIRATION_ADVICE_URL);
						return;
					}
				}
				log.trace("License is ok!");
				filterChain.doFilter(servletRequest, servletResponse);
			}
		}
	}

	public void destroy() {}
}
