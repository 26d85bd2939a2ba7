/*
 * Serves notification history as JSON: a paged list, loading one record, save and delete, plus an
 * Excel export. A NotificationHistorySearch carries filters and paging between calls. prepareList
 * resets or creates it, and list validates it, counts the matches and fetches a page. Every JSON
 * answer goes through manageSerialize, and failures become responses through manageValidationError
 * or manageException instead of being thrown. edit and delete use the id of the bound
 * notificationHistory.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.util.composer.ExcelComposer;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.search.NotificationHistorySearch;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwJson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unchecked")
public class NotificationHistoryManagerAction extends AbstractFrameworkManagerAction
{
    private static final long serialVersionUID = 1L;

    
    private static Log log = LogFactory.getLog(NotificationHistoryManagerAction.class);

    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;
    @Resource(name = "sysAttributeHandler")
    private SysAttributeHandler sysAttributeHandler;


    private NotificationHistorySearch notificationHistorySearch = new NotificationHistorySearch();
    private NotificationHistory notificationHistory = null;
    
    public void prepareList(){
		
		// reset=true (an exact match) replaces the search with a fresh one of 10 rows; a null
		// search gets the same defaults, so the search is never null after this method.
		String []  reset = (String[]) ActionContext.getContext().getParameters().get("reset");
		
		if( reset!=null && reset.length>0 && reset[0].equals("true") ){
			if( log.isInfoEnabled() ){
				log.info( "Reset the notificationHistorySearch model" );
			}
			notificationHistorySearch = new NotificationHistorySearch();
			notificationHistorySearch.setRowPerPage(10);
		}
		
		if( notificationHistorySearch == null ){
		    notificationHistorySearch = new NotificationHistorySearch();
		    notificationHistorySearch.setRowPerPage(10);
		    if( log.isInfoEnabled() ){
			log.info( "notificationHistorySearch initialized" );
		    }
		}
    }

    @QwJson
    public String list() throws Exception {
	try{
	    getFrameworkCoreManager().validateNotificationHistorySearch(notificationHistorySearch);
	    long total = getFrameworkCoreManager().countNotificationHistory(notificationHistorySearch);
	    List<NotificationHistory> notificationHistoryList = null;
	    // With total 0 the fetch is skipped and "list" is serialized as null. Otherwise an empty
	    // page steps back one page at a time, and unlike the message screen this can reach page 0:
	    // an empty page 3 tries 2, 1, then 0, stopping at the first non-empty result.
	    if (total > 0) {
		do {
		    notificationHistoryList = getFrameworkCoreManager().getNotificationHistoryList(notificationHistorySearch);
		    if (notificationHistoryList.isEmpty() && notificationHistorySearch.getPage() > 0) {
			if( log.isInfoEnabled() ){
			    log.info("The request page " + notificationHistorySearch.getPage() + " was empty." + ( (notificationHistorySearch.getPage() > 1) ? " Try with page " + (notificationHistorySearch.getPage()-1) + "." : "" ) );
			}
			notificationHistorySearch.setPage( notificationHistorySearch.getPage() - 1 );
		    }
		}
		while( 0 < notificationHistorySearch.getPage() && notificationHistoryList.isEmpty() );
	    }
	    Map<String,Object> map = new HashMap<String,Object>();
	    map.put("list", notificationHistoryList);
	    map.put("count", total);
	    // flexjson leaves collections out by default, so include("list") is needed for the rows to
	    // appear; count is the total before paging.
	    return manageSerialize( map, new JSONSerializer().include("list"));
	}
	catch(ValidationException e){
	    // Validation failures of the search are reported under the "list" task rather than thrown.
	    return manageValidationError(e.getInvalidConstraints(), "list");
	}
	catch(Exception e){
	    return manageException("Error on list NotificationHistory", e);
	}
    }

    public String exportXls() throws Exception {
	// The caller's page is saved and restored after the export, so the data is read with page -1
	// without changing the page the list shows.
	int page = notificationHistorySearch.getPage();
	notificationHistorySearch.setPage(-1);
	List<NotificationHistory> notificationHistoryList = getFrameworkCoreManager().getNotificationHistoryList(notificationHistorySearch);
	long total = getFrameworkCoreManager().countNotificationHistory(notificationHistorySearch);
	// The workbook is written to a temp file, which sendFileToClient streams back as
	// application/vnd.ms-excel.
	File tmpXlsFile = File.createTempFile("NotificationHistoryList", ".xls");

	ExcelComposer c = new ExcelComposer(){
		@Override
		protected Object translate(Field field, Object v) {
			return super.translate(field, v);
		}
	    };

	c.create(getUserContext(),
		 notificationHistoryList,
		 NotificationHistory.class,
		 "excel.notificationHistory",
		 "excel.notificationHistory.name",
		 1, 2,
		 total,
		 notificationHistorySearch,
		 tmpXlsFile);

	notificationHistorySearch.setPage(page);
	return sendFileToClient( tmpXlsFile, "application/vnd.ms-excel" );
    }

    public String edit() {
	try {
	    // Needs a bound notificationHistory carrying the id; the record reloaded from the manager
	    // replaces the bound object.
	    notificationHistory = getFrameworkCoreManager().getNotificationHistory(notificationHistory.getId());
	    return manageSerialize(notificationHistory, new JSONSerializer());
	}
	catch(Exception e){
	    return manageException("Error on edit NotificationHistory", e);
	}
    }

    @QwJson
    public String save() {
	// With nothing bound, an empty NotificationHistory is passed to the manager; any
	// ValidationException it raises is reported under the "save" task.
	if (notificationHistory == null) {
	    notificationHistory = new NotificationHistory();
	}
	try {
	    getFrameworkCoreManager().saveNotificationHistory(notificationHistory);
	    return manageOkMessage();
	}
	catch(ValidationException e){
	    return manageValidationError(e.getInvalidConstraints(), "save");
	}
	catch(Exception e){
	    return manageException("Error on save NotificationHistory", e);
	}
    }

    public String delete() {
	try {
	    // Deletes by the bound id and answers with the standard ok message; any failure goes to
	    // manageException.
	    getFrameworkCoreManager().deleteNotificationHistory(notificationHistory.getId());
	    return manageOkMessage();
	}
	catch(Exception e){
	    return manageException("Error on delete NotificationHistory", e);
	}
    }

    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
	return frameworkCoreManager;
    }

    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
	this.frameworkCoreManager = frameworkCoreManager;
    }

    @Override
    public SysAttributeHandler getSysAttributeHandler() {
	return sysAttributeHandler;
    }

    @Override
    public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
	this.sysAttributeHandler = sysAttributeHandler;
    }

    public NotificationHistorySearch getNotificationHistorySearch() {
	return notificationHistorySearch;
    }

    public void setNotificationHistorySearch(NotificationHistorySearch notificationHistorySearch) {
	this.notificationHistorySearch = notificationHistorySearch;
    }

    public NotificationHistory getNotificationHistory() {
	return notificationHistory;
    }

    public void setNotificationHistory(NotificationHistory notificationHistory) {
	this.notificationHistory = notificationHistory;
    }

    @Override
    public String getValidatedBeanName( String taskName ){
	// No bean name for any task.
	return null;
    }

}
