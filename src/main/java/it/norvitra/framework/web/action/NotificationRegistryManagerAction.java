/*
 * Handles web requests for notification registry entries: listing them a page at a time as JSON,
 * exporting the current search to an Excel file, and loading, saving or deleting one entry. The
 * injected core manager does the work, and the base class turns results and exceptions into
 * responses. The search field carries filters and page across prepareList, list and exportXls. The
 * registry field, filled from request parameters, is the input to edit, save and delete.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.util.composer.ExcelComposer;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.search.NotificationRegistrySearch;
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

/**
 * The Class NotificationRegistryManagerAction.
 */
public class NotificationRegistryManagerAction extends AbstractFrameworkManagerAction {


    /** The Constant serialVersionUID. */
    private static final long   serialVersionUID = 1L;

    //	Logger for this class
    /** The log. */
    private static Log          log              = LogFactory.getLog(NotificationRegistryManagerAction.class);

    /** The framework core manager. */
    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    /** The sys attribute handler. */
    @Resource(name = "sysAttributeHandler")
    private SysAttributeHandler  sysAttributeHandler;

    /** The notification registry search. */
    private NotificationRegistrySearch  notificationRegistrySearch = new NotificationRegistrySearch();

    /** The notification registry. */
    private NotificationRegistry notificationRegistry = null;

    // ricerca

    /**
     * Prepare list.
     */
    public void prepareList() {

        // Only the first value of the reset parameter counts, and it must equal "true" exactly;
        // otherwise the search keeps whatever the request bound to it.
        String reset[] = (String[]) ActionContext.getContext().getParameters().get("reset");
        if (reset != null && reset.length > 0 && reset[0].equals("true")) {
            if (log.isInfoEnabled()) {
                log.info("Reset the notificationRegistrySearch model");
            }
            // Replaces the search instead of clearing it, so all filters go and the page size
            // returns to 10 rows.
            notificationRegistrySearch = new NotificationRegistrySearch();
            notificationRegistrySearch.setRowPerPage(10);
        }
        // A request can bind null through setNotificationRegistrySearch; a new search with 10 rows
        // per page is created so the later list call has one.
        if (notificationRegistrySearch == null) {
            notificationRegistrySearch = new NotificationRegistrySearch();
            notificationRegistrySearch.setRowPerPage(10);
            if (log.isInfoEnabled()) {
                log.info("notificationRegistrySearch initialized");
            }
        }

    }

    /**
     * List.
     *
     * @return the string
     * @throws Exception the exception
     */
    @QwJson
    public String list() throws Exception {
        try {
            // Validation happens before any query; if it throws ValidationException, the response
            // reports the failed constraints under the list task and no count is run.
            this.getFrameworkCoreManager().validateNotificationRegistrySearch(notificationRegistrySearch);
            long count = getFrameworkCoreManager().countNotificationRegistry(notificationRegistrySearch);
            // Remains null when nothing matches, because the fetch loop runs only for a positive
            // count.
            List<NotificationRegistry> listNotificationRegistryValue = null;
            if (count > 0) {
                do {
                    // Each pass fetches the current page. If that page is empty and above zero,
                    // the page number on the search is lowered by one before the loop condition is
                    // checked. For example, if page 3 and page 2 are empty, page 1 is fetched
                    // next. The loop stops once rows are found or the page is no longer above
                    // zero, and the lowered page is kept for later requests.
                    listNotificationRegistryValue = getFrameworkCoreManager().getNotificationRegistryList(notificationRegistrySearch);
                    // if the page is empty, retry with the previous one
                    if (listNotificationRegistryValue.isEmpty() && notificationRegistrySearch.getPage() > 0) {
                        if (log.isInfoEnabled()) {
                            log.info("The request page " + notificationRegistrySearch.getPage() + " was empty." + (notificationRegistrySearch.getPage() > 1 ? " Try with page " + (notificationRegistrySearch.getPage() - 1) + "." : ""));
                        }
                        notificationRegistrySearch.setPage(notificationRegistrySearch.getPage() - 1);
                    }

                } while (0 < notificationRegistrySearch.getPage() && listNotificationRegistryValue.isEmpty());
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listNotificationRegistryValue);
            map.put("count", count);
            // Returns a map with the page of entries under "list" and the total under "count". The
            // list must be named in include because flexjson serializes collections only when
            // asked.
            return manageSerialize(map, new JSONSerializer().include("list"));

        } catch (ValidationException e) {
            // Validation failures are reported with the task name list; every other exception goes
            // to manageException with a fixed message.
            return manageValidationError(e.getInvalidConstraints(), "list");
        } catch (Exception e) {
            return manageException("Error on list NotificationRegistry", e);
        }
    }

    /**
     * Export xls.
     *
     * @return the string
     * @throws Exception the exception
     */
    public String exportXls() throws Exception {
        // Kept so that the page the user was viewing survives the export.
        int currentPage = notificationRegistrySearch.getPage();
        // Query and count both run with page -1, the value the export passes to the manager.
        notificationRegistrySearch.setPage(-1);
        List<NotificationRegistry> listNotificationRegistry = getFrameworkCoreManager().getNotificationRegistryList(notificationRegistrySearch);
        long count = getFrameworkCoreManager().countNotificationRegistry(notificationRegistrySearch);
        // The file is removed after download by the stream that sendFileToClient opens by default.
        File listNotificationRegistryXls = File.createTempFile("NotificationRegistryList", ".xls");
        // Override that keeps the parent's behaviour; it is where a field's value could be changed
        // before it reaches the sheet.
        ExcelComposer c = new ExcelComposer() {
            @Override
            protected Object translate(Field field, Object value) {
                return super.translate(field, value);
            }
        };
        // Writes the fetched entries and total count, with the search and user context, into the
        // temporary file.
        c.create(this.getUserContext(), listNotificationRegistry, NotificationRegistry.class, "excel.notificationRegistry", "excel.notificationRegistry.name", 1, 2, count, notificationRegistrySearch, listNotificationRegistryXls);
        // Skipped if anything above throws, in which case the search keeps page -1 until another
        // request changes it.
        notificationRegistrySearch.setPage(currentPage);
        // Answers with the file result, sent as an attachment of the Excel MIME type.
        return this.sendFileToClient(listNotificationRegistryXls, "application/vnd.ms-excel");
    }

    /**
     * Edits the notification registry.
     *
     * @return the string
     */
    public String edit() {
        try {
            // Reads the id from the registry bound by the request and replaces that object with
            // the stored one before serializing it; a missing registry fails here and is caught
            // below.
            this.notificationRegistry = getFrameworkCoreManager().getNotificationRegistry(notificationRegistry.getId());
            return manageSerialize(notificationRegistry, new JSONSerializer());
        } catch (Exception e) {
            return manageException("Error on edit NotificationRegistry", e);
        }
    }

    /**
     * Save.
     *
     * @return the string
     */
    @QwJson
    public String save() {
        // With no bound fields, an empty registry is passed on, so only the manager's validation
        // decides whether the save goes through.
        if (this.notificationRegistry == null) {
            this.notificationRegistry = new NotificationRegistry();
        }

        try {
            // A rejected save reaches the ValidationException branch below; any other failure goes
            // to manageException.
            getFrameworkCoreManager().saveNotificationRegistry(notificationRegistry);
            return manageOkMessage();
        } catch (ValidationException e) {
            return manageValidationError(e.getInvalidConstraints(), "save");
        } catch (Exception e) {
            return manageException("Error on save NotificationRegistry", e);
        }
    }

    /**
     * Delete.
     *
     * @return the string
     */
    public String delete() {
        try {
            // Deletes by id only; the request must have bound a registry with its id.
            getFrameworkCoreManager().deleteNotificationRegistry(notificationRegistry.getId());
            return manageOkMessage();
        } catch (Exception e) {
            return manageException("Error on delete NotificationRegistry", e);
        }
    }

    /**
     * Gets the framework core manager.
     *
     * @return the frameworkCoreManager
     */
    @Override
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * Sets the framework core manager.
     *
     * @param frameworkCoreManager the frameworkCoreManager to set
     */
    @Override
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    /**
     * Gets the sys attribute handler.
     *
     * @return the sysAttributeHandler
     */
    @Override
    public SysAttributeHandler getSysAttributeHandler() {
        return sysAttributeHandler;
    }

    /**
     * Sets the sys attribute handler.
     *
     * @param sysAttributeHandler the sysAttributeHandler to set
     */
    @Override
    public void setSysAttributeHandler(SysAttributeHandler sysAttributeHandler) {
        this.sysAttributeHandler = sysAttributeHandler;
    }

    /**
     * Returns null whatever the task is.
     */
    @Override
    public String getValidatedBeanName(String task) {
        return null;
    }

    /**
     * Gets the notificationRegistrySearch.
     *
     * @return notificationRegistrySearch
     */
    public NotificationRegistrySearch getNotificationRegistrySearch() {
        return notificationRegistrySearch;
    }

    /**
     * Sets the notificationRegistrySearch.
     *
     * @param notificationRegistrySearch notificationRegistrySearch
     */
    public void setNotificationRegistrySearch(NotificationRegistrySearch notificationRegistrySearch) {
        this.notificationRegistrySearch = notificationRegistrySearch;
    }

    /**
     * Gets the notificationRegistry.
     *
     * @return notificationRegistry
     */
    public NotificationRegistry getNotificationRegistry() {
        return notificationRegistry;
    }

    /**
     * Sets the notificationRegistry.
     *
     * @param notificationRegistry notificationRegistry
     */
    public void setNotificationRegistry(NotificationRegistry notificationRegistry) {
        this.notificationRegistry = notificationRegistry;
    }
}
