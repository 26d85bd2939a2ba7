/*
 * Resolves translated labels by label id, application, organization and language, and builds
 * nested label maps for Angular clients. getLabel calls getLabelWithoutDefault, which tries up to
 * six key combinations through getLabelFromCache; that method loads every label of an application,
 * organization and language triple in one query and records the triple in dbLoadCache so it is not
 * queried again. A label found nowhere is saved as a "???id???" placeholder, then formatted and
 * escaped. The Angular maps are a separate cache keyed by "application|organization|language".
 * resetCache discards both caches, so later lookups query storage again.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.core.view.LabelAOLIKey;
import it.norvitra.framework.core.view.LabelAOLKey;
import it.norvitra.framework.core.view.LabelLILKey;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of the LabelHandler Component
 * 
 * 
 */
public class LabelHandlerImpl implements FrameworkEventListener, LabelHandler {
	private static Log log = LogFactory.getLog(LabelHandlerImpl.class);
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	@Resource(name = "sysConfigHandler")
	protected SysConfigHandler sysConfigHandler;

	private String myComponentName = "LabelHandlerImpl";

	/**
	 * Holds translations keyed by application, organization, language and label id, always with
	 * the language upper-cased; filled in bulk by getLabelFromCache.
	 */
	private HashMap<LabelAOLIKey, String> labelCacheMap = new HashMap<LabelAOLIKey, String>();
	/**
	 * Records each application, organization and language triple already loaded, so a label
	 * missing from a loaded triple returns null without another query.
	 */
	private HashSet<LabelAOLKey> dbLoadCache = new HashSet<LabelAOLKey>();
	/**
	 * Guards labelCacheMap and dbLoadCache, including their replacement in resetCache.
	 */
	private final Object labelCacheLock = new Object();

	/**
	 * Maps an "application|organization|language" key to a nested map built from dotted label ids.
	 */
	private Map<String, Map<String, Object>> angularLabelCache = new ConcurrentHashMap<String, Map<String, Object>>();

	private List<String> labelIdList;
	private HashMap<LabelLILKey, String> labelIdLanguageCacheMap = new HashMap<LabelLILKey, String>();
	private HashMap<LabelLILKey, String> labelIdLanguageTechnicalLabelCacheMap = new HashMap<LabelLILKey, String>();
	private HashSet<String> labelIdCache = new HashSet<String>();

	/**
	 * get the label for a given UserContext
	 * 
	 * @param label_id
	 * @param userContext
	 * @param escapeHTML
	 * @param escapeJavascript
	 * @param params
	 * @return the formatted label
	 */
	public String getLabel(String label_id, UserContext userContext, boolean escapeHTML, boolean escapeJavascript, Object... params) {
		return getLabel(label_id, userContext.getLanguageForSysAttribute(), userContext.getOrganizationForSysSysAttribute(), new Application(), escapeHTML, escapeJavascript, params);
	}

	/**
	 * get the label for a given language and organization
	 * 
	 * @param label_id
	 * @param language
	 * @param organization
	 * @param application
	 * @param escapeHTML
	 * @param escapeJavascript
	 * @param params
	 * @return the formatted label
	 */
	public String getLabel(String label_id, Language language, Organization organization, Application application, boolean escapeHTML, boolean escapeJavascript, Object... params) {
		String label;

		label = getLabelWithoutDefault(label_id, language, organization, application);
		if (label == null) {
			// The placeholder gets one pattern per parameter; for id "x" with two params it is
			// "???x???'''{0}'''={0}'''{1}'''={1}".
			label = "???" + label_id + "???";

			for (int i = 0; i < params.length; i++) {
				label += "'''{" + i + "}'''={" + i + "}";
			}

			// The placeholder is persisted with the requested application, organization and
			// upper-cased language; save errors are only logged and the placeholder is still
			// returned. Nothing here adds it to labelCacheMap, so while its triple stays in
			// dbLoadCache a repeat call builds and saves it again.
			Label l = new Label();
			l.setApplication(application.getCode());
			l.setOrganization(organization.getCode());
			l.setLanguage(language.getLanguage().toUpperCase());
			l.setLabelId(label_id);
			l.setTranslation(label);
			l.setFrameworkCoreManager(frameworkCoreManager);
			l.setJdbc(true);
			l.setTechnicalLabel(false);
			try {
				frameworkCoreManager.labelSave(l, null);

			} catch (DAOCreateException e) {
				log.error("Error occured saving label:" + l, e);
			} catch (ValidationException e) {
				log.error("Error occured saving label:" + l, e);
			}

		}

		// Formatting applies to found labels and placeholders alike; HTML escaping runs before
		// JavaScript escaping, so the JavaScript escape sees the HTML entities.
		if (params != null && params.length > 0) {
			label = MessageFormat.format(label, params);
		}
		if (escapeHTML) {
			label = StringEscapeUtils.escapeHtml4(label);
		}
		if (escapeJavascript) {
			label = StringEscapeUtils.escapeEcmaScript(label);
		}
		return label;
	}

	/**
	 * Look up a label, falling back to the default organization, language and
	 * application
	 * 
	 * @param label_id
	 * @param language
	 * @param organization
	 * @param application
	 * @return the translation, null if not found
	 */
	public String getLabelWithoutDefault(String label_id, Language language, Organization organization, Application application) {

		// The key is mutated in place; the lookups go: requested application, organization and
		// language; then the default organization; then the default language; then the default
		// application with the requested organization and language; then the default organization;
		// then the default language too.
		LabelAOLIKey key = new LabelAOLIKey();
		key.setApplication(application.getCode());
		key.setOrganization(organization.getCode());
		key.setLanguage(language.getLanguage().toUpperCase());
		key.setLabelId(label_id);

		String label = getLabelFromCache(key, application);

		if ( label == null) {
			key.setOrganization(Organization.DEFAULT.getCode());
			label = getLabelFromCache(key, application);

			if ( label == null) {
				key.setLanguage(Language.DEFAULT.getLanguage().toUpperCase());
				label = getLabelFromCache(key, application);

				// se non lo trovo cerco su altre applications
				if ( label== null) {
					// Organization and language are reset to the requested values because the
					// earlier steps overwrote them on the shared key.
					key.setApplication(Application.DEFAULT.getCode());
					key.setOrganization(organization.getCode());
					key.setLanguage(language.getLanguage().toUpperCase());
					
					label = getLabelFromCache(key, application);

					if ( label == null) {
						key.setOrganization(Organization.DEFAULT.getCode());
						label = getLabelFromCache(key, application);

						if ( label == null) {
							key.setLanguage(Language.DEFAULT.getLanguage().toUpperCase());
							label = getLabelFromCache(key, application);
						}
						
					}	
				}	
			}	
			
		}

		return label;
	}

	/**
	 * A cache miss triggers at most one query per triple; the query and the map fill run while
	 * holding labelCacheLock, so other lookups wait until it finishes.
	 */
	private String getLabelFromCache(LabelAOLIKey key, Application originalApplication ) {
		String label;
		synchronized (labelCacheLock) {
			label = labelCacheMap.get(key);
		}

		if (label == null) {
			LabelAOLKey dbLoadKey = new LabelAOLKey();
			dbLoadKey.setApplication(key.getApplication());
			dbLoadKey.setOrganization(key.getOrganization());
			dbLoadKey.setLanguage(key.getLanguage().toUpperCase());

			synchronized (labelCacheLock) {
				if (dbLoadCache.contains(dbLoadKey)) {
					// The triple is already loaded, so the label really does not exist for it.
					return null;
				}
			}

			synchronized (labelCacheLock) {
				// Re-checked because another thread may have loaded the triple between the two
				// synchronized blocks.
				if (!dbLoadCache.contains(dbLoadKey)) {
					LabelSearch search = new LabelSearch();
					search.setApplication(dbLoadKey.getApplication());
					search.setOrganization(dbLoadKey.getOrganization());
					search.setLanguage(dbLoadKey.getLanguage().toUpperCase());
					search.setPage(-1);

					List<Label> listLabel = frameworkCoreManager.getListLabel(search);
					for (Label label2 : listLabel) {
						LabelAOLIKey k = new LabelAOLIKey();
						String applicationCode = label2.getApplication();
						k.setApplication(applicationCode);
						k.setOrganization(label2.getOrganization());
						k.setLanguage(label2.getLanguage().toUpperCase());
						k.setLabelId(label2.getLabelId());
						// Rows are keyed by their own application and organization, with the
						// language upper-cased to match the lookup keys.
						labelCacheMap.put(k, label2.getTranslation());
					}
					// Marked only after all rows are stored; if getListLabel throws, the triple
					// stays unmarked and the next lookup queries again.
					dbLoadCache.add(dbLoadKey);
				}

				label = labelCacheMap.get(key);
			}
		}
		return label;
	}

	/**
	 * reset the cache
	 */
	public void resetCache() {
		// The collections are replaced rather than cleared; the Angular cache is replaced outside
		// the lock.
		synchronized (labelCacheLock) {
			labelCacheMap = new HashMap<LabelAOLIKey, String>();
			dbLoadCache = new HashSet<LabelAOLKey>();
		}
		angularLabelCache = new ConcurrentHashMap<String, Map<String, Object>>();
	}

	@Override
	public void insertKeyOnCache(String applicationCode, String organizationCode, String language, String labelId, String text) {
		// Only a triple whose Angular map is already cached is updated; otherwise the call does
		// nothing. For "menu.file.open", missing or non-map "menu" and "file" entries become maps
		// and "open" gets the text.
		String key = applicationCode + "|" + organizationCode + "|" + language;

		if (angularLabelCache.containsKey(key)) {
			Map<String, Object> map = angularLabelCache.get(key);

			String[] split = labelId.split("[.]");
			Map<String, Object> m = map;
			int i = 0;
			for (i = 0; i < split.length - 1; i++) {
				if (!(m.get(split[i]) instanceof Map)) {
					m.put(split[i], new ConcurrentHashMap<String, Object>());
				}
				m = (Map<String, Object>) m.get(split[i]);
			}
			m.put(split[split.length - 1], text);

		}
	}

	/**
	 * get the List usable directly from an angular Application for a specific
	 * language and organization
	 * 
	 * @param applicationCode
	 * @param organizationCode
	 * @param language
	 * @return a Map<String, Object> object containing Map i-th values with
	 *         splittings like {key1:{key2:{key3:{key4:test}}}}
	 */
	public Map<String, Object> getAngularLabelMap(String applicationCode, String organizationCode, String language) {
		// The language is used as given here, unlike the upper-cased keys above, so "it" and "IT"
		// are cached separately.
		String key = applicationCode + "|" + organizationCode + "|" + language;

		if (angularLabelCache.containsKey(key)) {
			return angularLabelCache.get(key);
		}

		// Lock-free fast path above, then a second check under the lock so only one thread builds
		// the map for a key.
		synchronized (this) {
			if (angularLabelCache.containsKey(key)) {
				return angularLabelCache.get(key);
			}
			Map<String, String> translationByLabelId = frameworkCoreManager.getLabelListForAngular(applicationCode, organizationCode, language);
			Map<String, Object> map = new ConcurrentHashMap<String, Object>();

			for (String labelId : translationByLabelId.keySet()) {

				// Ids ending with a dot are skipped.
				if (labelId.endsWith("."))
					continue;
				String[] split = labelId.split("[.]");
				Map<String, Object> m = map;
				int i = 0;

				for (i = 0; i < split.length - 1; i++) {

					if (!m.containsKey(split[i])) {
						m.put(split[i], new ConcurrentHashMap<String, Object>());
					}
					// A string at an intermediate segment is replaced by a map. With "a"="x" and
					// "a.b"="y", the result is a:{b:y} in either order, because the check below
					// keeps an existing map.
					if (m.get(split[i]) instanceof String) {
						m.put(split[i], new ConcurrentHashMap<String, Object>());

					}
					m = (Map<String, Object>) m.get(split[i]);
				}
				// a nested map already stored under the last segment is kept
				if (!(m.get(split[split.length - 1]) != null && m.get(split[split.length - 1]) instanceof ConcurrentHashMap))
					m.put(split[split.length - 1], translationByLabelId.get(labelId));

			}
			// Published only after the whole map is built.
			angularLabelCache.put(key, map);
		}

		return angularLabelCache.get(key);
	}

	//
	// ###################################
	// #### initialize
	// #########################################
	//
	public void init() {

	}

	public void initialize(String context) {
	}

	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		Map<String, Object> outputData = new HashMap<String, Object>();

		// The only command; the returned map is always empty.
		if ("resetCache".equals(command)) {
			resetCache();
		}

		return outputData;
	}

	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}

	public String getName() {
		return this.myComponentName;
	}

	public String[] getCommandList() {
		String commandList[] = new String[1];
		commandList[0] = "resetCache";
		return commandList;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	public String getMyComponentName() {
		return myComponentName;
	}

	public void setMyComponentName(String myComponentName) {
		this.myComponentName = myComponentName;
	}

}
