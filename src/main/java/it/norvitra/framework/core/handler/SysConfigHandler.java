/*
 * Extends the read-only configuration interface with writes, deletes, cache control, date format
 * conversion and a parallel set of typed getters suffixed FromDB. The inherited getters are
 * redeclared to name DAOFinderException explicitly. Several methods share their names and
 * parameters with SysConfigCacheHandler, such as getConfigMetadata, deleteConfig,
 * deleteConfigById, deleteConfigMetadata and getCacheTimeMillis. The resetCache overloads mirror
 * that class's reset methods.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.validation.exception.ValidationException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public interface SysConfigHandler extends SimpleSysConfigHandler {

	@Override
	Boolean getConfigAsBoolean(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	String getConfigAsString(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	BigInteger getConfigAsInteger(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	BigDecimal getConfigAsDecimal(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	Date getConfigAsDate(String applicationName, String company, String configMetadataCode) throws ParseException, DAOFinderException, Exception;

	@Override
	Date getConfigAsDateTime(String applicationName, String company, String configMetadataCode) throws ParseException, DAOFinderException, Exception;

	@Override
	Date getConfigAsTime(String applicationName, String company, String configMetadataCode) throws ParseException, DAOFinderException, Exception;

	/**
	 * Returns Config objects rather than converted values, with the same three-part address as the
	 * typed getters.
	 */
	List<Config> getConfigList(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	List<String> getConfigAsList(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	Map<String, String> getConfigAsMap(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	@Override
	String getConfigAsMapElement(String applicationName, String key, String company, String configMetadataCode) throws DAOFinderException, Exception;

	/**
	 * The index comes second here, before company, as the key does in getConfigAsMapElement.
	 */
	@Override
	String getConfigAsListElement(String applicationName, BigInteger index, String company, String configMetadataCode) throws DAOFinderException, Exception;

	/**
	 * Declares only ValidationException, so a rejected config surfaces as that checked exception.
	 */
	void saveConfig(Config config, UserContext userContext) throws ValidationException;

	/**
	 * Takes a Properties set in addition to the usual address and returns a String.
	 */
	String getConfigAsStringAndReplaceProperties(String applicationName, String company, String configMetadataCode, Properties properties) throws DAOFinderException,
			Exception;

	/**
	 * SysConfigCacheHandler's method with this signature returns -1 for an application not in its
	 * cache.
	 */
	long getCacheTimeMillis(String application);

	/**
	 * Declares only DAODeleteException, whereas SysConfigCacheHandler's deleteConfig also declares
	 * SystemException.
	 */
	void deleteConfig(Config config, UserContext userContext) throws DAODeleteException;

	/**
	 * Takes a UserContext and returns nothing.
	 */
	void initialize(UserContext userContext);

	void resetCache();

	void resetCache(String application);

	void resetCache(String application, String code);

	/**
	 * Declares plain Exception, unlike saveConfig, which declares only ValidationException.
	 */
	void saveConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws Exception;

	/**
	 * SysConfigCacheHandler's getConfigMetadata with the same signature reloads an application's
	 * whole cache when the code is missing, and then throws DAOFinderException.
	 */
	ConfigMetadata getConfigMetadata(String applicationName, String code) throws DAOFinderException, Exception;

	/**
	 * The parameters match SysConfigCacheHandler.deleteConfigById, with the config id first and
	 * the application name third.
	 */
	void deleteConfigById(String configId, String configMetadataCode, String applicationName, UserContext userContext) throws DAODeleteException;

	void deleteConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException;

	List<ConfigMetadata> getConfigMetadataList(ConfigMetadataSearch search, UserContext userContext) throws Exception;

	/**
	 * Returns a single Config for the three-part address and declares only DAOFinderException.
	 */
	Config getConfigFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException;

	/**
	 * Takes the new value as a String, whatever the value's type, and declares DAOStoreException.
	 */
	void updateConfigFromDB(String applicationName, String company, String configMetadataCode, String value) throws DAOStoreException;

	@Override
	Map<String, String> getConfigMap(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	/**
	 * The pair converting from ISO takes a Date, while the pair converting to ISO takes a Config.
	 * All four return a String and use the UserContext.
	 */
	String parseConfigDateFromIsoToUserLocaleFormat(Date date, UserContext userContext) throws DAOFinderException, ParseException, Exception;

	String parseConfigDateFromUserLocaleFormatIso(Config config, UserContext userContext) throws DAOFinderException, ParseException, Exception;

	String parseConfigDateTimeFromIsoToUserLocaleFormat(Date date, UserContext userContext) throws DAOFinderException, ParseException, Exception;

	String parseConfigDateTimeFromUserLocaleFormatIso(Config config, UserContext userContext) throws DAOFinderException, ParseException, Exception;

	/**
	 * getConfigAsDateFromDB and getConfigAsDecimalFromDB declare no plain Exception, unlike the
	 * other FromDB getters.
	 */
	Date getConfigAsDateFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, ParseException;

	Date getConfigAsDateTimeFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, ParseException, Exception;

	Date getConfigAsTimeFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, ParseException, Exception;

	BigDecimal getConfigAsDecimalFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, ParseException;

	BigInteger getConfigAsIntegerFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	String getConfigAsStringFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	Boolean getConfigAsBooleanFromDB(String applicationName, String company, String configMetadataCode) throws DAOFinderException, Exception;

	/**
	 * Takes no arguments and returns a String.
	 */
	String getNodeNameSystemProps();

}
