/*
 * Serves web requests that search, page, count, select, save, delete and export ExceptionLog
 * records, passing each data operation to the injected FrameworkCoreManager together with
 * getUserContext(). The exceptionLogSearch object carries the criteria, page number, rows per page
 * and a cached total from one call to the next. list() counts only when that total is zero or
 * less, and save and delete set it to zero so the next list recounts. Both list paths step back a
 * page when the requested page comes back empty, and listJson wraps list() to return the rows and
 * the total as JSON. showXls fetches rows with the page set to -1, has ExceptionLogHandler write
 * them to a spreadsheet file, and sends that file to the client.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.handler.ExceptionLogHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.search.ExceptionLogSearch;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.framework.web.annotation.QwScope;
import it.norvitra.framework.web.result.IncludeResultAware;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Action class for {@link ExceptionLog}
 *
 * <br/>
 * Automatically managed tasks:
 * <ul>
 *     <li><code>frameworkCoreManager.countExceptionLog(getUserContext(), exceptionLogSearch)</code> called by {@link #count()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogValidateSearch(getUserContext(), exceptionLogSearch, new String[0])</code> called by {@link #list()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogCount(getUserContext(), exceptionLogSearch)</code> called by {@link #list()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch)</code> called by {@link #list()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch)</code> called by {@link #listPage()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSelectSearch)</code> called by {@link #select()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogSave(getUserContext(), exceptionLog)</code> called by {@link #save()}</li>
 *     <li><code>frameworkCoreManager.exceptionLogDelete(getUserContext(), exceptionLog)</code> called by {@link #delete()}</li>
 * </ul>
 *
 */
public class ExceptionLogManagerAction extends AbstractFrameworkManagerAction implements IncludeResultAware {
	private static final long serialVersionUID = 1L;
    /**
     * Used only by prepareList, and only at info level.
     */
    private static Log log = LogFactory.getLog(ExceptionLogManagerAction.class);
	/**
	 * Injected by name; count, list, listPage, select, save, delete and showXls all reach data
	 * through this manager.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * List of involved entities in search result
	 */
	@QwScope
	private List<ExceptionLog> exceptionLogList;
	/**
	 * Entity search criteria result
	 */
	@QwScope
	private ExceptionLogSearch exceptionLogSearch = new ExceptionLogSearch();
	/**
	 * Entity select search criteria result
	 */
	private ExceptionLogSearch exceptionLogSelectSearch;
	/**
	* Handler to manage Excel file generation
	*/
	private ExceptionLogHandler exceptionLogHandler = new ExceptionLogHandler();
	/**
	 * Entity reference for select
	 */
	private List<ExceptionLog> exceptionLogSelectList;
	/**
	 * Entity object
	 */
	private ExceptionLog exceptionLog;
	/**
	 * Flag to reset object
	 */
	private boolean reset = false;
	/**
	 * Special flag for select popup
	 */
	private boolean popUp = false;

	/**
	 * Tells the base action which property to validate for a task: list and listPage check
	 * exceptionLogSearch, save checks exceptionLog, and any other task name, or null, gets null so
	 * that no bean is named.
	 */
	@Override
	public String getValidatedBeanName(String taskName) {
		if (taskName != null && taskName.equals("list"))
			return "exceptionLogSearch";
		else if (taskName != null && taskName.equals("listPage"))
			return "exceptionLogSearch";
		else if (taskName != null && taskName.equals("save"))
			return "exceptionLog";
		return null;
	}
	/**
	 * Select list for autocomplete select
	 */
	public Object getResult() {
		// Holds whatever the last select() produced, so it is null until select has run.
		return exceptionLogSelectList;
	}

	/**
	 * Returns total count item using search object
	 * 
	 * @throws UnsupportedEncodingException
	 */
	@QwJson
	public String count() throws UnsupportedEncodingException {
        // A search bound as null becomes an empty search, so counting with no criteria still
        // works; no rowPerPage is set because counting does not page.
        if (exceptionLogSearch == null) {
            exceptionLogSearch = new ExceptionLogSearch();
        }
		return manageSerialize(frameworkCoreManager.countExceptionLog(getUserContext(), exceptionLogSearch), new JSONSerializer());
	}
	/**
	 * Prepare generic list
	 */
	public void prepareList() {
		/**
		 * I recognize if we are forcing a reset
		 */
		String[] reset = (String[]) ActionContext.getContext().getParameters().get("reset");
		// Reads the raw reset request parameter, not the boolean reset field, which this local
		// variable shadows; only a first value of exactly "true" discards the bound criteria and
		// restores 10 rows per page.
		if (reset != null && reset.length > 0 && reset[0].equals("true")) {
            if (log.isInfoEnabled()) log.info("Reset the exceptionLogSearch model");
            exceptionLogSearch = new ExceptionLogSearch();
            exceptionLogSearch.setRowPerPage(10);
		}
		
		// Runs after the reset branch, so it only covers a search still null, giving it the same
		// 10-row default.
		if (exceptionLogSearch == null) {
			exceptionLogSearch = new ExceptionLogSearch();
			exceptionLogSearch.setRowPerPage(10);
            if (log.isInfoEnabled()) log.info("exceptionLogSearch initialized");
		}
	}

	/**
	 * Gives listJson the same preparation as list, so a JSON request can also carry reset=true.
	 */
	public void prepareListJson() {
		prepareList();
	}

	/**
	 * Returns list on json using search object
	 */
	@QwJson
	public String listJson() throws Exception {
		// Runs the whole list() path, so the rows-per-page default, the cached total and the page
		// step-back all apply; count in the map is the total list() left in the search.
		try {
			list();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("list", exceptionLogList);
			map.put("count", exceptionLogSearch.getTotal());
			// flexjson leaves collections out unless they are included, so including "list" is
			// what puts the rows into the output.
			return manageSerialize(map, new JSONSerializer().include(new String[] { "list" }));
		} catch (Exception e) {
			// Any failure, validation included, becomes manageException's output instead of
			// propagating to the caller.
			return manageException("Error on list exception", e);
		}
	}

	/**
	 * List method
	 * 
	 * @throws Exception
	 */
	public String list() throws Exception, ValidationException {
		// A row count below 1 is quietly replaced with 10 here, whereas listPage rejects it.
		if (exceptionLogSearch.getRowPerPage() < 1) {
			exceptionLogSearch.setRowPerPage(10);
		}
		// The manager validates the criteria before anything in this method counts or fetches
		// rows.
		frameworkCoreManager.exceptionLogValidateSearch(getUserContext(), exceptionLogSearch, new String[0]);
		// The total is cached in the search and recounted only when it is zero or negative, which
		// is why save and delete zero it.
		if (exceptionLogSearch.getTotal() <= 0) {
			exceptionLogSearch.setTotal(frameworkCoreManager.exceptionLogCount(getUserContext(), exceptionLogSearch).intValue());
		}
		// Walks back toward page 1 until a page has rows: with 5 matching rows, 10 per page and
		// page 3 requested, pages 3 and 2 come back empty, the next pass reads page 2 again and
		// steps to page 1, which holds the 5 rows. Reaching page 1 ends the loop even if that page
		// is empty.
		do {
			exceptionLogList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch);
			if (exceptionLogList.isEmpty() && exceptionLogSearch.getPage() > 1) {
				exceptionLogSearch.setPage(exceptionLogSearch.getPage() - 1);
				exceptionLogList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch);
			}
		} while (1 < exceptionLogSearch.getPage() && exceptionLogList.isEmpty());
		return "list";
	}
	/**
	 * Prepare for select
	 */
	public void prepareSelect() {
		// Select uses its own criteria object, so a select call leaves the list search's paging
		// and total untouched.
		if (exceptionLogSelectSearch == null) {
			exceptionLogSelectSearch = new ExceptionLogSearch();
		}
	}

	/**
	 * Select method
	 * 
	 * @throws Exception
	 */
	public String select() throws Exception {
		// No count, validation or page step-back here; the rows are exposed through getResult and
		// getExceptionLogSelectList.
		exceptionLogSelectList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSelectSearch);
		return "select";
	}

	/**
	 * List method
	 * 
	 * @throws Exception
	 */
	public String listPage() throws Exception, ValidationException {
        // Only a row count of zero or less on a positive page is rejected, as a
        // ValidationException on the rowPerPage field carrying the bad value. Unlike list(),
        // nothing is defaulted, validated by the manager or counted, so the cached total stays as
        // it was.
        if (exceptionLogSearch.getRowPerPage() <= 0 && exceptionLogSearch.getPage() > 0) {
            Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
            /**
             * Let's go to validate
             */
            ics.add(new InvalidConstraintImpl(exceptionLogSearch.getClass(), "xwork.default.invalid.fieldvalue", "rowPerPage", exceptionLogSearch, exceptionLogSearch.getRowPerPage()));
            throw new ValidationException(ics);
        }
		// Same page step-back as list(), for example page 3 of 5 rows at 10 per page ends on page
		// 1.
		do {
			exceptionLogList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch);
			if (exceptionLogList.isEmpty() && exceptionLogSearch.getPage() > 1) {
				exceptionLogSearch.setPage(exceptionLogSearch.getPage() - 1);
				exceptionLogList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch);
			}
		} while (1 < exceptionLogSearch.getPage() && exceptionLogList.isEmpty());
		return "pagedList";
	}

	/**
	 * Save method
	 * 
	 * @throws Exception
	 */
	public String save() throws Exception, ValidationException {
		frameworkCoreManager.exceptionLogSave(getUserContext(), exceptionLog);
		// Zeroing the total makes the next list() recount, so a newly added row is included in it.
		exceptionLogSearch.setTotal(0L);
		return "save";
	}

	/**
	 * Delete method
	 * 
	 * @throws Exception
	 */
	public String delete() throws Exception {
		frameworkCoreManager.exceptionLogDelete(getUserContext(), exceptionLog);
		// Clearing the total makes the next list() run a fresh count without the deleted row.
		exceptionLogSearch.setTotal(0L);
		return "delete";
	}

	/**
	 * Create xls file
	 * 
	 * @throws IOException
	 * @throws Exception
	 */
	public String showXls() throws Exception, IOException {
		// The current page is kept aside and restored after the fetch, so the list view keeps its
		// position while the export uses the rows fetched with page -1.
		int page = exceptionLogSearch.getPage();
		exceptionLogSearch.setPage(-1);
		exceptionLogList = frameworkCoreManager.exceptionLogGetList(getUserContext(), exceptionLogSearch);
		exceptionLogSearch.setPage(page);
		// A millisecond timestamp keeps file names apart between exports; the relative name
		// resolves against the process working directory.
		String fileName = "ExceptionLogList" + new Date().getTime() + ".xls";
		File tmpXlsFile = new File(fileName);
		exceptionLogHandler.createExcelFile(exceptionLogList, tmpXlsFile, exceptionLogSearch);
		// The value sendFileToClient returns becomes the action result.
		return sendFileToClient(tmpXlsFile, "application/vnd.ms-excel");
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public List<ExceptionLog> getExceptionLogList() {
		return exceptionLogList;
	}

	public void setExceptionLogList(List<ExceptionLog> exceptionLogList) {
		this.exceptionLogList = exceptionLogList;
	}

	public List<ExceptionLog> getExceptionLogSelectList() {
		return exceptionLogSelectList;
	}

	public void setExceptionLogSelectList(List<ExceptionLog> exceptionLogSelectList) {
		this.exceptionLogSelectList = exceptionLogSelectList;
	}

	public ExceptionLog getExceptionLog() {
		return exceptionLog;
	}

	public void setExceptionLog(ExceptionLog exceptionLog) {
		this.exceptionLog = exceptionLog;
	}

	public boolean isReset() {
		return reset;
	}

	public void setReset(boolean reset) {
		this.reset = reset;
	}

	public boolean isPopUp() {
		return popUp;
	}

	public void setPopUp(boolean popUp) {
		this.popUp = popUp;
	}

	public ExceptionLogSearch getExceptionLogSearch() {
		return exceptionLogSearch;
	}

	public void setExceptionLogSearch(ExceptionLogSearch exceptionLogSearch) {
		this.exceptionLogSearch = exceptionLogSearch;
	}

	public ExceptionLogSearch getExceptionLogSelectSearch() {
		return exceptionLogSelectSearch;
	}

	public void setExceptionLogSelectSearch(ExceptionLogSearch exceptionLogSelectSearch) {
		this.exceptionLogSelectSearch = exceptionLogSelectSearch;
	}

	public ExceptionLogHandler getExceptionLogHandler() {
		return exceptionLogHandler;
	}

	public void setExceptionLogHandler(ExceptionLogHandler exceptionLogHandler) {
		this.exceptionLogHandler = exceptionLogHandler;
	}
}
