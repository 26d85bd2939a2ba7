/*
 * Serves system configuration values looked up by application, company and metadata code, reading
 * through a cache handler and turning the stored string into a boolean, date, number, list or map.
 * The metadata's cluster flag decides the lookup: for clustered entries the JVM's node name is
 * added, so each node reads its own row. The methods ending in FromDB skip both the cache and the
 * node lookup and ask the core manager directly. Saves are validated and persisted through the
 * manager, and only then is the cache entry for that application and code reset. consume and
 * getCommandList offer a single "resetCache" command to callers that drive handlers by command
 * name.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.utils.DateUtils;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Resource;

public class SysConfigHandlerImpl implements SysConfigHandler, SimpleSysConfigHandler {
	
	/**
	 * All cached reads, deletes and cache resets go through this handler; this class holds no
	 * cache of its own.
	 */
	@Resource(name = "sysConfigCacheHandler")
	private SysConfigCacheHandler sysConfigCacheHandler;
	
	/**
	 * Used for validation, persistence and the direct database reads that skip the cache.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	
	/**
	 * Holds the name of the JVM system property that gives this node's name, not the node name
	 * itself. It is read again on every clustered lookup, so with the default the JVM must be
	 * started with -DnodeName=<value>.
	 */
	private String nodeNameSystemProps = "nodeName";
	
	@Override
	public long getCacheTimeMillis(String application) {
		return sysConfigCacheHandler.getCacheTimeMillis(application);
	}

	@Override
	public void deleteConfig(Config config, UserContext userContext) throws DAODeleteException {
		sysConfigCacheHandler.deleteConfig(config,userContext);
	}
	
	@Override
	public Boolean getConfigAsBoolean(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			if(value.equals("true")){
				return true;
			}else if(value.equals("false")){
				return false;
			}
			return null;
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	/**
	 * Shared by every typed getter that reads through the cache. It fetches the metadata first,
	 * because its cluster flag decides which cache lookup to use.
	 */
	private Config getConfig(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		ConfigMetadata configMetadata = sysConfigCacheHandler.getConfigMetadata(applicationName,codeConfigMetadata);
		Config config = null;
		if(configMetadata.isClusterYN()){
			String nodeName = System.getProperty(nodeNameSystemProps);
			// Fails at once instead of searching with a null node name, and the message names the
			// -D parameter to set.
			if(nodeName == null){
				throw new SystemException("Cannot find node name on system property "+ nodeNameSystemProps + ". Set the node name value invoking the JVM with the parameter -D"+nodeNameSystemProps);
			}
			config = sysConfigCacheHandler.getConfig(applicationName, company, nodeName, codeConfigMetadata);
		}else{
			config = sysConfigCacheHandler.getConfig(applicationName, company, codeConfigMetadata);
		}
		return config;
	}
	
	@Override
	public Map<String,String> getConfigMap(String applicationName,String company,String codeConfigMetadata) throws DAOFinderException, Exception{
		ConfigMetadata configMetadata = sysConfigCacheHandler.getConfigMetadata(applicationName,codeConfigMetadata);
		if(configMetadata.isClusterYN()){
			//Ottengo tutti quanti
			String code = configMetadata.getCode();
			// Asks for the rows of every node, without the node filter that getConfig applies.
			List<Config> configList = sysConfigCacheHandler.getConfigList(applicationName, company, code);
			
			Map<String, String> configMap = new HashMap<String, String>();
			for (Config c : configList) {
				String nodeName = c.getNodeName();
				String value = c.getValue();
				configMap.put(nodeName, value);
			}
			
			return configMap;
		}else{
			// Non-clustered entries have no per-node rows, so this method refuses them instead of
			// returning an empty map.
			throw new SystemException("Can not use this method if the sysConfig is not clustered.");
		}
	}
	
	@Override
	public List<Config> getConfigList(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		ConfigMetadata configMetadata = sysConfigCacheHandler.getConfigMetadata(applicationName,codeConfigMetadata);
		List<Config> config = null;
		if(configMetadata.isClusterYN()){
			String nodeName = System.getProperty(nodeNameSystemProps);
			if(nodeName == null){
				throw new SystemException("Cannot find node name on system property "+ nodeNameSystemProps + ". Set the node name value invoking the JVM with the parameter -D"+nodeNameSystemProps);
			}
			config = sysConfigCacheHandler.getConfigList(applicationName, company, nodeName, codeConfigMetadata);
		}else{
			config = sysConfigCacheHandler.getConfigList(applicationName, company, codeConfigMetadata);
		}
		return config;
	}

	@Override
	public Date getConfigAsDate(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			// A new formatter is made on each call because SimpleDateFormat keeps mutable state
			// and is not thread-safe. It is lenient by default, and parse(String) may stop before
			// the end of the text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		} 
	}

	@Override
	public Date getConfigAsDateTime(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}
	
	@Override
	public Date getConfigAsTime(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			// Only the time of day is parsed; the date part of the returned Date is the
			// formatter's default epoch day.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public BigDecimal getConfigAsDecimal(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			// A value that is not numeric throws NumberFormatException. Only DAOFinderException is
			// rewrapped, so that exception reaches the caller as is.
			return new BigDecimal(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public BigInteger getConfigAsInteger(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			return new BigInteger(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public String getConfigAsString(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			return config.getValue();
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public String getConfigAsStringAndReplaceProperties(String applicationName,String company, String codeConfigMetadata, Properties properties) throws DAOFinderException, Exception {
		try {
			Config config = getConfig(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			value = FrameworkStringUtils.replaceProperties(value, properties);
			return value;
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public String parseConfigDateFromUserLocaleFormatIso(Config config, UserContext userContext) throws DAOFinderException, ParseException, Exception {
		TextProvider textProvider = userContext.getTextProviderProxy().getTextProvider();
		String value = config.getValue();
		SimpleDateFormat sdf = new SimpleDateFormat(textProvider.getText("format.date"));
		// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them into
		// the next year.
		sdf.setLenient(false);
		Date date = sdf.parse(value);
		return DateUtils.formatDate(date,"yyyy-MM-dd");
	}

	@Override
	public String parseConfigDateFromIsoToUserLocaleFormat(Date valueDateOfConfig, UserContext userContext) throws DAOFinderException, ParseException, Exception {
		TextProvider textProvider = userContext.getTextProviderProxy().getTextProvider();
		return DateUtils.formatDate(valueDateOfConfig,textProvider.getText("format.date"));
	}

	@Override
	public String parseConfigDateTimeFromUserLocaleFormatIso(Config config, UserContext userContext) throws DAOFinderException, ParseException, Exception {
		TextProvider textProvider = userContext.getTextProviderProxy().getTextProvider();
		String value = config.getValue();
		// Unlike the date-only variant, this formatter keeps the default lenient mode.
		SimpleDateFormat sdf = new SimpleDateFormat(textProvider.getText("format.datetime"));
		Date date = sdf.parse(value);
		return DateUtils.formatDate(date,"yyyy-MM-dd HH:mm:ss");
	}

	@Override
	public String parseConfigDateTimeFromIsoToUserLocaleFormat(Date valueDateOfConfig, UserContext userContext) throws DAOFinderException, ParseException, Exception {
		TextProvider textProvider = userContext.getTextProviderProxy().getTextProvider();
		return DateUtils.formatDate(valueDateOfConfig,textProvider.getText("format.datetime"));
	}
	
	/**
	 * Nothing to prepare: both collaborators are injected.
	 */
	@Override
	public void initialize(UserContext userContext) {}

	@Override
	public void resetCache() {
		sysConfigCacheHandler.reset();
	}

	@Override
	public void resetCache(String application) {
		sysConfigCacheHandler.reset(application);
	}

	@Override
	public void resetCache(String application, String code) {
		sysConfigCacheHandler.reset(application, code);
	}

	@Override
	public ConfigMetadata getConfigMetadata(String applicationName,String codeConfigMetadata) throws DAOFinderException, Exception {
		ConfigMetadata configMetadata = null;
		try{
			configMetadata = sysConfigCacheHandler.getConfigMetadata(applicationName, codeConfigMetadata);
			return configMetadata;
		} catch (DAOFinderException e) {
			// Lookup failures are rewrapped with the code in the message. Any other exception is
			// replaced by a plain Exception that carries no message or cause.
			throw new DAOFinderException("Error getting a configMetadata with code" + codeConfigMetadata,e);
		} catch (Exception e) {
			throw new Exception();
		}
		
	}

	@Override
	public void saveConfig(Config config,UserContext userContext) throws ValidationException {
		// Collects the constraints reported by the manager's validation; saving starts only when
		// none are found.
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
		
		try {
			frameworkCoreManager.configValidate(userContext,config);
		} catch (ValidationException e) {
			Set<InvalidConstraint<?>> vs = e.getInvalidConstraints();
			errors.addAll(vs);
		}
		
		if(!errors.isEmpty()){

	    	// Invalid input throws before anything is persisted, and the cache stays as it was.
	    	throw new ValidationException(errors);

	    }

		try {
			frameworkCoreManager.configSave(config);
		} catch (Exception e) {
			// Persistence failures are rethrown unchecked, so the declared ValidationException is
			// the only checked failure callers see.
			throw new RuntimeException("Error on save config",e);
		}
		// Runs only after a successful save, so the next read of this application and code reloads
		// the new value.
		sysConfigCacheHandler.reset(config.getConfigMetadata().getApplication(),config.getConfigMetadata().getCode());
	}

	@Override
	public void saveConfigMetadata(ConfigMetadata configMetadata,UserContext userContext)throws Exception {
		try {
			frameworkCoreManager.configMetadataSave(configMetadata,userContext);
		} catch (Exception e) {
			// As in saveConfig, the cache entry is reset only once the save succeeds.
			throw new RuntimeException("Error on save ConfigMetadata: " + configMetadata.getCode(),e);
		}
		sysConfigCacheHandler.reset(configMetadata.getApplication(),configMetadata.getCode());
	}
	
	@Override
	public void deleteConfigById(String applicationName, String configId, String configMetadataCode,UserContext userContext) throws DAODeleteException{
		// The cache handler takes these arguments in a different order: the config id, then the
		// metadata code, then the application.
		sysConfigCacheHandler.deleteConfigById(configId, configMetadataCode, applicationName, userContext);
	}
	
	@Override
	public void deleteConfigMetadata(ConfigMetadata configMetadata,UserContext userContext) throws DAODeleteException{
		sysConfigCacheHandler.deleteConfigMetadata(configMetadata, userContext);
	}
	
	@Override
	public List<ConfigMetadata> getConfigMetadataList(ConfigMetadataSearch configMetadataSearch, UserContext userContext) throws Exception {
		// Runs the same validate-then-throw pattern as saveConfig, here on the search criteria.
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
		
		try {
			frameworkCoreManager.configMetadataValidateSearch(userContext,configMetadataSearch);
		} catch (ValidationException e) {
			Set<InvalidConstraint<?>> vs = e.getInvalidConstraints();
			errors.addAll(vs);
		}
		
		if(!errors.isEmpty()){
			throw new ValidationException(errors);
	    }
		
		// This changes the caller's search object before the query runs.
		configMetadataSearch.setPage(-1);
		return frameworkCoreManager.configMetadataGetList(configMetadataSearch);
	}

	@Override
	public Config getConfigFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException {
		return frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
	}

	private String getMessage(String codeConfigMetadata) {
		StringBuilder sb = new StringBuilder();
		sb.append("Error getting a config: codeConfigMetadata " + codeConfigMetadata);
		return sb.toString();
	}

	public SysConfigCacheHandler getSysConfigCacheHandler() {
		return sysConfigCacheHandler;
	}

	public void setSysConfigCacheHandler(SysConfigCacheHandler sysConfigCacheHandler) {
		this.sysConfigCacheHandler = sysConfigCacheHandler;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public void setNodeNameSystemProps(String nodeNameSystemProps) {
		this.nodeNameSystemProps = nodeNameSystemProps;
	}
	
	@Override
	public String getNodeNameSystemProps() {
		return nodeNameSystemProps;
	}

	@Override
	public Date getConfigAsDateFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		} 
	}

	@Override
	public Date getConfigAsDateTimeFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException, Exception {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}
	
	@Override
	public Date getConfigAsTimeFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException, Exception {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			return sdf.parse(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public BigDecimal getConfigAsDecimalFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, ParseException {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			return new BigDecimal(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public BigInteger getConfigAsIntegerFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			return new BigInteger(value);
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public String getConfigAsStringFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			return config.getValue();
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}
	
	@Override
	public Boolean getConfigAsBooleanFromDB(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			Config config = frameworkCoreManager.configGetSimple(applicationName, company, codeConfigMetadata);
			String value = config.getValue();
			if(value.equals("true")){
				return true;
			}else if(value.equals("false")){
				return false;
			}
			return null;
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}
	}

	@Override
	public void updateConfigFromDB(String applicationName, String company, String codeConfigMetadata, String value) throws DAOStoreException {
		frameworkCoreManager.configUpdateSimple(applicationName, company, codeConfigMetadata, value);
	}
	
	@Override
	public List<String> getConfigAsList(String applicationName, String company,  String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			List<Config> configList = getConfigList(applicationName, company, codeConfigMetadata);
			// Sorts the list returned by getConfigList in place, by position. If either side has a
			// null position the comparator returns 1 for that pair.
			Collections.sort(configList,new Comparator<Config>() {
				@Override
				public int compare(Config o1, Config o2) {
					if(o1.getPosition() == null){
						return 1;
					}
					if(o2.getPosition() == null){
						return 1;
					}
					
					return o1.getPosition().compareTo(o2.getPosition());
				}
			});
			
			List<String> returnList = new ArrayList<String>();
			for (Config config : configList) {
				returnList.add(config.getValue());
			}
			
			return returnList;
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}	
	}

	@Override
	public Map<String,String> getConfigAsMap(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException, Exception {
		try {
			List<Config> configList = getConfigList(applicationName, company, codeConfigMetadata);
			
			Map<String,String> returnMap = new HashMap<String, String>();
			
			for (Config config : configList) {
				// Each row contributes its map key; when two rows share a key, the later one in
				// the list wins.
				returnMap.put(config.getMapKey(),config.getValue());
			}
			
			return returnMap;
		} catch (DAOFinderException e) {
			throw new DAOFinderException(getMessage(codeConfigMetadata), e);
		}	
	}
	
	/**
	 * The index counts from 0 in position order. Throws IndexOutOfBoundsException when the index
	 * is past the last row of the code.
	 */
	@Override
	public String getConfigAsListElement(String applicationName, BigInteger position, String company,  String codeConfigMetadata) throws DAOFinderException, Exception {
		List<String> configAsList = getConfigAsList(applicationName, company, codeConfigMetadata);
		// BigInteger.intValue keeps only the low 32 bits, so a position above the int range wraps
		// around instead of failing.
		return configAsList.get(position.intValue());
	}
	
	@Override
	public String getConfigAsMapElement(String applicationName, String key, String company,  String codeConfigMetadata) throws DAOFinderException, Exception {
		Map<String,String> configAsMap = getConfigAsMap(applicationName, company, codeConfigMetadata);
		// Returns null when no row has that key, because the map is rebuilt on every call.
		return configAsMap.get(key);
	}
	
	@Override
	public void initialize(String context) {}

	@Override
	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		
		Map<String, Object> outputData = new HashMap<String, Object>();
		// The optional "type" entry is taken as an application name, and only that application's
		// cache is reset. Without it the whole cache is reset, and any other command does nothing
		// and returns an empty map.
		if("resetCache".equals(command)){
			String type = (String) extraData.get("type");
			if(type!=null){
				resetCache(type);
			}else{
				resetCache();
			}
		}
		
		return outputData;
	}
	
	@Override
	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}
	
	@Override
	public String getName() {
		return "SysConfigHandler";
	}
	
	@Override
	public String[] getCommandList() {
		// "resetCache" is the only command that consume acts on.
		String[] commandList = new String[1];
		commandList[0] = "resetCache";
		return commandList;
	}
}
