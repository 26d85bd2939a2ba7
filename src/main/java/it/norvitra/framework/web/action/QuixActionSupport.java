package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;
import com.opensymphony.xwork2.LocaleProvider;
import com.opensymphony.xwork2.util.ValueStack;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.LabelHandler;
import it.norvitra.framework.core.handler.MimeTypeConverter;
import it.norvitra.framework.core.handler.MockLabelHandler;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.handler.ValidatorHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeView;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.map.ComponentMap;
import it.norvitra.framework.core.search.AttributeSearchView;
import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.core.utils.TextProvider;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.thread.LarghezzaThread;
import it.norvitra.framework.web.thread.PosizionamentoColonneThread;
import it.norvitra.framework.web.thread.VisibilitaColonnaThread;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The Class QuixActionSupport.
 *
 * Implementazione della classe QuixActionSupport che estende l'implementazione base QuixSessionlessActionSupport.
 *
 */
public abstract class QuixActionSupport extends QuixSessionlessActionSupport implements LocaleProvider, TextProvider {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1708042644475256832L;

	/** The log. */
	private static Log log = LogFactory.getLog(QuixActionSupport.class);

	private String fRmKmodelID;

	/**
	 * The redirect url.
	 */
	protected String redirectUrl;

	/**
	 * WIDTH DELLE COLONNE.
	 */
	private String quixwidth;

	/** The visibilita. */
	private String visibilita;

	/** The column. */
	private String column;

	/** The first position. */
	private Integer firstPosition;

	/** The second position. */
	private Integer secondPosition;

	/** The column list string. */
	private String columnListString;

	/** The link bar button. */
	private Boolean linkBarButton = false;


	/** The close popup. */
	private Boolean closePopup = false;

	/** The from link bar. */
	protected boolean fromLinkBar = false;

	/** The embedded. */
	@QwScope(inKey = "enbedded", outKey = "enbedded")
	private boolean embedded = false;

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "sysAttributeHandler")
	private SysAttributeHandler sysAttributeHandler;

	@Resource(name = "labelHandler")
	protected LabelHandler labelHandler;

	@QwScope
	protected AttributeType attributeTypeWithOnlyDescription = new AttributeType(true, getFrameworkCoreManager());

	@QwScope
	protected ComponentMap attributeDescriptionInLanguage = new ComponentMap();

	@QwScope
	protected String attributeWithOnlyDescriptionCode = "";

	@QwScope
	protected List<String> languages = new ArrayList<String>();

	protected boolean detail = false;



	public String mainPage(){
		return "mainPage";
	}

	/**
	 * Gets the pager.
	 *
	 * @return the pager
	 */
	@SuppressWarnings("unused")
	public PagerBean getPager() {

		UserContext uc = getUserContext();

		StringBuilder url = new StringBuilder();

		String namespaceString = "";
		ActionContext context = ActionContext.getContext();
		ActionInvocation ai = context.getActionInvocation();
		ActionProxy proxy = ai.getProxy();

		// se il namespace non è nullo, vuoto o uguale a '/' lo uso come prefisso
		// dell'azione, seguito da '/'
		if (proxy.getNamespace() != null && !"".equals(proxy.getNamespace().trim()) && !"/".equals(proxy.getNamespace().trim())) namespaceString = proxy.getNamespace() + "/";
		// costruisco l'url del pager

		url.append(uc.getContext()).append("/");
		// Example: with uc.getContext() returning "/app", namespace "/", action "user" and task
		// "list", the url becomes "/app/user.action?task=listPage&userSearch.page=", and the pager
		// appends the page number.
		url.append(namespaceString).append(proxy.getActionName()).append(".action?task=");
		// aggiungo il suffisso 'Page' al task, se non già presente, per farlo
		// coincidere con il metodo che si deve chiamare
		String[] task = (String[]) context.getParameters().get("task");
		if (task == null) task = new String[] { proxy.getMethod() };
		if (task[0]!=null) {
			if(!task[0].endsWith("Page")) {
				task[0]+="Page";
			}
		}


		url.append(task[0]).append("&" + proxy.getActionName() + "Search.page=");
		Object pagina = ai.getStack().findValue(proxy.getActionName() + "Search.page");

		// The value stack must hold "<actionName>Search.page" as an Integer.
		int page = (Integer) pagina;

		Object totalValue = ai.getStack().findValue(proxy.getActionName() + "Search.total");
		long total = 0L;
		// il total della search può essere di tipo Integer oppure Long
		if(totalValue instanceof Integer) {
			total = (Integer)totalValue;
		}
		else {
			total = (Long)totalValue;
		}

		Integer rpp = (Integer)ai.getStack().findValue(proxy.getActionName() + "Search.rowPerPage");
		int rowPerPage = rpp;
		// A page size below 1 falls back to 10 rows, which also prevents division by zero below.
		if(rowPerPage < 1) rowPerPage = 10;

		if(page<1) page=1;
		// Pages beyond the last are reset to 1, rounding the page count up. Example: total 25,
		// rowPerPage 10 gives 3 pages, so a requested page 4 becomes 1.
		if(page>((total+rowPerPage-1)/rowPerPage)) page=1;

		return new PagerBean(total, rowPerPage, 10, page, url.toString());
	}




	/**
	 * Check upload file.
	 *
	 * @param servletContext
	 *            the servlet context
	 * @param acceptedMimeTypes
	 *            the accepted mime types
	 * @param acceptedMimeTypesInZIP
	 *            the accepted mime types in zip
	 * @param errorWrongFileExtension
	 *            the error wrong file extension
	 * @param errorWrongFileExtensionInZIP
	 *            the error wrong file extension in zip
	 * @param errorFileExtensionNotAllowend
	 *            the error file extension not allowend
	 * @param errorFileSentMimeTypeExtensionNotMatch
	 *            the error file sent mime type extension not match
	 * @param fieldName
	 *            the field name
	 * @param fileUpload
	 *            the file upload
	 * @param fileUploadContentType
	 *            the file upload content type
	 * @param fileUploadFileName
	 *            the file upload file name
	 * @throws ValidationException
	 *             the validation exception
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	protected void checkUploadFile(final ServletContext servletContext, List<String> acceptedMimeTypes, List<String> acceptedMimeTypesInZIP, String errorWrongFileExtension, String errorWrongFileExtensionInZIP, String errorFileExtensionNotAllowend, String errorFileSentMimeTypeExtensionNotMatch, String fieldName, File fileUpload, String fileUploadContentType, String fileUploadFileName) throws ValidationException, IOException{
		// This adapter resolves a MIME type from the file name through the servlet container's
		// mime mapping.
		MimeTypeConverter mtc = new MimeTypeConverter() {
			public String getMimeType(String fileName) {
				return servletContext.getMimeType(fileName);
			}
		};
		ValidatorHandler.checkUploadFile(mtc, acceptedMimeTypes, acceptedMimeTypesInZIP, errorWrongFileExtension, errorWrongFileExtensionInZIP, errorFileExtensionNotAllowend, errorFileSentMimeTypeExtensionNotMatch, fieldName, fileUpload, fileUploadContentType, fileUploadFileName);
	}

	/**
	 * Gets the config as string.
	 *
	 * @param application
	 *            the application
	 * @param company
	 *            the company
	 * @param name
	 *            the name
	 * @return the config as string
	 * @throws DAOFinderException
	 *             the dAO finder exception
	 * @throws Exception
	 *             the exception
	 */
	public String getConfigAsString(String application, String company, String name) throws DAOFinderException, Exception {
		// The handler bean is looked up from the Spring context on every call instead of being
		// injected.
		WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
		SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
		return sysConfigHandler.getConfigAsString(application, company, name);
	}

	/**
	 * Gets the locale.
	 *
	 * @return the locale
	 */
	public Locale getLocale(){

		Map<String,Object> session = (Map<String,Object>) ActionContext.getContext().get( ActionContext.SESSION );
		// Reads the locale that Struts' i18n interceptor keeps in the session. This returns null
		// if none has been stored.
		return (Locale) session.get("WW_TRANS_I18N_LOCALE");

	}

	public Map<String, String> getSearchBooleanComboValues() {
		// LinkedHashMap keeps insertion order, so the combo lists the entries exactly as they are
		// put here.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("", getText("label.tutti"));
		map.put("true", getText("label.si"));
		map.put("false", getText("label.no"));
		return map;
	}

	public Map<String, String> getEditBooleanComboValues() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("true", getText("label.si"));
		map.put("false", getText("label.no"));
		return map;
	}

	protected boolean useLabelHandler() {
		// A MockLabelHandler counts as having no handler, so the Struts resource bundles are used
		// instead.
		return (labelHandler != null && !(labelHandler instanceof MockLabelHandler));
	}

	@Override
	public String getText(final String textName, final String defaultValue)
	{
		// When the label handler is used, defaultValue is ignored and only the handler decides the
		// text.
		if (useLabelHandler())
			return getText(textName, false, false, null);

		// Without the label handler, the default is always replaced by "???textName???", so a
		// missing key shows up visibly on the page. Keys starting with "invalid.fieldvalue." are
		// the exception and keep the caller's default.
		String defaultValueModified = defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}
		return super.getText(textName, defaultValueModified);
	}

	@Override
	public String getText(final String textName, final String defaultValue, final String obj)
	{
		if (useLabelHandler()) {
			List<Object> args=new ArrayList<Object>();
			args.add(obj);
			return getText(textName, false, false, args);
		}

		String defaultValueModified = defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}

		return super.getText(textName, defaultValueModified, obj);
	}

	@Override
	public String getText(final String textName, final String[] args)
	{
		// With the label handler, args must not be null, because Arrays.asList needs the array.
		if (useLabelHandler())
			return getText(textName, false, false, new ArrayList(Arrays.asList(args)));

		return super.getText(textName, args);
	}

	@Override
	public String getText(final String textName, final String defaultValue, final List<?> args) {
		if (useLabelHandler())
			return getText(textName, false, false, (List<Object>)args);

		String defaultValueModified = defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}

		return super.getText(textName, defaultValueModified, args);
	}

	@Override
	public String getText(final String textName, final String defaultValue, final String[] args) {
		if (useLabelHandler())
			return getText(textName, false, false, new ArrayList(Arrays.asList(args)));

		String defaultValueModified=defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}
		return super.getText(textName, defaultValueModified, args);
	}

	@Override
	public String getText(final String textName, final String defaultValue, final List<?> args, final ValueStack stack) {
		if (useLabelHandler())
			return getText(textName, false, false, (List<Object>)args);

		String defaultValueModified = defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}

		return super.getText(textName, defaultValueModified, args, stack);
	}

	@Override
	public String getText(final String textName, final String defaultValue, final String[] args, final ValueStack stack) {
		if (useLabelHandler())
			return getText(textName, false, false, new ArrayList(Arrays.asList(args)));

		String defaultValueModified = defaultValue;
		if (!textName.startsWith("invalid.fieldvalue.")) {
			if (defaultValueModified==null || !defaultValueModified.equals("???" + textName + "???" ))
				defaultValueModified="???" + textName + "???";
		}
		return super.getText(textName, defaultValueModified, args, stack);
	}

	@Override
	public String getText(final String textName)
	{
		return getText(textName, false, false, null);
	}



	public String getText(String textName, boolean escapeHTML, boolean escapeJavascript, List<Object> args) {
		if (useLabelHandler()) {
			Object argsArray[];
			// A null or empty args list becomes an empty array, so the handler always receives a
			// non-null array.
			if (args != null && args.size() > 0)
				argsArray = args.toArray(new Object[args.size()]);
			else
				argsArray = new Object[0];

			return labelHandler.getLabel(textName,getUserContext(), escapeHTML, escapeJavascript, argsArray);
		}
		else {
			// Without the label handler, "invalid.fieldvalue." keys always return null, whatever
			// the bundle holds.
			if (textName.startsWith("invalid.fieldvalue.")) return null;

			ValueStack stack = ActionContext.getContext().getValueStack();
			String text = super.getText(textName, "???" + textName + "???", args, stack);

			// HTML escaping runs before JavaScript escaping. Example with both flags set:
			// "O'Neil<" becomes "O'Neil&lt;" and then "O\'Neil&lt;".
			if (escapeHTML)
				text = StringEscapeUtils.escapeHtml4(text);

			if (escapeJavascript)
				text = StringEscapeUtils.escapeEcmaScript(text);

			return text;
		}
	}



	public String getText(String textName, List args) {
		return getText(textName, false, false, args);
	}

	/**
	 * Gets the redirect url.
	 *
	 * @return the redirect url
	 */
	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Sets the redirect url.
	 *
	 * @param redirectUrl
	 *            the new redirect url
	 */
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * Gets the quixwidth.
	 *
	 * @return the quixwidth
	 */
	public String getQuixwidth() {
		return quixwidth;
	}

	/**
	 * Sets the quixwidth.
	 *
	 * @param quixwidth
	 *            the new quixwidth
	 */
	public void setQuixwidth(String quixwidth) {
		this.quixwidth = quixwidth;
	}

	/**
	 * Gets the visibilita.
	 *
	 * @return the visibilita
	 */
	public String getVisibilita() {
		return visibilita;
	}

	/**
	 * Sets the visibilita.
	 *
	 * @param visibilita
	 *            the new visibilita
	 */
	public void setVisibilita(String visibilita) {
		this.visibilita = visibilita;
	}

	/**
	 * Gets the column.
	 *
	 * @return the column
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Sets the column.
	 *
	 * @param column
	 *            the new column
	 */
	public void setColumn(String column) {
		this.column = column;
	}

	/**
	 * Gets the first position.
	 *
	 * @return the first position
	 */
	public Integer getFirstPosition() {
		return firstPosition;
	}

	/**
	 * Sets the first position.
	 *
	 * @param firstPosition
	 *            the new first position
	 */
	public void setFirstPosition(Integer firstPosition) {
		this.firstPosition = firstPosition;
	}

	/**
	 * Gets the second position.
	 *
	 * @return the second position
	 */
	public Integer getSecondPosition() {
		return secondPosition;
	}

	/**
	 * Sets the second position.
	 *
	 * @param secondPosition
	 *            the new second position
	 */
	public void setSecondPosition(Integer secondPosition) {
		this.secondPosition = secondPosition;
	}

	/**
	 * Gets the column list string.
	 *
	 * @return the column list string
	 */
	public String getColumnListString() {
		return columnListString;
	}

	/**
	 * Sets the column list string.
	 *
	 * @param columnListString
	 *            the new column list string
	 */
	public void setColumnListString(String columnListString) {
		this.columnListString = columnListString;
	}

	/**
	 * Imposta il width delle colonne dell'utente.
	 *
	 * @return the string
	 */
	public String quixWidth() {
		String action = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
		// quixwidth must be integers separated by single spaces, for example "120 80 200", which
		// gives {120, 80, 200}. Any other token throws NumberFormatException.
		String[] widthStr = quixwidth.split(" ");
		int[] widths = new int[widthStr.length];
		for (int i = 0; i < widthStr.length; i++)
			widths[i] = Integer.valueOf(widthStr[i]);

		WebApplicationContext wac = getWac();
		LarghezzaThread larghezzaThread = (LarghezzaThread) wac.getBean("larghezzaThread");
		larghezzaThread.setAction(action);
		larghezzaThread.setWidths(widths);
		larghezzaThread.setUserContext(userContext);
		// The reply "OK" is sent right after start(), without waiting for or checking the outcome
		// of the work started here.
		larghezzaThread.start();
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Cambia la visibilità della colonna.
	 *
	 * @return the string
	 */
	public String visibilitaColonna() {
		String action = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
		WebApplicationContext wac = getWac();
		VisibilitaColonnaThread visibilitaColonnaThread = (VisibilitaColonnaThread) wac.getBean("visibilitaColonnaThread");
		visibilitaColonnaThread.setActionName(action);
		visibilitaColonnaThread.setColumnName(column);
		visibilitaColonnaThread.setUserContext(userContext);
		// Only the exact value "none" hides the column, and every other value shows it. visibilita
		// must not be null.
		if (visibilita.equals("none"))
			visibilitaColonnaThread.setVisibilita(false);
		else
			visibilitaColonnaThread.setVisibilita(true);
		visibilitaColonnaThread.start();
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Scambia la posizione della colonne.
	 *
	 * @return the string
	 */
	@QwJson
	public String columnPosition() {
		String action = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
		WebApplicationContext wac = getWac();
		PosizionamentoColonneThread posizionamentoColonneThread = (PosizionamentoColonneThread) wac.getBean("posizionamentoColonneThread");
		posizionamentoColonneThread.setActionName(action);
		posizionamentoColonneThread.setFirstPosition(firstPosition);
		posizionamentoColonneThread.setSecondPosition(secondPosition);
		posizionamentoColonneThread.setUserContext(userContext);
		posizionamentoColonneThread.start();
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Crea la lista di preferenze relativa ad un Utente.
	 *
	 * @return the string
	 */
	public String createListPreference() {
		log.debug("ListPreference Creation!");
		// columnListString holds ';'-separated entries, each with at least six ','-separated
		// fields. Field 0 is the action name (taken from the first entry only), field 2 the column
		// name, field 3 the position, field 4 the visibility and field 5 the width. Field 1 is not
		// read. Example: "user,x,name,0,true,120;user,x,mail,1,false,80".
		String[] listPrefColumnsArray = columnListString.split(";");
		ListPreference listPreference = new ListPreference(true, getFrameworkCoreManager());
		String[] firstColumnProperties = listPrefColumnsArray[0].split(",");
		String actionName = firstColumnProperties[0];
		String userName = userContext.getWorkAsUser().getDn();
		listPreference.setActionName(actionName);
		listPreference.setUserName(userName);
		// The list preference is saved first, so that each column below takes its id.
		try {
			frameworkCoreManager.listPreferenceSave(listPreference);
		} catch (Exception e) {
			log.error("Errore durante il salvataggio di una ListPreference creata da quella di default.", e);
			throw new FrameworkRuntimeException("Errore durante il salvataggio di una ListPreference creata da quella di default.", e);
		}
		for (int i = 0; i < listPrefColumnsArray.length; i++) {
			ListPreferenceColumn column = new ListPreferenceColumn(true, getFrameworkCoreManager());
			String[] columnProperties = listPrefColumnsArray[i].split(",");
			column.setColumnName(columnProperties[2]);
			column.setPosition(Integer.valueOf(columnProperties[3]));
			// Boolean.valueOf gives true only for "true", ignoring case. Any other text hides the
			// column.
			column.setVisible(Boolean.valueOf(columnProperties[4]));
			column.setWidth(Integer.valueOf(columnProperties[5]));
			column.setListPreference(listPreference);
			listPreference.addColumn(column);
			// A failed column is logged and ends the request with an error.
			try {
				frameworkCoreManager.listPreferenceColumnSave(column);
			} catch (Exception e) {
				log.error("Errore durante il salvataggio di una nuova ListPreferenceColumn creata da quella di default.", e);
				throw new FrameworkRuntimeException("Errore durante il salvataggio di una nuova ListPreferenceColumn creata da quella di default.", e);
			}
		}
		HttpServletRequest request = (HttpServletRequest) ActionContext.getContext().getActionInvocation().getInvocationContext().get(ServletActionContext.HTTP_REQUEST);
		// Clears the request attribute "defaultColonnaList" after the user's own preference has
		// been created.
		request.setAttribute("defaultColonnaList", null);
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Annulla le preferenze dell'utente corrente.
	 *
	 * @return the string
	 */
	public String annullaPreferenze() {
		String actionName = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
		String userName = userContext.getWorkAsUser().getDn();
		// The lookup and the delete share one catch block. On ApplicationException the error is
		// only logged, and the client still receives "OK".
		try {
			ListPreference listPreference = frameworkCoreManager.listPreferenceGet(actionName, userName);
			frameworkCoreManager.listPreferenceDelete(listPreference);
		} catch (ApplicationException e) {
			log.error("Errore durante il reperimento di una ListPreference all'interno del DB.", e);
		}
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Imposta le colonne dell'utente come colonne di default.
	 *
	 * @return the string
	 */
	public String impostaPreferenze() {
		String actionName = ActionContext.getContext().getActionInvocation().getProxy().getActionName();
		String adminName = userContext.getWorkAsUser().getDn();
		// The user name "*" marks the default preference for the action, shared by all users.
		String defaultUserName = "*";
		try {
			ListPreference listPreference = frameworkCoreManager.listPreferenceGet(actionName, adminName);
			ListPreference oldDefaultListPreference = null;
			// A failed lookup of the old default is tolerated, and oldDefaultListPreference then
			// stays null when it is passed to delete.
			try {
				oldDefaultListPreference = frameworkCoreManager.listPreferenceGet(actionName, defaultUserName);
			} catch (Exception e) {
				log.debug("Errore durante il reperimento della listPreference di default, oppure ancora non presente.", e);
			}
			frameworkCoreManager.listPreferenceDelete(oldDefaultListPreference);
			ListPreference defaultListPreference = new ListPreference(true, getFrameworkCoreManager());
			defaultListPreference.setUserName(defaultUserName);
			defaultListPreference.setActionName(actionName);
			// The new default is saved first with no columns, and saved again below once the
			// copied columns are attached.
			frameworkCoreManager.listPreferenceSave(defaultListPreference);
			List<ListPreferenceColumn> newListPreferenceColumnList = getListPreferenceColumnList(listPreference.getColumns(), defaultListPreference);
			defaultListPreference.setColumns(newListPreferenceColumnList);
			frameworkCoreManager.listPreferenceSave(defaultListPreference);
		} catch (Exception e) {
			log.error("Errore durante il reperimento della ListPreference dell'amministratore o durante il suo salvataggio per l'utente corrente.", e);
		}
		return sendAjaxResponseToClient("{result: \"OK\"}");
	}

	/**
	 * Gets the list preference column list.
	 *
	 * @param columns
	 *            the columns
	 * @param defaultListPreference
	 *            the default list preference
	 * @return the list preference column list
	 */
	private List<ListPreferenceColumn> getListPreferenceColumnList(List<ListPreferenceColumn> columns, ListPreference defaultListPreference) {
		// This builds new column objects that point to defaultListPreference, copying name,
		// position, width and visibility. The source columns remain attached to their own list.
		List<ListPreferenceColumn> newColumns = new ArrayList<ListPreferenceColumn>();
		for (ListPreferenceColumn column : columns) {
			ListPreferenceColumn newColumn = new ListPreferenceColumn(true, getFrameworkCoreManager());
			newColumn.setColumnName(column.getColumnName());
			newColumn.setListPreference(defaultListPreference);
			newColumn.setPosition(column.getPosition());
			newColumn.setWidth(column.getWidth());
			newColumn.setVisible(column.getVisible());
			newColumns.add(newColumn);
		}
		return newColumns;
	}

	/**
	 * Gets the wac.
	 *
	 * @return the wac
	 */
	private WebApplicationContext getWac() {
		HttpServletRequest request = (HttpServletRequest) ActionContext.getContext().getActionInvocation().getInvocationContext().get(ServletActionContext.HTTP_REQUEST);
		// request.getSession() creates a session if none exists. getRequiredWebApplicationContext
		// throws IllegalStateException when no Spring context is registered.
		return WebApplicationContextUtils.getRequiredWebApplicationContext(request.getSession().getServletContext());
	}

	/**
	 * Gets the oggi for pdf.
	 *
	 * @return the oggi for pdf
	 */
	public String getOggiForPDF() {
		// The label "format.datetime" must hold a valid SimpleDateFormat pattern, otherwise the
		// constructor throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(getText("format.datetime"));
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	/**
	 * Save attributes in the other languages or alone.
	 */
	public void saveAttributeWithOnlyDescriptions() {
		if(attributeDescriptionInLanguage != null  &&  attributeDescriptionInLanguage.size()>0){
			// One attribute is saved for each language key in the map, all sharing the same type
			// and code. The first failure stops the loop, and attributes saved before it are not
			// undone here.
			for(String attributeDescriptionKey : attributeDescriptionInLanguage.keySet()){
				String attributeDescriptionValue = (String) attributeDescriptionInLanguage.get(attributeDescriptionKey);
				AttributeView attributeWithOnlyDescription = createAttributeView(attributeDescriptionKey, attributeDescriptionValue);
				try {
					sysAttributeHandler.saveAttribute(attributeWithOnlyDescription, userContext);
				} catch (FrameworkRuntimeException e) {
					throw new FrameworkRuntimeException("Error creating/updating attribute: " + attributeWithOnlyDescription.toString(), e);
				} catch (ValidationException e) {
					throw new SystemException("Error creating/updating attribute: " + attributeWithOnlyDescription.toString(), e);
				}
			}
		}
	}

	public void populateDescriptionMap(String type, String code) throws FrameworkRuntimeException, ValidationException {
		// The map is replaced, not merged, so languages shown before this call are dropped. If two
		// results share a language, the later description wins.
		attributeDescriptionInLanguage = new ComponentMap();
		AttributeSearchView attributeSearchView = new AttributeSearchView();
		attributeSearchView.setType(type);
		attributeSearchView.setCode(code);
		attributeSearchView.setPage(-1);
		List<AttributeView> attributeList = sysAttributeHandler.getAttributeList(attributeSearchView, userContext);
		if (attributeList!=null && attributeList.size()>0){
			for(AttributeView attributeView : attributeList){
				attributeDescriptionInLanguage.put(attributeView.getLanguage().getLanguage(), attributeView.getDescription());
			}
		}
	}

	private AttributeView createAttributeView(String key, String value){

		AttributeView attributeView = new AttributeView();
		attributeView.setType(attributeTypeWithOnlyDescription.getTipo());
		attributeView.setCode(attributeWithOnlyDescriptionCode);
		attributeView.setLanguage(new Language(key));
		// Every attribute built here belongs to Organization.DEFAULT and is active in both flags.
		attributeView.setOrganization(Organization.DEFAULT);
		attributeView.setDescription(value);
		attributeView.setActiveFlag(true);
		attributeView.setActiveFlagWK(true);

		return attributeView;
	}

	/**
	 * Sets the link bar button.
	 *
	 * @param linkBarButton
	 *            the new link bar button
	 */
	public void setLinkBarButton(Boolean linkBarButton) {
		this.linkBarButton = linkBarButton;
	}

	/**
	 * Gets the link bar button.
	 *
	 * @return the link bar button
	 */
	public Boolean getLinkBarButton() {
		return linkBarButton;
	}

	/**
	 * Gets the close popup.
	 *
	 * @return the close popup
	 */
	public Boolean getClosePopup() {
		return closePopup;
	}

	/**
	 * Sets the close popup.
	 *
	 * @param closePopup
	 *            the new close popup
	 */
	public void setClosePopup(Boolean closePopup) {
		this.closePopup = closePopup;
	}

	/**
	 * Checks if is from link bar.
	 *
	 * @return true, if is from link bar
	 */
	public boolean isFromLinkBar() {
		return fromLinkBar;
	}

	/**
	 * Sets the from link bar.
	 *
	 * @param fromLinkBar
	 *            the new from link bar
	 */
	public void setFromLinkBar(boolean fromLinkBar) {
		this.fromLinkBar = fromLinkBar;
	}

	public boolean isEmbedded() {
		return embedded;
	}

	public void setEmbedded(boolean embedded) {
		this.embedded = embedded;
	}


	public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
		this.sysAttributeHandler = sysAttributeHandler;
	}

	public SysAttributeHandler getSysAttributeHandler() {
		return sysAttributeHandler;
	}

	public void setAttributeDescriptionInLanguage(ComponentMap attributeDescriptionInLanguage) {
		this.attributeDescriptionInLanguage = attributeDescriptionInLanguage;
	}

	public ComponentMap getAttributeDescriptionInLanguage() {
		return attributeDescriptionInLanguage;
	}

	public void setAttributeTypeWithOnlyDescription(AttributeType attributeTypeWithOnlyDescription) {
		this.attributeTypeWithOnlyDescription = attributeTypeWithOnlyDescription;
	}

	public AttributeType getAttributeTypeWithOnlyDescription() {
		return attributeTypeWithOnlyDescription;
	}

	public void setAttributeWithOnlyDescriptionCode(String attributeWithOnlyDescriptionCode) {
		this.attributeWithOnlyDescriptionCode = attributeWithOnlyDescriptionCode;
	}

	public String getAttributeWithOnlyDescriptionCode() {
		return attributeWithOnlyDescriptionCode;
	}

	public List<String> getLanguages(){
		return languages;
	}

	public void setLanguages(List<String> languages){
		this.languages = languages;
	}

	public boolean isDetail(){
		return detail;
	}

	public void setDetail(boolean detail){
		this.detail = detail;
	}

	public void setReset() {}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public LabelHandler getLabelHandler() {
		return labelHandler;
	}

	public void setLabelHandler(LabelHandler labelHandler) {
		this.labelHandler = labelHandler;
	}

	public String getfRmKmodelID() {
		return fRmKmodelID;
	}

	public void setfRmKmodelID(String fRmKmodelID) {
		this.fRmKmodelID = fRmKmodelID;
	}


}
