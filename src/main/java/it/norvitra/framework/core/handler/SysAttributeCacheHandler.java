/*
 * Caches attribute lists and attribute-type metadata in one map, keyed by type, language and
 * organization, and each entry stays valid for ten hours (36000000 ms). Reads come in through
 * getAttributeList, getCountAttributeList or getAttribute, which build or pass an AttributeSearch
 * to getAttributeListFromCache. That method finds the full unfiltered list for the key through a
 * chain that checks the cache first and then the database, and it filters, sorts and pages a
 * private copy in memory. Types not flagged cacheable skip the map and go straight to the database
 * through FrameworkCoreManager. deleteAttribute and restoreAttribute change the cached Attribute
 * objects in place and then persist the change through the manager. Every access to the map after
 * construction happens while holding this instance's lock.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.utils.SysAttributeUtils;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.lib.exception.SystemException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysAttributeCacheHandler {
	/**
	 * Only the numeric code comparator in getOrderedList writes to this log, when a code expected
	 * to be an integer fails to parse.
	 */
	private static Log log = LogFactory.getLog(SysAttributeCacheHandler.class);
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * One cache entry: the three key parts, the cached list, the moment it was stored and how long
	 * it stays valid. Attribute entries hold Attribute objects and the METADATA entry holds
	 * AttributeType objects, hence the wildcard list type and the cast at each read.
	 */
	private static class SysAttributeCachedList {
		private String type;

		private String language;

		private String organization;

		private List<?> attributes;

		private long time;

		private long cacheTimeInMillis;

		/**
		 * Builds a probe that carries only the key parts so callers can compute getKey(); its list
		 * is null and its time zero, and no probe is ever put in the map.
		 */
		public SysAttributeCachedList(String type, String language, String organization) {
			this.language = language;
			this.organization = organization;
			this.type = type;
		}

		/**
		 * Full entry; time is the store moment in epoch milliseconds, and every caller here passes
		 * 36000000 ms as the lifetime, which is ten hours.
		 */
		public SysAttributeCachedList(String type, String language, String organization, List<?> attributes,
				long time, long cacheTimeInMillis) {
			this.type = type;
			this.language = language;
			this.organization = organization;
			this.attributes = attributes;
			this.time = time;
			this.cacheTimeInMillis = cacheTimeInMillis;
		}

		/**
		 * Joins the prefix, language and organization with underscores, e.g. type "COLOR",
		 * language "it" and organization "ORG1" give "SYSATTRIBUTE_COLOR_it_ORG1"; a null part is
		 * written as the text "null" by string concatenation.
		 */
		public String getKey() {
			return getKeyPrefix(type) + "_" + language + "_" + organization;
		}

		/**
		 * reset(String) removes keys that start with this prefix, so clearing type "COLOR" also
		 * clears any type whose name begins with "COLOR", such as "COLORS".
		 */
		public static String getKeyPrefix(String type) {
			return "SYSATTRIBUTE_" + type;
		}

		/**
		 * An entry stored at time t is valid up to and including t + cacheTimeInMillis; an expired
		 * entry stays in the map until a reload for the same key replaces it or a reset drops it.
		 */
		public boolean isValid() {
			return System.currentTimeMillis() <= time + cacheTimeInMillis;
		}

		public List<?> getAttributes() {
			return attributes;
		}
	}

	/**
	 * Shared by every getter; reset() swaps in a new map instead of clearing this one, while the
	 * other methods change entries in place.
	 */
	private Map<String, SysAttributeCachedList> cachedValues = new HashMap<String, SysAttributeCachedList>();

	public SysAttributeCacheHandler() {
		cachedValues = new HashMap<String, SysAttributeCachedList>();
	}

	/**
	 * Drops every entry, including the METADATA list of attribute types, so the next reads go back
	 * to the database.
	 */
	public synchronized void reset() {
		cachedValues = new HashMap<String, SysAttributeCachedList>();
	}

	/**
	 * Removal goes through the key iterator because removing from the map while looping over
	 * keySet() directly would throw ConcurrentModificationException.
	 */
	public synchronized void reset(String type) {
		Iterator<String> i = cachedValues.keySet().iterator();
		while (i.hasNext()) {
			String key = i.next();
			if (key.startsWith(SysAttributeCachedList.getKeyPrefix(type))) {
				i.remove();
			}
		}
	}
	
	/**
	 * Returns the cached list itself, which addAttributeTypeInCache replaces with a new copy. METADATA is
	 * stored under the default language and organization.
	 */
	public synchronized List<AttributeType> getAttributeTypeList() throws Exception {

		// The METADATA key uses the default language and organization, so there is exactly one
		// metadata entry whatever the caller's context.
		SysAttributeCachedList key = new SysAttributeCachedList("METADATA",
				Language.DEFAULT.getLanguage(), Organization.DEFAULT.getCode());
		if (cachedValues.containsKey(key.getKey())) {
			SysAttributeCachedList values = cachedValues.get(key.getKey());
			if (values.isValid()) {
				return (List<AttributeType>) values.getAttributes();
			}
		}
		// A missing or expired entry leads to a full reload; page -1 is the same value
		// getPagedList treats as "no paging".
		AttributeTypeSearch search = new AttributeTypeSearch();
		search.setPage(-1);
		search.setCategoria(null);
		List<AttributeType> list = frameworkCoreManager.attributeTypeGetList(search);
		SysAttributeCachedList entry = new SysAttributeCachedList("METADATA",
				Language.DEFAULT.getLanguage(), Organization.DEFAULT.getCode(), list, System.currentTimeMillis(),
				36000000L);

		// The put replaces any expired entry under the same key and restarts its ten-hour window.
		cachedValues.put(entry.getKey(), entry);
		return list;
	}

	/**
	 * Scans the cached metadata list for an exact tipo match. On a miss it asks the manager by
	 * alternate key but does not add the result to the cache, so a type missing from the cached
	 * list costs a database call on every lookup until addAttributeTypeInCache, expiry or a reset.
	 * The rethrown DAOFinderException carries a new message and does not keep the original as its
	 * cause.
	 */
	public AttributeType getAttributeType(String tipo) throws DAOFinderException, Exception {
		List<AttributeType> list = getAttributeTypeList();
		for (AttributeType attributeType : list) {
			if (attributeType.getTipo().equals(tipo)) {
				return attributeType;
			}
		}
		try {
			return frameworkCoreManager.attributeTypeGetByAK(tipo);
		} catch (DAOFinderException e) {
			throw new DAOFinderException("AttributeType with type:" + tipo + " not found");
		}
	}

	/**
	 * For cacheable types, returns a new list that is filtered, sorted and paged. The caller's
	 * AttributeSearch is changed: its order field is overwritten below, and for non-cacheable
	 * types executeQueryOnDatabase may rewrite its language and organization.
	 */
	private synchronized List<Attribute> getAttributeListFromCache(AttributeSearch attributeSearch,
			AttributeType attributeType, UserContext userContext) {
		// For non-cacheable types the search goes to the database with all its criteria, and the
		// result skips the in-memory filter, sort and paging below.
		if (!attributeType.isCachebleYN()) {
			// not cachable in memory execute query on DB and do not store on
			// memory
			return executeQueryOnDatabase(attributeSearch, attributeType);
		}

		// The load search copies only type, language and organization, so the cached list is the
		// complete set for the key; code, description, attribute and date criteria are applied
		// later in memory by filterListBySearch, which lets one cached list answer any search on
		// that key.
		AttributeSearch sComplete = new AttributeSearch();
		sComplete.setType(attributeSearch.getType());
		sComplete.setLanguage(attributeSearch.getLanguage());
		sComplete.setOrganization(attributeSearch.getOrganization());
		sComplete.setPage(-1);

		List<Attribute> completeList;

		// fallback chain: requested language and organization, default language, default organization, both defaults
		SysAttributeCachedList key = new SysAttributeCachedList(attributeSearch.getType(),
				attributeSearch.getLanguage(), attributeSearch.getOrganization());
		// Level one: a valid entry for the requested language and organization is used as it is.
		if (cachedValues.containsKey(key.getKey()) && cachedValues.get(key.getKey()).isValid()) {
			SysAttributeCachedList values = cachedValues.get(key.getKey());
			completeList = (List<Attribute>) values.getAttributes();
		} else {
			// executeQueryOnDatabase may itself fall back to the type's default language or the
			// default organization, so a non-empty result here can come from those defaults yet is
			// stored under the requested key, taken from attributeSearch and not from the changed
			// sComplete.
			completeList = executeQueryOnDatabase(sComplete, attributeType);
			// The first three levels cache only non-empty results, so an empty answer leaves no
			// entry and the next call queries again.
			if (completeList.size() > 0) {
				SysAttributeCachedList entry = new SysAttributeCachedList(attributeSearch.getType(),
						attributeSearch.getLanguage(), attributeSearch.getOrganization(), completeList,
						System.currentTimeMillis(), 36000000L);
				cachedValues.put(entry.getKey(), entry);
			} else {
				// Level two: default language with the requested organization.
				key = new SysAttributeCachedList(attributeSearch.getType(), Language.DEFAULT.getLanguage(),
						attributeSearch.getOrganization());
				if (cachedValues.containsKey(key.getKey()) && cachedValues.get(key.getKey()).isValid()) {
					SysAttributeCachedList values = cachedValues.get(key.getKey());
					completeList = (List<Attribute>) values.getAttributes();
				} else {
					AttributeSearch s = new AttributeSearch();
					s.setType(attributeSearch.getType());
					s.setLanguage(Language.DEFAULT.getLanguage());
					s.setOrganization(attributeSearch.getOrganization());
					s.setPage(-1);
					completeList = executeQueryOnDatabase(s, attributeType);
					if (completeList.size() > 0) {
						// The entry key is read from s after the query, and executeQueryOnDatabase
						// may have changed s to the organization or language it fell back to, so
						// the stored key can differ from the probe key built above.
						SysAttributeCachedList entry = new SysAttributeCachedList(s.getType(), s.getLanguage(),
								s.getOrganization(), completeList, System.currentTimeMillis(), 36000000L);
						cachedValues.put(entry.getKey(), entry);
					} else {
						// Level three: requested language with the default organization.
						key = new SysAttributeCachedList(attributeSearch.getType(), attributeSearch.getLanguage(),
								Organization.DEFAULT.getCode());
						if (cachedValues.containsKey(key.getKey()) && cachedValues.get(key.getKey()).isValid()) {
							SysAttributeCachedList values = cachedValues.get(key.getKey());
							completeList = (List<Attribute>) values.getAttributes();
						} else {
							AttributeSearch s2 = new AttributeSearch();
							s2.setType(attributeSearch.getType());
							s2.setLanguage(attributeSearch.getLanguage());
							s2.setOrganization(Organization.DEFAULT.getCode());
							s2.setPage(-1);
							completeList = executeQueryOnDatabase(s2, attributeType);
							if (completeList.size() > 0) {
								SysAttributeCachedList entry = new SysAttributeCachedList(s2.getType(),
										s2.getLanguage(), s2.getOrganization(), completeList,
										System.currentTimeMillis(), 36000000L);
								cachedValues.put(entry.getKey(), entry);
							} else {
								// Level four: default language and default organization.
								key = new SysAttributeCachedList(attributeSearch.getType(),
										Language.DEFAULT.getLanguage(), Organization.DEFAULT.getCode());
								if (cachedValues.containsKey(key.getKey())
										&& cachedValues.get(key.getKey()).isValid()) {
									SysAttributeCachedList values = cachedValues.get(key.getKey());
									completeList = (List<Attribute>) values.getAttributes();
								} else {
									AttributeSearch s3 = new AttributeSearch();
									s3.setType(attributeSearch.getType());
									s3.setLanguage(Language.DEFAULT.getLanguage());
									s3.setOrganization(Organization.DEFAULT.getCode());
									s3.setPage(-1);
									completeList = executeQueryOnDatabase(s3, attributeType);
									// This level stores its result even when it is empty, so later
									// calls that reach it reuse the empty list for ten hours
									// instead of querying again; the key again comes from s3 after
									// the query.
									SysAttributeCachedList entry = new SysAttributeCachedList(s3.getType(),
											s3.getLanguage(), s3.getOrganization(), completeList,
											System.currentTimeMillis(), 36000000L);
									cachedValues.put(entry.getKey(), entry);
								}
							}
						}
					}
				}
			}
		}

		// Ordinable types are sorted by ordinamento (order 0) and others by code (order 1); this
		// overwrites whatever order the caller put on the search.
		if (attributeType.isOrdinabileYN()) {
			attributeSearch.setOrder(0);
		} else {
			attributeSearch.setOrder(1);
		}
		// Set when the type declares an AT_CODE attribute of tipo Intero; codes are then compared
		// as integers, so "2" sorts before "10", while string order would put "10" first.
		boolean codeIntValue = false;
		for (AttributeTypeAttribute ata : attributeType.getAttributeTypeAttributes()) {
			if (ata.getCode().equals("AT_CODE") && ata.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {
				codeIntValue = true;
				break;
			}
		}

		// The copy matters: filterListBySearch removes through the iterator and the sorts reorder
		// in place, and doing either on completeList would change the list held in the cache.
		List<Attribute> filteredPagedList = new ArrayList<Attribute>();
		filteredPagedList.addAll(completeList);
		filteredPagedList = filterListBySearch(filteredPagedList, attributeSearch, attributeType);
		if (attributeSearch.getOrder() != 0) {
			filteredPagedList = getOrderedList(filteredPagedList, attributeSearch, codeIntValue);
		} else {
			filteredPagedList = getOrderedListByOrdinamento(filteredPagedList);
		}
		// Paging runs last, after filtering and sorting, so page numbers refer to positions in the
		// final sorted result.
		filteredPagedList = getPagedList(filteredPagedList, attributeSearch);
		return filteredPagedList;
	}

	/**
	 * Runs up to four manager queries and stops at the first non-empty result. The order is: the
	 * requested language and organization; the type's default language if the type is
	 * multilingual; the default organization with the requested language if the type spans
	 * organizations; then the type's default language again. Any manager exception is wrapped in
	 * FrameworkRuntimeException, and the passed search keeps the organization and the final
	 * language it ended on.
	 */
	private List<Attribute> executeQueryOnDatabase(AttributeSearch attributeSearch, AttributeType attributeType) {
		List<Attribute> attributeList;
		try {
			attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
		} catch (Exception e) {
			throw new FrameworkRuntimeException("Error on search attributes", e);
		}
		if (attributeList.isEmpty()) {
			String language = attributeSearch.getLanguage();
			if (attributeType.isMultilinguaYN() && attributeSearch.getLanguage() != null
					&& !attributeSearch.getLanguage().equals(attributeType.getLinguaDefault())) {
				attributeSearch.setLanguage(attributeType.getLinguaDefault());
				try {
					attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
				} catch (Exception e) {
					throw new FrameworkRuntimeException("Error on search attributes", e);
				}
			}
			// Putting the requested language back lets the organization fallback below try that
			// language first.
			attributeSearch.setLanguage(language);
		}
		if (attributeList.isEmpty() && attributeType.isMultisocietaYN() && attributeSearch.getOrganization() != null
				&& !attributeSearch.getOrganization().equals(Organization.DEFAULT.getCode())) {
			attributeSearch.setOrganization(Organization.DEFAULT.getCode());
			try {
				attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
			} catch (Exception e) {
				throw new FrameworkRuntimeException("Error on search attributes", e);
			}
		}
		// Last fallback: the type's default language combined with whatever organization the
		// search now holds, which is the default organization if the previous step switched it.
		if (attributeList.isEmpty() && attributeType.isMultilinguaYN() && attributeSearch.getLanguage() != null
				&& !attributeSearch.getLanguage().equals(attributeType.getLinguaDefault())) {

			attributeSearch.setLanguage(attributeType.getLinguaDefault());
			try {
				attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
			} catch (Exception e) {
				throw new FrameworkRuntimeException("Error on search attributes", e);
			}
		}
		return attributeList;
	}

	/**
	 * Builds an unpaged search with no active-flag criterion, so for cacheable types the in-memory
	 * filter keeps inactive attributes too. SysAttributeUtils sets the language and organization
	 * on the search from the given objects and type before the cache lookup.
	 */
	public List<Attribute> getAttributeList(String type, Organization organization, Language language,
			AttributeType attributeType, UserContext userContext) {
		AttributeSearch attributeSearch = new AttributeSearch();
		attributeSearch.setPage(-1);
		attributeSearch.setType(type);
		attributeSearch.setActiveFlag(null);

		SysAttributeUtils.setLanguageOnAttributeSearch(language, attributeType, attributeSearch);
		SysAttributeUtils.setOrganizationOnAttributeSearch(organization, attributeType, attributeSearch);
		return getAttributeListFromCache(attributeSearch, attributeType, userContext);
	}

	/**
	 * The caller's search is used as it is, so its order field is overwritten and, for
	 * non-cacheable types, the database fallback may change its language and organization.
	 */
	public List<Attribute> getAttributeList(AttributeSearch attributeSearch, AttributeType attributeType, UserContext userContext)
			throws ValidationException, FrameworkRuntimeException {
		return getAttributeListFromCache(attributeSearch, attributeType, userContext);

	}

	/**
	 * Counts the whole filtered result by running the search unpaged, then puts the caller's page
	 * back; the page is restored only on a normal return. With page 3 of 10 rows and 25 matches
	 * this returns 25, not 5.
	 */
	public long getCountAttributeList(AttributeSearch attributeSearch, AttributeType attributeType,
			UserContext userContext) throws ValidationException, FrameworkRuntimeException {
		int page = attributeSearch.getPage();
		attributeSearch.setPage(-1);
		List<Attribute> listFromCache = getAttributeListFromCache(attributeSearch, attributeType, userContext);
		attributeSearch.setPage(page);
		return listFromCache.size();
	}

	/**
	 * Non-cacheable types are looked up one row at a time in up to four tries, each swallowing
	 * DAOFinderException. The tries are: the requested organization and language; the requested
	 * organization with the type's default language; the default organization with the requested
	 * language; and the default organization with the type's default language. The last try runs
	 * only when the type is both multilingual and multi-organization and both values differ from
	 * their defaults. Cacheable types are served from the full cached list, inactive attributes
	 * included, with the code matched exactly and case-sensitively.
	 */
	public Attribute getAttribute(String type, Language language, Organization organization, String code,
			UserContext userContext, AttributeType attributeType) throws DAOFinderException {

		if (!attributeType.isCachebleYN()) {
			// not cachable in memory execute query on DB and do not store on
			// memory
			// check current language or default
			// check current organization or default
			Attribute attribute = null;
			try {
				attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code,
						organization.getCode(), language.getLanguage());
			} catch (DAOFinderException e) {
				// nothing to do
			}
			if (attribute == null) {
				if (attributeType.isMultilinguaYN() && language.getLanguage() != null
						&& !language.getLanguage().equals(attributeType.getLinguaDefault())) {
					try {
						attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code,
								organization.getCode(), attributeType.getLinguaDefault());
					} catch (DAOFinderException e) {
						// nothing to do. continue with other search
					}
				}
			}
			if (attribute == null && attributeType.isMultisocietaYN() && organization != null
					&& !organization.getCode().equals(Organization.DEFAULT.getCode())) {
				try {
					attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code,
							Organization.DEFAULT.getCode(), language.getLanguage());
				} catch (DAOFinderException e) {
					// nothing to do. continue with other search
				}

			}
			if (attribute == null && attributeType.isMultilinguaYN() && attributeType.isMultisocietaYN()
					&& language.getLanguage() != null
					&& !language.getLanguage().equals(attributeType.getLinguaDefault()) && organization != null
					&& !organization.getCode().equals(Organization.DEFAULT.getCode())) {
				try {
					attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code,
							Organization.DEFAULT.getCode(), attributeType.getLinguaDefault());
				} catch (DAOFinderException e) {
					// nothing to do
				}
			}
			// All tries failed; language and organization appear in the message through their
			// toString.
			if (attribute == null) {
				// no more options
				throw new DAOFinderException("Cannot find Attribute not cachable with type = " + type + ", code = "
						+ code + ", organization = " + organization + ", language = " + language + " on database.");
			}
			return attribute;
		} else {
			// getAttributeList returns a sorted list, so if two attributes share a code, the first
			// one in sort order is returned.
			List<Attribute> listFromCache = getAttributeList(type, organization, language, attributeType, userContext);
			for (Attribute attribute : listFromCache) {
				if (attribute.getCode().equals(code)) {
					return attribute;
				}
			}
			throw new DAOFinderException("Attribute with type:" + type + ", code:" + code + ", language:" + language
					+ ", organization:" + organization + " not found");

		}
	}

	/**
	 * Soft-deletes in two steps. Under the lock, every cached Attribute of this type with the same
	 * code, in any language or organization entry, is marked inactive with a delete date and user;
	 * lists already handed to callers share these objects and see the change. Then, outside the
	 * lock, rows are loaded by type and code, and each one whose code matches exactly is passed to
	 * attributeDelete. Because the cache changes first, a failing database step leaves the cached
	 * objects marked deleted until expiry or reset. Manager failures are wrapped in
	 * SystemException.
	 */
	public void deleteAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {		
		synchronized (this) {
			for(String k : cachedValues.keySet()) {
				// Entries are matched on the stored type field, not on the key prefix, so types
				// whose names share a prefix are kept apart here.
				if(StringUtils.equals(cachedValues.get(k).type, attributeView.getType())) {
					SysAttributeCachedList s = cachedValues.get(k);
					List<Attribute> attributes = (List<Attribute>)s.getAttributes();
					for(Attribute attr: attributes) {
						if(attr.getCode().equals(attributeView.getCode())) {
							attr.setActiveFlag(false);
							attr.setDeleteDate(new Date(System.currentTimeMillis()));
							attr.setDeleteUser(userContext.getRealUserDn());
						}
					}
				}
			}
		}
		// Supplies the type definition that attributeGetList takes along with the search; failures
		// here propagate as they are.
		AttributeType attributeType = getAttributeType(attributeView.getType());
		
		AttributeSearch attributeSearch = new AttributeSearch();
		attributeSearch.setType(attributeView.getType());
		attributeSearch.setCode(attributeView.getCode());
		List<Attribute> attributeList = new ArrayList<Attribute>();
		try {
			attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
			
			for(Attribute a : attributeList) {
				if(a.getCode().equals(attributeView.getCode())) {
					a.setActiveFlag(false);
					a.setDeleteDate(new Date(System.currentTimeMillis()));
					a.setDeleteUser(userContext.getRealUserDn());
					frameworkCoreManager.attributeDelete(a, userContext);
				}
			}
		} catch (Exception e) {
			throw new SystemException("Error getting a list of attribute from DB by attributeType: " + attributeType, e);
		}
		
	}

	/**
	 * Reverses deleteAttribute. Cached Attribute objects of this type with the same code have
	 * their delete date and user cleared and become active again. Then every row the manager
	 * returns for the type and code is passed to attributeRestoreByAK, without the exact-code
	 * check that deleteAttribute makes. As with delete, the cache changes before the database.
	 */
	public void restoreAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {	
		synchronized (this) {
			for(String k : cachedValues.keySet()) {
				if(StringUtils.equals(cachedValues.get(k).type, attributeView.getType())) {
					SysAttributeCachedList s = cachedValues.get(k);
					List<Attribute> attributes = (List<Attribute>)s.getAttributes();
					for(Attribute attr: attributes) {
						if(attr.getCode().equals(attributeView.getCode())) {
							attr.setDeleteDate(null);
							attr.setDeleteUser(null);
							attr.setActiveFlag(true);
						}
					}
				}
			}
		}
		AttributeType attributeType = getAttributeType(attributeView.getType());
		
		AttributeSearch attributeSearch = new AttributeSearch();
		attributeSearch.setType(attributeView.getType());
		attributeSearch.setCode(attributeView.getCode());
		List<Attribute> attributeList = new ArrayList<Attribute>();
		try {
			attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
			
			for(Attribute a : attributeList) {
				frameworkCoreManager.attributeRestoreByAK(a, userContext);				
			}
		} catch (Exception e) {
			throw new SystemException("Error getting a list of attribute from DB by attributeType: " + attributeType, e);
		}
		
	}

	/**
	 * Acts only when a METADATA entry exists, valid or expired; without one it does nothing, and
	 * the next getAttributeTypeList reads the types from the database. The entry's stored time is
	 * kept, so its expiry is not extended.
	 */
	public synchronized void addAttributeTypeInCache(AttributeType attributeType) {
		SysAttributeCachedList key = new SysAttributeCachedList("METADATA",
				Language.DEFAULT.getLanguage(), Organization.DEFAULT.getCode());
		if (cachedValues.containsKey(key.getKey())) {
			SysAttributeCachedList values = cachedValues.get(key.getKey());
			// Any type with the same tipo is removed from the copy first, so adding a type that is
			// already cached replaces it instead of listing it twice.
			List<AttributeType> copy = new ArrayList<AttributeType>((List<AttributeType>) values.getAttributes());
			Iterator<?> i = copy.iterator();
			while (i.hasNext()) {
				AttributeType n = (AttributeType) i.next();
				if (n.getTipo().equals(attributeType.getTipo())) {
					i.remove();
				}
			}
			values.attributes = copy;
			List<AttributeType> l = (List<AttributeType>) values.getAttributes();
			// The append goes to the new copy just stored in the entry, not to any list handed out
			// earlier.
			l.add(attributeType);
		}

	}

	/**
	 * Removes in place every attribute that fails any criterion set on the search; the criteria
	 * combine with AND, and a null or empty criterion is ignored. For each of attribute1 to
	 * attribute10, an exact value other than "Tutti" takes the place of the From/To range for that
	 * slot, and the Nth entry of getAttributeTypeAttributes() decides how attributeN is compared.
	 */
	private List<Attribute> filterListBySearch(List<Attribute> filterList, AttributeSearch attributeSearch,
			AttributeType attributeType) {
		Iterator<Attribute> iterator = filterList.iterator();
		outerloop: while (iterator.hasNext()) {
			Attribute attribute = iterator.next();
			// controllo active flag
			if (attributeSearch.getActiveFlag() != null && attributeSearch.getActiveFlag()
					&& !attribute.isActiveFlag()) {
				iterator.remove();
				continue outerloop;
			}

			if (StringUtils.isNotEmpty(attributeSearch.getCode())) {
				// A code wrapped in percent signs is a case-insensitive contains search, e.g.
				// "%ab%" keeps "XABY"; any other code must equal the attribute code ignoring case.
				if (attributeSearch.getCode().startsWith("%") && attributeSearch.getCode().endsWith("%")) {
					String attributeSearchCode = attributeSearch.getCode().substring(1,
							attributeSearch.getCode().length() - 1);
					if (!StringUtils.containsIgnoreCase(attribute.getCode(), attributeSearchCode)) {
						iterator.remove();
						continue outerloop;
					}
				} else {
					if (!attribute.getCode().equalsIgnoreCase(attributeSearch.getCode())) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// The description is matched as a case-insensitive contains, with no percent-sign
			// handling.
			if (StringUtils.isNotEmpty(attributeSearch.getDescription())
					&& !StringUtils.containsIgnoreCase(attribute.getDescription(), attributeSearch.getDescription())) {
				iterator.remove();
				continue outerloop;
			}
			// "Tutti" switches the exact filter off and lets the range in the else branch apply
			// instead.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute1())
					&& !attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(0);
				// For a Vero_Falso slot, "Si" or "true" keeps only values equal to "true", and
				// "No" or "false" keeps only "false"; any other search value keeps every
				// attribute. Other slot types need an exact match ignoring case.
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute1().equals("true"))
							&& !"true".equals(attribute.getAttribute1())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute1().equals("false"))
							&& !"false".equals(attribute.getAttribute1())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute1().equalsIgnoreCase(attribute.getAttribute1())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				// The range compares text, ignoring case and inclusive at both ends, so From "B"
				// and To "D" keep "C" and "d" but drop "E"; numbers compare as text, so "10" falls
				// before "9". An attribute with no value is dropped whenever a bound is set.
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute1From())) {
					int comparison = attribute.getAttribute1() == null ? -1 : attribute.getAttribute1()
							.compareToIgnoreCase(attributeSearch.getAttribute1From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute1To())) {
					int comparison = attribute.getAttribute1() == null ? -1 : attributeSearch.getAttribute1To()
							.compareToIgnoreCase(attribute.getAttribute1());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute2, with its definition taken from index 1 of the type's
			// attribute list.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute2())
					&& !attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(1);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute2().equals("true"))
							&& !"true".equals(attribute.getAttribute2())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute2().equals("false"))
							&& !"false".equals(attribute.getAttribute2())) {
						iterator.remove();
						continue outerloop;
					}
				} else if (!attributeSearch.getAttribute2().equalsIgnoreCase(attribute.getAttribute2())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute2From())) {
					int comparison = attribute.getAttribute2() == null ? -1 : attribute.getAttribute2()
							.compareToIgnoreCase(attributeSearch.getAttribute2From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute2To())) {
					int comparison = attribute.getAttribute2() == null ? -1 : attributeSearch.getAttribute2To()
							.compareToIgnoreCase(attribute.getAttribute2());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute3, using the definition at index 2.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute3())
					&& !attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(2);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute3().equals("true"))
							&& !"true".equals(attribute.getAttribute3())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute3().equals("false"))
							&& !"false".equals(attribute.getAttribute3())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute3().equalsIgnoreCase(attribute.getAttribute3())) {
					iterator.remove();
					continue outerloop;
				}
			} else {

				if (StringUtils.isNotEmpty(attributeSearch.getAttribute3From())) {
					int comparison = attribute.getAttribute3() == null ? -1 : attribute.getAttribute3()
							.compareToIgnoreCase(attributeSearch.getAttribute3From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute3To())) {
					int comparison = attribute.getAttribute3() == null ? -1 : attributeSearch.getAttribute3To()
							.compareToIgnoreCase(attribute.getAttribute3());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute4, using the definition at index 3.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute4())
					&& !attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(3);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute4().equals("true"))
							&& !"true".equals(attribute.getAttribute4())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute4().equals("false"))
							&& !"false".equals(attribute.getAttribute4())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute4().equalsIgnoreCase(attribute.getAttribute4())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute4From())) {
					int comparison = attribute.getAttribute4() == null ? -1 : attribute.getAttribute4()
							.compareToIgnoreCase(attributeSearch.getAttribute4From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute4To())) {
					int comparison = attribute.getAttribute4() == null ? -1 : attributeSearch.getAttribute4To()
							.compareToIgnoreCase(attribute.getAttribute4());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute5, using the definition at index 4.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute5())
					&& !attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(4);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute5().equals("true"))
							&& !"true".equals(attribute.getAttribute5())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute5().equals("false"))
							&& !"false".equals(attribute.getAttribute5())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute5().equalsIgnoreCase(attribute.getAttribute5())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute5From())) {
					int comparison = attribute.getAttribute5() == null ? -1 : attribute.getAttribute5()
							.compareToIgnoreCase(attributeSearch.getAttribute5From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute5To())) {
					int comparison = attribute.getAttribute5() == null ? -1 : attributeSearch.getAttribute5To()
							.compareToIgnoreCase(attribute.getAttribute5());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute6, using the definition at index 5.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute6())
					&& !attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(5);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute6().equals("true"))
							&& !"true".equals(attribute.getAttribute6())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute6().equals("false"))
							&& !"false".equals(attribute.getAttribute6())) {
						iterator.remove();
						continue outerloop;
					}
				} else if (!attributeSearch.getAttribute6().equalsIgnoreCase(attribute.getAttribute6())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute6From())) {
					int comparison = attribute.getAttribute6() == null ? -1 : attribute.getAttribute6()
							.compareToIgnoreCase(attributeSearch.getAttribute6From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute6To())) {
					int comparison = attribute.getAttribute6() == null ? -1 : attributeSearch.getAttribute6To()
							.compareToIgnoreCase(attribute.getAttribute6());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute7, using the definition at index 6.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute7())
					&& !attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(6);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute7().equals("true"))
							&& !"true".equals(attribute.getAttribute7())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute7().equals("false"))
							&& !"false".equals(attribute.getAttribute7())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute7().equalsIgnoreCase(attribute.getAttribute7())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute7From())) {
					int comparison = attribute.getAttribute7() == null ? -1 : attribute.getAttribute7()
							.compareToIgnoreCase(attributeSearch.getAttribute7From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute7To())) {
					int comparison = attribute.getAttribute7() == null ? -1 : attributeSearch.getAttribute7To()
							.compareToIgnoreCase(attribute.getAttribute7());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute8, using the definition at index 7.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute8())
					&& !attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(7);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute8().equals("true"))
							&& !"true".equals(attribute.getAttribute8())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute8().equals("false"))
							&& !"false".equals(attribute.getAttribute8())) {
						iterator.remove();
						continue outerloop;
					}
				} else if (!attributeSearch.getAttribute8().equalsIgnoreCase(attribute.getAttribute8())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute8From())) {
					int comparison = attribute.getAttribute8() == null ? -1 : attribute.getAttribute8()
							.compareToIgnoreCase(attributeSearch.getAttribute8From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute8To())) {
					int comparison = attribute.getAttribute8() == null ? -1 : attributeSearch.getAttribute8To()
							.compareToIgnoreCase(attribute.getAttribute8());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute9, using the definition at index 8.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute9())
					&& !attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(8);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute9().equals("true"))
							&& !"true".equals(attribute.getAttribute9())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute9().equals("false"))
							&& !"false".equals(attribute.getAttribute9())) {
						iterator.remove();
						continue outerloop;
					}

				} else if (!attributeSearch.getAttribute9().equalsIgnoreCase(attribute.getAttribute9())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute9From())) {
					int comparison = attribute.getAttribute9() == null ? -1 : attribute.getAttribute9()
							.compareToIgnoreCase(attributeSearch.getAttribute9From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute9To())) {
					int comparison = attribute.getAttribute9() == null ? -1 : attributeSearch.getAttribute9To()
							.compareToIgnoreCase(attribute.getAttribute9());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}
			// Same rules for attribute10, using the definition at index 9.
			if (StringUtils.isNotEmpty(attributeSearch.getAttribute10())
					&& !attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
				AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(9);
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					if ((attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.Si.name())
							|| attributeSearch.getAttribute10().equals("true"))
							&& !"true".equals(attribute.getAttribute10())) {
						iterator.remove();
						continue outerloop;
					} else if ((attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.No.name())
							|| attributeSearch.getAttribute10().equals("false"))
							&& !"false".equals(attribute.getAttribute10())) {
						iterator.remove();
						continue outerloop;
					}
				} else if (!attributeSearch.getAttribute10().equalsIgnoreCase(attribute.getAttribute10())) {
					iterator.remove();
					continue outerloop;
				}
			} else {
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute10From())) {
					int comparison = attribute.getAttribute10() == null ? -1 : attribute.getAttribute10()
							.compareToIgnoreCase(attributeSearch.getAttribute10From());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
				if (StringUtils.isNotEmpty(attributeSearch.getAttribute10To())) {
					int comparison = attribute.getAttribute10() == null ? -1 : attributeSearch.getAttribute10To()
							.compareToIgnoreCase(attribute.getAttribute10());
					if (comparison < 0) {
						iterator.remove();
						continue outerloop;
					}
				}
			}

			// A delete-user criterion needs an exact, case-sensitive match and drops attributes
			// that were never deleted.
			if (StringUtils.isNotEmpty(attributeSearch.getDeleteUser()) && (StringUtils.isEmpty(attribute.getDeleteUser()) || !attribute.getDeleteUser().equals(attributeSearch.getDeleteUser()))){
				iterator.remove();
				continue outerloop;
			}
			// The delete-date range is inclusive at both ends, since only dates strictly before
			// From or after To are dropped; attributes without a delete date are dropped whenever
			// either bound is set.
			if (attributeSearch.getDeleteDateFrom() != null && (attribute.getDeleteDate() == null || attribute.getDeleteDate().before(attributeSearch.getDeleteDateFrom()))){
				iterator.remove();
				continue outerloop;
			}
			if (attributeSearch.getDeleteDateTo()!=null && (attribute.getDeleteDate() == null || attribute.getDeleteDate().after(attributeSearch.getDeleteDateTo()))){
				iterator.remove();
				continue outerloop;
			}
			// Update dates follow the same inclusive-range rule, and attributes with no update
			// date are dropped when a bound is set.
			if (attributeSearch.getUpdateDateFrom() != null && (attribute.getUpdateDate() == null || attribute.getUpdateDate().before(attributeSearch.getUpdateDateFrom()))){
				iterator.remove();
				continue outerloop;
			}				
			if (attributeSearch.getUpdateDateTo()!=null && (attribute.getUpdateDate() == null || attribute.getUpdateDate().after(attributeSearch.getUpdateDateTo()))){
				iterator.remove();
				continue outerloop;
			}	
		}
		return filterList;
	}

	/**
	 * Pages are numbered from 1: page 2 with 10 rows per page covers indexes 10 to 19, and a list
	 * of 15 yields indexes 10 to 14. A page of zero or less returns the whole list, and a page
	 * past the end returns an empty one; the result is a new list in every case.
	 */
	private List<Attribute> getPagedList(List<Attribute> list, AttributeSearch attributeSearch) {
		List<Attribute> pagedList = new ArrayList<Attribute>();
		if (attributeSearch.getPage() > 0) {
			int lastRecord = attributeSearch.getPage() * attributeSearch.getRowPerPage() - 1;
			int firstRecord = (attributeSearch.getPage() - 1) * attributeSearch.getRowPerPage();
			int listLastElementPosition = list.size() - 1;
			for (int i = firstRecord; i <= lastRecord; i++) {
				if (listLastElementPosition >= i) {
					pagedList.add(list.get(i));
				}
			}
		} else {
			pagedList.addAll(list);
		}
		return pagedList;
	}

	/**
	 * Sorts the list in place by code. When codeIntValue is set, each pair of codes is compared as
	 * integers; if either code of a pair does not parse, that pair falls back to plain string
	 * order after a warning.
	 */
	private List<Attribute> getOrderedList(List<Attribute> list, AttributeSearch attributeSearch,
			final boolean codeIntValue) {
		Collections.sort(list, new Comparator<Attribute>() {
			public int compare(Attribute o1, Attribute o2) {
				String code1 = o1.getCode();
				String code2 = o2.getCode();
				if (codeIntValue) {
					try {
						Integer int1 = Integer.parseInt(code1);
						Integer int2 = Integer.parseInt(code2);
						return int1.compareTo(int2);
					} catch (NumberFormatException e) {
						// chi ha definito il tipo commette un errore nel
						// database

						log.warn("Attribute " + o1 + " or attribute " + o2 + " has value code1=" + code1 + " code2="
								+ code2 + " not numeric on database as expected. Please set it to a numeric value");
					}
				}
				return code1.compareTo(code2);
			}
		});
		return list;
	}

	/**
	 * Sorts in place by ordinamento, ascending, with attributes lacking a value placed before all
	 * others; Collections.sort is stable, so equal values keep their previous relative order.
	 */
	private List<Attribute> getOrderedListByOrdinamento(List<Attribute> filteredPagedList) {
		Collections.sort(filteredPagedList, new Comparator<Attribute>() {
			public int compare(Attribute o1, Attribute o2) {
				Integer ord1 = o1.getOrdinamento();
				Integer ord2 = o2.getOrdinamento();
				if (ord1 != null && ord2 != null) {
					return ord1.compareTo(ord2);
				} else if (ord1 == null) {
					return ord2 == null ? 0 : -1;
				} else {
					return 1;
				}
			}
		});
		return filteredPagedList;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
