/*
 * Struts action behind the scheduler admin screens. It lists jobs, job contexts, running jobs and
 * execution history, either as JSP results or as JSON; it saves and deletes jobs and contexts, and
 * it fires or stops jobs. Each search model (searchJob, searchJobContext, searchJobHistory,
 * searchJobRunning) holds filter and paging state bound from the request, and the prepareX methods
 * reset or create it before the matching X task runs. Every list method follows the same pattern:
 * count the total if it is not yet known, fetch the requested page, and step back one page at a
 * time while the page comes back empty. Saving a job stores it, reschedules it when a
 * SchedulerStarter bean exists, and then validates it on its context's URL over HTTP. If that call
 * fails with ApplicationException, the save falls back to an EventDispatcher command and polls
 * that command's history for the result.
 */
package it.norvitra.framework.web.action;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionProxy;

import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.web.annotation.QwJson;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.handler.CommunicationHandler;
import it.norvitra.framework.core.handler.JobHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.EventDispatcherHistory;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.JobContext;
import it.norvitra.framework.core.model.JobHistory;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.scheduler.SchedulerStarter;
import it.norvitra.framework.core.scheduler.StartJobHelper;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.search.JobContextSearch;
import it.norvitra.framework.core.search.JobHistorySearch;
import it.norvitra.framework.core.search.JobRunningSearch;
import it.norvitra.framework.core.search.JobSearch;
import it.norvitra.framework.core.utils.EventDispatcherUtils;
import it.norvitra.framework.core.utils.PagerBean;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.web.annotation.QwScope;

import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.struts2.ServletActionContext;
import org.quartz.SchedulerException;
import org.quartz.UnableToInterruptJobException;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The Class SchedulerManagerAction.
 */
public class SchedulerManagerAction extends AbstractFrameworkManagerAction implements ApplicationContextAware {

	private static final long serialVersionUID = 1L;

	/** The application context. */
	private ApplicationContext applicationContext;
	
	/** Spring managed SchedulerStarter bean. It's the Quartz scheduler
	* wrapper handling the scheduling of jobs on node(s). */
	private SchedulerStarter schedulerStarter;
	
	private static Log log = LogFactory.getLog(SchedulerManagerAction.class);

	/**
	 * Set by edit() from isNodeScheduler(), so the edit view knows whether this node runs
	 * scheduled jobs.
	 */
	private boolean isScheduler = false;

    // Flag for error in job deletion
    private boolean errorDeletedJob = false;
    
    // Flag for error in job fire
    private boolean errorFireJob = false;

    
    /**
     * When true, edit() and editContext() throw away the bound model and start a blank one, even
     * if the request carried one.
     */
    private boolean reset;

	/** The list job running. */
	private List<JobRunning> listJobRunning;

	/**
	 * model object for restoring data when a validation error occurs Find from searchJobHistory it jobHistoryCount and
	 * jobHistoryList
	 */
	private List<JobHistory> listJobHistory;

    /**
     * Parallel to listJobContext, so index i describes context i. A context is deletable when no
     * job is configured in it and editable when none of its jobs is running. Both lists are null
     * when listJobContext is null or empty.
     */
    private List<Boolean> jobContextDeletableList;
    private List<Boolean> jobContextEditableList;
	/**
	 * model object for restoring data when a validation error occurs 
	 * Find from searchJobContext it jobhistoryContextCount and jobHistoryContextList
	 */
	private List<JobContext> listJobContext;
	
	/** The list job. */
	private List<Job> listJob;

    /**
     * Parallel to listJob, built by setDeletableJobs; null when listJob is null or empty.
     */
    private List<Boolean> jobDeletableList;
	/** The model. */
	@QwScope
	private Job job;
	
	/**
	 * The context edited by editContext, stored by saveContext and removed by
	 * deleteContextJson/deleteContext by its name.
	 */
	@QwScope
	private JobContext jobContext;

	/** The job name. */
	private String jobName;
    
    /**
     * Context name passed together with jobName to frameworkCoreManager.stopJob by stopJobRunning.
     */
    private String jobRunningContext;
	
	/** The stop job counter. */
	private int stopJobCounter;
	
	/**
	 * True after edit() creates a blank job and false after it loads an existing one. save()
	 * resets it to false, and save2() reads it beforehand to decide whether to stay on the edit
	 * page.
	 */
	private boolean newJob;
	
	/**
	 * Filter and paging state for job lists. Its page, total and rowPerPage are also read back
	 * from the value stack by getPagerJob.
	 */
	@QwScope
	private JobSearch searchJob;
	
	@QwScope
	private JobRunningSearch searchJobRunning;
	
	@QwScope
	private JobContextSearch searchJobContext;
	
	@QwScope
	private JobHistorySearch searchJobHistory;

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
    
	@Resource(name = "frmk_configuration")
	protected Configuration configuration;
    
    @Resource(name="communicationHandler")
    private CommunicationHandler communicationHandler;
    
    @Resource(name="jobHandler")
    private JobHandler jobHandler;
    
    /**
     * Config metadata entries looked up by the code "<jobName>_", loaded after remote validation
     * by loadJobConfig and loadJobConfigJson.
     */
    private List<ConfigMetadata> jobConfigMetadataList;
    
    /**
     * Json response method to get number of  jobs
     *
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    @QwJson
    public String count() throws UnsupportedEncodingException {
        // A blank search is created when none is bound, so the count covers all jobs rather than
        // failing on null.
        if (searchJob == null) searchJob = new JobSearch();
        Map<String, Object> countMap = new HashMap<String, Object>();
        Long jobCount = this.frameworkCoreManager.jobCount(searchJob);
        countMap.put("jobCount", jobCount);
        // jobActive is true only when a startJobHelper bean exists and reports itself active.
        // schedulerActive is true only when a schedulerStarter bean exists.
        countMap.put("jobActive", isJobFilterActive());
        countMap.put("schedulerActive", isNodeScheduler());
        return manageSerialize(countMap, new JSONSerializer());
    }

    /**
     * Json response method to list jobs
     *
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */

    @QwJson
    public String listJson() throws Exception {
        try {

            // A non-positive page size falls back to 10 rows per page.
            if (searchJob.getRowPerPage() < 1) {
                searchJob.setRowPerPage(10);
            }

            // The manager's search validation runs for the current user before any query; anything
            // it throws ends in manageException below.
            getFrameworkCoreManager().jobValidateSearch(getUserContext(), searchJob, new String[0]);

            // Check total
            if (searchJob.getTotal()<=0) {
                searchJob.setTotal(this.frameworkCoreManager.jobCount(searchJob));
            }

            if (searchJob.getTotal() > 0) {
                // Empty-page fallback: if page 4 comes back empty, page 3 is fetched, and so on.
                // The loop stops at the first non-empty page or when page reaches 0.
                do {
                    listJob = this.frameworkCoreManager.jobGetList(searchJob);
                    if (listJob.isEmpty() && searchJob.getPage() > 0) {
                        if (log.isInfoEnabled()) log.info("The request page " + searchJob.getPage() + " was empty." + (searchJob.getPage() > 1 ? " Try with page " + (searchJob.getPage() - 1) + "." : ""));
                        searchJob.setPage(searchJob.getPage() - 1);
                    }
                }
                while (0 < searchJob.getPage() && listJob.isEmpty());

            }
            else {
                // No matches leaves listJob null, which makes setDeletableJobs set
                // jobDeletableList to null as well.
                listJob = null;
            }
        	
        	setDeletableJobs();
        	
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listJob);
            map.put("count", searchJob.getTotal());
            // The nested context of each job is left out of the JSON; only the list and the total
            // are sent.
            return manageSerialize(map, new JSONSerializer().include("list").exclude("*.context"));
        } catch (Exception e) {
            return manageException("Error on list job", e);
        }
    }
    
    /**
     * Json response method to get the list of jobs running
     *
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    public String listRunningJson() throws Exception {
        try {
            // With no bound search this fetches running jobs with page -1, the same page value
            // getAllContextList uses to get every context.
            listJobRunning();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listJobRunning);
            map.put("count", listJobRunning.size());
            return manageSerialize(map, new JSONSerializer().include("list"));
        } catch (Exception e) {
            return manageException("Error on list job running", e);
        }
    }
    
    public String listContextJson() throws Exception {
        try {            
        	// Forcing page -1 makes listJobContext fetch once without paging: the empty-page loop
        	// only steps back while page is above 0.
        	if (searchJobContext==null) searchJobContext = new JobContextSearch();
        	searchJobContext.setPage(-1);
        	listJobContext();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listJobContext);
            // The count here is the size of the fetched list, unlike listJobContextJson, which
            // reports the search total.
            map.put("count", listJobContext.size());
            return manageSerialize(map, new JSONSerializer().include("list"));
        } catch (Exception e) {
            return manageException("Error on list job running", e);
        }
    }
    
    /**
     * Requires job to be bound with at least a name; the job is then reloaded from the manager so
     * its context URL and class name are current.
     */
    public String loadJobConfigJson() {
        try {
        	Job j = frameworkCoreManager.getJob(job.getName());
        	Map<String,Object> manageValidationErrorObject = null;
            try {
                log.info("Calling remote validation");
                // Redirects are disabled, and try-with-resources closes the client after the
                // single validation call.
                try (CloseableHttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().build()) {
                    communicationHandler.remoteJobValidate(httpClient, j.getContext().getUrl(), j.getName(), j.getClassName(), false);
                }
            } catch (ValidationException e) {
            	// Validation failures do not end the request: they are turned into an error map
            	// under the "config" key, which getValidatedBeanName also maps to "config", and
            	// merged into the response.
            	manageValidationErrorObject = manageValidationErrorObject(e.getInvalidConstraints(), "config");
            } catch (ApplicationException ae) {
            	// An ApplicationException from the HTTP call switches to the EventDispatcher
            	// route. That command's extra data, when it succeeds, is merged into the response
            	// just like validation errors.
            	log.info("Calling remote validation through EventDispatcher");
            	manageValidationErrorObject = sendCommandEventActivateJob(j);
            } catch (Exception e) {
            	// Any other failure is wrapped in SystemException, which the outer catch turns
            	// into an error response through manageException.
            	throw new SystemException("Error on calling remote validation for job " + j.getClassName(), e);
            } 
            ConfigMetadataSearch jobConfigSearch = new ConfigMetadataSearch();
            // Config codes are looked up with the job name plus an underscore, for example
            // "cleanup_" for a job named cleanup.
            jobConfigSearch.setCode(j.getName()+"_");
            jobConfigSearch.setPage(-1);
            jobConfigSearch.setOrder(1);
            jobConfigMetadataList = frameworkCoreManager.configMetadataGetList(jobConfigSearch);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", jobConfigMetadataList);
            map.put("count", jobConfigMetadataList.size());
            // Keys from the validation or EventDispatcher map are added next to list and count and
            // can overwrite them if they share a name.
            if (manageValidationErrorObject!=null) {
            	map.putAll(manageValidationErrorObject);
            }
            // Only list, errors and each entry's configList are serialized deeply; other nested
            // collections stay shallow.
            return manageSerialize(map, new JSONSerializer().include("list", "errors", "*.configList"));
        } catch (Exception e) {
            return manageException("Error on configuration list", e);
        }
    }
    
    /**
     * Sends an initAndValidate command for the job through EventDispatcherUtils. It then blocks,
     * polling the dispatcher history for that command until a record appears, and returns the
     * record's extra data. Component is the jobHandler's name and context is the job's context
     * name; jobName and jobClass travel in extraData.
     */
    private Map<String,Object> sendCommandEventActivateJob(Job j) throws Exception {
    	String component = jobHandler.getName();
    	String context = j.getContext().getName();
    	// The target node comes from the node-name system property, so the command is addressed
    	// to the node serving this request.
    	String node = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
    	String command = "initAndValidate";
    	HashMap<String,Object> extraData = new HashMap<>();
    	extraData.put("jobName", j.getName());
    	extraData.put("jobClass", j.getClassName());
    	String user = getUserContext().getRealUserDn();
    	Integer persistenceYN = 0;
        WebApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext.getServletContext());
        // The connection comes from the frameworkDataSource bean of the web application context,
        // not from an injected field.
        DataSource dataSource = (DataSource) wac.getBean("frameworkDataSource");
        Connection connection = dataSource.getConnection();
		// The returned progressive number identifies this command and is the key used to find its
		// history record below.
		Integer progressiveNumber = EventDispatcherUtils.sendCommandEventContextAndNode(component, context, node, command, extraData, user, persistenceYN, connection);
		log.debug("command "+command+" for component="+component+", context="+context+", node="+node+" sent!");
		Integer pollIntervalSeconds = 5;
		// At most 24 polls 5 seconds apart, so the request thread can wait about 120 seconds
		// before giving up.
		for (int i=0; i<24; i++) {
			Thread.sleep(pollIntervalSeconds*1000);
	        try {
				EventDispatcherHistory eventDispatcherHistory = frameworkCoreManager.getEventDispatcherHistory(component, context, node, progressiveNumber);
				log.debug("eventDispatcherHistory found for component="+component+", context="+context+", node="+node+", progressiveNumber="+progressiveNumber);
				// The constant goes first so that a null success flag counts as a failure instead
				// of throwing NullPointerException.
				if (!"OK".equals(eventDispatcherHistory.getSuccessYN())) {
					throw new Exception("Error on remote job validation call through EventDispatcher on component="+component+", context="+context+", node="+node);
				}
				return eventDispatcherHistory.getExtraData();
	        }
	        catch(DAOFinderException dfe) {
	            // DAOFinderException means the remote side has not written the record yet, so
	            // polling goes on; any other exception leaves the loop at once.
	            log.debug("eventDispatcherHistory not written yet. Retry in "+pollIntervalSeconds+" seconds");
	        }
		}
    	// Reached only when all 24 polls found no history record.
    	throw new Exception("Error on waiting for eventDispatcher to end on component="+component+", context="+context+", node="+node);
    }
    

    /**
     * Json response method to force a Job
     *
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    public String playJob() throws UnsupportedEncodingException{
        // The boolean returned by jobHandler.startJob selects the OK or KO message.
        if(jobHandler.startJob(jobName)){
            return manageOkMessage();
        } else {
        	return manageKoMessage();
        }
    }
    
    /**
     * Json response method to save a Job
     *
     * @return the string
     * @throws UnsupportedEncodingException the unsupported encoding exception
     */
    public String saveJson() throws UnsupportedEncodingException{
        try {
        	// ValidationException becomes field errors tagged "saveJson"; any other failure is
        	// reported together with the job being saved.
        	save();
            return manageOkMessage();
        } catch (ValidationException e) {
            return manageValidationError(e.getInvalidConstraints(), "saveJson");
        } catch (Exception e) {
            return manageException("Error on save Job", e, job);
        }
    }
	
	/**
	 * Checks for internal scheduler.
	 *
	 * @return true, if successful
	 */
	public boolean hasInternalScheduler() {
		// True only after init() has found a schedulerStarter bean. All scheduler operations in
		// this action are skipped while it is false.
		return schedulerStarter!=null;
	}

	/**
	 * Sets the spring SchedulerStarter bean instance.
	 */
	public void init() {
		// Without that bean, schedulerStarter stays null and this node is treated as having no
		// internal scheduler.
		if (applicationContext.containsBean("schedulerStarter")) {
			this.schedulerStarter = (SchedulerStarter) this.applicationContext.getBean("schedulerStarter");
		}
	}

	/**
	 * Execute.
	 *
	 * @return the string
	 */
	@Override
	public String execute() throws Exception{
		// The bean lookup is repeated on each request until it succeeds, because init() leaves the
		// field null when the bean is missing.
		if(!this.hasInternalScheduler()){
			init();
		}
		// Without a task parameter the action only returns success. getPagerJob also relies on
		// that parameter when building paging URLs.
		if(ActionContext.getContext().getParameters().get("task")!=null){
			return super.execute();
		} else {
			return "success";
		}
	}
	
	/**
	 * Prepares both halves of the execution page; only the history search is affected, because
	 * prepareListJobRunning does nothing.
	 */
	public void prepareListJobExcecution() {
		prepareListJobRunning();
		prepareListJobHistory();
	}
	
	/**
	 * List job excecution.
	 *
	 * @return the string
	 */
	
	public String listJobExcecution() {
		// Fills both listJobRunning and listJobHistory for the combined execution view and ignores
		// their result names.
		this.listJobRunning();
		this.listJobHistory();
		return "listJobExcecution";
	}
	
	/**
	 * Nothing to prepare: listJobRunning creates its own search when none is bound.
	 */
	public void prepareListJobRunning() {
	}
	
	/**
	 * List job running.
	 *
	 * @return the string
	 */
	public String listJobRunning() {
		// The default search asks for page -1, so all running jobs are returned with no paging.
		if(searchJobRunning==null){
            searchJobRunning = new JobRunningSearch();
			searchJobRunning.setPage(-1);
		}
		listJobRunning = frameworkCoreManager.jobRunningList(searchJobRunning);
		return "listJobRunning";
	}

	public void prepareListJobHistory() {
		 // Only a first reset value equal to "true" replaces the search. Otherwise the bound
		 // search is kept, and it may be null, which listJobHistory handles.
		 String[] reset = (String[])ActionContext.getContext().getParameters().get("reset");
			
			if ( reset!=null && reset.length>0 && reset[0].equals("true") ) {
				if(log.isInfoEnabled()) log.info("Reset the searchJob model");
				this.searchJobHistory = new JobHistorySearch();
			} 
	}

	/**
	 * The JSON history list always starts from a fresh search in this prepare step.
	 */
	public void prepareListJobHistoryJson() {
        searchJobHistory = new JobHistorySearch();
	}
	/**
	 * List job history.
	 * @return the string
	 */
	@QwJson
	public String listJobHistoryJson() {
        try {
            listJobHistory();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("list", listJobHistory);
            // count is the search total that listJobHistory has just recomputed.
            map.put("count", searchJobHistory.getTotal());
            return manageSerialize(map, new JSONSerializer().include("list"));
        } catch (Exception e) {
            return manageException("Error on list job history", e);
        }
	}

	
	public String listJobHistory() {
		if(searchJobHistory==null) {
			searchJobHistory = new JobHistorySearch();
		}
		// Unlike the other list methods, the total is recounted on every call, even when the
		// client sent one.
		searchJobHistory.setTotal(frameworkCoreManager.jobHistoryCount(searchJobHistory));
		if (searchJobHistory.getTotal()>0) {
			do {
				listJobHistory = frameworkCoreManager.jobHistoryList(searchJobHistory);
				if(listJobHistory.isEmpty() && searchJobHistory.getPage()>0) {
					if(log.isInfoEnabled()) log.info("The request page " + searchJobHistory.getPage() + " was empty."+(searchJobHistory.getPage()>1?" Try with page "+(searchJobHistory.getPage()-1)+".":""));
					searchJobHistory.setPage(searchJobHistory.getPage()-1);
				}
			}
			while (0 < searchJobHistory.getPage() && listJobHistory.isEmpty());
			return "listJobHistory";
		}
		else {
			// No history yields an empty list here, whereas listJobHistoryPage leaves the list
			// null.
			listJobHistory = new ArrayList<JobHistory>();
			return "listJobHistory";
		}
	}

	
	public void prepareListJobRunningPage() {
		this.prepareListJobRunning();
	}
	
	public String listJobRunningPage(){
		this.listJobRunning();
		return "pagedListJobRunning";
	}
	
	public void prepareListJobHistoryPage() {
		this.prepareListJobHistory();
	}
	
	
	public String listJobHistoryPage() throws Exception{

		// A page size of zero or less is rejected with one invalid constraint on rowPerPage, using
		// the generic invalid field value message key.
		if(searchJobHistory.getRowPerPage()<= 0) {
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(new InvalidConstraintImpl(searchJobHistory.getClass(), "xwork.default.invalid.fieldvalue", "rowPerPage", searchJobHistory, searchJobHistory.getRowPerPage()));
			throw new ValidationException(ics);
		}
		
		//setta il nodo
		String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
		searchJobHistory.setNodeName(nodeName);
		
		// The total is counted only when it is not already positive, so client paging reuses it.
		if (searchJobHistory.getTotal()<=0) {
			searchJobHistory.setTotal(frameworkCoreManager.jobHistoryCount(searchJobHistory));
		}
		if (searchJobHistory.getTotal()>0) {
			do {
				listJobHistory = frameworkCoreManager.jobHistoryList(searchJobHistory);
				if(listJobHistory.isEmpty() && searchJobHistory.getPage()>0) {
					if(log.isInfoEnabled()) log.info("The request page " + searchJobHistory.getPage() + " was empty."+(searchJobHistory.getPage()>1?" Try with page "+(searchJobHistory.getPage()-1)+".":""));
					searchJobHistory.setPage(searchJobHistory.getPage()-1);
				}
			}
			while (0 < searchJobHistory.getPage() && listJobHistory.isEmpty());
		}
		else {
			listJobHistory = null;
		}
		return "pagedListJobHistory";
	}
	
	public void prepareListJobContext() {
		// The search is replaced only when the first reset value is "true". The null check
		// afterwards guarantees listJobContext a non-null search.
		String[] reset = (String[])ActionContext.getContext().getParameters().get("reset");
		
		if ( reset!=null && reset.length>0 && reset[0].equals("true") ) {
			if(log.isInfoEnabled()) log.info("Reset the searchJob model");
			this.searchJobContext = new JobContextSearch();
		} 
		
		if(searchJobContext == null) { 
			searchJobContext = new JobContextSearch();
		}
	}
	
	/**
	 * The paged context list needs the same reset-or-create handling as the plain list.
	 */
	public void prepareListJobContextPage() {
		this.prepareListJobContext();
	}
	
    /**
     * Runs two count queries per listed context, one for running jobs and one for configured jobs,
     * so a page of N contexts costs 2N queries.
     */
    private void setEditableAndDeletableContexts() {
        if (listJobContext != null && listJobContext.size() > 0) {
            jobContextEditableList = new ArrayList<Boolean>(listJobContext.size()); 
            jobContextDeletableList = new ArrayList<Boolean>(listJobContext.size());
            for (JobContext jc : listJobContext) {
                JobRunningSearch jobRunningSearch = new JobRunningSearch();
                jobRunningSearch.setContext(jc.getName());
                long nJobRunning = frameworkCoreManager.jobRunningCount(jobRunningSearch);
                // Editable only when no job is running in that context.
                jobContextEditableList.add(nJobRunning <= 0);
                JobSearch jobSearch = new JobSearch();
                jobSearch.setContext(jc.getName());
                long nJob = frameworkCoreManager.jobCount(jobSearch);
                // Deletable only when the context holds no jobs at all; deleteContextJson applies
                // the same rule before deleting.
                jobContextDeletableList.add(nJob <= 0);
            }
        } else  {
            jobContextEditableList = null;
            jobContextDeletableList = null;
        }
    }
    
    /**
     * A job is deletable only when it has no recorded execution and is not running now. The
     * running check is skipped once an execution has been found.
     */
    private void setDeletableJobs() {
    	if (listJob != null && listJob.size() > 0) {
    		jobDeletableList = new ArrayList<Boolean>(listJob.size()); 
    		for (Job j : listJob) {
    			// check : exists a jobHistory with jonName
    			JobHistory lastJobExecution = frameworkCoreManager.getLastJobExecution(j.getContext_name(), j.getName());
    			if (lastJobExecution!=null) {
    				// The last execution is attached to the job itself so the list can show it
    				// alongside the flag.
    				j.setLastJobExecution(lastJobExecution);
    				jobDeletableList.add(false);
    				continue;
    			}
    			// check : is job running?
    			JobRunningSearch jobRunningSearch = new JobRunningSearch();
    			jobRunningSearch.setName(j.getName());
    			long nJobRunning = frameworkCoreManager.jobRunningCount(jobRunningSearch);
                if (nJobRunning>0) {
    				jobDeletableList.add(false);
    				continue;
    			}
    			jobDeletableList.add(true);
    		}
    	}
    	else {
    		jobDeletableList = null;
    	}
    }
	

    /**
     * count is the search total, not the size of the fetched page.
     */
    public String listJobContextJson() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            listJobContext();
            map.put("list", listJobContext);
            map.put("count", searchJobContext.getTotal());
            return manageSerialize(map, new JSONSerializer().include("list"));
        } catch (Exception e) {
            return manageException("Error on list listJobContext", e);
        }
    }

    /**
     * Expects searchJobContext to be non-null, as set up by prepareListJobContext, listContextJson
     * or a bound request value.
     */
    public String listJobContext() throws Exception{
		if(searchJobContext.getRowPerPage()<1) {
			searchJobContext.setRowPerPage(10);
		}
		if (searchJobContext.getTotal()<=0) {
			searchJobContext.setTotal(frameworkCoreManager.jobContextCount(searchJobContext));
		}
		if (searchJobContext.getTotal()>0) {
			do {
				listJobContext = frameworkCoreManager.jobContextGetList(searchJobContext);
				if(listJobContext.isEmpty() && searchJobContext.getPage()>0) {
					if(log.isInfoEnabled()) log.info("The request page " + searchJobContext.getPage() + " was empty."+(searchJobContext.getPage()>1?" Try with page "+(searchJobContext.getPage()-1)+".":""));
					searchJobContext.setPage(searchJobContext.getPage()-1);
				}
			}
			while (0 < searchJobContext.getPage() && listJobContext.isEmpty());
		}
		else {
			// No contexts gives an empty list, which makes setEditableAndDeletableContexts null
			// both flag lists.
			listJobContext = new ArrayList<JobContext>();
		}
    	
		setEditableAndDeletableContexts();
    	
		return "listJobContext";
	}

    public String listJobContextPage() throws Exception {
        // A page size of zero or less is rejected instead of falling back to 10 as listJobContext
        // does.
        if (searchJobContext.getRowPerPage() <= 0) {
            Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
            ics.add(
                new InvalidConstraintImpl(searchJobContext.getClass(), "xwork.default.invalid.fieldvalue",
                            "rowPerPage", searchJobContext, searchJobContext.getRowPerPage()));
            throw new ValidationException(ics);
        }

        // if the total is not set, we execute the count
        if (searchJobContext.getTotal() <= 0) {
            searchJobContext.setTotal(frameworkCoreManager.jobContextCount(searchJobContext));
        }

        // With no total guard, the list is fetched even when the count is 0; the loop then steps
        // back to page 0 and ends with an empty list.
        do {
            listJobContext = frameworkCoreManager.jobContextGetList(searchJobContext);
            if (listJobContext.isEmpty() && searchJobContext.getPage() > 0) {
                if (log.isInfoEnabled())
                    log.info("The request page " + searchJobContext.getPage() + " was empty."
                            + (searchJobContext.getPage() > 1 ?
                     " Try with page " + (searchJobContext.getPage() - 1) + "." : ""));
                searchJobContext.setPage(searchJobContext.getPage() - 1);
            }
        }
        while (0 < searchJobContext.getPage() && listJobContext.isEmpty());

		setEditableAndDeletableContexts();
        return "pagedListContext";
    } 
	
	/**
	 * The JSON job list reuses the reset-or-create handling of the plain job list.
	 */
	public void prepareListJson() {
		this.prepareListJob();
	}
	
	public void prepareListJob() {
		String[] reset = (String[])ActionContext.getContext().getParameters().get("reset");
		
		// Only a first reset value equal to "true" discards the bound search; the null check below
		// supplies a default.
		if ( reset!=null && reset.length>0 && reset[0].equals("true") ) {
			if(log.isInfoEnabled()) log.info("Reset the searchJob model");
			this.searchJob = new JobSearch();
		} 

		if(searchJob == null) { 
			searchJob = new JobSearch();
		}
	}
		
	/**
	 * List job.
	 *
	 * @return the string
	 */
	
	public String listJob() throws Exception{

		if(searchJob.getRowPerPage()<1) {
			searchJob.setRowPerPage(10);
		}

        // Search validation runs after the page-size default and before the count, so the count
        // and the fetch use the validated search.
        getFrameworkCoreManager().jobValidateSearch(getUserContext(), searchJob, new String[0]);

		// Check total
		if (searchJob.getTotal()<=0) {
			searchJob.setTotal(frameworkCoreManager.jobCount(searchJob));
		}

		if (searchJob.getTotal()>0) {
			do {
				listJob = frameworkCoreManager.jobGetList(searchJob);
				if(listJob.isEmpty() && searchJob.getPage()>0) {
					if(log.isInfoEnabled()) log.info("The request page " + searchJob.getPage() + " was empty."+(searchJob.getPage()>1?" Try with page "+(searchJob.getPage()-1)+".":""));
					searchJob.setPage(searchJob.getPage()-1);
				}
			}
			while (0 < searchJob.getPage() && listJob.isEmpty());
		}
		else {
			// A zero total leaves listJob null, so the view and setDeletableJobs see null rather
			// than an empty list.
			listJob = null;
		}
    	
    	setDeletableJobs();
    	
		return "listJob";
	}
		
	/**
	 * Applies the reset-or-create handling of the job list to listPageJob.
	 */
	public void prepareListPageJob() {
		this.prepareListJob();
	}

	/**
	 * Resets only when reset=true is sent; unlike prepareListJob, it never creates a search when
	 * none is bound.
	 */
	public void prepareListJobPage(){
		String[] reset = (String[])ActionContext.getContext().getParameters().get("reset");
		
		if ( reset!=null && reset.length>0 && reset[0].equals("true") ) {
			if(log.isInfoEnabled()) log.info("Reset the searchJob model");
			this.searchJob = new JobSearch();
		} 
	}
	
	/**
	 * Alias that lets the task name built by getPagerJob for jobs ("listJobPage") reach
	 * listPageJob.
	 */
	public String listJobPage() throws Exception{
		return listPageJob();
	}
	
	public String listPageJob() throws Exception{
		// A page size of zero or less is rejected with a validation error on rowPerPage.
		if(searchJob.getRowPerPage()<= 0) {
			Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
			ics.add(new InvalidConstraintImpl(searchJob.getClass(), "xwork.default.invalid.fieldvalue", "rowPerPage", searchJob, searchJob.getRowPerPage()));
			throw new ValidationException(ics);
		}
		getFrameworkCoreManager().jobValidateSearch(getUserContext(), searchJob, new String[0]);
		// Check total
		if (searchJob.getTotal()<=0) {
			searchJob.setTotal(frameworkCoreManager.jobCount(searchJob));
		}
		// The page is fetched even when the total is 0; the loop then walks back to page 0.
		do {
			listJob = frameworkCoreManager.jobGetList(searchJob);
			if(listJob.isEmpty() && searchJob.getPage()>0) {
				if(log.isInfoEnabled()) log.info("The request page " + searchJob.getPage() + " was empty."+(searchJob.getPage()>1?" Try with page "+(searchJob.getPage()-1)+".":""));
				searchJob.setPage(searchJob.getPage()-1);
			}
		}
		while (0 < searchJob.getPage() && listJob.isEmpty());
    	
    	setDeletableJobs();
    	
		return "pagedListJob";
	}

	
	
	/**
	 * Gets the pager job.
	 *
	 * @return the pager job
	 */
	public PagerBean getPagerJob() {

		// Builds the paging URL and page numbers from the current task and the matching search
		// model held on the value stack.
		UserContext uc = this.getUserContext();
 
		StringBuilder url = new StringBuilder();
		String namespaceString = "";
		ActionContext context = ActionContext.getContext();
		ActionInvocation ai = context.getActionInvocation();
		ActionProxy proxy = ai.getProxy();

		// manage namespace
		if (null != proxy.getNamespace() && (!("".equals(proxy.getNamespace().trim()))) && (!("/".equals(proxy.getNamespace().trim())))) {
			namespaceString = proxy.getNamespace() + "/";
		}

		url.append(uc.getContext()).append("/");
		url.append(namespaceString).append(proxy.getActionName()).append(".action?");

		url.append("task=");

		String[] task = (String[]) context.getParameters().get("task");
		// Assumes a task parameter is present; execute() dispatches to a task only when there is
		// one.
		String theTask = task[0];
		// manage edit contextHistory navigation
		if (theTask != null && theTask.contains("Excecution")) {
			theTask = theTask.replace("Excecution", "History");
		}
		// manage edit contextPaged navigation
		if (theTask != null && !theTask.endsWith("Page")) {
			theTask = theTask + "Page";
		}
		
		// manage edit context navigation. The model change

		String searchModel = "searchJob";
		// Context tasks page searchJobContext, history tasks page searchJobHistory, and everything
		// else pages searchJob.
		if (theTask != null && theTask.contains("Context")) {
			searchModel = "searchJobContext";
		}
		else if (theTask != null && theTask.contains("History")) {
			searchModel = "searchJobHistory";
		}
		
		// The URL ends with "<model>.page=", for example task=listJobPage&searchJob.page=, leaving
		// the page number open.
		url.append(theTask).append("&").append(searchModel).append(".page=");

		
		// Page and rowPerPage are read as Integer from the value stack by expression, so these
		// model properties must be set and hold int values.
		int page = ((Integer)ai.getStack().findValue(searchModel+".page")).intValue();

		// The total may be returned as Integer or Long
		Object totalValue = ai.getStack().findValue(searchModel+".total");
		long total = 0L;
		if ( totalValue instanceof Integer){
			total =((Integer)totalValue).intValue();
		} else {
			total =((Long)totalValue).longValue();
		}
		
		int rowPerPage = ((Integer)ai.getStack().findValue(searchModel+".rowPerPage")).intValue();

		// A missing or non-positive page size falls back to 10, matching listJob and
		// listJobContext.
		if(rowPerPage<1){
			rowPerPage = 10;
		}

		// Pages below 1 are shown as page 1.
		if (page < 1) {
			page = 1;
		} 
		// A page past the data is reset to 1. With total 25 and 10 rows per page the page count,
		// rounded up, is 3, so page 4 becomes page 1.
		if (page > (total + rowPerPage - 1) / rowPerPage) {
			page = 1;
		}

		return new PagerBean(total, rowPerPage, 10, page, url.toString());
	}
	
	/**
	 * Gets the list of all job contexts.
	 *
	 * @return the job context list
	 */
	public List<JobContext> getAllContextList(){
        // Replaces the action's searchJobContext with a page -1 search, so any context filter
        // bound to the request is lost after this call.
        this.searchJobContext = new JobContextSearch();
        searchJobContext.setPage(-1);
		return frameworkCoreManager.jobContextGetList(searchJobContext);
	}
	
	/**
	 * Edits the selected Job.
	 *
	 * @return the string
	 */
	public String edit(){
		// Starts a blank job when none was bound or reset was requested. Otherwise loadJobConfig
		// validates the bound job remotely and can throw SystemException.
		if(job==null || reset){
			job = new Job(true, frameworkCoreManager);
            newJob = true;
		} else {
            newJob = false;
            loadJobConfig();
        }
        // Lets the edit page show whether this node can schedule jobs.
        isScheduler = isNodeScheduler();
		return "edit";
	}
	
	/**
	 * Edits the selected job context.
	 *
	 * @return the string
	 */
	public String editContext(){
		// A blank context is created when none was bound or reset was requested; a bound context
		// is shown as it is.
		if (jobContext==null || reset) {
			jobContext = new JobContext(true, frameworkCoreManager);
		}
		return "editContext";
	}
	
    public String saveContextJson() {
        try {
        	// ValidationException becomes field errors tagged "saveContextJson"; any other failure
        	// becomes a generic error response.
        	saveContext();
            return manageOkMessage();
        } catch (ValidationException e) {
            return manageValidationError(e.getInvalidConstraints(), "saveContextJson");
        } catch (Exception e) {
            return manageException("Error on save context", e);
        }
    }

	
    public String saveContext() throws Exception {
		// The JSON string is written to the client by sendAjaxResponseToClient, and its return
		// value becomes the result name.
		frameworkCoreManager.jobContextSave(this.jobContext,this.getUserContext());
		return sendAjaxResponseToClient("{\"success\":true}");
    }
	
    public String save() throws Exception {
        // The job is stored first. A failure in scheduling or validation afterwards does not undo
        // the stored job.
        frameworkCoreManager.jobSave(job, getUserContext());
        if (hasInternalScheduler()) {
            try {
                // With an internal scheduler, the saved definition is scheduled at once. A
                // SchedulerException is wrapped in SystemException, which ends the save before
                // remote validation.
                schedulerStarter.scheduleJob(job);
            } catch (SchedulerException se) {
                log.error("Error on reinitializing the scheduler after job edit");
                throw new SystemException(se);
            }
        }
        // Remote validation follows the same HTTP-then-EventDispatcher order as loadJobConfigJson.
        // Its failures go through manageException, whose result is discarded, so the save still
        // returns redirectList.
        try {
            try {
                log.info("Calling remote validation");
                try (CloseableHttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().build()) {
                    communicationHandler.remoteJobValidate(httpClient, job.getContext().getUrl(), job.getName(), job.getClassName(), false);
                }
            } catch (ApplicationException ae) {
                log.info("Calling remote validation through EventDispatcher");
                sendCommandEventActivateJob(job);
            }
        } catch (Exception e) {
            manageException("Error on calling remote validation for job " + job.getClassName(), e, job);
        }
        // After the first successful save the job is no longer new, so a later save2 replies with
        // JSON instead of reopening the edit page.
        newJob = false;
        return "redirectList";
    }
	
    public String save2() throws Exception {
    	// newJob is read before save() clears it; for a new job, the config list is loaded and the
    	// edit view is shown again.
    	boolean wasNew = newJob;
    	save();
    	if (wasNew) {
        	loadJobConfig();
    		return "edit";
    	}
		return sendAjaxResponseToClient("{\"success\":true}");
    }
	
    /**
     * Same remote validation and config lookup as loadJobConfigJson, but it uses the bound job as
     * it is. Any failure other than the ApplicationException fallback is thrown as SystemException
     * instead of becoming a response.
     */
    public String loadJobConfig() {
        try {
            try {
                log.info("Calling remote validation");
                try (CloseableHttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().build()) {
                    communicationHandler.remoteJobValidate(httpClient, job.getContext().getUrl(), job.getName(), job.getClassName(), false);
                }
            } catch (ApplicationException ae) {
                log.info("Calling remote validation through EventDispatcher");
                sendCommandEventActivateJob(job);
            }
        } catch (Exception e) {
        	throw new SystemException("Error on calling remote validation for job " + job.getClassName(), e);
        }
        ConfigMetadataSearch jobConfigSearch = new ConfigMetadataSearch();
        // The config code is the job name plus an underscore, as in loadJobConfigJson.
        jobConfigSearch.setCode(job.getName()+"_");
        jobConfigSearch.setPage(-1);
        jobConfigSearch.setOrder(1);
        jobConfigMetadataList = frameworkCoreManager.configMetadataGetList(jobConfigSearch);
        return "jobConfigList";
    }

	/**
	 * Execute the reset of the scheduler
	 *
	 * @see it.norvitra.framework.core.scheduler.SchedulerStarter
	 * @return a string redirect
	 */
	public String resetScheduler() {
		// Does nothing without an internal scheduler. Scheduler and parse errors are only logged,
		// so the list is shown again in every case.
		if (hasInternalScheduler()) {
			try {
				schedulerStarter.startScheduler(false);
			} catch (SchedulerException e) {
				if(log.isErrorEnabled()) log.error("error ", e);
			} catch (ParseException e) {
				if(log.isErrorEnabled()) log.error("error ", e);
			}
		}
        return "redirectList";
    }

	/**
	 * function for delete the job from the Job configuration
	 *
	 * @return string
	 */
	public String delete() {
		try {
			// A blank job name is answered with KO and the manager is not called.
			if (StringUtils.isNotBlank(jobName)) {
				frameworkCoreManager.deleteJob(jobName);
				return manageOkMessage();
			} 
			else {
				return manageKoMessage();
			}
		}
        catch (Exception e) {
            return manageException("Error on delete job", e);
        }
    }
	
    public String deleteContextJson() {
        try {
        	// search of jobs in jobContext
        	searchJob.setContext(jobContext.getName());
        	long jobCount = frameworkCoreManager.jobCount(searchJob);
            if (jobCount==0) {
            	deleteContext();
                return manageOkMessage();
            } 
            else {
            	return manageKoMessage();
            }
        } catch (Exception e) {
            return manageException("Error on delete context", e);
        }
    }

	/**
	 * SystemException and DAODeleteException from the manager are only logged, so the client
	 * always receives success true.
	 */
	public String deleteContext() throws ValidationException {
		try 
		{
			// delete jobContext
			frameworkCoreManager.jobContextDelete(this.jobContext.getName());
		}
		catch(SystemException me){
			if(log.isDebugEnabled()) log.debug("impossible to eliminate a jobContext running or already executed");
		} catch (DAODeleteException e) {
			if(log.isErrorEnabled()) log.error("error trying to delete the jobContext "+this.jobContext.getName()+" from database",e);
		} 
		return sendAjaxResponseToClient("{\"success\":true}");
	}

	/**
	 * Stops the job.
	 *
	 * @return the string
	 */
	public String stopJob() {
		// stopJobCounter is passed to the scheduler together with the job name. An
		// UnableToInterruptJobException is logged, and the list is shown again.
		if (hasInternalScheduler()) {
			try {
				schedulerStarter.stopJob(jobName, this.stopJobCounter);
			} catch (UnableToInterruptJobException e) {
				if(log.isErrorEnabled()) log.error("unable to interrupt the job "+this.jobName,e);
			}
		}
		return "redirectList";
	}

	/**
	 * Fires the job at once through the internal scheduler. On a node without one, nothing is
	 * fired and success true is still sent.
	 */
	public String forceJobStart() {
		if (hasInternalScheduler()) {
			try {
				schedulerStarter.forceJobStart(this.jobName);
			} catch (SchedulerException e) {
				if(log.isDebugEnabled()) log.debug("unable to fire the job",e);
				return sendAjaxResponseToClient("{\"success\":false}");
			}
		}
		return sendAjaxResponseToClient("{\"success\":true}");
	}

	

	/**
	 * This method calls the frameworkCoreManager to stop the job.
	 * 
	 * @return the ajax response with success true or false depending on the success of the job stop
	 */
	public String stopJobRunning() {
		// Stops the job through the manager by job name and running context instead of through the
		// scheduler, so it also works on nodes without an internal scheduler.
		try {
			frameworkCoreManager.stopJob(this.jobName, this.jobRunningContext);
		} catch (DAOStoreException e) {
			if(log.isDebugEnabled()) log.debug("unable to fire the job",e);
			return sendAjaxResponseToClient("{\"success\":false}");
		}
		return sendAjaxResponseToClient("{\"success\":true}");
	}

	
	/**
	 * Checks the application context directly, so the result does not depend on whether init() has
	 * run.
	 */
	private boolean isNodeScheduler() {
		if (applicationContext.containsBean("schedulerStarter")) {
			// this node can perform scheduled task
			return true; 
		}
		return false;
	}
	
	/**
	 * False when no startJobHelper bean exists; otherwise the helper's own active flag decides.
	 */
	private boolean isJobFilterActive() {
        if (applicationContext.containsBean("startJobHelper")) {
        	StartJobHelper startJobHelper = (StartJobHelper) applicationContext.getBean("startJobHelper");
        	return startJobHelper.isActive();
		}
		return false;
	}
	
	public List<Job> getListJob() {
		return listJob;
	}
	
	public void setListJob(List<Job> listJob) {
		this.listJob = listJob;
	}
	
	public String getValidatedBeanName1(String taskName) {		
		return null;
	}

	
	public List<JobRunning> getListJobRunning() {
		return listJobRunning;	
	}


	public void setListJobRunning(List<JobRunning> listJobRunning) {
		this.listJobRunning = listJobRunning;
	}


	/**
	 * Gets the name of the job.
	 *
	 * @return the name of the job
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * Sets the name of the job.
	 *
	 * @param jobName the new name of the job
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public List<JobHistory> getListJobHistory() {
		return listJobHistory;
	}

	/**
	 * Gets the stop job counter.
	 *
	 * @return the stop job counter
	 */
	public int getStopJobCounter() {
		return stopJobCounter;
	}

	/**
	 * Sets the stop job counter.
	 *
	 * @param stopJobCounter the new stop job counter
	 */
	public void setStopJobCounter(int stopJobCounter) {
		this.stopJobCounter = stopJobCounter;
	}

	public void setListJobHistory(List<JobHistory> listJobHistory) {
		this.listJobHistory = listJobHistory;
	}

	/**
	 * Checks if is scheduler.
	 *
	 * @return true, if is scheduler
	 */
	public boolean isScheduler() {
		return isScheduler;
	}

	/**
	 * Sets the scheduler.
	 *
	 * @param isScheduler the new scheduler
	 */
	public void setScheduler(boolean isScheduler) {
		this.isScheduler = isScheduler;
	}

	/**
	 * Gets the job.
	 *
	 * @return the job
	 */
	public Job getJob() {
		return job;
	}
	
	/**
	 * Sets the job.
	 *
	 * @param job the new job
	 */
	public void setJob(Job job) {
		this.job = job;
	}
	

	public boolean isErrorDeletedJob() {
		return errorDeletedJob;
	}


	public void setErrorDeletedJob(boolean errorDeletedJob) {
		this.errorDeletedJob = errorDeletedJob;
	}
	
	   /**
	    * Maps a task to the name of the bean it validates: "config" to "config" (the name
	    * loadJobConfigJson uses for its errors), "saveContext" to "jobContext", and "save" or
	    * "save2" to "job". Any other task maps to null.
	    */
	   @Override
	    public String getValidatedBeanName(String taskName) {
	        if (taskName != null && taskName.equals("config")) {
	            return "config";
	        }
	        if (taskName != null && taskName.equals("saveContext")) {
	            return "jobContext";
	        }
	        if (taskName != null && (taskName.equals("save") || taskName.equals("save2"))) {
	            return "job";
	        }
	        return null;
	    }

	public boolean isErrorFireJob() {
		return errorFireJob;
	}


	public void setErrorFireJob(boolean errorFireJob) {
		this.errorFireJob = errorFireJob;
	}


	public JobSearch getSearchJob() {
		return searchJob;
	}


	public void setSearchJob(JobSearch searchJob) {
		this.searchJob = searchJob;
	}


	public JobRunningSearch getSearchJobRunning() {
		return searchJobRunning;
	}


	public void setSearchJobRunning(JobRunningSearch searchJobRunning) {
		this.searchJobRunning = searchJobRunning;
	}


	public JobContextSearch getSearchJobContext() {
		return searchJobContext;
	}


	public void setSearchJobContext(JobContextSearch searchJobContext) {
		this.searchJobContext = searchJobContext;
	}


	public JobHistorySearch getSearchJobHistory() {
		return searchJobHistory;
	}


	public void setSearchJobHistory(JobHistorySearch searchJobHistory) {
		this.searchJobHistory = searchJobHistory;
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	/**
	 * Spring calls this because the class is ApplicationContextAware. init(), isNodeScheduler()
	 * and isJobFilterActive() all need this context.
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
		throws BeansException {
		this.applicationContext = applicationContext;
	}




	public List<JobContext> getListJobContext() {
		return listJobContext;
	}




	public void setListJobContext(List<JobContext> listJobContext) {
		this.listJobContext = listJobContext;
	}




	public JobContext getJobContext() {
		return jobContext;
	}




	public void setJobContext(JobContext jobContext) {
		this.jobContext = jobContext;
	}




	public boolean isReset() {
		return reset;
	}




	public void setReset(boolean reset) {
		this.reset = reset;
	}




    public List<Boolean> getJobContextDeletableList() {
        return jobContextDeletableList;
    }




    public void setJobContextDeletableList(List<Boolean> jobContextDeletableList) {
        this.jobContextDeletableList = jobContextDeletableList;
    }




    public List<Boolean> getJobContextEditableList() {
        return jobContextEditableList;
    }




    public void setJobContextEditableList(List<Boolean> jobContextEditableList) {
        this.jobContextEditableList = jobContextEditableList;
    }
    

    /*
     * sets the cluster list in the action in order to display it on the jsp
     */
    public List<String> getClusters() {
    	// Reads the cluster list from configuration. Any failure is logged and replaced by an
    	// empty list so the page can still render.
    	List<String> clusterList = null;
		try {
			clusterList = sysConfigHandler.getConfigAsList("Framework", "DEFAULT", "FRMK003_Cluster");
		} catch (Exception e) {
			log.error("Error on retrieving cluster list",e);
			clusterList = new ArrayList<>();
		}
		return clusterList;
    }
    
  public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public List<Boolean> getJobDeletableList() {
		return jobDeletableList;
	}

	public void setJobDeletableList(List<Boolean> jobDeletableList) {
		this.jobDeletableList = jobDeletableList;
	}

    public CommunicationHandler getCommunicationHandler() {
        return communicationHandler;
    }

    public void setCommunicationHandler(CommunicationHandler communicationHandler) {
        this.communicationHandler = communicationHandler;
    }

    public JobHandler getJobHandler() {
        return jobHandler;
    }

    public void setJobHandler(JobHandler jobHandler) {
        this.jobHandler = jobHandler;
    }

    public boolean isNewJob() {
        return newJob;
    }

    public void setNewJob(boolean newJob) {
        this.newJob = newJob;
    }

	public List<ConfigMetadata> getJobConfigMetadataList() {
		return jobConfigMetadataList;
	}

	public void setJobConfigMetadataList(List<ConfigMetadata> jobConfigMetadataList) {
		this.jobConfigMetadataList = jobConfigMetadataList;
	}

    public String getJobRunningContext() {
        return jobRunningContext;
    }

    public void setJobRunningContext(String jobRunningContext) {
        this.jobRunningContext = jobRunningContext;
    }

}
