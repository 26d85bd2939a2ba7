package it.norvitra.framework.web.filter;

/**
 * A filter whose settings are read from sysConfig through {@link AbstractFrameworkFilter}.
 */
public interface AbstractFrameworkFilterInterface {

	/**
	 * Reads the filter's settings. Called once, on the first request, when the Spring context and
	 * the sysConfig handler are available.
	 */
	void initializeFilter(AbstractFrameworkFilter.AbstractFrameworkFilterView view);

	String getName();

	/**
	 * Describes the settings read, for the log.
	 */
	String getFilterInfo();
}
