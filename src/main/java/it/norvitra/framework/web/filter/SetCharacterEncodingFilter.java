package it.norvitra.framework.web.filter;

import it.norvitra.framework.core.handler.SysConfigHandler;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter that sets the character encoding to be used in parsing the incoming request, either unconditionally or only if the client didn't specify a
 * character encoding. Configuration of this filter is read from the following sysConfig entries:
 * <ul>
 * <li><strong>FRMK041_DefaultCharactedEncoding</strong> - The character encoding to be configured for this request. If it cannot be read, UTF-8 is
 * used.</li>
 * <li><strong>FRMK042_IgnoreClientEncoding</strong> - If true, any character encoding specified by the client is ignored. If false, the encoding is
 * set <strong>only</strong> if the client has not already specified one. If it cannot be read, false is used.</li>
 * <li><strong>FRMK043_ForceEncodingOnResponse</strong> - If true, the encoding is set on the response too. If it cannot be read, false is used.</li>
 * </ul>
 */

public class SetCharacterEncodingFilter implements AbstractFrameworkFilterInterface, Filter {
	
	private static Log log = LogFactory.getLog(SetCharacterEncodingFilter.class);
	
	protected String encoding; // The character encoding to set
	protected boolean forceEncodingOnResponse; // Should the encoding likewise be set on the response?
	protected boolean ignoreClientEncoding; // Should a client request specified encoding be ignored?
	
	private AbstractFrameworkFilter.AbstractFrameworkFilterView abstractFrameworkFilterView;

	/**
	 * Place this filter into service.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		abstractFrameworkFilterView = AbstractFrameworkFilter.init(filterConfig, "Framework", this);
	}

	/**
	 * Take this filter out of service.
	 */
	public void destroy() {
		AbstractFrameworkFilter.destroy(abstractFrameworkFilterView);
	}

	/**
	 * Select and set (if specified) the character encoding to be used to interpret request parameters for this request.
	 * 
	 * @param request The servlet request we are processing
	 * @param response The servlet response we are creating
	 * @param chain The filter chain we are processing
	 * @exception IOException if an input/output error occurs
	 * @exception ServletException if a servlet error occurs
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		AbstractFrameworkFilter.doFilter(abstractFrameworkFilterView, this);
		
		// Conditionally select and set the character encoding to be used
		if (ignoreClientEncoding || (request.getCharacterEncoding() == null)) {
			if (encoding != null) {
				request.setCharacterEncoding(encoding);
			}
		}

		// Force the encoding if switched by the parameter
		if (forceEncodingOnResponse && (encoding != null))
			response.setCharacterEncoding(encoding);

		// Pass control on to the next filter
		chain.doFilter(request, response);
	}
	
	public void initializeFilter(AbstractFrameworkFilter.AbstractFrameworkFilterView view) {
		SysConfigHandler sysConfigHandler = view.getSysConfigHandler();

		try {
			encoding = sysConfigHandler.getConfigAsString(view.getApplication(), "DEFAULT", "FRMK041_DefaultCharactedEncoding");
		}
		catch (Exception e) {
			log.error("An error occurred retrieving FRMK041_DefaultCharactedEncoding sysConfig from Database. The system will use UTF-8! ", e);
			encoding = "UTF-8";
		}

		try {
			ignoreClientEncoding = sysConfigHandler.getConfigAsBoolean(view.getApplication(), "DEFAULT", "FRMK042_IgnoreClientEncoding");
		}
		catch (Exception e) {
			log.error("An error occurred retrieving FRMK042_IgnoreClientEncoding sysConfig from Database. The system will use false ", e);
		}
		
		try {
			forceEncodingOnResponse = sysConfigHandler.getConfigAsBoolean(view.getApplication(), "DEFAULT", "FRMK043_ForceEncodingOnResponse");
		}
		catch (Exception e) {
			log.error("An error occurred retrieving FRMK043_ForceEncodingOnResponse sysConfig from Database. The system will use false ", e);
		}
	}
	
	public String getName() {
		return this.getClass().getCanonicalName();
	}

	public String getFilterInfo() {
		return "[encoding = " + encoding + ", ignoreClientEncoding = " + ignoreClientEncoding + "]";
	}
}
