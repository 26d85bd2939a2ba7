/*
 * Struts action behind the attribute-type administration screens. It lists types page by page and
 * creates, edits and deletes a type together with the label and helper attributes stored under its
 * tipo. It also tracks selected rows, exports them to XML, imports XML on a background executor,
 * generates a script zip and an Excel file, and sends reset-cache commands. The flow runs edit
 * (which fills attributeTypeAttributes, attributeTypeCode, attributeTypeDescr and the four label
 * maps), then the form, then save (which reads them back). importFromXml sets prlExec and
 * importThread, and progress and progress2 later read them, so those calls need the same action
 * state.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.composer.ScriptComposerInterface;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.handler.LockManagerHandler;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeXmlRootModel;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.model.map.ComponentMap;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.thread.ImportSysAttributeXmlThread;
import it.norvitra.framework.core.utils.AttributeXmlRootModelUtil;
import it.norvitra.framework.core.utils.EventDispatcherUtils;
import it.norvitra.framework.core.utils.XmlAttributeConverter;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.result.StreamResultAware;
import it.norvitra.framework.web.util.SysAttributeTypeAndValuesExcelUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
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
 * Implements ServletContextAware so Struts hands over the servlet context, which importFromXml
 * passes to checkUploadFile, and StreamResultAware for the XML, zip and Excel downloads.
 */
public class AttributeTypeManagerAction extends AbstractFrameworkManagerAction
		implements StreamResultAware, ServletContextAware {

	private static final long serialVersionUID = -2658355680496445349L;

	/**
	 * Logs the search reset at info level, a failed alternate-key lookup at debug level, and XML
	 * conversion failures at error level.
	 */
	private static Log log = LogFactory
			.getLog(AttributeTypeManagerAction.class);

	/**
	 * Main data access for this action: type and attribute counts, paged lists, lookups, saves and
	 * deletes all go through it.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "lockManagerHandler")
	private LockManagerHandler lockManager;

	@Resource(name = "frmk_configuration")
	protected Configuration configuration;

	/**
	 * Saves the attribute type at the end of save(); its getName() also names the component in
	 * reset-cache commands.
	 */
	@Resource(name = "sysAttributeHandler")
	private SysAttributeHandler sysAttributeHandler;

	@Resource(name = "attributeXmlRootModelUtil")
	private AttributeXmlRootModelUtil attributeXmlRootModelUtil;

	/**
	 * Writes one script file per selected type into a temporary directory for generateScripts.
	 */
	@Resource(name = "scriptComposer")
	private ScriptComposerInterface scriptComposer;

	@Resource(name = "sysAttributeTypeAndValuesExcelUtil")
	private SysAttributeTypeAndValuesExcelUtil sysAttributeTypeAndValuesExcelUtil;

	/**
	 * Paging and filter model shared by list, listPage and the select-all helpers. Its total is
	 * cached and only recomputed while it is 0 or less, which is why save and delete set it back
	 * to 0.
	 */
	@QwScope
	private AttributeTypeSearch attributeTypeSearch;

	/**
	 * The type being edited, saved, deleted or shown; edit reloads it by id, save and delete work
	 * on it as bound.
	 */
	@QwScope
	private AttributeType attributeType;

	/**
	 * Rows of the current page, each with haveAttributes set by list or listPage.
	 */
	@QwScope
	private List<AttributeType> attributeTypeList;

	/**
	 * When true, list() discards the search model and edit() starts from a blank type instead of
	 * the bound one.
	 */
	private boolean reset = false;

	private boolean popUp = false;

	@QwScope
	private List<String> attributeTypeSelectTipoList;

	/**
	 * Languages the multilingual loops iterate over; filled from the user context by prepareList
	 * or lazily by getLanguages.
	 */
	@QwScope
	private List<String> languages;

	@QwScope
	private List<String> organizations;

	/**
	 * Label text for extra attributes, keyed "<language>_<index>" for multilingual types and
	 * "_<index>" otherwise; for example the label of AT_ATT_3 sits under "_3" on a single-language
	 * type.
	 */
	@QwScope
	private ComponentMap attributesLabelsMap = new ComponentMap();

	/**
	 * Helper text for extra attributes, using the same keys as attributesLabelsMap.
	 */
	@QwScope
	private ComponentMap attributesHelpersMap = new ComponentMap();

	/**
	 * Code label and helper text, keyed "<language>_label" and "<language>_helper" for
	 * multilingual types, "_label" and "_helper" otherwise; save turns non-empty entries into
	 * CODE_LABEL and CODE_HELPER attributes.
	 */
	@QwScope
	private ComponentMap codesLabelsAndHelpersMap = new ComponentMap();

	/**
	 * Same keys as codesLabelsAndHelpersMap, but feeding DESCR_LABEL and DESCR_HELPER attributes.
	 */
	@QwScope
	private ComponentMap descrsLabelsAndHelpersMap = new ComponentMap();

	/**
	 * Count of AT_ATT_n entries on the form. edit sets it to the list size, a reset sets it to 0,
	 * and addFieldSetInEdit increments it before using it as the n of the next entry.
	 */
	@QwScope
	private int nrAttribute = 1;

	/**
	 * Returns the index and count pair built by addFieldSetInEdit2.
	 */
	public Map<String, Integer> getAttributeStatus() {
		return attributeStatus;
	}

	public void setAttributeStatus(Map<String, Integer> attributeStatus) {
		this.attributeStatus = attributeStatus;
	}

	private Map<String, Integer> attributeStatus;

	private int qleft;

	private int qtop;

	/**
	 * Language given to label attributes of single-language types, and stored as linguaDefault
	 * when save finds the type is not multilingual.
	 */
	@QwScope
	private String defaultLanguage = Language.DEFAULT.getLanguage();

	/**
	 * Organization stamped on every label and helper attribute that save writes.
	 */
	@QwScope
	private String defaultOrganization = Organization.DEFAULT.getCode();

	/**
	 * The AT_CODE entry, kept apart from attributeTypeAttributes: edit takes it out of the type's
	 * list and save appends it back.
	 */
	@QwScope
	private AttributeTypeAttribute attributeTypeCode; // "AT_CODE";

	/**
	 * The AT_DESCR entry, handled like attributeTypeCode.
	 */
	@QwScope
	private AttributeTypeAttribute attributeTypeDescr; // "AT_DESCR";

	/**
	 * AT_ATT_n entries shown on the form, without AT_CODE and AT_DESCR.
	 */
	@QwScope
	private List<AttributeTypeAttribute> attributeTypeAttributes;

	@QwScope
	private LockGroup acquireLock;

	/**
	 * Rows ticked by the user. list() empties it; exportToXml, generateScripts and
	 * checkAndGenerateScripts read it.
	 */
	@QwScope
	private List<AttributeType> selectedAttributeTypes;

	/**
	 * Row toggled by selectDeselectRow; matched against the selection through AttributeType
	 * equality.
	 */
	private AttributeType selectedAttributeType;

	private int rowId;

	/**
	 * When true, exportToXml also writes the attributes whose type equals each selected tipo.
	 */
	private boolean exportAttributes;

	/**
	 * Uploaded file. Together with fileFileName and fileContentType it follows the Struts upload
	 * naming pattern of field, fieldFileName and fieldContentType.
	 */
	@QwScope
	private File file;

	@QwScope
	private String fileFileName;

	@QwScope
	private String fileContentType;

	/**
	 * Type whose cache emptyCacheByType resets; empty or null sends nothing.
	 */
	private String emptyCacheType;

	private ServletContext servletContext;

	/**
	 * Single-thread executor running the import; progress and progress2 report on its isTerminated
	 * state.
	 */
	@QwScope
	private ExecutorService prlExec;

	/**
	 * Import task whose counters and status progress2 reports while the executor runs.
	 */
	@QwScope
	private ImportSysAttributeXmlThread importThread;

	//---------------------------------- Ajax Call -----------------------------------//

	@QwJson
	public String count() throws UnsupportedEncodingException {
		// A missing search model is replaced with an empty one, so the count call never receives
		// null.
		if (attributeTypeSearch == null) {
			attributeTypeSearch = new AttributeTypeSearch();
		}

		// Wraps the manager's count as the JSON body.
		return manageSerialize(frameworkCoreManager.attributeTypeCount(attributeTypeSearch), new JSONSerializer());
	}

	/**
	 * Makes sure a search model exists and loads languages and organizations from the user
	 * context; listJson calls it before list().
	 */
	public void prepareList() {
		if (attributeTypeSearch == null) {
			attributeTypeSearch = new AttributeTypeSearch();
		}

		UserContext pumaUC = getUserContext();
		languages = pumaUC.getLanguages();
		organizations = pumaUC.getOrganizations();
	}

	@QwJson
	public String listJson() {
		try {
			// prepareList must run first because list() reads attributeTypeSearch without a null
			// check.
			this.prepareList();
			this.list();

			// Response shape is {"list": [...], "count": total}; include("list") is needed because
			// flexjson leaves collections out unless told otherwise.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("list", attributeTypeList);
			map.put("count", attributeTypeSearch.getTotal());

			return manageSerialize(map, new JSONSerializer()
					.include("list"));
		} catch (Exception e) {
			// Any failure is turned into an error response by manageException instead of
			// propagating.
			return manageException("Error on list attribute", e);
		}
	}

	/**
	 * Loads one page of types. It clears the selection, fills the tipo list for the filter select
	 * and defaults paging, then fetches the page and marks each type with whether it has
	 * attributes.
	 */
	public String list() throws Exception {
		// Each full list starts with no rows selected.
		selectedAttributeTypes = new ArrayList<AttributeType>();

		attributeTypeSelectTipoList = frameworkCoreManager
				.attributeTypeGetTipoList();

		if (attributeTypeSelectTipoList == null) {
			attributeTypeSelectTipoList = new ArrayList<String>();
		}

		// A reset drops any filter and page the user had, but only when a search model already
		// exists.
		if (reset && attributeTypeSearch != null) {
			attributeTypeSearch = new AttributeTypeSearch();
		}

		// A page size below 1 falls back to 10 rows.
		if (attributeTypeSearch.getRowPerPage() < 1) {
			attributeTypeSearch.setRowPerPage(10);
		}
		// The count query runs only when no total is cached; save and delete zero it so the next
		// list recounts.
		if (attributeTypeSearch.getTotal() <= 0) {
			attributeTypeSearch
					.setTotal(frameworkCoreManager
							.attributeTypeCount(attributeTypeSearch));
		}

		// If the requested page comes back empty and is past page 1, the loop steps back one page
		// and queries again, stopping at a page with rows or at page 1. For example, with 40 rows
		// at 10 per page, a request for page 5 is empty and page 4 is loaded.
		do {
			attributeTypeList = frameworkCoreManager
					.attributeTypeGetList(attributeTypeSearch);

			if (attributeTypeList != null){
				if (attributeTypeList.size() != 0){
					for (AttributeType aType : attributeTypeList) {

						// Counts the attributes whose type equals this tipo; a non-zero count sets
						// haveAttributes, which the view can use to tell types that still hold
						// values.
						AttributeSearch attributeSearch = new AttributeSearch();
						attributeSearch.setType(aType.getTipo());
						Long countAttributeList = frameworkCoreManager
								.attributeCount(attributeSearch, aType);
						if (countAttributeList != 0) {
							aType.setHaveAttributes(true);
						} else {
							aType.setHaveAttributes(false);
						}
					}
				}
			}

			if (attributeTypeList.isEmpty()) {
				// game over, last page
				if (attributeTypeSearch.getPage() > 1) {
					attributeTypeSearch.setPage(attributeTypeSearch.getPage() - 1); // go to previous page
				}
			}
		} while ((1 < attributeTypeSearch.getPage()) && attributeTypeList.isEmpty());

		return "list";
	}

	/**
	 * Reads the raw "reset" request parameter; only a first value equal to "true" replaces the
	 * search model.
	 */
	public void prepareList2Page() {
		String[] reset = (String[]) ActionContext.getContext().getParameters()
				.get("reset");
		if ((reset != null) && (reset.length > 0)
				&& (reset[0].equals("true"))) {
			if (log.isInfoEnabled()) {
				log.info("Reset the attributeTypeSearch model");
			}
			attributeTypeSearch = new AttributeTypeSearch();
		}
	}

	/**
	 * Fills the total when none is cached, then hands over to listPage.
	 */
	public String list2Page() throws Exception {
		if (attributeTypeSearch.getTotal() <= 0) {
			attributeTypeSearch
					.setTotal(frameworkCoreManager
							.attributeTypeCount(attributeTypeSearch));
		}
		return listPage();
	}

	/**
	 * Page-only variant of list: it does not touch the selection, the tipo list or the reset flag,
	 * and returns the pagedList view.
	 */
	public String listPage() throws Exception {
		// A positive page with no positive page size is rejected as an invalid rowPerPage value; a
		// page of 0 or below passes this check.
		if ((attributeTypeSearch.getRowPerPage() <= 0)
				&& (attributeTypeSearch.getPage() > 0)) {
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(new InvalidConstraintImpl(attributeTypeSearch.getClass(),
					"xwork.default.invalid.fieldvalue", "rowPerPage",
					attributeTypeSearch, attributeTypeSearch.getRowPerPage()));
			throw new ValidationException(ics);
		}
		// Same step-back loop as in list(): an empty page past 1 moves to the previous page until
		// rows appear or page 1 is reached.
		do {
			attributeTypeList = frameworkCoreManager
					.attributeTypeGetList(attributeTypeSearch);

			if (attributeTypeList != null){
				if (attributeTypeList.size() != 0){
					for (AttributeType aType : attributeTypeList) {

						AttributeSearch attributeSearch = new AttributeSearch();
						attributeSearch.setType(aType.getTipo());
						Long countAttributeList = frameworkCoreManager
								.attributeCount(attributeSearch, aType);
						if (countAttributeList != 0) {
							aType.setHaveAttributes(true);
						} else {
							aType.setHaveAttributes(false);
						}
					}
				}
			}

			if (attributeTypeList.isEmpty()) {
				// game over, last page
				if (attributeTypeSearch.getPage() > 1) {
					attributeTypeSearch.setPage(attributeTypeSearch.getPage() - 1); // go to previous page
				}
			}
		} while ((1 < attributeTypeSearch.getPage()) && attributeTypeList.isEmpty());

		return "pagedList";
	}

	@QwJson
	public String saveJson() {
		try {
			this.save();
			return manageOkMessage();
		} catch (ValidationException e) {
			return manageValidationError(e.getInvalidConstraints(),
					"saveJson");
		} catch (Exception e) {
			return manageException("Error on save attribute type", e);
		}
	}

	@QwJson
	public String save2() throws Exception, ValidationException {
		save();
		return sendAjaxResponseToClient("{\"success\":true}");
	}

	/**
	 * Saves the bound type. It checks tipo, rebuilds the type's attribute list from the form,
	 * checks that a new tipo is unique, validates the type and its labels, bumps the version,
	 * writes the label and helper attributes and then the type.
	 */
	public String save() throws Exception, ValidationException {

		Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();

		// An empty tipo ends the save at once, before any other check runs.
		if (StringUtils.isEmpty(attributeType.getTipo())) {
			ics.add(new InvalidConstraintImpl(AttributeType.class,
					"error.notNull", "tipo", attributeType,
					attributeType.getTipo()));
			throw new ValidationException(ics);
		}

		// The type's list is rebuilt from the form each time. Entries with an id are kept even
		// when hidden, new entries only when visible; a new hidden AT_ATT_4, for example, is
		// dropped.
		attributeType.setAttributeTypeAttributes(new ArrayList<AttributeTypeAttribute>());
		if (attributeTypeAttributes != null) {
			for (AttributeTypeAttribute atAttribute : attributeTypeAttributes) {
				if ((atAttribute.getId() != null) || (atAttribute.isVisibileYN())) {
					attributeType.addAttributeTypeAttribute(atAttribute);
				}
			}
		}
		// AT_CODE and AT_DESCR are held in separate fields while editing, so they are appended
		// back here, after the AT_ATT_n entries.
		attributeType.addAttributeTypeAttribute(attributeTypeCode);
		attributeType.addAttributeTypeAttribute(attributeTypeDescr);

		// Only new types, those without an id, are checked for a duplicate tipo.
		if (attributeType.getId() == null) {
			try {
				AttributeType attributeTypeByAK = frameworkCoreManager
						.attributeTypeGetByAK(attributeType.getTipo());
				// A missing row or a row without an id means the tipo is free.
				if ((attributeTypeByAK == null)
						|| (attributeTypeByAK.getId() == null)) {
					// Ok, non esiste nel db quindi lo possiamo salvare
				} else {
					ics.add(new InvalidConstraintImpl(AttributeType.class,
							"error.uniqueConstraint.attribute", "tipo",
							attributeType, attributeType.getTipo()));
				}
			} catch (Exception e) {
				// An exception from the lookup is taken as meaning no row exists, so the save goes
				// on.
				log.debug("Questo AttributeType non \ufffd presente nel DB, pu\ufffd essere salvato: "
								+ attributeType + ".");
			}
			if (!ics.isEmpty()) {
				throw new ValidationException(ics);
			}
		}

		java.lang.Integer typeVersion;
		int newTypeVersion;
		try {
			// Errors from the manager's validation and from validateLabels are merged with any
			// collected so far and thrown together.
			frameworkCoreManager.attributeTypeValidate(userContext,
					attributeType);

			this.validateLabels();

			typeVersion = attributeType.getTypeVersion();
			// When the values version equals the type version, the type version moves up by one;
			// for example, 3 and 3 becomes type version 4, while 3 and 5 leaves it at 3.
			if (attributeType.getValuesVersion().equals(typeVersion)) {
				newTypeVersion = typeVersion + 1;
				attributeType.setTypeVersion(newTypeVersion);
			}
		} catch (ValidationException e) {
			ics.addAll(e.getInvalidConstraints());
			throw new ValidationException(ics);
		}

		// Label and helper attributes are written through attributeSave before the type itself is
		// saved.
		this.createCodeDescLabelAndHelperAttributes();
		this.createLabelAndHelperAttributes();

		// A single-language type stores defaultLanguage as its default language.
		if (!attributeType.isMultilinguaYN()) {
			attributeType.setLinguaDefault(defaultLanguage);
		}

		sysAttributeHandler.saveAttributeType(attributeType, userContext);

		// Zeroing the total makes the next list recount.
		attributeTypeSearch.setTotal(0L);
		return "save";
	}

	/**
	 * Deletes a type together with its attributes: first those whose type is the tipo, then those
	 * whose code is the tipo (the labels and helpers save wrote), and last the type itself.
	 */
	public String delete() throws Exception {

		AttributeSearch search = new AttributeSearch();
		// Page -1 is the value this action uses to fetch every row, as noted in
		// manageSelectAllRows.
		search.setPage(-1);
		search.setType(attributeType.getTipo());

		List<Attribute> attributeList = frameworkCoreManager.attributeGetList(
				search, attributeType);

		if ((attributeList != null) && (attributeList.size() != 0)){
			for (Attribute attribute : attributeList) {
				frameworkCoreManager
						.attributeDeleteById(attribute.getId(), userContext);
			}
		}

		// The type filter is cleared and the code filter set to the tipo, matching the CODE_LABEL,
		// DESCR_HELPER and ATTn_ rows that save stores with code equal to the tipo.
		search.setType("");
		search.setCode(attributeType.getTipo());

		attributeList = frameworkCoreManager.attributeGetList(search, attributeType);

		if ((attributeList != null) && (attributeList.size() != 0)) {
			for (Attribute attribute : attributeList) {
				frameworkCoreManager.attributeDeleteById(attribute.getId(), userContext);
			}
		}

		// The type goes last, after the attributes that refer to it.
		frameworkCoreManager.attributeTypeDelete(attributeType, userContext);

		// The search may be absent on this path, hence the null check before zeroing the total.
		if (attributeTypeSearch != null) attributeTypeSearch.setTotal(0L);
		return "save";
	}

	@QwJson
	public String nrAttributeOfThisType() {
		AttributeSearch attributeSearch = new AttributeSearch();
		attributeSearch.setType(attributeType.getTipo());
		attributeSearch.setPage(-1);
		Long countAttributeList = frameworkCoreManager.attributeCount(attributeSearch,
				attributeType);
		return sendAjaxResponseToClient("{\"nrAttribute\": " + countAttributeList + "}");
	}

	/**
	 * JSON form of edit. It runs edit, adds AT_CODE and AT_DESCR back into the attribute list for
	 * the client, and sends the type, the list and the four label maps.
	 */
	public String editJson() {
		try {
			this.edit();
			Map<String, Object> map = new HashMap<String, Object>();
			attributeTypeAttributes.add(attributeTypeCode);
			attributeTypeAttributes.add(attributeTypeDescr);

			map.put("attributeType", attributeType);
			map.put("attributeTypeAttributes", attributeTypeAttributes);
			map.put("codesLabelsAndHelpersMap", codesLabelsAndHelpersMap);
			map.put("descrsLabelsAndHelpersMap", descrsLabelsAndHelpersMap);
			map.put("attributesLabelsMap", attributesLabelsMap);
			map.put("attributesHelpersMap", attributesHelpersMap);

			// The map already holds the list, so the field can be cleared before serialization.
			attributeTypeAttributes = null;

			// include keeps the list in the output, since flexjson skips collections by default,
			// and exclude("*.class") drops the class property from every object.
			return manageSerialize(map, new JSONSerializer()
					.include("attributeTypeAttributes")
					.exclude("*.class"));
		} catch (Exception e) {
			return manageException("Error on edit attribute", e);
		}
	}

	/**
	 * Prepares the edit form. It builds the tipo list, optionally starts a blank type, and empties
	 * the four label maps; for a type with an id it then reloads it and fills the maps and lists
	 * from stored data.
	 */
	public String edit() throws Exception {

		attributeTypeAttributes = new ArrayList<AttributeTypeAttribute>();

		attributeTypeSelectTipoList = frameworkCoreManager
				.attributeTypeGetTipoList();

		if (attributeTypeSelectTipoList == null) {
			attributeTypeSelectTipoList = new ArrayList<String>();
		}

		// A reset starts a new type in the Normal category with AT_CODE visible and mandatory,
		// AT_DESCR visible and of type Testo, and no extra attributes.
		if (reset) {
			attributeType = new AttributeType(true,
					this.getFrameworkCoreManager());
			attributeType
					.setCategoria(AttributeTypeCategoriaEnum.Normal.name());

			attributeTypeCode = new AttributeTypeAttribute("AT_CODE");
			attributeTypeCode.setVisibileYN(true);
			attributeTypeCode.setObbligatorioYN(true);

			attributeTypeDescr = new AttributeTypeAttribute("AT_DESCR");
			attributeTypeDescr.setVisibileYN(true);
			attributeTypeDescr.setTipo(AttributeTypeEnumTipo.Testo.name());

			nrAttribute = 0;
		}

		// The maps are recreated on every call so labels from a previous type cannot show up on
		// this one.
		attributesLabelsMap = new ComponentMap();

		attributesHelpersMap = new ComponentMap();

		codesLabelsAndHelpersMap = new ComponentMap();

		descrsLabelsAndHelpersMap = new ComponentMap();

		if (attributeType.getId() != null) {
			// Reloads the type by id, replacing whatever was bound from the request.
			attributeType = frameworkCoreManager.getAttributeType(attributeType.getId());

			AttributeSearch attributeSearch = new AttributeSearch();
			// Labels and helpers are stored with code equal to the tipo, so the search filters on
			// code over all pages.
			attributeSearch.setCode(attributeType.getTipo());
			attributeSearch.setPage(-1);

			List<Attribute> attributeByATTipoList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);

			this.populateMapsForAttTypeEdit(attributeByATTipoList);

			// AT_CODE and AT_DESCR must leave the type's list before it is assigned below, so the
			// form list and nrAttribute cover only AT_ATT_n entries. For example, three AT_ATT
			// entries give nrAttribute 3, and the next added field is AT_ATT_4.
			this.populateAtAttCodeAtAttDescr();

			attributeTypeAttributes = attributeType.getAttributeTypeAttributes();

			this.setNrAttributeInEdit();

			// A fresh search filtering on type, not code, tells whether any values of this type
			// exist.
			attributeSearch = new AttributeSearch();
			attributeSearch.setType(attributeType.getTipo());
			Long countAttributeList = frameworkCoreManager.attributeCount(attributeSearch,
					attributeType);
			if (countAttributeList != 0) {
				attributeType.setHaveAttributes(true);
			} else {
				attributeType.setHaveAttributes(false);
			}

		}

		return "inputSave";
	}

	/**
	 * Read-only view. Unlike edit, it does not reload the type by id, so the tipo and attribute
	 * list are those already held in attributeType.
	 */
	public String detail() throws Exception {

		// Without an id there is nothing to show, so a blank type is used and the block below is
		// skipped.
		if ((attributeType == null) || (attributeType.getId() == null)) {
			attributeType = new AttributeType(true,
					this.getFrameworkCoreManager());
		}

		if (attributeType.getId() != null) {

			AttributeSearch attributeSearch = new AttributeSearch();
			attributeSearch.setCode(attributeType.getTipo());
			attributeSearch.setPage(-1);

			List<Attribute> attributeByATTipoList = frameworkCoreManager.attributeGetList(attributeSearch, attributeType);

			this.populateMapsForAttTypeEdit(attributeByATTipoList);

			this.populateAtAttCodeAtAttDescr();

			attributeTypeAttributes = attributeType.getAttributeTypeAttributes();

			this.setNrAttributeInEdit();
		}
		return "detail";
	}

	/**
	 * Adds the next extra attribute to the form. The counter is incremented first and then picks
	 * AT_ATT_n. Past 10 the counter still rises but no entry is added; for example, 10 becomes 11
	 * and the switch falls to its default branch.
	 */
	public String addFieldSetInEdit() {

		nrAttribute++;

		this.addElementToAttributetypeAttributes();

		return "inputSave";
	}

	/**
	 * Same as addFieldSetInEdit, but it also reports the new entry's zero-based index (nrAttribute
	 * - 1) and the new count.
	 */
	public String addFieldSetInEdit2() {
		this.addFieldSetInEdit();
		attributeStatus = new HashMap<String, Integer>();
		attributeStatus.put("index", nrAttribute - 1);
		attributeStatus.put("count", nrAttribute);
		return "addAttribute";
	}

	@Override
	public String getValidatedBeanName(String taskName) {
		if ((taskName != null) && (taskName.equals("list"))) {
			return "attributeTypeSearch";
		}
		if ((taskName != null) && (taskName.equals("listPage"))) {
			return "attributeTypeSearch";
		}
		if ((taskName != null)
				&& ((taskName.equals("save")) || (taskName.equals("save2")))) {
			return "attributeType";
		}
		return null;
	}

	/**
	 * Redisplays the edit form with the current state, without reloading anything.
	 */
	public String refreshEdit() {
		return "inputSave";
	}

	@QwJson
	public String selectDeselectRow() {

		if (selectedAttributeTypes == null) {
			selectedAttributeTypes = new ArrayList<AttributeType>();
		}

		boolean rowSelected = false;
		if (selectedAttributeTypes.contains(selectedAttributeType)) {
			selectedAttributeTypes.remove(selectedAttributeType);
			rowSelected = false;
		} else {
			selectedAttributeTypes.add(selectedAttributeType);
			rowSelected = true;
		}

		Map<String, Object> json = new HashMap<String, Object>();
		json.put("rowId", rowId);
		json.put("selected", rowSelected);
		json.put("nAttributeType", selectedAttributeTypes.size());

		JSONSerializer ser = new JSONSerializer();
		return sendAjaxResponseToClient(ser.serialize(json));
	}

	/**
	 * Ajax variant of select-all: it replies {"selected":true} instead of redrawing the page.
	 */
	public String selectAllRows2() throws Exception {
		this.manageSelectAllRows();

		return sendAjaxResponseToClient("{\"selected\":true}");

	}

	/**
	 * Selects every row, then redraws the current page through listPage.
	 */
	public String selectAllRows() throws Exception{
		this.manageSelectAllRows();

		return this.listPage();
	}

	/**
	 * Replaces the selection with every type matching the current filter. The page is saved, set
	 * to -1 for the query and restored afterwards, so the view stays on the page the user was
	 * viewing.
	 */
	private void manageSelectAllRows() throws Exception {

		if (selectedAttributeTypes == null) {
			selectedAttributeTypes = new ArrayList<AttributeType>();
		}

		int page = attributeTypeSearch.getPage();

		// tutte le pagine
		attributeTypeSearch.setPage(-1);
		List<AttributeType> atList = frameworkCoreManager.attributeTypeGetList(attributeTypeSearch);

		// Clearing before adding avoids duplicates when rows were already selected.
		selectedAttributeTypes.clear();

		for (AttributeType at : atList) {
			selectedAttributeTypes.add(at);
		}

		attributeTypeSearch.setPage(page);
	}

	public String unselectAllRows2() throws Exception {
		this.manageUnselectAllRows();
		return sendAjaxResponseToClient("{\"selected\":false}");
	}

	public String unselectAllRows() throws Exception {
		this.manageUnselectAllRows();
		return this.listPage();
	}

	/**
	 * A missing selection list is created first so clear() always has a list.
	 */
	private void manageUnselectAllRows() throws Exception {
		if (selectedAttributeTypes == null) {
			selectedAttributeTypes = new ArrayList<AttributeType>();
		}
		selectedAttributeTypes.clear();
	}

	/**
	 * Builds the XML export of the selected types. For each type the attributes whose code is the
	 * tipo (labels and helpers) go into defaultAttributes; when exportAttributes is set, the
	 * values whose type is the tipo follow. The root is serialized and sent as an attachment.
	 */
	public String exportToXml() throws Exception {
		List<Attribute> defaultAttributes = new ArrayList<Attribute>();
		List<Attribute> attributes = new ArrayList<Attribute>();
		AttributeXmlRootModel root = new AttributeXmlRootModel();

		for (AttributeType at : selectedAttributeTypes) {
			
			AttributeSearch attributeSearch = new AttributeSearch();
			attributeSearch.setCode(at.getTipo());
			attributeSearch.setPage(-1);
			try {
				List<Attribute> attributeList = frameworkCoreManager
						.attributeGetList(attributeSearch, at);

				if (attributeList != null && attributeList.size() > 0) {
					for (Attribute attribute : attributeList) {
						defaultAttributes.add(attribute);
					}
				}
			} catch (Exception e) {
				// The failing tipo is added to the message, and the cause is kept.
				throw new Exception("Error getting a list of attribute by code: "+ at.getTipo(),e);
			}
			
			// Each selected type is flagged with setJdbc(true) before it is placed in the root.
			at.setJdbc(true);
			at.getAttributeTypeAttributes();
		}
		root.setAttributeTypes(selectedAttributeTypes);
		root.setFileCreationDate(new Date(System.currentTimeMillis()));
		// defaultAttributes is only set on the root when at least one label or helper was found.
		if (defaultAttributes != null && defaultAttributes.size()>0){
			root.setDefaultAttributes(defaultAttributes);
		}
		root.setVersion(1);
		// Values are read in a second pass so they land in the separate attributes list of the
		// root.
		if (exportAttributes) {
			for (AttributeType at : selectedAttributeTypes) {
				AttributeSearch attributeSearch= new AttributeSearch();
				attributeSearch.setType(at.getTipo());
				attributeSearch.setPage(-1);
				try {
					List<Attribute> attributeList = frameworkCoreManager
							.attributeGetList(attributeSearch, at);

					if (attributeList != null && attributeList.size() > 0) {
						for(Attribute attribute : attributeList){
							attributes.add(attribute);
						}
					}
				} catch (Exception e) {
					throw new Exception("Error getting a list of attribute by type: "+ at.getTipo(),e);
				}
			}
			root.setAttributes(attributes);
		}
		
		try {
			String xml = XmlAttributeConverter.toString(root);

			String name = "AttributeTypesList.xml";
			String contentType = "text/xml";
			// The string is encoded as UTF-8, the encoding of the XML declaration.
			byte[] fileContent = xml.getBytes("UTF-8");

			ByteArrayInputStream bais = new ByteArrayInputStream(fileContent);

			// Sent as the attachment AttributeTypesList.xml, with the byte length taken from the
			// encoded array.
			return sendStreamToClient(bais, fileContent.length, name,contentType, "attachment");
		} catch (PropertyException e) {
			log.error("Error occurred while setting or getting a property",e);
			throw new PropertyException(e);
		} catch (JAXBException e) {
			log.error("Error converting a model for jaxb",e);
			throw new JAXBException(e);
		}
	}

	//---------------------------------- Ajax Call -----------------------------------//
	
	public String importFromXmlJson() throws Exception {
		Map<String, Object> response = new HashMap<String, Object>();
		try{
			importFromXml();
			response.put("success", true);
		}catch(IOException e){
			response.put("success", false);
			response.put("error", true);
			response.put("message", "Error on import File: " + e.getMessage());
		}
		return manageSerialize(response, new JSONSerializer());
	}
	
	/**
	 * Checks the upload, reads it into memory, and starts the import task on a new single-thread
	 * executor. With or without a file it then sends a reset-cache command and returns the
	 * progress view.
	 */
	public String importFromXml() throws Exception {

		if (file != null) {
			try {
				// Check file upload:
				List<String> acceptedMimeTypes = new ArrayList<String>();
				acceptedMimeTypes.add("application/xml");
				acceptedMimeTypes.add("application/x-xml");
				acceptedMimeTypes.add("text/xml");
				List<String> acceptedMimeTypesInZIP = new ArrayList<String>();

				String errorWrongFileExtension = "error.fileUploadExtension"; // needs to be XML
				String errorWrongFileExtensionInZIP = "error.fileUploadZipContainsOtherThanXML";
				String errorFileExtensionNotAllowend = "error.fileUploadExtensionNotRecognized";
				String errorFileSentMimeTypeExtensionNotMatch = "error.fileUploadExtensionDifferentFromMimeType";
				String fieldName = "file";

				checkUploadFile(servletContext, acceptedMimeTypes, acceptedMimeTypesInZIP,
						errorWrongFileExtension, errorWrongFileExtensionInZIP,
						errorFileExtensionNotAllowend, errorFileSentMimeTypeExtensionNotMatch, fieldName, file, fileContentType, fileFileName);

				// The whole file is read into memory, so the task gets bytes instead of the
				// uploaded File.
				byte[] bytes = FileUtils.readFileToByteArray(file);

				// import eseguito in background, l'avanzamento si legge con progress/progress2
				WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
				// The task is fetched from the Spring context, then given the user, the bytes and
				// a reset before it is submitted.
				importThread =  (ImportSysAttributeXmlThread) wac.getBean("importSysAttributeXmlThread");
				importThread.setUserContext(userContext);
				importThread.setFileBytes(bytes);
				importThread.reset();
				// shutdown() right after submit lets the task finish but accepts no more work, so
				// isTerminated() turns true once the import ends, which is what progress and
				// progress2 check.
				prlExec = Executors.newFixedThreadPool(1);
				prlExec.submit(importThread);
				prlExec.shutdown();
			} catch (IOException e) {
				// The file name is added to the message and the cause is kept.
				throw new IOException("Error getting bytes from file " + fileFileName, e);
			}
		}
		// ripulisce la cache server
		Map<String, Object> extraData = new HashMap<String, Object>();
		// The reset-cache command is sent as soon as the task is submitted, not when the import
		// completes.
		this.sendCommandEventResetCache(extraData);
		return "importProgress";

	}
	
	//---------------------------------- Ajax Call -----------------------------------//

	public String progress(){
		if(!prlExec.isTerminated()){
			return sendAjaxResponseToClient("IN_PROGRESS");
		}else{
			return sendAjaxResponseToClient("END");
		}
	}

	/**
	 * JSON poll: while running it reports the status, message and the total and processed counts
	 * for types and attributes; once terminated it sends only {"terminated":true}.
	 */
	public String progress2(){
		if(!prlExec.isTerminated()){
			Map<String, Object> json = new HashMap<String, Object>();
			json.put("terminated", false);
			json.put("status", importThread.getStatusVal());
			json.put("msg", importThread.getImportStatus());
			json.put("tType", importThread.getTotalAttributeTypes());
			json.put("pType", importThread.getProcessedAttributeTypes());
			json.put("tAttr", importThread.getTotalAttributes());
			json.put("pAttr", importThread.getProcessedAttributes());
		
			JSONSerializer ser = new JSONSerializer();
			return sendAjaxResponseToClient(ser.serialize(json));
		}else{
			return sendAjaxResponseToClient("{\"terminated\":true}");
		}
	}

	/**
	 * Returns the view that closes the import popup and shows the list.
	 */
	public String endImportXml() {

		return "closePopupAndList";
	}

	public String attributeTypeXmlExportPopup() {
		return "attributeTypeXmlExportPopup";
	}

	public String attributeTypeXmlImportPopup() {
		return "attributeTypeXmlImportPopup";
	}

	/**
	 * Resets the whole cache, then replies with the same JSON as listJson.
	 */
	public String emptyCacheJson() throws Exception {
		this.emptyCache();

		return this.listJson();
	}
	
	/**
	 * An empty extraData map sends the reset command without a type, then the list is reloaded.
	 */
	public String emptyCache() throws Exception {
		Map<String, Object> extraData = new HashMap<String, Object>();
		this.sendCommandEventResetCache(extraData);
		return this.list();
	}

	/**
	 * Sends a reset for a single type only when emptyCacheType is non-empty; the list is reloaded
	 * either way.
	 */
	public String emptyCacheByType() throws Exception {

		if (StringUtils.isNotEmpty(emptyCacheType)) {
			Map<String, Object> extraData = new HashMap<String, Object>();
			extraData.put("type", emptyCacheType);
			this.sendCommandEventResetCache(extraData);
		}
		return this.list();
	}

	/**
	 * Builds a "resetCache" command for the attribute handler's component, tagged with the real
	 * user's DN and persistenceYN 0. It takes a connection from the frameworkDataSource bean and
	 * hands everything to EventDispatcherUtils.
	 */
	private void sendCommandEventResetCache(Map<String, Object> extraData) throws Exception {
		String component = sysAttributeHandler.getName();
		String command = "resetCache";
		String user = this.getUserContext().getRealUserDn();
		Integer persistenceYN = 0;
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
		DataSource dataSource = ((DataSource) wac.getBean("frameworkDataSource"));
		Connection connection = dataSource.getConnection();
		EventDispatcherUtils.sendCommandEvent(component, command, extraData,
				user, persistenceYN, connection);

	}

	/**
	 * Sets nrAttribute to the size of the type's attribute list, or 0 when the list is null or
	 * empty; edit calls it after AT_CODE and AT_DESCR are removed.
	 */
	private void setNrAttributeInEdit() {
		if ((attributeType.getAttributeTypeAttributes() == null)
				|| (attributeType.getAttributeTypeAttributes().size() == 0)) {
			nrAttribute = 0;
		} else {
			nrAttribute = attributeType.getAttributeTypeAttributes().size();
		}
	}

	/**
	 * Writes the code and description labels and helpers as attributes with code equal to the tipo
	 * and the default organization. Multilingual types use one set per language from
	 * "<language>_label" and "<language>_helper"; others use "_label" and "_helper" with
	 * defaultLanguage. Empty entries are skipped, not deleted. For example, languages L1 and L2
	 * with only "L1_label" filled in the code map save a single CODE_LABEL for L1.
	 */
	private void createCodeDescLabelAndHelperAttributes() throws Exception {
		if (attributeType.isMultilinguaYN()) {
			Attribute code_label;
			Attribute code_helper;
			Attribute descr_label;
			Attribute descr_helper;

			// Iterates the languages field directly, so it must already be filled, by prepareList
			// or getLanguages.
			for (String language : languages) {
				if (StringUtils.isNotEmpty((String) codesLabelsAndHelpersMap
						.get(language + "_label"))) {
					code_label = new Attribute(true,
							this.getFrameworkCoreManager());
					code_label.setType("CODE_LABEL");
					code_label.setCode(attributeType.getTipo());
					code_label.setLanguage(language);
					code_label.setOrganization(defaultOrganization);
					code_label.setDescription((String) codesLabelsAndHelpersMap
							.get(language + "_label"));

					frameworkCoreManager
							.attributeSave(userContext, code_label);

				}
				if (StringUtils.isNotEmpty((String) codesLabelsAndHelpersMap
						.get(language + "_helper"))) {
					code_helper = new Attribute(true,
							this.getFrameworkCoreManager());
					code_helper.setType("CODE_HELPER");
					code_helper.setCode(attributeType.getTipo());
					code_helper.setLanguage(language);
					code_helper.setOrganization(defaultOrganization);
					code_helper.setDescription((String) codesLabelsAndHelpersMap
							.get(language + "_helper"));

					frameworkCoreManager.attributeSave(userContext, code_helper);

				}
				if (StringUtils.isNotEmpty((String) descrsLabelsAndHelpersMap
						.get(language + "_label"))) {
					descr_label = new Attribute(true,
							this.getFrameworkCoreManager());
					descr_label.setType("DESCR_LABEL");
					descr_label.setCode(attributeType.getTipo());
					descr_label.setLanguage(language);
					descr_label.setOrganization(defaultOrganization);
					descr_label
							.setDescription((String) descrsLabelsAndHelpersMap
									.get(language + "_label"));

					frameworkCoreManager
							.attributeSave(userContext, descr_label);

				}
				if (StringUtils.isNotEmpty((String) descrsLabelsAndHelpersMap
						.get(language + "_helper"))) {
					descr_helper = new Attribute(true,
							this.getFrameworkCoreManager());
					descr_helper.setType("DESCR_HELPER");
					descr_helper.setCode(attributeType.getTipo());
					descr_helper.setLanguage(language);
					descr_helper.setOrganization(defaultOrganization);
					descr_helper
							.setDescription((String) descrsLabelsAndHelpersMap
									.get(language + "_helper"));

					frameworkCoreManager
							.attributeSave(userContext, descr_helper);

				}
			}
		} else {
			// Single-language branch: the keys have no language prefix and every attribute gets
			// defaultLanguage.
			Attribute code_label;
			Attribute code_helper;
			Attribute descr_label;
			Attribute descr_helper;

			if (StringUtils.isNotEmpty((String) codesLabelsAndHelpersMap
					.get("_label"))) {
				code_label = new Attribute(true, this.getFrameworkCoreManager());
				code_label.setType("CODE_LABEL");
				code_label.setCode(attributeType.getTipo());
				code_label.setLanguage(defaultLanguage);
				code_label.setOrganization(defaultOrganization);
				code_label.setDescription((String) codesLabelsAndHelpersMap
						.get("_label"));

				frameworkCoreManager.attributeSave(userContext, code_label);
			}
			if (StringUtils.isNotEmpty((String) codesLabelsAndHelpersMap
					.get("_helper"))) {
				code_helper = new Attribute(true,
						this.getFrameworkCoreManager());
				code_helper.setType("CODE_HELPER");
				code_helper.setCode(attributeType.getTipo());
				code_helper.setLanguage(defaultLanguage);
				code_helper.setOrganization(defaultOrganization);
				code_helper.setDescription((String) codesLabelsAndHelpersMap
						.get("_helper"));

				frameworkCoreManager.attributeSave(userContext, code_helper);
			}
			if (StringUtils.isNotEmpty((String) descrsLabelsAndHelpersMap
					.get("_label"))) {
				descr_label = new Attribute(true,
						this.getFrameworkCoreManager());
				descr_label.setType("DESCR_LABEL");
				descr_label.setCode(attributeType.getTipo());
				descr_label.setLanguage(defaultLanguage);
				descr_label.setOrganization(defaultOrganization);
				descr_label.setDescription((String) descrsLabelsAndHelpersMap
						.get("_label"));

				frameworkCoreManager.attributeSave(userContext, descr_label);
			}
			if (StringUtils.isNotEmpty((String) descrsLabelsAndHelpersMap
					.get("_helper"))) {
				descr_helper = new Attribute(true,
						this.getFrameworkCoreManager());
				descr_helper.setType("DESCR_HELPER");
				descr_helper.setCode(attributeType.getTipo());
				descr_helper.setLanguage(defaultLanguage);
				descr_helper.setOrganization(defaultOrganization);
				descr_helper.setDescription((String) descrsLabelsAndHelpersMap
						.get("_helper"));

				frameworkCoreManager.attributeSave(userContext, descr_helper);
			}

		}
	}

	/**
	 * Writes label and helper attributes for each visible AT_ATT_n entry. The index comes from the
	 * text after the last underscore, so "AT_ATT_7" gives 7 and rows of type ATT7_LABEL and
	 * ATT7_HELPER. A code whose last part is not a number throws NumberFormatException.
	 */
	private void createLabelAndHelperAttributes() throws Exception {

		Iterator<AttributeTypeAttribute> iterator = attributeType
				.getAttributeTypeAttributes().iterator();
		while (iterator.hasNext()) {
			AttributeTypeAttribute atAttribute = iterator.next();
			if ((!atAttribute.getCode().equals("AT_CODE"))
					&& (!atAttribute.getCode().equals("AT_DESCR"))) {
				String[] split = atAttribute.getCode().split("_");
				int splitLength = split.length;
				int index = Integer.valueOf(split[splitLength - 1]);

				// Hidden entries get no label or helper rows at all.
				if (atAttribute.isVisibileYN()) {

					if (attributeType.isMultilinguaYN()) {

						Attribute attribute_label;
						Attribute attribute_helper;

						for (String language : languages) {
							// A helper is written only together with a non-empty label, and it is
							// written even when its own text is empty.
							if (StringUtils.isNotEmpty((String) attributesLabelsMap
									.get(language + "_" + index))) {
								attribute_label = new Attribute(true,
										this.getFrameworkCoreManager());
								attribute_helper = new Attribute(true,
										this.getFrameworkCoreManager());

								attribute_label.setType("ATT" + index
										+ "_LABEL");
								attribute_helper.setType("ATT" + index
										+ "_HELPER");
								attribute_label.setCode(attributeType.getTipo());
								attribute_helper
										.setCode(attributeType.getTipo());
								attribute_label
										.setOrganization(defaultOrganization);
								attribute_helper
										.setOrganization(defaultOrganization);
								attribute_label.setLanguage(language);
								attribute_helper.setLanguage(language);
								attribute_label
										.setDescription((String) attributesLabelsMap
												.get(language + "_" + index));

								attribute_helper
										.setDescription((String) attributesHelpersMap
												.get(language + "_" + index));

								frameworkCoreManager.attributeSave(userContext,
										attribute_label);
								frameworkCoreManager.attributeSave(userContext,
										attribute_helper);
							}
						}
					} else {
						Attribute attribute_label;
						Attribute attribute_helper;
						// Single-language keys are "_<index>", for example "_7", and the rows get
						// defaultLanguage.
						if (StringUtils.isNotEmpty((String) attributesLabelsMap
								.get("_" + index))) {
							attribute_label = new Attribute(true,
									this.getFrameworkCoreManager());
							attribute_helper = new Attribute(true,
									this.getFrameworkCoreManager());

							attribute_label.setType("ATT" + index + "_LABEL");
							attribute_helper.setType("ATT" + index + "_HELPER");
							attribute_label.setCode(attributeType.getTipo());
							attribute_helper.setCode(attributeType.getTipo());
							attribute_label
									.setOrganization(defaultOrganization);
							attribute_helper
									.setOrganization(defaultOrganization);
							attribute_label.setLanguage(defaultLanguage);
							attribute_helper.setLanguage(defaultLanguage);
							attribute_label
									.setDescription((String) attributesLabelsMap
											.get("_" + index));

							attribute_helper
									.setDescription((String) attributesHelpersMap
											.get("_" + index));

							frameworkCoreManager.attributeSave(userContext,
									attribute_label);
							frameworkCoreManager.attributeSave(userContext,
									attribute_helper);
						}
					}
				}
			}
		}

	}

	/**
	 * Reverses the create methods for the form. Stored rows are split into code/description rows
	 * and extra-attribute rows, and each description goes back into the map and key save would
	 * read it from.
	 */
	private void populateMapsForAttTypeEdit(List<Attribute> attributeByATTipoList) {

		List<Attribute> codeDescrAttributeList = new ArrayList<Attribute>();
		List<Attribute> attributesAttributeList = new ArrayList<Attribute>();

		this.splitInTwoTypeAttributeList(attributeByATTipoList,
				codeDescrAttributeList, attributesAttributeList);

		if ((codeDescrAttributeList != null)
				&& (codeDescrAttributeList.size() != 0)) {
			for (Attribute attribute : codeDescrAttributeList) {
				// Multilingual types prefix each key with the row's language; single-language
				// types leave the prefix empty, so the last row read for a key wins.
				if (attributeType.isMultilinguaYN()) {

					if (attribute.getType().equals("CODE_LABEL")) {
						codesLabelsAndHelpersMap.put(
								attribute.getLanguage() + "_label",
								attribute.getDescription());
					}
					if (attribute.getType().equals("CODE_HELPER")) {
						codesLabelsAndHelpersMap.put(
								attribute.getLanguage() + "_helper",
								attribute.getDescription());
					}
					if (attribute.getType().equals("DESCR_LABEL")) {
						descrsLabelsAndHelpersMap.put(
								attribute.getLanguage() + "_label",
								attribute.getDescription());
					}
					if (attribute.getType().equals("DESCR_HELPER")) {
						descrsLabelsAndHelpersMap.put(
								attribute.getLanguage() + "_helper",
								attribute.getDescription());
					}

				} else {
					if (attribute.getType().equals("CODE_LABEL")) {
						codesLabelsAndHelpersMap.put("_label",
								attribute.getDescription());
					}
					if (attribute.getType().equals("CODE_HELPER")) {
						codesLabelsAndHelpersMap.put("_helper",
								attribute.getDescription());
					}
					if (attribute.getType().equals("DESCR_LABEL")) {
						descrsLabelsAndHelpersMap.put("_label",
								attribute.getDescription());
					}
					if (attribute.getType().equals("DESCR_HELPER")) {
						descrsLabelsAndHelpersMap.put("_helper",
								attribute.getDescription());
					}
				}
			}

		}

		if ((attributesAttributeList != null)
				&& (attributesAttributeList.size() != 0)) {
			for (Attribute attribute : attributesAttributeList) {
				// Only indexes 1 to 10 are matched, the same range
				// addElementToAttributetypeAttributes can create. For example, ATT3_HELPER on a
				// multilingual type in language L goes into attributesHelpersMap as "L_3".
				for (int i = 1; i <= 10; i++) {
					if ((attribute.getType().equals("ATT" + i + "_LABEL"))
							|| (attribute.getType().equals("ATT" + i + "_HELPER"))) {
						if (attribute.getType().equals("ATT" + i + "_LABEL")) {
							if (attributeType.isMultilinguaYN()) {

								attributesLabelsMap.put(attribute.getLanguage()
										+ "_" + i, attribute.getDescription());

							} else {

								attributesLabelsMap.put("_" + i,
										attribute.getDescription());

							}
						}
						if (attribute.getType().equals("ATT" + i + "_HELPER")) {
							if (attributeType.isMultilinguaYN()) {

								attributesHelpersMap.put(
										attribute.getLanguage() + "_" + i,
										attribute.getDescription());

							} else {

								attributesHelpersMap.put("_" + i,
										attribute.getDescription());

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Puts the four CODE_ and DESCR_ label and helper types into the first list and ATT...LABEL or
	 * ATT...HELPER types into the second; other types are dropped. The input list must not be
	 * null.
	 */
	private void splitInTwoTypeAttributeList(List<Attribute> attributeByATTipoList,
			List<Attribute> codeDescrAttributeList,
			List<Attribute> attributesAttributeList) {

		for (Attribute attribute : attributeByATTipoList) {
			if (attribute.getType().equals("CODE_LABEL")
					|| attribute.getType().equals("CODE_HELPER")
					|| attribute.getType().equals("DESCR_LABEL")
					|| attribute.getType().equals("DESCR_HELPER")) {
				codeDescrAttributeList.add(attribute);
			}
			if (attribute.getType().startsWith("ATT")
					&& (attribute.getType().endsWith("_LABEL") || attribute
							.getType().endsWith("_HELPER"))) {
				attributesAttributeList.add(attribute);
			}
		}

	}

	/**
	 * Collects every missing required label and throws them together. Only labels are required,
	 * never helpers. A multilingual type needs them only for its default language; a
	 * single-language type needs them under the unprefixed keys.
	 */
	private void validateLabels() throws Exception {

		Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();

		if (attributeType.isMultilinguaYN()) {
			for (String language : languages) {
				if (attributeType.getLinguaDefault().equals(language)) {

					if (StringUtils.isEmpty((String) codesLabelsAndHelpersMap
							.get(language + "_label"))) {
						// Error field names carry the language, such as "<language>_code_label",
						// so the form can show the message next to that language's field.
						ics.add(new InvalidConstraintImpl(AttributeType.class, "error.notNull", language
										+ "_code_label", attributeType,
										codesLabelsAndHelpersMap.get(language
												+ "_label")));
					}

					if (StringUtils.isEmpty((String) descrsLabelsAndHelpersMap
									.get(language + "_label"))) {
						ics.add(new InvalidConstraintImpl(AttributeType.class,"error.notNull",
										language + "_descr_label",
										attributeType, descrsLabelsAndHelpersMap
												.get(language + "_label")));
					}
				}
			}

		} else {

			if (StringUtils.isEmpty((String) codesLabelsAndHelpersMap.get("_label"))) {
				ics.add(new InvalidConstraintImpl(AttributeType.class,"error.notNull","code_label",
						attributeType, codesLabelsAndHelpersMap.get("_label")));
			}
			if (StringUtils.isEmpty((String) descrsLabelsAndHelpersMap.get("_label"))) {
				ics.add(new InvalidConstraintImpl(AttributeType.class,"error.notNull", "descr_label",
						attributeType, descrsLabelsAndHelpersMap.get("_label")));
			}

		}

		// Runs on the list save has just rebuilt, which includes AT_CODE and AT_DESCR; those two
		// are skipped because their labels were checked above.
		for (AttributeTypeAttribute atAttribute : attributeType.getAttributeTypeAttributes()) {
			if ((!atAttribute.getCode().equals("AT_CODE"))
					&& (!atAttribute.getCode().equals("AT_DESCR"))) {

				String[] split = atAttribute.getCode().split("_");
				int splitLength = split.length;
				int index = Integer.valueOf(split[splitLength - 1]);

				if (atAttribute.isVisibileYN()) {

					if (attributeType.isMultilinguaYN()) {
						for (String language : languages) {
							if (attributeType.getLinguaDefault().equals(language)) {
								if (StringUtils.isEmpty((String) attributesLabelsMap
										.get(language + "_" + index))) {
									// The field name depends on the mode: "<language>_att7_label"
									// for multilingual types and "att_7_label" otherwise.
									ics.add(new InvalidConstraintImpl(AttributeType.class,"error.notNull",
											language + "_att" + index	+ "_label", attributeType,
													attributesLabelsMap.get(language + "_" + index)));
								}
							}
						}
					} else {

						if (StringUtils.isEmpty((String) attributesLabelsMap.get("_" + index))) {
							ics.add(new InvalidConstraintImpl(AttributeType.class,"error.notNull", "att_" + index	+ "_label", attributeType,
											attributesLabelsMap.get("_" + index)));
						}
					}

				}

			}
		}

		if (!ics.isEmpty()) {
			throw new ValidationException(ics);
		}

	}

	/**
	 * Moves AT_CODE and AT_DESCR out of the type's own list into attributeTypeCode and
	 * attributeTypeDescr. Removal goes through the iterator, the form Java collections allow while
	 * a loop is running. After this the type's list holds only AT_ATT_n entries until save appends
	 * the two back.
	 */
	private void populateAtAttCodeAtAttDescr() {

		Iterator<AttributeTypeAttribute> iterator = attributeType
				.getAttributeTypeAttributes().iterator();
		while (iterator.hasNext()) {
			AttributeTypeAttribute atAttribute = iterator.next();
			if (atAttribute.getCode().equals("AT_CODE")) {
				attributeTypeCode = atAttribute;
				iterator.remove();
			}
			if (atAttribute.getCode().equals("AT_DESCR")) {
				attributeTypeDescr = atAttribute;
				iterator.remove();
			}

		}

	}

	/**
	 * Maps nrAttribute 1 to 10 onto codes AT_ATT_1 to AT_ATT_10, whose last part later parses back
	 * to the same index; any other value adds nothing.
	 */
	private void addElementToAttributetypeAttributes() {
		String attributeAtAttribute = null;
		switch (nrAttribute) {
		case 1:
			attributeAtAttribute = "AT_ATT_1";
			break;
		case 2:
			attributeAtAttribute = "AT_ATT_2";
			break;
		case 3:
			attributeAtAttribute = "AT_ATT_3";
			break;
		case 4:
			attributeAtAttribute = "AT_ATT_4";
			break;
		case 5:
			attributeAtAttribute = "AT_ATT_5";
			break;
		case 6:
			attributeAtAttribute = "AT_ATT_6";
			break;
		case 7:
			attributeAtAttribute = "AT_ATT_7";
			break;
		case 8:
			attributeAtAttribute = "AT_ATT_8";
			break;
		case 9:
			attributeAtAttribute = "AT_ATT_9";
			break;
		case 10:
			attributeAtAttribute = "AT_ATT_10";
			break;
		default:
			break;
			// al massimo 10 campi
		}

		AttributeTypeAttribute atAttribute;
		if (attributeAtAttribute != null) {
			atAttribute = new AttributeTypeAttribute(attributeAtAttribute);
			// The new entry takes nrAttribute as its list position and starts visible, so save
			// keeps it even though it has no id yet. It is appended to attributeTypeAttributes,
			// which edit must have created first.
			atAttribute.setPosizioneInLista(nrAttribute);
			atAttribute.setAttributeType(attributeType);
			atAttribute.setVisibileYN(true);
			attributeTypeAttributes.add(atAttribute);
		}

	}

	/**
	 * Replies {"selectedListSize": n} so the client can check there is a selection before asking
	 * for the scripts.
	 */
	public String checkAndGenerateScripts() {
		return sendAjaxResponseToClient("{\"selectedListSize\": " + selectedAttributeTypes.size()+"}");
	}

	/**
	 * Builds a zip of generated scripts. A temp zip file is created, and a directory named after
	 * its base name is made relative to the working directory; for example,
	 * GeneratedSysAttributeScript123.zip gives a directory GeneratedSysAttributeScript123. The
	 * composer fills the directory, each file is copied into the zip, the directory is deleted and
	 * the zip is sent.
	 */
	public String generateScripts() throws Exception {
		File f = File.createTempFile("GeneratedSysAttributeScript", ".zip");
		FileOutputStream fileOut = new FileOutputStream(f);
		ZipOutputStream zos = new ZipOutputStream(fileOut);
		String tempDirName = StringUtils.remove(f.getName(), ".zip");
		File tempDir = new File(tempDirName);
		tempDir.mkdir();
		List<File> filesToZip = scriptComposer.generateScriptBySysAttributeTypeList(selectedAttributeTypes, tempDir);
		for (File file : filesToZip) {
			try {
				FileInputStream fis = new FileInputStream(file);
			    // Entries use the file's bare name, so the zip has no folder structure.
			    ZipEntry ze = new ZipEntry(file.getName());
			    zos.putNextEntry(ze);
			    byte[] buf = new byte[1024];
			    int len;
			    // Copies in 1 KB chunks; read returns -1 at end of file, which ends the loop.
			    while ((len = fis.read(buf)) > 0) {
			        zos.write(buf, 0, len);
			    }
			    fis.close();
			    zos.closeEntry();
			} catch (FileNotFoundException e) {
				// A file the composer listed but that cannot be opened is left out of the zip, and
				// the build continues.
				System.out.println("This file doesn\'t exist: "+ file.getAbsolutePath() +". It would not be inserted into zip file.");
			}
		}
		// Closing the zip stream writes its central directory, so it has to happen before the file
		// is sent.
		zos.close();
		fileOut.close();
		FileUtils.deleteQuietly(tempDir);
		return sendFileToClient(f, "application/octet-stream");
	}

	public String changeTypeInfo() {
		return "changeTypeInfo";
	}

	/**
	 * Looks up the sysConfigHandler bean on every call and hands the three keys to it.
	 */
	public boolean getConfigAsBoolean(String application, String company, String name) throws DAOFinderException, Exception {
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
		SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
		return sysConfigHandler.getConfigAsBoolean(application, company, name);
	}

	/**
	 * The util builds the Excel file itself; this method only sends it with the Excel MIME type.
	 */
	public String createExcel() throws Exception {
		File f = this.sysAttributeTypeAndValuesExcelUtil.createSysAttributeTypeAndValuesExcelFile();
		return sendFileToClient(f, "application/vnd.ms-excel");
	}
	
	
	// GETTER AND SETTER
	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(
			FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public boolean isReset() {
		return reset;
	}

	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}

	public boolean isPopUp() {
		return popUp;
	}

	public AttributeTypeSearch getAttributeTypeSearch() {
		return attributeTypeSearch;
	}

	public void setAttributeTypeSearch(AttributeTypeSearch attributeTypeSearch) {
		this.attributeTypeSearch = attributeTypeSearch;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public List<AttributeType> getAttributeTypeList() {
		return attributeTypeList;
	}

	public void setAttributeTypeList(List<AttributeType> attributeTypeList) {
		this.attributeTypeList = attributeTypeList;
	}

	public List<String> getAttributeTypeSelectTipoList() {
		return attributeTypeSelectTipoList;
	}

	public void setAttributeTypeSelectTipoList(List<String> attributeTypeSelectTipoList) {
		this.attributeTypeSelectTipoList = attributeTypeSelectTipoList;
	}

	public void setNrAttribute(int nrAttribute) {
		this.nrAttribute = nrAttribute;
	}

	public int getNrAttribute() {
		return nrAttribute;
	}

	@Override
	public List<String> getLanguages() {
		// Lazily fills languages from the user context when null or empty. The save helpers read
		// the field directly, not through this getter, so it must be filled beforehand.
		if (languages == null || languages.isEmpty()) {
			languages = getUserContext().getLanguages();
		}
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

	// per ogni label di ogni attributo successivo ci deve essere una chiave.
	public ComponentMap getAttributesLabelsMap() {
		return attributesLabelsMap;
	}

	public void setAttributesLabelsMap(ComponentMap attributesLabelsMap) {
		this.attributesLabelsMap = attributesLabelsMap;
	}

	public ComponentMap getAttributesHelpersMap() {
		return attributesHelpersMap;
	}

	public void setAttributesHelpersMap(ComponentMap attributesHelpersMap) {
		this.attributesHelpersMap = attributesHelpersMap;
	}

	public void setQleft(int qleft) {
		this.qleft = qleft;
	}

	public int getQleft() {
		return qleft;
	}

	public void setQtop(int qtop) {
		this.qtop = qtop;
	}

	public int getQtop() {
		return qtop;
	}

	public void setCodesLabelsAndHelpersMap(ComponentMap codesLabelsAndHelpersMap) {
		this.codesLabelsAndHelpersMap = codesLabelsAndHelpersMap;
	}

	public ComponentMap getCodesLabelsAndHelpersMap() {
		return codesLabelsAndHelpersMap;
	}

	public void setDescrsLabelsAndHelpersMap(
			ComponentMap descrsLabelsAndHelpersMap) {
		this.descrsLabelsAndHelpersMap = descrsLabelsAndHelpersMap;
	}

	public ComponentMap getDescrsLabelsAndHelpersMap() {
		return descrsLabelsAndHelpersMap;
	}

	public void setDefaultLanguage(String defaultLanguage) {
		this.defaultLanguage = defaultLanguage;
	}

	public String getDefaultLanguage() {
		return defaultLanguage;
	}

	public void setDefaultOrganization(String defaultOrganization) {
		this.defaultOrganization = defaultOrganization;
	}

	public String getDefaultOrganization() {
		return defaultOrganization;
	}

	public void setAttributeTypeCode(AttributeTypeAttribute attributeTypeCode) {
		this.attributeTypeCode = attributeTypeCode;
	}

	public AttributeTypeAttribute getAttributeTypeCode() {
		return attributeTypeCode;
	}

	public void setAttributeTypeDescr(AttributeTypeAttribute attributeTypeDescr) {
		this.attributeTypeDescr = attributeTypeDescr;
	}

	public AttributeTypeAttribute getAttributeTypeDescr() {
		return attributeTypeDescr;
	}

	public List<AttributeTypeAttribute> getAttributeTypeAttributes() {
		return attributeTypeAttributes;
	}

	public void setAttributeTypeAttributes(
			List<AttributeTypeAttribute> attributeTypeAttributes) {
		this.attributeTypeAttributes = attributeTypeAttributes;
	}

	public void setLockManager(LockManagerHandler lockManager) {
		this.lockManager = lockManager;
	}

	public LockManagerHandler getLockManager() {
		return lockManager;
	}

	public void setAcquireLock(LockGroup acquireLock) {
		this.acquireLock = acquireLock;
	}

	public LockGroup getAcquireLock() {
		return acquireLock;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
		this.sysAttributeHandler = sysAttributeHandler;
	}

	public void setAttributeXmlRootModelUtil(
			AttributeXmlRootModelUtil attributeXmlRootModelUtil) {
		this.attributeXmlRootModelUtil = attributeXmlRootModelUtil;
	}

	public AttributeXmlRootModelUtil getAttributeXmlRootModelUtil() {
		return attributeXmlRootModelUtil;
	}

	@Override
	public SysAttributeHandler getSysAttributeHandler() {
		return this.sysAttributeHandler;
	}

	public List<AttributeType> getSelectedAttributeTypes() {
		return selectedAttributeTypes;
	}

	public void setSelectedAttributeTypes(
			List<AttributeType> selectedAttributeTypes) {
		this.selectedAttributeTypes = selectedAttributeTypes;
	}

	public boolean isExportAttributes() {
		return exportAttributes;
	}

	public void setExportAttributes(boolean exportAttributes) {
		this.exportAttributes = exportAttributes;
	}

	public AttributeType getSelectedAttributeType() {
		return selectedAttributeType;
	}

	public void setSelectedAttributeType(AttributeType selectedAttributeType) {
		this.selectedAttributeType = selectedAttributeType;
	}

	public int getRowId() {
		return rowId;
	}

	public void setRowId(int rowId) {
		this.rowId = rowId;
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

	@Override
	public void setServletContext(ServletContext context) {
		servletContext = context;

	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public ExecutorService getPrlExec() {
		return prlExec;
	}

	public void setPrlExec(ExecutorService prlExec) {
		this.prlExec = prlExec;
	}

	public ScriptComposerInterface getScriptComposer() {
		return scriptComposer;
	}

	public void setScriptComposer(ScriptComposerInterface scriptComposer) {
		this.scriptComposer = scriptComposer;
	}

	public ImportSysAttributeXmlThread getImportThread() {
		return importThread;
	}

	public void setImportThread(ImportSysAttributeXmlThread importThread) {
		this.importThread = importThread;
	}

	public SysAttributeTypeAndValuesExcelUtil getSysAttributeTypeAndValuesExcelUtil() {
		return sysAttributeTypeAndValuesExcelUtil;
	}

	public void setSysAttributeTypeAndValuesExcelUtil(SysAttributeTypeAndValuesExcelUtil sysAttributeTypeAndValuesExcelUtil) {
		this.sysAttributeTypeAndValuesExcelUtil = sysAttributeTypeAndValuesExcelUtil;
	}

}
