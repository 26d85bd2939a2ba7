/*
 * Declares one service contract for the framework core's stored records: exception logs, counters,
 * jobs and their contexts, running records and history, list preferences, attributes, messages,
 * locks, configuration, labels, saved entities, mail, notifications, event-dispatcher records, URL
 * tokens, auth codes, user profiles, templates and user agents. Each is reached through get, list,
 * count, save, delete or validate methods. Many older entity-first names such as jobGet or
 * configSave remain, marked @Deprecated, beside verb-first replacements. A DAOFactory and a
 * FrameworkValidatorFactory are exposed as properties with setters. Every validate method declares
 * ValidationException.
 */
package it.norvitra.framework.core.manager;

import it.norvitra.framework.core.dao.jdbc.DAOFactory;
import it.norvitra.framework.core.exception.ApplicationException;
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
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.model.UrlToken;
import it.norvitra.framework.core.model.UserAgent;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.UserPreference;
import it.norvitra.framework.core.model.UserProfile;
import it.norvitra.framework.core.notification.NotificationKey;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.search.ConfigMetadataSearch;
import it.norvitra.framework.core.search.ConfigSearch;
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

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * No method here has a default body, so a class that implements this interface must supply every
 * method, the deprecated aliases as well as their replacements. Adding a method here breaks each
 * implementing class until that class supplies it too.
 */
public interface FrameworkCoreManager {
	
	/**
	 * The return type is a primitive boolean, so an implementation cannot answer null for an
	 * unknown job. The Date argument is a mutable java.util.Date reference, and no checked
	 * exception is declared for a failed lookup.
	 */
	public boolean isJobRunFromThisDatetime(String jobName, Date datetime);
	
	/**
	 * Returns every preference for one user id as a List and declares no checked exception.
	 * getNotificationUserPreferenceByAK, further down, instead narrows to a single UserPreference
	 * by four fields and declares DAOFinderException.
	 */
	public List<UserPreference>getUserPreferenceByUserId(String userId);
		
	/**
	 * Default preferences are selected by group id alone. No checked exception is declared, so a
	 * failing lookup can only reach the caller as an unchecked exception.
	 */
	public List<DefaultPreference> getDefaultPreferenceListByGroupId(String groupId);
	
    /**
     * Deprecated alias with the same parameter and the same declared ApplicationException as
     * getCounter(String) just below.
     */
    @Deprecated
    public Counter counterGet(String counterName) throws ApplicationException;

    /**
     * This form takes no step. getCounter(String, long) further down takes the step explicitly,
     * and the manager also carries a separate counterStep value through getCounterStep and
     * setCounterStep.
     */
    public Counter getCounter(String counterName) throws ApplicationException;

    @Deprecated
    public void exceptionLogValidateSearch(UserContext context, ExceptionLogSearch search, String... contexts) throws ApplicationException, ValidationException;

    /**
     * Declares ApplicationException beside ValidationException, while validateExceptionLog below
     * declares only ValidationException. When a caller passes no context names, the contexts
     * varargs array is empty rather than null.
     */
    public void validateExceptionLogSearch(UserContext context, ExceptionLogSearch search, String... contexts) throws ApplicationException, ValidationException;
   
    @Deprecated
	public void exceptionLogCreate(ExceptionLog exceptionLog) throws ApplicationException;

    /**
     * Unlike saveExceptionLog, this method takes no UserContext and returns void, so the caller is
     * left holding only the instance it passed in.
     */
    public void createExceptionLog(ExceptionLog exceptionLog) throws ApplicationException;
    @Deprecated
	public ExceptionLog exceptionLogSave(UserContext context, ExceptionLog exceptionLog) throws Exception, ValidationException;

    /**
     * Declares the general Exception as well as ValidationException, so callers must catch or
     * propagate Exception itself. The signature returns an ExceptionLog and does not promise that
     * it is the same instance as the argument.
     */
    public ExceptionLog saveExceptionLog(UserContext context, ExceptionLog exceptionLog) throws Exception, ValidationException;

    @Deprecated
	public ExceptionLog exceptionLogSave(UserContext context, ExceptionLog exceptionLog, boolean validate) throws Exception, ValidationException;

    /**
     * Takes a validate flag that the two-argument overload does not.
     */
    public ExceptionLog saveExceptionLog(UserContext context, ExceptionLog exceptionLog, boolean validate) throws Exception, ValidationException;

    @Deprecated
	public void exceptionLogValidate(UserContext userContext, ExceptionLog obj, String... context) throws ValidationException;

    /**
     * The first parameter is the UserContext. The trailing parameter, although named context, is
     * the varargs array of context names, so calling with only two arguments yields an empty
     * array.
     */
    public void validateExceptionLog(UserContext userContext, ExceptionLog obj, String... context) throws ValidationException;

    @Deprecated
	public Long exceptionLogCount(UserContext context, ExceptionLogSearch search);

    /**
     * Has exactly the same parameters and boxed Long result as countExceptionLogSearch below. The
     * signatures alone do not tell the two apart, and a null Long would throw NullPointerException
     * if unboxed.
     */
    public Long countExceptionLog(UserContext context, ExceptionLogSearch search);

    @Deprecated
	public void exceptionLogDelete(UserContext userContext, ExceptionLog exceptionLog) throws ApplicationException;

    /**
     * Deletes by passing the ExceptionLog object, not an id. ApplicationException is the only
     * checked failure declared.
     */
    public void deleteExceptionLog(UserContext userContext, ExceptionLog exceptionLog) throws ApplicationException;

    @Deprecated
	public Long exceptionLogCountSearch(UserContext context, ExceptionLogSearch search);

    /**
     * The second of two identical count signatures for exception logs. An implementation has to
     * provide both, and its deprecated alias exceptionLogCountSearch, with the same inputs.
     */
    public Long countExceptionLogSearch(UserContext context, ExceptionLogSearch search);

    @Deprecated
	public List<ExceptionLog> exceptionLogGetList(UserContext context,ExceptionLogSearch search);

    /**
     * No checked exception is declared, so an empty List and a failed query are not distinguished
     * through checked exceptions.
     */
    public List<ExceptionLog> getExceptionLogList(UserContext context,ExceptionLogSearch search);

    @Deprecated
	public List<Job> jobGetList(JobSearch search);
	
	/**
	 * Job listing, counting and history queries take only a search object with no UserContext,
	 * unlike the exception-log methods above, which take one.
	 */
	public List<Job> getJobList(JobSearch search);
	
    @Deprecated
	public long jobCount(JobSearch search);
	
	/**
	 * Returns a primitive long, so unlike the Long-returning counts elsewhere in this interface
	 * the result can never be null.
	 */
	public long countJobList(JobSearch search);
	
    @Deprecated
	public long jobContextCount(JobContextSearch search);
	
	public long countJobContextList(JobContextSearch search);
	
	
	public long jobHistoryCount(JobHistorySearch search);
	
	public long countJobHistoryList(JobHistorySearch search);
	
	/**
	 * Looks up by context and job name. No execution id is passed.
	 */
	public JobHistory getLastJobExecution(String context, String name);
	
	
    @Deprecated
	public void jobHistorySave(JobHistory jobHistory) throws DAOCreateException;
	
	/**
	 * Declares only DAOCreateException, so a failed history save surfaces as a creation failure.
	 * The method returns nothing.
	 */
	public void saveJobHistory(JobHistory jobHistory) throws DAOCreateException;
	
	
	/**
	 * Handles a JobHistory and a JobRunning in a single call. It declares plain Exception rather
	 * than the narrower DAOCreateException and DAODeleteException of saveJobHistory and
	 * deleteJobRunning, so callers must handle Exception.
	 */
	public void saveJobHistoryAndDeleteJobRunning(JobHistory jobHistory, JobRunning jobRunning) throws Exception;
	
    @Deprecated
	public void jobSave(Job job, UserContext userContext) throws Exception;
	
	/**
	 * Both saveJob overloads declare plain Exception.
	 */
	public void saveJob(Job job, UserContext userContext) throws Exception;
	
	
	/**
	 * The extra List<String> holds node names, the same element type that getJobNodeList(jobId)
	 * returns further down. Passing a null List still compiles.
	 */
	public void saveJob(Job job, List<String> additionalNodeNames, UserContext userContext) throws Exception;
	
    @Deprecated
	public void jobContextSave(JobContext jobContext,  UserContext userContext)  throws ValidationException;
	
	/**
	 * ValidationException is the only checked exception declared, so any storage failure can only
	 * surface as an unchecked exception.
	 */
	public void saveJobContext(JobContext jobContext,  UserContext userContext)  throws ValidationException;
	
    @Deprecated
	public void jobDelete(String jobId) throws DAODeleteException;
	
	/**
	 * Deletes by a job id String and reports failure as DAODeleteException. deleteJobContext below
	 * has the same shape for context ids.
	 */
	public void deleteJob(String jobId) throws DAODeleteException;
	
	
    @Deprecated
	public void jobContextDelete(String jobContextId) throws DAODeleteException;
	
	public void deleteJobContext(String jobContextId) throws DAODeleteException;
	
    /**
     * DAOFinderException is imported from it.norvitra.lib.exception, a different package from the
     * DAOCreateException, DAOStoreException and DAODeleteException used throughout this interface.
     */
    @Deprecated
	public JobRunning jobRunningGet(String jobName, long counter) throws DAOFinderException;
	
	/**
	 * The running record is keyed by a job name plus a primitive long counter, so a
	 * null counter cannot be passed.
	 */
	public JobRunning getJobRunning(String jobName, long counter) throws DAOFinderException;
	
	
    /**
     * Deprecated alias of saveJobRunning, with the same four parameters and the same
     * DAOCreateException.
     */
    @Deprecated
    public void jobRunningSave(String jobName, String jobContext, long counter, String nodeName) throws DAOCreateException;
    
    /**
     * Only one node name is taken.
     */
    public void saveJobRunning(String jobName, String jobContext, long counter, String nodeName) throws DAOCreateException;
    
    /**
     * Takes a List of node names, returns a List<Long> and declares no checked exception, whereas
     * saveJobRunning declares DAOCreateException. A failure for any node can therefore reach the
     * caller only as an unchecked exception.
     */
    public List<Long> saveJobRunningForAllNodes(String jobName, String jobContext, List<String> jobNodeList);
	
	
	
    @Deprecated
	public List<JobHistory> jobHistoryList(JobHistorySearch search);
	
	/**
	 * Returns JobHistory rows matching a JobHistorySearch. The same search type drives
	 * jobHistoryCount and countJobHistoryList above.
	 */
	public List<JobHistory> getJobHistoryList(JobHistorySearch search);
	
    @Deprecated
	public List<JobRunning> jobRunningList(JobRunningSearch jobRunningSearch);
	
	/**
	 * Lists running records by JobRunningSearch. countJobRunning, further down, takes the same
	 * search type.
	 */
	public List<JobRunning> getJobRunningList(JobRunningSearch jobRunningSearch);
	
	
	/**
	 * Filters by the same pair of context id and node name that getJobRunningGetFirstElementToWork
	 * takes, but returns every match as a List instead of one record.
	 */
	public List<JobRunning> getJobRunningListByContextAndNode(String jobContextId, String nodeName);
	
	
    /**
     * Takes only a job context and returns a single JobRunning. The deprecated jobRunningEntrust has
     * the same parameter.
     */
    public JobRunning entrustJobRunning(String context);

    /**
     * Deprecated alias of entrustJobRunning above. It also declares no checked exception.
     */
    @Deprecated
    public JobRunning jobRunningEntrust(String context);


	/**
	 * The only state change in this interface that returns a result. Being a boxed Boolean, that
	 * result can also be null, and unboxing null would throw NullPointerException.
	 */
	public Boolean updateJobRunningStateFromRunnableToRunning(JobRunning jobRunning);
	
	@Deprecated
	public Boolean jobRunningUpdateStateFromRunnableToRunning(JobRunning jobRunning);
	
	@Deprecated
	public void updateJobRunningStateFromRunningToFinished(JobRunning jobRunning);
	@Deprecated
	public void jobRunningUpdateStateFromRunningToFinished(JobRunning jobRunning);
	
	
	
    @Deprecated
	public JobRunning jobRunningGetFirstElementToWork(String jobContextId, String nodeName);
	
    /**
     * Returns a single JobRunning for a context id and node name and declares no checked
     * exception. The signature does not say what is returned when nothing matches.
     */
    public JobRunning getJobRunningGetFirstElementToWork(String jobContextId, String nodeName);
	
	/**
	 * Identifies the row by job name and counter, and records the thread name. A failed update is
	 * reported as DAOStoreException.
	 */
	public void updateJobRunningToRunningState(String jobName, long counter, String threadName) throws DAOStoreException;

	
    @Deprecated
    public void jobRunningUpdateToRunningState(String jobName, long counter, String threadName) throws DAOStoreException;

    
    /**
     * Counts by node name alone. The result is a boxed Long, so unboxing a null would throw
     * NullPointerException.
     */
    public Long countJobRunningByNodename(String nodename);
	
	
    @Deprecated
    public void jobRunningUpdate(JobRunning jobRunning) throws DAOStoreException;

    /**
     * Stores a whole JobRunning and reports failure as DAOStoreException. The state-change methods
     * such as updateJobRunningStateFromFinishedToSuccess declare no checked exception.
     */
    public void updateJobRunning(JobRunning jobRunning) throws DAOStoreException;
	
	/**
	 * Finishing takes identifiers rather than a JobRunning, plus a success flag and a message
	 * String that are passed independently.
	 */
	public void updateJobRunningToFinishedState(String jobContextId, long executionId, boolean result, String message) throws DAOStoreException;
	
    @Deprecated
    public void jobRunningUpdateToFinishedState(String jobContextId, long executionId, boolean result, String message) throws DAOStoreException;
	

	
	
	/**
	 * Declares no checked exception, like the other JobRunning-argument state changes, so storage
	 * failures here can surface only as unchecked exceptions.
	 */
	public void updateJobRunningStateFromFinishedToSuccess(JobRunning jobRunning);
    @Deprecated
    public void jobRunningUpdateStateFromFinishedToSuccess(JobRunning jobRunning);
	
	
	/**
	 * The non-deprecated abort method for a JobRunning in the running state.
	 * updateJobRunningStateFromRunnableToAborted, further down, has the same parameter and void
	 * result.
	 */
	public void updateJobRunningStateFromRunningToAborted(JobRunning jobRunning);
	
    @Deprecated
    public void jobRunningUpdateStateFromFinishedToAborted(JobRunning jobRunning);
	
	
	
    @Deprecated
	public long jobRunningCount(JobRunningSearch search);
	
	/**
	 * Returns a primitive long for a JobRunningSearch, so the result can never be null.
	 */
	public long countJobRunning(JobRunningSearch search);
	
    @Deprecated
	public void jobRunningDelete(JobRunning jobRunning) throws DAODeleteException;
	
	/**
	 * Removes a running record given as an object, and reports failure as DAODeleteException.
	 */
	public void deleteJobRunning(JobRunning jobRunning) throws DAODeleteException;
	
    @Deprecated
	public Job jobGet(String jobId) throws DAOFinderException;
	
	/**
	 * Looks up by job id and reports a missing or failed lookup through DAOFinderException.
	 */
	public Job getJob(String jobId) throws DAOFinderException;
	
	/**
	 * Selects jobs by a class name String. Unlike getJob, no checked exception is declared.
	 */
	public List<Job> getJobListByClassName(String className);
	
	/**
	 * Returns node names as Strings for one job id. That is the same element type that the
	 * three-argument saveJob takes as additionalNodeNames.
	 */
	public List<String> getJobNodeList(String jobId);
	
    @Deprecated
	public JobContext jobContextGet(String jobContextId) throws DAOFinderException;
	
	/**
	 * Reads a context by its id and declares DAOFinderException, matching getJob above.
	 */
	public JobContext getJobContext(String jobContextId) throws DAOFinderException;
	
	
    @Deprecated
	public String jobContextGetUrlByJobName(String jobName) throws DAOFinderException;	
	
	/**
	 * The lookup key is a job name, not a context id, as in the deprecated
	 * jobContextGetUrlByJobName. The result is a plain String.
	 */
	public String getJobContextUrl(String jobName) throws DAOFinderException;
	
    @Deprecated
	public List<JobContext> jobContextGetList(JobContextSearch search);
	
	/**
	 * Lists job contexts by JobContextSearch. countJobContextList takes the same search type.
	 */
	public List<JobContext> getJobContextList(JobContextSearch search);
	
	/**
	 * The counter step is exposed as a long property with a matching setter, separate from the
	 * explicit step argument of getCounter(String, long).
	 */
	public long getCounterStep();
	
	public void setCounterStep(long counterStep);
	
	/**
	 * The DAOFactory is a read and write property, so it can be replaced through setFactory after
	 * the manager is built.
	 */
	public DAOFactory getFactory();
	
	public void setFactory(DAOFactory factory);
	

	/**
	 * The validator factory is exposed the same way as the DAOFactory, as a property with a
	 * setter.
	 */
	public FrameworkValidatorFactory getValidatorFactory();
	
	public void setValidatorFactory(FrameworkValidatorFactory validatorFactory);

	
	
    @Deprecated
	public ListPreference listPreferenceGet(String actionName, String userName) throws ApplicationException;
	
	/**
	 * getListPreference is overloaded. This form takes an action name and a user name, while
	 * getListPreference(String) takes a list preference id. A call with a single String resolves
	 * to the id lookup.
	 */
	public ListPreference getListPreference(String actionName, String userName) throws ApplicationException;
	
    @Deprecated
	public ListPreferenceColumn listPreferenceColumnGet(String listPreferenceColumnId) throws ApplicationException;
	
	/**
	 * Reads one column by its own id and declares ApplicationException, like the list preference
	 * reads.
	 */
	public ListPreferenceColumn getListPreferenceColumn(String listPreferenceColumnId) throws ApplicationException;	
	
	
    @Deprecated
	public ListPreference listPreferenceSave(ListPreference listPreference) throws Exception;
	
	/**
	 * Returns a ListPreference and declares plain Exception, so callers must handle the general
	 * type.
	 */
	public ListPreference saveListPreference(ListPreference listPreference) throws Exception;
	
    @Deprecated
	public ListPreferenceColumn listPreferenceColumnSave(ListPreferenceColumn listPreferenceColumn) throws Exception;
	
	public ListPreferenceColumn saveListPreferenceColumn(ListPreferenceColumn listPreferenceColumn) throws Exception;
	
	
    @Deprecated
	public void listPreferenceDelete(ListPreference listPreference); 
	
	/**
	 * Overloaded with deleteListPreference(String) below. A call with a bare null literal matches
	 * both overloads and will not compile without a cast. Neither overload declares a checked
	 * exception.
	 */
	public void deleteListPreference(ListPreference listPreference); 
	
	
    @Deprecated
    public void listPreferenceDelete(String listPreferenceId);
	
	public void deleteListPreference(String listPreferenceId);
	
	
    @Deprecated
    public void listPreferenceDeleteColumnsByListPreference(String listPreferenceId);
	
	/**
	 * Takes a list preference id, the same key that getListPreferenceColumnListByListPreference
	 * uses. No checked exception is declared.
	 */
	public void deleteListPreferenceColumnsByListPreference(String listPreferenceId);
	
    @Deprecated
    public Counter counterGet(String counterName, long step) throws ApplicationException;

    /**
     * The step is passed per call as a primitive long, so it cannot be null.
     */
    public Counter getCounter(String counterName, long step) throws ApplicationException;

    @Deprecated
    public Attribute attributeGetByTypeCodeOrganizationAndLanguage(String typeCode, String code, String organizationId, String languageCode) throws DAOFinderException;

    /**
     * All four parameters are Strings, so the compiler cannot catch arguments given in the wrong
     * order. The order is type code, code, organization id, then language code.
     */
    public Attribute getAttributeByTypeCodeOrganizationAndLanguage(String typeCode, String code, String organizationId, String languageCode) throws DAOFinderException;

    @Deprecated
    public List<Attribute> attributeGetList(AttributeSearch search, AttributeType attributeType) throws Exception;

    /**
     * Takes both a search and an AttributeType, and countAttributeList takes the same pair. Plain
     * Exception is declared.
     */
    public List<Attribute> getAttributeList(AttributeSearch search, AttributeType attributeType) throws Exception;

    @Deprecated
    public void attributeDelete(Attribute attribute, UserContext userContext);

    /**
     * Takes the Attribute object and a UserContext, and declares no checked exception.
     */
    public void deleteAttribute(Attribute attribute, UserContext userContext);

    @Deprecated
    public void attributeDeleteById(String attributeId, UserContext userContext);

    /**
     * Here attributeId is an id String, not an Attribute.
     */
    public void deleteAttributeById(String attributeId, UserContext userContext);

    @Deprecated
    public void attributeCopyWrkActiveFlag(String type) throws DAOFinderException;

    /**
     * Works from an attribute type code String and declares DAOFinderException.
     */
    public void copyAttributeWrkActiveFlag(String type) throws DAOFinderException;

    @Deprecated
    public void attributeSetAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException, DAOFinderException;

    /**
     * Applies one boolean to every attribute of an attribute type code. copyAttributeWrkActiveFlag
     * takes the same type code.
     */
    public void setAttributeAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException, DAOFinderException;

    @Deprecated
    public Attribute attributeSave(UserContext userContext, Attribute attribute) throws Exception;

    /**
     * Puts the UserContext first, while deleteAttribute and restoreAttributeByAK take it last.
     * Plain Exception is declared.
     */
    public Attribute saveAttribute(UserContext userContext, Attribute attribute) throws Exception;

    @Deprecated
    public void attributeValidate(UserContext ctx, Attribute attribute, String... contexts) throws ValidationException;

    /**
     * Unlike the job validators, this validator takes a UserContext named ctx. The varargs
     * contexts array is empty when no names are passed.
     */
    public void validateAttribute(UserContext ctx, Attribute attribute, String... contexts) throws ValidationException;

    @Deprecated
    public void attributeValidateSearch(UserContext ctx, AttributeSearch search, String... contexts) throws ValidationException;

    public void validateAttributeSearch(UserContext ctx, AttributeSearch search, String... contexts) throws ValidationException;

    @Deprecated
    public void attributeRestoreByAK(Attribute attribute, UserContext userContext);

    /**
     * Takes a whole Attribute plus a UserContext and declares no checked exception.
     */
    public void restoreAttributeByAK(Attribute attribute, UserContext userContext);

    @Deprecated
    public Long getCountAttributeList(AttributeSearch search, AttributeType attributeType);

    @Deprecated
    public Long attributeCount(AttributeSearch search, AttributeType attributeType);

    /**
     * Two deprecated names, getCountAttributeList and attributeCount, share this exact signature.
     * An implementation therefore supplies three methods with the same inputs and a boxed Long
     * result.
     */
    public Long countAttributeList(AttributeSearch search, AttributeType attributeType);

    @Deprecated
    public Attribute attributeGet(String attributeId) throws DAOFinderException;

    public Attribute getAttribute(String attributeId) throws DAOFinderException;

    @Deprecated
    public AttributeType attributeTypeGetByAK(String attributeTypeCode) throws Exception;

    /**
     * Looks up by attribute type code and declares plain Exception, not DAOFinderException as
     * getAttributeType does.
     */
    public AttributeType getAttributeTypeByAK(String attributeTypeCode) throws Exception;

    @Deprecated
    public List<AttributeType> attributeTypeGetList(AttributeTypeSearch search) throws Exception;

    public List<AttributeType> getAttributeTypeList(AttributeTypeSearch search) throws Exception;

    @Deprecated
    public void attributeTypeDelete(AttributeType attributeType, UserContext userContext);

    /**
     * Deletes by object with a UserContext and declares no checked exception.
     */
    public void deleteAttributeType(AttributeType attributeType, UserContext userContext);

    @Deprecated
    public AttributeType saveAttributeType(UserContext userContext, AttributeType attributeType) throws Exception;

    @Deprecated
	public AttributeType attributeTypeSave(AttributeType attributeType) throws Exception;

    public AttributeType saveAttributeType(AttributeType attributeType) throws Exception;

    @Deprecated
    public void attributeTypeValidate(UserContext ctx, AttributeType attributeType, String... contexts) throws ValidationException;

    public void validateAttributeType(UserContext ctx, AttributeType attributeType, String... contexts) throws ValidationException;

    @Deprecated
    public Long getCountAttributeTypeList(AttributeTypeSearch search);

    @Deprecated
    public Long attributeTypeCount(AttributeTypeSearch search);

    /**
     * Returns a boxed Long, as do the deprecated getCountAttributeTypeList and attributeTypeCount
     * that share this parameter.
     */
    public Long countAttributeType(AttributeTypeSearch search);

    @Deprecated
    public AttributeType attributeTypeGet(String attributeTypeId) throws DAOFinderException;

    /**
     * Reads by id and declares DAOFinderException.
     */
    public AttributeType getAttributeType(String attributeTypeId) throws DAOFinderException;

    @Deprecated
    public List<String> attributeTypeGetTipoList();

    /**
     * Takes no parameters and returns Strings. The deprecated attributeTypeGetTipoList has the
     * same shape.
     */
    public List<String> getAttributeTypeTipoList();

    @Deprecated
    public ListPreference listPreferenceGet(String listPreferenceId) throws ApplicationException;

    public ListPreference getListPreference(String listPreferenceId) throws ApplicationException;

    @Deprecated
    public List<ListPreferenceColumn> listPreferenceColumnGetListByListPreference(String listPreferenceId) throws ApplicationException;

    /**
     * Returns all column entries for one list preference id and declares ApplicationException.
     */
    public List<ListPreferenceColumn> getListPreferenceColumnListByListPreference(String listPreferenceId) throws ApplicationException;

    @Deprecated
    public Message messageGet(UserContext userContext, String messageId) throws DAOFinderException;

    /**
     * Unlike getListPreference, this read takes a UserContext beside the id.
     */
    public Message getMessage(UserContext userContext, String messageId) throws DAOFinderException;

    @Deprecated
    public List<Message> messageGetNotExpiredList() throws DAOFinderException;

    /**
     * Takes no filter at all, so the implementation alone decides what counts as not expired.
     * DAOFinderException is declared.
     */
    public List<Message> getMessageNotExpiredList() throws DAOFinderException;

    @Deprecated
    public List<Message> messageGetList(MessageSearch search) throws DAOFinderException;

    public List<Message> getMessageList(MessageSearch search) throws DAOFinderException;

    /**
     * Declares DAOCreateException, SystemException and ValidationException.
     */
    public Message saveMessage(UserContext userContext, Message message) throws DAOCreateException, SystemException, ValidationException;

    @Deprecated
    public Message messageSave(UserContext userContext, Message message) throws DAOCreateException, SystemException, ValidationException;

    @Deprecated
    public void messageDelete(Message message) throws DAODeleteException, SystemException;

    /**
     * Deletes by Message object. deleteMessageById below also declares DAOFinderException, which
     * fits a find-then-delete by id.
     */
    public void deleteMessage(Message message) throws DAODeleteException, SystemException;

    @Deprecated
    public void messageDeleteById(String messageId) throws DAOFinderException, DAODeleteException;

    public void deleteMessageById(String messageId) throws DAOFinderException, DAODeleteException;

    @Deprecated
    public Long messageCount(MessageSearch search) throws DAOFinderException;

    /**
     * Unlike most counts here, this one declares a checked DAOFinderException.
     */
    public Long countMessage(MessageSearch search) throws DAOFinderException;

    @Deprecated
    public void messageValidate(UserContext ctx, Message msg) throws ValidationException;

    /**
     * This validator takes no varargs contexts.
     */
    public void validateMessage(UserContext ctx, Message msg) throws ValidationException;
    
    @Deprecated
    public List<LockGroup> lockGroupGetList(LockGroupSearch search);

    /**
     * Lists lock groups by LockGroupSearch. No UserContext is taken.
     */
    public List<LockGroup> getLockGroupList(LockGroupSearch search);

    @Deprecated
    public Long lockGroupCount(LockGroupSearch search);

    public Long countLockGroup(LockGroupSearch search);

    @Deprecated
    public LockGroup lockGroupGet(String key) throws DAOFinderException, ValidationException;

    /**
     * A read that declares ValidationException beside DAOFinderException, so callers of a simple
     * get must handle both.
     */
    public LockGroup getLockGroup(String key) throws DAOFinderException, ValidationException;

    @Deprecated
    public LockGroup lockGroupSave(LockGroup lockGroup) throws LockmanagerException, ValidationException;

    /**
     * The one-argument save. The validate-flag overload follows below.
     */
    public LockGroup saveLockGroup(LockGroup lockGroup) throws LockmanagerException, ValidationException;

    @Deprecated
    public LockGroup lockGroupSave(LockGroup lockGroup, boolean validate) throws LockmanagerException, ValidationException;

    public LockGroup saveLockGroup(LockGroup lockGroup, boolean validate) throws LockmanagerException, ValidationException;

    @Deprecated
    public void lockGroupDelete(LockGroup lockGroup);

    /**
     * Neither lock group delete declares a checked exception, unlike deleteLockItem, which
     * declares LockmanagerException.
     */
    public void deleteLockGroup(LockGroup lockGroup);

    @Deprecated
    public void lockGroupDeleteByKey(String key);

    public void deleteLockGroupByKey(String key);

    @Deprecated
    public LockGroup lockGroupCreate(LockGroup lockGroup, List<LockItem> listLockItem) throws LockmanagerException, ValidationException;

    /**
     * Takes the group together with a List of LockItem in one call and declares
     * LockmanagerException and ValidationException.
     */
    public LockGroup createLockGroup(LockGroup lockGroup, List<LockItem> listLockItem) throws LockmanagerException, ValidationException;

    @Deprecated
    public LockItem lockItemGetByEntity(String entityType, String entityId) throws DAOFinderException, SystemException;

    /**
     * Finds a lock item by entity type and entity id Strings, both of the same type, so order
     * matters.
     */
    public LockItem getLockItemByEntity(String entityType, String entityId) throws DAOFinderException, SystemException;

    @Deprecated
    public void lockGroupValidate(LockGroup lockGroup, String... contexts) throws ValidationException;

    /**
     * Lock validators take no UserContext, unlike the attribute and config validators.
     */
    public void validateLockGroup(LockGroup lockGroup, String... contexts) throws ValidationException;

    @Deprecated
    public void lockGroupValidateSearch(LockGroupSearch search, String... contexts) throws ValidationException;

    public void validateLockGroupSearch(LockGroupSearch search, String... contexts) throws ValidationException;

    @Deprecated
    public List<LockItem> lockItemGetList(LockItemSearch search);

    public List<LockItem> getLockItemList(LockItemSearch search);

    @Deprecated
    public Long lockItemCount(LockItemSearch search);

    public Long countLockItem(LockItemSearch search);

    @Deprecated
    public LockItem lockItemGet(String key) throws LockmanagerException;

    /**
     * This read declares LockmanagerException, while getLockGroup declares DAOFinderException and
     * ValidationException.
     */
    public LockItem getLockItem(String key) throws LockmanagerException;

    @Deprecated
    public LockItem lockItemSave(LockItem lockItem) throws LockmanagerException, ValidationException;

    public LockItem saveLockItem(LockItem lockItem) throws LockmanagerException, ValidationException;

    @Deprecated
    public LockItem lockItemSave(LockItem lockItem, boolean validate) throws LockmanagerException, ValidationException;

    /**
     * Lock groups and lock items each have a save overload with a validate flag that the
     * one-argument save does not take.
     */
    public LockItem saveLockItem(LockItem lockItem, boolean validate) throws LockmanagerException, ValidationException;

    @Deprecated
    public void lockItemDelete(LockItem lockItem) throws LockmanagerException;

    /**
     * Both lock item deletes declare LockmanagerException.
     */
    public void deleteLockItem(LockItem lockItem) throws LockmanagerException;

    @Deprecated
    public void lockItemDeleteByKey(String key) throws LockmanagerException;

    public void deleteLockItemByKey(String key) throws LockmanagerException;

    @Deprecated
    public void lockItemValidate(LockItem lockItem, String... contexts) throws ValidationException;

    public void validateLockItem(LockItem lockItem, String... contexts) throws ValidationException;

    @Deprecated
    public void lockItemValidateSearch(LockItemSearch search, String... contexts) throws ValidationException;

    public void validateLockItemSearch(LockItemSearch search, String... contexts) throws ValidationException;

    @Deprecated
    public AttributeTypeAttribute attributeTypeAttributeGetByAK(String attributeTypeId, String code) throws Exception, DAOFinderException;

    /**
     * Takes an attribute type id and a code, and declares both Exception and DAOFinderException.
     */
    public AttributeTypeAttribute getAttributeTypeAttributeByAK(String attributeTypeId, String code) throws Exception, DAOFinderException;

    @Deprecated
    public ConfigMetadata configMetadataGetById(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException;

    /**
     * Reads by id with a UserContext and declares DAOFinderException and SystemException.
     */
    public ConfigMetadata getConfigMetadataById(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException;

    @Deprecated
    public List<ConfigMetadata> configMetadataGetList(ConfigMetadataSearch search);

    public List<ConfigMetadata> getConfigMetadataList(ConfigMetadataSearch search);

    @Deprecated
    public Long configMetadataCount(ConfigMetadataSearch search);

    public Long countConfigMetadataList(ConfigMetadataSearch search);

    @Deprecated
    public ConfigMetadata configMetadataSave(ConfigMetadata configMetadata, UserContext userContext) throws DAOCreateException, SystemException, DAOStoreException, ValidationException;

    /**
     * Declares both DAOCreateException and DAOStoreException, along with SystemException and
     * ValidationException.
     */
    public ConfigMetadata saveConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAOCreateException, SystemException, DAOStoreException, ValidationException;

    @Deprecated
    public Config configGetById(String configId, UserContext userContext) throws DAOFinderException, SystemException;

    public Config getConfigById(String configId, UserContext userContext) throws DAOFinderException, SystemException;

    @Deprecated
    public List<Config> configGetList(ConfigSearch search);

    public List<Config> getConfigList(ConfigSearch search);

    @Deprecated
    public Long configCount(ConfigSearch search);

    public Long countConfigList(ConfigSearch search);

    @Deprecated
    public Config configSave(Config config) throws DAOCreateException, SystemException, DAOStoreException;

    /**
     * Takes no UserContext, unlike saveConfigMetadata and deleteConfig.
     */
    public Config saveConfig(Config config) throws DAOCreateException, SystemException, DAOStoreException;

	/**
	 * Returns void for a List<Config>, so callers get no per-element result. It declares the same
	 * exceptions as saveConfig.
	 */
	public void saveConfigList(List<Config> configs) throws DAOCreateException, SystemException, DAOStoreException;

    @Deprecated
	public void configDelete(Config config, UserContext userContext) throws DAODeleteException, SystemException;

    /**
     * Declares SystemException beside DAODeleteException. deleteConfigById below declares only
     * DAODeleteException.
     */
    public void deleteConfig(Config config, UserContext userContext) throws DAODeleteException, SystemException;

    @Deprecated
    public void configValidateSearch(UserContext userContext, ConfigSearch search) throws ValidationException;

    /**
     * Config validators take a UserContext but no varargs contexts.
     */
    public void validateConfigSearch(UserContext userContext, ConfigSearch search) throws ValidationException;

    @Deprecated
    public void configMetadataValidateSearch(UserContext userContext, ConfigMetadataSearch search) throws ValidationException;

    public void validateConfigMetadataSearch(UserContext userContext, ConfigMetadataSearch search) throws ValidationException;

    @Deprecated
    public void configValidate(UserContext userContext, Config config) throws ValidationException;

    public void validateConfig(UserContext userContext, Config config) throws ValidationException;

    @Deprecated
    public void configMetadataValidate(UserContext userContext, ConfigMetadata configMetadata) throws ValidationException;

    public void validateConfigMetadata(UserContext userContext, ConfigMetadata configMetadata) throws ValidationException;

    @Deprecated
    public ConfigMetadata configMetadataGetByAK(String application, String code) throws DAOFinderException, SystemException;

    /**
     * Looks up metadata by application and code Strings, both of the same type.
     */
    public ConfigMetadata getConfigMetadataByAK(String application, String code) throws DAOFinderException, SystemException;

    public void deleteConfigById(String configId, UserContext userContext) throws DAODeleteException;

    @Deprecated
	public void configDeleteById(String configId, UserContext userContext) throws DAODeleteException;

    /**
     * Deletes metadata given as an object, with a UserContext.
     */
    public void deleteConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException, SystemException;

    @Deprecated
    public void configMetadataDelete(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException, SystemException;

    @Deprecated
    public List<AttributeTypeAttribute> attributeTypeAttributeGetListByAttributeTypeId(String attributeTypeId);

    /**
     * Lists by attribute type id and declares no checked exception.
     */
    public List<AttributeTypeAttribute> getAttributeTypeAttributeListByAttributeTypeId(String attributeTypeId);

    @Deprecated
    public List<Config> configGetOrphanList(ConfigMetadata configMetadata);

    /**
     * Takes a ConfigMetadata object rather than an id and declares no checked exception.
     */
    public List<Config> getConfigOrphanList(ConfigMetadata configMetadata);

    @Deprecated
    public Config configGetSimple(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException;

    /**
     * Addressed by application name, company and config metadata code Strings rather than by id.
     */
    public Config getSimpleConfig(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException;

    @Deprecated
	public void configUpdateSimple(String applicationName, String company, String codeConfigMetadata, String value) throws DAOStoreException;

    /**
     * Addressed by the same three Strings as getSimpleConfig, plus the new value String. Failure
     * is reported as DAOStoreException.
     */
    public void updateSimpleConfig(String applicationName, String company, String codeConfigMetadata, String value) throws DAOStoreException;

    @Deprecated
    public List<Attribute> attributeGetLabelHelperByTypeAndCode(String type, String code);

    /**
     * Takes a type and a code, and declares no checked exception.
     */
    public List<Attribute> getLabelHelperAttributeByTypeAndCode(String type, String code);

    @Deprecated
    public List<Config> configGetListByConfigMetadataId(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException;

    /**
     * Declares DAOFinderException and SystemException for a list read by metadata id.
     */
    public List<Config> getConfigByConfigMetadataId(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException;

    @Deprecated
    public boolean attributeCheckIfAlreadyPresent(String attributeType, String attributeCode);

    /**
     * Returns a primitive boolean, so the result can never be null.
     */
    public boolean checkIfAttributeAlreadyPresent(String attributeType, String attributeCode);
    
    /**
     * Returns a String and takes no parameters.
     */
    public String getVersion();
    
    @Deprecated
    public void jobValidate(UserContext userContext, Job job, String... contexts) throws ValidationException;
    
    /**
     * Job validators take the UserContext first, then the object, then varargs contexts.
     */
    public void validateJob(UserContext userContext, Job job, String... contexts) throws ValidationException;
    
    public void validateJobNotification(UserContext userContext, JobNotification jobNotification, String... contexts) throws ValidationException;
    
    
    @Deprecated
    public void jobValidateSearch(UserContext userContext, JobSearch jobSearch, String... contexts) throws ValidationException;
    
    /**
     * Validates the search object with the same UserContext-first order as validateJob.
     */
    public void validateJobSearch(UserContext userContext, JobSearch jobSearch, String... contexts) throws ValidationException;

    @Deprecated
	public void attributeDeletePhysically(String attributeTypeCode, String attributeCode) throws DAODeleteException;

    /**
     * Deletes by attribute type code and attribute code, and declares DAODeleteException.
     */
    public void deleteAttributePhysically(String attributeTypeCode, String attributeCode) throws DAODeleteException;

    @Deprecated
	public void labelSave(Label label, UserContext userContext) throws ValidationException, DAOCreateException;

    /**
     * Declares ValidationException and DAOCreateException.
     */
    public void saveLabel(Label label, UserContext userContext) throws ValidationException, DAOCreateException;

    @Deprecated
	public List<Label> labelGetList(LabelSearch labelSearch);

    /**
     * Returns Labels for a LabelSearch. countLabel, further down, takes the same search type.
     */
    public List<Label> getListLabel(LabelSearch labelSearch);


    /**
     * The result is a String-to-String map keyed by the implementation, narrowed by application,
     * organization and language.
     */
    public Map<String, String> getLabelListForAngular(String application, String organization, String language);
    
    /**
     * Takes no parameters. Its result feeds the applicationCode that getOrganizationList expects.
     */
    public List<ApplicationLabelView> getApplicationList();
    
    public List<OrganizationLabelView> getOrganizationList(String applicationCode);

    @Deprecated
    public List<Attribute> attribyteGetExtraLabelsAndHelpersByTypeUsedAsCode(int attributeTypeMaxSize, String type) throws Exception;

    /**
     * The int attributeTypeMaxSize comes first and the type String second. Plain Exception is
     * declared.
     */
    public List<Attribute> getExtraAttLabelsAndHelpersByTypeUsedAsCode(int attributeTypeMaxSize, String type) throws Exception;
    
    @Deprecated
    public List<Attribute> attributeGetCodeDescrLabelsAndHelpersByTypeUsedAsCode(String type) throws Exception;

    /**
     * Takes a single type String and declares plain Exception.
     */
    public List<Attribute> getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode(String type) throws Exception;
    
    @Deprecated
    public List<Attribute> attibuteGetListByType(String typeCode) throws Exception;

    /**
     * Lists attributes by a type code and declares plain Exception.
     */
    public List<Attribute> getAttibuteListByType(String typeCode) throws Exception;
    
    @Deprecated
    public int labelInsertOnly(List<Label> labels) throws DAOCreateException, DAOStoreException;

    /**
     * The three bulk label writes take the same List<Label> and return an int. Their declared
     * exceptions grow with their names: DAODeleteException appears only on the
     * insert-update-delete form.
     */
    public int insertOnlyLabel(List<Label> labels) throws DAOCreateException, DAOStoreException;
    
    @Deprecated
    public int labelInsertUpdate(List<Label> labels) throws DAOCreateException, DAOStoreException;

    /**
     * Declares DAOCreateException and DAOStoreException, like insertOnlyLabel.
     */
    public int insertUpdateLabel(List<Label> labels) throws DAOCreateException, DAOStoreException;
    
    @Deprecated
    public int labelInsertUpdateDelete(List<Label> labels) throws DAOStoreException, DAOCreateException, DAODeleteException;

    /**
     * The only bulk label write that also declares DAODeleteException.
     */
    public int insertUpdateDeleteLabel(List<Label> labels) throws DAOStoreException, DAOCreateException, DAODeleteException;
    
    @Deprecated
    public void labelDelete(List<Label> labels) throws DAOStoreException, DAOCreateException, DAODeleteException;

    /**
     * Deletes a List<Label> and declares store, create and delete exceptions.
     */
    public void deleteLabel(List<Label> labels) throws DAOStoreException, DAOCreateException, DAODeleteException;

    /**
     * Deletes by application, organization and label id rather than by Label objects.
     */
    public void deleteLabel(String application, String organization, String labelId) throws DAOStoreException, DAOCreateException, DAODeleteException;

    /**
     * Takes a primitive boolean flag together with an application and organization code pair.
     */
    public void updateActiveFlgWkField(boolean activeFlg, String applicationCode, String organizationCode) throws DAOStoreException;
    
    /**
     * Takes the same applicationCode and organizationCode as updateActiveFlgWkField above.
     */
    public void deleteWithActiveFlgWkZero(String applicationCode, String organizationCode) throws DAODeleteException;

    /**
     * Takes a JobRunning and declares no checked exception. The deprecated
     * jobRunningUpdateStateFromRunnableToAborted has the same shape.
     */
    public void updateJobRunningStateFromRunnableToAborted(JobRunning jobRunning);

    
    @Deprecated
    public void jobRunningUpdateStateFromRunnableToAborted(JobRunning jobRunning);
    
    @Deprecated
    public List<String> configGetDanglingSections();

    /**
     * Takes no parameters and returns section names as Strings.
     */
    public List<String> getConfigDanglingSections();

    @Deprecated
    public List<String> configGetDanglingApplications();

    /**
     * Takes no parameters and returns application names as Strings.
     */
    public List<String> getConfigDanglingApplications();

    @Deprecated
    public List<String> configMetadataGetUsedSectionForApplication(String application);

    /**
     * Takes an application String and returns section Strings.
     */
    public List<String> getConfigMetadataUsedSectionForApplication(String application);
	
	/**
	 * Declares DAOCreateException and DAOStoreException.
	 */
	public void saveEntity(SavedEntity savedEntity) throws DAOCreateException, DAOStoreException;

	/**
	 * Saved entities are keyed by id. The read methods here declare DAOCreateException and
	 * DAOStoreException rather than DAOFinderException.
	 */
	public SavedEntity getSavedEntityById(String id) throws DAOCreateException, DAOStoreException;

	/**
	 * Lists saved entities by user id.
	 */
	public List<SavedEntity> getSavedEntityListByUser(String userId) throws DAOCreateException, DAOStoreException;	

	/**
	 * Deletes by id yet declares DAOCreateException and DAOStoreException, not DAODeleteException.
	 */
	public void deleteEntity(String id) throws DAOCreateException, DAOStoreException;
	
	/**
	 * Deletes by user id and declares the same create and store exceptions as deleteEntity.
	 */
	public void deleteEntitiesByUserId(String userId) throws DAOCreateException, DAOStoreException;
	
	/**
	 * Takes no filter, so it spans all saved entities.
	 */
	public List<SavedEntity> getSavedEntityList() throws DAOCreateException, DAOStoreException;
	
	/**
	 * Lists mail for a MailSearch.
	 */
	public List<Mail>getMailList(MailSearch mailQuery) throws DAOCreateException, DAOStoreException;
	
	/**
	 * Returns a boxed Integer, unlike the Long and long counts elsewhere, so a null result would
	 * throw NullPointerException if unboxed.
	 */
	public Integer getMailCount(MailSearch mailQuery) throws DAOCreateException, DAOStoreException;
	
	
	/**
	 * Takes the job name and job context only. No execution id is passed.
	 */
	public void stopJob(String jobName, String jobContext) throws DAOStoreException;
	
	
	
	
	public List<ConfigMetadata> getConfigMetadataListForCache(String applicationId);


	/**
	 * Takes the same name and context pair as stopJob and returns a primitive long.
	 */
	public long countJobRunningStopped(String jobName, String jobContext);


	/**
	 * counter is a boxed Long here, while the other running-record methods take a primitive
	 * long, so null compiles. The BigDecimal percentage has no range enforced by the type.
	 */
	public void updateJobRunningPercentage(String jobName, Long counter, BigDecimal percentage) throws DAOStoreException;
	
	
	/**
	 * Returns a boxed Long for a JobNotificationSearch.
	 */
	public Long countJobNotification(JobNotificationSearch search);
	
	

	 
	/**
	 * Lists job notifications with the same search type as countJobNotification.
	 */
	public List<JobNotification> getJobNotificationList(JobNotificationSearch search);

	/**
	 * Takes only the notification id, so the date written is chosen by the implementation.
	 */
	public void updateJobNotificationLastExecutionDate(String jobNotificationId) throws DAOStoreException;
	
	/**
	 * Returns a primitive long, unlike the boxed Long counts nearby.
	 */
	public long countLabel(LabelSearch search);

	/**
	 * Lists Info records for an InfoSearch.
	 */
	public List<Info> getFrameworkinfo(InfoSearch search);
	
	
	  
    /**
     * Job notification methods use a verb-last naming without a deprecated pair. Save takes a
     * UserContext and declares create and store exceptions.
     */
    public void jobNotificationSave(UserContext userContext, JobNotification notification) throws DAOCreateException, DAOStoreException;
    
    /**
     * Deletes by id with a UserContext and declares DAODeleteException.
     */
    public void jobNotificationDelete(UserContext userContext, String jobNotificationId) throws DAODeleteException;
    
    /**
     * Reads by id and declares DAOFinderException.
     */
    public JobNotification jobNotificationGet(String jobNotificationId) throws DAOFinderException;
    
	/**
	 * Returns the Mail and declares plain Exception.
	 */
	public Mail saveMail(Mail mail) throws Exception;


	/**
	 * Reads one Mail by id and declares DAOFinderException.
	 */
	public Mail getMail(String mailId) throws DAOFinderException;
	
	/**
	 * Lists notifications for a NotificationSearch.
	 */
	public List<Notification>getNotificationList(NotificationSearch search);
	
	/**
	 * Takes no parameters and returns NotificationRegistryNotification views.
	 */
	public List<NotificationRegistryNotification> getNotificationRegistryNotificationToBeSent();
	
	/**
	 * Returns a boxed Long for a NotificationSearch.
	 */
	public Long countNotification(NotificationSearch search);
	
	/**
	 * Reads one Notification by id and declares DAOFinderException.
	 */
	public Notification getNotification(String notificationId)throws DAOFinderException;
	
	/**
	 * Notification writes come as save, create and update, each with and without a validate
	 * flag, and all declare Exception. Actions, history and registry entries follow the same
	 * pattern below.
	 */
	public Notification saveNotification(Notification notification)throws Exception, ValidationException ;
	
	public Notification saveNotification(Notification notification,boolean validate)throws Exception, ValidationException ;
	
	public Notification createNotification(Notification notification)throws Exception, ValidationException ;
	
	public Notification createNotification(Notification notification,boolean validate)throws Exception, ValidationException ;
	
	public Notification updateNotification(Notification notification)throws Exception, ValidationException ;
	
	public Notification updateNotification(Notification notification,boolean validate)throws Exception, ValidationException ;
	
	/**
	 * Declares plain Exception for a delete by id.
	 */
	public void deleteNotification(String notificationId)throws Exception;
	
	/**
	 * Three Strings of the same type, channel type, channel id and user id, so their order
	 * matters. deleteNotificationRegistry(String) further down takes only a registry id.
	 */
	public void deleteNotificationRegistry(String channelType, String channelId, String userId)throws DAODeleteException;
	
	/**
	 * Notification validators take no UserContext, and the varargs context array may be empty.
	 */
	public void validateNotification(Notification notification, String... context) throws ValidationException;
	
	/**
	 * Validates a NotificationSearch with optional context names.
	 */
	public void validateNotificationSearch(NotificationSearch search, String... context) throws ValidationException;
	
	
	/**
	 * Lists notification actions for a NotificationActionSearch.
	 */
	public List<NotificationAction>getNotificationActionList(NotificationActionSearch search);
	
	/**
	 * Returns a boxed Long for a NotificationActionSearch.
	 */
	public Long countNotificationAction(NotificationActionSearch search);
	
	/**
	 * Reads one action by id and declares DAOFinderException.
	 */
	public NotificationAction getNotificationAction(String notificationActionId)throws DAOFinderException;
	

	public NotificationAction saveNotificationAction(NotificationAction notificationAction)throws Exception, ValidationException ;
	
	public NotificationAction saveNotificationAction(NotificationAction notificationAction,boolean validate)throws Exception, ValidationException ;
	
	public NotificationAction createNotificationAction(NotificationAction notificationAction)throws Exception, ValidationException ;
	
	public NotificationAction createNotificationAction(NotificationAction notificationAction,boolean validate)throws Exception, ValidationException ;
	
	public NotificationAction updateNotificationAction(NotificationAction notificationAction)throws Exception, ValidationException ;
	
	public NotificationAction updateNotificationAction(NotificationAction notificationAction,boolean validate)throws Exception, ValidationException ;
	
	/**
	 * Deletes an action by id and declares plain Exception.
	 */
	public void deleteNotificationAction(String notificationActionId)throws Exception;
	
	/**
	 * Validates one action with optional context names.
	 */
	public void validateNotificationAction(NotificationAction notificationAction, String... context) throws ValidationException;
	
	/**
	 * Validates an action search with optional context names.
	 */
	public void validateNotificationActionSearch(NotificationActionSearch search, String... context) throws ValidationException;
	
	
	
	/**
	 * Lists history rows for a NotificationHistorySearch.
	 */
	public List<NotificationHistory>getNotificationHistoryList(NotificationHistorySearch search);

	/**
	 * Returns a single NotificationHistory for a notification id, not a List, and declares no
	 * checked exception.
	 */
	public NotificationHistory getNotificationHistoryListByNotification(String notificationId);
	
	
	/**
	 * Returns a boxed Long for a NotificationHistorySearch.
	 */
	public Long countNotificationHistory(NotificationHistorySearch search);
	
	/**
	 * Takes user id, channel type and channel id Strings plus a primitive int maxNotifications,
	 * and returns a boxed Long.
	 */
	public Long countNotReadInLastVisibleNotificationHistory(String userId, String channelType, String channelId, int maxNotifications);
	
	/**
	 * Reads one history row by id and declares DAOFinderException.
	 */
	public NotificationHistory getNotificationHistory(String notificationHistoryId)throws DAOFinderException;
	

	public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory)throws Exception, ValidationException ;
	
	public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory,boolean validate)throws Exception, ValidationException ;
	
	public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory)throws Exception, ValidationException ;
	
	public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory,boolean validate)throws Exception, ValidationException ;
	
	public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory)throws Exception, ValidationException ;
	
	public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory,boolean validate)throws Exception, ValidationException ;
	
	/**
	 * Deletes a history row by id and declares plain Exception.
	 */
	public void deleteNotificationHistory(String notificationHistoryId)throws Exception;
	
	/**
	 * Validates one history row with optional context names.
	 */
	public void validateNotificationHistory(NotificationHistory notificationHistory, String... context) throws ValidationException;
	
	/**
	 * Validates a history search with optional context names.
	 */
	public void validateNotificationHistorySearch(NotificationHistorySearch search, String... context) throws ValidationException;
	
	
	
	/**
	 * Lists registry entries for a NotificationRegistrySearch.
	 */
	public List<NotificationRegistry>getNotificationRegistryList(NotificationRegistrySearch search);
	
	/**
	 * Returns a boxed Long for a NotificationRegistrySearch.
	 */
	public Long countNotificationRegistry(NotificationRegistrySearch search);
	
	/**
	 * Reads one registry entry by id and declares DAOFinderException.
	 */
	public NotificationRegistry getNotificationRegistry(String notificationRegistryId)throws DAOFinderException;
	

	public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry)throws Exception, ValidationException ;
	
	public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry,boolean validate)throws Exception, ValidationException ;
	
	public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry)throws Exception, ValidationException ;
	
	public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry,boolean validate)throws Exception, ValidationException ;
	
	public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry)throws Exception, ValidationException ;
	
	public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry,boolean validate)throws Exception, ValidationException ;
	
	/**
	 * Overload of deleteNotificationRegistry that takes one id String, not the three-String form.
	 */
	public void deleteNotificationRegistry(String notificationRegistryId)throws DAODeleteException;
	
	/**
	 * Validates one registry entry with optional context names.
	 */
	public void validateNotificationRegistry(NotificationRegistry notificationRegistry, String... context) throws ValidationException;
	
	/**
	 * Validates a registry search with optional context names.
	 */
	public void validateNotificationRegistrySearch(NotificationRegistrySearch search, String... context) throws ValidationException;
	
	/**
	 * Takes the same three Strings as the three-argument deleteNotificationRegistry, in the same
	 * order: channel type, channel id, user id.
	 */
	public NotificationRegistry getNotificationRegistryByChannelTypeChannelIdAndUserId(String channelType, String channelId, String userId) throws DAOFinderException;
	/**
	 * Takes an EventDispatcherRegister object, returns void and declares plain Exception.
	 */
	public void eventDispatcherRegister(EventDispatcherRegister eventDispatcherRegister) throws Exception;
	/**
	 * Takes an EventDispatcherHistory object, returns void and declares plain Exception.
	 */
	public void eventDispatcherHistory(EventDispatcherHistory eventDispatcherHistory) throws Exception;

	/**
	 * Takes the same context and node pair as deleteEventDispatcherRegister below, but declares
	 * plain Exception instead of DAODeleteException.
	 */
	public void notPersistenceEventDispatcherDelete(String contextName, String nodeName) throws Exception;
	
	
	/**
	 * Deletes by context name and node name, and declares DAODeleteException.
	 */
	public void deleteEventDispatcherRegister(String contextName, String nodeName) throws DAODeleteException;

	
    /**
     * Takes the whole EventDispatcherEvent and declares plain Exception.
     */
    public void updateEventDispatcherEventRetryNr(EventDispatcherEvent eventDispatcherEvent) throws Exception;
	
	
	/**
	 * Lists events by context name and node name, with no checked exception.
	 */
	public List<EventDispatcherEvent> getEventDispatcherEventListByContextAndNode(String contextName, String nodeName);
	
	/**
	 * Three Strings in the order component, context, node. The result is a String id.
	 */
	public String getBeanIdByComponentContextAndNode(String component, String context, String node) throws DAOFinderException;
	
	
	/**
	 * activeFlagWK is a boxed Integer, so null compiles here. The same four parameters appear in
	 * getEventDispatcherHistory.
	 */
	public EventDispatcherEvent getEventDispatcherEvent(String contextName, String nodeName, String beanName, Integer activeFlagWK) throws DAOFinderException;
	
	
	/**
	 * Same four-part key as getEventDispatcherEvent, but returns an EventDispatcherHistory.
	 */
	public EventDispatcherHistory getEventDispatcherHistory(String contextName, String nodeName, String beanName, Integer activeFlagWK) throws DAOFinderException;


    /**
     * Sets the read flag by history id from a primitive boolean.
     */
    public void updateNotificationHistoryReadYNValue(String notificationHistoryId, boolean read) throws DAOStoreException;


    /**
     * Sets the read flag by external static id instead of history id.
     */
    public void updateNotificationHistoryReadYNValueByExternalStaticId(String externalStaticId, boolean read) throws DAOStoreException;


    /**
     * Narrows the external static id update further by channel type and channel id.
     */
    public void updateNotificationHistoryReadYNValueByExternalStaticIdChannelTypeChannelId(String externalStaticId, String channelType, String channelId,
            boolean read) throws DAOStoreException;
	
	
	
	
    /**
     * Deletes all history rows for a user, channel type and channel id triple.
     */
    public void deleteNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType, String channelId) throws DAODeleteException;
    
    
    /**
     * Deletes history by external static id and declares DAODeleteException.
     */
    public void deleteNotificationHistoryByExternalStaticId(String externalStaticId)throws DAODeleteException;
    
    
	
	/**
	 * Takes no parameters and declares plain Exception.
	 */
	public List<Mail> getMailListToResend() throws Exception;
	

	/**
	 * The four date-cutoff deletes take a java.util.Date and return an int, while
	 * deleteOlderJobHistory returns a long. None of them declares a checked exception.
	 */
	public int deleteSuccessMailBeforeDate(Date date);


	/**
	 * Same int-returning Date cutoff shape as deleteSuccessMailBeforeDate.
	 */
	public int deleteExceptionLogBeforeDate(Date date);

	
	/**
	 * Same Date cutoff shape for notification logs.
	 */
	public int deleteNotificationLogBeforeDate(Date date);


	/**
	 * Same Date cutoff shape for notification history logs.
	 */
	public int deleteNotificationHistoryLogBeforeDate(Date date);
	
	/**
	 * Takes an int maxNotifications and returns NotificationKey values.
	 */
	public List<NotificationKey> getNotificationHistoryKeyToCheckForDelete(int maxNotifications);
	
	/**
	 * Returns a primitive long and takes the same int-limit style as
	 * getNotificationHistoryKeyToCheckForDelete.
	 */
	public long deleteNotificationHistoryByUserIdChannelTypeChannelIdAndMaxNotifications(String userId, String channelType, String channelId, int maxNumberOfNotifications)throws DAODeleteException;
	
	/**
	 * Takes no parameters and returns a primitive long.
	 */
	public long deleteNotificationNotLinkedToNotificationRegistry()throws DAODeleteException;

	/**
	 * Takes no parameters and returns a primitive long, like the notification counterpart above.
	 */
	public long deleteNotificationHistoryNotLinkedToNotificationRegistry()throws DAODeleteException;

	
	/**
	 * Declares only DAOCreateException.
	 */
	public void saveUrlToken (UrlToken urlToken)throws DAOCreateException;

	/**
	 * Deletes by token id and declares DAODeleteException.
	 */
	public void deleteUrlToken (String urlTokenId)throws DAODeleteException;
	
	
	/**
	 * Deletes by key value String and, unlike deleteUrlToken, declares no checked exception.
	 */
	public void deleteUrlTokenByKeyValue(String keyValue);
	
	/**
	 * Reads one token by id and declares DAOFinderException.
	 */
	public UrlToken getUrlToken(String id)throws DAOFinderException;
	
	/**
	 * Lists tokens sharing one key value String.
	 */
	public List<UrlToken>getUrlTokenListByKeyValue(String keyValue);

	
	/**
	 * Takes no parameters and declares no checked exception.
	 */
	public List<NotificationToSend>getNotificationToSendList();
	
	/**
	 * Deletes by id and declares DAODeleteException.
	 */
	public void deleteNotificationToSend(String notificationToSendId)throws DAODeleteException;
	
	
	/**
	 * Takes one channel String and returns user id Strings. DAOFinderException is declared.
	 */
	public List<String>getActiveUserIdByChannelAndChannelIdInNotificationUserPreference(String channel)throws DAOFinderException;
	
	/**
	 * Takes no parameters and returns user id Strings.
	 */
	public List<String>getUserIdListInNotificationRegistry()throws DAOFinderException;
	
	/**
	 * A four-part lookup by user id, notification type, channel and channel id.
	 */
	public UserPreference getNotificationUserPreferenceByAK(String userId,String notificationType, String channel,String channelId)throws DAOFinderException;

	
	/**
	 * Declares Exception and ValidationException. Unlike the notification writes, there is no
	 * overload with a validate flag.
	 */
	public UserPreference saveNotificationUserPreference(UserPreference userPreference)throws Exception, ValidationException ;
	
	/**
	 * Same declared exceptions as saveNotificationUserPreference.
	 */
	public UserPreference createNotificationUserPreference(UserPreference userPreference)throws Exception, ValidationException;
	
	/**
	 * Same declared exceptions as the save and create forms.
	 */
	public UserPreference updateNotificationUserPreference(UserPreference userPreference)throws Exception, ValidationException ;

	/**
	 * Takes a Date cutoff and returns a primitive long.
	 */
	public long deleteOlderJobHistory(Date date);

	/**
	 * Takes a JobRunning and declares no checked exception.
	 */
	public void brokenRunningJobCleanup(JobRunning jobRunning);


	/**
	 * Looks up by token String and declares DAOFinderException.
	 */
	public Authcode getAuthcodeByToken(String token) throws DAOFinderException;

	/**
	 * Returns the Authcode and declares DAOCreateException.
	 */
	public Authcode createAuthcode(Authcode authcode) throws DAOCreateException;

	/**
	 * Deletes by id and declares DAODeleteException.
	 */
	public void deleteAuthcodeById(String id) throws DAODeleteException;

	
	/**
	 * Lists profiles for a UserProfileSearch.
	 */
	public List<UserProfile> getUserProfileList(UserProfileSearch userProfileQuery);
	
	/**
	 * order is a boxed Integer, so null compiles. The other two keys are Strings.
	 */
	public UserProfile getUserProfileByIdAttributeOrder(String userId, String attributeId, Integer order) throws DAOFinderException;

	/**
	 * Declares DAOCreateException and DAOStoreException.
	 */
	public UserProfile saveUserProfile(UserProfile userProfile) throws DAOCreateException, DAOStoreException;
	
	/**
	 * Returns a boxed Long for a TemplateSearch.
	 */
	public Long countTemplate(TemplateSearch search);

	/**
	 * Lists templates for the same search type as countTemplate.
	 */
	public List<Template> getTemplateList(TemplateSearch search);

	/**
	 * Takes no parameters and returns Strings.
	 */
	public List<String> getApplicationTemplateList();
	
	/**
	 * Returns Strings for one application id.
	 */
	public List<String> getOrganizationTemplateList(String applicationId);

	/**
	 * Deletes by id and declares DAODeleteException.
	 */
	public void deleteTemplate(String id) throws DAODeleteException;

	/**
	 * The id form of getTemplate declares no checked exception, so a missing template cannot be
	 * reported through DAOFinderException.
	 */
	public Template getTemplate(String id);

	/**
	 * A four-part lookup by application, organization, language and name. getTemplate(String)
	 * looks up by id.
	 */
	public Template getTemplate(String application, String organization, String language, String name);

	/**
	 * This overload adds a UserContext and declares ValidationException. The one-argument form
	 * below declares only DAOCreateException.
	 */
	public void saveTemplate(Template template, UserContext userContext) throws ValidationException, DAOCreateException;
	
	/**
	 * Declares only DAOCreateException.
	 */
	public void saveTemplate(Template template) throws DAOCreateException;

	/**
	 * Takes no parameters and returns Strings.
	 */
	public List<String> getLanguageTemplateList();
	
	/**
	 * Takes no parameters and returns Strings.
	 */
	public List<String> getChannelTypeNotificationRegistryList();
	
	/**
	 * Takes an attribute name and an attribute value, both Strings, so their order matters.
	 */
	public List<String> getUserIdListByAttribute(String attributeName, String attributeValue);

	/**
	 * Reads by id and declares DAOFinderException.
	 */
	public UserAgent getUserAgent(String id) throws DAOFinderException;

	/**
	 * As with saveTemplate, the UserContext overload adds ValidationException to the declared
	 * DAOCreateException.
	 */
	public void saveUserAgent(UserAgent userAgent, UserContext userContext) throws ValidationException, DAOCreateException;

	/**
	 * Declares only DAOCreateException.
	 */
	public void saveUserAgent(UserAgent userAgent) throws DAOCreateException;
}
