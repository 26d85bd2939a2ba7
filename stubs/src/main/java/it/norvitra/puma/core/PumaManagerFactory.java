/*
 * Stand-in for the PUMA user store library (it.norvitra.puma.core), which is not shipped with
 * this project: hands out a PumaManager on the DataSource it is given. The stand-in has no
 * settings, so the parameters (FRMK040_PumaProperties) are accepted and not used.
 */
package it.norvitra.puma.core;

import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class PumaManagerFactory {

	private static final Log log = LogFactory.getLog(PumaManagerFactory.class);

	/**
	 * Name of the bean that getPumaManager() uses.
	 */
	private static final String DATA_SOURCE_BEAN = "pumaDataSource";

	/**
	 * A manager on the bean pumaDataSource of the running web application.
	 */
	public static PumaManager getPumaManager() {
		WebApplicationContext context = ContextLoader.getCurrentWebApplicationContext();
		if (context == null) {
			throw new IllegalStateException("No web application context to take " + DATA_SOURCE_BEAN + " from");
		}
		return getPumaManagerWithException(context.getBean(DATA_SOURCE_BEAN, DataSource.class));
	}

	/**
	 * As getPumaManagerWithException, but null when no manager can be had.
	 */
	public static PumaManager getPumaManager(DataSource dataSource) {
		try {
			return getPumaManagerWithException(dataSource);
		} catch (RuntimeException e) {
			log.error("Cannot get the user store", e);
			return null;
		}
	}

	public static PumaManager getPumaManagerWithException(DataSource dataSource) {
		if (dataSource == null) {
			throw new IllegalArgumentException("No data source for the user store");
		}
		return new PumaManager(dataSource);
	}

	public static PumaManager getPumaManagerWithException(DataSource dataSource, Map<String, String> parameters) {
		return getPumaManagerWithException(dataSource);
	}
}
