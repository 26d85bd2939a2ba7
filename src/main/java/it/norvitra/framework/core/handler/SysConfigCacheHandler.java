/*
 * Caches configuration metadata per application in memory for 10 hours and answers config lookups
 * from that cache. getConfigMetadata loads all metadata of an application through the core manager
 * when the application is absent, expired or lacks the requested code. getConfigListFromCache then
 * copies that metadata's configs, filters them by node and company, and sorts them by position.
 * Each delete method calls the core manager first and then drops the application's cache entry, so
 * the next read reloads it. Every access to the cache map runs inside a method synchronized on the
 * instance.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.util.exceptions.SystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysConfigCacheHandler {
	/**
	 * 1000 * 3600 * 10 = 36,000,000 ms, which is 10 hours. The int product fits well within int
	 * range before it is widened to long.
	 */
	private static final long CACHE_TIME_IN_MILLIS = 1000 * 3600 * 10;
	private static Log log = LogFactory.getLog(SysConfigCacheHandler.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * A snapshot of one application's metadata, keyed by code, together with its load time and
	 * lifetime.
	 */
	private static class SysConfigCachedList {

		private long time;
		private long cacheTimeInMillis;
		private Map<String, ConfigMetadata> map;

		public SysConfigCachedList(long time, long cacheTimeInMillis, List<ConfigMetadata> list) {
			this.time = time;
			this.cacheTimeInMillis = cacheTimeInMillis;

			map = new HashMap<String, ConfigMetadata>();
			// If two metadata entries share a code, the later one in the list replaces the earlier
			// one.
			for (ConfigMetadata m : list) {
				map.put(m.getCode(), m);
			}
		}

		public ConfigMetadata get(String code) {
			return this.map.get(code);
		}

		/**
		 * Valid up to and including load time plus lifetime. For example, a snapshot loaded at
		 * 1,000 stays valid through 36,001,000.
		 */
		public boolean isValid() {
			return (System.currentTimeMillis() <= (this.time + this.cacheTimeInMillis));
		}

		public long getCacheTimeInMillis() {
			return cacheTimeInMillis;
		}
	}

	/**
	 * Guarded by this. reset() replaces the whole map rather than clearing it.
	 */
	private Map<String, SysConfigCachedList> cachedValues = new HashMap<String, SysConfigCachedList>();


	public SysConfigCacheHandler() {
		this.cachedValues = new HashMap<String, SysConfigCachedList>();
		log.info("SysConfigCacheHandler initialized!");
	}

	/**
	 * Returns -1 for an application not loaded yet or just reset. Otherwise it returns 36,000,000,
	 * because load always passes the constant.
	 */
	public synchronized long getCacheTimeMillis(String application) {
		if ( cachedValues.containsKey(application) ) {
			return cachedValues.get(application).getCacheTimeInMillis();
		}
		return -1;
	}

	public synchronized void reset(String application) {
		this.cachedValues.remove(application);
		log.debug("Sysconfigs for application " + application + " removed from cache!");
	}

	/**
	 * The code argument is ignored, and every entry of the application is dropped.
	 */
	@Deprecated
	public synchronized void reset(String application, String code) {
		this.reset(application);
	}

	public synchronized void reset() {
		this.cachedValues = new HashMap<String, SysConfigCachedList>();
		log.debug("All Sysconfigs removed from cache!");
	}

    /**
     * The list is new on every call, but the Config objects in it are the cached ones.
     */
    public List<Config> getConfigList(final String applicationName, final String company, final String nodeName, final String configMetadataCode) throws Exception {
        List<Config> list = new ArrayList<Config>();
        List<Config> listFromCache = this.getConfigListFromCache(applicationName, company, nodeName, configMetadataCode);

        for (Config config : listFromCache) {
            list.add(config);
        }
        return list;
    }

	/**
	 * Returns the first config after sorting, which is the one with the lowest position. If
	 * nothing matches, it throws DAOFinderException naming the code, company and node.
	 */
	public Config getConfig(final String applicationName, final String company, final String nodeName, final String configMetadataCode)
			throws Exception {

		List<Config> listFromCache = this.getConfigListFromCache(applicationName, company, nodeName, configMetadataCode);
		if ( listFromCache.size() > 0 ) {
			return listFromCache.get(0);
		}

		throw new DAOFinderException("Config with code:" + configMetadataCode +", company:"+company +" nodeName:"+nodeName+" not found");

	}

	/**
	 * A null node name disables the node filter.
	 */
	public Config getConfig(final String applicationName, final String company, final String configMetadataCode) throws Exception {

		return this.getConfig(applicationName, company, null, configMetadataCode);
	}

    public List<Config> getConfigList(final String applicationName, final String company, final String configMetadataCode) throws Exception {
        return this.getConfigList(applicationName, company, null, configMetadataCode);

    }

	/**
	 * Synchronized because it may reload and replace the cache entry through getConfigMetadata. It
	 * throws DAOFinderException when the metadata is still missing after a reload.
	 */
	private synchronized List<Config> getConfigListFromCache(final String applicationName, final String company, final String nodeName, final String configMetadataCode)
			throws Exception {

		ConfigMetadata configMetadata = getConfigMetadata(applicationName, configMetadataCode);
		List<Config> completeList = new ArrayList<Config>();

		completeList.addAll(configMetadata.getConfigs());
		List<Config> filteredPagedList = new ArrayList<Config>();
		filteredPagedList.addAll(completeList);

		// Node name Filtering
		if (nodeName != null) {
			Iterator<Config> iterator = filteredPagedList.iterator();
			while (iterator.hasNext()) {
				Config config = iterator.next();

				if (!nodeName.equals(config.getNodeName())) {
					iterator.remove();
				}
			}
		}

		// company filtering
		if (StringUtils.isNotBlank(company)) {
			Iterator<Config> iterator = filteredPagedList.iterator();
			while (iterator.hasNext()) {
				Config config = iterator.next();

				if (!company.equals(config.getCompany())) {
					iterator.remove();
				}
			}
		}

		// Sort by position, configs without position last
		if (filteredPagedList.size() > 1) {
			Collections.sort(filteredPagedList, new Comparator<Config>() {
				public int compare(Config o1, Config o2) {
					if (o1.getPosition() == null && o2.getPosition() == null) {
						return 0;
					}
					if (o1.getPosition() == null) {
						return 1;
					}
					if (o2.getPosition() == null) {
						return -1;
					}
					return o1.getPosition().compareTo(o2.getPosition());
				}
			});
		}
		return filteredPagedList;
	}

	/**
	 * Not synchronized itself; its only caller is the synchronized getConfigMetadata. The elapsed
	 * nanoseconds are divided by 1,000,000 to log milliseconds.
	 */
	private void load(String applicationName) throws Exception {

		long startTime = System.nanoTime();
		log.debug("Begin load SysConfig cache for application " + applicationName);

		List<ConfigMetadata> configMetadataList = frameworkCoreManager.getConfigMetadataListForCache(applicationName);

		SysConfigCachedList cachedList = new SysConfigCachedList(System.currentTimeMillis(), CACHE_TIME_IN_MILLIS, configMetadataList);
		this.cachedValues.put(applicationName, cachedList);

		long endTime = System.nanoTime();
		log.debug("End load SysConfig cache for application " + applicationName + ". Load time = " + ((endTime - startTime) / 1000000) + " ms.");
	}

	/**
	 * The cache is reset only after the manager delete returns. If the delete throws, the cached
	 * entry is kept.
	 */
	public void deleteConfig(Config config, UserContext userContext) throws DAODeleteException, SystemException {
		String application = config.getConfigMetadata().getApplication();

		frameworkCoreManager.configDelete(config, userContext);

		this.reset(application);
	}

	/**
	 * Delete the Config using the Config Id, configMetadataCode, applicationName
	 *
	 * @param configId
	 * @param configMetadataCode
	 * @param applicationName
	 * @param userContext
	 * @throws DAODeleteException
	 */
	public void deleteConfigById(String configId, String configMetadataCode, String applicationName, UserContext userContext) throws DAODeleteException,
			SystemException {
		// The cache entry dropped is the one for the applicationName argument.
		frameworkCoreManager.configDeleteById(configId, userContext);
		this.reset(applicationName);
	}

	public void deleteConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException, SystemException {
		String application = configMetadata.getApplication();

		frameworkCoreManager.configMetadataDelete(configMetadata, userContext);

		this.reset(application);
	}

	/**
	 * Reloads on any of three conditions: no entry for the application, no metadata for the code,
	 * or an expired snapshot. A lookup of a code that does not exist therefore reloads the whole
	 * application every time before it throws.
	 */
	public synchronized ConfigMetadata getConfigMetadata(String applicationName, String code) throws DAOFinderException, Exception {
		if ((!this.cachedValues.containsKey(applicationName)) || (this.cachedValues.get(applicationName).get(code) == null)
				|| (!this.cachedValues.get(applicationName).isValid())) {
			this.reset(applicationName);

			this.load(applicationName);
		}

		// Checked again after the possible reload. A code that is still absent ends in
		// DAOFinderException.
		if ((this.cachedValues.get(applicationName) != null) && (this.cachedValues.get(applicationName).get(code) != null)) {
			return this.cachedValues.get(applicationName).get(code);
		}

		throw new DAOFinderException("Config with applicationName: " + applicationName + " code: " + code + " not found");

	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
