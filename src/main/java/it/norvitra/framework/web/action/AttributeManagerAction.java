/*
 * Drives the web screens that list, page, edit, save, delete, restore and export the values of one
 * attribute type, through the xwork ActionContext and JSON or named results. The loaded
 * attributeType decides how everything else behaves: whether values are stored per language and
 * per organization, which of the ten numbered slots are visible, required, numeric, colors or
 * references to another type, and which slots are searchable. The list and listPage methods shape
 * attributeSearch and fetch a page through sysAttributeHandler. The edit and detail methods load
 * an attribute and fill per-language maps and reference lists, and save checks the same attribute
 * and maps before persisting one record per language. Slot definitions are matched to
 * setAttribute1 to setAttribute10 by the number after the last underscore of their code.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.handler.LockManagerHandler;
import it.norvitra.framework.core.handler.SysAttributeExcelHandler;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;
import it.norvitra.framework.core.model.map.ComponentMap;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.result.StreamResultAware;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds one request's working state in instance fields, so the order in which methods run matters:
 * list, edit and save read attributeType, attributeSearch and the language maps that earlier steps
 * or request binding left in place. The StreamResultAware interface goes with
 * downloadExcelTemplate, which returns its workbook through sendFileToClient.
 */
public class AttributeManagerAction extends AbstractFrameworkManagerAction implements StreamResultAware {

	private static final long serialVersionUID = -2658355680496445349L;

	private static Log log = LogFactory.getLog(AttributeManagerAction.class);
	
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	@Resource(name="lockManagerHandler")
	private LockManagerHandler lockManager;
	
	@Resource(name="frmk_configuration")
	protected Configuration configuration;

	/**
	 * Search criteria and paging for the list screens. A non-empty code is wrapped in % while a
	 * query runs and unwrapped afterwards. A total above zero is reused, so counting happens only
	 * when total is zero or less.
	 */
	@QwScope
	private AttributeSearchView attributeSearch;

	/**
	 * The attribute value being edited, saved, deleted or restored. A null id marks a new value in
	 * save and edit.
	 */
	@QwScope
	private Attribute attribute;

	/**
	 * The page of values produced by the last list or listPage call, and the list sent by
	 * listJson.
	 */
	@QwScope
	private List<AttributeView> attributeList;

	/**
	 * When true, list rebuilds attributeSearch from attributeType, and edit starts a blank
	 * attribute filled with the type's default slot values.
	 */
	private boolean reset = false;

	/**
	 * When true, save returns closeQuixPopup instead of save.
	 */
	private boolean popUp = false;
	
	private boolean noBack = false;
	
	/**
	 * Description per language code, filled by edit and detail and read by save and
	 * validateOtherAttributes on multilingual types.
	 */
	@QwScope
	private ComponentMap descriptionInLanguage = new ComponentMap();
	
	/**
	 * Per-language slot values keyed as slot number plus language, for example attribute3_en for
	 * slot 3 in en. Edit and detail fill keys only for slots typed Testo_Multilingua, and
	 * setAttributeObjects prefers these keys over the base attribute's slot.
	 */
	@QwScope
	private ComponentMap attributeInLanguage = new ComponentMap();
	
	/**
	 * The type whose values this action handles. Its flags choose language, organization, sorting,
	 * deletion mode and slot rules across nearly every method.
	 */
	@QwScope
	private AttributeType attributeType;
	
	/**
	 * Maps the type of each attribute found by getSearchForLabelsAndHelpers to that attribute's
	 * description. The map is sent to the client by listJson and editJson.
	 */
	@QwScope
	private Map<String, String> labelsAndHelpersAttributesForEditMap = new HashMap<String, String>();
	
	@QwScope
	private List<String> languages;
	
	@QwScope
	private List<String> organizations;
	
	/**
	 * The ten lists below hold, for slots typed Altro_Attribute, the values of the type that slot
	 * refers to. The populateAltriAttributeLists method resets all ten to empty lists before
	 * filling the visible ones.
	 */
	@QwScope
	private List<AttributeView> attribute1AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute2AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute3AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute4AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute5AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute6AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute7AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute8AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute9AltriAttributeList;
	@QwScope
	private List<AttributeView> attribute10AltriAttributeList;
	
	/**
	 * Language used when the type is not multilingual, and the reference language for detecting
	 * other-language records in edit and detail.
	 */
	@QwScope
	private String defaultLanguage = Language.DEFAULT.getLanguage();
	/**
	 * Organization used when the type is not multi-organization.
	 */
	@QwScope
	private String defaultOrganization = Organization.DEFAULT.getCode();
	
	/**
	 * The AT_CODE definition that populateCodeDescrAttributes removes from the slot list, or a
	 * blank one if the type has none.
	 */
	@QwScope
	private AttributeTypeAttribute attributeTypeCode;
	
	/**
	 * The AT_DESCR definition that populateCodeDescrAttributes removes from the slot list, or a
	 * blank one if the type has none.
	 */
	@QwScope
	private AttributeTypeAttribute attributeTypeDescr;
	
	/**
	 * Slot definitions of attributeType without AT_CODE and AT_DESCR, as left by
	 * populateCodeDescrAttributes.
	 */
	@QwScope
	List<AttributeTypeAttribute> attributeTypeAttributes;
	
	@Resource(name="sysAttributeHandler")
	private SysAttributeHandler sysAttributeHandler;
	
	@Resource(name="sysAttributeExcelHandler")
	private SysAttributeExcelHandler sysAttributeExcelHandler;

	/**
	 * Only read and written through its accessors in this class.
	 */
	@QwScope
	private LockGroup acquireLock;
	
	/**
	 * Zero-based slot index posted to populateColorPickerMap, where 0 stands for attribute1.
	 */
	private int colorPickerIndex;
	private String colorPickerColor;
	
	/**
	 * Zero-based slot index to color. Edit and detail rebuild it from the attribute's Color_Picker
	 * slots, populateColorPickerMap adds posted picks, and save writes it back into attribute1 to
	 * attribute10.
	 */
	@QwScope
	private Map<Integer, String> colorPickerMap;
	
	/**
	 * Type whose values getAttributeValue returns.
	 */
	private String attributeName;
	
	/**
	 * Makes sure a search object exists, then discards it for a fresh one when the raw request
	 * parameter reset is the string true. Any other value, or no parameter, keeps the current
	 * criteria.
	 */
	public void prepareList(){
		if(attributeSearch==null) {
			attributeSearch = new AttributeSearchView();
		}
		Map<String, Object> parameters = ActionContext.getContext().getParameters();
		// This local shadows the reset field and reads only the raw request parameter, which
		// arrives as a String array.
		String[] reset = (String[])parameters.get("reset");
		if(reset!= null && reset.length > 0 && reset[0].equals("true")) {
			attributeSearch = new AttributeSearchView();
		}
	}
	
	@QwJson
	public String checkIfPossibleDownloadExcel() {
		try {
			long countAttributeList = sysAttributeHandler.countAttributeList(attributeSearch, userContext);
			if (countAttributeList >= 65535) {
				return sendAjaxResponseToClient("KO");
			}
		} catch (FrameworkRuntimeException e) {
			e.printStackTrace();
		} catch (ValidationException e) {
			e.printStackTrace();
		}
		return sendAjaxResponseToClient("OK");
	}
	
	public String downloadExcelTemplate() throws Exception {
		// The workbook is built against a temporary file and then written back to that same file
		// before it is streamed to the client.
		File f = File.createTempFile("attributeType", ".xls");
		// Works on a copy, so the % wrapping and page change below leave attributeSearch untouched
		// for the screen.
		AttributeSearch search = new AttributeSearch(attributeSearch);
		if(StringUtils.isNotEmpty(search.getCode())) {
	        search.setCode("%" + search.getCode() + "%");
		}
	    // Page -1 is the same value this class passes for its label and Altro_Attribute lookups.
	    search.setPage(-1);
		HSSFWorkbook wb = sysAttributeExcelHandler.createExcelFile(attributeType, f, search, userContext);
		FileOutputStream fileOut = new FileOutputStream(f);
		wb.write(fileOut);
		fileOut.close();
		return sendFileToClient(f, "application/vnd.ms-excel");
	}

	@QwJson
	public String listJson() {
		try {
			list();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("list", attributeList);
			map.put("count",attributeSearch.getTotal());
			map.put("attributeSearch", attributeSearch);
			map.put("attributeType", attributeType);
			map.put("attributeTypeCode", attributeTypeCode);
			map.put("attributeTypeDescr", attributeTypeDescr);
			map.put("attributeTypeAttributes", attributeTypeAttributes);
			map.put("labelsAndHelpersAttributes", labelsAndHelpersAttributesForEditMap);
			map.put("companyList", getCompanyList());
			// The map still holds the search that produced this page. Only the field is replaced
			// by a fresh search after the map is built.
			attributeSearch = new AttributeSearchView();
			return manageSerialize(map, new JSONSerializer()
				.include("list")
				.include("attributeTypeAttributes")
				.include("companyList")
				.exclude("*.class"));
		} catch (Exception e) {
			return manageException("Error on list attribute", e);
		}
	}
	
	/**
	 * Loads the type if needed, rebuilds the search when the type changed, fills helper data,
	 * counts once, fetches a page that is not empty, and sorts it in memory for sortable types. It
	 * returns list for the page view and is also reused by listJson.
	 */
	public String list() throws Exception{
		if(this.attributeType == null) {
			// A blank type lets the checks below run on a first call when the request bound none.
			this.attributeType = new AttributeType(true, this.getFrameworkCoreManager());
		}
		// Because && binds tighter than ||, the search is rebuilt when reset is set, when the
		// search has no type, or when the search names a type that differs from the loaded one. A
		// search of type A against a loaded type A with reset false skips the rebuild and keeps
		// the user's criteria.
		if (reset || attributeSearch.getType()==null || 
			(attributeType.getTipo()==null || !attributeType.getTipo().equals(attributeSearch.getType())) && 
			attributeSearch.getType()!=null) {
			// The type is reloaded only when none is loaded or when the search names a different
			// one. A reset on the same type therefore keeps the loaded object.
			if (attributeType.getTipo()==null || 
				(!attributeType.getTipo().equals(attributeSearch.getType())) && 
			attributeSearch.getType()!=null) {
				attributeType = frameworkCoreManager.attributeTypeGetByAK(attributeSearch.getType());
			}
			// This replaces attributeSearch, keeping only page and order, so any text criteria are
			// dropped whenever the block runs.
			setAttributeSearchByAttributeType();
			// Passing false selects the user's language and company when the type is multilingual
			// or multi-organization.
			AttributeSearch search = getSearchForLabelsAndHelpers(false);
	
			List<Attribute> labelsAndHelpersAttributes = frameworkCoreManager.attributeGetList(search, attributeType);
			populateLabelsAndHelpersMap(labelsAndHelpersAttributes);
			populateAltriAttributeLists();
		}
		
		populateCodeDescrAttributes();
		
		// A rowPerPage of zero or less becomes 10, so a fresh search still pages.
		if( attributeSearch.getRowPerPage() < 1 ) {
			attributeSearch.setRowPerPage(10);
		}
		
		// A user's abc is searched as %abc% and restored to abc after the fetch.
		if(!StringUtils.isEmpty(attributeSearch.getCode())) {
			attributeSearch.setCode("%" + attributeSearch.getCode() + "%");
		}
		
		AttributeSearch search = new AttributeSearch(attributeSearch);
		// Validates a copy with no extra field names. A failure throws out of list before any
		// count or fetch.
		frameworkCoreManager.attributeValidateSearch(userContext, search, new String[0]);

		// The stored total is reused across page requests and recounted only when it is zero or
		// less. The Long is narrowed to int.
		if(attributeSearch.getTotal() <= 0L) {
			Long total = sysAttributeHandler.countAttributeList(attributeSearch, userContext);
			attributeSearch.setTotal(total.intValue());
		}
		
	    // Walks back one page at a time while the fetched page is empty and the page is above 1.
	    // If total shrank and pages 5 and 4 are empty but 3 has rows, the loop ends on page 3, and
	    // it stops at page 1 even when that page is empty too.
	    do {
	        attributeList = sysAttributeHandler.getAttributeList(attributeSearch, userContext);
	        if(attributeList.isEmpty() && attributeSearch.getPage()>1) {
	            attributeSearch.setPage(attributeSearch.getPage() - 1);
	            attributeList = sysAttributeHandler.getAttributeList(attributeSearch, userContext);
	        }
	    } while (1 < attributeSearch.getPage() && attributeList.isEmpty()  );	

		// Strips exactly one % from each end, so a user who typed %abc% is searched as %%abc%% and
		// sees %abc% again.
		if (!StringUtils.isEmpty(attributeSearch.getCode()) && attributeSearch.getCode().startsWith("%") && attributeSearch.getCode().endsWith("%") ) {
			attributeSearch.setCode(attributeSearch.getCode().substring(1, attributeSearch.getCode().length() -1));
		}
		
		if (attributeType.isOrdinabileYN()) {
			// Sorts only the rows of the current page, by getOrdinamento: descending when order is
			// 2, otherwise ascending. Rows with a null value compare as equal, and
			// Collections.sort is stable, so they keep their fetched positions.
			Collections.sort(attributeList, new Comparator<AttributeView>() {
			    public int compare(AttributeView o1, AttributeView o2) {
			    	if (o1.getOrdinamento() != null && o2.getOrdinamento() != null) {
			    		if (attributeSearch.getOrder() == 2 ) {
			    			return o2.getOrdinamento().compareTo(o1.getOrdinamento());
			    		} else {
			    			return o1.getOrdinamento().compareTo(o2.getOrdinamento());
			    		}
			    	} else {
			    		return 0;
			    	}
			}});
		}
		
		return "list";
	}

	/**
	 * On a reset request of true, rebuilds the search from attributeType, keeping page and order.
	 * It needs attributeType to be set already.
	 */
	public void prepareList2Page(){
		Map<String, Object> parameters = ActionContext.getContext().getParameters();
		String[] reset = (String[])parameters.get("reset");
		if(reset!= null && reset.length > 0 && reset[0].equals("true")) {
			if(log.isInfoEnabled()){
				log.info("Reset the attributeTypeSearch model");
			}	
			setAttributeSearchByAttributeType();
		}
	}

	/**
	 * Counts when no total is stored and then delegates the fetch to listPage. The raw code is put
	 * back after counting because listPage wraps it itself, so abc is counted as %abc% and fetched
	 * as %abc%, not %%abc%%.
	 */
	public String list2Page() throws Exception{
		if(attributeSearch.getTotal() <= 0L) {
			String code = attributeSearch.getCode();
			if(!StringUtils.isEmpty(code)) {
				attributeSearch.setCode("%" + code + "%");
			}
			attributeSearch.setTotal(sysAttributeHandler.countAttributeList(attributeSearch, userContext));
			attributeSearch.setCode(code);
		}
		return listPage();
	}

	public String listPage() throws Exception {
		
		// Rejects a rowPerPage of zero or less with a ValidationException on rowPerPage, but only
		// when page is above 0. Unlike list, there is no fallback to 10 here.
		if(!(attributeSearch.getRowPerPage() > 0) && (attributeSearch.getPage() > 0)) {
	        Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>(); 
			ics.add(new InvalidConstraintImpl(attributeSearch.getClass(), "xwork.default.invalid.fieldvalue", "rowPerPage", attributeSearch, attributeSearch.getRowPerPage()));
        	throw new ValidationException(ics);
		}
		if(!StringUtils.isEmpty(attributeSearch.getCode())) {
			attributeSearch.setCode("%" + attributeSearch.getCode() + "%");
		}
	    // Same step-back paging as in list: each pass moves one page back until a page has rows or
	    // page 1 is reached.
	    do {
	        attributeList = sysAttributeHandler.getAttributeList(attributeSearch, userContext);
	        if(attributeList.isEmpty() && attributeSearch.getPage()>1) {
	            attributeSearch.setPage(attributeSearch.getPage() - 1);
	            attributeList = sysAttributeHandler.getAttributeList(attributeSearch, userContext);
	        }
	    } while (1 < attributeSearch.getPage() && attributeList.isEmpty()  );	
		if (!StringUtils.isEmpty(attributeSearch.getCode()) && attributeSearch.getCode().startsWith("%") && attributeSearch.getCode().endsWith("%") ) {
			attributeSearch.setCode(attributeSearch.getCode().substring(1, attributeSearch.getCode().length() -1));
		}
		return "pagedList";
	}

	@QwJson
	public String saveJson() {
		try {
			save();
			return manageOkMessage();
		} catch (ValidationException e) {
			return manageValidationError(e.getInvalidConstraints(), "saveJson");
		} catch (Exception e) {
			return manageException("Error on save attribute", e);
		}
	}

	@QwJson
	public String save2() throws Exception, ValidationException {
        save();
        return sendAjaxResponseToClient("{\"success\":true}");
	}

	/**
	 * Checks for duplicates on new values, applies picked colors, validates, saves the type, then
	 * stores one record per language with a description, or a single record in the default
	 * language. Whether the value is new decides the recount of the stored total.
	 */
	public String save() throws Exception, ValidationException {
		// The attribute always takes the loaded type's tipo, whatever type the request posted.
		attribute.setType(attributeType.getTipo());
		Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
		boolean newElement = false;
		if (attribute.getId() == null) {
			newElement = true;
			// Any exception from the duplicate check is logged at debug level and treated as no
			// duplicate, so saving continues.
			try {
				boolean attributeAlreadyPresent = frameworkCoreManager.attributeCheckIfAlreadyPresent(attribute.getType(), attribute.getCode());
				if (attributeAlreadyPresent) {
					ics.add(new InvalidConstraintImpl(Attribute.class, "error.uniqueConstraint.attribute", "type", attribute, attribute.getType()));
				}
			} catch (Exception e) {
				log.debug("Questo Attribute non e' presente nel DB, puo' essere salvato: " + attribute + ".");
			}
			// A duplicate stops save at once, before slot validation, so only this one constraint
			// is reported.
			if (!ics.isEmpty()) {
				throw new ValidationException(ics);
			}
		}

		// Picked colors are applied for each slot that holds a value. Keys 0 to 9 go to attribute1
		// to attribute10, and other keys are ignored.
		if (colorPickerMap != null && colorPickerMap.size() > 0) {
			for (Integer index : colorPickerMap.keySet()) {
				String color = colorPickerMap.get(index);
				if (color == null) {
					continue;
				}
				// A color lacking the # prefix gets one, so ff0000 is stored as #ff0000.
				if (!color.startsWith("#")) {
					color = "#" + color;
				}
				switch (index) {
					case 0: attribute.setAttribute1(color); break;
					case 1: attribute.setAttribute2(color); break;
					case 2: attribute.setAttribute3(color); break;
					case 3: attribute.setAttribute4(color); break;
					case 4: attribute.setAttribute5(color); break;
					case 5: attribute.setAttribute6(color); break;
					case 6: attribute.setAttribute7(color); break;
					case 7: attribute.setAttribute8(color); break;
					case 8: attribute.setAttribute9(color); break;
					case 9: attribute.setAttribute10(color); break;
				}
			}
		}
		
		// Adds its findings to the same set as the duplicate check, which is empty at this point.
		validateOtherAttributes(ics);
		
		// The type's values version is aligned with its type version and the type is saved before
		// the collected errors are checked, so this type save happens even when the attribute is
		// then rejected.
		Integer typeVersion = attributeType.getTypeVersion();
		if(!attributeType.getValuesVersion().equals(typeVersion)){
			attributeType.setValuesVersion(typeVersion);
		}
		frameworkCoreManager.attributeTypeSave(attributeType);
		if (!ics.isEmpty()) {
			log.debug("There are validation errors: " + ics);
			throw new ValidationException(ics);
		}	

		// A language whose description is empty is skipped, so it gets no record. Each stored copy
		// takes its slot values from setAttributeObjects before its own language and description
		// are set.
		if (attributeType.isMultilinguaYN()) {
			for (String language: languages) {
				if (StringUtils.isNotEmpty((String) descriptionInLanguage.get(language))) {
					Attribute attributeInLingua = new Attribute(true, this.getFrameworkCoreManager());
					setAttributeObjects(attributeInLingua, language);
					attributeInLingua.setLanguage(language);
					attributeInLingua.setDescription((String) descriptionInLanguage.get(language));
					AttributeView attributeView = new AttributeView(attributeInLingua);
					sysAttributeHandler.saveAttribute(attributeView, userContext);
				} 
			}	
		} else {
			// Non-multilingual values are stored only under defaultLanguage, whatever language the
			// attribute carried.
			attribute.setLanguage(defaultLanguage);
			AttributeView attributeView = new AttributeView(attribute);
			sysAttributeHandler.saveAttribute(attributeView, userContext);
		}
    	// For a new value the stored total is recounted so paging covers the added row, and the
    	// search is pointed at the saved type.
    	if (newElement) {
    		
			Long total = sysAttributeHandler.countAttributeList(attributeSearch, userContext);
			attributeSearch.setTotal(total.intValue());
    		
    		attributeSearch.setType(attribute.getType());
    	}
		if (popUp) {
			return "closeQuixPopup";
		}
		return "save";
	}		

	/**
	 * Chooses physical deletion when the type's deletion flag equals Integer 1, and the handler's
	 * delete otherwise, then answers with a fresh listJson. Failures in lookup or deletion give an
	 * error object, while errors inside listJson are reported by its own handler.
	 */
	public String deleteJson() throws Exception {
		Map<String, Object> response = new HashMap<String, Object>();
		try {
			AttributeType attributeTypeByAK = this.frameworkCoreManager.getAttributeTypeByAK(this.attribute.getType());
			if(Integer.valueOf(1).equals(attributeTypeByAK.isCancellazioneFisicaYN())){
				this.deletePhysically();
			}else{
				this.delete();
			}
			return this.listJson();
		} catch (Exception e) {
			response.put("error", true);
			response.put("message", "error on delete attribute");
			return manageSerialize(response, new JSONSerializer());
		}
	}
	
	/**
	 * Deletes through the handler using an AttributeView of the bound attribute. It returns save,
	 * the same result name that save uses.
	 */
	public String delete() throws Exception {
		AttributeView attributeView = new AttributeView(attribute);
		sysAttributeHandler.deleteAttribute(attributeView, userContext);
		return "save";
	}	
	
	/**
	 * Removes the value by type and code through the core manager, without going through the
	 * handler.
	 */
	public String deletePhysically() throws Exception {
		this.frameworkCoreManager.attributeDeletePhysically(this.attribute.getType(), this.attribute.getCode());
		return "save";
	}	
	
	/**
	 * Returns the values of attributeName for the user context's organization and language used
	 * for system attributes, serialized with the list included.
	 */
	public String getAttributeValue() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			List<AttributeView> attributeValuesList = this.sysAttributeHandler.getAttributeList(this.attributeName, this.userContext.getOrganizationForSysSysAttribute(), userContext.getLanguageForSysAttribute(), userContext);
			resultMap.put("attributeValuesList", attributeValuesList);
			return this.manageSerialize(resultMap, new JSONSerializer()
					.include("attributeValuesList"));
		} catch (Exception e) {
			return manageException("Error on getAttributeValue", e);
		}
	}	
	
	@QwJson
	public String editJson() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		try {
			
			if(StringUtils.isNotEmpty(attribute.getType())){
				this.attributeType = this.frameworkCoreManager.getAttributeTypeByAK(this.attribute.getType());
			}
			
			edit();
			resultMap.put("attribute", this.attribute);
			resultMap.put("attributeTypeAttributes", this.attributeTypeAttributes);
			resultMap.put("descriptionInLanguage", this.descriptionInLanguage);
			resultMap.put("attributeInLanguage", this.attributeInLanguage);
			resultMap.put("companyList", this.getCompanyList());
			resultMap.put("attributeTypeCode", this.attributeTypeCode);
			resultMap.put("labelsAndHelpersAttributes", labelsAndHelpersAttributesForEditMap);

			// The response map already holds the list, so clearing the field after that does not
			// change what is serialized.
			this.attributeTypeAttributes = null;
			
			
			return this.manageSerialize(resultMap, new JSONSerializer()
				.include("attributeTypeAttributes")
				.include("companyList")
				.exclude("*.class")
			);
		} catch (Exception e) {
			return manageException("Error on edit attribute", e);
		}
	}
	
     
	/**
	 * Prepares the edit form along one of three paths: reset builds a new attribute with defaults,
	 * an id reloads the stored one with its other-language data, and anything else keeps the bound
	 * attribute. It then fills reference lists, labels, code and description definitions and
	 * colors, and lets the handler generate fields for values that have no id yet.
	 */
	public String edit() throws Exception {

		
		UserContext uc = getUserContext();
		organizations = uc.getOrganizations();
		languages = uc.getLanguages();
		// Maps are rebuilt per call so entries from a previous attribute do not carry over.
		colorPickerMap = new HashMap<Integer, String>();
		attributeInLanguage = new ComponentMap();
		if (reset) {
			
			attribute = new Attribute(true, this.getFrameworkCoreManager());
			descriptionInLanguage = new ComponentMap();
			attribute.setType(attributeType.getTipo());
			setAttributeSearchByAttributeType();

	    	AttributeType attributeTypeDefault = frameworkCoreManager.attributeTypeGetByAK(attribute.getType());

			List<AttributeTypeAttribute> attributeTypeAttributesDefault = attributeTypeDefault.getAttributeTypeAttributes();

			// Each type definition whose default value is set fills the slot given by its
			// position, so position 4 with default X puts X into attribute4. Positions outside 1
			// to 10 are ignored.
			for (AttributeTypeAttribute attributeTypeAttribute : attributeTypeAttributesDefault) {
				
				Integer posizioneInLista = attributeTypeAttribute.getPosizioneInLista();
				String defaultValue = attributeTypeAttribute.getDefaultValue();
				if (defaultValue != null) {
					switch (posizioneInLista) {
	    			case 1:
	    				attribute.setAttribute1(defaultValue);
	    				break;
	    			case 2:
	    				attribute.setAttribute2(defaultValue);
	    				break;
	    			case 3:
	    				attribute.setAttribute3(defaultValue);
	    				break;
	    			case 4:
	    				attribute.setAttribute4(defaultValue);
	    				break;
	    			case 5:
	    				attribute.setAttribute5(defaultValue);
	    				break;
	    			case 6:
	    				attribute.setAttribute6(defaultValue);
	    				break;
	    			case 7:
	    				attribute.setAttribute7(defaultValue);
	    				break;
	    			case 8:
	    				attribute.setAttribute8(defaultValue);
	    				break;
	    			case 9:
	    				attribute.setAttribute9(defaultValue);
	    				break;
	    			case 10:
	    				attribute.setAttribute10(defaultValue);
	    				break;
		    		}
				}			
			}
		} else if (attribute.getId() != null) {
			attribute = frameworkCoreManager.getAttribute(attribute.getId());
			// Per-language maps are filled only when the stored record's language differs from
			// defaultLanguage. Otherwise descriptionInLanguage keeps whatever it held and
			// attributeInLanguage stays empty.
			if (! attribute.getLanguage().equals(defaultLanguage)) {
				descriptionInLanguage = new ComponentMap();
				AttributeType attributeTypeByAK = frameworkCoreManager.attributeTypeGetByAK(attribute.getType());
				
				// For each of the user's languages, this fetches that language's record and stores
				// its description. It then checks each slot AT_ATT_1 to AT_ATT_10 and copies the
				// value for slots typed Testo_Multilingua, so slot 2 in en lands under
				// attribute2_en.
				for (String language: languages) {
					AttributeView inLinguaAttribute = sysAttributeHandler
						.getAttribute(attribute.getType(), new Language(language), new Organization(attribute.getOrganization()), 
								attribute.getCode(), uc);
					String description = inLinguaAttribute.getDescription();
					descriptionInLanguage.put(language, description);
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_1");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute1_"+language, inLinguaAttribute.getAttribute1());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_2");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute2_"+language, inLinguaAttribute.getAttribute2());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_3");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute3_"+language, inLinguaAttribute.getAttribute3());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_4");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute4_"+language, inLinguaAttribute.getAttribute4());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_5");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute5_"+language, inLinguaAttribute.getAttribute5());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_6");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute6_"+language, inLinguaAttribute.getAttribute6());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_7");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute7_"+language, inLinguaAttribute.getAttribute7());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_8");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute8_"+language, inLinguaAttribute.getAttribute8());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_9");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute9_"+language, inLinguaAttribute.getAttribute9());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_10");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute10_"+language, inLinguaAttribute.getAttribute10());
						}
					} catch (DAOFinderException e) {}
				}
			}
		}
		
		populateAltriAttributeLists();
		
		// The first lookup uses the default language and organization, and the second uses the
		// user's. Each call to populateLabelsAndHelpersMap replaces the map, so the map keeps only
		// the second lookup's entries.
		AttributeSearch search = getSearchForLabelsAndHelpers(true);
		List<Attribute> labelsAndHelpersAttributesForEdit = frameworkCoreManager.attributeGetList(search, attributeType);
		populateLabelsAndHelpersMap(labelsAndHelpersAttributesForEdit);
		
		search = getSearchForLabelsAndHelpers(false);
		labelsAndHelpersAttributesForEdit = frameworkCoreManager.attributeGetList(search, attributeType);
		populateLabelsAndHelpersMap(labelsAndHelpersAttributesForEdit);

		// Must run before checkAndPopulateColorPickerMap, which reads the slot list this method
		// builds.
		populateCodeDescrAttributes();
	
		this.checkAndPopulateColorPickerMap();
	
		// Only values without an id are passed to the handler, together with the code, description
		// and slot definitions, and the attribute is replaced by the handler's result.
		if (attribute.getId() == null) {
			attribute = sysAttributeHandler.populateAutogenAttributeCodeDescrAtt1to10(attributeTypeCode, attributeTypeDescr, 
					attributeTypeAttributes, attribute);
		}
		
		return "inputSave";
	}
	
	/**
	 * Fills the read-only view. A missing attribute or id gives a blank one, the maps are rebuilt,
	 * and other-language rows are looked up by type, code and organization. Unlike edit, this
	 * method does not load reference lists or labels.
	 */
	public String detail() throws Exception {
		if (attribute == null || attribute.getId() == null) {
			attribute = new Attribute(true, this.getFrameworkCoreManager());
		}
		
		attributeInLanguage = new ComponentMap();
		descriptionInLanguage = new ComponentMap();
		
		UserContext uc = getUserContext();
		languages = uc.getLanguages();
		organizations = uc.getOrganizations();
		colorPickerMap = new HashMap<Integer, String>();
		
		if (! attribute.getLanguage().equals(defaultLanguage)) {
			// The search sets no language, and each returned row supplies its own language, so the
			// maps get one entry per stored language.
			AttributeSearchView inLinguaAttributeSearch = new AttributeSearchView();
			inLinguaAttributeSearch.setType(attribute.getType());
			inLinguaAttributeSearch.setCode(attribute.getCode());
			inLinguaAttributeSearch.setOrganization(attribute.getOrganization());
			List<AttributeView> inLinguaAttributeList = sysAttributeHandler.getAttributeList(inLinguaAttributeSearch, uc);
			// With no rows found, both maps stay empty.
			if (inLinguaAttributeList.size() != 0) {
				AttributeType attributeTypeByAK = frameworkCoreManager.attributeTypeGetByAK(attribute.getType());
				for (AttributeView inLinguaAttribute: inLinguaAttributeList) {
					String language = inLinguaAttribute.getLanguage().getLanguage();
					String description = inLinguaAttribute.getDescription();
					descriptionInLanguage.put(language, description);
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_1");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute1_"+language, inLinguaAttribute.getAttribute1());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_2");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute2_"+language, inLinguaAttribute.getAttribute2());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_3");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute3_"+language, inLinguaAttribute.getAttribute3());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_4");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute4_"+language, inLinguaAttribute.getAttribute4());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_5");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute5_"+language, inLinguaAttribute.getAttribute5());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_6");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute6_"+language, inLinguaAttribute.getAttribute6());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_7");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute7_"+language, inLinguaAttribute.getAttribute7());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_8");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute8_"+language, inLinguaAttribute.getAttribute8());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_9");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute9_"+language, inLinguaAttribute.getAttribute9());
						}
					} catch (DAOFinderException e) {}
					
					try {
						AttributeTypeAttribute attributeTypeAttributeByAK = frameworkCoreManager.attributeTypeAttributeGetByAK(attributeTypeByAK.getId(), "AT_ATT_10");
						if (attributeTypeAttributeByAK.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name())) {
							attributeInLanguage.put("attribute10_"+language, inLinguaAttribute.getAttribute10());
						}
					} catch (DAOFinderException e) {}
				}
			}
		}
		
		populateCodeDescrAttributes();
		this.checkAndPopulateColorPickerMap();
		
		return "detail";
	}
	
     
	/**
	 * Restores the bound attribute and answers success. Any exception is caught and reported as an
	 * error that names the attribute's code.
	 */
	public String restoreJson() throws UnsupportedEncodingException {
		Map<String, Object> response = new HashMap<String, Object>();
		try {
			restore();
			response.put("success", true);
		} catch (Exception e) {
			response.put("error", true);
			response.put("message", "error on restore attribute " + attribute.getCode());
		}
		return manageSerialize(response, new JSONSerializer());
	}
	
	/**
	 * Restores through the handler using an AttributeView. It returns save, as delete does.
	 */
	public String restore() throws Exception {
		AttributeView attributeView = new AttributeView(attribute);
		sysAttributeHandler.restoreAttribute(attributeView, userContext);
		return "save";
	}
    
    /**
     * Plain navigation result, with no state change.
     */
    public String backToAttributeTypeList() {
    	return "backToAttributeTypeList";
    }	

    /**
     * Plain navigation result for the color picker view.
     */
    public String colorPicker() {
    	return "colorPicker";
    }	

    /**
     * Records one posted color under its zero-based slot index and returns to the edit form. It
     * requires colorPickerMap to be non-null, as edit and detail leave it.
     */
    public String populateColorPickerMap() {
    	colorPickerMap.put(colorPickerIndex, colorPickerColor);
    	return "inputSave";
    }	

	/**
	 * Names the field to validate for a task: attributeSearch for list and listPage, attribute for
	 * save and save2, and null for any other task, including null.
	 */
	public String getValidatedBeanName(String taskName) {
		if ( (taskName != null) && (taskName.equals("list"))) {
			return "attributeSearch";
		}
		if ( (taskName != null) && (taskName.equals("listPage"))) {
			return "attributeSearch";
		}
		if ( (taskName != null) && (taskName.equals("save") || taskName.equals("save2"))) {
			return "attribute";
		}
		return null;
	}

	private void populateLabelsAndHelpersMap(
			List<Attribute> labelsAndHelpersAttributesForEdit) {
		
		// A new map replaces the old one on every call, and a later attribute with the same type
		// overwrites an earlier one's description.
		labelsAndHelpersAttributesForEditMap = new HashMap<String, String>();
		
		for (Attribute attribute: labelsAndHelpersAttributesForEdit) {
			labelsAndHelpersAttributesForEditMap.put(attribute.getType(), attribute.getDescription());
		}
	}

	/**
	 * Fills the reference lists for visible slots typed Altro_Attribute, fetching all values of
	 * the slot's referenced type with this type's language and organization rules. Hidden slots,
	 * other kinds and numbers outside 1 to 10 keep an empty list.
	 */
	private void populateAltriAttributeLists() throws Exception {
		
		attribute1AltriAttributeList = new ArrayList<AttributeView>();
		attribute2AltriAttributeList = new ArrayList<AttributeView>();
		attribute3AltriAttributeList = new ArrayList<AttributeView>();
		attribute4AltriAttributeList = new ArrayList<AttributeView>();
		attribute5AltriAttributeList = new ArrayList<AttributeView>();
		attribute6AltriAttributeList = new ArrayList<AttributeView>();
		attribute7AltriAttributeList = new ArrayList<AttributeView>();
		attribute8AltriAttributeList = new ArrayList<AttributeView>();
		attribute9AltriAttributeList = new ArrayList<AttributeView>();
		attribute10AltriAttributeList = new ArrayList<AttributeView>();
		
		// One search object is reused, and only its type changes per slot.
		AttributeSearchView search = new AttributeSearchView();
		search.setPage(-1);
		
		if (attributeType.isMultilinguaYN()) {
			search.setLanguage(getUserContext().getLocale().getLanguage());
		} else {
			search.setLanguage(defaultLanguage);
		}
		
		if (attributeType.isMultisocietaYN()) {
			search.setOrganization(getUserContext().getCodCompany());
		} else {
			search.setOrganization(defaultOrganization);
		}
		
		for (AttributeTypeAttribute atAttribute : attributeType.getAttributeTypeAttributes()) {
			if (atAttribute.getCode().equals("AT_CODE") || atAttribute.getCode().equals("AT_DESCR") ) {
				continue;
			}
			// The slot number is the part after the last underscore, so AT_ATT_7 gives 7. A code
			// whose last part is not an integer throws NumberFormatException here.
			String[] split = atAttribute.getCode().split("_");
	        int splitLength = split.length;
			int index = Integer.valueOf(split[splitLength-1]).intValue(); 
			
			if (atAttribute.isVisibileYN()) {
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Altro_Attribute.name())) {
					search.setType(atAttribute.getTipoAttribute());
					switch (index) {
		    			case 1: attribute1AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 2: attribute2AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 3: attribute3AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 4: attribute4AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 5: attribute5AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 6: attribute6AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 7: attribute7AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 8: attribute8AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 9: attribute9AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
		    			case 10: attribute10AltriAttributeList = sysAttributeHandler.getAttributeList(search, userContext); break;
					}
				} 
			}		
		}
		
	}

	/**
	 * Adds constraints to ics without throwing. It covers the description, ordering for sortable
	 * types, AT_CODE numeric form and length, required slots, and numeric precision and scale for
	 * slots that set a precision.
	 */
	public void validateOtherAttributes(Set<InvalidConstraint<?>> ics) {
		
		if (!attributeType.isMultilinguaYN()) {
			if (StringUtils.isEmpty(attribute.getDescription())) {
				ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNull", "description", attribute, attribute.getDescription()));
			}
		} else {
			// Only the type's default language must have a description, so other languages may
			// stay empty.
			for (String language: languages) {
				String linguaDefault = attributeType.getLinguaDefault();
				if (language.equals(linguaDefault)) {
					if (StringUtils.isEmpty((String) descriptionInLanguage.get(language))) {
						ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNull", "description_"+language, attribute, descriptionInLanguage.get(language)));
					}
				}
			}
		}
		
		if (attributeType.isOrdinabileYN()) {
			if (attribute.getOrdinamento() == null) {
				ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNull", "ordinamento", attribute, attribute.getOrdinamento()));
			}
		}

		// Position n-1 holds slot n, with an empty string for a slot with no value, so
		// attributes.get(index - 1) never returns null.
		List<String> attributes = getAttributes();
		for (AttributeTypeAttribute atAttribute : attributeType.getAttributeTypeAttributes()) {
			if (atAttribute.getCode().equals("AT_CODE") || atAttribute.getCode().equals("AT_DESCR") ) {
				if (atAttribute.getCode().equals("AT_CODE")) {
					// For an Intero AT_CODE, the code must parse as a BigInteger.
					if( atAttribute.getTipo().equals(AttributeTypeEnumTipo.Intero.name()) ) {
						try {
							NumberUtils.createBigInteger(attribute.getCode());
						} catch (NumberFormatException e) {
							ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNumeric", "code", attribute, attribute.getCode()));
						}
					}
					if (StringUtils.isNotEmpty(attribute.getCode())) {
						Integer precision = atAttribute.getPrecisionInt();
						if (precision != null ) {
							// With a precision of 5, a code of 123456 (six characters) fails with
							// error.length.
							if ( precision.intValue() < attribute.getCode().length() ) {
								ics.add(new InvalidConstraintImpl(Attribute.class, "error.length", "code", attribute, attribute.getCode()));
							}
						}
					}
				}
				continue;
			}
			
			String[] split = atAttribute.getCode().split("_");
	        int splitLength = split.length;
			int index = Integer.valueOf(split[splitLength-1]).intValue(); 
			
			// For a required multilingual slot, only the value in the type's default language is
			// checked. For slot 3 with default language en, the key attribute3_en is read and an
			// error is reported on attribute_en_3.
			if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Testo_Multilingua.name()) && attributeType.isMultilinguaYN()) {
				String linguaDefault = atAttribute.getAttributeType().getLinguaDefault();
				String key = "attribute" + index + "_" + linguaDefault;
				if (atAttribute.isVisibileYN()) {
					if (atAttribute.isObbligatorioYN()) {
						if (StringUtils.isEmpty((String) attributeInLanguage.get(key))) {
							String attributeProperty = "attribute_" + linguaDefault + "_" + index;
							ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNull", attributeProperty, attribute, attributes.get(index - 1)));
						}
					}
				}
			} else {
				if (atAttribute.isVisibileYN()) {
					if (atAttribute.isObbligatorioYN()) {
						if (StringUtils.isEmpty(attributes.get(index - 1))) {
							ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNull", "attribute"+index, attribute, attributes.get(index - 1)));
						}
					}
				}
			}
			
			// The codes AT_ATT_1 to AT_ATT_10 are distinct, so at most one branch matches. Any
			// other code leaves the value as an empty string.
			String attributeValue = "";
			if ("AT_ATT_1".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute1();
			} if ("AT_ATT_2".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute2();
			} if ("AT_ATT_3".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute3();
			} if ("AT_ATT_4".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute4();
			} if ("AT_ATT_5".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute5();
			} if ("AT_ATT_6".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute6();
			} if ("AT_ATT_7".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute7();
			} if ("AT_ATT_8".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute8();
			} if ("AT_ATT_9".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute9();
			} if ("AT_ATT_10".equals(atAttribute.getCode())) {
				attributeValue = attribute.getAttribute10();
			}
			
			String tipo = atAttribute.getTipo();
			Integer precision = atAttribute.getPrecisionInt();
			// Numeric checks run only for slots with a precision. An Intero value must parse, and
			// its character count, sign included, must not exceed the precision: with a precision
			// of 3, 1234 fails and so does -123. A parse failure records error.notNumeric and
			// skips the length check.
			if (precision != null) {
				BigInteger codeNumber = null;
				if (AttributeTypeEnumTipo.Intero.name().equals(tipo)) {
					try {
						codeNumber = NumberUtils.createBigInteger(attributeValue);
					} catch (NumberFormatException e) {
						ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNumeric", "attribute"+index, attribute, attributes.get(index - 1)));
					}
					int attributeLength = attributeValue != null ? attributeValue.length() : 0;
					if (codeNumber != null) {
						if ( attributeLength > precision.intValue() ) {
							ics.add(new InvalidConstraintImpl(Attribute.class, "error.length", "attribute"+index, attribute, attributes.get(index - 1)));
						}
					}
				} else  {
					BigDecimal decimalNumber = null;
					try {
						decimalNumber = NumberUtils.createBigDecimal(attributeValue);
					} catch (NumberFormatException e) {
						ics.add(new InvalidConstraintImpl(Attribute.class, "error.notNumeric", "attribute"+index, attribute, attributes.get(index - 1)));
					}
					
					if (decimalNumber != null) {
						String[] decimalSplit = attributeValue.split("\\.");
						Integer scale = atAttribute.getScale();
						if (scale != null) {
							String atPrecision = decimalSplit[0];
							// a value without decimal point has no scale digits
							String atScale = decimalSplit.length > 1 ? decimalSplit[1] : "";
							if (atPrecision.length() > precision.intValue()) {
								ics.add(new InvalidConstraintImpl(Attribute.class, "error.length", "attribute"+index, attribute, attributes.get(index - 1)));
							}
							if (atScale.length() > scale.intValue()) {
								ics.add(new InvalidConstraintImpl(Attribute.class, "error.length", "attribute"+index, attribute, attributes.get(index - 1)));
							}
						}
						
					}
				}
			}
		}
	}

	/**
	 * Builds a fresh search for the loaded type and keeps only the old page and order. Language
	 * and organization come from the type's flags, visible Vero_Falso slots get their default
	 * filter, and the search is marked searchable when any slot has its search flag.
	 */
	private void setAttributeSearchByAttributeType() {
		if (attributeSearch == null) {
			attributeSearch = new AttributeSearchView();
		}
		int page = attributeSearch.getPage();
		int order = attributeSearch.getOrder();

		// Any negative page is normalized to -1: a page of -3 becomes -1 and a page of 4 is kept.
		if (attributeSearch != null && attributeSearch.getPage() < 0) {
			page = (-1);
		}
		attributeSearch = new AttributeSearchView();
		attributeSearch.setPage(page);
		attributeSearch.setOrder(order);
		attributeSearch.setType(attributeType.getTipo());

		if (!attributeType.isMultilinguaYN()) {
			attributeSearch.setLanguage(defaultLanguage);
		} else {
			attributeSearch.setLanguage(getUserContext().getLocale().getLanguage());
		}
		if (!attributeType.isMultisocietaYN()) {
			attributeSearch.setOrganization(defaultOrganization);
		} else {
			attributeSearch.setOrganization(getUserContext().getCodCompany());
		}
		
		setDefaultVero_FalsoValue();
		
		List<AttributeTypeAttribute> ataList = attributeType.getAttributeTypeAttributes();
		for (AttributeTypeAttribute ata : ataList) {
			if(ata.isRicercaYN()){
				attributeSearch.setHasSearchableValues(true);
				break;
			}
		}
		
	}

	/**
	 * Sets the search criterion of each visible Vero_Falso slot to the string form of
	 * AttributeTypeSiNoEnum.Tutti. Slot numbers come from the last part of the code, as elsewhere.
	 */
	private void setDefaultVero_FalsoValue() {
		for (AttributeTypeAttribute atAttribute : attributeType.getAttributeTypeAttributes()) {
			if (atAttribute.getCode().equals("AT_CODE") || atAttribute.getCode().equals("AT_DESCR") ) {
				continue;
			}
			
			String[] split = atAttribute.getCode().split("_");
	        int splitLength = split.length;
			int index = Integer.valueOf(split[splitLength-1]).intValue(); 
			
			if (atAttribute.isVisibileYN()) {
				if (atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())) {
					switch (index) {
						case 1: attributeSearch.setAttribute1(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 2: attributeSearch.setAttribute2(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 3: attributeSearch.setAttribute3(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 4: attributeSearch.setAttribute4(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 5: attributeSearch.setAttribute5(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 6: attributeSearch.setAttribute6(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 7: attributeSearch.setAttribute7(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 8: attributeSearch.setAttribute8(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 9: attributeSearch.setAttribute9(AttributeTypeSiNoEnum.Tutti.toString()); break;
						case 10: attributeSearch.setAttribute10(AttributeTypeSiNoEnum.Tutti.toString()); break;
					}
				} 
			}	
		}
	}

	/**
	 * Builds a search over all pages whose code is the type's tipo. When def is true, or the type
	 * lacks the matching flag, the default language and organization are used instead of the
	 * user's.
	 */
	private AttributeSearch getSearchForLabelsAndHelpers(boolean def) {
		AttributeSearch search = new AttributeSearch();
		search.setCode(attributeType.getTipo());

		if (attributeType.isMultilinguaYN() && ! def) {
			search.setLanguage(getUserContext().getLocale().getLanguage());
		} else {
			search.setLanguage(defaultLanguage);
		}
		
		if (attributeType.isMultisocietaYN() && ! def) {
			search.setOrganization(getUserContext().getCodCompany());
		} else {
			search.setOrganization(defaultOrganization);
		}
		search.setPage(-1);
		return search;
	}

	/**
	 * Fills a per-language copy for save from the bound attribute. Type, code, organization and
	 * ordering are copied, and each slot takes the attributeInLanguage value when its key exists,
	 * even a null one, or the base slot otherwise. For en, a key attribute2_en replaces slot 2,
	 * and slot 1 without a key keeps attribute1.
	 */
	private void setAttributeObjects(Attribute targetAttribute, String language) {
		targetAttribute.setType(attribute.getType());
		targetAttribute.setCode(attribute.getCode());
		targetAttribute.setOrganization(attribute.getOrganization());
		
		if (attributeInLanguage.containsKey("attribute1_"+language)) {
			targetAttribute.setAttribute1((String) attributeInLanguage.get("attribute1_"+language));
		} else {
			targetAttribute.setAttribute1(attribute.getAttribute1());
		}
		
		if (attributeInLanguage.containsKey("attribute2_"+language)) {
			targetAttribute.setAttribute2((String) attributeInLanguage.get("attribute2_"+language));
		} else {
			targetAttribute.setAttribute2(attribute.getAttribute2());
		}
		
		if (attributeInLanguage.containsKey("attribute3_"+language)) {
			targetAttribute.setAttribute3((String) attributeInLanguage.get("attribute3_"+language));
		} else {
			targetAttribute.setAttribute3(attribute.getAttribute3());
		}
		
		if (attributeInLanguage.containsKey("attribute4_"+language)) {
			targetAttribute.setAttribute4((String) attributeInLanguage.get("attribute4_"+language));
		} else {
			targetAttribute.setAttribute4(attribute.getAttribute4());
		}
		
		if (attributeInLanguage.containsKey("attribute5_"+language)) {
			targetAttribute.setAttribute5((String) attributeInLanguage.get("attribute5_"+language));
		} else {
			targetAttribute.setAttribute5(attribute.getAttribute5());
		}
		
		if (attributeInLanguage.containsKey("attribute6_"+language)) {
			targetAttribute.setAttribute6((String) attributeInLanguage.get("attribute6_"+language));
		} else {
			targetAttribute.setAttribute6(attribute.getAttribute6());
		}
		
		if (attributeInLanguage.containsKey("attribute7_"+language)) {
			targetAttribute.setAttribute7((String) attributeInLanguage.get("attribute7_"+language));
		} else {
			targetAttribute.setAttribute7(attribute.getAttribute7());
		}
		
		if (attributeInLanguage.containsKey("attribute8_"+language)) {
			targetAttribute.setAttribute8((String) attributeInLanguage.get("attribute8_"+language));
		} else {
			targetAttribute.setAttribute8(attribute.getAttribute8());
		}

		if (attributeInLanguage.containsKey("attribute9_"+language)) {
			targetAttribute.setAttribute9((String) attributeInLanguage.get("attribute9_"+language));
		} else {
			targetAttribute.setAttribute9(attribute.getAttribute9());
		}
		
		if (attributeInLanguage.containsKey("attribute10_"+language)) {
			targetAttribute.setAttribute10((String) attributeInLanguage.get("attribute10_"+language));
		} else {
			targetAttribute.setAttribute10(attribute.getAttribute10());
		}

		targetAttribute.setOrdinamento(attribute.getOrdinamento());
	}	
	
	/**
	 * Returns exactly ten strings in slot order for index-based checks in validateOtherAttributes.
	 */
	private List<String> getAttributes() {

		List<String> attributes = new ArrayList<String>();
		if(StringUtils.isNotEmpty(attribute.getAttribute1())) {
			attributes.add(attribute.getAttribute1());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute2())) {
			attributes.add(attribute.getAttribute2());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute3())) {
			attributes.add(attribute.getAttribute3());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute4())) {
			attributes.add(attribute.getAttribute4());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute5())) {
			attributes.add(attribute.getAttribute5());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute6())) {
			attributes.add(attribute.getAttribute6());
		} else {
			attributes.add("");
		}	
		if(StringUtils.isNotEmpty(attribute.getAttribute7())) {
			attributes.add(attribute.getAttribute7());
		} else {
			attributes.add("");
		}	
		if(StringUtils.isNotEmpty(attribute.getAttribute8())) {
			attributes.add(attribute.getAttribute8());
		} else {
			attributes.add("");
		}	
		if(StringUtils.isNotEmpty(attribute.getAttribute9())) {
			attributes.add(attribute.getAttribute9());
		} else {
			attributes.add("");
		}
		if(StringUtils.isNotEmpty(attribute.getAttribute10())) {
			attributes.add(attribute.getAttribute10());
		} else {
			attributes.add("");
		}
		
		return attributes;
	}
	
	/**
	 * Reloads the type's definitions by id and pulls AT_CODE and AT_DESCR out through the
	 * iterator, leaving only slot definitions in the list. Blank placeholders stay when the type
	 * lacks either code. The two codes differ, so at most one removal happens per element.
	 */
	private void populateCodeDescrAttributes() {
		attributeTypeCode = new AttributeTypeAttribute(true, this.getFrameworkCoreManager());
		
		attributeTypeDescr = new AttributeTypeAttribute(true, this.getFrameworkCoreManager());
		attributeTypeAttributes = frameworkCoreManager.getAttributeTypeAttributeListByAttributeTypeId(attributeType.getId());
		Iterator<AttributeTypeAttribute> iterator = attributeTypeAttributes.iterator();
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
	 * Copies the current value of each Color_Picker slot into the zero-based map: AT_ATT_4 gives 4
	 * - 1 = 3, which maps to attribute4. This matches the index scheme that save uses. The code
	 * must have a third underscore-separated part, and colorPickerMap must already exist.
	 */
	private void checkAndPopulateColorPickerMap() {
		if (attributeTypeAttributes != null && attributeTypeAttributes.size() > 0) {
			for (AttributeTypeAttribute ata : attributeTypeAttributes) {
				if (ata.getTipo().equals(AttributeTypeEnumTipo.Color_Picker.name())) {
					String[] split = ata.getCode().split("_");
					int index = Integer.valueOf(split[2]).intValue() - 1;
					switch (index) {
						case 0: colorPickerMap.put(index, attribute.getAttribute1()); break;
						case 1: colorPickerMap.put(index, attribute.getAttribute2()); break;
						case 2: colorPickerMap.put(index, attribute.getAttribute3()); break;
						case 3: colorPickerMap.put(index, attribute.getAttribute4()); break;
						case 4: colorPickerMap.put(index, attribute.getAttribute5()); break;
						case 5: colorPickerMap.put(index, attribute.getAttribute6()); break;
						case 6: colorPickerMap.put(index, attribute.getAttribute7()); break;
						case 7: colorPickerMap.put(index, attribute.getAttribute8()); break;
						case 8: colorPickerMap.put(index, attribute.getAttribute9()); break;
						case 9: colorPickerMap.put(index, attribute.getAttribute10()); break;
					}
				}
			}
		}
		
	}

	public 	void setAttributeSearch(AttributeSearchView attributeSearch){
		this.attributeSearch = attributeSearch;
	}

	public 	AttributeSearchView getAttributeSearch(){
		return this.attributeSearch ;
	}

	public 	void setAttributeList(List<AttributeView> attributeList) {
		this.attributeList=attributeList;
	}

	public 	List<AttributeView> getAttributeList() {
		return this.attributeList;
	}

	public 	void setReset( boolean reset ){
		this.reset = reset;
	}

	public 	boolean isReset(){
		return this.reset;
	}	
	
	public 	void setPopUp( boolean popUp ){
		this.popUp = popUp;
	}

	public 	boolean isPopUp(){
		return this.popUp;
	}

	public 	void setAttribute(Attribute attribute){
		this.attribute = attribute;
	}

	public 	Attribute getAttribute(){
		return this.attribute ;
	}

	public ComponentMap getDescriptionInLanguage() {
		return descriptionInLanguage;
	}

	public void setDescriptionInLanguage(ComponentMap descriptionInLanguage) {
		this.descriptionInLanguage = descriptionInLanguage;
	}
	
	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public AttributeType getAttributeType() {
		return attributeType;
	}

	public Map<String, String> getLabelsAndHelpersAttributesForEditMap() {
		return labelsAndHelpersAttributesForEditMap;
	}

	public void setLabelsAndHelpersAttributesForEditMap(
			Map<String, String> labelsAndHelpersAttributesForEditMap) {
		this.labelsAndHelpersAttributesForEditMap = labelsAndHelpersAttributesForEditMap;
	}

	public void setLanguages(List<String> languages) {
		this.languages = languages;
	}

	/**
	 * Falls back to the user context's languages when none were set or the list is empty, and
	 * keeps that list in the field for later calls.
	 */
	public List<String> getLanguages() {
		if (languages == null || languages.isEmpty()) {
			languages = getUserContext().getLanguages();
		}
		return languages;
	}

	public void setOrganizations(List<String> organizations) {
		this.organizations = organizations;
	}

	public List<String> getOrganizations() {
		return organizations;
	}
	
	public List<AttributeView> getAttribute1AltriAttributeList() {
		return attribute1AltriAttributeList;
	}

	public void setAttribute1AltriAttributeList(
			List<AttributeView> attribute1AltriAttributeList) {
		this.attribute1AltriAttributeList = attribute1AltriAttributeList;
	}

	public List<AttributeView> getAttribute2AltriAttributeList() {
		return attribute2AltriAttributeList;
	}

	public void setAttribute2AltriAttributeList(
			List<AttributeView> attribute2AltriAttributeList) {
		this.attribute2AltriAttributeList = attribute2AltriAttributeList;
	}

	public List<AttributeView> getAttribute3AltriAttributeList() {
		return attribute3AltriAttributeList;
	}

	public void setAttribute3AltriAttributeList(
			List<AttributeView> attribute3AltriAttributeList) {
		this.attribute3AltriAttributeList = attribute3AltriAttributeList;
	}

	public List<AttributeView> getAttribute4AltriAttributeList() {
		return attribute4AltriAttributeList;
	}

	public void setAttribute4AltriAttributeList(
			List<AttributeView> attribute4AltriAttributeList) {
		this.attribute4AltriAttributeList = attribute4AltriAttributeList;
	}

	public List<AttributeView> getAttribute5AltriAttributeList() {
		return attribute5AltriAttributeList;
	}

	public void setAttribute5AltriAttributeList(
			List<AttributeView> attribute5AltriAttributeList) {
		this.attribute5AltriAttributeList = attribute5AltriAttributeList;
	}

	public List<AttributeView> getAttribute6AltriAttributeList() {
		return attribute6AltriAttributeList;
	}

	public void setAttribute6AltriAttributeList(
			List<AttributeView> attribute6AltriAttributeList) {
		this.attribute6AltriAttributeList = attribute6AltriAttributeList;
	}

	public List<AttributeView> getAttribute7AltriAttributeList() {
		return attribute7AltriAttributeList;
	}

	public void setAttribute7AltriAttributeList(
			List<AttributeView> attribute7AltriAttributeList) {
		this.attribute7AltriAttributeList = attribute7AltriAttributeList;
	}

	public List<AttributeView> getAttribute8AltriAttributeList() {
		return attribute8AltriAttributeList;
	}

	public void setAttribute8AltriAttributeList(
			List<AttributeView> attribute8AltriAttributeList) {
		this.attribute8AltriAttributeList = attribute8AltriAttributeList;
	}

	public List<AttributeView> getAttribute9AltriAttributeList() {
		return attribute9AltriAttributeList;
	}

	public void setAttribute9AltriAttributeList(
			List<AttributeView> attribute9AltriAttributeList) {
		this.attribute9AltriAttributeList = attribute9AltriAttributeList;
	}

	public List<AttributeView> getAttribute10AltriAttributeList() {
		return attribute10AltriAttributeList;
	}

	public void setAttribute10AltriAttributeList(
			List<AttributeView> attribute10AltriAttributeList) {
		this.attribute10AltriAttributeList = attribute10AltriAttributeList;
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

	public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
		this.sysAttributeHandler = sysAttributeHandler;
	}

	public SysAttributeHandler getSysAttributeHandler() {
		return sysAttributeHandler;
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

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public SysAttributeExcelHandler getSysAttributeExcelHandler() {
		return sysAttributeExcelHandler;
	}

	public void setSysAttributeExcelHandler(
			SysAttributeExcelHandler sysAttributeExcelHandler) {
		this.sysAttributeExcelHandler = sysAttributeExcelHandler;
	}

	public boolean isNoBack() {
		return noBack;
	}

	public void setNoBack(boolean noBack) {
		this.noBack = noBack;
	}

	public void setColorPickerIndex(int colorPickerIndex) {
		this.colorPickerIndex = colorPickerIndex;
	}

	public int getColorPickerIndex() {
		return colorPickerIndex;
	}

	/**
	 * Request binding can replace the map built by edit or detail, and save applies whatever map
	 * is present then.
	 */
	public void setColorPickerMap(Map<Integer, String> colorPickerMap) {
		this.colorPickerMap = colorPickerMap;
	}

	public Map<Integer, String> getColorPickerMap() {
		return colorPickerMap;
	}

	public void setColorPickerColor(String colorPickerColor) {
		this.colorPickerColor = colorPickerColor;
	}

	public String getColorPickerColor() {
		return colorPickerColor;
	}

	/**
	 * Bound from the form before save, so its keys must follow the slot-and-language format that
	 * setAttributeObjects and validateOtherAttributes look up.
	 */
	public void setAttributeInLanguage(ComponentMap attributeInLanguage) {
		this.attributeInLanguage = attributeInLanguage;
	}

	public ComponentMap getAttributeInLanguage() {
		return attributeInLanguage;
	}

	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Set from the request before getAttributeValue runs, since that method passes it straight to
	 * the handler.
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	
}
