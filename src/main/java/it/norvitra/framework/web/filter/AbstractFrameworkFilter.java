package it.norvitra.framework.web.filter;

import it.norvitra.framework.core.handler.SysConfigHandler;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Common life cycle of the filters configured from sysConfig: init keeps the application name and
 * the servlet context, and the first doFilter takes the sysConfigHandler bean from the Spring
 * context and lets the filter read its settings.
 */
public abstract class AbstractFrameworkFilter {

	private static Log log = LogFactory.getLog(AbstractFrameworkFilter.class);

	/**
	 * State of one filter instance.
	 */
	public static class AbstractFrameworkFilterView {
		private final String application;
		private final ServletContext servletContext;
		private SysConfigHandler sysConfigHandler;
		private volatile boolean initialized;

		AbstractFrameworkFilterView(String application, ServletContext servletContext) {
			this.application = application;
			this.servletContext = servletContext;
		}

		/**
		 * The application whose sysConfig entries the filter reads.
		 */
		public String getApplication() {
			return application;
		}

		public SysConfigHandler getSysConfigHandler() {
			return sysConfigHandler;
		}
	}

	public static AbstractFrameworkFilterView init(FilterConfig filterConfig, String application, AbstractFrameworkFilterInterface filter) {
		log.info("Init filter " + filter.getName() + " for application " + application);
		return new AbstractFrameworkFilterView(application, filterConfig.getServletContext());
	}

	/**
	 * Initializes the filter on its first request. A failure is logged and the settings are read
	 * again on the next request.
	 */
	public static void doFilter(AbstractFrameworkFilterView view, AbstractFrameworkFilterInterface filter) {
		if (view.initialized) {
			return;
		}
		synchronized (view) {
			if (view.initialized) {
				return;
			}
			try {
				WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(view.servletContext);
				view.sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
				filter.initializeFilter(view);
				view.initialized = true;
				log.info("Filter " + filter.getName() + " initialized: " + filter.getFilterInfo());
			}
			catch (Exception e) {
				log.error("Error on initialize filter " + filter.getName(), e);
			}
		}
	}

	public static void destroy(AbstractFrameworkFilterView view) {
		if (view != null) {
			view.sysConfigHandler = null;
			view.initialized = false;
		}
	}
}
