/*
 * Serves web requests that list, page, count, edit, save and delete JobNotification records
 * through the injected FrameworkCoreManager. jobNotificationSearch holds the criteria, page, rows
 * per page and a cached total. list() fills that total only when it is zero or less, and save and
 * delete clear it so the next list recounts. Counting and listing call the manager without a user
 * context, while save and delete pass getUserContext(). The JSON variants wrap list, save and
 * delete, turning their outcome or failure into a response instead of letting exceptions escape.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;

import flexjson.JSONSerializer;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.search.JobNotificationSearch;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.framework.web.annotation.QwScope;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Action class for {@link JobNotification}
 *
 * <br/>
 * Automatically managed tasks:
 * <ul>
 *     <li><code>frameworkCoreManager.countJobNotification(jobNotificationSearch)</code> called by {@link #count()}</li>
 *     <li><code>frameworkCoreManager.countJobNotification(jobNotificationSearch)</code> called by {@link #list()}</li>
 *     <li><code>frameworkCoreManager.getJobNotificationList(jobNotificationSearch)</code> called by {@link #list()}</li>
 *     <li><code>frameworkCoreManager.getJobNotificationList(jobNotificationSearch)</code> called by {@link #listPage()}</li>
 *     <li><code>frameworkCoreManager.jobNotificationSave(getUserContext(), jobNotification)</code> called by {@link #save()}</li>
 *     <li><code>frameworkCoreManager.jobNotificationDelete(getUserContext(), jobNotificationId)</code> called by {@link #delete()}</li>
 * </ul>
 *
 */
public class JobNotificationManagerAction extends AbstractFrameworkManagerAction {
	private static final long serialVersionUID = 1L;
    private static Log log = LogFactory.getLog(JobNotificationManagerAction.class);
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * List of involved entities in search result
	 */
	@QwScope
	private List<JobNotification> jobNotificationList;
	/**
	 * Entity search criteria result
	 */
	@QwScope
	private JobNotificationSearch jobNotificationSearch = new JobNotificationSearch();
	/**
	 * Entity object
	 */
	private JobNotification jobNotification;
	/**
	 * Flag to reset object
	 */
	private boolean reset = false;
	/**
	 * Special flag for select popup
	 */
	private boolean popUp = false;

	/**
	 * Id of the entity to delete
	 */
	private String jobNotificationId;

	/**
	 * Maps list and listPage to jobNotificationSearch and save to jobNotification for validation;
	 * every other task name, and null, maps to null.
	 */
	@Override
	public String getValidatedBeanName(String taskName) {
		if (taskName != null && taskName.equals("list"))
			return "jobNotificationSearch";
		else if (taskName != null && taskName.equals("listPage"))
			return "jobNotificationSearch";
		else if (taskName != null && taskName.equals("save"))
			return "jobNotification";
		return null;
	}
	/**
	 * Returns total count item using search object
	 * 
	 * @throws UnsupportedEncodingException
	 */
	@QwJson
	public String count() throws UnsupportedEncodingException {
        // A null search becomes an empty one so counting still works; here the count takes no user
        // context.
        if (jobNotificationSearch == null) {
            jobNotificationSearch = new JobNotificationSearch();
        }
		return manageSerialize(frameworkCoreManager.countJobNotification(jobNotificationSearch), new JSONSerializer());
	}
	/**
	 * Edit method
	 */
	public String edit() {
		// A new JobNotification built with the manager replaces the bound one when none was
		// submitted or the reset field is true. This reads the bound reset property, unlike
		// prepareList, which reads the raw request parameter.
		if (jobNotification == null || reset) {
			jobNotification = new JobNotification(true, frameworkCoreManager);
		}
		return "edit";
	}
	/**
	 * Prepare generic list
	 */
	public void prepareList() {
		/**
		 * I recognize if we are forcing a reset
		 */
		String[] reset = (String[]) ActionContext.getContext().getParameters().get("reset");
		// Only a first reset parameter value of exactly "true" discards the bound criteria and
		// restores 10 rows per page; the local variable shadows the reset field.
		if (reset != null && reset.length > 0 && reset[0].equals("true")) {
            if (log.isInfoEnabled()) log.info("Reset the jobNotificationSearch model");
            jobNotificationSearch = new JobNotificationSearch();
            jobNotificationSearch.setRowPerPage(10);
		}
		
		// Covers a search still null after the reset check, with the same 10-row default.
		if (jobNotificationSearch == null) {
			jobNotificationSearch = new JobNotificationSearch();
			jobNotificationSearch.setRowPerPage(10);
            if (log.isInfoEnabled()) log.info("jobNotificationSearch initialized");
		}
	}

	/**
	 * Gives listJson the same reset and null handling as list.
	 */
	public void prepareListJson() {
		prepareList();
	}

	/**
	 * Returns list on json using search object
	 */
	@QwJson
	public String listJson() throws Exception {
		try {
			list();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("list", jobNotificationList);
			map.put("count", jobNotificationSearch.getTotal());
			// The list is included so its rows are serialized, while every row's lastExecutionDate
			// and updateDate are left out of the output through the wildcard excludes.
			return manageSerialize(map, new JSONSerializer().include(new String[] { "list" }).exclude(new String[]{"*.lastExecutionDate", "*.updateDate"}));
		} catch (Exception e) {
			return manageException("Error on list exception", e);
		}
	}

	/**
	 * List method
	 * 
	 * @throws Exception
	 */
	public String list() throws Exception, ValidationException {
		// A row count below 1 falls back to 10 here; listPage instead rejects it.
		if (jobNotificationSearch.getRowPerPage() < 1) {
			jobNotificationSearch.setRowPerPage(10);
		}
		// The cached total is recounted only when it is zero or negative; no manager-side
		// validation of the criteria runs before it here.
		if (jobNotificationSearch.getTotal() <= 0) {
			jobNotificationSearch.setTotal(frameworkCoreManager.countJobNotification(jobNotificationSearch).intValue());
		}
		// Steps back until a page has rows: with 12 rows, 10 per page and page 4 requested, pages
		// 4 and 3 come back empty, the next pass reads page 3 again and steps to page 2, which
		// holds rows 11 and 12.
		do {
			jobNotificationList = frameworkCoreManager.getJobNotificationList(jobNotificationSearch);
			if (jobNotificationList.isEmpty() && jobNotificationSearch.getPage() > 1) {
				jobNotificationSearch.setPage(jobNotificationSearch.getPage() - 1);
				jobNotificationList = frameworkCoreManager.getJobNotificationList(jobNotificationSearch);
			}
		} while (1 < jobNotificationSearch.getPage() && jobNotificationList.isEmpty());
		return "list";
	}
	/**
	 * List method
	 * 
	 * @throws Exception
	 */
	public String listPage() throws Exception, ValidationException {
        // A row count of zero or less on a positive page raises a ValidationException on
        // rowPerPage carrying the bad value; nothing is defaulted or counted on this path.
        if (jobNotificationSearch.getRowPerPage() <= 0 && jobNotificationSearch.getPage() > 0) {
            Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
            /**
             * Let's go to validate
             */
            ics.add(new InvalidConstraintImpl(jobNotificationSearch.getClass(), "xwork.default.invalid.fieldvalue", "rowPerPage", jobNotificationSearch, jobNotificationSearch.getRowPerPage()));
            throw new ValidationException(ics);
        }
		// Same step-back as list(), stopping at page 1 even when that page is empty.
		do {
			jobNotificationList = frameworkCoreManager.getJobNotificationList(jobNotificationSearch);
			if (jobNotificationList.isEmpty() && jobNotificationSearch.getPage() > 1) {
				jobNotificationSearch.setPage(jobNotificationSearch.getPage() - 1);
				jobNotificationList = frameworkCoreManager.getJobNotificationList(jobNotificationSearch);
			}
		} while (1 < jobNotificationSearch.getPage() && jobNotificationList.isEmpty());
		return "pagedList";
	}
	/**
	 * Save method
	 * 
	 * @throws Exception
	 */
	public String save() throws Exception, ValidationException {
        // jobNotification must be bound here; the real user DN is stamped as update user before
        // the manager saves it.
        jobNotification.setUpdateUser(userContext.getRealUserDn());
		frameworkCoreManager.jobNotificationSave(getUserContext(), jobNotification);
		// Zeroing the total forces the next list() to recount.
		jobNotificationSearch.setTotal(0L);
		return "save";
	}

    /**
     * ValidationException is caught first so validation failures get manageKoMessage, while any
     * other failure goes to manageException along with the submitted jobNotification.
     */
    public String saveJson() throws UnsupportedEncodingException {
        try {
            save();
            return manageOkMessage();
        } catch (ValidationException ve) {
            return manageKoMessage();
        } catch (Exception e) {
            return manageException("Error on save Job", e, jobNotification);
        }
    }

    /**
     * Every exception from delete() goes to manageException; there is no separate validation
     * branch as in saveJson.
     */
    public String deleteJson() {
        try {
            delete();
            return manageOkMessage();
        } catch (Exception e) {
            return manageException("Error on delete config", e);
        }
    }

	/**
	 * Delete method
	 * 
	 * @throws Exception
	 */
	public String delete() throws Exception {
		// Deletes by the submitted id string, so no jobNotification entity has to be bound for
		// this call.
		frameworkCoreManager.jobNotificationDelete(getUserContext(), jobNotificationId);
		jobNotificationSearch.setTotal(0L);
		return "delete";
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public List<JobNotification> getJobNotificationList() {
		return jobNotificationList;
	}

	public void setJobNotificationList(List<JobNotification> jobNotificationList) {
		this.jobNotificationList = jobNotificationList;
	}

	public JobNotificationSearch getJobNotificationSearch() {
		return jobNotificationSearch;
	}

	public void setJobNotificationSearch(JobNotificationSearch jobNotificationSearch) {
		this.jobNotificationSearch = jobNotificationSearch;
	}

	public JobNotification getJobNotification() {
		return jobNotification;
	}

	public void setJobNotification(JobNotification jobNotification) {
		this.jobNotification = jobNotification;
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

    public String getJobNotificationId() {
        return jobNotificationId;
    }

    public void setJobNotificationId(String jobNotificationId) {
        this.jobNotificationId = jobNotificationId;
    }
}
