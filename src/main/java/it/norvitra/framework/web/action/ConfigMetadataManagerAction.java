/*
 * Struts action behind the screens that maintain ConfigMetadata definitions and their Config
 * values; request values fill the fields, an action method runs, and it either returns a result
 * name or writes JSON, XML or a file straight to the client. The list methods read
 * configMetadataSearch, fill configMetadataList and group it by fieldset, and they keep
 * applicationAttributeList and sectionAttributeList in step with the codes actually in use; both
 * lists are built from the FR001_ConfigApplicationList and FR002_ConfigSectionList attribute
 * types. The edit methods build configList, the value rows of one metadata, and saveValues
 * attaches, validates and saves those rows and then deletes orphans. The save method applies the
 * same save path to the metadata itself. Cache resets go out as resetCache command events sent
 * over a connection from the framework data source.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.ConfigXmlRootModel;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.utils.ConfigXmlRootModelUtil;
import it.norvitra.framework.core.utils.EventDispatcherUtils;
import it.norvitra.framework.core.utils.SysConfigUtils;
import it.norvitra.framework.core.utils.XmlConfigConverter;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.util.SysConfigGenerateScriptUtil;
import it.norvitra.framework.web.util.SysConfigMetadataExcelUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import javax.xml.bind.JAXBException;
import javax.xml.bind.PropertyException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.util.ServletContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Keeps the search, the lists and the edited metadata in fields between the steps of a request.
 * The servlet context that Struts hands over through setServletContext is used only for the upload
 * check in importFromXml.
 */
public class ConfigMetadataManagerAction extends AbstractFrameworkManagerAction implements Serializable, ServletContextAware {

	private static final long serialVersionUID = -3632465517222823828L;

	/**
	 * One logger is shared by all instances; it records failed attribute lookups and saves, which
	 * this action logs and then skips rather than failing the request.
	 */
	private static Log log = LogFactory.getLog(ConfigMetadataManagerAction.class);

	/**
	 * Main data access for the list, count, save and delete operations, for the dangling
	 * application and section lookups, and for orphan Config removal.
	 */
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Supplies the application and section attribute lists, creates missing attributes, checks
	 * SysAttribute type domains, and names the cache component used in reset events.
	 */
	@Resource(name="sysAttributeHandler")
	private SysAttributeHandler sysAttributeHandler;
	
	/**
	 * Turns an imported ConfigXmlRootModel back into stored metadata and configs for
	 * importFromXml.
	 */
	@Resource(name="configXmlRootModelUtil")
	private ConfigXmlRootModelUtil configXmlRootModelUtil;
	
	
	/**
	 * Writes the script file for the selected metadata, which generateScripts then puts into a
	 * zip.
	 */
	@Resource(name="sysConfigGenerateScriptUtil")
	private SysConfigGenerateScriptUtil sysConfigGenerateScriptUtil;
	
	@Resource(name="frmk_configuration")
	protected Configuration configuration;
	
	/**
	 * Builds the spreadsheet file that createExcel streams to the client.
	 */
	@Resource(name = "sysConfigMetadataExcelUtil")
	protected SysConfigMetadataExcelUtil sysConfigMetadataExcelUtil;

	/**
	 * Filled from the user context by prepareList.
	 */
	@QwScope
	private List<String> languages;

	@QwScope
	private List<String> organizations;

	/**
	 * Both defaults are taken from the Language.DEFAULT and Organization.DEFAULT constants when
	 * the action is built.
	 */
	@QwScope
	private String defaultLanguage = Language.DEFAULT.getLanguage();

	@QwScope
	private String defaultOrganization = Organization.DEFAULT.getCode();

	/**
	 * Rows of the current page; listJson removes the valid rows from it when the search asks only
	 * for invalid ones.
	 */
	@QwScope
	private List<ConfigMetadata> configMetadataList;

	/**
	 * Search state shared by the list, paging, count, delete and select-all methods; the total it
	 * carries is reused until it drops to zero or below, and page -1 is set wherever the whole
	 * result is wanted.
	 */
	@QwScope
	private ConfigMetadataSearch configMetadataSearch;

	/**
	 * When true, list and listJson rebuild the search from scratch, while edit and editValues
	 * start from a new empty metadata.
	 */
	private boolean reset = false;

	private boolean popUp = false;

	@QwScope
	private AttributeTypeSearch attributeTypeSearch;

	/** The file. */
	@QwScope
	private File file;
	
	/** The file file name. */
	@QwScope
	private String fileFileName;
	
	/** The file content type. */
	@QwScope
	private String fileContentType;
	
	/**
	 * Cache type sent by emptyCacheByType; when it is empty, no event is sent.
	 */
	@QwScope
	private String  emptyCacheType;
	
	//edit + create

	@QwScope
	private ConfigMetadata configMetadata;

	/**
	 * Value rows of the metadata being edited. deleteConfig2 leaves null slots here, and both
	 * prepareConfigListBeforeSave and attachConfigObjects skip over them.
	 */
	@QwScope
	private List<Config> configList;
	
	/**
	 * Buffer that holds the rows for multiple-value mode; refreshConfigList and configListTemp
	 * swap it into configList.
	 */
	@QwScope
	private List<Config> configListValues;
	
	/**
	 * Buffer that holds the rows for map mode, handled the same way as configListValues.
	 */
	@QwScope
	private List<Config> configMapValues;
	
	private Config newConfig;
	
	/**
	 * Holds "index" and "count" for the row just added or copied, read by the addConfigRow result.
	 */
	private Map<String, Object> newConfigStatus;
	
	/**
	 * Index into configList used by copyConfig, deleteConfig and deleteConfig2; it must be a valid
	 * index.
	 */
	private Integer configNumber;

	/**
	 * When true, refreshConfigList leaves the lists untouched.
	 */
	private boolean readonly;

	/**
	 * Id of the metadata that delete removes.
	 */
	private String configMetadataId;
	
	/**
	 * Together with codeConfigMetadata, selects the metadata that editValues loads; edit and
	 * editConfig read request parameters with the same names instead.
	 */
	private String applicationName;
	
	private String codeConfigMetadata;
	
	@QwScope
	List<String> attributeNameTypeList;

	@QwScope
	private AttributeType attributeType;

	/**
	 * Set by addConfig; configListTemp adds a blank row only while it is true.
	 */
	private boolean visibleConfig = false;

	/**
	 * Application choices: the FR001_ConfigApplicationList attributes plus any application code
	 * found in listed rows that has no attribute.
	 */
	@QwScope
	private List<AttributeView> applicationAttributeList = new ArrayList<AttributeView>();

	/**
	 * Sections offered for the current application; list stores it in the session as well.
	 */
	@QwScope
	private List<AttributeView> sectionAttributeList = new ArrayList<AttributeView>();
	
	/**
	 * Every FR002_ConfigSectionList attribute; changeApplication filters it by attribute1 to build
	 * sectionAttributeList.
	 */
	@QwScope
	private List<AttributeView> allSectionAttributeList = new ArrayList<AttributeView>();

	/**
	 * Current page grouped by fieldset, with rows that have no fieldset under the key " "; being a
	 * TreeMap, it iterates keys in String order, so " " comes before keys that start with letters
	 * or digits.
	 */
	@QwScope
	private TreeMap<String, ArrayList<ConfigMetadata>> fieldsetConfigMetadataTreeMap;
	
	/**
	 * Client row id, echoed back by selectDeselectRow.
	 */
	private String rowId;
	
	/**
	 * Picks the partial result that refreshEdit2 returns.
	 */
	private String refreshType;
	
	/**
	 * Rows chosen for script generation; listJson and list clear it on every load.
	 */
	@QwScope
	private List<ConfigMetadata> selectedConfigMetadataList;
	
	private ConfigMetadata selectedConfigMetadata;
	
	
	/**
	 * Filled by errorList with the metadata whose valuesVersion differs from metadataVersion.
	 */
	private List<ConfigMetadata> errorConfigMetadataList;
	
	/**
	 * Set when editing comes from the error list: editValues then adds no blank rows and validates
	 * at once, and saveValues returns to the error list.
	 */
	private boolean errorListMode = false;

	
	/** The servlet context. */
	private ServletContext servletContext;
	
	/**
	 * Initializes the search object, the user languages and organizations and the application/section attribute lists.
	 */
	public void prepareList() throws Exception{
		// A fresh search is built only when none was submitted, so filters coming in with the
		// request survive.
		if (configMetadataSearch == null)
		{
			configMetadataSearch = new ConfigMetadataSearch();
			configMetadataSearch.setOrder(1);
			configMetadataSearch.setPage(-1);
		}
		
		// Languages and organizations come from the current user context.
		UserContext pumaUC = getUserContext();
		languages= pumaUC.getLanguages();
		organizations = pumaUC.getOrganizations();
		
		// Missing attributes are created first so that resetAttributeSectionSearch, which runs
		// next, already finds them in the lists it loads.
		checkAndUpdateApplicationAndSectionAttributes();
		
		// Loads both attribute lists and selects the first application as the default filter.
		resetAttributeSectionSearch();
		
	}

	/**
	 * Check for presence of FR001 and FR002 attributes: if they are nor present in the database,
	 * creates them. To do this, it gets the lists of 'dangling' applications and sections, that is,
	 * those strings contained in the ConfigMetadata table but without any corresponding Attribute
	 * object, and creates the missing Attributes.
	 */
	private void checkAndUpdateApplicationAndSectionAttributes(){
		// Check for missing FR001_ConfigApplicationList attributes
		AttributeType applicationAttributeType = null;
		// A failed lookup is only logged and leaves the type null, so no application attributes
		// are created when the type is missing.
		try{ 
			applicationAttributeType = 	frameworkCoreManager.attributeTypeGetByAK("FR001_ConfigApplicationList");
		}catch(Exception e){
			log.error("Attribute Type FR001_ConfigApplicationList not found!", e);
		}
		if (applicationAttributeType != null){
			// Each dangling application becomes an active attribute in the default language and
			// organization, with the application string as both code and description.
			List<String> danglingApplications = frameworkCoreManager.configGetDanglingApplications();
			if (danglingApplications != null && ! danglingApplications.isEmpty()){
				for (String application : danglingApplications){
					AttributeView applicationAttribute = new AttributeView();
					applicationAttribute.setType("FR001_ConfigApplicationList");
					applicationAttribute.setCode(application);
					applicationAttribute.setDescription(application);
					applicationAttribute.setActiveFlag(true);
					applicationAttribute.setActiveFlagWK(true);
					applicationAttribute.setLanguage(Language.DEFAULT);
					applicationAttribute.setOrganization(Organization.DEFAULT);
					// A failure is logged per item so the remaining applications are still saved.
					try {
						sysAttributeHandler.saveAttribute(applicationAttribute, userContext);
					} catch (Exception e) {
						log.error("Error on creating Attribute with type FR001_ConfigApplicationList and code " + application, e);
					}
				}
				// One cache reset is sent for the whole type after the loop, and only when
				// something was created; if the reset fails, only a warning is logged.
				try
				{
					Map<String, Object> extraData = new HashMap<String, Object>();
					// reset the cache for the entire type: query parameters are not needed
					extraData.put("type", "FR001_ConfigApplicationList");
					sendCommandEventResetCache(sysAttributeHandler.getName(), extraData);
				}catch(Exception e){
					log.warn("Cannot reset cache for Attribute Type FR001_ConfigApplicationList", e);
				}
			}
			
		}
		// Check for missing FR002_ConfigSectionList attributes
		AttributeType sectionAttributeType = null;
		// Same steps for sections: the lookup, then creation of each dangling section, then one
		// cache reset.
		try{ 
			sectionAttributeType = 	frameworkCoreManager.attributeTypeGetByAK("FR002_ConfigSectionList");
		}catch(Exception e){
			log.error("Attribute Type FR002_ConfigSectionList not found!", e);
		}
		if (sectionAttributeType != null){
			List<String> danglingSections = frameworkCoreManager.configGetDanglingSections();
			if (danglingSections != null && ! danglingSections.isEmpty()){
				for (String section : danglingSections){
					AttributeView sectionAttribute = new AttributeView();
					sectionAttribute.setType("FR002_ConfigSectionList");
					sectionAttribute.setCode(section);
					sectionAttribute.setDescription(section);
					sectionAttribute.setActiveFlag(true);
					sectionAttribute.setActiveFlagWK(true);
					sectionAttribute.setLanguage(Language.DEFAULT);
					sectionAttribute.setOrganization(Organization.DEFAULT);
					try {
						sysAttributeHandler.saveAttribute(sectionAttribute, userContext);
					} catch (Exception e) {
						log.error("Error on creating Attribute with type FR002_ConfigSectionList and code " +section, e);
					}
				}
				try
				{
					Map<String, Object> extraData = new HashMap<String, Object>();
					// reset the cache for the entire type: query parameters are not needed
					extraData.put("type", "FR002_ConfigSectionList");
					sendCommandEventResetCache(sysAttributeHandler.getName(), extraData);
				}catch(Exception e){
					log.warn("Cannot reset cache for Attribute Type FR002_ConfigSectionList", e);
				}
			}
			
		}
	}
	
	@QwJson
	public String count() throws UnsupportedEncodingException
	{
		// A lazily built search has no order or page set; only the count is serialized back.
		if (configMetadataSearch == null)
			configMetadataSearch = new ConfigMetadataSearch();
		return manageSerialize(frameworkCoreManager.configMetadataCount(configMetadataSearch), new JSONSerializer());
	}

	/**
	 * 
	 * Gets the paginated list and recovering parameter from HttpRequest;
	 * returns it as JSON together with the validation errors of each ConfigMetadata.
	 */
	@QwJson
	@SuppressWarnings("unchecked")
	public String listJson() throws Exception
	{
		try
		{
			// Each list load starts with an empty selection and an empty page.
			selectedConfigMetadataList = new ArrayList<ConfigMetadata>();

			configMetadataList = new ArrayList<ConfigMetadata>();

			// On reset, the search is rebuilt from raw request parameters rather than from the
			// bound object, and no application is preselected.
			if (reset && configMetadataSearch != null)
			{
				HttpServletRequest request = ServletActionContext.getRequest();
				configMetadataSearch = new ConfigMetadataSearch();
				configMetadataSearch.setOrder(1);
				configMetadataSearch.setPage(-1);
				resetAttributeSectionSearchJson();
				// onlyInvalid and the code/value filters exclude each other: only the string
				// "true" turns on onlyInvalid, and then code and value are not read.
				boolean onlyInvalid = "true".equals(request.getParameter("configMetadataSearch.onlyInvalid"));
				if(onlyInvalid){
					configMetadataSearch.setOnlyInvalid(onlyInvalid);
				}else{
					// setting filters fields in the ConfigMetadataSearch object
					configMetadataSearch.setCode(request.getParameter("configMetadataSearch.code"));
					configMetadataSearch.setKeyValue(request.getParameter("configMetadataSearch.value"));
				}
			}
			
			
			// The total is counted only when the search has none yet, so list2 sets it to 0 to
			// force a recount.
			if (configMetadataSearch.getTotal() <= 0 ){
				configMetadataSearch.setTotal(frameworkCoreManager.configMetadataCount(configMetadataSearch));
			}

			
			configMetadataList = frameworkCoreManager.configMetadataGetList(configMetadataSearch);
		
			// check if the selected application needs some attribute section.
			// these will appear also when there are no more configMetadata with this section the list
			fieldsetConfigMetadataTreeMap = new TreeMap<String, ArrayList<ConfigMetadata>>();
			// When a section filter is set, the sections the application uses are added to
			// sectionAttributeList even if no row on this page carries them.
			if(StringUtils.isNotEmpty(configMetadataSearch.getSection())) {
				List<String> applicationUsedSections = frameworkCoreManager.configMetadataGetUsedSectionForApplication(configMetadataSearch.getApplication());
				for (String section: applicationUsedSections)
					checkIfAttributePresentElseAddIntoList(section,  allSectionAttributeList, sectionAttributeList);
			}
			if(configMetadataList != null) {
				for (ConfigMetadata configMetadata : configMetadataList) {
					// Checks if present in the select-lists otherwise adds the value of the select-components list
					checkIfAttributePresentElseAddIntoList(configMetadata.getApplication(), applicationAttributeList, applicationAttributeList);
					checkIfAttributePresentElseAddIntoList(configMetadata.getSection(), allSectionAttributeList, sectionAttributeList);
					// The section list is written to the session under the class name plus
					// "#sectionAttributeList"; because this happens inside the loop, nothing is
					// written when the page is empty.
					ServletActionContext.getRequest().getSession().setAttribute(this.getClass().getCanonicalName() + "#sectionAttributeList", sectionAttributeList );
					
					// Group the configMetadata records for fieldset
					String fieldset = configMetadata.getFieldset();
					// Rows with no fieldset share the key " ", and each group keeps the order the
					// rows had in the list.
					if (fieldset == null) {
						fieldset = " ";
					}
					if ( fieldsetConfigMetadataTreeMap.containsKey(fieldset) ) {
						ArrayList<ConfigMetadata> fieldsetCMList = fieldsetConfigMetadataTreeMap.get(fieldset);
						fieldsetCMList.add(configMetadata);
					} else {
						ArrayList<ConfigMetadata> fieldsetCMList = new ArrayList<ConfigMetadata>();
						fieldsetCMList.add(configMetadata);
						fieldsetConfigMetadataTreeMap.put(fieldset, fieldsetCMList);
					}
				}
			}
			
			// Check for validation errors
			Map<String, Object> map = null;
			// Gathers the errors of every row under a single "errors" entry for the response.
			Map<String, List<Map<String, Object>>> manageValidationErrorObject = new HashMap<String, List<Map<String, Object>>>();
			manageValidationErrorObject.put("errors", new ArrayList<Map<String, Object>>());
			for (Iterator<ConfigMetadata> iterator = configMetadataList.iterator(); iterator.hasNext();) {
				ConfigMetadata cm = iterator.next();
				Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
				// Passing true makes validateConfigList collect the errors instead of throwing, so
				// every row is checked.
				validateConfigList(errors, cm, cm.getConfigList(), true);
				if(!errors.isEmpty()){
					for(InvalidConstraint<?> invalidConstraint: errors){
						// report each error under the code of its ConfigMetadata
						invalidConstraint.setPropertyPath(cm.getCode());
					}
					// The cast assumes manageValidationErrorObject returns its error maps as a
					// list under "errors".
					map = manageValidationErrorObject(errors, null);
					List<Map<String, Object>> validationErrors = (List<Map<String, Object>>) map.get("errors");
					manageValidationErrorObject.get("errors").addAll(validationErrors);
				}else{
					// In only-invalid mode, rows without errors are removed through the iterator,
					// which avoids a ConcurrentModificationException; "count" still reports the
					// search total computed before this pruning.
					if(configMetadataSearch.isOnlyInvalid()){
						iterator.remove();
					}
				}
			}
			
			map = new HashMap<String, Object>();
			map.put("list", configMetadataList);
			map.put("count", configMetadataSearch.getTotal());
			if(manageValidationErrorObject != null){
				map.putAll(manageValidationErrorObject);
			}
			// flexjson leaves collections out by default, so the row list, each row's configList
			// and the error list are included by name.
			return manageSerialize(map, new JSONSerializer().include(new String[]{"list"}).include(new String[]{"*.configList"}).include(new String[]{"errors"}));
		}
		catch (Exception e)
		{
			// Any failure, including a missing search, is turned into an error response by
			// manageException.
			return manageException("Error on list config", e);
		}
	}

	/**
	 * List Action.
	 * 
	 * Gets the paginated list and groups it by fieldset.
	 */
	@SuppressWarnings("unchecked")
	public String list() throws Exception
	{



			// Same flow as listJson without the validation pass: it returns the "list" result and
			// lets exceptions propagate.
			selectedConfigMetadataList = new ArrayList<ConfigMetadata>();
			configMetadataList = new ArrayList<ConfigMetadata>();

			if (reset && configMetadataSearch != null)
			{
				configMetadataSearch = new ConfigMetadataSearch();
				configMetadataSearch.setOrder(1);
				configMetadataSearch.setPage(-1);
				// Unlike the JSON variant, this reset also preselects the first application.
				resetAttributeSectionSearch();
			}		
			
			// The total is counted only when missing, as in listJson.
			if (configMetadataSearch.getTotal() <= 0 ){
				configMetadataSearch.setTotal(frameworkCoreManager.configMetadataCount(configMetadataSearch));
			}

			
			configMetadataList = frameworkCoreManager.configMetadataGetList(configMetadataSearch);
		
			// check if the selected application needs some attribute section.
			// these will appear also when there are no more configMetadata with this section the list
			fieldsetConfigMetadataTreeMap = new TreeMap<String, ArrayList<ConfigMetadata>>();
			if(StringUtils.isNotEmpty(configMetadataSearch.getSection())) {
				// Keeps the application's used sections offered even when the current page does
				// not show them.
				List<String> applicationUsedSections = frameworkCoreManager.configMetadataGetUsedSectionForApplication(configMetadataSearch.getApplication());
				for (String section: applicationUsedSections)
					checkIfAttributePresentElseAddIntoList(section,  allSectionAttributeList, sectionAttributeList);
			}
			if(configMetadataList != null) {
				for (ConfigMetadata configMetadata : configMetadataList) {
					// Checks if present in the select-lists otherwise adds the value of the select-components list
					checkIfAttributePresentElseAddIntoList(configMetadata.getApplication(), applicationAttributeList, applicationAttributeList);
					checkIfAttributePresentElseAddIntoList(configMetadata.getSection(), allSectionAttributeList, sectionAttributeList);
					// The session copy of the section list is refreshed for each row.
					ServletActionContext.getRequest().getSession().setAttribute(this.getClass().getCanonicalName() + "#sectionAttributeList", sectionAttributeList );
					
					// Group the configMetadata records for fieldset
					String fieldset = configMetadata.getFieldset();
					// Rows are grouped by fieldset as in listJson, under " " when the fieldset is
					// null.
					if (fieldset == null) {
						fieldset = " ";
					}
					if ( fieldsetConfigMetadataTreeMap.containsKey(fieldset) ) {
						ArrayList<ConfigMetadata> fieldsetCMList = fieldsetConfigMetadataTreeMap.get(fieldset);
						fieldsetCMList.add(configMetadata);
					} else {
						ArrayList<ConfigMetadata> fieldsetCMList = new ArrayList<ConfigMetadata>();
						fieldsetCMList.add(configMetadata);
						fieldsetConfigMetadataTreeMap.put(fieldset, fieldsetCMList);
					}
				}
			}

			return "list";


	}

	/**
	 * Adds attributeCode to listToAdd unless it is already there. If listToCompare holds an entry
	 * with exactly that code, the first such entry is added, keeping its description; otherwise a
	 * placeholder whose description is the code is added. The presence test in
	 * listContainsAttribute trims and ignores case, so with "app" already in listToAdd, "App " is
	 * not added.
	 */
	private void checkIfAttributePresentElseAddIntoList(String attributeCode, List<AttributeView> listToCompare, List<AttributeView> listToAdd) {
		AttributeView attribute = new AttributeView();
		attribute.setCode(attributeCode);
		attribute.setDescription(attributeCode);
		
		Iterator<AttributeView> iterator;
		
		if (listToCompare != null && listToCompare.size() > 0) {
        	iterator = listToCompare.iterator();
			find:
        	while (iterator.hasNext()) {
        		AttributeView listAttribute = iterator.next();
        		if (listAttribute.getCode().equals(attributeCode)){
        			attribute =  listAttribute;
        			break find; // Exits immediately from the loop!
        		}
        	}
        }
        if (! listContainsAttribute(listToAdd, attribute)) {
        	listToAdd.add(attribute);
        }
	}
	
	/**
	 * Compares trimmed codes without regard to case; an empty or null list contains nothing.
	 */
	private boolean listContainsAttribute(List<AttributeView> list, AttributeView attribute){
		if (list != null && list.size() > 0){
		    for (AttributeView listAttr : list){
			    if(listAttr.getCode().trim().equalsIgnoreCase(attribute.getCode().trim())){
				    return true;
			    }
		    }
		}
		return false;
	}
	
	public String changeApplication2() throws Exception{
		
		// The application list is loaded only when empty, in the user's locale language and the
		// default organization.
		if (applicationAttributeList == null || applicationAttributeList.size() <=0) {
			applicationAttributeList = sysAttributeHandler.getAttributeList("FR001_ConfigApplicationList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		}
		// The result of list2 is discarded; this method always returns "applicationList".
		list2();
		return "applicationList";
	}
	
	public String list2() throws Exception{
		// Setting the total to 0 makes list recount, because list counts only when the total is 0
		// or less; the result of list is ignored.
		configMetadataSearch.setTotal(0L);
		list();
		return "sectionList";
	}
	
	@SuppressWarnings("unchecked")
	public String changeApplication() throws Exception{
		
		if (applicationAttributeList == null || applicationAttributeList.size() <=0) {
			applicationAttributeList = sysAttributeHandler.getAttributeList("FR001_ConfigApplicationList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		}
		
		sectionAttributeList = new ArrayList<AttributeView>();
		
		// Keeps the sections whose attribute1 equals the chosen application. For example, with
		// application "A" and sections S1(A), S2(B) and S3(A), it offers S1 and S3 and selects S1;
		// if no section matches, the section filter is left unchanged.
		if (StringUtils.isNotEmpty(configMetadataSearch.getApplication()) && allSectionAttributeList != null && allSectionAttributeList.size()>0) {
			for (AttributeView section : allSectionAttributeList) {
				if (configMetadataSearch.getApplication().equals(section.getAttribute1())) {
					sectionAttributeList.add(section);
				} 
			}
			
			if (sectionAttributeList.size()>0) {
				configMetadataSearch.setSection(sectionAttributeList.get(0).getCode());
				
			}
		}
		
		// Reloads the page with the new application and section filters.
		return list();
	}
	
	private void resetAttributeSectionSearch() throws ValidationException {
		// A failed load keeps the previous list, which starts out empty.
		try {
			applicationAttributeList = sysAttributeHandler.getAttributeList("FR001_ConfigApplicationList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR001_ConfigApplicationList, maybe it does'nt exists", e);
		}
		try {
			allSectionAttributeList = sysAttributeHandler.getAttributeList("FR002_ConfigSectionList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR002_ConfigSectionList, maybe it does'nt exists", e);
		}
		// The first application attribute becomes the default filter; when there is none, the
		// first dangling application string is used instead.
		if (applicationAttributeList != null && applicationAttributeList.size()>0) {
			configMetadataSearch.setApplication(applicationAttributeList.get(0).getCode());
		} else {
			List<String> danglingApplications = frameworkCoreManager.configGetDanglingApplications();
			if (danglingApplications != null && ! danglingApplications.isEmpty()){
				configMetadataSearch.setApplication(danglingApplications.get(0));
				// Since the new list is both lookup and target, the dangling names are added
				// without duplicates, ignoring case, so ["A", "a"] yields a single entry.
				applicationAttributeList = new ArrayList<AttributeView>(danglingApplications.size());
				for (String app: danglingApplications){
					checkIfAttributePresentElseAddIntoList(app,  applicationAttributeList, applicationAttributeList );
				}
			}
		}
		configMetadataSearch.setPage(-1);
	}

	private void resetAttributeSectionSearchJson() throws ValidationException {
		try {
			applicationAttributeList = sysAttributeHandler.getAttributeList("FR001_ConfigApplicationList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR001_ConfigApplicationList, maybe it does'nt exists", e);
		}
		try {
			allSectionAttributeList = sysAttributeHandler.getAttributeList("FR002_ConfigSectionList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR002_ConfigSectionList, maybe it does'nt exists", e);
		}
		// Unlike resetAttributeSectionSearch, this sets no application, because listJson takes its
		// filters from the request.
		configMetadataSearch.setPage(-1);
	}
	/**
	 * Gets the current page of the list; if that page is empty, steps back
	 * to the previous pages until a non-empty one (or the first) is found.
	 */
	public String listPage() throws Exception
	{

		// rowPerPage is checked only when a positive page is requested; page -1 or 0 passes even
		// with zero rows per page.
		if (configMetadataSearch.getRowPerPage() <= 0 && configMetadataSearch.getPage()>0) { // paging requires a positive number of rows per page
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics
					.add(new InvalidConstraintImpl(configMetadataSearch.getClass(),
							"xwork.default.invalid.fieldvalue", "rowPerPage",
							configMetadataSearch, configMetadataSearch
									.getRowPerPage()));

			throw new ValidationException(ics);
		}

		// Steps back while the page is empty and above 1. For example, if page 5 and page 4 are
		// empty and page 3 has rows, page 5 is read, then page 4, and on the next pass page 4 is
		// read again before page 3 ends the loop.
		do
		{
			configMetadataList = frameworkCoreManager.configMetadataGetList(configMetadataSearch);
			
			if (configMetadataList.isEmpty() && configMetadataSearch.getPage() > 1){
				configMetadataSearch.setPage(configMetadataSearch.getPage()-1);
				configMetadataList = frameworkCoreManager.configMetadataGetList(configMetadataSearch);
			}
		}
		while (1 < configMetadataSearch.getPage() && configMetadataList.isEmpty());

		return "pagedList";
	}
	
	public String errorList() throws Exception{
		errorConfigMetadataList = new ArrayList<ConfigMetadata>();
		ConfigMetadataSearch configMetadataSearchError = new ConfigMetadataSearch();
		configMetadataSearchError.setPage(-1);
		// Reads every metadata with no filters, using page -1.
		List<ConfigMetadata> allConfigMetadataList = frameworkCoreManager.configMetadataGetList(configMetadataSearchError);
		
		if(allConfigMetadataList != null){
			for (ConfigMetadata configMetadata : allConfigMetadataList) {
				// prepareConfigMetadataBeforeSave moves metadataVersion ahead of valuesVersion
				// when the metadata is saved, so an edited metadata shows up here until the two
				// versions are equal again.
				if(!configMetadata.getValuesVersion().equals(configMetadata.getMetadataVersion())){
					errorConfigMetadataList.add(configMetadata);
				}
			}
		}
		return "errorList";
	}

	public String edit() throws Exception {
		// On reset, a new metadata starts with both versions at 0 and no value rows.
		if (reset) {
			configMetadata = new ConfigMetadata(true, getFrameworkCoreManager());
			configMetadata.setValuesVersion(0);
			configMetadata.setMetadataVersion(0);
			configList = new ArrayList<Config>();
		}
		
		// Parameters come as String arrays and only the first value is used; an existing metadata
		// is loaded only when both values are non-blank, replacing any new one built above.
		String[] applicationName = (String[])ActionContext.getContext().getParameters().get("applicationName");
		String[] codeConfigMetadata = (String[])ActionContext.getContext().getParameters().get("codeConfigMetadata");
		
		if(applicationName!=null && codeConfigMetadata!=null && StringUtils.isNotBlank(applicationName[0]) && StringUtils.isNotBlank(codeConfigMetadata[0])){
			configMetadata = sysConfigHandler.getConfigMetadata(applicationName[0], codeConfigMetadata[0]);
		}
		return "edit";
	}
	
	public String refreshEdit2() {
		// Maps refreshType to a partial result; null or any other value gives the full "edit"
		// result.
		if("typeInput".equals(refreshType)) {
			return "editTypeDependent";
		} else if("sectionList".equals(refreshType)) {
			return "editSectionList";
		} else if("fieldsetList".equals(refreshType)) {
			return "editFieldsetList";
		}
		return "edit";
	}
	
	public String refreshEdit() {
		
		return "edit";
	}
	
	public String editConfig() throws DAOFinderException, Exception {
		String[] applicationName = (String[])ActionContext.getContext().getParameters().get("applicationName");
		String[] codeConfigMetadata = (String[])ActionContext.getContext().getParameters().get("codeConfigMetadata");
		// Loaded configs are appended to the existing configList, so configList must already
		// exist.
		if(applicationName!=null && codeConfigMetadata!=null && StringUtils.isNotBlank(applicationName[0]) && StringUtils.isNotBlank(codeConfigMetadata[0])){
			configMetadata = sysConfigHandler.getConfigMetadata(applicationName[0], codeConfigMetadata[0]);
			configList.addAll(configMetadata.getConfigs());
		}
		return "editConfig";
	}
	
	public String saveJobValues() throws Exception {
		return saveValues2();
	}
	
	public String editJobValues() throws Exception {
		editValues();
		return "editJobValues";
	}
	
	public String editValues() throws Exception {
		
		// On reset, the value rows start empty for a new metadata.
		if (reset) {
			configMetadata = new ConfigMetadata(true, getFrameworkCoreManager());
			configList = new ArrayList<Config>();
		}
		
		// Uses the bound fields applicationName and codeConfigMetadata, not raw request
		// parameters.
		if(StringUtils.isNotBlank(applicationName) && StringUtils.isNotBlank(codeConfigMetadata)){
			configMetadata = sysConfigHandler.getConfigMetadata(applicationName, codeConfigMetadata);
			
			if(configMetadata.getConfigs() != null && configMetadata.getConfigs().size() > 0){
				// Only for a persisted metadata with values: the stored date is read once and
				// written into every value row in the user's locale format; a ParseException is
				// only logged as a warning.
				if(StringUtils.isNotEmpty(configMetadata.getConfigMetadataId())){
					try {
						if(ConfigTypeEnum.Date.name().equals(configMetadata.getType())){
							Date configAsDateFromDB = sysConfigHandler.getConfigAsDateFromDB(configMetadata.getApplication(), userContext.getOrganizationForSysSysAttribute().getCode(), configMetadata.getCode());
							for(Config config : configMetadata.getConfigs()){
								config.setValue(sysConfigHandler.parseConfigDateFromIsoToUserLocaleFormat(configAsDateFromDB, userContext));
							}
						}
						if(ConfigTypeEnum.DateTime.name().equals(configMetadata.getType())){
							Date configAsDateTimeFromDB = sysConfigHandler.getConfigAsDateTimeFromDB(configMetadata.getApplication(), userContext.getOrganizationForSysSysAttribute().getCode(), configMetadata.getCode());
							for(Config config : configMetadata.getConfigs()){
								config.setValue(sysConfigHandler.parseConfigDateTimeFromIsoToUserLocaleFormat(configAsDateTimeFromDB, userContext));
							}
						}
					} catch (ParseException e) {
						if(log.isWarnEnabled()){
							log.warn("mandatory update for the configMetadata= " + configMetadata.getCode());
						}
					}
				}
			}
			
			// The loaded configs are appended after any rows already in configList.
			Set<Config> configSet = configMetadata.getConfigs();
			if(configSet != null){
				configList.addAll(configSet);
			}
		}
		
		// With no rows and not in error-list mode, one blank row per cluster node is added for a
		// cluster metadata, or a single row in the default organization otherwise.
		if(configList != null && configList.size() == 0 && ! errorListMode) {
			if(configMetadata.isClusterYN()) {
				for(String nodeName : getClusterList()) {
					Config config = new Config(true, getFrameworkCoreManager());
					config.setCode(configMetadata.getCode());
					config.setCompany(Organization.DEFAULT.getCode());
					config.setConfigMetadata(configMetadata);
					config.setNodeName(nodeName);
					configList.add(config);
				}
			} else {
				Config config = new Config(true, getFrameworkCoreManager());
				config.setCode(configMetadata.getCode());
				config.setCompany(Organization.DEFAULT.getCode());
				config.setConfigMetadata(configMetadata);
				configList.add(config);
			}
		} 
		// Every cluster node needs a row, so a node without one gets a blank row. For example,
		// with nodes n1 and n2 and only an n1 config, a row for n2 is added.
		if(configMetadata.isClusterYN()) {
			for(String nodeName : getClusterList()) {
				boolean nodeCheck = false;
				for(Config config : configList) {
					if(nodeName.equals(config.getNodeName())) {
						nodeCheck = true;
						break;
					}
				}
				if(!nodeCheck){
					Config config = new Config(true, getFrameworkCoreManager());
					config.setCode(configMetadata.getCode());
					config.setCompany(Organization.DEFAULT.getCode());
					config.setConfigMetadata(configMetadata);
					config.setNodeName(nodeName);
					configList.add(config);
				}
			}
			
		} 
		
		// Passing false makes validateConfigList throw, so the errors are reported when the editor
		// opens from the error list.
		if(errorListMode){
			Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
			validateConfigList(errors, configMetadata, configList, false);
		}
		return "editValues";
	}
	
	public String deleteJson() {
		try
		{
			// Errors from delete become an error response instead of propagating.
			delete();
			return manageOkMessage();
		}
		catch (Exception e)
		{
			return manageException("Error on delete config", e);
		}

	}

	/**
	 * Delete Action.
	 * 
	 * Deletes the ConfigMetadata with the given id and moves the search back
	 * to the last page if the current one no longer exists.
	 */
	public String delete() throws Exception {
		// The entity is loaded by id, then deleted.
		ConfigMetadata configMetadata = frameworkCoreManager.configMetadataGetById(configMetadataId, userContext);
		frameworkCoreManager.configMetadataDelete(configMetadata, userContext);
		
		// Recounts with the current filters. Pages equal the count divided by rowPerPage, rounded
		// up; for example, 21 rows at 10 per page give 2 pages with resto 1, so 3 pages, and a
		// current page of 4 is moved back to 3. rowPerPage must not be zero, because the long
		// division would then throw ArithmeticException.
		long newCount = frameworkCoreManager.configMetadataCount(configMetadataSearch);
		int newPages = (int) (newCount / configMetadataSearch.getRowPerPage());
		// we need to check if the number of rows is a multiple
		// of the number of rows per page: if not, this means that
		// the last page will have some rows, and we need to add 1 page
		int resto = (int)(newCount - newPages * configMetadataSearch.getRowPerPage());
		if (resto > 0) {
			newPages ++; 
		}
		// When no rows remain, newPages is 0 and any positive page is set to 0.
		if (configMetadataSearch.getPage() > newPages){
			configMetadataSearch.setPage(newPages);
		}
		
		return "save";
	}
	
	public String save2() throws Exception {
		// Exceptions from save propagate; only a successful save sends {"success":true}.
		save();
		return sendAjaxResponseToClient("{\"success\":true}");
	}
	
	
	public void prepareSaveJson() {
		// Starts with an empty value list, so the rows submitted by the request fill a fresh one.
		configList = new ArrayList<Config>();
	}
	
	/**
	 * Validation failures come back as field errors tied to "saveJson"; any other exception is
	 * reported together with the metadata.
	 */
	@QwJson
	public String saveJson() throws UnsupportedEncodingException {
		try
		{
			saveValues();
			return manageOkMessage();
		}
		catch (ValidationException e)
		{
			return manageValidationError(e.getInvalidConstraints(), "saveJson");
		}
		catch (Exception e)
		{
			return manageException("Error on save Config", e, configMetadata);
		}
	}
	
	public void prepareSaveMetadataJson() {
		// Each metadata save starts from a new metadata object built with the core manager.
		configMetadata = new ConfigMetadata(true, getFrameworkCoreManager());
	}
	
	@QwJson
	public String saveMetadataJson() throws UnsupportedEncodingException {
		try
		{
			// The cache is reset only after a successful save; the list JSON that emptyCacheJson
			// returns is dropped, and the reply is the ok message.
			save();
			//Cache Reset
			emptyCacheJson();
			
			return manageOkMessage();
		}
		catch (ValidationException e)
		{
			return manageValidationError(e.getInvalidConstraints(), "saveMetadataJson");
		}
		catch (Exception e)
		{
			return manageException("Error on save Metadata Config", e, configMetadata);
		}
	}

	/**
	 * Save Action.
	 * 
	 * Updates the versions, validates and saves the ConfigMetadata being edited.
	 */
	public String save() throws Exception {
		
		// Must run before validation: it clears the leader when not mandatory and settles the
		// versions that are saved.
		prepareConfigMetadataBeforeSave();
		
		// check validation constraints
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
		// Throws ValidationException on any error, so the save below is reached only when the
		// metadata is valid.
		validateConfigMetadata(errors);
		
		frameworkCoreManager.configMetadataSave(configMetadata, userContext);
		
		return "save";
	}
	
	public String saveValues2() throws Exception {
		// Exceptions propagate; only a successful save sends {"success":true}.
		saveValues();
		return sendAjaxResponseToClient("{\"success\":true}");
	}
	
	/**
	 * Validates and saves the Config values of the ConfigMetadata being edited,
	 * then deletes its orphan Config objects.
	 */
	public String saveValues() throws Exception {
		// The order matters. Fields that do not apply are cleared first. The configs are attached
		// and dates converted back to ISO. Validation then throws before anything is written,
		// then the metadata is saved, and only after the save are its orphan Configs deleted.
		prepareConfigListBeforeSave();
		
		// Binds the non-null rows of configList to the metadata before the dates are converted and
		// validated.
		attachConfigObjects(configMetadata);
		
		// Parse the date fields from the user locale format back to iso format, which the validation
		// below reads; a value that is no date in the user's format is left as typed for it to refuse
		if(configMetadata.getConfigs() != null && configMetadata.getConfigs().size() > 0){
			// Date conversion runs only for a persisted metadata.
			if(StringUtils.isNotEmpty(configMetadata.getConfigMetadataId())){
				if(ConfigTypeEnum.Date.name().equals(configMetadata.getType())){
					for(Config config: configMetadata.getConfigs()){
						try { config.setValue(sysConfigHandler.parseConfigDateFromUserLocaleFormatIso(config, userContext)); } catch (ParseException e) { }
					}
				}
				if(ConfigTypeEnum.DateTime.name().equals(configMetadata.getType())){
					for(Config config: configMetadata.getConfigs()){
						try { config.setValue(sysConfigHandler.parseConfigDateTimeFromUserLocaleFormatIso(config, userContext)); } catch (ParseException e) { }
					}
				}
			}
		}
		
		// check validation constraint
		Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
		// Throws before the save when any value is invalid.
		validateConfigList(errors, configMetadata, configList, false);
		
		frameworkCoreManager.configMetadataSave(configMetadata, userContext);
		
		// remove all "orphan" Config objects for this ConfigMetadata object
		List<Config> orphans = frameworkCoreManager.configGetOrphanList(configMetadata);
		if (orphans != null){
			for (Config config : orphans){
				frameworkCoreManager.configDelete(config, userContext);
			}
		}
		
		// In error-list mode the flow goes back to the error list instead of the "save" result.
		if(errorListMode){
			return "saveAndReturnToErrorList";
		}
		
		// set the return to the corresponding xwork.xml result
		return "save";
	}
	
	/**
	 * Reset the configMetadatasearch object and return to list page.
	 */
	public String resetSearch() throws Exception {
		// A fresh search in the same state that prepareList builds, ending on the same "save"
		// result as a save.
		configMetadataSearch = new ConfigMetadataSearch();
		configMetadataSearch.setOrder(1);
		configMetadataSearch.setPage(-1);
		return "save";
	}

	/**
	 * Validates in two rounds. Missing code, application, section or type are thrown together
	 * first, so the later rules can rely on those values. The combination, type-domain, leader and
	 * duplicate rules are then gathered into the same set and thrown together at the end.
	 */
	private void validateConfigMetadata(Set<InvalidConstraint<?>> errors) throws ValidationException {
		// validate code field to be not null
		if (StringUtils.isBlank(configMetadata.getCode())){
			errors.add(new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.configMetadata.required",
					"code", 
					configMetadata, 
					configMetadata.getCode()));
		}
		
		// validate application field to be not null
		if (StringUtils.isBlank(configMetadata.getApplication())){
			errors.add(new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.configMetadata.required",
					"application", 
					configMetadata, 
					configMetadata.getApplication()));
		}
		
		// validate section field to be not null
		if (StringUtils.isBlank(configMetadata.getSection())){
			errors.add(new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.configMetadata.required",
					"section", 
					configMetadata, 
					configMetadata.getSection()));
		}
		
		// validate type field to be not null
		if (StringUtils.isBlank(configMetadata.getType())){
			errors.add(new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.configMetadata.required",
					"type", 
					configMetadata, 
					configMetadata.getType()));
		}
		
		// required fields are missing: stop before the other validations
		if (!errors.isEmpty()){
			// Stops here so that the checks below never see a blank code, application or type.
			throw new ValidationException(errors);
		}
		
		// multiple and map fields are incompatible
		if(configMetadata.isMultipleYN() && configMetadata.isMapYN()){
			
			// Both flags get the same error key so that each field shows it.
			InvalidConstraintImpl mapYNError = new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.ifMultipleNoMap",
					"mapYN", 
					configMetadata, 
					configMetadata.isMapYN());
			
			InvalidConstraintImpl multipleYNError = new InvalidConstraintImpl(
					ConfigMetadata.class, 
					"error.ifMultipleNoMap",
					"multipleYN", 
					configMetadata, 
					configMetadata.isMultipleYN());
			
			errors.add(mapYNError);
			errors.add(multipleYNError);
		}
		
		// multiple and map properties can only be applied with string types
		if( (configMetadata.isMultipleYN()||configMetadata.isMapYN() )&& 
				!(ConfigTypeEnum.String.name().equals(configMetadata.getType())|| 
						ConfigTypeEnum.URL.name().equals(configMetadata.getType())|| 
							ConfigTypeEnum.Email.name().equals(configMetadata.getType()))){

			// The value types that allow lists or maps are String, URL and Email. For example, an
			// Integer type with both flags set gets four errors: the two ifMultipleNoMap errors
			// and one no-string-type error for each flag.
			if (configMetadata.isMapYN()){
				InvalidConstraintImpl mapNoStringTypeError = new InvalidConstraintImpl(
						ConfigMetadata.class, 
						"error.configMetadata.mapNoStringType", 
						"mapYN",  
						configMetadata, 
						configMetadata.isMapYN());
				errors.add(mapNoStringTypeError);
			}
			if (configMetadata.isMultipleYN()){
				InvalidConstraintImpl multipleNoStringTypeError = new InvalidConstraintImpl(
						ConfigMetadata.class, 
						"error.configMetadata.multipleNoStringType", 
						"multipleYN", 
						configMetadata, 
						configMetadata.isMultipleYN());
				errors.add(multipleNoStringTypeError);
			}
			
		}

		// validate sysAttributeInsertType if type is "SysAttribute"
		if (ConfigTypeEnum.SysAttribute.name().equals(configMetadata.getType()) && 
				StringUtils.isBlank(configMetadata.getTypeDomain())){

				// A SysAttribute type needs a domain; when one is given, any exception while
				// looking up that attribute type marks the domain as invalid.
				InvalidConstraintImpl typeDomainError = new InvalidConstraintImpl(
						ConfigMetadata.class, 
						"error.ifAttributeInsertType", 
						"typeDomain", 
						configMetadata, 
						configMetadata.getTypeDomain());

				errors.add(typeDomainError);

		} else  if (ConfigTypeEnum.SysAttribute.name().equals(configMetadata.getType())){
			// check if the given attribute domain exists
			try {
				sysAttributeHandler.getAttributeType(configMetadata.getTypeDomain());
			} catch (Exception e) {
				InvalidConstraintImpl typeDomainError = new InvalidConstraintImpl(
						ConfigMetadata.class, 
						"error.ifAttributeInsertValidType", 
						"typeDomain", 
						configMetadata, 
						configMetadata.getTypeDomain());

				errors.add(typeDomainError);
			}

		}
		
		// validate the mandatoryConfigCodeLeader field: if defined, must refer to a Boolean ConfigMetadata
		if  (configMetadata.isMandatoryYN() && 
				StringUtils.isNotEmpty(configMetadata.getMandatoryConfigCodeLeader())){
			// The leader is checked only for mandatory metadata. It must be a Boolean, non-cluster
			// metadata in the same application, and a failed lookup gives the same error as a
			// wrong type.
			try{
				ConfigMetadata configMetadataLeader = sysConfigHandler.getConfigMetadata(configMetadata.getApplication(), configMetadata.getMandatoryConfigCodeLeader());
				if (!ConfigTypeEnum.Boolean.name().equals(configMetadataLeader.getType()) || configMetadataLeader.isClusterYN()){
					InvalidConstraintImpl mandatoryLeaderError = new InvalidConstraintImpl(
							ConfigMetadata.class, 
							"error.configMetadata.noValidConfigMetadataLeader", 
							"mandatoryConfigCodeLeader", 
							configMetadata, 
							configMetadata.getMandatoryConfigCodeLeader());
					errors.add(mandatoryLeaderError);
				}
			}catch(Exception e){
				InvalidConstraintImpl mandatoryLeaderError = new InvalidConstraintImpl(
						ConfigMetadata.class, 
						"error.configMetadata.noValidConfigMetadataLeader", 
						"mandatoryConfigCodeLeader", 
						configMetadata, 
						configMetadata.getMandatoryConfigCodeLeader());
				errors.add(mandatoryLeaderError);
			}
		}
		
		// validate configMetadata is duplicate
		if (StringUtils.isNotBlank(configMetadata.getCode()) && 
				StringUtils.isNotBlank(configMetadata.getApplication())){
			// This local search hides the field of the same name, so the list's filters are left
			// alone.
			ConfigMetadataSearch configMetadataSearch = new ConfigMetadataSearch();
			configMetadataSearch.setCode(configMetadata.getCode());
			configMetadataSearch.setApplication(configMetadata.getApplication());
			try{
				List<ConfigMetadata> configMetadatas = sysConfigHandler.getConfigMetadataList(configMetadataSearch, userContext);
				for (ConfigMetadata otherConfigMetadata : configMetadatas){
					// A match with a different id is a duplicate; ids are compared ignoring case.
					// For a new metadata with a null id, equalsIgnoreCase(null) is false, so any
					// existing entry with the same code and application counts as a duplicate.
					if(configMetadata.getCode().equals(otherConfigMetadata.getCode()) && 
							configMetadata.getApplication().equals(otherConfigMetadata.getApplication()) && 
									!otherConfigMetadata.getConfigMetadataId().equalsIgnoreCase(configMetadata.getConfigMetadataId())){
						InvalidConstraintImpl codeError = new InvalidConstraintImpl(
								ConfigMetadata.class, 
								"error.ifDuplicate", 
								"code", 
								configMetadata, 
								configMetadata.getCode());
						InvalidConstraintImpl applicationError = new InvalidConstraintImpl(
								ConfigMetadata.class, 
								"error.ifDuplicate", 
								"application", 
								configMetadata, 
								configMetadata.getApplication());
						errors.add(codeError);
						errors.add(applicationError);
					}
				}
				
			}catch(Exception e){
				// A failed duplicate lookup becomes an IllegalStateException rather than a
				// validation error.
				throw new IllegalStateException("Cannot check for duplicate ConfigMetadata " + configMetadata.getCode(), e);
			}
		}
		
		// errors are present: throw the exception with the errors Set
		if (!errors.isEmpty()){
			throw new ValidationException(errors);
		}
		
		
	}

	private void prepareConfigMetadataBeforeSave(){
		// A leader only matters for mandatory metadata, so it is cleared otherwise.
		if(!configMetadata.isMandatoryYN()){
			configMetadata.setMandatoryConfigCodeLeader(null);
		}
		
		Integer metadataVersion = configMetadata.getMetadataVersion(); 
		// Missing versions start at 0.
		if(metadataVersion == null){
			// insert operation
			metadataVersion = new Integer(0);
			configMetadata.setMetadataVersion(metadataVersion);
		}
		if(configMetadata.getValuesVersion() == null){
			configMetadata.setValuesVersion(new Integer(0));
		}
		// The metadata version is raised only when it equals the values version. For example, a
		// new metadata goes from 0/0 to 1/0, an entry at 3/3 becomes 4/3, and one already at 4/3
		// stays 4/3.
		if(metadataVersion.equals(configMetadata.getValuesVersion())){
			// update operation
			metadataVersion = ++(metadataVersion);
			configMetadata.setMetadataVersion(metadataVersion);
		}
	}
	
	private void prepareConfigListBeforeSave(){
		// Clears the fields the metadata does not use: position unless multiple, mapKey unless
		// map, and nodeName unless cluster. Null slots are skipped.
		for(int i=0; i<configList.size(); i++){
			Config config = configList.get(i);
			if(config != null){
				if(!configMetadata.isMultipleYN()){
					config.setPosition(null);
				}
				if(!configMetadata.isMapYN()){
					config.setMapKey(null);
				}
				if(!configMetadata.isClusterYN()){
					config.setNodeName(null);
				}
			}
		}
	}
	
	/**
	 * Delegates to SysConfigUtils. With fillErrorsInMetadataObject false, any error is thrown as a
	 * ValidationException; with true, the caller reads the filled set.
	 */
	private void validateConfigList(Set<InvalidConstraint<?>> errors, ConfigMetadata configMetadata, List<Config> configList, boolean fillErrorsInMetadataObject) throws ValidationException {
		SysConfigUtils.validateConfigList(errors, configMetadata, configList, fillErrorsInMetadataObject, sysAttributeHandler, sysConfigHandler);
		if (!errors.isEmpty() && ! fillErrorsInMetadataObject){
			throw new ValidationException(errors);
		}
	}
	
	private void attachConfigObjects(ConfigMetadata configMetadata){
		// Copying into a HashSet removes rows that are equal under Config.equals; null slots are
		// dropped and every remaining row is tied to the metadata and its current code.
		Set<Config> configs = new HashSet<Config>();
		configs.addAll(configList);
		
		Set<Config> valuedConfigs = new HashSet<Config>();
		for (Config config : configs){
			if (config != null){
				config.setConfigMetadata(configMetadata);
				config.setCode(configMetadata.getCode());
				valuedConfigs.add(config);
			}
		}
		// Replaces the metadata's config set with the rows bound from configList.
		configMetadata.setConfigs(valuedConfigs);
	}
	
	
	public String addConfig() throws DAOFinderException, SystemException {
		// visibleConfig stays set for configListTemp, and configList is created if missing.
		visibleConfig = true;
		if (configList==null) {
			configList = new ArrayList<Config>();
		}
		// The new row takes the metadata's code and the default organization and is appended at
		// the end.
		newConfig = new Config(true, getFrameworkCoreManager());
		newConfig.setCode(configMetadata.getCode());
		newConfig.setCompany(Organization.DEFAULT.getCode());
		newConfig.setConfigMetadata(configMetadata);
		configList.add(newConfig);
		if (configMetadata == null) {
			configListTemp();
		}
		return "editValues";
	}
	
	public String addConfig2() throws DAOFinderException, SystemException {
		addConfig();
		newConfigStatus = new HashMap<String, Object>();
		// After the add, the index is the new row's position: with 3 rows before, index is 3 and
		// count is 4.
		newConfigStatus.put("index", configList.size()-1);
		newConfigStatus.put("count", configList.size());
		return "addConfigRow";
	}
	
	/**
	 * Called every time configMapYN or configMultipleYN are changed in edit window.
	 */
	public String refreshConfigList() {
		if (!readonly) {
			// Multiple mode drops the map buffer and shows the list buffer, if it has rows. Map is
			// checked second, so it wins when both flags are set; the buffer of the active mode
			// must not be null.
			if (configMetadata.isMultipleYN()) {
				configMapValues = new ArrayList<Config>();
				configList = new ArrayList<Config>();
				if (configListValues.size()>0) {
					configList = configListValues;
				}
			} 
			if (configMetadata.isMapYN()) {
				configListValues = new ArrayList<Config>();
				configList = new ArrayList<Config>();
				if (configMapValues.size()>0) {
					configList = configMapValues;
				}
			}
		}

		return "refreshConfigList";
	}
	
	public void configListTemp() {
		// Both buffers are created if missing before one of them is chosen.
		if (configListValues == null) {
			configListValues = new ArrayList<Config>();
		}
		
		if (configMapValues == null) {
			configMapValues = new ArrayList<Config>();
		}
		
		// Multiple mode is checked before map: a blank row is added to that mode's buffer, the
		// buffer becomes configList and the other buffer is set to null; without visibleConfig or
		// either flag, both buffers are emptied.
		if (visibleConfig && configMetadata.isMultipleYN()) {
			configMapValues = null;
			Config config = new Config(true, getFrameworkCoreManager());
			config.setCode(configMetadata.getCode());
			configListValues.add(config);
			configList = configListValues;
		} else if (visibleConfig && configMetadata.isMapYN()) {
			configListValues = null;
			Config config = new Config(true, getFrameworkCoreManager());
			config.setCode(configMetadata.getCode());
			configMapValues.add(config);
			configList = configMapValues;
		} else {
			configListValues = new ArrayList<Config>();
			configMapValues = new ArrayList<Config>();
		}
	}
	
	public String copyConfig() throws DAOFinderException, SystemException {
		// Copies code, company, metadata, map key, node and position into a new row appended at
		// the end; the row at configNumber is not changed.
		Config configToCopy = configList.get(configNumber);
		newConfig = new Config(true, getFrameworkCoreManager());
		newConfig.setCode(configToCopy.getCode());
		newConfig.setCompany(configToCopy.getCompany());
		newConfig.setConfigMetadata(configToCopy.getConfigMetadata());
		newConfig.setMapKey(configToCopy.getMapKey());
		newConfig.setNodeName(configToCopy.getNodeName());
		newConfig.setPosition(configToCopy.getPosition());
		newConfig.setValue(configToCopy.getValue());
		configList.add(newConfig);
		return "editValues";
	}
	
	public String copyConfig2() throws DAOFinderException, SystemException {
		copyConfig();
		newConfigStatus = new HashMap<String, Object>();
		// The copy is always last, so its index is the size minus 1.
		newConfigStatus.put("index", configList.size()-1);
		newConfigStatus.put("count", configList.size());
		return "addConfigRow";
	}
	
	@QwJson
	public String deleteConfig2() {
		// The slot is set to null rather than removed, so the other rows keep their indexes; the
		// save then skips null slots.
		configList.set(configNumber, null);
		return sendAjaxResponseToClient("{\"idx\":"+configNumber.intValue()+"}");
	}
	
	public String deleteConfig() {
		// intValue picks remove(int), which deletes by position and shifts the later rows; passing
		// the Integer itself would call remove(Object).
		configList.remove(configNumber.intValue());
		return "editValues";
	}

	public ConfigXmlRootModelUtil getConfigXmlRootModelUtil() {
		return configXmlRootModelUtil;
	}

	public void setConfigXmlRootModelUtil(
			ConfigXmlRootModelUtil configXmlRootModelUtil) {
		this.configXmlRootModelUtil = configXmlRootModelUtil;
	}
	/**
	 * Downloads the configMetadata xml file
	 * @throws Exception 
	 */
	public String exportToXml() throws Exception {
		// A new search with no filters or page set provides the metadata to export.
		List<ConfigMetadata> configMetadatas = sysConfigHandler.getConfigMetadataList(new ConfigMetadataSearch(), userContext);
		ConfigXmlRootModel root = new ConfigXmlRootModel();
		root.setConfigMetadatas(configMetadatas);
		root.setFileCreationDate(new Date(System.currentTimeMillis()));
		// The root records the export time and version 1 beside the metadata.
		root.setVersion(1);
		
		try{
			String xml = XmlConfigConverter.toString(root);
			
			String name = "ConfigMetadataList.xml";
			String contentType = "text/xml";
			// The string is encoded as UTF-8, the encoding of the XML declaration.
			byte[] fileContent = xml.getBytes("UTF-8");
			ByteArrayInputStream bais = new ByteArrayInputStream(fileContent);
			
			// Sent as an attachment, with the length of the encoded bytes as its size.
			return sendStreamToClient(bais, fileContent.length, name, contentType, "attachment");
		}catch (PropertyException pe) {
			log.error("Error occurred while setting or getting a property", pe);
			// Logs the failure, then rethrows it wrapped in a new exception of the same type.
			throw new PropertyException(pe);
		}
		catch (JAXBException jbe) {
			log.error("Error converting a model for jaxb", jbe);
			throw new JAXBException(jbe);
		}
		
	
	}

	/**
	 * Show popup for import new configMetadata XMl file and upadate,delete,insert into database
	 */
	public String configMetadataXmlImportPopup() {

		return "configMetadataXmlImportPopup";
	}
	
	/**
	 * Action to upload the configMetadata region XML
	 * 
	 * @throws Exception
	 */
	public String importFromXml() throws Exception{
		
		
		// With no uploaded file, nothing is imported and the popup result is still returned.
		if(file != null){
			
			// Plain XML and ZIP are accepted, and a ZIP may contain only XML; the message keys
			// below name each kind of rejection.
			List<String> acceptedMimeTypes = new ArrayList<String>();

			acceptedMimeTypes.add("application/xml");
			
			acceptedMimeTypes.add("application/zip");
			
			List<String> acceptedMimeTypesInZip = new ArrayList<String>();
			
			acceptedMimeTypesInZip.add("application/xml");
			
			String errorWrongFileExtension = "error.fileUploadExtension";

			String errorWrongFileExtensionInZIP = "error.fileUploadZipContainsOtherThanXML";

			String errorFileExtensionNotAllowend = "error.fileUploadExtensionNotRecognized";

			String errorFileSentMimeTypeExtensionNotMatch = "error.fileUploadExtensionDifferentFromMimeType";

			String fieldName = "file";
			
			// The upload check runs before the file is read, using the servlet context, the MIME
			// lists and the message keys.
			checkUploadFile(servletContext, acceptedMimeTypes, acceptedMimeTypesInZip, errorWrongFileExtension,
					errorWrongFileExtensionInZIP, errorFileExtensionNotAllowend, errorFileSentMimeTypeExtensionNotMatch, fieldName, file, fileContentType, fileFileName);
			
			try {
				// The whole file is read into memory before it is parsed.
				byte[] bytes = FileUtils.readFileToByteArray(file);
				// The bytes are decoded as UTF-8, the encoding the export writes.
				String xmlString = new String(bytes, "UTF-8");
				try{
					ConfigXmlRootModel configXmlRootModel = XmlConfigConverter.fromString(xmlString);
					
					//converte gli oggetti ConfigXmlRootModel in ConfigMetadata e li salva sul database
					configXmlRootModelUtil.convertFromConfigXmlRootModelToConfigs(configXmlRootModel, userContext);
					
				}catch(JAXBException jbe){
					// Parse and conversion errors are rethrown as a JAXBException with a fixed
					// message.
					throw new JAXBException("Error converting an xml file to an AttributeXmlRootModel.", jbe);
				}
			} catch (IOException ioe) {
				// Read errors are rethrown with the uploaded file name.
				throw new IOException("Error getting bytes from file " + fileFileName, ioe);
			}
		}
		
		return "closePopupAndList";
	}
	
	/**
	 * Azzera la cache ConfigMetadata
	 * @throws Exception 
	 */
	public String emptyCache() throws Exception
	{
		// An empty extraData map carries no type, so the whole config handler cache is reset.
		Map<String, Object> extraData = new HashMap<String, Object>();
		sendCommandEventResetCache(sysConfigHandler.getName(), extraData);
		
		if (configMetadataSearch == null)
		{
			configMetadataSearch = new ConfigMetadataSearch();
			configMetadataSearch.setOrder(1);
			configMetadataSearch.setPage(-1);
		}
		
		fieldsetConfigMetadataTreeMap = new TreeMap<String, ArrayList<ConfigMetadata>>();
		
		
		// Clears the inherited company and cluster lists kept on the action.
		companyList = new ArrayList<String>();
		clusterList = null;
		
		// Empty the attribute type cache
		sendCommandEventResetCache(sysAttributeHandler.getName(), extraData);
		
		// Reloads both attribute lists after the reset; failures are only logged.
		try {
			applicationAttributeList = sysAttributeHandler.getAttributeList("FR001_ConfigApplicationList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR001_ConfigApplicationList, maybe it does'nt exists", e);
		}
		try {
			allSectionAttributeList = sysAttributeHandler.getAttributeList("FR002_ConfigSectionList", Organization.DEFAULT, new Language(getUserContext().getLocale().getLanguage()), getUserContext());
		} catch (Exception e) {
			log.warn("Error on retriving attribute list with type FR002_ConfigSectionList, maybe it does'nt exists", e);
		}
		
		return list();
	}
	
	public String emptyCacheJson() throws Exception{
		// The list is built twice: once by list inside emptyCache, then again as JSON.
		emptyCache();
		return listJson();
	}
	
	/**
	 * send a message for reset based on type
	 * @throws Exception
	 */
	public String emptyCacheByType() throws Exception {
		// Only the given type is reset; either way the list is shown again.
		if (StringUtils.isNotEmpty(emptyCacheType)) {
			Map<String, Object> extraData = new HashMap<String, Object>();
			extraData.put("type", emptyCacheType);
			sendCommandEventResetCache(sysConfigHandler.getName(), extraData);
		}
		return list();
	}
	
	@SuppressWarnings("deprecation")
	private void sendCommandEventResetCache(String component, Map<String, Object> extraData) throws Exception
	{
		// Sends a resetCache command for the component with the user's DN, persistenceYN set to 0
		// and a connection taken from the frameworkDataSource bean of the Spring web context.
		String command = "resetCache";
		String user = getUserContext().getRealUserDn();
		Integer persistenceYN = 0;
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());     
		DataSource dataSource = (DataSource)wac.getBean("frameworkDataSource");   
		Connection connection = dataSource.getConnection();
		EventDispatcherUtils.sendCommandEvent(component, command, extraData, user, persistenceYN, connection);
	}

	@Override
	public String getValidatedBeanName(String taskName)
	{
		// list and listPage map to "search", and the save, edit-values and job-values tasks map to
		// "configMetadata"; null or any other task gives null.
		if (taskName!=null && taskName.equals("list"))
		{
			return "search";
		}
		if (taskName!=null && taskName.equals("listPage"))
		{
			return "search";
		}
		if (taskName!=null && (taskName.equals("save") || taskName.equals("saveValues") || taskName.equals("editValues") || taskName.equals("save2") || taskName.equals("saveValues2") || taskName.equals("editJobValues") || taskName.equals("saveJobValues")))
		{
			return "configMetadata";
		}

		return null;
	}
	
	public String  createExcel() throws Exception  {
		File f = sysConfigMetadataExcelUtil.createSysConfigMetadataExcelFile();
		
		return sendFileToClient(f, "application/vnd.ms-excel");
	}
	
	public List<String> getConfigMetadataMandatoryLeadersCodeList() throws Exception {
		
		// Lists the codes that can serve as mandatory leaders: Boolean, non-cluster metadata in
		// the same application, using the same rule that validateConfigMetadata enforces.
		List<String> configMetadataCodeList = new ArrayList<String>();
		String application = configMetadata.getApplication();
		ConfigMetadataSearch search = new ConfigMetadataSearch();
		search.setPage(-1);
		search.setApplication(application);
		
		// A persisted metadata is excluded by its own code, so it cannot lead itself.
		String codeToExclude = null;
		if(StringUtils.isNotEmpty(configMetadata.getConfigMetadataId())){
			codeToExclude = configMetadata.getCode();
		}
		
		List<ConfigMetadata> list = sysConfigHandler.getConfigMetadataList(search, getUserContext());
		if(list != null){
			for(ConfigMetadata configMetadataLeader : list){
				if( (codeToExclude != null) && 
						codeToExclude.equals(configMetadataLeader.getCode())){
					continue;
				}
				
				if(!ConfigTypeEnum.Boolean.name().equals(configMetadataLeader.getType()) || configMetadataLeader.isClusterYN()){
					continue;
				}
				configMetadataCodeList.add(configMetadataLeader.getCode());
			}
		}
		
		return configMetadataCodeList;
	}
	

	public String getJsonClusterList() throws UnsupportedEncodingException {
		return manageDeepSerialize(getClusterList());
	}
	
	@QwJson
	public String selectDeselectRow() {
		if(selectedConfigMetadataList==null) {
			selectedConfigMetadataList = new ArrayList<ConfigMetadata>();
		}
		boolean rowSelected = false;
		// Selection toggles through contains and remove, so it depends on ConfigMetadata.equals.
		// For example, selecting a new row answers selected true and raises nConfigMetadata by
		// one.
		if (selectedConfigMetadataList.contains(selectedConfigMetadata)) {
			selectedConfigMetadataList.remove(selectedConfigMetadata);
			rowSelected = false;
		} else {
			selectedConfigMetadataList.add(selectedConfigMetadata);
			rowSelected = true;
		}
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("rowId", rowId);
		json.put("selected", rowSelected);
		json.put("nConfigMetadata", selectedConfigMetadataList.size());
		
		JSONSerializer ser = new JSONSerializer();
		return sendAjaxResponseToClient(ser.serialize(json));
	}
	
	private void manageSelectAllRows() {
		if(selectedConfigMetadataList==null) {
			selectedConfigMetadataList = new ArrayList<ConfigMetadata>();
		}
		// Saves the page, fetches every row matching the current filters with page -1, replaces
		// the selection with them and restores the page.
		int page = configMetadataSearch.getPage();
		configMetadataSearch.setPage(-1);
		
		List<ConfigMetadata> cmList = frameworkCoreManager.configMetadataGetList(configMetadataSearch);
		selectedConfigMetadataList.clear();
		for (ConfigMetadata cm: cmList) {
			selectedConfigMetadataList.add(cm);
		}
		configMetadataSearch.setPage(page);
	}
	
	public String selectAllRows2() throws Exception {
		
		// The AJAX variant answers {"selected":true}, while selectAllRows shows the page again.
		manageSelectAllRows();
		return sendAjaxResponseToClient("{\"selected\":true}");
	}
	
	public String selectAllRows() throws Exception {
		
		manageSelectAllRows();
		return listPage();
	}
	
	private void manageUnselectAllRows() {
		if(selectedConfigMetadataList==null) {
			selectedConfigMetadataList = new ArrayList<ConfigMetadata>();
		}
		// Empties the selection, creating it first if needed.
		selectedConfigMetadataList.clear();
	}
	
	public String unselectAllRows2() throws Exception {
		
		manageUnselectAllRows();
		return sendAjaxResponseToClient("{\"selected\":false}");
	}
	
	public String unselectAllRows() throws Exception {
		
		manageUnselectAllRows();
		return listPage();
	}
	
	public String checkAndGenerateScripts() {
		// Reports how many rows are selected.
		return sendAjaxResponseToClient("{\"selectedListSize\": " + selectedConfigMetadataList.size() + "}");
	}
	
	public String generateScripts() throws Exception {
		// The zip goes into a temp file, while the scratch directory takes the same name without
		// ".zip" and, as a relative path, is created under the working directory.
		File f = File.createTempFile("GeneratedSysConfigScript", ".zip");
		FileOutputStream fileOut = new FileOutputStream(f);
        ZipOutputStream zos = new ZipOutputStream(fileOut);
        String tempDirName = StringUtils.remove(f.getName(), ".zip");
        File tempDir = new File(tempDirName);
        tempDir.mkdir();
        
        // The script generator writes its file into the scratch directory, and that single file
        // becomes the zip's one entry.
        File fileToZip = sysConfigGenerateScriptUtil.generateScriptBySysConfigMetadataList(selectedConfigMetadataList, tempDir);
        
        try{
        	FileInputStream fis = new FileInputStream(fileToZip);
	        ZipEntry ze= new ZipEntry(fileToZip.getName());
	        zos.putNextEntry(ze);
	        byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((len = fis.read(buf)) > 0) {
                zos.write(buf, 0, len);
            }
            fis.close();
	        zos.closeEntry();
        } catch (FileNotFoundException e) {
        	// When the generated file is missing, a message is printed and the zip is sent without
        	// an entry.
        	System.out.println("This file doesn't exist: " + fileToZip.getAbsolutePath() + ". It would not be inserted into zip file.");
        }
        
        zos.close();
        fileOut.close();
        // The scratch directory is deleted before the zip is sent.
        FileUtils.deleteQuietly(tempDir);
        return sendFileToClient(f, "application/octet-stream");
	}
	
	public boolean getConfigAsBoolean(final String application, final String company, final String name) throws DAOFinderException, Exception {
		
		// Fetches the sysConfigHandler bean from the Spring web context into a local variable that
		// hides the inherited field.
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
		SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
		return sysConfigHandler.getConfigAsBoolean(application, company, name);
	}
	
	public boolean canAddValues(ConfigMetadata confMetadata){
		
		// Cluster, multiple, map and company metadata can always take more values; any other
		// metadata only when it has none yet. For example, a plain String metadata with one config
		// cannot add another.
		boolean can = confMetadata.isClusterYN() || confMetadata.isMultipleYN() 
				|| confMetadata.isMapYN() || confMetadata.isCompanyYN();
		
		if(! can){
			Set<Config> confs = confMetadata.getConfigs();
			can = (confs == null) || confs.isEmpty();
		}
		
		return can;
	}
	
	public boolean canDeleteValues(ConfigMetadata confMetadata){
		
		// Multi-value metadata can always drop values; any other metadata only when it is not
		// mandatory.
		boolean can = confMetadata.isClusterYN() || confMetadata.isMultipleYN() 
				|| confMetadata.isMapYN() || confMetadata.isCompanyYN();
		
		if(! can){
			can = ! confMetadata.isMandatoryYN();
		}
		return can;
	}

	public List<ConfigMetadata> getConfigMetadataList() {
		return configMetadataList;
	}

	public void setConfigMetadataList(List<ConfigMetadata> configMetadataList) {
		this.configMetadataList = configMetadataList;
	}

	public ConfigMetadataSearch getConfigMetadataSearch() {
		return configMetadataSearch;
	}

	public void setConfigMetadataSearch(ConfigMetadataSearch configMetadataSearch) {
		this.configMetadataSearch = configMetadataSearch;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFileFileName() {
		return fileFileName;
	}

	public void setFileFileName(String fileFileName) {
		this.fileFileName = fileFileName;
	}

	public String getFileContentType() {
		return fileContentType;
	}

	public void setFileContentType(String fileContentType) {
		this.fileContentType = fileContentType;
	}

	public String getEmptyCacheType() {
		return emptyCacheType;
	}

	public void setEmptyCacheType(String emptyCacheType) {
		this.emptyCacheType = emptyCacheType;
	}

	public ConfigMetadata getConfigMetadata() {
		return configMetadata;
	}

	public void setConfigMetadata(ConfigMetadata configMetadata) {
		this.configMetadata = configMetadata;
	}

	@Override
	public List<String> getLanguages() {
		return languages;
	}

	@Override
	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	public List<String> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(List<String> organizations) {
		this.organizations = organizations;
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public String getDefaultOrganization() {
		return defaultOrganization;
	}

	public void setDefaultOrganization(String defaultOrganization) {
		this.defaultOrganization = defaultOrganization;
	}

	public boolean isPopUp() {
		return popUp;
	}

	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}

	public List<Config> getConfigList() {
		return configList;
	}

	public void setConfigList(List<Config> configList) {
		this.configList = configList;
	}

	public Integer getConfigNumber() {
		return configNumber;
	}

	public void setConfigNumber(Integer configNumber) {
		this.configNumber = configNumber;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public String getConfigMetadataId() {
		return configMetadataId;
	}

	public void setConfigMetadataId(String configMetadataId) {
		this.configMetadataId = configMetadataId;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public AttributeTypeSearch getAttributeTypeSearch() {
		return attributeTypeSearch;
	}

	public void setAttributeTypeSearch(AttributeTypeSearch attributeTypeSearch) {
		this.attributeTypeSearch = attributeTypeSearch;
	}

	public List<String> getAttributeNameTypeList() {
		return attributeNameTypeList;
	}

	public void setAttributeNameTypeList(List<String> attributeNameTypeList) {
		this.attributeNameTypeList = attributeNameTypeList;
	}

	public boolean isVisibleConfig() {
		return visibleConfig;
	}

	public void setVisibleConfig(boolean visibleConfig) {
		this.visibleConfig = visibleConfig;
	}

	public List<Config> getConfigListValues() {
		return configListValues;
	}

	public void setConfigListValues(List<Config> configListValues) {
		this.configListValues = configListValues;
	}

	public List<Config> getConfigMapValues() {
		return configMapValues;
	}

	public void setConfigMapValues(List<Config> configMapValues) {
		this.configMapValues = configMapValues;
	}

	@Override
	public SysAttributeHandler getSysAttributeHandler() {
		return sysAttributeHandler;
	}

	@Override
	public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
		this.sysAttributeHandler = sysAttributeHandler;
	}

	public List<AttributeView> getApplicationAttributeList() {
		return applicationAttributeList;
	}

	public void setApplicationAttributeList(List<AttributeView> applicationAttributeList) {
		this.applicationAttributeList = applicationAttributeList;
	}

	public List<AttributeView> getSectionAttributeList() {
		return sectionAttributeList;
	}

	public void setSectionAttributeList(List<AttributeView> sectionAttributeList) {
		this.sectionAttributeList = sectionAttributeList;
	}

	public List<AttributeView> getAllSectionAttributeList() {
		return allSectionAttributeList;
	}

	public void setAllSectionAttributeList(List<AttributeView> allSectionAttributeList) {
		this.allSectionAttributeList = allSectionAttributeList;
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public TreeMap<String, ArrayList<ConfigMetadata>> getFieldsetConfigMetadataTreeMap() {
		return fieldsetConfigMetadataTreeMap;
	}

	public void setFieldsetConfigMetadataTreeMap(TreeMap<String, ArrayList<ConfigMetadata>> fieldsetConfigMetadataTreeMap) {
		this.fieldsetConfigMetadataTreeMap = fieldsetConfigMetadataTreeMap;
	}
	
	public String getJsonCompanyList() throws UnsupportedEncodingException {
		return manageDeepSerialize(getCompanyList());
	}

	public List<ConfigMetadata> getErrorConfigMetadataList() {
		return errorConfigMetadataList;
	}

	public void setErrorConfigMetadataList(List<ConfigMetadata> errorConfigMetadataList) {
		this.errorConfigMetadataList = errorConfigMetadataList;
	}

	public boolean isErrorListMode() {
		return errorListMode;
	}

	public void setErrorListMode(boolean errorListMode) {
		this.errorListMode = errorListMode;
	}

	@Override
	public void setServletContext(ServletContext context) {
		servletContext = context;
		
	}
	
	/**
	 * Gets the ServletContext.
	 * 
	 * @return ServletContext
	 */
	public ServletContext getServletContext() {
		return servletContext;
	}

	public SysConfigGenerateScriptUtil getSysConfigGenerateScriptUtil() {
		return sysConfigGenerateScriptUtil;
	}

	public void setSysConfigGenerateScriptUtil(
			SysConfigGenerateScriptUtil sysConfigGenerateScriptUtil) {
		this.sysConfigGenerateScriptUtil = sysConfigGenerateScriptUtil;
	}

	public String getRowId() {
		return rowId;
	}

	public void setRowId(String rowId) {
		this.rowId = rowId;
	}

	public List<ConfigMetadata> getSelectedConfigMetadataList() {
		return selectedConfigMetadataList;
	}

	public void setSelectedConfigMetadataList(
			List<ConfigMetadata> selectedConfigMetadataList) {
		this.selectedConfigMetadataList = selectedConfigMetadataList;
	}

	public ConfigMetadata getSelectedConfigMetadata() {
		return selectedConfigMetadata;
	}

	public void setSelectedConfigMetadata(ConfigMetadata selectedConfigMetadata) {
		this.selectedConfigMetadata = selectedConfigMetadata;
	}

	public String getRefreshType() {
		return refreshType;
	}

	public void setRefreshType(String refreshType) {
		this.refreshType = refreshType;
	}

	public Config getNewConfig() {
		return newConfig;
	}

	public void setNewConfig(Config newConfig) {
		this.newConfig = newConfig;
	}

	public Map<String, Object> getNewConfigStatus() {
		return newConfigStatus;
	}

	public void setNewConfigStatus(Map<String, Object> newConfigStatus) {
		this.newConfigStatus = newConfigStatus;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public SysConfigMetadataExcelUtil getSysConfigMetadataExcelUtil() {
		return sysConfigMetadataExcelUtil;
	}

	public void setSysConfigMetadataExcelUtil(
			SysConfigMetadataExcelUtil sysConfigMetadataExcelUtil) {
		this.sysConfigMetadataExcelUtil = sysConfigMetadataExcelUtil;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCodeConfigMetadata() {
		return codeConfigMetadata;
	}

	public void setCodeConfigMetadata(String codeConfigMetadata) {
		this.codeConfigMetadata = codeConfigMetadata;
	}
	
	
	
}
