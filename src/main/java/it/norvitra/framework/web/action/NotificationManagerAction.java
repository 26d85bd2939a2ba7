/*
 * Serves web requests for notification records: a paged JSON list, an Excel export, loading one
 * record by id, saving and deleting. Each request is delegated to the injected core manager and
 * answered through the inherited serialize, error and file-sending helpers. Request parameters
 * reach the two model fields through their setters. The search model is then shared by
 * prepareList, list and exportXls, and the notification model by edit, save and delete.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.util.composer.ExcelComposer;
import it.norvitra.framework.core.handler.SysAttributeHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.search.NotificationSearch;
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
 * The Class NotificationManagerAction.
 */
public class NotificationManagerAction extends AbstractFrameworkManagerAction {


    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    //	Logger for this class
    /** The log. */
    private static Log         log = LogFactory.getLog(NotificationManagerAction.class);

    /** The framework core manager. */
    @Resource(name = "frameworkCoreManager")
    private FrameworkCoreManager frameworkCoreManager;

    /** The sys attribute handler. */
    @Resource(name = "sysAttributeHandler")
    private SysAttributeHandler  sysAttributeHandler;

    /** The notification search. */
    private NotificationSearch   notificationSearch = new NotificationSearch();

    /** The notification. */
    private Notification         notification       = null;

    // ricerca

    /**
     * Prepare list.
     */
    public void prepareList() {

        // The parameter map holds string arrays, so only the first reset value is checked; a
        // missing parameter or any value other than exactly "true" keeps the current search and
        // its filters.
        String reset[] = (String[]) ActionContext.getContext().getParameters().get("reset");
        if (reset != null && reset.length > 0 && reset[0].equals("true")) {
            if (log.isInfoEnabled()) {
                log.info("Reset the notificationSearch model");
            }
            // A reset replaces the whole search with a fresh one showing 10 rows per page,
            // dropping every filter and the current page.
            notificationSearch = new NotificationSearch();
            notificationSearch.setRowPerPage(10);
        }
        // Covers a search that setNotificationSearch set to null, so list never hands null to the
        // manager.
        if (notificationSearch == null) {
            notificationSearch = new NotificationSearch();
            notificationSearch.setRowPerPage(10);
            if (log.isInfoEnabled()) {
                log.info("notificationSearch initialized");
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
            // Validation runs first; a ValidationException here skips counting and fetching and is
            // answered as a validation error for the list task.
            this.getFrameworkCoreManager().validateNotificationSearch(notificationSearch);
            long count = getFrameworkCoreManager().countNotification(notificationSearch);
            // Stays null when the count is zero, so the JSON then holds a null list next to a
            // count of 0.
            List<Notification> listNotificationValue = null;
            if (count > 0) {
                do {
                    // If the requested page comes back empty while above zero, the page is lowered
                    // by one on the search itself and the loop goes round again. For example, with
                    // pages 5 and 4 both empty, page 3 is fetched next. The loop ends once a page
                    // has rows or the page reaches 0, and the lowered page stays on the search.
                    listNotificationValue = getFrameworkCoreManager().getNotificationList(notificationSearch);
                    // if the page is empty, retry with the previous one
                    if (listNotificationValue.isEmpty() && notificationSearch.getPage() > 0) {
                        if (log.isInfoEnabled()) {
                            log.info("The request page " + notificationSearch.getPage() + " was empty." + (notificationSearch.getPage() > 1 ? " Try with page " + (notificationSearch.getPage() - 1) + "." : ""));
                        }
                        notificationSearch.setPage(notificationSearch.getPage() - 1);
                    }

                } while (0 < notificationSearch.getPage() && listNotificationValue.isEmpty());
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listNotificationValue);
            map.put("count", count);
            // The list is named in include because flexjson leaves collections out by default; the
            // count is a plain value and is written either way.
            return manageSerialize(map, new JSONSerializer().include("list"));

        } catch (ValidationException e) {
            return manageValidationError(e.getInvalidConstraints(), "list");
        } catch (Exception e) {
            return manageException("Error on list Notification", e);
        }
    }

    /**
     * Export xls.
     *
     * @return the string
     * @throws Exception the exception
     */
    public String exportXls() throws Exception {
        int currentPage = notificationSearch.getPage();
        // The caller's page is saved, then set to -1 for the export query and count, and put back
        // once the workbook is built.
        notificationSearch.setPage(-1);
        List<Notification> listNotification = getFrameworkCoreManager().getNotificationList(notificationSearch);
        long count = getFrameworkCoreManager().countNotification(notificationSearch);
        // The two-argument sendFileToClient streams this temporary file through a stream that
        // removes it after download.
        File listNotificationXls = File.createTempFile("NotificationList", ".xls");
        // The subclass only forwards translate to the parent, leaving a single place to change how
        // a field value is written to a cell.
        ExcelComposer c = new ExcelComposer() {
            @Override
            protected Object translate(Field field, Object value) {
                return super.translate(field, value);
            }
        };
        c.create(this.getUserContext(), listNotification, Notification.class, "excel.notification", "excel.notification.name", 1, 2, count, notificationSearch, listNotificationXls);
        // Reached only when fetching and composing succeed; an exception before this line leaves
        // the search at page -1.
        notificationSearch.setPage(currentPage);
        return this.sendFileToClient(listNotificationXls, "application/vnd.ms-excel");
    }

    /**
     * Edits the notification.
     *
     * @return the string
     */
    public String edit() {
        try {
            // Needs a notification with an id bound from the request; if none is bound, the
            // NullPointerException is caught below and goes to manageException.
            this.notification = getFrameworkCoreManager().getNotification(notification.getId());
            return manageSerialize(notification, new JSONSerializer());
        } catch (Exception e) {
            return manageException("Error on edit Notification", e);
        }
    }

    /**
     * Save.
     *
     * @return the string
     */
    @QwJson
    public String save() {
        // Ensures the manager always receives a non-null object, even when the request sent no
        // notification fields.
        if (this.notification == null) {
            this.notification = new Notification();
        }

        try {
            getFrameworkCoreManager().saveNotification(notification);
            return manageOkMessage();
        } catch (ValidationException e) {
            return manageValidationError(e.getInvalidConstraints(), "save");
        } catch (Exception e) {
            return manageException("Error on save Notification", e);
        }
    }

    /**
     * Delete.
     *
     * @return the string
     */
    public String delete() {
        try {
            // Same precondition as edit: with no bound notification, the failure ends in
            // manageException.
            getFrameworkCoreManager().deleteNotification(notification.getId());
            return manageOkMessage();
        } catch (Exception e) {
            return manageException("Error on delete Notification", e);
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

    @Override
    public String getValidatedBeanName(String task) {
        return null;
    }

    /**
     * Gets the notificationSearch.
     *
     * @return notificationSearch
     */
    public NotificationSearch getNotificationSearch() {
        return notificationSearch;
    }

    /**
     * Sets the notificationSearch.
     *
     * @param notificationSearch notificationSearch
     */
    public void setNotificationSearch(NotificationSearch notificationSearch) {
        this.notificationSearch = notificationSearch;
    }

    /**
     * Gets the notification.
     *
     * @return notification
     */
    public Notification getNotification() {
        return notification;
    }

    /**
     * Sets the notification.
     *
     * @param notification notification
     */
    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
