/*
 * Serves the label administration screens as a Struts 2 action, returning JSON for most calls and
 * an Excel file for export. Labels are read through frameworkCoreManager and grouped by
 * createLabelViewList into one view per label key, with one translation per language. They are
 * written back by saveLabelList and deactivated by deleteLabelJson. Excel import has two paths:
 * importFromExcel hands the bytes to a background task whose state lives in the prlExec and
 * importThread fields that progress() reads, and upload imports directly through
 * importExportLabelHandler. After a background import starts, and on resetLabelCache, the label
 * cache is cleared by a "resetCache" command event.
 */
package it.norvitra.framework.web.action;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.handler.LabelHandler;
import it.norvitra.framework.core.handler.LabelHandlerImpl;
import it.norvitra.framework.core.handler.LabelImportExportHandler;
import it.norvitra.framework.core.io.DestroyFileInputStream;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.LabelImportPolicy;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.thread.ImportSysAttributeXmlThread;
import it.norvitra.framework.core.utils.ComboItem;
import it.norvitra.framework.core.utils.EventDispatcherUtils;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.core.view.ApplicationLabelView;
import it.norvitra.framework.core.view.LabelAOLIKey;
import it.norvitra.framework.core.view.LabelView;
import it.norvitra.framework.core.view.OrganizationLabelView;
import it.norvitra.framework.web.annotation.QwScope;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class LabelManagerAction extends AbstractFrameworkManagerAction implements ApplicationContextAware{
	private static final long serialVersionUID = -2639973562909739844L;
	private static Log log = LogFactory.getLog(LabelManagerAction.class);

	/**
	 * Request parameters that filter or target label operations; download requires both
	 * applicationCode and organizationCode, while the other methods leave out a filter whose value
	 * is null or blank.
	 */
	private String applicationCode;
	private String organizationCode;
	private String labelCode;
	protected File fileInput;
	protected String fileInputContentType;
	protected String fileInputFileName;

	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name="frmk_configuration")
	protected Configuration configuration;

	@Resource(name="importExportLabelHandler")
	private LabelImportExportHandler importExportLabelHandler;

	private String applicationForAjaxSelect;

	@QwScope
	protected List<ComboItem> policyImportList;

	private ApplicationContext applicationContext;

	private LabelView labelView;

	private List<LabelView> labelList;

	private String labelId;

	/**
	 * Uploaded file with its name and content type, read by importFromExcel and upload and checked
	 * against the accepted MIME types before it is read.
	 */
	private File file;
	private ServletContext servletContext;

	/**
	 * Set by importFromExcel and read by progress(); while it is null no import is treated as
	 * running.
	 */
	private ExecutorService  prlExec;  

	private ImportSysAttributeXmlThread importThread;

	private String fileFileName;

	private String fileContentType;

	public String importLabelExcel() throws Exception {
		// Failures other than IOException are not caught here and propagate to the caller.
		Map<String,Object> response = new HashMap<String,Object>();
		try {
			this.importFromExcel();
			response.put("success", Boolean.valueOf(true));
		} catch(IOException e) {
			response.put("success", Boolean.valueOf(false));
			response.put("error", Boolean.valueOf(true));
			// Reports the wrapped message from importFromExcel, which includes the uploaded file
			// name.
			response.put("message", "Error on import File: " + e.getMessage());
		}
		return manageSerialize(response,new JSONSerializer());
	}
	
	public String importFromExcel() throws Exception {
		// With no file, no import is started, but the cache reset below still runs and
		// "importProgress" is returned.
		if (file != null) {
			try {
				List<String> acceptedMimeTypes = new ArrayList<String>();
				acceptedMimeTypes.add("application/vnd.ms-excel");
				acceptedMimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				acceptedMimeTypes.add("text/xls");

				// Left empty, so no MIME types are listed as accepted inside a ZIP archive.
				List<String> acceptedMimeTypesInZIP = new ArrayList<String>();

				String errorWrongFileExtension = "error.fileUploadExtension";
				String errorWrongFileExtensionInZIP = "error.fileUploadZipContainsOtherThanXLS"; 
				String errorFileExtensionNotAllowend = "error.fileUploadExtensionNotRecognized";
				String errorFileSentMimeTypeExtensionNotMatch = "error.fileUploadExtensionDifferentFromMimeType";
				String fieldName = "file";

				// Runs before the file is read, using the accepted types, the error message keys
				// and the "file" field name.
				checkUploadFile(servletContext, acceptedMimeTypes, acceptedMimeTypesInZIP, errorWrongFileExtension, errorWrongFileExtensionInZIP, errorFileExtensionNotAllowend, errorFileSentMimeTypeExtensionNotMatch, fieldName, file, fileContentType, fileFileName);

				byte[] bytes = FileUtils.readFileToByteArray(file);
				
				// Run the import in the background; progress() polls its state
				WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
				// The import task is fetched as a bean from the web application context each time;
				// the user context and bytes must be set on it before reset and submission.
				importThread = (ImportSysAttributeXmlThread) wac.getBean("importSysAttributeXmlThread");
				importThread.setUserContext(userContext);
				importThread.setFileBytes(bytes);
				importThread.reset();
				// A single-thread pool runs only this task; shutdown right after submit lets the
				// pool terminate once the task ends, which progress() detects through
				// isTerminated.
				prlExec = Executors.newFixedThreadPool(1);
				prlExec.submit(importThread); 
				prlExec.shutdown();
	
			} catch (IOException e) {
				// Wraps the read error with the uploaded file name so importLabelExcel can show it
				// to the client.
				throw new IOException("Error getting bytes from file "+fileFileName, e);
			}
		}
		
		Map<String, Object> extraData = new HashMap<String, Object>();
		
		// Sent as soon as the task is submitted, so the reset can come before the import finishes.
		sendCommandEventResetCache(extraData);
		return "importProgress";
	}

	public String progress() throws UnsupportedEncodingException {
		// Returns live counters only while the executor exists and has not terminated; before any
		// import, or once it ends, the reply is a plain ok message.
		if(prlExec != null && !prlExec.isTerminated()){
			Map<String,Object> json = new HashMap<String,Object>();
			json.put("terminated", Boolean.valueOf(false));		
			// Status, message and the total and processed counts of attribute types and attributes
			// come straight from the running task, so the client can compute progress, for example
			// 3 of 10 types.
			json.put("status",importThread.getStatusVal());		
			json.put("msg",importThread.getImportStatus());		
			json.put("tType", importThread.getTotalAttributeTypes()); 		
			json.put("pType", importThread.getProcessedAttributeTypes()); 	
			json.put("tAttr", importThread.getTotalAttributes());		
			json.put("pAttr", importThread.getProcessedAttributes());	
	        return manageSerialize(json,new JSONSerializer().include("organizationList").exclude("*.class"));		
		}
		else return manageOkMessage();
	}

	/**
	 * Clears the label cache by the same command event used after an import, then replies ok.
	 */
	public String resetLabelCache() throws Exception {
		emptyCache();
		return manageOkMessage();
	}

	public void emptyCache() throws Exception {
		// No extra data is attached to the reset event.
		Map<String, Object> extraData = new HashMap<String, Object>();
		sendCommandEventResetCache(extraData);
	}

	// Dispatches a "resetCache" command event to the LabelHandlerImpl component
	private void sendCommandEventResetCache(Map<String, Object> extraData) throws Exception {
		// The event targets the component named "LabelHandlerImpl" with command "resetCache"; the
		// sender is the real user DN from the user context.
		String component = "LabelHandlerImpl";
		String command = "resetCache";

		String user =  this.getUserContext().getRealUserDn();
		Integer persistenceYN = 0;

			// A connection is taken from the "frameworkDataSource" bean and passed to the
			// dispatcher together with the event.
			WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
			DataSource dataSource = (DataSource) wac.getBean("frameworkDataSource");
			Connection connection = dataSource.getConnection();
		
			EventDispatcherUtils.sendCommandEvent(component, command, extraData, user, persistenceYN, connection);
	}

	public String saveLabelList() throws Exception {
		try{
			// Nothing is saved unless both the submitted list and applicationCode are present; the
			// label cache is reset in either case.
			if (labelList != null && applicationCode != null) {
				for (LabelView labelView : labelList) {
					LabelAOLIKey labelKey = labelView.getLabelKey();
					// One Label is built per view and then reused for every language, so each save
					// sends the same key with a different language and translation.
					Label labelToSave = new Label(labelKey);
					Map<String, String> translationMap = labelView.getTranslationMap();
					Set<String> languageKeySet = translationMap.keySet();
					for (String language : languageKeySet) {
						labelToSave.setLanguage(language);
						labelToSave.setTranslation(translationMap.get(language));
						labelToSave.setApplication(applicationCode);
						// An organizationCode from the request overrides the organization stored
						// in each label key; otherwise the key's organization is used when it is
						// not null.
						if (organizationCode != null)
							labelToSave.setOrganization(organizationCode);
						else
							if (labelView.getLabelKey().getOrganization() != null)
								labelToSave.setOrganization(labelView.getLabelKey().getOrganization());
						// Validation and creation errors are only logged, so a bad translation is
						// skipped and the remaining languages and labels are still saved.
						try {
							frameworkCoreManager.saveLabel(labelToSave, getUserContext());
						} catch (ValidationException e) {
							log.error("validation error in save label ",e);
						} catch (DAOCreateException e) {
							log.error("error in create label ",e);
						}
					}
				}
			}
			// Called after every save so later reads do not serve stale translations.
			labelHandler.resetCache();

			return manageOkMessage();
		}catch(Exception e){
			return manageException("error during saveLabelList() method ", e);
		}
	}

	public String deleteLabelJson() throws Exception{
		try{
			// Matches labels by application, organization and label id from the submitted key, so
			// every language row of that label is found.
			LabelAOLIKey key = labelView.getLabelKey(); 
			LabelSearch search = new LabelSearch();
			search.setApplication(key.getApplication());
			search.setOrganization(key.getOrganization());
			search.setLabelId(key.getLabelId());
			search.setPage(-1);
			List<Label> list = frameworkCoreManager.getListLabel(search);
			// Logical delete: labels are deactivated, not removed
			for (Label etichetta : list){
				// Each matching row is saved again with its active flag off.
				etichetta.setActiveFlagWK(false);
				frameworkCoreManager.saveLabel(etichetta, userContext);
			}

			return manageOkMessage();
		}catch (Exception e) {
			return manageException("Error on delete label", e);
		}
	}

	public String listOrganization() throws Exception{
		try{
			List<OrganizationLabelView> organizationList = new ArrayList<OrganizationLabelView>();
			// Organizations are looked up for the requested applicationCode.
			organizationList = frameworkCoreManager.getOrganizationList(applicationCode); 

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("organizationList", organizationList);
			return manageSerialize(map, new JSONSerializer().include("organizationList").exclude("*.class"));
		}catch (Exception e) {
			return manageException("Error on list organization", e);
		}
	}

	public String listApplication() throws Exception{
		try{
			List<ApplicationLabelView> applicationList = new ArrayList<ApplicationLabelView>();
			// Applications are listed with no filter.
			applicationList = frameworkCoreManager.getApplicationList(); 

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("applicationList", applicationList);
			return manageSerialize(map, new JSONSerializer().include("applicationList").exclude("*.class"));
		}catch (Exception e) {
			return manageException("Error on list organization", e);
		}
	}

	public String listLabel() throws Exception {
		try{
			List<Label> labelList = new ArrayList<Label>();
			LabelSearch labelSearch = new LabelSearch();
			// Only active labels are read, filtered by application and organization when these are
			// not blank.
			labelSearch.setPage(-1);
			labelSearch.setActiveFlagWk(true);
			if (StringUtils.isNotBlank(applicationCode)) {
				labelSearch.setApplication(applicationCode);
			}
			if (StringUtils.isNotBlank(organizationCode)) {
				labelSearch.setOrganization(organizationCode);
			}
			labelList = frameworkCoreManager.getListLabel(labelSearch); 
			List<LabelView> labelViewList = createLabelViewList(labelList);
			// The count uses a new search with only the active flag set, so it counts all active
			// labels, whatever filters were applied to the list.
			labelSearch = new LabelSearch();
			labelSearch.setPage(-1);
			labelSearch.setActiveFlagWk(true);
			long count = frameworkCoreManager.countLabel(labelSearch);

			List<String> languagesList = new ArrayList<String>();
			// The default language comes first, followed by the user's languages, giving the
			// column order the client shows.
			languagesList.add(Language.DEFAULT.getLanguage());
			languagesList.addAll(userContext.getLanguages());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("labelList", labelViewList);
			map.put("languagesList", languagesList);
			map.put("count", count);
			// translationMap is included explicitly so each view's per-language map appears in the
			// JSON.
			return manageSerialize(map, new JSONSerializer().include("labelList").include("*.translationMap").include("languagesList").exclude("*.class"));
		}catch (Exception e) {
			return manageException("Error on list label", e);
		}
	}

	// Groups labels by key, collecting their translations per language
	private List<LabelView> createLabelViewList(List<Label> labelList){
		// LinkedHashMap keeps keys in the order their first label was read, and translations in
		// the order their languages appear.
		Map<LabelAOLIKey, Map<String, String>> labelTranslationMap = new LinkedHashMap<LabelAOLIKey, Map<String, String>>();
		for (Label label : labelList) {
			LabelAOLIKey key = new LabelAOLIKey(label);
			Map<String, String> translationMap = labelTranslationMap.get(key);
			// A new map is only created for a key not seen before; with rows (A, O, X, "it") and
			// (A, O, X, "en"), the second row finds the map from the first and gives one view {it,
			// en}, provided both keys compare as equal.
			if (translationMap == null || translationMap.size() == 0) {
				translationMap = new LinkedHashMap<String, String>();
			}
			// If the same key and language appear twice, the later translation replaces the
			// earlier one.
			translationMap.put(label.getLanguage(), label.getTranslation());
			labelTranslationMap.put(key, translationMap);
		}
		List<LabelView> labelViewList = new ArrayList<LabelView>();
		Set<LabelAOLIKey> labelKeySet = labelTranslationMap.keySet();
		for (LabelAOLIKey key : labelKeySet){
			Map<String, String> languageTranslationMap = labelTranslationMap.get(key);
			LabelView view = new LabelView();
			view.setLabelKey(key);
			view.setTranslationMap(languageTranslationMap);
			labelViewList.add(view);
		}
		return labelViewList;
	}

	public String upload() throws Exception{
		try {
			if (file !=null) {
			// The import always uses the insertOnly policy, whatever is chosen in the policy list.
			LabelImportPolicy lip  = LabelImportPolicy.insertOnly;
			importExportLabelHandler.importFile(file, lip, userContext);
			}
			// With no file the call simply replies ok.
			return manageOkMessage();
		} catch (Exception e) {
			return manageException("Error on import file", e);
		}
	}

	public String statusMessage(){
		// Always returns the same fixed message with an empty status, without checking any running
		// import.
		Map<String, Object> json = new HashMap<String,Object>();
		json.put("msg", "Nessun job in esecuzione.");		
		json.put("status","");
		JSONSerializer ser = new JSONSerializer();        
		return sendAjaxResponseToClient(ser.serialize(json));								
	}

	public String download() throws ValidationException, IOException{
		// Each missing code raises a ValidationException naming its message key and form field,
		// application before organization, before any file is created.
		if (applicationCode == null){
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			InvalidConstraintImpl<LabelManagerAction> invalidConstraintImpl = new InvalidConstraintImpl<LabelManagerAction>(LabelManagerAction.class, "error.label.noApplication", "selectApplication", this, applicationCode);
			ics.add(invalidConstraintImpl);
			if (!ics.isEmpty())
				throw new ValidationException(ics);
		}
		if (organizationCode == null){
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			InvalidConstraintImpl<LabelManagerAction> invalidConstraintImpl = new InvalidConstraintImpl<LabelManagerAction>(LabelManagerAction.class, "error.label.noOrganization", "selectOrganization", this, organizationCode);
			ics.add(invalidConstraintImpl);
			if (!ics.isEmpty())
				throw new ValidationException(ics);
		}
		// Export is written to a temporary file and sent through a DestroyFileInputStream built on
		// that file.
		File file = File.createTempFile("LabelExcel", ".xls");
		Organization organization = new Organization();
		organization.setCode(organizationCode);
		Application application = new Application();
		application.setCode(applicationCode);
		importExportLabelHandler.exportFile( file, organization, application, userContext);
		// For application "APP" and organization "ORG" the download is named "Label_APP_ORG.xls".
		String filename = "Label_"+ applicationCode + "_" + organizationCode+".xls";
		DestroyFileInputStream stream = new DestroyFileInputStream(file);
		String mimeType = "application/vnd.ms-excel";
		// The file length is cast to int for the content length sent with the stream.
		return sendStreamToClient(stream, (int)file.length(), filename, mimeType, "attachment");
	}

	public String count() throws UnsupportedEncodingException {
		Map<String, Object> countMap = new HashMap<String, Object>();
		// Reports whether the label handler is in use, together with a count over an empty search.
		countMap.put("labelActive", useLabelHandler());
		long countLabel = frameworkCoreManager.countLabel(new LabelSearch());
		countMap.put("countLabel", countLabel);
		return manageSerialize(countMap, new JSONSerializer());
	}

	@Override
	public String getValidatedBeanName(String taskName) {
		// Gives no bean name for any task.
		return null;
	}

	public String createNewLabel(){
		try{
			Label newLabel = new Label();
			// Only the application and label id from the request are filled in; all other fields
			// of the new label stay unset.
			if (applicationCode != null)
				newLabel.setApplication(applicationCode);
			if (labelId != null)
				newLabel.setLabelId(labelId);

			List<String> organizationList = new ArrayList<String>();
			List<String> languageList = new ArrayList<String>();
			organizationList = userContext.getOrganizations();
			// "DEFAULT" is appended after the user's organizations and languages so it can be
			// picked as a choice.
			organizationList.add("DEFAULT");
			languageList = userContext.getLanguages();
			languageList.add("DEFAULT");

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("languageList", languageList);
			map.put("organizationList", organizationList);
			map.put("newLabel", newLabel);
			return manageSerialize(map, new JSONSerializer().include("languageList").include("organizationList").exclude("*.class"));
		}catch (Exception e) {
			return manageException("Error on create new label", e);
		}
	}

	public String searchLabelApplication(){
		try{
			LabelSearch search = new LabelSearch();
			search.setPage(-1);
			search.setActiveFlagWk(true);
			// Only active labels are searched, filtered by application and label id when these are
			// given.
			if (applicationCode != null)
				search.setApplication(applicationCode);
			if (labelId != null)
				search.setLabelId(labelId);
			List<Label> labelList = frameworkCoreManager.getListLabel(search);
			List<LabelView> viewList = new ArrayList<LabelView>();
			viewList = createLabelViewList(labelList);
			List<String> languageList = new ArrayList<String>();
			// Collects each language once, in the order it is first met in the results, for the
			// table columns.
			for (Label label : labelList)
				if (!languageList.contains(label.getLanguage()))
					languageList.add(label.getLanguage());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("labelId", labelId);	
			map.put("application", applicationCode); 
			map.put("viewList", viewList);
			map.put("languageList", languageList);
			// viewList.* is included so the key and translation map of each view are serialized.
			return manageSerialize(map, new JSONSerializer().include("viewList").include("viewList.*").include("languageList").exclude("*.class"));
		}catch (Exception e) {
			return manageException("Error on search label to update", e);
		}
	}

	public String getLabelId() {
		return labelId;
	}

	public void setLabelId(String labelId) {
		this.labelId = labelId;
	}

	public File getFileInput() {
		return fileInput;
	}

	public void setFileInput(File fileInput) {
		this.fileInput = fileInput;
	}

	public String getFileInputContentType() {
		return fileInputContentType;
	}

	public void setFileInputContentType(String fileInputContentType) {
		this.fileInputContentType = fileInputContentType;
	}

	public String getFileInputFileName() {
		return fileInputFileName;
	}

	public void setFileInputFileName(String fileInputFileName) {
		this.fileInputFileName = fileInputFileName;
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public String getApplicationForAjaxSelect() {
		return applicationForAjaxSelect;
	}

	public void setApplicationForAjaxSelect(String applicationForAjaxSelect) {
		this.applicationForAjaxSelect = applicationForAjaxSelect;
	}

	public void setApplicationCode(String applicationCode) {
		this.applicationCode = applicationCode;
	}

	public void setOrganizationCode(String organizationCode) {
		this.organizationCode = organizationCode;
	}

	public String getApplicationCode() {
		return applicationCode;
	}

	public String getOrganizationCode() {
		return organizationCode;
	}

	@Override
	public LabelHandler getLabelHandler() {
		return labelHandler;
	}

	public void setLabelHandler(LabelHandlerImpl labelHandler) {
		this.labelHandler = labelHandler;
	}

	public List<ComboItem> getPolicyImportList() {
		// The list is rebuilt on every call with the three import policies, each using the
		// policy's string form as both value and label.
		policyImportList = new ArrayList<ComboItem>();
		policyImportList.add(new ComboItem(String.valueOf(LabelImportPolicy.insertOnly), String.valueOf(LabelImportPolicy.insertOnly)));
		policyImportList.add(new ComboItem(String.valueOf(LabelImportPolicy.insertUpdate), String.valueOf(LabelImportPolicy.insertUpdate)));
		policyImportList.add(new ComboItem(String.valueOf(LabelImportPolicy.insertUpdateDelete), String.valueOf(LabelImportPolicy.insertUpdateDelete)));
		return policyImportList;
	}

	public void setPolicyImportList(List<ComboItem> policyImportList) {
		this.policyImportList = policyImportList;
	}

	public String getLabelCode() {
		return labelCode;
	}

	public void setLabelCode(String labelCode) {
		this.labelCode = labelCode;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public LabelView getLabelView() {
		return labelView;
	}

	public void setLabelView(LabelView labelView) {
		this.labelView = labelView;
	}

	public List<LabelView> getLabelList() {
		return labelList;
	}

	public void setLabelList(List<LabelView> labelList) {
		this.labelList = labelList;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	/**
	 * Exposes the executor that importFromExcel creates and progress() checks.
	 */
	public ExecutorService getPrlExec() {
		return prlExec;
	}

	public void setPrlExec(ExecutorService prlExec) {
		this.prlExec = prlExec;
	}

	public ImportSysAttributeXmlThread getImportThread() {
		return importThread;
	}

	public void setImportThread(ImportSysAttributeXmlThread importThread) {
		this.importThread = importThread;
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

}
