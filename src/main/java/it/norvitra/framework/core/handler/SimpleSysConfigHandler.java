/*
 * Declares read access to configuration values addressed by application name, company and metadata
 * code. Values come back as boolean, integer, decimal, date, time, string, list or map, and single
 * elements can be read by map key or list index. The interface extends FrameworkEventListener, so
 * every implementation is also such a listener.
 */
package it.norvitra.framework.core.handler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SimpleSysConfigHandler extends FrameworkEventListener {

	Boolean getConfigAsBoolean(String applicationName, String company, String configMetadataCode) throws Exception;

	String getConfigAsString(String applicationName, String company, String configMetadataCode) throws Exception;

	BigInteger getConfigAsInteger(String applicationName, String company, String configMetadataCode) throws Exception;

	BigDecimal getConfigAsDecimal(String applicationName, String company, String configMetadataCode) throws Exception;

	/**
	 * The three date getters declare ParseException besides Exception. A caller that catches
	 * Exception already covers it.
	 */
	Date getConfigAsDate(String applicationName, String company, String configMetadataCode) throws ParseException, Exception;

	Date getConfigAsDateTime(String applicationName, String company, String configMetadataCode) throws ParseException, Exception;

	Date getConfigAsTime(String applicationName, String company, String configMetadataCode) throws ParseException, Exception;

	List<String> getConfigAsList(String applicationName, String company, String configMetadataCode) throws Exception;

	Map<String, String> getConfigAsMap(String applicationName, String company, String configMetadataCode) throws Exception;

	/**
	 * The key comes second, before company, unlike the three-argument getters above.
	 */
	String getConfigAsMapElement(String applicationName, String key, String company, String configMetadataCode) throws Exception;

	/**
	 * The index comes second here, before company, as the key does in getConfigAsMapElement.
	 */
	String getConfigAsListElement(String applicationName, BigInteger index, String company, String configMetadataCode) throws Exception;

	Map<String, String> getConfigMap(String applicationName, String company, String configMetadataCode) throws Exception;

}
