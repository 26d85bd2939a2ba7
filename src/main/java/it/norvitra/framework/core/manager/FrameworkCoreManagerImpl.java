/*
 * Acts as the transactional service layer of the framework. Most public methods open or join a
 * Spring transaction, may first run a validator from the FrameworkValidatorFactory, and then
 * delegate to one DAO taken from the injected DAOFactory, wrapping DAO exceptions where the method
 * chooses to. The data covered includes jobs with their running rows, history and counters,
 * exception logs, preferences, attributes, messages, locks, configs, labels, notifications, mails,
 * saved entities and searches, event-dispatcher queues, tokens, auth codes, profiles, templates
 * and user agents. Job runs are coordinated across nodes through JobRunning rows keyed by job name
 * and a counter value drawn from getCounter, and guarded state transitions such as RUNNABLE to
 * RUNNING decide which node claims a run. Most methods reach the DAOs through getFactory, which on
 * first use injects the bean named frameworkCoreManager into the factory, so setApplicationContext
 * has to run before that first use.
 */
package it.norvitra.framework.core.manager;

import it.norvitra.framework.core.aspect.annotation.QAspectUserContext;
import it.norvitra.framework.core.dao.jdbc.DAOFactory;
import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.FrameworkRuntimeException;
import it.norvitra.framework.core.exception.LockmanagerException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.Authcode;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.Counter;
import it.norvitra.framework.core.model.DefaultPreference;
import it.norvitra.framework.core.model.ElasticPost;
import it.norvitra.framework.core.model.EventDispatcherEvent;
import it.norvitra.framework.core.model.EventDispatcherHistory;
import it.norvitra.framework.core.model.EventDispatcherRegister;
import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.model.Info;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.JobContext;
import it.norvitra.framework.core.model.JobHistory;
import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.Message;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationAction;
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.NotificationToSend;
import it.norvitra.framework.core.model.SavedEntity;
import it.norvitra.framework.core.model.SavedSearch;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.model.UrlToken;
import it.norvitra.framework.core.model.UserAgent;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.UserPreference;
import it.norvitra.framework.core.model.UserProfile;
import it.norvitra.framework.core.model.enumeration.JobResultEnum;
import it.norvitra.framework.core.model.enumeration.JobRunningStateEnum;
import it.norvitra.framework.core.notification.NotificationKey;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.search.ConfigSearch;
import it.norvitra.framework.core.search.ElasticPostSearch;
import it.norvitra.framework.core.search.ExceptionLogSearch;
import it.norvitra.framework.core.search.InfoSearch;
import it.norvitra.framework.core.search.JobContextSearch;
import it.norvitra.framework.core.search.JobHistorySearch;
import it.norvitra.framework.core.search.JobNotificationSearch;
import it.norvitra.framework.core.search.JobRunningSearch;
import it.norvitra.framework.core.search.JobSearch;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.search.LockGroupSearch;
import it.norvitra.framework.core.search.LockItemSearch;
import it.norvitra.framework.core.search.MailSearch;
import it.norvitra.framework.core.search.MessageSearch;
import it.norvitra.framework.core.search.NotificationActionSearch;
import it.norvitra.framework.core.search.NotificationHistorySearch;
import it.norvitra.framework.core.search.NotificationRegistrySearch;
import it.norvitra.framework.core.search.NotificationSearch;
import it.norvitra.framework.core.search.TemplateSearch;
import it.norvitra.framework.core.search.UserProfileSearch;
import it.norvitra.framework.core.validation.FrameworkValidatorFactory;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.core.view.ApplicationLabelView;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.core.view.OrganizationLabelView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service facade over the framework DAO factory and validator factory, with one
 * transactional method per operation. Deprecated methods are older names that delegate to their
 * replacements with the same transaction settings. Internal calls through this do not pass through
 * a Spring proxy, so only the outer method's transaction settings apply to them.
 */
public class FrameworkCoreManagerImpl implements Serializable, FrameworkCoreManagerInterface, FrameworkCoreManager,
        ApplicationContextAware {

    /**
     * Fixed serial version for this Serializable service. Keep it unchanged so that previously
     * serialized instances can still be read back.
     */
    private static final long serialVersionUID = -15115968182381150L;

    /** Additional Logger */
    private static Log log = LogFactory.getLog(FrameworkCoreManagerImpl.class);

    /**
     * Amount added to a counter by getCounter(String). Values below 1 are treated as 1 there.
     */
    private long counterStep;

    /**
     * Injected by bean name. Most methods read it through getFactory, which first makes sure the
     * factory holds a manager reference. Methods that read the field directly skip that step and
     * go straight to the DAO, among them saveJob, saveJobContext, saveLabel and the notification
     * and saved-entity methods.
     */
    @Resource(name = "daoFactoryFramework")
    private DAOFactory factory;

    /**
     * Injected by bean name. Each validate method picks the matching validator from it and passes
     * a user context, the object and optional group names. The lock methods pass a null user
     * context, and the notification methods take theirs from UserContextHolder.
     */
    @Resource(name = "validatorFactoryFramework")
    private FrameworkValidatorFactory validatorFactory;

    /**
     * Stored by setApplicationContext. getFactory uses it to look up frameworkCoreManager when the
     * factory has no manager yet, and nodeName uses it on every call to look up sysConfigHandler.
     * Either one throws NullPointerException if it needs the context while this field is still
     * null.
     */
    private ApplicationContext applicationContext;

    @Override
    @Transactional(readOnly = true)
    public boolean isJobRunFromThisDatetime(String jobName, java.util.Date lastRunDatetime) {
        // True as soon as at least one history row matches the job name and datetime.
        long jobCount = this.getFactory().getJobHistoryDAO()
                .countJobHistoryForJobNameAndLastRunDatetime(jobName, lastRunDatetime);
        // Only whether the count is above zero matters: 1 or 100 matching history rows both give
        // true, and 0 gives false.
        if (jobCount > 0)
            return true;
        else
            return false;
    }

    /**
     * Increments in a new transaction the counter with the given name, by the configured step (at least 1),
     * and returns the counter as read before the increment.
     *
     * @param name
     *            counter name
     * @return the counter read before the increment
     * @throws ApplicationException
     *             if the counter cannot be read, created or updated
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Counter getCounter(String name) throws ApplicationException {
        // A counterStep below 1 falls back to a step of 1. That includes the default 0 of an unset
        // long field. A zero or negative step would leave the counter unchanged or move it
        // backwards.
        if (this.counterStep < 1) {
            // Example: counterStep left at its default 0 and a stored value of 7 give a stored 8
            // and a returned counter holding 7.
            return this.getCounter(name, 1);
        } else {
            // Example: counterStep 10 and a stored value of 40 store 50 and return a counter
            // holding 40, so the next caller receives 50.
            return this.getCounter(name, this.counterStep);
        }
    }

    @Override
    @Deprecated
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public Counter counterGet(String name) throws ApplicationException {
        // This deprecated variant repeats the step fallback of getCounter(String) instead of
        // delegating to it, so a change to that rule has to be made in both places.
        if (this.counterStep < 1) {
            return this.getCounter(name, 1);
        } else {
            return this.getCounter(name, this.counterStep);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobSave(Job job, UserContext userContext) throws Exception {
        // Because the node list passed on is null, saving through this older name deletes every
        // node row of the job and creates none.
        saveJob(job, null, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveJob(Job job, UserContext userContext) throws Exception {
        // Same null node list as jobSave, so after this call the job has no node rows.
        saveJob(job, null, userContext);
    }

    /**
     * Upsert. Default-group validation runs first. The row is updated, and on DAOStoreException it
     * is validated again with the "create" group and created. The job's node assignments are then
     * replaced wholesale.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveJob(Job job, List<String> jobNodeList, UserContext userContext) throws Exception {
        // Validation
        this.validateJob(userContext, job);
        try {
            // A DAOStoreException from the update is read as "no such job yet". Any other
            // exception from the update propagates and rolls the transaction back.
            this.factory.getJobDAO().update(job);
        } catch (DAOStoreException e) {
            // The create path validates a second time, now with the "create" group, and only after
            // the default pass has succeeded. A new job must therefore satisfy both before it is
            // inserted.
            this.validateJob(userContext, job, "create");
            // A DAOCreateException here propagates. Because rollbackFor lists Exception, nothing
            // of this save is kept.
            this.factory.getJobDAO().create(job);
        }
        // All node rows of the job are deleted before the new ones are written. A null jobNodeList
        // leaves the job with no nodes at all. An empty list does the same.
        this.factory.getJobDAO().deleteJobNodeByJobName(job.getName());
        if (jobNodeList != null) {
            // Each list entry becomes one node row, in list order. A repeated name is passed to
            // createJobNode again, because nothing here filters duplicates.
            for (String nodeName : jobNodeList) {
                this.factory.getJobDAO().createJobNode(job.getName(), nodeName);
            }
        }
    }

    @Override
    @Deprecated
    @Transactional
    public void jobContextSave(JobContext jobContext, UserContext userContext) throws ValidationException {
        saveJobContext(jobContext, userContext);
    }

    /**
     * Upsert. Update first, then create on DAOStoreException. Any failure of either is logged and
     * rethrown as a FrameworkRuntimeException.
     */
    @Override
    @Transactional
    public void saveJobContext(JobContext jobContext, UserContext userContext) throws ValidationException {
        try {
            // The update is tried first. A DAOStoreException from it is taken as "row absent" and
            // leads to the create in the nested try.
            this.factory.getJobContextDAO().update(jobContext);
        } catch (DAOStoreException e) {
            try {
                // Only reached after the update failed with DAOStoreException.
                this.factory.getJobContextDAO().create(jobContext);
            } catch (Exception e2) {
                if (log.isErrorEnabled()) {
                    log.error("unable to save the jobContext in the table Frmk_Job ", e2);
                }
                // FrameworkRuntimeException is unchecked, so it leaves this method even though the
                // only declared exception is ValidationException, and plain @Transactional rolls
                // back on it.
                throw new FrameworkRuntimeException("unable to save the jobContext in the table Frmk_Job ", e2);
            }
        } catch (Exception e) {
            // This outer handler receives update failures other than DAOStoreException, such as
            // runtime errors. No create is attempted for them.
            if (log.isErrorEnabled()) {
                log.error("unable to save the jobContext in the table Frmk_Job ", e);
            }
            throw new FrameworkRuntimeException("unable to save the jobContext in the table Frmk_Job ", e);
        }
    }

    @Override
    @Deprecated
    @Transactional
    public void jobDelete(String jobName) throws DAODeleteException {
        deleteJob(jobName);
    }

    @Override
    @Transactional
    public void deleteJob(String jobName) throws DAODeleteException {
        // Deletes by job name alone through the job DAO. A DAODeleteException reaches the caller
        // unchanged.
        this.factory.getJobDAO().delete(jobName);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAODeleteException.class })
    public void jobContextDelete(String jobContextName) throws DAODeleteException {
        deleteJobContext(jobContextName);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAODeleteException.class })
    public void deleteJobContext(String jobContextName) throws DAODeleteException {
        // DAODeleteException is listed in rollbackFor, so a failed delete marks the transaction
        // for rollback.
        this.factory.getJobContextDAO().delete(jobContextName);

    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Job> jobGetList(JobSearch search) {
        return getJobList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<UserPreference> getUserPreferenceByUserId(String userId) {
        // The list is returned exactly as the DAO built it, with no merging of group defaults.
        // getDefaultPreferenceListByGroupId reads those defaults separately.
        return this.factory.getUserPreferenceDAO().getUserPreferenceByUserId(userId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<DefaultPreference> getDefaultPreferenceListByGroupId(String groupId) {
        // Reads the group-level defaults by group id. Nothing here combines them with a user's own
        // preferences.
        return this.factory.getDefaultPreferenceDAO().getDefaultPreferenceListByGroupId(groupId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Job> getJobList(JobSearch search) {
        // The search object goes to the DAO unchanged. No search validation runs here;
        // validateJobSearch exists for callers that want it.
        return this.getFactory().getJobDAO().getList(search);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public long jobCount(JobSearch search) {
        return countJobList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public long countJobList(JobSearch search) {
        // Takes the same JobSearch type as getJobList, so a page of jobs and its total can come
        // from one criteria object.
        return this.getFactory().getJobDAO().count(search);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public long jobHistoryCount(JobHistorySearch search) {
        return countJobHistoryList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public long countJobHistoryList(JobHistorySearch search) {
        // Counts the history rows matching the search. getJobHistoryList returns the rows
        // themselves.
        return this.getFactory().getJobHistoryDAO().count(search);
    }

    @Override
    @Transactional(readOnly = true)
    public JobHistory getLastJobExecution(String context, String name) {
        // Both arguments are strings and the context comes first. Swapping them still compiles but
        // queries the wrong pair.
        return this.getFactory().getJobHistoryDAO().getLast(context, name);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public long jobContextCount(JobContextSearch search) {
        return countJobContextList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public long countJobContextList(JobContextSearch search) {
        return this.getFactory().getJobContextDAO().count(search);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOCreateException.class })
    public void jobHistorySave(JobHistory jobHistory) throws DAOCreateException {
        saveJobHistory(jobHistory);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveJobHistory(JobHistory jobHistory) throws DAOCreateException {
        // Always an insert. Unlike the job and context saves there is no update fallback, so a
        // DAOCreateException for an existing row reaches the caller.
        this.factory.getJobHistoryDAO().create(jobHistory);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveJobHistoryAndDeleteJobRunning(JobHistory jobHistory, JobRunning jobRunning) throws Exception {
        // A null history skips the history insert, but the running row is still deleted.
        if (jobHistory != null)
            saveJobHistory(jobHistory);
        // Runs in the same transaction as the history insert. With rollbackFor Exception, a failed
        // delete also undoes that insert, and a failed insert means the delete is never attempted.
        deleteJobRunning(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOCreateException.class })
    public void saveJobRunning(String jobName, String jobContext, long counter, String nodeName)
            throws DAOCreateException {
        // The counter value comes from the caller. saveJobRunningForAllNodes draws it from
        // getCounter and treats a DAOCreateException from this insert as the job already running
        // on that node.
        this.factory.getJobRunningDAO().insert(jobName, jobContext, counter, nodeName);
    }

    /**
     * Creates one JobRunning row per node, each under its own counter value from the counter named
     * "job" + jobName. Example: job "export" on nodes A and B draws two consecutive values from
     * counter "jobexport". A null node list throws NullPointerException. An empty one returns an
     * empty list.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class })
    public List<Long> saveJobRunningForAllNodes(String jobName, String jobContext, List<String> jobNodeList) {
        // Collects the counters of the rows actually inserted, in node order.
        List<Long> counterLaunchedList = new ArrayList<Long>();
        String counterName = "job" + jobName;
        // Nodes are handled in list order, so counter values rise in the same order as the nodes.
        for (String jobNode : jobNodeList) {
            try {
                // The counter is drawn before the insert, so a node whose insert fails still uses
                // up a value. Counter sequences therefore have gaps.
                long counter = getCounter(counterName).getValue();
                // getCounter and saveJobRunning are both called on this, so the counter increment
                // does not get its own REQUIRES_NEW transaction here. It shares the transaction of
                // this method.
                saveJobRunning(jobName, jobContext, counter, jobNode);
                log.debug("Created JobRunning with jobName=" + jobName + ", jobContext=" + jobContext + ", counter= "
                        + counter + ", jobNode=" + jobNode);
                // Added only after the insert returned normally.
                counterLaunchedList.add(counter);
            } catch (DAOCreateException dce) {
                // DAOCreateException is read as the job already running on that node. The node is
                // skipped and the loop continues with the next one.
                log.debug("JobRunning with name " + jobName + " and nodeName " + jobNode
                        + " not created because another one is already running");
            } catch (Exception e) {
                // Any other failure is logged and the loop still continues, so one bad node does
                // not stop the others.
                log.error("Error creating job with name " + jobName + " and nodeName " + jobNode, e);
            }
        }
        // Holds only the counters whose rows were actually inserted. Its size can be smaller than
        // the node list.
        return counterLaunchedList;
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOCreateException.class })
    public void jobRunningSave(String jobName, String jobContext, long counter, String nodeName)
            throws DAOCreateException {
        saveJobRunning(jobName, jobContext, counter, nodeName);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class }, propagation = Propagation.REQUIRES_NEW)
    public JobRunning jobRunningEntrust(String context) {
        return entrustJobRunning(context);
    }

    /**
     * Claims one RUNNABLE job of the given context for this node. Candidates are tried in list
     * order until one RUNNABLE to RUNNING update succeeds. A lost race on one candidate just moves
     * on to the next. When called through the proxy, REQUIRES_NEW commits the claim independently
     * of the caller.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class }, propagation = Propagation.REQUIRES_NEW)
    public JobRunning entrustJobRunning(String context) {
        // Lista entrusted job
        List<JobRunning> runnableJob = new ArrayList<JobRunning>();
        // The search selects the RUNNABLE rows of the given context. Rows already RUNNING on any
        // node are left out by the state filter.
        JobRunningSearch search = new JobRunningSearch();
        search.setState((JobRunningStateEnum.RUNNABLE).toString());
        search.setContext(context);
        // The DAO result replaces the empty list created above. Its order decides which candidate
        // is tried first.
        runnableJob = this.factory.getJobRunningDAO().getList(search);
        // Try to update the jobRunning state
        Iterator<JobRunning> it = runnableJob.iterator();
        // Stays false until one transition call reports success, and success ends the loop.
        Boolean updated = false;
        JobRunning jobUpdated = new JobRunning();
        // The loop stops at the first successful claim, so at most one job is taken per call.
        while (it.hasNext() && (!updated)) {
            // The next candidate is taken only while nothing has been claimed yet.
            JobRunning jobApp = it.next();
            // Get the nodeName to link the job to this node
            String nodeName = new String();
            // Reads the configured node-name system property, which is null when the JVM was
            // started without it. The node name then stays null on the claimed job.
            nodeName = nodeName();
            // For this transition, updateJobRunningState sets the node name on jobApp before the
            // DAO write, so a successful claim stores this node's name together with the RUNNING
            // state. A DAOStoreException caused by another node's earlier claim makes it return
            // false.
            updated = updateJobRunningStateFromRunnableToRunning(jobApp);
            if (updated) {
                // The returned object gets the node name read again from the same system property,
                // so it matches what was stored.
                jobApp.setNodeName(nodeName);
                jobUpdated = jobApp;
            }
        }
        if (!updated) {
            if (log.isErrorEnabled()) {
                log.error("");
            }
        }
        // Never null. When nothing could be claimed, this is the freshly constructed empty
        // JobRunning from the start of the method, so callers must check its contents rather than
        // test for null.
        return jobUpdated;
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class }, propagation = Propagation.REQUIRES_NEW)
    public String jobContextGetUrlByJobName(String jobName) throws DAOFinderException {
        return getJobContextUrl(jobName);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class }, propagation = Propagation.REQUIRES_NEW)
    public String getJobContextUrl(String jobName) throws DAOFinderException {
        // Reads the URL of the context the named job belongs to. When called through the proxy,
        // REQUIRES_NEW runs this read outside the caller's transaction. DAOFinderException reaches
        // the caller.
        return this.factory.getJobContextDAO().getUrlByJobName(jobName);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public long jobRunningCount(JobRunningSearch jobRunningSearch) {
        return countJobRunning(jobRunningSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countJobRunningByNodename(String nodename) {
        // Returns the DAO's boxed Long as is, unlike countJobRunning, which returns a primitive
        // long.
        return this.factory.getJobRunningDAO().countRunningByNodename(nodename);
    }

    @Override
    @Transactional(readOnly = true)
    public long countJobRunning(JobRunningSearch jobRunningSearch) {
        // Counts the rows matching the search, for instance by the state and context that
        // entrustJobRunning filters on.
        return this.factory.getJobRunningDAO().count(jobRunningSearch);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public Boolean jobRunningUpdateStateFromRunnableToRunning(JobRunning jobRunning) {
        return updateJobRunningStateFromRunnableToRunning(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public Boolean updateJobRunningStateFromRunnableToRunning(JobRunning jobRunning) {
        // Returns false instead of throwing when the row could not be moved. entrustJobRunning
        // reads that as another node having claimed the row.
        return updateJobRunningState(jobRunning, (JobRunningStateEnum.RUNNABLE).toString(),
                (JobRunningStateEnum.RUNNING).toString());
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateStateFromRunningToFinished(JobRunning jobRunning) {
        updateJobRunningStateFromRunningToFinished(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningStateFromRunningToFinished(JobRunning jobRunning) {
        // The Boolean result is dropped. A refused RUNNING to FINISHED change therefore shows only
        // as an error log line, and the caller gets no signal.
        updateJobRunningState(jobRunning, (JobRunningStateEnum.RUNNING).toString(),
                (JobRunningStateEnum.FINISHED).toString());
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateStateFromFinishedToSuccess(JobRunning jobRunning) {
        updateJobRunningStateFromFinishedToSuccess(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningStateFromFinishedToSuccess(JobRunning jobRunning) {
        // The result is dropped here too. This transition does not set the node name.
        updateJobRunningState(jobRunning, (JobRunningStateEnum.FINISHED).toString(),
                (JobRunningStateEnum.SUCCESS).toString());
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateStateFromFinishedToAborted(JobRunning jobRunning) {
        // Delegates to the RUNNING to ABORTED transition, which also stamps this node's name onto
        // the row.
        updateJobRunningStateFromRunningToAborted(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningStateFromRunningToAborted(JobRunning jobRunning) {
        // One of the two transitions that set the node name from the system property before
        // writing. Its result is dropped.
        updateJobRunningState(jobRunning, (JobRunningStateEnum.RUNNING).toString(),
                (JobRunningStateEnum.ABORTED).toString());
    }

    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public Boolean jobRunningUpdateState(JobRunning jobRunning, String initState, String finalState) {
        // Public but not among the overridden interface methods.
        // updateJobRunningStateFromRunnableToAborted and its deprecated twin call this one.
        return updateJobRunningState(jobRunning, initState, finalState);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public JobRunning getJobRunningGetFirstElementToWork(String context, String nodename) {
        // Passes both RUNNABLE and STARTING as the states the DAO selects from, for the given
        // context and node.
        return this.factory.getJobRunningDAO().jobRunningGetFirstElementToWork(context, nodename,
                JobRunningStateEnum.RUNNABLE, JobRunningStateEnum.STARTING);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public JobRunning jobRunningGetFirstElementToWork(String context, String nodename) {
        return getJobRunningGetFirstElementToWork(context, nodename);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningToRunningState(String name, long counter, String threadName) throws DAOStoreException {
        // Writes RUNNING and the thread name for the row keyed by job name and counter. No
        // RUNNABLE check is made here, and a DAOStoreException propagates, whereas
        // updateJobRunningState returns false instead.
        this.factory.getJobRunningDAO().jobRunningUpdateToRunningState(name, counter, JobRunningStateEnum.RUNNING,
                threadName);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateToRunningState(String name, long counter, String threadName) throws DAOStoreException {
        updateJobRunningToRunningState(name, counter, threadName);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningToFinishedState(String name, long counter, boolean result, String message)
            throws DAOStoreException {
        // Writes FINISHED, the boolean result and the message for the row keyed by name and
        // counter. A DAOStoreException propagates to the caller.
        this.factory.getJobRunningDAO().jobRunningUpdateToFinishedState(name, counter, JobRunningStateEnum.FINISHED,
                result, message);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateToFinishedState(String name, long counter, boolean result, String message)
            throws DAOStoreException {
        updateJobRunningToFinishedState(name, counter, result, message);
    }

    /**
     * Stamps the node name for two transitions only and returns false instead of throwing when the
     * store rejects the change.
     */
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    @Deprecated
    public Boolean updateJobRunningState(JobRunning jobRunning, String initState, String finalState) {
        // Only DAOStoreException is caught. Anything else, including the NullPointerException for
        // a null state, propagates.
        try {
            // && binds tighter than ||, so this reads (RUNNING and ABORTED) or (RUNNABLE and
            // RUNNING). Only those two transitions stamp the node name from the node-name system
            // property onto the row. A null initState or finalState throws NullPointerException
            // here.
            if (initState.equals("RUNNING") && finalState.equals("ABORTED")
                    || initState.equals("RUNNABLE") && finalState.equals("RUNNING"))
                jobRunning.setNodeName(nodeName());
            // Only finalState reaches the DAO. initState decides node stamping and which log level
            // a failure gets, but it is not passed to updateState.
            return this.factory.getJobRunningDAO().updateState(jobRunning, finalState);
        } catch (DAOStoreException e) {
            // Filled by whichever branch below applies, then logged.
            String message = new String();
            // A DAOStoreException on the RUNNABLE to RUNNING transition is expected when another
            // node claimed the row first. It is logged at debug only. Every other transition logs
            // at error. Both cases return false instead of throwing.
            if (initState.equals("RUNNABLE") && finalState.equals("RUNNING")) {
                message = "JobRunning: " + jobRunning.getName() + " already updated from runnable to running";
                if (log.isDebugEnabled()) {
                    log.debug(message);
                }
            } else {
                message = "error updating the state of jobRunning " + jobRunning.getName() + ", counter= "
                        + jobRunning.getCounter() + "from " + initState + "to " + finalState;
                if (log.isErrorEnabled()) {
                    log.error(message);
                }
            }
            // Every DAOStoreException ends here with false. A successful write returns whatever
            // Boolean the DAO's updateState gave.
            return false;
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Job jobGet(String jobName) throws DAOFinderException {
        return getJob(jobName);
    }

    @Override
    @Transactional(readOnly = true)
    public Job getJob(String jobName) throws DAOFinderException {
        // Lookup by job name. A failed lookup surfaces as DAOFinderException, which is not caught
        // here.
        return this.factory.getJobDAO().get(jobName);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Job> getJobListByClassName(String className) {
        // Selects jobs by the class name stored with them. The list comes straight from the DAO.
        return this.factory.getJobDAO().getJobListByClassName(className);
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getJobNodeList(String jobName) {
        // Returns the node names that saveJob wrote for the job, read back through the job DAO.
        return this.factory.getJobDAO().getJobNodeList(jobName);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public JobContext jobContextGet(String jobContextName) throws DAOFinderException {
        return getJobContext(jobContextName);
    }

    @Override
    @Transactional(readOnly = true)
    public JobContext getJobContext(String jobContextName) throws DAOFinderException {
        // Lookup by context name. A DAOFinderException reaches the caller.
        return this.factory.getJobContextDAO().get(jobContextName);
    }

    /**
     * When called through the proxy, REQUIRES_NEW reads in a separate transaction instead of
     * joining the caller's.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class,
            DAOFinderException.class }, readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public JobRunning getJobRunning(String jobName, long counter) throws DAOFinderException {
        // The composite key of job name and counter is the same pair the name-and-counter update
        // methods use.
        return this.factory.getJobRunningDAO().get(jobName, counter);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class,
            DAOFinderException.class }, readOnly = true, propagation = Propagation.REQUIRES_NEW)
    public JobRunning jobRunningGet(String jobName, long counter) throws DAOFinderException {
        return getJobRunning(jobName, counter);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAODeleteException.class })
    public void jobRunningDelete(JobRunning jobRunning) throws DAODeleteException {
        deleteJobRunning(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAODeleteException.class })
    public void deleteJobRunning(JobRunning jobRunning) throws DAODeleteException {
        // Deletes the row the given object identifies. saveJobHistoryAndDeleteJobRunning and
        // brokenRunningJobCleanup reach it as an internal call.
        this.factory.getJobRunningDAO().delete(jobRunning);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<JobRunning> jobRunningList(JobRunningSearch search) {
        return getJobRunningList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<JobRunning> getJobRunningList(JobRunningSearch search) {
        // Takes the same JobRunningSearch type that entrustJobRunning builds for its state and
        // context filter.
        return this.factory.getJobRunningDAO().getList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<JobRunning> getJobRunningListByContextAndNode(String context, String nodeName) {
        // Filters by context and node name together, the same pair
        // getJobRunningGetFirstElementToWork passes to the DAO.
        return this.factory.getJobRunningDAO().getListByContextAndNode(context, nodeName);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<JobHistory> jobHistoryList(JobHistorySearch search) {
        return getJobHistoryList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<JobHistory> getJobHistoryList(JobHistorySearch search) {
        return this.factory.getJobHistoryDAO().getList(search);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class,
            ApplicationException.class }, propagation = Propagation.REQUIRES_NEW)
    public Counter counterGet(String name, long step) throws ApplicationException {
        return getCounter(name, step);
    }

    /**
     * Optimistic increment with at most 50 attempts. Each attempt reads the counter and creates it
     * at 0 if the read throws DAOFinderException. It then writes value + step, passing the value
     * just read alongside the new one. Any exception from that write counts as a conflicting
     * update: the attempt is discarded and the read is repeated. Example: stored value 41 and step
     * 10 writes 51 and returns a counter holding 41, so the next caller reads 51. When called
     * through the Spring proxy, REQUIRES_NEW commits the increment even if the caller later rolls
     * back. Values are then skipped, never handed out twice.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class,
            ApplicationException.class }, propagation = Propagation.REQUIRES_NEW)
    public Counter getCounter(String name, long step) throws ApplicationException {
        // null means no counter has been read and incremented yet. The loop below keys on it.
        Counter counter = null;
        // Counts failed update attempts only. A failed create or a null read ends the method at
        // once instead.
        int i = 0;
        // Example: if every update fails, i goes from 0 to 50 and the loop stops with counter
        // null, which leads to the exception after the loop.
        while ((counter == null) && i < 50) {
            try {
                // The object read here is the one returned when the update succeeds, which is why
                // the caller gets the old value.
                counter = this.getFactory().getCounterDAO().get(name);
            } catch (DAOFinderException e) {
                // A new counter starts at 0. Its insert is not retried: a DAOCreateException
                // becomes an ApplicationException carrying the counter name.
                counter = new Counter(name, 0L);
                try {
                    this.getFactory().getCounterDAO().create(counter);
                } catch (DAOCreateException e2) {
                    if (log.isErrorEnabled()) {
                        log.error("Error on create counter.", e2);
                    }
                    throw new ApplicationException("Error on create counter.", e2, name);
                }
            }

            // Reached when the DAO get returns null without throwing. That case ends the method at
            // once instead of being retried.
            if (counter == null) {
                if (log.isErrorEnabled()) {
                    log.error("Error on read counter");
                }
                throw new ApplicationException("Error on read counter.", name);
            }

            Long value = counter.getValue();
            // A second object carries the new value, so counter keeps the old value for the
            // return. The two-argument constructor receives this manager.
            Counter counter2 = new Counter(true, this);
            counter2.setName(counter.getName());
            // Example: value 41 with step 10 sets 51. value is a boxed Long, so a null stored
            // value throws NullPointerException when unboxed here.
            counter2.setValue(value + step);
            try {
                // The previously read value goes to the DAO together with counter2. A failure here
                // does not abort the method. It resets both counters to null and bumps the attempt
                // index, so the while condition runs another read-and-update round.
                this.getFactory().getCounterDAO().updateCounter(counter2, value);
            } catch (Exception e) {
                if (log.isInfoEnabled()) {
                    // Each failed attempt is logged at info. Only running out of attempts logs at
                    // error.
                    log.info("Error on update counter", e);
                }

                counter = null;
                counter2 = null;
                i++;
            }
        }
        // Only reached when all 50 update attempts failed. A counter that was read but never
        // successfully incremented is not returned.
        if (counter == null) {
            if (log.isErrorEnabled()) {
                log.error("Error on read counter");
            }

            throw new ApplicationException("Error on read counter.", name);
        }

        // The returned object is the one read before the increment, so getValue() gives the old
        // value. For a counter created in this call, the result is 0 and the stored value becomes
        // step.
        return counter;
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<JobContext> jobContextGetList(JobContextSearch search) {
        return getJobContextList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<JobContext> getJobContextList(JobContextSearch search) {
        return this.factory.getJobContextDAO().getList(search);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { ApplicationException.class,
            ValidationException.class }, propagation = Propagation.REQUIRES_NEW)
    public void exceptionLogValidateSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch,
            String... groups) throws ApplicationException, ValidationException {
        validateExceptionLogSearch(userContext, exceptionLogSearch, groups);
    }

    @Override
    @Transactional(rollbackFor = { ApplicationException.class,
            ValidationException.class }, propagation = Propagation.REQUIRES_NEW)
    public void validateExceptionLogSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch,
            String... groups) throws ApplicationException, ValidationException {
        // When called through the proxy, REQUIRES_NEW runs the validation in its own transaction.
        // Both ValidationException and ApplicationException are listed for rollback.
        this.validatorFactory.getExceptionLogSearchValidator().validate(userContext, exceptionLogSearch, groups);
    }

    @Override
    @Deprecated
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void exceptionLogCreate(ExceptionLog exceptionLog) throws ApplicationException {
        createExceptionLog(exceptionLog);
    }

    /**
     * When called through the proxy, REQUIRES_NEW commits the log entry on its own, so it survives
     * a rollback of the caller's transaction. Any failure is wrapped in an ApplicationException
     * carrying the entry.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void createExceptionLog(ExceptionLog exceptionLog) throws ApplicationException {
        try {
            // Plain insert, with no validation and no update path.
            this.getFactory().getExceptionLogDAO().create(exceptionLog);
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.debug("Error on create ExceptionLog.", e);
            }

            // The ApplicationException receives the entry itself next to the cause, so the failed
            // entry travels with the error.
            throw new ApplicationException("Error on create ExceptionLog.", e, exceptionLog);
        }
    }

    @Override
    @Deprecated
    @QAspectUserContext
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ExceptionLog exceptionLogSave(UserContext userContext, ExceptionLog exceptionLog)
            throws Exception, ValidationException {
        return saveExceptionLog(userContext, exceptionLog);
    }

    @Override
    @QAspectUserContext
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ExceptionLog saveExceptionLog(UserContext userContext, ExceptionLog exceptionLog)
            throws Exception, ValidationException {
        // This overload always validates before saving.
        return saveExceptionLog(userContext, exceptionLog, true);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ExceptionLog exceptionLogSave(UserContext userContext, ExceptionLog exceptionLog,
            boolean validate) throws Exception, ValidationException {
        return saveExceptionLog(userContext, exceptionLog, validate);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ExceptionLog saveExceptionLog(UserContext userContext, ExceptionLog exceptionLog, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            // No group names are passed to the validator. A ValidationException stops the save
            // before the DAO is reached.
            this.exceptionLogValidate(userContext, exceptionLog);
        }
        try {
            // A null progressive means the entry is new and is inserted. Otherwise the existing
            // row is updated. DAO failures are rethrown wrapped in a plain Exception.
            if (exceptionLog.getProgressive() == null) {
                this.getFactory().getExceptionLogDAO().create(exceptionLog);
            } else {
                this.getFactory().getExceptionLogDAO().update(exceptionLog);
            }
            return exceptionLog;
        } catch (DAOCreateException ex) {
            // The plain Exception keeps the DAO exception as its cause. Callers that need the
            // specific type must read getCause.
            throw new Exception(ex);
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void exceptionLogValidate(UserContext userContext, ExceptionLog exceptionLog, String... groups)
            throws ValidationException {
        // Same body as validateExceptionLog, written out rather than delegating to it.
        this.validatorFactory.getExceptionLogValidator().validate(userContext, exceptionLog, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateExceptionLog(UserContext userContext, ExceptionLog exceptionLog, String... groups)
            throws ValidationException {
        // Runs the exception-log validator with the given groups. saveExceptionLog reaches the
        // same validator through exceptionLogValidate.
        this.validatorFactory.getExceptionLogValidator().validate(userContext, exceptionLog, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long exceptionLogCount(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return countExceptionLog(userContext, exceptionLogSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countExceptionLog(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // The user context is not used. Only the search reaches the DAO.
        return this.getFactory().getExceptionLogDAO().count(exceptionLogSearch);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class })
    public void exceptionLogDelete(UserContext userContext, ExceptionLog exceptionLog) throws ApplicationException {
        deleteExceptionLog(userContext, exceptionLog);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteExceptionLog(UserContext userContext, ExceptionLog exceptionLog) throws ApplicationException {
        try {
            Long progressive = exceptionLog.getProgressive();
            // Deletion goes by progressive only. A failure is wrapped in an ApplicationException
            // carrying the entry.
            this.getFactory().getExceptionLogDAO().delete(progressive);
        } catch (DAODeleteException e) {
            // This constructor takes the cause and the entry, with no message text.
            throw new ApplicationException(e, exceptionLog);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long exceptionLogCountSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return countExceptionLogSearch(userContext, exceptionLogSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countExceptionLogSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // Same DAO call as countExceptionLog, so both return the same count for the same search.
        return this.getFactory().getExceptionLogDAO().count(exceptionLogSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<ExceptionLog> exceptionLogGetList(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return getExceptionLogList(userContext, exceptionLogSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<ExceptionLog> getExceptionLogList(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // The user context is ignored here as well.
        return this.getFactory().getExceptionLogDAO().getList(exceptionLogSearch);
    }

    /**
     * @return the counterStep
     */
    @Override
    public long getCounterStep() {
        return counterStep;
    }

    /**
     * @param counterStep
     *            the counterStep to set
     */
    @Override
    public void setCounterStep(long counterStep) {
        // No range check here. getCounter(String) applies the below-1 fallback each time it reads
        // the value.
        this.counterStep = counterStep;
    }

    /**
     * On first use, injects into the DAO factory the bean registered as "frameworkCoreManager",
     * fetched from the application context. This requires setApplicationContext to have been
     * called. Methods that use the factory field directly do not trigger this step.
     */
    @Override
    public DAOFactory getFactory() {
        // Checked on each call. Once a manager is set, later calls return the factory without the
        // context lookup.
        if (this.factory.getFrameworkCoreManager() == null) {
            // The bean is looked up by the name frameworkCoreManager and cast. A bean of another
            // type fails with ClassCastException, and a null applicationContext with
            // NullPointerException.
            FrameworkCoreManager fcm = (FrameworkCoreManager) applicationContext.getBean("frameworkCoreManager");
            // lazy construction
            this.factory.setFrameworkCoreManager(fcm);
        }
        return factory;
    }

    @Override
    public void setFactory(DAOFactory factory) {
        // A factory set here gets the manager wired in by getFactory the next time it is used, if
        // it has none yet.
        this.factory = factory;
    }

    @Override
    public FrameworkValidatorFactory getValidatorFactory() {
        return validatorFactory;
    }

    @Override
    public void setValidatorFactory(FrameworkValidatorFactory validatorFactory) {
        this.validatorFactory = validatorFactory;
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public ListPreference listPreferenceGet(String id) throws ApplicationException {
        return getListPreference(id);
    }

    @Override
    @Transactional(readOnly = true)
    public ListPreference getListPreference(String id) throws ApplicationException {
        try {
            return this.getFactory().getListPreferenceDAO().get(id);
        } catch (Exception e) {
            // Any exception from the lookup, including runtime ones, is wrapped in an
            // ApplicationException with an empty message.
            throw new ApplicationException("", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public ListPreference listPreferenceGet(String actionName, String userName) throws ApplicationException {
        return getListPreference(actionName, userName);
    }

    @Override
    @Transactional(readOnly = true)
    public ListPreference getListPreference(String actionName, String userName) throws ApplicationException {
        try {
            // Finds the preference for one action and user pair. Every failure is wrapped as in
            // getListPreference(String).
            return this.getFactory().getListPreferenceDAO().getListPreferenceByActionAndUser(actionName, userName);
        } catch (Exception e) {
            throw new ApplicationException("", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public ListPreferenceColumn listPreferenceColumnGet(String key) throws ApplicationException {
        return getListPreferenceColumn(key);
    }

    @Override
    @Transactional(readOnly = true)
    public ListPreferenceColumn getListPreferenceColumn(String key) throws ApplicationException {
        try {
            // Lookup of one column by key. Any failure, runtime ones included, becomes an
            // ApplicationException with an empty message.
            return this.getFactory().getListPreferenceColumnDAO().get(key);
        } catch (Exception e) {
            throw new ApplicationException("", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<ListPreferenceColumn> listPreferenceColumnGetListByListPreference(String listPreferenceId)
            throws ApplicationException {
        return getListPreferenceColumnListByListPreference(listPreferenceId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<ListPreferenceColumn> getListPreferenceColumnListByListPreference(String listPreferenceId)
            throws ApplicationException {
        try {
            // All columns of one preference, with the same wrapping of every failure.
            return this.getFactory().getListPreferenceColumnDAO()
                    .getListPreferenceColumnListByListPreference(listPreferenceId);
        } catch (Exception e) {
            throw new ApplicationException("", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ListPreference listPreferenceSave(ListPreference listPreference) throws Exception {
        return saveListPreference(listPreference);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ListPreference saveListPreference(ListPreference listPreference) throws Exception {
        try {
            // A null id creates the preference and any other id updates it. DAO failures are
            // wrapped in a plain Exception.
            if (listPreference.getId() == null) {
                this.getFactory().getListPreferenceDAO().create(listPreference);
            } else {
                this.getFactory().getListPreferenceDAO().update(listPreference);
            }
            return listPreference;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ListPreferenceColumn listPreferenceColumnSave(ListPreferenceColumn listPreferenceColumn)
            throws Exception {
        return saveListPreferenceColumn(listPreferenceColumn);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ListPreferenceColumn saveListPreferenceColumn(ListPreferenceColumn listPreferenceColumn)
            throws Exception {
        try {
            // Same create-or-update rule as saveListPreference: a null id creates and any other id
            // updates.
            if (listPreferenceColumn.getId() == null) {
                this.getFactory().getListPreferenceColumnDAO().create(listPreferenceColumn);
            } else {
                this.getFactory().getListPreferenceColumnDAO().update(listPreferenceColumn);
            }
            return listPreferenceColumn;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void listPreferenceDelete(final ListPreference listPreference) {
        deleteListPreference(listPreference);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteListPreference(final ListPreference listPreference) {
        // Deletes by id alone. Other fields of the argument are ignored, and a null argument
        // throws NullPointerException.
        final String id = listPreference.getId();

        // Internal call to the String overload, so its SystemException wrapping applies here too.
        deleteListPreference(id);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void listPreferenceDelete(final String listPreferenceId) {
        deleteListPreference(listPreferenceId);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteListPreference(final String listPreferenceId) {
        try {
            // A DAODeleteException is logged at error and rethrown as SystemException. Being a
            // runtime exception, that also rolls the transaction back.
            this.getFactory().getListPreferenceDAO().delete(listPreferenceId);
        } catch (final DAODeleteException e) {
            final String msg = "Errore durante la cancellazione di una ListPreference dal DB.";
            log.error(msg, e);
            // SystemException is thrown from a method without a throws clause, so it is unchecked
            // and callers need not declare it.
            throw new SystemException(msg, e);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void listPreferenceDeleteColumnsByListPreference(final String listPreferenceId) {
        deleteListPreferenceColumnsByListPreference(listPreferenceId);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteListPreferenceColumnsByListPreference(final String listPreferenceId) {
        try {
            // Removes all columns of one preference in a single DAO call, with the same
            // SystemException wrapping on failure.
            this.getFactory().getListPreferenceColumnDAO().deleteListPreferenceColumnListByListPreference(listPreferenceId);
        } catch (final DAODeleteException e) {
            final String msg = "Errore durante la cancellazione di una ListPreferenceColumn by listPreference id = "
                    + listPreferenceId + " dal DB.";
            log.error(msg, e);
            throw new SystemException(msg, e);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Attribute attributeGetByTypeCodeOrganizationAndLanguage(String type, String code, String organization,
            String language) throws DAOFinderException {
        return getAttributeByTypeCodeOrganizationAndLanguage(type, code, organization, language);
    }

    @Override
    @Transactional(readOnly = true)
    public Attribute getAttributeByTypeCodeOrganizationAndLanguage(String type, String code, String organization,
            String language) throws DAOFinderException {
        // Exact match on all four keys. A missing row is reported by DAOFinderException, which
        // saveAttribute reads as "create a new one".
        return this.getFactory().getAttributeDAO().getAttributeByTypeCodeOrganizationAndLanguage(type, code,
                organization, language);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Attribute> attributeGetList(AttributeSearch attributeSearch, AttributeType attributeType)
            throws Exception {
        return getAttributeList(attributeSearch, attributeType);
    }

    /**
     * Language fallback. When the search language is set and differs from the type's default
     * language, entries missing in that language are filled in from the default language. Example:
     * search "en", default "it". Codes A and B exist in "en" and A, B and C in "it", so the result
     * is A(en), B(en), C(it). attributeType must be non-null whenever the language is set. The
     * list returned by the DAO must accept additions.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Attribute> getAttributeList(AttributeSearch attributeSearch, AttributeType attributeType)
            throws Exception {
        // The first read uses the search exactly as the caller gave it, language included.
        List<Attribute> attributes = this.getFactory().getAttributeDAO().getAttributeList(attributeSearch,
                attributeType);
        // A null search language skips the fallback. If the type's default language is null, any
        // non-null search language differs from it, so the nested lookup runs with a null language
        // and adds whatever that returns.
        if (attributeSearch.getLanguage() != null
                && !attributeSearch.getLanguage().equals(attributeType.getLinguaDefault())) {
            // Codes already found in the requested language, used below to skip their
            // default-language duplicates.
            Map<String, Attribute> attributeByCode = new HashMap<String, Attribute>(attributes.size());
            // Only the keys matter for the skip test below. A repeated code keeps the later
            // attribute as its value.
            for (Attribute attribute : attributes)
                attributeByCode.put(attribute.getCode(), attribute);

            // Saved so the caller's language can be put back after the nested lookup.
            String language = attributeSearch.getLanguage();
            // The shared search object is switched to the default language for the nested lookup.
            // Inside it, the language now equals the default, so that lookup does not fall back
            // again.
            attributeSearch.setLanguage(attributeType.getLinguaDefault());
            // Recursive call on this, inside the same read-only transaction.
            List<Attribute> toBeAdded = getAttributeList(attributeSearch, attributeType);
            for (Attribute attribute : toBeAdded) {
                // A code already found in the requested language keeps that entry, and the
                // default-language one is dropped.
                if (attributeByCode.containsKey(attribute.getCode()))
                    continue;

                // Fallback entries go after the requested-language ones, so the DAO's original
                // order stays at the front.
                attributes.add(attribute);
            }

            // Restores the caller's language so the search object looks unchanged after a normal
            // return.
            attributeSearch.setLanguage(language);
        }

        return attributes;
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeDelete(final Attribute attribute, UserContext userContext) {
        deleteAttribute(attribute, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteAttribute(final Attribute attribute, UserContext userContext) {
        // Calls the DAO's logical delete with both the attribute and the user context.
        // deleteAttributeById calls the plain delete by id instead.
        try {
            // Failures are logged and rethrown as a FrameworkRuntimeException.
            this.getFactory().getAttributeDAO().deleteAttributeLogic(attribute, userContext);
        } catch (final Exception ex) {
            log.error("Errore durante la cancellazione di un Attribute dal DB.", ex);
            throw new FrameworkRuntimeException("Errore durante la cancellazione di un Attribute dal DB.", ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeDeleteById(String key, UserContext userContext) {
        deleteAttributeById(key, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteAttributeById(String key, UserContext userContext) {
        try {
            // Plain delete by id, not the logical delete that deleteAttribute uses.
            this.getFactory().getAttributeDAO().delete(key);
        } catch (final Exception ex) {
            // The failure is only logged. No exception reaches the caller, so a failed delete
            // looks like success.
            log.error("Errore durante la cancellazione di un Attribute dal DB.", ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Attribute attributeSave(UserContext userContext, Attribute attribute) throws Exception {
        return saveAttribute(userContext, attribute);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Attribute saveAttribute(UserContext userContext, Attribute attribute) throws Exception {
        // Any DAOCreateException or DAOStoreException from the branches below ends up wrapped in a
        // plain Exception.
        try {
            // A new attribute (null id) is first looked up by its alternate key: type, code,
            // organization and language. If a row exists, its id is adopted and that row is
            // updated. Saving a second attribute with the same key therefore overwrites the first
            // instead of creating a duplicate.
            if (attribute.getId() == null) {
                AttributeSearch attributeSearch = new AttributeSearch();

                String type = attribute.getType();
                String code = attribute.getCode();
                String language = attribute.getLanguage();
                String organization = attribute.getOrganization();

                attributeSearch.setType(type);
                attributeSearch.setCode(code);
                attributeSearch.setLanguage(language);
                attributeSearch.setOrganization(organization);

                try {
                    // Internal call. A missing row raises DAOFinderException, which is handled
                    // below by a create.
                    Attribute attributeByAK = this.getAttributeByTypeCodeOrganizationAndLanguage(type, code,
                            organization, language);
                    // Taking over the found id makes the update below write over that existing
                    // row.
                    attribute.setId(attributeByAK.getId());
                    this.getFactory().getAttributeDAO().update(attribute);
                } catch (DAOStoreException e) {
                    // Reached when updating the matched row fails. The attribute, now carrying the
                    // found id, is inserted instead.
                    this.getFactory().getAttributeDAO().create(attribute);
                } catch (DAOFinderException e) {
                    // No row has this alternate key, so the attribute is inserted as new.
                    this.getFactory().getAttributeDAO().create(attribute);
                }
            } else {
                // An attribute that already has an id skips the alternate-key lookup and is
                // updated directly.
                this.getFactory().getAttributeDAO().update(attribute);
            }
            // The argument is returned, carrying the adopted id when a match was found.
            return attribute;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeCopyWrkActiveFlag(String type) throws DAOFinderException {
        copyAttributeWrkActiveFlag(type);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void copyAttributeWrkActiveFlag(String type) throws DAOFinderException {
        // One DAO call covering the whole given type.
        this.getFactory().getAttributeDAO().copyWrkActiveFlag(type);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeSetAllWrkActiveFlag(String type, boolean value)
            throws FrameworkRuntimeException, DAOFinderException {
        setAttributeAllWrkActiveFlag(type, value);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void setAttributeAllWrkActiveFlag(String type, boolean value)
            throws FrameworkRuntimeException, DAOFinderException {
        // Sets the working active flag of the given type to value in one DAO call.
        this.getFactory().getAttributeDAO().setAllWrkActiveFlag(type, value);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void attributeValidate(UserContext userContext, Attribute attribute, String... groups)
            throws ValidationException {
        validateAttribute(userContext, attribute, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateAttribute(UserContext userContext, Attribute attribute, String... groups)
            throws ValidationException {
        // Runs the attribute validator with the given groups. saveAttribute does not call it.
        this.validatorFactory.getAttributeValidator().validate(userContext, attribute, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void jobValidate(UserContext userContext, Job job, String... groups) throws ValidationException {
        validateJob(userContext, job, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateJob(UserContext userContext, Job job, String... groups) throws ValidationException {
        // saveJob calls this first with no groups and then, for a job that does not exist yet,
        // with "create".
        this.validatorFactory.getJobValidator().validate(userContext, job, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateJobNotification(UserContext userContext, JobNotification jobNotification, String... groups)
            throws ValidationException {
        this.validatorFactory.getJobNotificationValidator().validate(userContext, jobNotification, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void jobValidateSearch(UserContext userContext, JobSearch jobSearch, String... groups)
            throws ValidationException {
        validateJobSearch(userContext, jobSearch, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateJobSearch(UserContext userContext, JobSearch jobSearch, String... groups)
            throws ValidationException {
        this.validatorFactory.getJobSearchValidator().validate(userContext, jobSearch, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void attributeValidateSearch(UserContext userContext, AttributeSearch attributeSearch, String... groups)
            throws ValidationException {
        validateAttributeSearch(userContext, attributeSearch, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateAttributeSearch(UserContext userContext, AttributeSearch attributeSearch, String... groups)
            throws ValidationException {
        this.validatorFactory.getAttributeSearchValidator().validate(userContext, attributeSearch, groups);
    }

    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void labelValidate(UserContext userContext, Label label, String... groups) throws ValidationException {
        validateLabel(userContext, label, groups);
    }

    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateLabel(UserContext userContext, Label label, String... groups) throws ValidationException {
        // saveLabel calls this with no groups before its update-or-create.
        this.validatorFactory.getLabelValidator().validate(userContext, label, groups);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeRestoreByAK(final Attribute attribute, UserContext userContext) {
        restoreAttributeByAK(attribute, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void restoreAttributeByAK(final Attribute attribute, UserContext userContext) {
        // The current time comes from a default calendar, and only its Date instant is kept.
        final Calendar cal = Calendar.getInstance();
        final Date today = cal.getTime();
        // The update date is set to now before the alternate-key restore. Failures are logged and
        // rethrown as a FrameworkRuntimeException.
        attribute.setUpdateDate(today);

        try {
            // The restore locates the row by its alternate key rather than by id.
            this.getFactory().getAttributeDAO().restoreByAK(attribute);
        } catch (final Exception ex) {
            log.error("Errore durante l'update di un Attribute, tramite la sua AK, dal DB.", ex);
            throw new FrameworkRuntimeException("Errore durante l'update di un Attribute, tramite la sua AK, dal DB.",
                    ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long attributeCount(AttributeSearch attributeSearch, AttributeType attributeType) {
        return getCountAttributeList(attributeSearch, attributeType);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long getCountAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {
        // Second deprecated name. Both older names end up in countAttributeList.
        return countAttributeList(attributeSearch, attributeType);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {
        // Counts with the same arguments as getAttributeList but without its language fallback.
        // The count can therefore be lower than that list's size when fallback entries are added.
        return this.getFactory().getAttributeDAO().getCountAttributeList(attributeSearch, attributeType);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Attribute attributeGet(String attributeId) throws DAOFinderException {
        return getAttribute(attributeId);
    }

    @Override
    @Transactional(readOnly = true)
    public Attribute getAttribute(String attributeId) throws DAOFinderException {
        return this.getFactory().getAttributeDAO().get(attributeId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public AttributeType attributeTypeGetByAK(final String attributeTypeTipo) throws Exception, DAOFinderException {
        return getAttributeTypeByAK(attributeTypeTipo);
    }

    @Override
    @Transactional(readOnly = true)
    public AttributeType getAttributeTypeByAK(final String attributeTypeTipo) throws Exception {
        return this.getFactory().getAttributeTypeDAO().getAttributeTypeByAK(attributeTypeTipo);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<AttributeType> attributeTypeGetList(AttributeTypeSearch attributeTypeSearch) throws Exception {
        return getAttributeTypeList(attributeTypeSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<AttributeType> getAttributeTypeList(AttributeTypeSearch attributeTypeSearch) throws Exception {
        try {
            return this.getFactory().getAttributeTypeDAO()
                    .getAttributeTypeList(attributeTypeSearch);
        } catch (Exception ex) {
            log.error("Errore durante il reperimento di una lista di AttributeType dal DB.", ex);
            // Every failure is logged and rethrown as an unchecked FrameworkRuntimeException,
            // whatever its original type.
            throw new FrameworkRuntimeException("Errore durante il reperimento di una lista di AttributeType dal DB.",
                    ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeTypeDelete(final AttributeType attributeType, UserContext userContext) {
        deleteAttributeType(attributeType, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteAttributeType(final AttributeType attributeType, UserContext userContext) {
        // Deletion order is attributes, then the type-to-attribute link rows, then the type row.
        // Attributes are matched with the type's tipo used as code. Any failure is logged and
        // rethrown as a FrameworkRuntimeException.
        try {
            AttributeSearch attributeSearch = new AttributeSearch();
            attributeSearch.setCode(attributeType.getTipo());

            // Read straight from the DAO, so getAttributeList's language fallback does not affect
            // which attributes get deleted.
            List<Attribute> attributeList = this.getFactory().getAttributeDAO().getAttributeList(attributeSearch,
                    attributeType);
            // A null or empty result skips straight to the link and type deletes.
            if ((attributeList != null) && (attributeList.size() != 0)) {
                for (Attribute attribute : attributeList) {
                    String attributeId = attribute.getId();
                    // Plain delete per attribute id, not the logical delete.
                    this.getFactory().getAttributeDAO().delete(attributeId);
                }
            }

            String attributeTypeId = attributeType.getId();

            // Link rows are deleted before the type row they point to.
            this.getFactory().getAttributeTypeAttributeDAO()
                    .deleteAttributeTypeAttributeListByAttributeType(attributeTypeId);
            // The type row goes last, after everything that refers to it.
            this.getFactory().getAttributeTypeDAO().delete(attributeTypeId);

        } catch (final Exception ex) {
            log.error("Errore durante la cancellazione di un Attribute dal DB.", ex);
            throw new FrameworkRuntimeException("Errore durante la cancellazione di un Attribute dal DB.", ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public AttributeType saveAttributeType(UserContext userContext, final AttributeType attributeType) throws Exception {
        // The user context is dropped, and no validation runs on either path.
        return saveAttributeType(attributeType);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public AttributeType attributeTypeSave(AttributeType attributeType) throws Exception {
        return saveAttributeType(attributeType);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public AttributeType saveAttributeType(AttributeType attributeType) throws Exception {

        try {
            // New type: its child rows are copied aside and removed before the type itself is
            // created. They are then put back and created one by one with the back-reference set.
            // This way the type row exists before any child that points at it.
            if (attributeType.getId() == null) {
                // Copy taken before the type's list is cleared. A null child list throws
                // NullPointerException in addAll before anything is written.
                List<AttributeTypeAttribute> ataList = new ArrayList<AttributeTypeAttribute>();
                ataList.addAll(attributeType.getAttributeTypeAttributes());

                // With the list cleared, the DAO create sees a type that has no children.
                attributeType.setAttributeTypeAttributes(null);

                this.getFactory().getAttributeTypeDAO().create(attributeType);

                // The copy, not the original collection, is put back on the type.
                attributeType.setAttributeTypeAttributes(ataList);

                if (attributeType.getAttributeTypeAttributes() != null
                        && attributeType.getAttributeTypeAttributes().size() != 0) {

                    for (AttributeTypeAttribute ata : attributeType.getAttributeTypeAttributes()) {
                        // Each child gets its back-reference to the stored type before its own
                        // insert.
                        ata.setAttributeType(attributeType);
                        this.getFactory().getAttributeTypeAttributeDAO().create(ata);
                    }

                }
            } else {

                // A null or empty child list goes straight to the type update.
                if (attributeType.getAttributeTypeAttributes() != null
                        && attributeType.getAttributeTypeAttributes().size() != 0) {

                    List<AttributeTypeAttribute> ataList = new ArrayList<AttributeTypeAttribute>();
                    // The loop walks a copy rather than the type's own collection.
                    ataList.addAll(attributeType.getAttributeTypeAttributes());

                    for (AttributeTypeAttribute ata : ataList) {
                        // Existing type: children with a null id are created and the others
                        // updated. Children absent from the list are left untouched, not deleted.
                        if (ata.getId() == null) {
                            ata.setAttributeType(attributeType);
                            this.getFactory().getAttributeTypeAttributeDAO().create(ata);
                        } else {
                            ata.setAttributeType(attributeType);
                            this.getFactory().getAttributeTypeAttributeDAO().update(ata);
                        }

                    }
                }

                // The type row is updated only after its children. A child failure raises an
                // Exception, and rollbackFor covers it.
                this.getFactory().getAttributeTypeDAO().update(attributeType);
            }
            // The argument is returned in both branches.
            return attributeType;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void attributeTypeValidate(UserContext userContext, AttributeType attributeType, String... groups)
            throws ValidationException {
        validateAttributeType(userContext, attributeType, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateAttributeType(UserContext userContext, AttributeType attributeType, String... groups)
            throws ValidationException {
        // Runs the attribute-type validator with the given groups. saveAttributeType does not call
        // it.
        this.validatorFactory.getAttributeTypeValidator().validate(userContext, attributeType, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long attributeTypeCount(AttributeTypeSearch attributeTypeSearch) {
        return getCountAttributeTypeList(attributeTypeSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long getCountAttributeTypeList(AttributeTypeSearch attributeTypeSearch) {
        return countAttributeType(attributeTypeSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countAttributeType(AttributeTypeSearch attributeTypeSearch) {
        return this.getFactory().getAttributeTypeDAO().getCountAttributeTypeList(attributeTypeSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public AttributeType attributeTypeGet(String attributeTypeId) throws DAOFinderException {
        return getAttributeType(attributeTypeId);
    }

    @Override
    @Transactional(readOnly = true)
    public AttributeType getAttributeType(String attributeTypeId) throws DAOFinderException {
        return this.getFactory().getAttributeTypeDAO().get(attributeTypeId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<String> attributeTypeGetTipoList() {
        return getAttributeTypeTipoList();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getAttributeTypeTipoList() {
        return this.getFactory().getAttributeTypeDAO().getAttributeTypeTipoList();
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Message messageGet(UserContext userContext, String messageId) throws DAOFinderException {
        return getMessage(userContext, messageId);
    }

    @Override
    @Transactional(readOnly = true)
    public Message getMessage(UserContext userContext, String messageId) throws DAOFinderException {
        // The user context is not passed on. The lookup uses the message id only.
        return this.getFactory().getMessageDAO().get(messageId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Message> messageGetNotExpiredList() throws DAOFinderException {
        return getMessageNotExpiredList();
    }

    @Override
    @Transactional(readOnly = true)
    public List<Message> getMessageNotExpiredList() throws DAOFinderException {
        // Which messages count as not expired is decided in the DAO. No date is passed from here.
        return this.getFactory().getMessageDAO().getMessageNotExpiredList();
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Message> messageGetList(MessageSearch messageSearch) throws DAOFinderException {
        return getMessageList(messageSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Message> getMessageList(MessageSearch messageSearch) throws DAOFinderException {
        return this.getFactory().getMessageDAO().getList(messageSearch);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Message messageSave(UserContext uc, Message message)
            throws DAOCreateException, ValidationException {
        return saveMessage(uc, message);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Message saveMessage(UserContext uc, Message message)
            throws DAOCreateException, SystemException, ValidationException {
        // Goes through messageValidate, which calls validateMessage. A ValidationException stops
        // the save before any write.
        this.messageValidate(uc, message);
        try {
            // A null message id means a new message is inserted. Otherwise the row is updated.
            // Validation always runs first.
            if (message.getMessageId() == null) {
                this.getFactory().getMessageDAO().create(message);
            } else {
                this.getFactory().getMessageDAO().update(message);
            }
            return message;
        } catch (DAOCreateException ex) {
            // DAO failures are rethrown as an unchecked FrameworkRuntimeException, not the checked
            // DAOCreateException that the signature declares.
            throw new FrameworkRuntimeException(ex);
        } catch (DAOStoreException ex) {
            throw new FrameworkRuntimeException(ex);
        }
    }

    @Override
    @Deprecated
    @Transactional
    public void messageDelete(Message message) throws DAODeleteException {
        deleteMessage(message);
    }

    @Override
    @Transactional
    public void deleteMessage(Message message) throws DAODeleteException, SystemException {
        // Deletes by the message's id. A null message throws NullPointerException before the DAO
        // is reached.
        this.getFactory().getMessageDAO().delete(message.getMessageId());
    }

    @Override
    @Deprecated
    @Transactional
    public void messageDeleteById(String messageId) throws DAODeleteException, DAOFinderException {
        deleteMessageById(messageId);
    }

    @Override
    @Transactional
    public void deleteMessageById(String messageId) throws DAOFinderException, DAODeleteException {
        // Same DAO delete as deleteMessage, with the id given directly.
        this.getFactory().getMessageDAO().delete(messageId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long messageCount(MessageSearch search) throws DAOFinderException {
        return countMessage(search);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countMessage(MessageSearch search) throws DAOFinderException {
        return this.getFactory().getMessageDAO().count(search);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public void messageValidate(UserContext userContext, Message message) throws ValidationException {
        validateMessage(userContext, message);
    }

    @Override
    @Transactional(readOnly = true)
    public void validateMessage(UserContext userContext, Message message) throws ValidationException {
        // The message validator receives only the user context and the message. This path has no
        // group names.
        this.validatorFactory.getMessageValidator().validate(userContext, message);
    }

    @Override
    @Transactional(readOnly = true)
    public String getVersion() {

        return this.getFactory().getInfoDAO().getVersion();
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<LockGroup> lockGroupGetList(LockGroupSearch lockGroupSearch) {
        return getLockGroupList(lockGroupSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<LockGroup> getLockGroupList(LockGroupSearch lockGroupSearch) {
        return this.getFactory().getLockGroupDAO().getList(lockGroupSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long lockGroupCount(LockGroupSearch lockGroupSearch) {
        return countLockGroup(lockGroupSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countLockGroup(LockGroupSearch lockGroupSearch) {
        return this.getFactory().getLockGroupDAO().count(lockGroupSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup lockGroupGet(String lockGroupId) throws DAOFinderException, ValidationException {
        return getLockGroup(lockGroupId);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup getLockGroup(String lockGroupId) throws DAOFinderException, ValidationException {
        // Lookup by id. A DAOFinderException reaches the caller, and the read-only transaction has
        // no write to undo.
        return this.getFactory().getLockGroupDAO().get(lockGroupId);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup lockGroupSave(LockGroup lockGroup) throws LockmanagerException, ValidationException {
        return saveLockGroup(lockGroup);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup saveLockGroup(LockGroup lockGroup) throws LockmanagerException, ValidationException {
        // Calls the deprecated two-argument overload, which ends in saveLockGroup(lockGroup,
        // true).
        return lockGroupSave(lockGroup, true);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup lockGroupSave(LockGroup lockGroup, boolean validate)
            throws LockmanagerException, ValidationException {
        return saveLockGroup(lockGroup, validate);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup saveLockGroup(LockGroup lockGroup, boolean validate)
            throws LockmanagerException, ValidationException {
        // With validate false the lock group is stored unchecked. The no-flag overload always
        // passes true.
        if (validate) {
            // Validation
            this.lockGroupValidate(lockGroup);
        }
        try {
            // A null id creates and any other id updates.
            if (lockGroup.getId() == null) {
                this.getFactory().getLockGroupDAO().create(lockGroup);
            } else {
                this.getFactory().getLockGroupDAO().update(lockGroup);
            }
            return lockGroup;
        } catch (DAOCreateException ex) {
            // Both DAO failures become a LockmanagerException carrying the group, and rollbackFor
            // lists that type.
            throw new LockmanagerException(ex, lockGroup);
        } catch (DAOStoreException ex) {
            throw new LockmanagerException(ex, lockGroup);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup lockGroupCreate(LockGroup lockGroup, List<LockItem> items)
            throws LockmanagerException, ValidationException {
        return createLockGroup(lockGroup, items);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockGroup createLockGroup(LockGroup lockGroup, List<LockItem> items)
            throws LockmanagerException, ValidationException {

        // Validation
        this.lockGroupValidate(lockGroup);

        try {
            // The group is stored first so that its generated id can be set on every item. A null
            // items list throws NullPointerException after the group is created. An empty list
            // creates the group alone.
            lockGroup = this.getFactory().getLockGroupDAO().createNewLockGroup(lockGroup);
            for (LockItem item : items) {
                // Any group id the item already had is replaced with the new group's id.
                item.setGroupId(lockGroup.getId());
                // Items are inserted in list order, with no validation of their own.
                this.getFactory().getLockItemDAO().create(item);
            }
            // Returns the object that createNewLockGroup returned, which need not be the argument.
            return lockGroup;
        } catch (DAOCreateException ex) {
            // LockmanagerException is listed in rollbackFor, so an item failure also undoes the
            // group insert.
            throw new LockmanagerException(ex, lockGroup);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void lockGroupDelete(LockGroup lockGroup) {
        deleteLockGroup(lockGroup);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void deleteLockGroup(LockGroup lockGroup) {
        try {
            LockItemSearch lockItemSearch = new LockItemSearch();
            // Search by group id only, used to see whether the group has items at all.
            lockItemSearch.setGroupId(lockGroup.getId());

            // Items are deleted only when the count is positive. A null count is treated as none.
            // The group row is deleted afterwards in either case.
            Long count = this.getFactory().getLockItemDAO().count(lockItemSearch);

            if ((count != null) && (count > 0)) {
                this.getFactory().getLockItemDAO().deleteByIdLockGroup(lockGroup.getId());
            }

            String id = lockGroup.getId();
            // The group row is deleted after its items.
            this.getFactory().getLockGroupDAO().delete(id);
        } catch (DAODeleteException e) {
            // Only DAODeleteException is wrapped. As a runtime FrameworkRuntimeException it still
            // rolls the transaction back, even though rollbackFor names only LockmanagerException.
            throw new FrameworkRuntimeException("Error on delete LockGroup", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void lockGroupDeleteByKey(String id) {
        deleteLockGroupByKey(id);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void deleteLockGroupByKey(String id) {
        try {
            // Unlike deleteLockGroup, the item delete runs without a count check. Any failure
            // becomes an unchecked FrameworkRuntimeException.
            this.getFactory().getLockItemDAO().deleteByIdLockGroup(id);
            // The group row is deleted after its items.
            this.getFactory().getLockGroupDAO().delete(id);
        } catch (Exception e) {
            throw new FrameworkRuntimeException("Error on delete LockGroup", e);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class })
    public LockItem lockItemGetByEntity(String entityName, String entityKey)
            throws DAOFinderException, SystemException {
        return getLockItemByEntity(entityName, entityKey);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class })
    public LockItem getLockItemByEntity(String entityName, String entityKey)
            throws DAOFinderException, SystemException {
        // Finds the lock held on one entity, by entity name and key.
        return this.getFactory().getLockItemDAO().getByEntity(entityName, entityKey);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void lockGroupValidate(LockGroup lockGroup, String... groups) throws ValidationException {
        validateLockGroup(lockGroup, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateLockGroup(LockGroup lockGroup, String... groups) throws ValidationException {
        // Lock groups are validated with a null user context, so their validator cannot depend on
        // one.
        this.validatorFactory.getLockGroupValidator().validate(null, lockGroup, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void lockGroupValidateSearch(LockGroupSearch lockGroupSearch, String... groups)
            throws ValidationException {
        validateLockGroupSearch(lockGroupSearch, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateLockGroupSearch(LockGroupSearch lockGroupSearch, String... groups)
            throws ValidationException {
        // Null user context, as for lock groups.
        this.validatorFactory.getLockGroupSearchValidator().validate(null, lockGroupSearch, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<LockItem> lockItemGetList(LockItemSearch lockItemSearch) {
        return getLockItemList(lockItemSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<LockItem> getLockItemList(LockItemSearch lockItemSearch) {
        return this.getFactory().getLockItemDAO().getList(lockItemSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long lockItemCount(LockItemSearch lockItemSearch) {
        return countLockItem(lockItemSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countLockItem(LockItemSearch lockItemSearch) {
        return this.getFactory().getLockItemDAO().count(lockItemSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class })
    public LockItem lockItemGet(String lockItemId) throws LockmanagerException {
        return getLockItem(lockItemId);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { LockmanagerException.class })
    public LockItem getLockItem(String lockItemId) throws LockmanagerException {
        LockItem lockItem = null;
        try {
            // Lookup by id. Any DAOFinderException becomes a LockmanagerException.
            lockItem = this.getFactory().getLockItemDAO().get(lockItemId);
            return lockItem;
        } catch (DAOFinderException e) {
            // The exception carries a null lockItem, because the failed lookup never assigned one.
            throw new LockmanagerException(e, lockItem);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockItem lockItemSave(LockItem lockItem) throws LockmanagerException, ValidationException {
        return saveLockItem(lockItem);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockItem saveLockItem(LockItem lockItem) throws LockmanagerException, ValidationException {
        // Calls the deprecated two-argument overload, which ends in saveLockItem(lockItem, true).
        return lockItemSave(lockItem, true);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockItem lockItemSave(LockItem lockItem, boolean validate)
            throws LockmanagerException, ValidationException {
        return saveLockItem(lockItem, validate);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class, ValidationException.class })
    public LockItem saveLockItem(LockItem lockItem, boolean validate)
            throws LockmanagerException, ValidationException {
        // With validate false the lock item is stored unchecked. The no-flag overload always
        // passes true.
        if (validate) {
            // Validation
            this.validateLockItem(lockItem);
        }

        try {
            // A null id creates and any other id updates.
            if (lockItem.getId() == null) {
                this.getFactory().getLockItemDAO().create(lockItem);
            } else {
                this.getFactory().getLockItemDAO().update(lockItem);
            }
            return lockItem;
        } catch (DAOCreateException ex) {
            // Both DAO failures become a LockmanagerException carrying the item.
            throw new LockmanagerException(ex, lockItem);
        } catch (DAOStoreException ex) {
            throw new LockmanagerException(ex, lockItem);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void lockItemDelete(LockItem lockItem) throws LockmanagerException {
        deleteLockItem(lockItem);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void deleteLockItem(LockItem lockItem) throws LockmanagerException {

        try {
            // Deletes by the item's id. The object itself goes into the exception only when the
            // delete fails.
            this.getFactory().getLockItemDAO().delete(lockItem.getId());
        } catch (DAODeleteException e) {
            throw new LockmanagerException(e, lockItem);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void lockItemDeleteByKey(String id) throws LockmanagerException {
        deleteLockItemByKey(id);
    }

    @Override
    @Transactional(rollbackFor = { LockmanagerException.class })
    public void deleteLockItemByKey(String id) throws LockmanagerException {
        try {
            this.getFactory().getLockItemDAO().delete(id);
        } catch (DAODeleteException e) {
            // The exception carries the id string instead of an item.
            throw new LockmanagerException(e, id);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void lockItemValidate(LockItem lockItem, String... groups) throws ValidationException {
        validateLockItem(lockItem, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateLockItem(LockItem lockItem, String... groups) throws ValidationException {
        // Null user context, as for lock groups.
        this.validatorFactory.getLockItemValidator().validate(null, lockItem, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void lockItemValidateSearch(LockItemSearch lockItemSearch, String... groups)
            throws ValidationException {
        validateLockItemSearch(lockItemSearch, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateLockItemSearch(LockItemSearch lockItemSearch, String... groups)
            throws ValidationException {
        // Null user context here as well.
        this.validatorFactory.getLockItemSearchValidator().validate(null, lockItemSearch, groups);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public AttributeTypeAttribute attributeTypeAttributeGetByAK(final String attributeTypeId, final String code)
            throws Exception, DAOFinderException {
        return getAttributeTypeAttributeByAK(attributeTypeId, code);
    }

    @Override
    @Transactional(readOnly = true)
    public AttributeTypeAttribute getAttributeTypeAttributeByAK(final String attributeTypeId, final String code)
            throws Exception, DAOFinderException {
        return this.getFactory().getAttributeTypeAttributeDAO().getAttributeTypeAttributeByAK(attributeTypeId, code);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Config> configGetListByConfigMetadataId(String configMetadataId, UserContext userContext)
            throws DAOFinderException, SystemException {
        return getConfigByConfigMetadataId(configMetadataId, userContext);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Config> getConfigByConfigMetadataId(String configMetadataId, UserContext userContext)
            throws DAOFinderException, SystemException {
        // The user context is not passed on. Only the metadata id reaches the DAO.
        return this.getFactory().getConfigDAO().getConfigListByConfigMetadata(configMetadataId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public ConfigMetadata configMetadataGetById(String configMetadataId, UserContext userContext)
            throws DAOFinderException, SystemException {
        return getConfigMetadataById(configMetadataId, userContext);
    }

    @Override
    @Transactional(readOnly = true)
    public ConfigMetadata getConfigMetadataById(String configMetadataId, UserContext userContext)
            throws DAOFinderException, SystemException {
        // Lookup by id. The user context is not used.
        return this.getFactory().getConfigMetadataDAO().get(configMetadataId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<ConfigMetadata> configMetadataGetList(ConfigMetadataSearch search) {
        return getConfigMetadataList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<ConfigMetadata> getConfigMetadataList(ConfigMetadataSearch search) {
        return this.getFactory().getConfigMetadataDAO().getList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<ConfigMetadata> getConfigMetadataListForCache(String applicationName) {
        // Loads the metadata of one application in the form the DAO's loadCache returns.
        return this.getFactory().getConfigMetadataDAO().loadCache(applicationName);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long configMetadataCount(ConfigMetadataSearch search) {
        return countConfigMetadataList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countConfigMetadataList(ConfigMetadataSearch search) {
        return this.getFactory().getConfigMetadataDAO().count(search);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ConfigMetadata configMetadataSave(ConfigMetadata configMetadata, UserContext userContext)
            throws DAOCreateException, SystemException, DAOStoreException, ValidationException {
        return saveConfigMetadata(configMetadata, userContext);
    }

    /**
     * Validates the metadata and every attached config before any write, so a validation error
     * leaves the database untouched.
     */
    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public ConfigMetadata saveConfigMetadata(ConfigMetadata configMetadata, UserContext userContext)
            throws DAOCreateException, SystemException, DAOStoreException, ValidationException {
        // Validation of ConfigMetadata
        this.validateConfigMetadata(userContext, configMetadata);

        // Validation of Configs
        if ((configMetadata.getConfigs() != null) && (configMetadata.getConfigs().size() != 0)) {
            // Each config is validated with the same user context. The first failure stops the
            // method before any write.
            for (Config c : configMetadata.getConfigs()) {
                this.validateConfig(userContext, c);
            }
        }

        if (configMetadata.getConfigMetadataId() == null) {
            // For new metadata the attached configs are dropped and not saved. Only the metadata
            // row is created, and configs must be saved separately afterwards.
            configMetadata.setConfigs(null);
            // Only the metadata row is inserted.
            this.getFactory().getConfigMetadataDAO().create(configMetadata);
        } else {
            // For existing metadata, configs are created or updated by whether they have an id.
            // Configs no longer in the set are not deleted. The metadata row is updated last.
            if ((configMetadata.getConfigs() != null) && (configMetadata.getConfigs().size() != 0)) {
                for (Config c : configMetadata.getConfigs()) {
                    // A null config id creates and any other id updates.
                    if (c.getConfigId() == null) {
                        this.getFactory().getConfigDAO().create(c);
                    } else {
                        this.getFactory().getConfigDAO().update(c);
                    }
                }
            }
            // The metadata row is written after its configs.
            this.getFactory().getConfigMetadataDAO().update(configMetadata);
        }

        // Returns the argument. For new metadata its config set is now null.
        return configMetadata;
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Config configGetById(String configId, UserContext userContext) throws DAOFinderException, SystemException {
        return getConfigById(configId, userContext);
    }

    @Override
    @Transactional(readOnly = true)
    public Config getConfigById(String configId, UserContext userContext)
            throws DAOFinderException, SystemException {
        // Lookup by id. The user context is not used.
        return this.getFactory().getConfigDAO().get(configId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Config> configGetList(ConfigSearch search) {
        return getConfigList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Config> getConfigList(ConfigSearch search) {
        return this.getFactory().getConfigDAO().getList(search);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Long configCount(ConfigSearch search) {
        return countConfigList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countConfigList(ConfigSearch search) {
        return this.getFactory().getConfigDAO().count(search);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Config configSave(Config config) throws DAOCreateException, SystemException, DAOStoreException {
        return saveConfig(config);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Config saveConfig(Config config) throws DAOCreateException, SystemException, DAOStoreException {
        // No validation on this path. A null config id creates and any other id updates.
        if (config.getConfigId() == null) {
            this.getFactory().getConfigDAO().create(config);
        } else {
            this.getFactory().getConfigDAO().update(config);
        }
        return config;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void saveConfigList(List<Config> configList)
            throws DAOCreateException, SystemException, DAOStoreException {
        // Saves in list order and stops at the first failure. With rollbackFor Exception, that
        // failure rolls back the earlier saves of the same transaction.
        for (Config config : configList) {
            // Internal call, so each save runs inside this method's transaction.
            this.saveConfig(config);
        }
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void configDelete(Config config, UserContext userContext) throws DAODeleteException, SystemException {
        deleteConfig(config, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteConfig(Config config, UserContext userContext) throws DAODeleteException, SystemException {
        // Deletes by the config's id. The user context is not used.
        this.getFactory().getConfigDAO().delete(config.getConfigId());
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public void configValidateSearch(UserContext userContext, ConfigSearch configSearch) throws ValidationException {
        validateConfigSearch(userContext, configSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public void validateConfigSearch(UserContext userContext, ConfigSearch configSearch) throws ValidationException {
        // Runs the config search validator without group names.
        this.validatorFactory.getConfigSearchValidator().validate(userContext, configSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public void configMetadataValidateSearch(UserContext userContext, ConfigMetadataSearch configMetadataSearch)
            throws ValidationException {
        validateConfigMetadataSearch(userContext, configMetadataSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public void validateConfigMetadataSearch(UserContext userContext, ConfigMetadataSearch configMetadataSearch)
            throws ValidationException {
        // Runs the metadata search validator without group names.
        this.validatorFactory.getConfigMetadataSearchValidator().validate(userContext, configMetadataSearch);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public void configValidate(UserContext userContext, Config config) throws ValidationException {
        validateConfig(userContext, config);
    }

    @Override
    @Transactional(readOnly = true)
    public void validateConfig(UserContext userContext, Config config) throws ValidationException {
        // saveConfigMetadata calls this once for each attached config.
        this.validatorFactory.getConfigValidator().validate(userContext, config);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public void configMetadataValidate(UserContext userContext, ConfigMetadata configMetadata)
            throws ValidationException {
        validateConfigMetadata(userContext, configMetadata);
    }

    @Override
    @Transactional(readOnly = true)
    public void validateConfigMetadata(UserContext userContext, ConfigMetadata configMetadata)
            throws ValidationException {
        // saveConfigMetadata calls this first, before any config is checked.
        this.validatorFactory.getConfigMetadataValidator().validate(userContext, configMetadata);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public ConfigMetadata configMetadataGetByAK(String configMetadataApplication, String configMetadataCode)
            throws DAOFinderException, SystemException {
        return getConfigMetadataByAK(configMetadataApplication, configMetadataCode);
    }

    @Override
    @Transactional(readOnly = true)
    public ConfigMetadata getConfigMetadataByAK(String configMetadataApplication, String configMetadataCode)
            throws DAOFinderException, SystemException {
        // The alternate key is application plus metadata code.
        return this.getFactory().getConfigMetadataDAO().getConfigMetadataByAK(configMetadataApplication,
                configMetadataCode);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void configDeleteById(String configId, UserContext userContext) throws DAODeleteException {
        deleteConfigById(configId, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteConfigById(String configId, UserContext userContext) throws DAODeleteException {
        // Same DAO delete as deleteConfig, with the id given directly.
        this.getFactory().getConfigDAO().delete(configId);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void configMetadataDelete(ConfigMetadata configMetadata, UserContext userContext)
            throws DAODeleteException, SystemException {
        deleteConfigMetadata(configMetadata, userContext);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteConfigMetadata(ConfigMetadata configMetadata, UserContext userContext)
            throws DAODeleteException, SystemException {
        String configMetadataId = configMetadata.getConfigMetadataId();
        // Child configs are deleted one by one before the metadata row. A null config set throws
        // NullPointerException before anything is deleted.
        Set<Config> configs = configMetadata.getConfigs();

        for (Config config : configs) {
            // Each child config is deleted by its own id.
            this.getFactory().getConfigDAO().delete(config.getConfigId());
        }
        // The metadata row goes after its configs.
        this.getFactory().getConfigMetadataDAO().delete(configMetadataId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { Exception.class, ValidationException.class })
    public List<AttributeTypeAttribute> attributeTypeAttributeGetListByAttributeTypeId(String attributeTypeId) {
        return getAttributeTypeAttributeListByAttributeTypeId(attributeTypeId);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class, ValidationException.class })
    public List<AttributeTypeAttribute> getAttributeTypeAttributeListByAttributeTypeId(String attributeTypeId) {
        return this.getFactory().getAttributeTypeAttributeDAO()
                .getAttributeTypeAttributeListByAttributeTypeId(attributeTypeId);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Config> configGetOrphanList(ConfigMetadata configMetadata) {
        return getConfigOrphanList(configMetadata);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Config> getConfigOrphanList(ConfigMetadata configMetadata) {
        // Returns the configs the DAO reports as orphans with respect to the given metadata.
        return this.getFactory().getConfigDAO().getOrphanList(configMetadata);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public Config configGetSimple(String applicationName, String company, String codeConfigMetadata)
            throws DAOFinderException {
        return getSimpleConfig(applicationName, company, codeConfigMetadata);
    }

    @Override
    @Transactional(readOnly = true)
    public Config getSimpleConfig(String applicationName, String company, String codeConfigMetadata)
            throws DAOFinderException {
        // Selects a single config by application, company and metadata code.
        return this.getFactory().getConfigDAO().getSimpleConfig(applicationName, company, codeConfigMetadata);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void configUpdateSimple(String applicationName, String company, String codeConfigMetadata, String value)
            throws DAOStoreException {
        updateSimpleConfig(applicationName, company, codeConfigMetadata, value);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void updateSimpleConfig(String applicationName, String company, String codeConfigMetadata, String value)
            throws DAOStoreException {
        // Writes value through the same three-part key that getSimpleConfig reads.
        this.getFactory().getConfigDAO().updateSimpleConfig(applicationName, company, codeConfigMetadata, value);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Attribute> attributeGetLabelHelperByTypeAndCode(String type, String code) {
        return getLabelHelperAttributeByTypeAndCode(type, code);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Attribute> getLabelHelperAttributeByTypeAndCode(String type, String code) {
        return this.getFactory().getAttributeDAO().getLabelHelperAttributeByTypeAndCode(type, code);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public boolean attributeCheckIfAlreadyPresent(String type, String code) {
        return checkIfAttributeAlreadyPresent(type, code);
    }

    @Override
    @Transactional(readOnly = true)
    public boolean checkIfAttributeAlreadyPresent(String type, String code) {
        // Returns the DAO's boolean for the type and code pair.
        return this.getFactory().getAttributeDAO().checkIfAlreadyPresent(type, code);
    }

    /**
     * @return this node's name, read from the system property that sysConfigHandler names
     */
    private String nodeName() {
        // The handler bean is looked up on every call, and the property name it gives is then read
        // from the System properties. A null property name makes System.getProperty throw
        // NullPointerException.
        return System.getProperty(applicationContext.getBean("sysConfigHandler", SysConfigHandler.class).getNodeNameSystemProps());
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Spring calls this because the class is ApplicationContextAware. getFactory and nodeName
        // both rely on the stored reference.
        this.applicationContext = applicationContext;
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void attributeDeletePhysically(final String type, final String code) throws DAODeleteException {
        deleteAttributePhysically(type, code);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteAttributePhysically(final String type, final String code) throws DAODeleteException {
        // Physical delete by type and code, unlike the logical delete used by deleteAttribute.
        this.getFactory().getAttributeDAO().deleteAttributePhysically(type, code);
    }

    @Override
    @Deprecated
    @Transactional
    public void labelSave(Label label, UserContext uc) throws ValidationException, DAOCreateException {
        // This older name uses plain @Transactional, so when called through the proxy only
        // unchecked exceptions roll back. The rollbackFor Exception on saveLabel does not apply on
        // this path.
        saveLabel(label, uc);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class, DAOStoreException.class })
    public void saveLabel(Label label, UserContext uc) throws ValidationException, DAOCreateException {
        // Validates without group names. A ValidationException stops the save before either write.
        validateLabel(uc, label);
        // Update first, create when the update raises DAOStoreException. Validation runs before
        // either write.
        try {
            factory.getLabelDAO().update(label);
        } catch (DAOStoreException e) {
            factory.getLabelDAO().create(label);
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true, rollbackFor = { Exception.class, ValidationException.class })
    public List<Label> labelGetList(LabelSearch search) {
        return getListLabel(search);
    }

    @Override
    @Transactional(readOnly = true)
    public Map<String, String> getLabelListForAngular(String application, String organization, String language) {
        // Returns a key-to-text map for one application, organization and language, built by the
        // label DAO.
        return this.getFactory().getLabelDAO().getListForAngular(application, organization, language);

    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class, ValidationException.class })
    public List<Label> getListLabel(LabelSearch search) {
        return this.getFactory().getLabelDAO().getList(search);

    }

    @Override
    @Transactional(readOnly = true)
    public List<ApplicationLabelView> getApplicationList() {
        return this.getFactory().getLabelDAO().getApplicationList();
    }

    @Override
    @Transactional(readOnly = true)
    public List<OrganizationLabelView> getOrganizationList(String application) {
        // Organizations that have labels for the given application.
        return this.getFactory().getLabelDAO().getOrganizationList(application);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Attribute> attribyteGetExtraLabelsAndHelpersByTypeUsedAsCode(int count, String tipo)
            throws Exception {
        return getExtraAttLabelsAndHelpersByTypeUsedAsCode(count, tipo);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Attribute> getExtraAttLabelsAndHelpersByTypeUsedAsCode(int count, String tipo) throws Exception {
        return this.getFactory().getAttributeDAO().getExtraAttLabelsAndHelpersByTypeUsedAsCode(count, tipo);
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<Attribute> attributeGetCodeDescrLabelsAndHelpersByTypeUsedAsCode(String tipo)
            throws Exception {
        return getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode(tipo);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Attribute> getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode(String tipo) throws Exception {
        return this.getFactory().getAttributeDAO().getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode(tipo);
    }

    @Override
    @Transactional(readOnly = true)
    @Deprecated
    public List<Attribute> attibuteGetListByType(String tipo) throws Exception {
        return getAttibuteListByType(tipo);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Attribute> getAttibuteListByType(String tipo) throws Exception {
        return this.getFactory().getAttributeDAO().getAttibuteListByType(tipo);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int labelInsertOnly(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        return insertOnlyLabel(labelList);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int insertOnlyLabel(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        // Returns the int the DAO reports for the batch.
        return this.getFactory().getLabelDAO().labelInsertOnly(labelList);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int labelInsertUpdate(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        return insertUpdateLabel(labelList);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int insertUpdateLabel(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        // Returns the int the DAO reports for the batch.
        return this.getFactory().getLabelDAO().labelInsertUpdate(labelList);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int labelInsertUpdateDelete(List<Label> labelList)
            throws DAOStoreException, DAOCreateException, DAODeleteException {
        return insertUpdateDeleteLabel(labelList);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public int insertUpdateDeleteLabel(List<Label> labelList)
            throws DAOStoreException, DAOCreateException, DAODeleteException {
        // Returns the int the DAO reports for the batch.
        return this.getFactory().getLabelDAO().labelInsertUpdateDelete(labelList);
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void labelDelete(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {
        deleteLabel(labelList);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteLabel(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {
        // One delete per label, keyed by application, organization, language and label id. A
        // failure stops the loop, and rollbackFor covers the deletes already done.
        for (Label l : labelList) {
            // Deletes by a four-part key: application, organization, language and label id.
            this.getFactory().getLabelDAO().labelDelete(l.getApplication(), l.getOrganization(), l.getLanguage(),
                    l.getLabelId());
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteLabel(String application, String organization, String labelId)
            throws DAOStoreException, DAOCreateException, DAODeleteException {
        // Three-part delete without a language, through a separate DAO overload.
        this.getFactory().getLabelDAO().labelDelete(application, organization, labelId);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void updateActiveFlgWkField(boolean value, String applicationCode, String organizationCode)
            throws DAOStoreException {
        // Sets the working active flag to value for one application and organization.
        this.getFactory().getLabelDAO().updateActiveFlgWkField(value, applicationCode, organizationCode);

    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void deleteWithActiveFlgWkZero(String applicationCode, String organizationCode) throws DAODeleteException {
        // Deletes the labels of the application and organization whose working flag is zero.
        this.getFactory().getLabelDAO().deleteWithActiveFlgWkZero(applicationCode, organizationCode);

    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdateStateFromRunnableToAborted(JobRunning jobRunning) {
        // RUNNABLE to ABORTED is neither of the two stamping transitions, so the row keeps its
        // previous node name.
        jobRunningUpdateState(jobRunning, (JobRunningStateEnum.RUNNABLE).toString(),
                (JobRunningStateEnum.ABORTED).toString());
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningStateFromRunnableToAborted(JobRunning jobRunning) {
        // Same transition as the deprecated variant. The node name is not changed.
        jobRunningUpdateState(jobRunning, (JobRunningStateEnum.RUNNABLE).toString(),
                (JobRunningStateEnum.ABORTED).toString());
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<String> configGetDanglingSections() {
        return getConfigDanglingSections();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getConfigDanglingSections() {
        // Failures are logged at debug only and turned into an empty list, so errors are
        // indistinguishable from an empty result.
        try {
            return this.getFactory().getConfigMetadataDAO().getDanglingSections();
        } catch (Exception e) {
            log.debug("Error on getting configs sections not mappend on sysattributes", e);
            return new ArrayList<String>();
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> configGetDanglingApplications() {
        // Not marked deprecated, yet it only delegates to getConfigDanglingApplications.
        return getConfigDanglingApplications();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getConfigDanglingApplications() {
        // Failures are logged at debug only and turned into an empty list.
        try {
            return this.getFactory().getConfigMetadataDAO().getDanglingApplications();
        } catch (Exception e) {
            log.debug("Error on getting configs applications not mappend on sysattributes", e);
            return new ArrayList<String>();
        }
    }

    @Override
    @Deprecated
    @Transactional(readOnly = true)
    public List<String> configMetadataGetUsedSectionForApplication(String application) {
        return getConfigMetadataUsedSectionForApplication(application);
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getConfigMetadataUsedSectionForApplication(String application) {
        // Default result for when the lookup fails.
        List<String> usedSections = new ArrayList<String>();
        // The empty list above is returned unchanged when the lookup fails.
        try {
            usedSections = this.getFactory().getConfigMetadataDAO().getApplicationUsedSections(application);
        } catch (Exception e) {
            log.debug("Error on getting used sections for application " + application, e);
        }
        return usedSections;
    }

    @Override
    @Deprecated
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void jobRunningUpdate(JobRunning jobRunning) throws DAOStoreException {
        updateJobRunning(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunning(JobRunning jobRunning) throws DAOStoreException {
        // Full-object update. A DAOStoreException propagates.
        this.getFactory().getJobRunningDAO().update(jobRunning);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobRunningPercentage(String jobName, Long counter, BigDecimal percentage)
            throws DAOStoreException {
        // Updates only the progress percentage of the run keyed by name and counter.
        this.getFactory().getJobRunningDAO().update(jobName, counter, percentage);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void stopJob(String jobName, String context) throws DAOStoreException {
        // Stop request by job name and context. countJobRunningStopped counts the matching stopped
        // rows.
        this.getFactory().getJobRunningDAO().stopJob(jobName, context);
    }

    @Override
    @Transactional(readOnly = true)
    public long countJobRunningStopped(String jobName, String jobContext) {
        return this.getFactory().getJobRunningDAO().countJobRunningStopped(jobName, jobContext);

    }

    @Override
    @Transactional(readOnly = true)
    public Long countJobNotification(JobNotificationSearch search) {
        return this.getFactory().getJobNotificationDAO().count(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<JobNotification> getJobNotificationList(JobNotificationSearch search) {
        return this.getFactory().getJobNotificationDAO().getList(search);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, DAOStoreException.class })
    public void updateJobNotificationLastExecutionDate(String id) throws DAOStoreException {
        // Sets the last execution date for one notification id.
        this.getFactory().getJobNotificationDAO().updateLastExecutionDate(id);
    }

    @Override
    @Transactional(readOnly = true)
    public long countLabel(final LabelSearch search) {
        return this.getFactory().getLabelDAO().count(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Info> getFrameworkinfo(InfoSearch search) {
        return this.getFactory().getInfoDAO().getList(search);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void jobNotificationSave(UserContext userContext, JobNotification jobNotification)
            throws DAOCreateException, DAOStoreException {

        // StringUtils.isEmpty treats only null or "" as new. A whitespace-only id is sent to
        // update, unlike saveMail, which uses isNotBlank.
        if (StringUtils.isEmpty(jobNotification.getId())) {
            // No validation runs on either path, and the user context is not used.
            this.getFactory().getJobNotificationDAO().create(jobNotification);
        } else {
            this.getFactory().getJobNotificationDAO().update(jobNotification);
        }

    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public void jobNotificationDelete(UserContext userContext, String id) throws DAODeleteException {
        // Deletes by id. The user context is not used.
        this.getFactory().getJobNotificationDAO().delete(id);

    }

    @Override
    @Transactional(readOnly = true)
    public JobNotification jobNotificationGet(String id) throws DAOFinderException {

        return this.getFactory().getJobNotificationDAO().get(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Mail saveMail(Mail mail) throws Exception {
        // A blank id counts as new, which includes whitespace-only ids. The DAO's returned Mail is
        // handed back, not necessarily the argument.
        if (StringUtils.isNotBlank(mail.getMailId()))
            return this.getFactory().getMailDAO().update(mail);
        else
            return this.getFactory().getMailDAO().create(mail);
    }

    @Override
    @Transactional(readOnly = true)
    public Mail getMail(String mailId) throws DAOFinderException {
        return this.getFactory().getMailDAO().get(mailId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Notification> getNotificationList(final NotificationSearch notificationSearch) {
        return factory.getNotificationDAO().getList(notificationSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationRegistryNotification> getNotificationRegistryNotificationToBeSent() {
        // Registry and notification pairs still to be sent, as the DAO selects them.
        return factory.getNotificationDAO()
                .getNotificationRegistryNotificationToBeSent();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getUserIdListInNotificationRegistry() {
        return factory.getNotificationRegistryDAO().getUserIdListInNotificationRegistry();
    }

    @Override
    @Transactional(readOnly = true)
    public Long countNotification(final NotificationSearch notificationSearch) {
        return factory.getNotificationDAO().count(notificationSearch);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class })
    public Notification getNotification(final String id) throws DAOFinderException {
        Notification notification = null;
        // The null initializer is always overwritten. A DAOFinderException leaves the method
        // instead.
        notification = factory.getNotificationDAO().get(id);
        return notification;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification saveNotification(Notification notification)
            throws Exception, ValidationException {
        // This overload always validates.
        return saveNotification(notification, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification saveNotification(Notification notification, boolean validate)
            throws Exception, ValidationException {
        // Validation runs here and, with the same flag, again inside create/update. With validate
        // true the object is validated twice.
        if (validate) {
            this.validateNotification(notification);
        }
        // A null id creates and any other id updates. Both paths wrap DAO failures in a plain
        // Exception.
        if (notification.getId() == null) {
            this.createNotification(notification, validate);
        } else {
            this.updateNotification(notification, validate);
        }
        // Returns the argument after the write.
        return notification;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveEntity(SavedEntity entityToSave) throws DAOCreateException, DAOStoreException {

        // A null id creates and any other id updates. No validation runs.
        if (entityToSave.getId() == null) {
            factory.getSavedEntityDAO().create(entityToSave);
        } else {
            factory.getSavedEntityDAO().update(entityToSave);
        }

    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public SavedEntity getSavedEntityById(String id) throws DAOCreateException, DAOStoreException {

        // Default returned when the lookup throws DAOFinderException.
        SavedEntity savedEntity = new SavedEntity();
        try {
            // A missing entity yields a new empty SavedEntity instead of null or an exception.
            savedEntity = factory.getSavedEntityDAO().getSavedEntityById(id);
        } catch (DAOFinderException e) {
            // The stack trace goes to standard error, not to the class log.
            e.printStackTrace();
        }

        return savedEntity;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteEntity(String id) throws DAOCreateException, DAOStoreException {

        try {
            // Every failure is printed and rethrown as FrameworkRuntimeException.
            factory.getSavedEntityDAO().delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkRuntimeException("Error on delete SavedEntity", e);
        }

    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteEntitiesByUserId(String userId) throws DAOCreateException, DAOStoreException {
        try {
            // Every failure is printed and not rethrown, so a failed bulk delete looks like
            // success to the caller.
            factory.getSavedEntityDAO().deleteByUserId(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public List<SavedEntity> getSavedEntityListByUser(String userId) throws DAOCreateException, DAOStoreException {

        // Default returned when the lookup throws DAOFinderException.
        List<SavedEntity> savedEntityList = new ArrayList<SavedEntity>();
        try {
            savedEntityList = factory.getSavedEntityDAO().getSavedEntityListByUser(userId);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return savedEntityList;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public List<SavedEntity> getSavedEntityList() throws DAOCreateException, DAOStoreException {

        // Default returned when the lookup throws DAOFinderException.
        List<SavedEntity> savedEntityList = new ArrayList<SavedEntity>();
        try {
            savedEntityList = factory.getSavedEntityDAO().getSavedEntityList();
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return savedEntityList;

    }

    @Transactional(rollbackFor = { Exception.class })
    public void saveSearch(SavedSearch savedSearch) throws DAOCreateException, DAOStoreException {
        // A null id creates and any other id updates.
        if (savedSearch.getId() == null) {
            factory.getSavedSearchDAO().create(savedSearch);
        } else {
            factory.getSavedSearchDAO().update(savedSearch);
        }
    }

    @Transactional(rollbackFor = { Exception.class })
    public SavedSearch getSavedSearchById(String id) throws DAOCreateException, DAOStoreException {

        SavedSearch savedSearch = new SavedSearch();
        try {
            // A missing search yields a new empty SavedSearch instead of null or an exception.
            savedSearch = factory.getSavedSearchDAO().getSavedSearchById(id);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return savedSearch;

    }

    @Transactional(rollbackFor = { Exception.class })
    public void deleteSearch(String id) throws DAOCreateException, DAOStoreException {

        try {
            // Every failure is printed and rethrown as FrameworkRuntimeException.
            factory.getSavedSearchDAO().delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkRuntimeException("Error on delete SavedSearch", e);
        }
    }

    @Transactional(rollbackFor = { Exception.class })
    public List<SavedSearch> getSavedSearchList() throws DAOFinderException {

        // Default returned when the lookup throws DAOFinderException. The declared
        // DAOFinderException therefore never leaves this method.
        List<SavedSearch> savedSearchList = new ArrayList<SavedSearch>();
        try {
            savedSearchList = factory.getSavedSearchDAO().getSavedSearchList();
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return savedSearchList;

    }

    @Transactional(rollbackFor = { Exception.class })
    public void saveElasticPost(ElasticPost elasticPost) throws DAOCreateException, DAOStoreException {
        // A null id creates and any other id updates.
        if (elasticPost.getElasticPostId() == null) {
            factory.getElasticPostDAO().create(elasticPost);
        } else {
            factory.getElasticPostDAO().update(elasticPost);
        }
    }

    @Transactional(rollbackFor = { Exception.class })
    public ElasticPost getElasticPostById(Long id) throws DAOCreateException, DAOStoreException {
        ElasticPost elasticPost = new ElasticPost();
        try {
            // A missing post yields a new empty ElasticPost instead of null or an exception.
            elasticPost = factory.getElasticPostDAO().get(id);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return elasticPost;
    }

    @Transactional(rollbackFor = { Exception.class })
    public void deleteSearch(Long id) throws DAOCreateException, DAOStoreException {

        try {
            // This Long overload of deleteSearch is the one chosen when a Long is passed, and it
            // deletes an ElasticPost, not a SavedSearch.
            factory.getElasticPostDAO().delete(id);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkRuntimeException("Error on delete ElasticPost", e);
        }
    }

    @Transactional(rollbackFor = { Exception.class })
    public List<ElasticPost> getElasticPostList(ElasticPostSearch search) throws DAOFinderException {

        // Default returned when the lookup throws DAOFinderException.
        List<ElasticPost> elasticPostList = new ArrayList<ElasticPost>();
        try {
            elasticPostList = factory.getElasticPostDAO().getElasticPostList(search);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        }

        return elasticPostList;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public List<Mail> getMailList(MailSearch search) throws DAOCreateException, DAOStoreException {

        // Default returned when the lookup fails.
        List<Mail> mailList = new ArrayList<Mail>();

        try {
            // Any failure yields an empty list, so an error cannot be told apart from no matching
            // mail.
            mailList = factory.getMailDAO().getMailList(search);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mailList;

    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public Integer getMailCount(MailSearch search) throws DAOCreateException, DAOStoreException {

        // The boxed 0 stays in place when the count fails.
        Integer count = 0;

        try {
            // Any failure yields 0, so an error reads as no matching mail.
            count = factory.getMailDAO().getMailCount(search);
        } catch (DAOFinderException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification createNotification(Notification notification)
            throws Exception, ValidationException {
        // This overload always validates.
        return createNotification(notification, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification createNotification(Notification notification, boolean validate)
            throws Exception, ValidationException {
        // When called from saveNotification with validation on, this is the second validation of
        // the same object.
        if (validate) {
            this.validateNotification(notification);
        }
        try {
            // Plain insert. The DAO's DAOCreateException is wrapped below.
            factory.getNotificationDAO().create(notification);
            return notification;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification updateNotification(Notification notification)
            throws Exception, ValidationException {
        // This overload always validates.
        return updateNotification(notification, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Notification updateNotification(Notification notification, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotification(notification);
        }
        try {
            // Plain update. The DAO's DAOStoreException is wrapped below.
            factory.getNotificationDAO().update(notification);
            return notification;
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteNotification(String id) throws Exception {
        try {
            // Deletes by id. A DAODeleteException becomes a plain Exception with a message.
            factory.getNotificationDAO().delete(id);
        } catch (DAODeleteException e) {
            throw new Exception("Error on delete Notification", e);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteNotificationRegistry(String channelType, String channelId, String userId)
            throws DAODeleteException {
        try {
            // Deletes the registry entry keyed by channel type, channel id and user id.
            factory.getNotificationRegistryDAO().deleteByChannelTypeChannelIdUserId(channelType, channelId, userId);
        } catch (DAODeleteException e) {
            // The DAO failure is rethrown as a new DAODeleteException that keeps the original as
            // its cause.
            throw new DAODeleteException("Error on delete Notification", e);
        }
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotification(Notification notification, String... groups) throws ValidationException {
        // The user context comes from UserContextHolder, not from a parameter. Validation sees
        // whatever context the holder returns for the current call.
        UserContext userContext = UserContextHolder.getUserContext();
        // Runs the notification validator with that context and the given groups.
        validatorFactory.getNotificationValidator().validate(userContext, notification, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationSearch(NotificationSearch notificationSearch, String... groups)
            throws ValidationException {
        UserContext userContext = UserContextHolder.getUserContext();
        // The search validator takes its context from the same holder.
        validatorFactory.getNotificationSearchValidator().validate(userContext, notificationSearch, groups);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationAction> getNotificationActionList(final NotificationActionSearch notificationActionSearch) {
        return factory.getNotificationActionDAO().getList(notificationActionSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countNotificationAction(final NotificationActionSearch notificationActionSearch) {
        return factory.getNotificationActionDAO().count(notificationActionSearch);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class })
    public NotificationAction getNotificationAction(final String id) throws DAOFinderException {
        return factory.getNotificationActionDAO().get(id);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction saveNotificationAction(NotificationAction notificationAction)
            throws Exception, ValidationException {
        // This overload always validates.
        return saveNotificationAction(notificationAction, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction saveNotificationAction(NotificationAction notificationAction, boolean validate)
            throws Exception, ValidationException {
        // Validation runs here and, with the same flag, again inside create/update. With validate
        // true the object is validated twice.
        if (validate) {
            this.validateNotificationAction(notificationAction);
        }
        // A null id creates and any other id updates.
        if (notificationAction.getId() == null) {
            this.createNotificationAction(notificationAction, validate);
        } else {
            this.updateNotificationAction(notificationAction, validate);
        }
        return notificationAction;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction createNotificationAction(NotificationAction notificationAction)
            throws Exception, ValidationException {
        // This overload always validates.
        return createNotificationAction(notificationAction, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction createNotificationAction(NotificationAction notificationAction, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationAction(notificationAction);
        }
        try {
            // Plain insert. A DAOCreateException is wrapped in a plain Exception.
            factory.getNotificationActionDAO().create(notificationAction);
            return notificationAction;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction updateNotificationAction(NotificationAction notificationAction)
            throws Exception, ValidationException {
        // This overload always validates.
        return updateNotificationAction(notificationAction, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationAction updateNotificationAction(NotificationAction notificationAction, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationAction(notificationAction);
        }
        try {
            // Plain update. A DAOStoreException is wrapped in a plain Exception.
            factory.getNotificationActionDAO().update(notificationAction);
            return notificationAction;
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteNotificationAction(String id) throws Exception {
        try {
            // Deletes by id. A DAODeleteException becomes a plain Exception with a message.
            factory.getNotificationActionDAO().delete(id);
        } catch (DAODeleteException e) {
            throw new Exception("Error on delete NotificationAction", e);
        }
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationAction(NotificationAction notificationAction, String... groups)
            throws ValidationException {
        // The user context comes from UserContextHolder, as for notifications.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationActionValidator().validate(userContext, notificationAction, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationActionSearch(NotificationActionSearch notificationActionSearch, String... groups)
            throws ValidationException {
        // The action search validator takes its context from the same holder.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationActionSearchValidator().validate(userContext, notificationActionSearch,
                groups);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationHistory> getNotificationHistoryList(
            final NotificationHistorySearch notificationHistorySearch) {
        return factory.getNotificationHistoryDAO().getList(notificationHistorySearch);
    }

    @Override
    @Transactional(readOnly = true)
    public NotificationHistory getNotificationHistoryListByNotification(String notification_id) {
        // Returns a single NotificationHistory for the notification id, exactly as the DAO gives
        // it.
        return factory.getNotificationHistoryDAO()
                .getNotificationHistoryListByNotification(notification_id);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countNotificationHistory(final NotificationHistorySearch notificationHistorySearch) {
        return factory.getNotificationHistoryDAO().count(notificationHistorySearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countNotReadInLastVisibleNotificationHistory(final String userId,
                                                             final String channelType, final String channelId, int notificationMaxMessages) {
        // notificationMaxMessages is passed to the DAO unchanged, together with the user and
        // channel.
        return factory.getNotificationHistoryDAO().countNotReadInLastVisible(userId, channelType, channelId,
                notificationMaxMessages);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class })
    public NotificationHistory getNotificationHistory(final String id) throws DAOFinderException {
        NotificationHistory notificationHistory = null;
        // The null initializer is always overwritten. A DAOFinderException leaves the method
        // instead.
        notificationHistory = factory.getNotificationHistoryDAO().get(id);
        return notificationHistory;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory)
            throws Exception, ValidationException {
        // This overload always validates.
        return saveNotificationHistory(notificationHistory, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory, boolean validate)
            throws Exception, ValidationException {
        // Validation runs here and, with the same flag, again inside create/update. With validate
        // true the object is validated twice.
        if (validate) {
            this.validateNotificationHistory(notificationHistory);
        }
        // A null id creates and any other id updates.
        if (notificationHistory.getId() == null) {
            this.createNotificationHistory(notificationHistory, validate);
        } else {
            this.updateNotificationHistory(notificationHistory, validate);
        }
        return notificationHistory;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory)
            throws Exception, ValidationException {
        // This overload always validates.
        return createNotificationHistory(notificationHistory, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationHistory(notificationHistory);
        }
        try {
            // Plain insert. A DAOCreateException is wrapped in a plain Exception.
            factory.getNotificationHistoryDAO().create(notificationHistory);
            return notificationHistory;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory)
            throws Exception, ValidationException {
        // This overload always validates.
        return updateNotificationHistory(notificationHistory, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationHistory(notificationHistory);
        }
        try {
            // Plain update. A DAOStoreException is wrapped in a plain Exception.
            factory.getNotificationHistoryDAO().update(notificationHistory);
            return notificationHistory;
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteNotificationHistory(String id) throws Exception {
        try {
            // Deletes by id. A DAODeleteException becomes a plain Exception with a message.
            factory.getNotificationHistoryDAO().delete(id);
        } catch (DAODeleteException e) {
            throw new Exception("Error on delete NotificationHistory", e);
        }
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationHistory(NotificationHistory notificationHistory, String... groups)
            throws ValidationException {
        // The user context comes from UserContextHolder, as for notifications.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationHistoryValidator().validate(userContext, notificationHistory, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationHistorySearch(NotificationHistorySearch notificationHistorySearch,
            String... groups) throws ValidationException {
        // The history search validator takes its context from the same holder.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationHistorySearchValidator().validate(userContext, notificationHistorySearch,
                groups);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationRegistry> getNotificationRegistryList(
            final NotificationRegistrySearch notificationRegistrySearch) {
        return factory.getNotificationRegistryDAO().getList(notificationRegistrySearch);
    }

    @Override
    @Transactional(readOnly = true)
    public Long countNotificationRegistry(final NotificationRegistrySearch notificationRegistrySearch) {
        return factory.getNotificationRegistryDAO().count(notificationRegistrySearch);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { Exception.class })
    public NotificationRegistry getNotificationRegistry(final String id) throws DAOFinderException {
        NotificationRegistry notificationRegistry = null;
        // The null initializer is always overwritten. A DAOFinderException leaves the method
        // instead.
        notificationRegistry = factory.getNotificationRegistryDAO().get(id);
        return notificationRegistry;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry)
            throws Exception, ValidationException {
        // This overload always validates.
        return saveNotificationRegistry(notificationRegistry, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
            throws Exception, ValidationException {
        // Validation runs here and, with the same flag, again inside create/update. With validate
        // true the object is validated twice.
        if (validate) {
            this.validateNotificationRegistry(notificationRegistry);
        }
        // A null id creates and any other id updates.
        if (notificationRegistry.getId() == null) {
            this.createNotificationRegistry(notificationRegistry, validate);
        } else {
            this.updateNotificationRegistry(notificationRegistry, validate);
        }
        return notificationRegistry;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry)
            throws Exception, ValidationException {
        // This overload always validates.
        return createNotificationRegistry(notificationRegistry, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationRegistry(notificationRegistry);
        }
        try {
            // Plain insert. A DAOCreateException is wrapped in a plain Exception.
            factory.getNotificationRegistryDAO().create(notificationRegistry);
            return notificationRegistry;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry)
            throws Exception, ValidationException {
        // This overload always validates.
        return updateNotificationRegistry(notificationRegistry, true);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
            throws Exception, ValidationException {
        if (validate) {
            this.validateNotificationRegistry(notificationRegistry);
        }
        try {
            // Plain update. A DAOStoreException is wrapped in a plain Exception.
            factory.getNotificationRegistryDAO().update(notificationRegistry);
            return notificationRegistry;
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { DAODeleteException.class })
    public void deleteNotificationRegistry(String id) throws DAODeleteException {
        // Unlike the three-key overload, the DAODeleteException passes through unwrapped, and
        // rollbackFor names only that type.
        factory.getNotificationRegistryDAO().delete(id);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationRegistry(NotificationRegistry notificationRegistry, String... groups)
            throws ValidationException {
        // The user context comes from UserContextHolder.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationRegistryValidator().validate(userContext, notificationRegistry, groups);
    }

    @Override
    @Transactional(readOnly = true, rollbackFor = { ValidationException.class })
    public void validateNotificationRegistrySearch(NotificationRegistrySearch notificationRegistrySearch,
            String... groups) throws ValidationException {
        // The registry search validator takes its context from the same holder.
        UserContext userContext = UserContextHolder.getUserContext();
        validatorFactory.getNotificationRegistrySearchValidator().validate(userContext, notificationRegistrySearch,
                groups);
    }

    @Override
    @Transactional(readOnly = true)
    public NotificationRegistry getNotificationRegistryByChannelTypeChannelIdAndUserId(final String channelType,
            final String channelId, final String userId) throws DAOFinderException {
        // Lookup by channel type, channel id and user id.
        return factory.getNotificationRegistryDAO().getByChannelTypeChannelIdAndUserId(channelType, channelId, userId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void eventDispatcherRegister(final EventDispatcherRegister eventDispatcherRegister) throws Exception {
        try {
            // Reverse upsert: create first, and update only when the create raises
            // DAOCreateException. A registration that already exists is refreshed instead of
            // failing.
            this.getFactory().getEventDispatcherRegisterDAO().create(eventDispatcherRegister);
        } catch (DAOCreateException e) {
            // A failure of this update propagates and, with rollbackFor Exception, rolls the
            // transaction back.
            this.getFactory().getEventDispatcherRegisterDAO().update(eventDispatcherRegister);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void eventDispatcherHistory(final EventDispatcherHistory eventDispatcherHistory) throws Exception {
        // The history row is written before the event row is deleted. If the insert fails, the
        // event stays in place.
        this.getFactory().getEventDispatcherHistoryDAO().create(eventDispatcherHistory);
        // The event row is found by the component, context, node and progressive number copied
        // onto the history row.
        this.getFactory().getEventDispatcherEventDAO().delete(eventDispatcherHistory.getComponent(),
                eventDispatcherHistory.getContext(), eventDispatcherHistory.getNode(),
                eventDispatcherHistory.getProgressiveNumber());
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void notPersistenceEventDispatcherDelete(final String context, final String node) throws Exception {
        // Loaded once. The qualifying events are then moved to history one by one in the loop
        // below.
        final List<EventDispatcherEvent> eventDispatcherEventList = this.getEventDispatcherEventListByContextAndNode(context, node);
        for (EventDispatcherEvent event : eventDispatcherEventList) {
            // Only non-persistent events (flag equal to 0) are moved to history, stamped with the
            // current time and marked "ABORTED". Persistent events stay queued. A null flag throws
            // NullPointerException.
            if (event.getPersistenceYN().compareTo(Integer.valueOf(0)) == 0) {
                // Built from the event, so its key fields match the event row that
                // eventDispatcherHistory deletes.
                final EventDispatcherHistory eventDispatcherHistory = new EventDispatcherHistory(event);
                eventDispatcherHistory.setExecuteDate(Calendar.getInstance().getTime());
                eventDispatcherHistory.setSuccessYN("ABORTED");
                // Internal call inside this transaction. A failure on any event rolls back every
                // event already moved in this call.
                this.eventDispatcherHistory(eventDispatcherHistory);
            }
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteEventDispatcherRegister(final String context, final String node) throws DAODeleteException {
        // Removes the registrations of the context and node.
        this.getFactory().getEventDispatcherRegisterDAO().deleteByContextAndNode(context, node);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateEventDispatcherEventRetryNr(final EventDispatcherEvent eventDispatcherEvent) throws Exception {
        // Writes the event's retry number.
        this.getFactory().getEventDispatcherEventDAO().updateRetryNr(eventDispatcherEvent);
    }

    @Override
    @Transactional(readOnly = true)
    public List<EventDispatcherEvent> getEventDispatcherEventListByContextAndNode(final String context,
            final String node) {
        return this.getFactory().getEventDispatcherEventDAO()
                .getList(context, node);
    }

    @Override
    @Transactional(readOnly = true)
    public String getBeanIdByComponentContextAndNode(final String component, final String context, final String node)
            throws DAOFinderException {
        return this.getFactory().getEventDispatcherRegisterDAO().getBeanId(component, context, node);
    }

    @Override
    @Transactional(readOnly = true)
    public EventDispatcherEvent getEventDispatcherEvent(final String component, final String context,
            final String node, final Integer progressiveNumber) throws DAOFinderException {
        // Event lookup by its four-part key.
        return this.getFactory().getEventDispatcherEventDAO().get(component,
                context, node, progressiveNumber);
    }

    @Override
    @Transactional(readOnly = true)
    public EventDispatcherHistory getEventDispatcherHistory(final String component, final String context,
            final String node, final Integer progressiveNumber) throws DAOFinderException {
        // History lookup by the same four-part key the event uses.
        return this.getFactory().getEventDispatcherHistoryDAO()
                .get(component, context, node, progressiveNumber);
    }

    @Override
    @Transactional(rollbackFor = DAOStoreException.class)
    public void updateNotificationHistoryReadYNValue(final String notificationHistoryId, boolean readYN)
            throws DAOStoreException {
        // Sets the read flag of one history row.
        this.getFactory().getNotificationHistoryDAO().updateReadYNValue(notificationHistoryId, readYN);
    }

    @Override
    @Transactional(rollbackFor = DAOStoreException.class)
    public void updateNotificationHistoryReadYNValueByExternalStaticId(final String externalStaticId, boolean readYN)
            throws DAOStoreException {
        // Sets the read flag of the rows with the given external static id.
        this.getFactory().getNotificationHistoryDAO().updateReadYNValueByExternalStaticId(externalStaticId, readYN);
    }

    @Override
    @Transactional(rollbackFor = DAOStoreException.class)
    public void updateNotificationHistoryReadYNValueByExternalStaticIdChannelTypeChannelId(
            final String externalStaticId, final String channelType,
            final String channelId, boolean readYN) throws DAOStoreException {
        // Same update, narrowed to one channel type and channel id.
        this.getFactory().getNotificationHistoryDAO().updateReadYNValueByExternalStaticIdChannelTypeChannelId(
                externalStaticId, channelType, channelId, readYN);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public void deleteNotificationHistoryListByUserIdChannelTypeAndChannelId(final String userId,
            final String channelType, final String channelId) throws DAODeleteException {
        // Deletes the history of one user on one channel.
        this.getFactory().getNotificationHistoryDAO().deleteByUserIdChannelTypeAndChannelId(userId, channelType,
                channelId);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public void deleteNotificationHistoryByExternalStaticId(final String externalStaticId) throws DAODeleteException {
        // Deletes the history rows with the given external static id.
        this.getFactory().getNotificationHistoryDAO().deleteByExternalStaticId(externalStaticId);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Mail> getMailListToResend() throws Exception {
        return this.getFactory().getMailDAO().getMailListToResend();
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public int deleteSuccessMailBeforeDate(final Date deleteDate) {
        // Returns the int the mail DAO reports for the purge.
        return this.getFactory().getMailDAO().deleteSuccessMailBeforeDate(deleteDate);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public int deleteExceptionLogBeforeDate(final Date deleteDate) {
        // Returns the int the exception-log DAO reports for the purge.
        return this.getFactory().getExceptionLogDAO().deleteExceptionLogBeforeDate(deleteDate);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public int deleteNotificationLogBeforeDate(final Date deleteDate) {
        // Returns the int the notification DAO reports for the purge.
        return this.getFactory().getNotificationDAO().deleteBeforeDate(deleteDate);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public int deleteNotificationHistoryLogBeforeDate(final Date deleteDate) {
        // Returns the int the history DAO reports for the purge.
        return this.getFactory().getNotificationHistoryDAO().deleteBeforeDate(deleteDate);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationKey> getNotificationHistoryKeyToCheckForDelete(int maxNotifications) {
        // maxNotifications goes to the DAO unchanged.
        return this.getFactory().getNotificationHistoryDAO()
                .getNotificationHistoryKeyToCheckForDelete(maxNotifications);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public long deleteNotificationHistoryByUserIdChannelTypeChannelIdAndMaxNotifications(final String userId,
            final String channelType, final String channelId, final int maxNotifications) throws DAODeleteException {
        // maxNotifications goes to the DAO unchanged, and the DAO's long is returned.
        return this.getFactory().getNotificationHistoryDAO().deleteByUserIdChannelTypeChannelIdAndMaxNotifications(
                userId, channelType, channelId, maxNotifications);
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public long deleteNotificationNotLinkedToNotificationRegistry() throws DAODeleteException {
        return this.getFactory().getNotificationDAO().deleteNotificationNotLinkedToNotificationRegistry();
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public long deleteNotificationHistoryNotLinkedToNotificationRegistry() throws DAODeleteException {
        return this.getFactory().getNotificationHistoryDAO()
                .deleteNotificationHistoryNotLinkedToNotificationRegistry();
    }

    @Override
    @Transactional(rollbackFor = DAOCreateException.class)
    public void saveUrlToken(UrlToken urlToken) throws DAOCreateException {
        // Insert only. A DAOCreateException reaches the caller and rolls the transaction back.
        this.getFactory().getUrlTokenDAO().create(urlToken);
    }

    @Override
    @Transactional(rollbackFor = DAOCreateException.class)
    public void deleteUrlToken(String urlToken) throws DAODeleteException {
        this.getFactory().getUrlTokenDAO().delete(urlToken);
    }

    @Override
    @Transactional(rollbackFor = DAOCreateException.class)
    public void deleteUrlTokenByKeyValue(String keyValue) {
        // Deletes the tokens with the given key value.
        this.getFactory().getUrlTokenDAO().deleteByKeyValue(keyValue);
    }

    @Override
    @Transactional(readOnly = true)
    public UrlToken getUrlToken(String urlToken) throws DAOFinderException {
        return this.getFactory().getUrlTokenDAO().get(urlToken);
    }

    @Override
    @Transactional(readOnly = true)
    public List<UrlToken> getUrlTokenListByKeyValue(String keyValue) {
        return this.getFactory().getUrlTokenDAO().getUrlTokenListByKeyValue(keyValue);
    }

    @Override
    @Transactional(readOnly = true)
    public List<NotificationToSend> getNotificationToSendList() {
        return this.getFactory().getNotificationToSendDAO().getList();
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public void deleteNotificationToSend(String id) throws DAODeleteException {
        this.getFactory().getNotificationToSendDAO().delete(id);

    }

    @Override
    @Transactional(readOnly = true)
    public UserPreference getNotificationUserPreferenceByAK(final String userId, final String notificationType,
            final String channel, final String channelId) throws DAOFinderException {
        // Lookup by a four-part key: user id, notification type, channel and channel id.
        return this.getFactory().getUserPreferenceDAO().getByAK(userId, notificationType, channel, channelId);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public UserPreference saveNotificationUserPreference(UserPreference userPreference)
            throws Exception, ValidationException {
        // A null id creates and any other id updates. No validation runs on this path.
        if (userPreference.getId() == null) {
            // Internal call, so the create runs in this transaction.
            this.createNotificationUserPreference(userPreference);
        } else {
            this.updateNotificationUserPreference(userPreference);
        }
        return userPreference;
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public UserPreference createNotificationUserPreference(UserPreference userPreference)
            throws Exception, ValidationException {
        try {
            // Plain insert. A DAOCreateException is wrapped in a plain Exception.
            factory.getUserPreferenceDAO().create(userPreference);
            return userPreference;
        } catch (DAOCreateException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public UserPreference updateNotificationUserPreference(UserPreference userPreference)
            throws Exception, ValidationException {
        try {
            // Plain update. A DAOStoreException is wrapped in a plain Exception.
            factory.getUserPreferenceDAO().update(userPreference);
            return userPreference;
        } catch (DAOStoreException ex) {
            throw new Exception(ex);
        }
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public long deleteOlderJobHistory(Date dateToDeleteBefore) {
        // Returns the DAO's long for the purge.
        return this.getFactory().getJobHistoryDAO().deleteOlderJobHistory(dateToDeleteBefore);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void brokenRunningJobCleanup(final JobRunning brokenJob) {

        // Enum.valueOf throws IllegalArgumentException for a state outside JobRunningStateEnum and
        // NullPointerException for a null state. Either escapes before the try below, so nothing
        // is written or deleted.
        final JobRunningStateEnum jobState = JobRunningStateEnum.valueOf(brokenJob.getState());
        // Logged at info before the history row is built.
        log.info("Processing: " + brokenJob.getName());
        JobHistory history = null;
        switch (jobState) {
        case FINISHED:
            // jobHistoryState and jobHistoryResult are declared in this first case. The whole
            // switch body is one block, so the later cases reuse them after assigning them.
            String jobHistoryState = JobRunningStateEnum.FINISHED.toString();
            String jobHistoryResult;
            // Only a result equal to "true", ignoring case, counts as success. A null or any other
            // result string records FAILURE.
            if ("true".equalsIgnoreCase(brokenJob.getResult())) {
                jobHistoryResult = JobResultEnum.SUCCESS.toString();
            } else {
                jobHistoryResult = JobResultEnum.FAILURE.toString();
            }
            // The history row copies the running row's data and adds the chosen state and result.
            history = new JobHistory(brokenJob, jobHistoryState, jobHistoryResult);
            break;
        // Aborted runs are always recorded as FAILURE.
        case ABORTED:
            jobHistoryState = JobRunningStateEnum.ABORTED.toString();
            jobHistoryResult = JobResultEnum.FAILURE.toString();
            history = new JobHistory(brokenJob, jobHistoryState, jobHistoryResult);
            break;
        // A job that never started gets no history row. history stays null, so the call below only
        // deletes the running row.
        case RUNNABLE:
            break;
        // Any other state gets an INTERRUPTED / FAILURE history row, which includes RUNNING and
        // STARTING.
        default:
            jobHistoryState = JobRunningStateEnum.INTERRUPTED.toString();
            jobHistoryResult = JobResultEnum.FAILURE.toString();
            history = new JobHistory(brokenJob, jobHistoryState, jobHistoryResult);
            break;
        }

        // Failures while writing history or deleting the row are logged at warn and not rethrown.
        // The cleanup of one job cannot break a caller looping over many.
        try {
            this.saveJobHistoryAndDeleteJobRunning(history, brokenJob);
        } catch (Exception e) {
            // Logged at warn, after which the method returns normally.
            log.warn("Error on creating job history", e);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public Authcode getAuthcodeByToken(String token) throws DAOFinderException {
        return this.getFactory().getAuthcodeDAO().get(token);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class, ValidationException.class })
    public Authcode createAuthcode(Authcode authcode) throws DAOCreateException {
        // Insert only. The argument is returned.
        this.getFactory().getAuthcodeDAO().create(authcode);
        return authcode;
    }

    @Override
    @Transactional(rollbackFor = DAODeleteException.class)
    public void deleteAuthcodeById(String id) throws DAODeleteException {
        this.getFactory().getAuthcodeDAO().delete(id);
    }

    @Override
    @Transactional(readOnly = true)
    public List<UserProfile> getUserProfileList(UserProfileSearch userProfileSearch) {
        return this.getFactory().getUserProfileDAO().getList(userProfileSearch);
    }

    @Override
    @Transactional(readOnly = true)
    public UserProfile getUserProfileByIdAttributeOrder(String userId, String attribute, Integer order)
            throws DAOFinderException {
        // Lookup by a three-part key: user id, attribute name and order number.
        return this.getFactory().getUserProfileDAO().getUserProfileByUserIdAttributeAndOrdernr(userId, attribute, order);

    }

    @Override
    @Transactional(rollbackFor = { DAOCreateException.class, DAOStoreException.class })
    public UserProfile saveUserProfile(UserProfile userProfile) throws DAOCreateException, DAOStoreException {
        // Update when an id is present, create otherwise. Both DAO exceptions are listed for
        // rollback.
        if (userProfile.getUserProfileId() != null) {
            this.getFactory().getUserProfileDAO().update(userProfile);
        } else {
            this.getFactory().getUserProfileDAO().create(userProfile);
        }

        // Returns the argument after the write.
        return userProfile;
    }

    @Override
    @Transactional(readOnly = true)
    public Long countTemplate(TemplateSearch search) {
        return this.getFactory().getTemplateDAO().count(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Template> getTemplateList(TemplateSearch search) {
        return this.getFactory().getTemplateDAO().getList(search);
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getApplicationTemplateList() {
        return this.getFactory().getTemplateDAO().getApplicationList();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getOrganizationTemplateList(String application) {
        return this.getFactory().getTemplateDAO().getOrganizationList(application);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void deleteTemplate(String templateId) throws DAODeleteException {

        // Deletes by id. rollbackFor Exception covers a failure.
        this.getFactory().getTemplateDAO().delete(templateId);

    }

    @Override
    @Transactional(readOnly = true)
    public Template getTemplate(String templateId) {

        return this.getFactory().getTemplateDAO().get(templateId);

    }

    @Override
    @Transactional(readOnly = true)
    public Template getTemplate(String application, String organization, String language, String name) {
        // Lookup by a four-part key: application, organization, language and template name.
        return this.getFactory().getTemplateDAO().get(application, organization, language, name);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveTemplate(Template template, UserContext userContext) throws ValidationException, DAOCreateException {
        validatorFactory.getTemplateValidator().validate(userContext, template);
        // Validates against the given user context before the update-or-create save.
        saveTemplate(template);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveTemplate(Template template) throws DAOCreateException {
        // Update first, create when the update raises DAOStoreException. A create failure
        // propagates.
        try {
            this.getFactory().getTemplateDAO().update(template);
        } catch (DAOStoreException e) {
            this.getFactory().getTemplateDAO().create(template);
        }
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getChannelTypeNotificationRegistryList() {
        return this.getFactory().getNotificationRegistryDAO().getChannelTypeList();
    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getLanguageTemplateList() {
        return this.getFactory().getTemplateDAO().getLanguageList();
    }

    @Override
    public List<String> getUserIdListByAttribute(final String attributeName, final String attributeValue) {
        // No @Transactional here, so the call runs in the caller's transaction if one is active,
        // or without one.
        return this.getFactory().getPumaDAO().getUserIdListByAttribute(attributeName, attributeValue);
    }

    @Override
    public UserAgent getUserAgent(String userAgent) throws DAOFinderException {
        // No @Transactional here either. The lookup uses the user agent string as key.
        return this.getFactory().getUserAgentDAO().get(userAgent);
    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveUserAgent(UserAgent userAgent, UserContext userContext)
            throws ValidationException, DAOCreateException {
        validatorFactory.getUserAgentValidator().validate(userContext, userAgent);
        // Validates against the given user context before the update-or-create save.
        saveUserAgent(userAgent);

    }

    @Override
    @Transactional(rollbackFor = { Exception.class })
    public void saveUserAgent(UserAgent userAgent) throws DAOCreateException {
        // Update first, create when the update raises DAOStoreException. A create failure
        // propagates.
        try {
            this.getFactory().getUserAgentDAO().update(userAgent);
        } catch (DAOStoreException e) {
            this.getFactory().getUserAgentDAO().create(userAgent);
        }

    }

    @Override
    @Transactional(readOnly = true)
    public List<String> getActiveUserIdByChannelAndChannelIdInNotificationUserPreference(final String category)
            throws DAOFinderException {
        // The category is the only argument passed to the DAO.
        return this.getFactory().getUserPreferenceDAO().getActiveUserIdByChannelAndChannelId(category);
    }

}
