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
import it.norvitra.framework.core.utils.SysAttributeUtils;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.lib.exception.SystemException;

import java.util.ArrayList;
import java.util.Collection;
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

/**
 * Gestione centralizzata della cache delle Attribute.
 * Nella cache le strutture dati sono create per avere un ricerca efficace.
 */
public class SysAttributeCacheHandler_V2 {

    private static Log log = LogFactory.getLog(SysAttributeCacheHandler_V2.class);

    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    /**
     * Mappa delle attributeType, chiave: type
     */
    private Map<String, AttributeType> attributeTypeMap = new HashMap<String, AttributeType>();

    /**
     * Mappa delle Attribute per ogni coppia lingua/organizzazione.
     * <code>Map&lt;key1 languageOrganizationKey, Map&lt;key2 type, Map&lt;key3 code, Attribute&gt;&gt;&gt;</code>
     */
    private Map<String, Map<String, Map<String, Attribute>>> attributeByLangOrgMap = new HashMap<String, Map<String, Map<String, Attribute>>>();

    /**
     * Reset della cache delle Attribute.
     */
    public synchronized void reset() {
        // New instances replace the maps rather than clearing them, so maps obtained earlier
        // through the getters keep their old content.
        attributeTypeMap = new HashMap<String, AttributeType>();
        attributeByLangOrgMap = new HashMap<String, Map<String, Map<String, Attribute>>>();
    }


    /**
     * Reset della cache delle Attribute solo per un determinato type.
     */
    public synchronized void reset(String type) {

        // The type is removed from the type map and from every language and organization entry.
        // Keys left with no types stay in place.
        attributeTypeMap.remove(type);

        for (Map<String, Map<String, Attribute>> attributeByTypeMap : this.attributeByLangOrgMap.values()) {

            attributeByTypeMap.remove(type);
        }
    }

    public synchronized AttributeType getAttributeType(String type) throws DAOFinderException, Exception {

        // Only cacheable types are stored, so non-cacheable types are read from the database on
        // every call.
        if (attributeTypeMap.get(type) != null) {

            return attributeTypeMap.get(type);
        } else {

            try {

                AttributeType attributeTypeByAK = frameworkCoreManager.attributeTypeGetByAK(type);

                // aggiunge l'attributeType alla mappa se cacheable
                if (attributeTypeByAK.isCachebleYN()) {
                    attributeTypeMap.put(type, attributeTypeByAK);
                }

                return attributeTypeByAK;

            } catch (DAOFinderException e) { // non trovato  DAOFinderException

                // The new exception carries only the type in its message; the original cause is
                // not chained.
                throw new DAOFinderException("AttributeType with type: " + type + " not found.");
            }
        }
    }

    /**
     * Ottiene la lista di attributi presenti in cache nelle diverse strutture dati.
     * @param attributeSearch
     * @param attributeType
     * @param userContext
     * @return List<Attribute> lista ordinata ed eventualmente filtrata di attributi
     */
    private synchronized List<Attribute> getAttributeListFromCache(AttributeSearch attributeSearch, AttributeType attributeType, UserContext userContext) {


        // Se l'attributo non e' cacheabile effettua la query sul database
        if (!attributeType.isCachebleYN()) {

            // cerca lista Attribute
            return executeQueryOnDatabase(attributeSearch, attributeType);
        }

        // Ottiene la lista completa di Attribute per il tipo
        List<Attribute> completeList = new ArrayList<Attribute>();

        // Creo un attributeSearch completo in modo da ottenere la lista completa per il tipo
        AttributeSearch sComplete = new AttributeSearch();
        // Only type, language and organization are copied. Code, description and attribute filters
        // stay on the caller's search and are applied in memory.
        sComplete.setType(attributeSearch.getType());
        sComplete.setLanguage(attributeSearch.getLanguage());
        sComplete.setOrganization(attributeSearch.getOrganization());
        // Page -1 turns paging off, so the cached copy is always the full, unfiltered list for the
        // type. The caller's filters, order and paging are applied afterwards in memory.
        sComplete.setPage(-1);

        // The key is built from the requested language and organization before any database
        // fallback. When executeQueryOnDatabase falls back to the default language or
        // organization, the default rows are cached under the requested key and are served from
        // there until a reset.
        String languageOrganizationKey = composeLanguageOrganizationKey(sComplete.getLanguage(), sComplete.getOrganization());

        // ottiene la lista dei type della linguaOrganization  
        Map<String, Map<String, Attribute>> attributeByTypeMap = attributeByLangOrgMap.get(languageOrganizationKey);

        if (attributeByTypeMap != null) {

            // ottiene la lista di attributes di un determinato tipo
            Map<String, Attribute> attributeMap = attributeByTypeMap.get(sComplete.getType());

            if (attributeMap != null) {

                // The values are copied into a new list, so later filtering and sorting never
                // touch the cached map.
                Collection<Attribute> attributes = attributeMap.values();
                completeList.addAll(attributes);
            }
        }

        // Nel caso in cui la lista piena non e' presente, recupera dal DB la lista completa di Attribute
        // e poi la decompone nelle strutture dati per la cache
        if (completeList == null || completeList.size() == 0) {

            // esegue la query con l'AttributeSearch sComplete
            completeList = executeQueryOnDatabase(sComplete, attributeType);

            // decompone la completeList nelle strutture dati per la cache
            populateNestedMaps(completeList, sComplete.getType(), languageOrganizationKey);

        }

        // This sets the order on the caller's search object. After the call getOrder() is 0 for
        // ordinabile types and 1 otherwise, whatever the caller passed.
        if (attributeType.isOrdinabileYN()) {

            // Nel caso in cui ordinabileYN sia true,
            // imposto l'order della ricerca in modo da ordinare la lista
            // secondo ordinamento (order = 0).
            attributeSearch.setOrder(0);
        } else {

            // Imposto l'order della ricerca in modo da ordinare la lista
            // secondo code.
            attributeSearch.setOrder(1);
        }

        // codeIntValue e' true se esiste un attributo con il codice "AT_CODE" e
        // il suo tipo e' "Intero"
        boolean codeIntValue = false;

        // Codes sort numerically only when a definition with code AT_CODE has tipo Intero. The
        // first such match ends the scan.
        for (AttributeTypeAttribute ata : attributeType.getAttributeTypeAttributes()) {
            if (ata.getCode().equals("AT_CODE") && ata.getTipo().equals(AttributeTypeEnumTipo.Intero.name())) {

                // Trovato.. attributo esistente con il codice AT_CODE di tipo intero
                codeIntValue = true;
                break;
            }
        }

        // filterListBySearch removes elements through the iterator. It therefore works on a copy,
        // and completeList stays intact.
        List<Attribute> filteredPagedList = new ArrayList<Attribute>();
        filteredPagedList.addAll(completeList);

        // filtro la lista secondo i campi del attributeSearch
        filteredPagedList = filterListBySearch(filteredPagedList, attributeSearch, attributeType);

        // se non ordinabile
        // ordinamento lista secondo il Code, numerico se "AT_CODE" e' di tipo intero
        if (attributeSearch.getOrder() != 0) {

            // La lista viene ordinata secondo il code
            filteredPagedList = getOrderedList(filteredPagedList, attributeSearch, codeIntValue);
        } else {

            // La lista viene ordinata secondo il campo ordinamento
            filteredPagedList = getOrderedListByOrdinamento(filteredPagedList);
        }

        // ottiene la pagedList in base a paging 
        filteredPagedList = getPagedList(filteredPagedList, attributeSearch);

        return filteredPagedList;
    }

    /**
     * Esegue la ricerca delle Attribute sul database.
     * Se non viene trovato nulla ripete la ricerca con la lingua di default
     * e l'organizzazione di default, quando previste dall'attributeType.
     * @param attributeSearch
     * @param attributeType
     * @return lista di Attribute prese dal database
     */
    private List<Attribute> executeQueryOnDatabase(AttributeSearch attributeSearch, AttributeType attributeType) {

        // Fallback order: first the requested language and organization, then the default language
        // with the requested organization, then the default organization with the requested
        // language, and last the default organization with the default language. Each step runs
        // only while the list is still empty, and only when the type is multilingua or
        // multisocieta as each step requires. Any manager exception becomes a
        // FrameworkRuntimeException.
        List<Attribute> attributeList;

        try {

            attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
        } catch (Exception e) {
            throw new FrameworkRuntimeException("Error on search attributes", e);
        }

        // The list returned by attributeGetList must not be null, since isEmpty is called on it
        // directly.
        if (attributeList.isEmpty()) {

            String language = attributeSearch.getLanguage();

            if (attributeType.isMultilinguaYN()
                    && attributeSearch.getLanguage() != null
                    && !attributeSearch.getLanguage().equals(attributeType.getLinguaDefault())) {

                attributeSearch.setLanguage(attributeType.getLinguaDefault());

                try {

                    attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
                } catch (Exception e) {
                    throw new FrameworkRuntimeException("Error on search attributes", e);
                }
            }

            // The language is put back so the organization fallback below tries the requested
            // language first. The organization set by the second retry and the language set by the
            // last one stay on the search object, which on the non-cacheable path is the caller's.
            attributeSearch.setLanguage(language);
        }

        if (attributeList.isEmpty()) {

            // Se non trova l'attributo setta come Organizzazione quella di Default,
            // l'attributo se non esiste viene letto di default.
            if (attributeType.isMultisocietaYN()
                    && attributeSearch.getOrganization() != null
                    && !attributeSearch.getOrganization().equals(Organization.DEFAULT.getCode())) {

                // Setta l'organizzazione di default
                attributeSearch.setOrganization(Organization.DEFAULT.getCode());

                try {

                    attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
                } catch (Exception e) {
                    throw new FrameworkRuntimeException("Error on search attributes", e);
                }
            }
        }

        if (attributeList.isEmpty()) {

            if (attributeType.isMultilinguaYN()
                    && attributeSearch.getLanguage() != null
                    && !attributeSearch.getLanguage().equals(attributeType.getLinguaDefault())) {

                attributeSearch.setLanguage(attributeType.getLinguaDefault());

                try {

                    attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
                } catch (Exception e) {
                    throw new FrameworkRuntimeException("Error on search attributes", e);
                }
            }
        }

        return attributeList;
    }

    /**
     * Ottiene la lista di Attribute ordinata e filtrata in base ai parametri passati.
     * Usa un 'page' pari a -1 in modo da avere la lista completa da filtrare.
     * @param type
     * @param organization
     * @param language
     * @param attributeType
     * @param userContext
     * @return lista di Attribute nella cache
     */
    public List<Attribute> getAttributeList(String type, Organization organization, Language language, AttributeType attributeType, UserContext userContext) {

        // Creo un nuovo attributeSearch per estrarre la lista completa per il tipo
        AttributeSearch attributeSearch = new AttributeSearch();
        // Page -1 and a null activeFlag return the whole list for the type, inactive rows
        // included, sorted by ordinamento or by code.
        attributeSearch.setPage(-1);
        attributeSearch.setType(type);
        attributeSearch.setActiveFlag(null);

        // Setto il language sull'attributeSearch
        SysAttributeUtils.setLanguageOnAttributeSearch(language, attributeType, attributeSearch);

        // setto il code dell'organization sull'attributeSearch.
        SysAttributeUtils.setOrganizationOnAttributeSearch(organization, attributeType, attributeSearch);

        return getAttributeListFromCache(attributeSearch, attributeType, userContext);
    }

    /**
     * Ottiene la lista di Attribute ordinata e filtrata in base ai parametri passati.
     * @param attributeSearch
     * @param attributeType
     * @param userContext
     * @return lista di Attribute nella cache
     */
    public List<Attribute> getAttributeList(AttributeSearch attributeSearch, AttributeType attributeType, UserContext userContext) throws ValidationException, FrameworkRuntimeException {

        return getAttributeListFromCache(attributeSearch, attributeType, userContext);
    }


    /**
     * Ottiene la lista di Attribute filtrata in base ai parametri passati.
     * @param attributeSearch
     * @param attributeType
     * @param userContext
     * @return long numero di elementi nella cache
     */
    public long getCountAttributeList(AttributeSearch attributeSearch, AttributeType attributeType, UserContext userContext) throws ValidationException, FrameworkRuntimeException {

        // Salva il page per riassegnarlo
        int page = attributeSearch.getPage();
        // Setta il page negativo in modo da filtrare tutti gli elementi
        attributeSearch.setPage(-1);

        // The page is forced to -1 so the count covers all filtered rows. It is put back only if
        // the call returns normally, and the call also sets the search order.
        List<Attribute> listFromCache = getAttributeListFromCache(attributeSearch, attributeType, userContext);

        // riassegna il page originale
        attributeSearch.setPage(page);

        // restituisce il numero di elementi filtrati
        return (long) listFromCache.size();
    }


    /**
     * Ottiene l'attribute.
     * @param type
     * @param language
     * @param organization
     * @param code
     * @param userContext
     * @param attributeType
     * @return l'attributo
     * @throws DAOFinderException
     */
    public synchronized Attribute getAttribute(String type, Language language, Organization organization, String code, UserContext userContext, AttributeType attributeType) throws DAOFinderException {

        // Non-cacheable attributes are never stored. Up to four direct lookups run: as requested,
        // then with the default language, then with the default organization, then with both
        // defaults. A not-found result is swallowed until all applicable lookups have failed.
        if (!attributeType.isCachebleYN()) {

            Attribute attribute = null;
            try {
                attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, organization.getCode(), language.getLanguage());
            } catch (DAOFinderException e) {

            }

            if (attribute == null) {
                if (attributeType.isMultilinguaYN()
                        && language.getLanguage() != null
                        && !language.getLanguage().equals(attributeType.getLinguaDefault())) {

                    try {
                        attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, organization.getCode(), attributeType.getLinguaDefault());
                    } catch (DAOFinderException e) {

                    }
                }
            }

            if (attribute == null) {
                if (attributeType.isMultisocietaYN()
                        && organization != null
                        && !organization.getCode().equals(Organization.DEFAULT.getCode())) {

                    try {

                        attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, Organization.DEFAULT.getCode(), language.getLanguage());
                    } catch (DAOFinderException e) {

                    }
                }
            }

            // The last lookup runs only when the type is both multilingua and multisocieta, and
            // neither the language nor the organization is the default one.
            if (attribute == null) {
                if (attributeType.isMultilinguaYN()
                        && attributeType.isMultisocietaYN()
                        && language.getLanguage() != null
                        && !language.getLanguage().equals(attributeType.getLinguaDefault())
                        && organization != null
                        && !organization.getCode().equals(Organization.DEFAULT.getCode())) {

                    try {

                        attribute = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, Organization.DEFAULT.getCode(), attributeType.getLinguaDefault());
                    } catch (DAOFinderException e) {
                        throw new DAOFinderException("Cannot find Attribute not cachable with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + " on database.");
                    }
                }
            }

            if (attribute == null) {
                throw new DAOFinderException("Cannot find Attribute not cachable with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + " on database.");
            }

            return attribute;
        }

        // creo la chiave per la mappa sui linguaggi
        String key = composeLanguageOrganizationKey(language.getLanguage(), organization.getCode());

        // inizializzo le mappe in modo da riutilizzarle 
        // per riempire la mappa inglobante
        Map<String, Map<String, Attribute>> attributeByTypeMap = new HashMap<String, Map<String, Attribute>>();
        Map<String, Attribute> attributeByCodeMap = new HashMap<String, Attribute>();

        // If the key exists but the type does not, the existing type map is reused, so types
        // already cached under this key survive.
        if (attributeByLangOrgMap.get(key) != null) {

            // ricerca l'insieme delle Attribute per la linguaOrganization
            // e ottiene l'insieme di tipi di risultati
            attributeByTypeMap = attributeByLangOrgMap.get(key);

            if (attributeByTypeMap.get(type) != null) {

                // ricerca l'insieme delle Attribute per tipo
                // e ottiene l'insieme di risultati di quel tipo
                attributeByCodeMap = attributeByTypeMap.get(type);

                // A hit returns the cached instance itself, so a caller changing it changes the
                // cache. A missing code is read on its own and added to the cached type map; a
                // DAOFinderException from that read reaches the caller.
                if (attributeByCodeMap.get(code) != null) {

                    return attributeByCodeMap.get(code);
                } else {
                    // Se non trovo il code nella mappa del tipo,
                    // faccio un check sul database.

                    // Eseguo la query al db con il code dell'elemento
                    Attribute att = frameworkCoreManager.attributeGetByTypeCodeOrganizationAndLanguage(type, code, organization.getCode(), language.getLanguage());

                    // aggiungo alla cache l'attribute restituito dalla query
                    attributeByCodeMap.put(code, att);

                    return attributeByCodeMap.get(code);
                }
            }
        }

        // Cerco su db la lista di Attribute per outputtare quello giusto in base al code
        // imposto i campi sull'attribute search
        AttributeSearch attributeSearch = new AttributeSearch();
        // On a miss the whole type is loaded with the requested language and organization only,
        // without the default fallbacks used by the list path. The value returned at the end is
        // null when the code is not among the loaded rows.
        attributeSearch.setType(type);
        attributeSearch.setLanguage(language.getLanguage());
        attributeSearch.setOrganization(organization.getCode());

        List<Attribute> attributeList = new ArrayList<Attribute>();
        try {

            attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);
        } catch (Exception e) {
            throw new SystemException("Error getting a list of Attribute from database: type=" + type + ", language=" + language.getLanguage() + ", organization=" + organization.getCode(), e);
        }

        // A null list is treated as an error, while an empty list is cached as an empty code map.
        if (attributeList == null) {
            throw new SystemException("Error getting a list of Attribute from database: type=" + type + ", language=" + language.getLanguage() + ", organization=" + organization.getCode());
        }

        // riempio la mappa che contiene le attribute con chiave il code
        for (Attribute att : attributeList) {
            // With duplicate codes, the last row wins.
            attributeByCodeMap.put(att.getCode(), att);
        }

        // associo il valore della mappa con chiavi code
        attributeByTypeMap.put(type, attributeByCodeMap);

        // This guards against a null map installed through setAttributeByLangOrgMap.
        if (attributeByLangOrgMap == null) {

            attributeByLangOrgMap = new HashMap<String, Map<String, Map<String, Attribute>>>();
        }

        // Riempie la mappa delle Attribute relativa alla linguaOrganization
        attributeByLangOrgMap.put(key, attributeByTypeMap);

        return attributeByCodeMap.get(code);
    }

    /**
     * Cancella Attribute
     * @param attributeView
     * @param userContext
     * @throws DAOFinderException
     * @throws Exception
     */
    public void deleteAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {
        // The cache is updated only when the type is in attributeTypeMap and the organization is
        // the default one. In every other case the database path below runs.
        String attributeViewLanguage = attributeView.getLanguage().getLanguage();
        String attributeViewOrganization = attributeView.getOrganization().getCode();
        String type = attributeView.getType();
        String code = attributeView.getCode();

        AttributeType attributeType = attributeTypeMap.get(type);

        if (attributeType != null) {
            // Se l'organizzazione e' per Default
            // Cancella tutti gli attributes che hanno il code in tutte le lingue.
            if (!attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                // A non-default language with the default organization deactivates the code under
                // every language of the user context, each paired with the default organization.
                List<String> languages = userContext.getLanguages();

                for (String systemLanguage : languages) {

                    String key = composeLanguageOrganizationKey(systemLanguage, attributeViewOrganization);
                    // getAttribute loads a language that is not cached yet; a language without
                    // the code is skipped.
                    if (getAttribute(type, new Language(systemLanguage), Organization.DEFAULT, code, userContext, attributeType) != null) {
                        searchIntoNestedMapsToDeleteAnAttribute(type, code, key, userContext);
                    }
                }
                return;
            }

            // Se language e organization sono per il Default
            // disattiva l'attribute per la lingua e l'organizzazione di default
            if (attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                // The default language with the default organization touches only that single key.
                String key = composeLanguageOrganizationKey(Language.DEFAULT.getLanguage(), attributeViewOrganization);

                if (getAttribute(type, Language.DEFAULT, Organization.DEFAULT, code, userContext, attributeType) != null) {
                    searchIntoNestedMapsToDeleteAnAttribute(type, code, key, userContext);
                }
                return;
            }

            // Se il codice dell'Organization e' per Default e ha specificato la Language
            // Ottiene le due liste di language e organization nell'userContext
            // e cancella l'Attribute in tutte le combinazioni
            // di lingua e organizzazione.
            if (!attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                List<String> allCombinationList = combinateLanguageAndOrganization(userContext.getLanguages(), userContext.getOrganizations());

                for (String key : allCombinationList) {

                    searchIntoNestedMapsToDeleteAnAttribute(type, code, key, userContext);
                }
                return;
            }

            // Se language e organization sono per il Default
            // cancella l'Attribute per la lingua di Default
            // in tutte le organizzazioni dell'userContext.
            if (attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                List<String> organizations = userContext.getOrganizations();

                for (String systemOrganization : organizations) {

                    String key = composeLanguageOrganizationKey(Language.DEFAULT.getLanguage(), systemOrganization);
                    searchIntoNestedMapsToDeleteAnAttribute(type, code, key, userContext);
                }
                return;
            }
        }

        // Cancella su DB anche se non reperibile in cache
        AttributeType attributeTypeByAK = getAttributeType(attributeView.getType());

        // The search sets only type and code. Every returned row whose code is exactly equal,
        // case-sensitively, is logically deleted. Any exception, including one from the deletion,
        // is wrapped in a SystemException.
        AttributeSearch attributeSearch = new AttributeSearch();
        attributeSearch.setType(attributeView.getType());
        attributeSearch.setCode(attributeView.getCode());

        List<Attribute> attributeList = new ArrayList<Attribute>();
        try {
            attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeTypeByAK);

            for (Attribute attribute : attributeList) {

                if (attribute.getCode().equals(attributeView.getCode())) {

                    // cancellazione
                    attribute = logicalDeletionOnDatabase(attribute, userContext);
                }
            }
        } catch (Exception e) {
            throw new SystemException("Error getting a list of attribute from DB by attributeType: " + attributeTypeByAK, e);
        }
    }

    /**
     * Abilita Attribute
     * @param attributeView
     * @param userContext
     * @throws DAOFinderException
     * @throws Exception
     */
    public void restoreAttribute(AttributeView attributeView, UserContext userContext) throws DAOFinderException, Exception {
        String attributeViewLanguage = attributeView.getLanguage().getLanguage();
        String attributeViewOrganization = attributeView.getOrganization().getCode();
        String type = attributeView.getType();
        String code = attributeView.getCode();

        // The branch rules are the same as in deleteAttribute, but attributes are restored instead
        // of deactivated.
        AttributeType attributeType = attributeTypeMap.get(type);

        if (attributeType != null) {

            if (!attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                List<String> languages = userContext.getLanguages();

                for (String systemLanguage : languages) {

                    String key = composeLanguageOrganizationKey(systemLanguage, attributeViewOrganization);
                    // getAttribute loads a language that is not cached yet; a language without
                    // the code is skipped.
                    if (getAttribute(type, new Language(systemLanguage), Organization.DEFAULT, code, userContext, attributeType) != null) {
                        searchIntoNestedMapsToEnableAnAttribute(type, code, key, userContext);
                    }
                }
                return;
            }

            if (attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                String key = composeLanguageOrganizationKey(Language.DEFAULT.getLanguage(), attributeViewOrganization);

                if (getAttribute(type, Language.DEFAULT, Organization.DEFAULT, code, userContext, attributeType) != null) {
                    searchIntoNestedMapsToEnableAnAttribute(type, code, key, userContext);
                }
                return;
            }

            if (!attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                List<String> allCombinationList = combinateLanguageAndOrganization(userContext.getLanguages(), userContext.getOrganizations());

                for (String key : allCombinationList) {

                    searchIntoNestedMapsToEnableAnAttribute(type, code, key, userContext);
                }
                return;
            }

            if (attributeViewLanguage.equals(Language.DEFAULT.getLanguage()) && attributeViewOrganization.equals(Organization.DEFAULT.getCode())) {
                List<String> organizations = userContext.getOrganizations();

                for (String systemOrganization : organizations) {

                    String key = composeLanguageOrganizationKey(Language.DEFAULT.getLanguage(), systemOrganization);
                    searchIntoNestedMapsToEnableAnAttribute(type, code, key, userContext);
                }
                return;
            }
        }

        // Ripristina su DB anche se non reperibile in cache
        AttributeType attributeTypeByAK = getAttributeType(attributeView.getType());

        AttributeSearch attributeSearch = new AttributeSearch();
        attributeSearch.setType(attributeView.getType());
        attributeSearch.setCode(attributeView.getCode());

        List<Attribute> attributeList = new ArrayList<Attribute>();
        try {

            attributeList = frameworkCoreManager.attributeGetList(attributeSearch, attributeTypeByAK);

            // Every returned row is restored, without the code-equality check used by
            // deleteAttribute.
            for (Attribute attribute : attributeList) {

                // ripristino
                frameworkCoreManager.attributeRestoreByAK(attribute, userContext);
            }

        } catch (Exception e) {
            throw new SystemException("Error getting a list of attribute from DB by attributeType: " + attributeTypeByAK, e);
        }
    }

    /**
     * Aggiunge l'attributeType alla cache, con chiave il suo tipo.
     * @param attributeType
     */
    public void addAttributeTypeInCache(AttributeType attributeType) {

        // The entry is keyed by getTipo(), while getAttributeType looks up by its type argument,
        // so the two strings must match for the entry to be found. It is added whatever the
        // cacheable flag says.
        attributeTypeMap.put(attributeType.getTipo(), attributeType);
    }

    /**
     * Filtra la listsa con gli attributi secondo i parametri dell'attributeSearch.
     * @param List<Attribute>   la lista totale di Attribute
     * @param AttributeSearch   contiene le specifiche per filtrare la lista
     * @return List<Attribute>  la lista filtrata
     */
    private List<Attribute> filterListBySearch(List<Attribute> filterList, AttributeSearch attributeSearch, AttributeType attributeType) {

        Iterator<Attribute> iterator = filterList.iterator();
        while (iterator.hasNext()) {

            Attribute attribute = iterator.next();

            // Filtra in base alle active
            if (attributeSearch.getActiveFlag() != null && attributeSearch.getActiveFlag() == true && attribute.isActiveFlag() != true) {
                iterator.remove();
                continue;
            }

            if (StringUtils.isNotEmpty(attributeSearch.getCode())) {

                // Confronto il code
                if (attributeSearch.getCode().startsWith("%") && attributeSearch.getCode().endsWith("%")) {
                    String attributeSearchCode = attributeSearch.getCode().substring(1, attributeSearch.getCode().length() - 1);
                    if (!StringUtils.containsIgnoreCase(attribute.getCode(), attributeSearchCode)) {
                        iterator.remove();
                        continue;
                    }
                } else if (!attribute.getCode().equalsIgnoreCase(attributeSearch.getCode())) {
                    iterator.remove();
                    continue;
                }
            }

            // Descrizione
            if (StringUtils.isNotEmpty(attributeSearch.getDescription())) {
                if (!StringUtils.containsIgnoreCase(attribute.getDescription(), attributeSearch.getDescription())) {
                    iterator.remove();
                    continue;
                }
            }

            // -- Attribute1
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute1()) && !attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(0);
                // For Vero_Falso definitions, Si or "true" keeps only rows storing "true", and No
                // or "false" keeps only rows storing "false". Any other search value keeps every
                // row.
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute1().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute1())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute1().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute1().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute1())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute1().equalsIgnoreCase(attribute.getAttribute1())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                // Range bounds are inclusive and case-insensitive. From "B" To "D" keeps "b", "C"
                // and "d" but drops "Da", which sorts after "D".
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute1From())) {
                    int comparison = attribute.getAttribute1().compareToIgnoreCase(attributeSearch.getAttribute1From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute1To())) {
                    int comparison = attributeSearch.getAttribute1To().compareToIgnoreCase(attribute.getAttribute1());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute2
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute2()) && !attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(1);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute2().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute2())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute2().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute2().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute2())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute2().equalsIgnoreCase(attribute.getAttribute2())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute2From())) {
                    int comparison = attribute.getAttribute2().compareToIgnoreCase(attributeSearch.getAttribute2From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute2To())) {
                    int comparison = attributeSearch.getAttribute2To().compareToIgnoreCase(attribute.getAttribute2());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute3
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute3()) && !attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(2);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute3().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute3())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute3().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute3().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute3())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute3().equalsIgnoreCase(attribute.getAttribute3())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute3From())) {
                    int comparison = attribute.getAttribute3().compareToIgnoreCase(attributeSearch.getAttribute3From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute3To())) {
                    int comparison = attributeSearch.getAttribute3To().compareToIgnoreCase(attribute.getAttribute3());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute4
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute4()) && !attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(3);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute4().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute4())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute4().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute4().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute4())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute4().equalsIgnoreCase(attribute.getAttribute4())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute4From())) {
                    int comparison = attribute.getAttribute4().compareToIgnoreCase(attributeSearch.getAttribute4From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute4To())) {
                    int comparison = attributeSearch.getAttribute4To().compareToIgnoreCase(attribute.getAttribute4());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute5
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute5()) && !attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(4);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute5().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute5())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute5().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute5().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute5())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute5().equalsIgnoreCase(attribute.getAttribute5())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute5From())) {
                    int comparison = attribute.getAttribute5().compareToIgnoreCase(attributeSearch.getAttribute5From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute5To())) {
                    int comparison = attributeSearch.getAttribute5To().compareToIgnoreCase(attribute.getAttribute5());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute6
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute6()) && !attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(5);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute6().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute6())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute6().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute6().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute6())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute6().equalsIgnoreCase(attribute.getAttribute6())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute6From())) {
                    int comparison = attribute.getAttribute6().compareToIgnoreCase(attributeSearch.getAttribute6From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute6To())) {
                    int comparison = attributeSearch.getAttribute6To().compareToIgnoreCase(attribute.getAttribute6());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute7
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute7()) && !attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(6);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute7().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute7())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute7().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute7().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute7())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute7().equalsIgnoreCase(attribute.getAttribute7())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute7From())) {
                    int comparison = attribute.getAttribute7().compareToIgnoreCase(attributeSearch.getAttribute7From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute7To())) {
                    int comparison = attributeSearch.getAttribute7To().compareToIgnoreCase(attribute.getAttribute7());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute8
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute8()) && !attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(7);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute8().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute8())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute8().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute8().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute8())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute8().equalsIgnoreCase(attribute.getAttribute8())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute8From())) {
                    int comparison = attribute.getAttribute8().compareToIgnoreCase(attributeSearch.getAttribute8From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute8To())) {
                    int comparison = attributeSearch.getAttribute8To().compareToIgnoreCase(attribute.getAttribute8());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute9
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute9()) && !attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(8);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute9().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute9())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute9().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute9().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute9())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute9().equalsIgnoreCase(attribute.getAttribute9())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute9From())) {
                    int comparison = attribute.getAttribute9().compareToIgnoreCase(attributeSearch.getAttribute9From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute9To())) {
                    int comparison = attributeSearch.getAttribute9To().compareToIgnoreCase(attribute.getAttribute9());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // -- Attribute10
            if (StringUtils.isNotEmpty(attributeSearch.getAttribute10()) && !attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.Tutti.toString())) {
                AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(9);
                if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
                    if ((attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.Si.name()) || attributeSearch.getAttribute10().equals(Boolean.TRUE.toString())) && !Boolean.TRUE.toString().equals(attribute.getAttribute10())) {
                        iterator.remove();
                        continue;
                    }
                    if ((attributeSearch.getAttribute10().equals(AttributeTypeSiNoEnum.No.name()) || attributeSearch.getAttribute10().equals(Boolean.FALSE.toString())) && !Boolean.FALSE.toString().equals(attribute.getAttribute10())) {
                        iterator.remove();
                        continue;
                    }
                } else {
                    if (!attributeSearch.getAttribute10().equalsIgnoreCase(attribute.getAttribute10())) {
                        iterator.remove();
                        continue;
                    }
                }
            } else {
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute10From())) {
                    int comparison = attribute.getAttribute10().compareToIgnoreCase(attributeSearch.getAttribute10From());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
                if (StringUtils.isNotEmpty(attributeSearch.getAttribute10To())) {
                    int comparison = attributeSearch.getAttribute10To().compareToIgnoreCase(attribute.getAttribute10());
                    if (comparison < 0) {
                        iterator.remove();
                        continue;
                    }
                }
            }

            // Filtri su utente e data di cancellazione
            if (StringUtils.isNotEmpty(attributeSearch.getDeleteUser()) && (StringUtils.isEmpty(attribute.getDeleteUser()) || !attribute.getDeleteUser().equals(attributeSearch.getDeleteUser()))) {
                iterator.remove();
                continue;
            }

            // Delete date bounds are inclusive. Once either bound is set, rows with no delete date
            // are dropped.
            if (attributeSearch.getDeleteDateFrom() != null && (attribute.getDeleteDate() == null || attribute.getDeleteDate().before(attributeSearch.getDeleteDateFrom()))) {
                iterator.remove();
                continue;
            }

            if (attributeSearch.getDeleteDateTo() != null && (attribute.getDeleteDate() == null || attribute.getDeleteDate().after(attributeSearch.getDeleteDateTo()))) {
                iterator.remove();
                continue;
            }
        }

        return filterList;
    }

    /**
     * Restituisce la pagina della lista secondo il paging passato.
     * @param List<Attribute>   list
     * @param AttributeSearch   attributeSearch
     * @return List<Attribute>  lista di Attribute
     */
    private List<Attribute> getPagedList(List<Attribute> list, AttributeSearch attributeSearch) {

        List<Attribute> pagedList = new ArrayList<Attribute>();

        // A page of 0 or less, such as the -1 used for full lists and counts, returns every
        // element.
        if (attributeSearch.getPage() > 0) { // controllo il paging

            // Pages are 1-based and both bounds are inclusive. Page 2 with rowPerPage 10 gives
            // indexes 10 to 19. With 15 elements, only indexes 10 to 14 are returned.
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
     * Restituisce la lista ordinata secondo il code.
     * @param List<Attribute>   list
     * @param AttributeSearch   attributeSearch
     * @return List<Attribute>  lista di Attribute
     */
    private List<Attribute> getOrderedList(List<Attribute> list, AttributeSearch attributeSearch, boolean codeIntValue) {

        // The sort runs in place on the filtered copy, never on cached data.
        Collections.sort(list, new Comparator<Attribute>() {

            @Override
            public int compare(Attribute o1, Attribute o2) {

                String code1 = o1.getCode();
                String code2 = o2.getCode();

                // Each pair is compared numerically. If either code is not an integer, a warning
                // is logged and that pair compares as strings. Example: "9" and "10" order as 9,
                // 10 numerically but as "10", "9" as strings.
                if (codeIntValue) {
                    try {
                        Integer int1 = Integer.parseInt(code1);
                        Integer int2 = Integer.parseInt(code2);

                        return int1.compareTo(int2);
                    } catch (NumberFormatException e) {

                        log.warn("Attribute " + o1 + " or attribute " + o2 + " has value code1=" + code1 + " code2=" + code2 + " not numeric on database as expected. Please set it to a numeric value");
                    }
                }

                return code1.compareTo(code2);
            }
        });

        return list;
    }

    /**
     * Restituisce la lista ordinata secondo ordinamento
     * @param List<Attribute>   list
     * @return List<Attribute>  lista di Attribute
     */
    private List<Attribute> getOrderedListByOrdinamento(List<Attribute> filteredPagedList) {

        Collections.sort(filteredPagedList, new Comparator<Attribute>() {

            @Override
            public int compare(Attribute o1, Attribute o2) {

                Integer ord1 = o1.getOrdinamento();
                Integer ord2 = o2.getOrdinamento();

                // Elements without ordinamento go before all numbered ones. Two nulls compare
                // equal, and since Collections.sort is stable they keep their filtered order.
                if (ord1 != null && ord2 != null) {

                    return ord1.compareTo(ord2);
                } else if (ord1 == null && ord2 == null) {
                    return 0;
                } else if (ord1 == null) {
                    return -1;
                }

                return 1;
            }
        });

        return filteredPagedList;

    }

    /**
     * Trasforma la lista di attribute in parametro in una mappa con tre livelli.
     * key1=languageOrganizationKey, key2=type, key3=code.
     * Riempie la mappa attributeByLangOrgMap con la mappa delle Attribute come value della
     * corrispondente key=languageOrganizationKey.
     * @param     List<Attribute>                             Lista di Attribute
     * @param     type                                        Tipo di attribute da convertire nella cache
     * @param     attributeByLangOrgKey                       La diade di valori linguaOrganizzazione per la chiave della mappa che contiene le Attribute
     */
    private void populateNestedMaps(List<Attribute> completeList, String type, String attributeByLangOrgKey) {

        // Later rows with the same code overwrite earlier ones.
        Map<String, Attribute> map = new HashMap<String, Attribute>();
        for (Attribute attribute : completeList) {
            map.put(attribute.getCode(), attribute);
        }

        // controllo se la mappa dei type della linguaOrganization e' presente
        Map<String, Map<String, Attribute>> attributeByTypeMap = attributeByLangOrgMap.get(attributeByLangOrgKey);

        // se non è presente ne crea una
        if (attributeByTypeMap == null)
            attributeByTypeMap = new HashMap<String, Map<String, Attribute>>();

        // Only this type's entry is replaced; other types under the same key are kept.
        attributeByTypeMap.put(type, map);
        attributeByLangOrgMap.put(attributeByLangOrgKey, attributeByTypeMap);

    }

    /**
     * Compone chiave per la chiavi della mappa che contiene le Attribute.
     * @param language
     * @param organization
     * @return
     */
    private String composeLanguageOrganizationKey(String language, String organization) {

        // Example: "it" and "ORG" give "it|ORG". A null part becomes the text "null".
        return language + "|" + organization;
    }

    /**
     * Combina tutte le possibili combinazioni 
     * tra language e organization.  
     * @param languages
     * @param organizations
     * @return
     */
    private List<String> combinateLanguageAndOrganization(List<String> languages, List<String> organizations) {

        List<String> combinationList = new ArrayList<String>();

        // One key is made per language and organization pair, languages outermost. Two languages
        // and three organizations give six keys.
        for (String language : languages) {

            for (String organization : organizations) {

                combinationList.add(composeLanguageOrganizationKey(language, organization));
            }
        }

        return combinationList;
    }


    /**
     * Disattiva l'attibuto a livello logico nel database.
     * @param attribute
     * @return
     */
    private Attribute logicalDeletionOnDatabase(Attribute attribute, UserContext userContext) {

        // The passed instance is changed before the manager call. When it comes from the cache,
        // the cached entry shows the deletion even if the call then throws.
        attribute.setActiveFlag(false);
        attribute.setDeleteDate(new Date(System.currentTimeMillis()));
        attribute.setDeleteUser(userContext.getRealUserDn());

        // lo passo al manager in modo che lo disattivi sul database
        frameworkCoreManager.attributeDelete(attribute, userContext);

        return attribute;
    }


    /**
     * Cerca nelle mappe delle Attribute tramite
     * le seguente chiavi < key | type | code >. Effettua la disattivazione logica
     * dell'attributo sul database e aggiorna lo stato nella cache. 
     * @param type
     * @param code
     * @param key       chiave contenente la diade dei valori linguaggio organizzazione
     * @param userContext
     */
    private void searchIntoNestedMapsToDeleteAnAttribute(String type, String code, String key, UserContext userContext) {

        // ottiene la lista dei type della linguaOrganization  
        Map<String, Map<String, Attribute>> attributeByTypeMap = attributeByLangOrgMap.get(key);

        // ottiene la lista di attributes di un determinato tipo
        Map<String, Attribute> attributeByCodeMap = attributeByTypeMap.get(type);

        // Every level must be cached: the callers load a cacheable type's language through
        // getAttribute first.
        Attribute attribute = attributeByCodeMap.get(code);
        // disattiva l'attribute
        attribute = logicalDeletionOnDatabase(attribute, userContext);

        // rimette in mappa l'attribute modificata 
        attributeByCodeMap.put(code, attribute);
        // The same instances are put back; no map is replaced.
        attributeByTypeMap.put(type, attributeByCodeMap);
        attributeByLangOrgMap.put(key, attributeByTypeMap);
    }


    /**
     * Cerca nelle mappe delle Attribute tramite
     * le seguente chiavi < key | type | code >. Effettua l'abilitazione
     * dell'attributo sul database e aggiorna lo stato nella cache. 
     * @param type
     * @param code
     * @param key       chiave contenente la diade dei valori linguaggio organizzazione
     * @param userContext
     */
    private void searchIntoNestedMapsToEnableAnAttribute(String type, String code, String key, UserContext userContext) {

        // ottiene la lista dei type della linguaOrganization  
        Map<String, Map<String, Attribute>> attributeByTypeMap = attributeByLangOrgMap.get(key);

        // ottiene la lista di attributes di un determinato tipo
        Map<String, Attribute> attributeByCodeMap = attributeByTypeMap.get(type);

        // Every level must be cached: the callers load a cacheable type's language through
        // getAttribute first.
        Attribute attribute = attributeByCodeMap.get(code);
        // riattiva l'attribute
        frameworkCoreManager.attributeRestoreByAK(attribute, userContext);

        // rimette in mappa l'attribute modificata 
        attributeByCodeMap.put(code, attribute);
        attributeByTypeMap.put(type, attributeByCodeMap);
        attributeByLangOrgMap.put(key, attributeByTypeMap);
    }

    // Getters & Setters
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    /**
     * This returns the live map, not a copy, so changes made by callers act directly on the cache.
     */
    public Map<String, AttributeType> getAttributeTypeMap() {
        return attributeTypeMap;
    }

    public void setAttributeTypeMap(Map<String, AttributeType> attributeTypeMap) {
        this.attributeTypeMap = attributeTypeMap;
    }

    /**
     * This returns the live map, not a copy, so changes made by callers act directly on the cache.
     */
    public Map<String, Map<String, Map<String, Attribute>>> getAttributeByLangOrgMap() {
        return attributeByLangOrgMap;
    }

    public void setAttributeByLangOrgMap(Map<String, Map<String, Map<String, Attribute>>> attributeByLangOrgMap) {
        this.attributeByLangOrgMap = attributeByLangOrgMap;
    }

}
