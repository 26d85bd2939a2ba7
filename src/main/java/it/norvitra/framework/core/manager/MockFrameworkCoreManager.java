/*
 * Lets callers hold an object that satisfies both manager interfaces without touching any storage.
 * Each method answers from a constant written in its own body, and the class declares no fields.
 * Because of that, no call changes what a later call returns, and callers need no setup and no
 * particular call order. The two getCounter overloads each build a fresh Counter, and
 * getMessageNotExpiredList builds a fresh list. Every other method hands back a literal or
 * nothing, so a write followed by a read of the same key still reads nothing.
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
import it.norvitra.framework.core.model.enumeration.JobRunningStateEnum;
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
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements both FrameworkCoreManager and FrameworkCoreManagerInterface and keeps no state.
 * Queries return null, 0, false or one empty list; writes and deletes do nothing; validators never
 * throw. Paired names such as getJob and jobGet serve the two interfaces. They behave alike except
 * where a comment below says otherwise.
 */
public class MockFrameworkCoreManager implements FrameworkCoreManager, FrameworkCoreManagerInterface {

    /**
     * Does nothing for any application, organization and labelId, and throws none of the
     * exceptions it declares.
     */
    public void deleteLabel(String application, String organization, String labelId) throws DAOStoreException, DAOCreateException, DAODeleteException {
    
    }

    /**
     * Returns null rather than an empty map. A caller that looks up a key in it throws
     * NullPointerException.
     */
    public Map<String, String> getLabelListForAngular(String application, String organization, String language) {
        // The same null comes back for every application, organization and language, so a known
        // organization and an unknown one cannot be told apart here.
        return null;
    }

    
    /**
     * The ExceptionLog is dropped, and no record is written.
     */
    public void createExceptionLog(ExceptionLog exceptionLog) throws ApplicationException {
    }

    public Counter getCounter(String name) throws ApplicationException {
        // A new Counter is built on every call and nothing is kept between calls, so two calls
        // with the same name both return value 0. Code that uses the value as a unique key will
        // get duplicates.
        Counter c = new Counter(true, null);
        // The name passed in is set on the result, so the caller still gets back the counter it
        // asked for even though the value never varies.
        c.setName(name);
        // The long 0 is boxed to a Long before it is set. For example, getCounter("invoice") gives
        // name "invoice" and value 0 on the first call and again on every later call.
        c.setValue(new Long(0));
        return c;
    }

    /**
     * The step argument is ignored. A call with step 10 still returns a Counter whose value is 0,
     * the same result as the single-argument overload.
     */
    public Counter getCounter(String name, long step) throws ApplicationException {
        // The result is built the same way as in the one-argument overload, so both overloads give
        // an equal name and value for the same name.
        Counter c = new Counter(true, null);
        c.setName(name);
        c.setValue(new Long(0));
        return c;
    }

    /**
     * Always 0, whatever was last passed to setCounterStep, because that setter keeps nothing.
     */
    public long getCounterStep() {
        // This is a primitive 0, so unlike the null Long counts it can go straight into arithmetic
        // without a null check.
        return 0;
    }

    /**
     * Always null, and setFactory does not change that. A caller that goes on to ask the factory
     * for a DAO throws NullPointerException.
     */
    public DAOFactory getFactory() {
        return null;
    }

    /**
     * The value is discarded, so getCounterStep keeps returning 0 after this call.
     */
    public void setCounterStep(long counterStep) {
    
    }

    /**
     * The factory is discarded, so getFactory still returns null afterwards.
     */
    public void setFactory(DAOFactory factory) {
    
    }

    /**
     * Returns 0, while exceptionLogCount returns null for the same arguments. Code that unboxes
     * the result into a long cannot switch from this name to that one without a null check.
     */
    public Long countExceptionLog(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // 0l is a long literal that is autoboxed to a Long, so every call gets a non-null Long
        // equal to 0, whatever the search holds.
        return 0l;
    }

    /**
     * Returns 0, while exceptionLogCountSearch returns null for the same arguments.
     */
    public Long countExceptionLogSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // This is the same boxed 0 as countExceptionLog, whatever the context and search are.
        return 0l;
    }

    /**
     * Nothing is removed. A later getExceptionLogList still returns null, not a list without this
     * entity.
     */
    public void deleteExceptionLog(UserContext userContext, ExceptionLog entity) throws ApplicationException {
    
    }

    /**
     * The preference is not removed, and getListPreference returns null for any action and user
     * whether or not this ran.
     */
    public void deleteListPreference(ListPreference listPreference) {
    
    }

    /**
     * This is null for any search, so paging code must test for null before reading a size, even
     * though countExceptionLog reports 0 for the same search.
     */
    public List<ExceptionLog> getExceptionLogList(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return null;
    }

    /**
     * This is null for any action name and user name, and the declared ApplicationException is
     * never thrown.
     */
    public ListPreference getListPreference(String actionName, String userName) throws ApplicationException {
        return null;
    }

    /**
     * This is null for any key, including one passed earlier to saveListPreferenceColumn, since
     * that save keeps nothing.
     */
    public ListPreferenceColumn getListPreferenceColumn(String key) throws ApplicationException {
        return null;
    }

    /**
     * Always null, and setValidatorFactory keeps nothing, so no validator can be reached through
     * this object.
     */
    public FrameworkValidatorFactory getValidatorFactory() {
        return null;
    }

    /**
     * Returns null instead of the entity passed in, so code that reads an id from the returned
     * object throws NullPointerException. Every save, create and update method here returns null
     * in the same way.
     */
    public ExceptionLog saveExceptionLog(UserContext userContext, ExceptionLog exceptionLog) throws Exception, ValidationException {
        // The argument is neither validated nor kept, and validateExceptionLog is not called on
        // the way.
        return null;
    }

    public ExceptionLog saveExceptionLog(UserContext userContext, ExceptionLog exceptionLog, boolean validate) throws Exception, ValidationException {
        // The validate flag is ignored: true and false give the same null, and no validation runs
        // either way.
        return null;
    }

    public ListPreference saveListPreference(ListPreference listPreference) throws Exception {
        // This is null for any preference, so code that saves and then reads an id from the result
        // throws NullPointerException.
        return null;
    }

    public ListPreferenceColumn saveListPreferenceColumn(UserContext userContext, ListPreferenceColumn entity) throws Exception {
        // The user context is ignored, and the result is null just like the single-argument
        // saveListPreferenceColumn overload.
        return null;
    }

    /**
     * The argument is discarded, so getValidatorFactory still returns null afterwards.
     */
    public void setValidatorFactory(FrameworkValidatorFactory validatorFactory) {
    
    }

    /**
     * The body is empty, so no ExceptionLog is ever rejected. This holds for every validate method
     * in this class: none of them throws the ValidationException it declares.
     */
    public void validateExceptionLog(UserContext userContext, ExceptionLog exceptionLog, String... groups) throws ValidationException {
    
    }

    /**
     * Any search is accepted, including a null one, without ApplicationException or
     * ValidationException being thrown.
     */
    public void validateExceptionLogSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch, String... groups) throws ApplicationException, ValidationException {
    
    }

    /**
     * No Attribute is removed, so a later getAttribute for its id returns null exactly as before.
     */
    public void deleteAttribute(Attribute attribute, UserContext userContext) {
    
    }

    /**
     * This is null for any search, and DAOFinderException is never thrown, so a not-found check
     * must test for null.
     */
    public Attribute getAttributeByAK(AttributeSearch attributeSearch) throws DAOFinderException {
        return null;
    }

    /**
     * The attributeType argument narrows nothing, and the result is null for every type and
     * search.
     */
    public List<Attribute> getAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) throws Exception {
        return null;
    }

    /**
     * Nothing is stored and null comes back, so no generated key reaches the caller.
     */
    public Attribute saveAttribute(UserContext userContext, Attribute attribute) throws Exception {
        return null;
    }

    /**
     * Neither the attribute nor the context is read, and the call returns with no effect.
     */
    public void updateAttributeByAK(Attribute attribute, UserContext userContext) {
    
    }

    public void validateAttribute(UserContext userContext, Attribute attribute, String... groups) throws ValidationException {
    
    }

    public void validateAttributeSearch(UserContext userContext, AttributeSearch attributeSearch, String... groups) throws ValidationException {
    
    }

    public Long getCountAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {
        // This is null rather than 0, unlike the primitive counts such as countJobList. Unboxing
        // it to long throws NullPointerException.
        return null;
    }

    public Attribute getAttribute(String attributeId) throws DAOFinderException {
        // This is null for any id, and DAOFinderException is never thrown.
        return null;
    }

    /**
     * The attribute is not restored, and getAttributeByAK keeps returning null.
     */
    public void restoreAttributeByAK(Attribute attribute, UserContext userContext) {
    
    }

    /**
     * No AttributeType is removed, for any type and context.
     */
    public void deleteAttributeType(AttributeType attributeType, UserContext userContext) {
    
    }

    public AttributeType getAttributeType(String attributeTypeId) throws DAOFinderException {
        // This is null for any id, so every attribute type looks absent.
        return null;
    }

    public AttributeType getAttributeTypeByAK(String attributeTypeTipo) throws Exception {
        // This is null for any tipo value, so a known value and an unknown one give the same
        // result.
        return null;
    }

    public List<AttributeType> getAttributeTypeList(AttributeTypeSearch attributeTypeSearch) throws Exception {
        // This is null rather than an empty list, and getCountAttributeTypeList is null too, so
        // neither answer can size a page.
        return null;
    }

    public Long getCountAttributeTypeList(AttributeTypeSearch attributeTypeSearch) {
        return null;
    }

    public AttributeType saveAttributeType(UserContext userContext, AttributeType attributeType) throws Exception {
        // This overload and saveAttributeType(AttributeType) both return null, so neither gives
        // back the saved type.
        return null;
    }

    public void validateAttributeType(UserContext userContext, AttributeType attributeType, String... groups) throws ValidationException {
    
    }

    public List<String> getAttributeTypeTipoList() {
        // This is null rather than an empty list, so a caller cannot list any tipo values.
        return null;
    }

    /**
     * No row is removed for any key, and the context is ignored.
     */
    public void deleteAttributeById(String key, UserContext userContext) {
    
    }

    /**
     * The type is ignored and no flag is copied.
     */
    public void attributeCopyWrkActiveFlag(String type) {
    }

    /**
     * The FrameworkRuntimeException it declares is never thrown, and the value argument is dropped
     * for true and false alike.
     */
    public void attributeSetAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException {
    
    }

    /**
     * Returns a null Integer. A caller that unboxes it to int throws NullPointerException, while
     * the MessageSearch overload returns a null Long.
     */
    public Integer countMessage(UserContext userContext) throws DAOFinderException {
        return null;
    }

    /**
     * Nothing is deleted, and neither DAODeleteException nor SystemException is thrown.
     */
    public void deleteMessage(Message message) throws DAODeleteException, SystemException {
    
    }

    /**
     * The id is not looked up, so an unknown id raises no DAOFinderException either.
     */
    public void deleteMessageById(String messageId) throws DAOFinderException, DAODeleteException {
    
    }

    public Message getMessage(UserContext userContext, String messageId) throws DAOFinderException {
        // This is null for any user context and message id.
        return null;
    }

    /**
     * The page and rowPerPage arguments are ignored. Every page, including page 0, returns null
     * rather than an empty list.
     */
    public List<Message> getMessageList(UserContext userContext, int page, int rowPerPage) throws DAOFinderException {
        return null;
    }

    /**
     * This is the only list query here that returns an empty list instead of null, so callers can
     * loop over the result without a null check. messageGetNotExpiredList answers the same
     * question with null.
     */
    public List<Message> getMessageNotExpiredList() throws DAOFinderException {
        // A new ArrayList is built on each call. A caller that adds to it changes only its own
        // copy, and the next call is empty again.
        return new ArrayList<Message>();
    }

    public Message saveMessage(UserContext uc, Message message) throws DAOCreateException, SystemException, ValidationException {
        // The ValidationException it declares is never thrown, so an invalid message is not
        // rejected and null is returned.
        return null;
    }

    public void validateMessage(UserContext userContext, Message message) throws ValidationException {
    
    }

    public Long countLockGroup(LockGroupSearch lockGroupSearch) {
        // This is null rather than 0 for any search, and lockGroupCount answers the same way.
        return null;
    }

    public Long countLockItem(LockItemSearch lockItemSearch) {
        // This is null for any search, as lockItemCount is.
        return null;
    }

    /**
     * No lock group is removed, so no lock is released.
     */
    public void deleteLockGroup(LockGroup lockGroup) {
    
    }

    /**
     * No group is removed for any id, and no exception is declared or thrown.
     */
    public void deleteLockGroupByKey(String id) {

    }

    /**
     * Does nothing and never throws LockmanagerException, so deleting a lock item here has no
     * effect.
     */
    public void deleteLockItem(LockItem lockItem) throws LockmanagerException {

    }

    /**
     * No lock item is removed by key, and no LockmanagerException is thrown for an unknown key.
     */
    public void deleteLockItemByKey(String id) throws LockmanagerException {
        
    }

    public LockGroup getLockGroup(String lockGroupId) throws DAOFinderException {
        // This is null for any id, so a lock group never appears to exist.
        return null;
    }

    public List<LockGroup> getLockGroupList(LockGroupSearch lockGroupSearch) {
        // This is null instead of an empty list for any search.
        return null;
    }

    public LockItem getLockItem(String lockItemId) throws LockmanagerException {
        // This is null for any id, and LockmanagerException is never thrown.
        return null;
    }

    public List<LockItem> getLockItemList(LockItemSearch lockItemSearch) {
        // This is null for any search, while countLockItem is null as well.
        return null;
    }

    public LockGroup saveLockGroup(LockGroup lockGroup) throws LockmanagerException, ValidationException {
        // No lock is taken: the group is not stored and null comes back.
        return null;
    }

    public LockGroup saveLockGroup(LockGroup lockGroup, boolean validate) throws LockmanagerException, ValidationException {
        // The validate flag has no effect, and the result is null for both values.
        return null;
    }

    public LockItem saveLockItem(LockItem lockItem) throws LockmanagerException, ValidationException {
        // The item is not stored, so getLockItemByEntity finds nothing afterwards.
        return null;
    }

    public LockItem saveLockItem(LockItem lockItem, boolean validate) throws LockmanagerException, ValidationException {
        // The same null comes back for validate true and false.
        return null;
    }

    public void validateLockGroup(LockGroup lockGroup, String... groups) throws ValidationException {

    }

    public void validateLockGroupSearch(LockGroupSearch lockGroupSearch, String... groups) throws ValidationException {

    }

    public void validateLockItem(LockItem lockItem, String... groups) throws ValidationException {

    }

    public void validateLockItemSearch(LockItemSearch lockItemSearch, String... groups) throws ValidationException {

    }

    public LockItem getLockItemByEntity(String entityName, String entityKey) throws DAOFinderException, SystemException {
        // This is null for any entity name and key, so a caller that tests whether an entity is
        // locked sees it as unlocked.
        return null;
    }

    /**
     * The items list is ignored, and null is returned instead of the new LockGroup. An empty or
     * null list is accepted the same way.
     */
    public LockGroup createLockGroup(LockGroup lockGroup, List<LockItem> items) throws LockmanagerException, ValidationException {
        // Neither LockmanagerException nor ValidationException is raised, whatever the group
        // holds.
        return null;
    }

    public AttributeTypeAttribute getAttributeTypeAttributeByAK(String attributeTypeId, String code) throws Exception, DAOFinderException {
        // This is null for any attribute type id and code.
        return null;
    }

    public Long countConfigList(ConfigSearch search) {
        // This is null rather than 0 for any search, and configCount answers the same way.
        return null;
    }

    public Long countConfigMetadataList(ConfigMetadataSearch search) {
        // This is null for any search, like configMetadataCount.
        return null;
    }

    public Config getConfigById(String configId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any id and context, and neither declared exception is thrown.
        return null;
    }

    public List<Config> getConfigList(ConfigSearch search) {
        // This is null for any search, not an empty list.
        return null;
    }

    public ConfigMetadata getConfigMetadataById(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any metadata id.
        return null;
    }

    public List<ConfigMetadata> getConfigMetadataList(ConfigMetadataSearch search) {
        // This is null for any search.
        return null;
    }

    public Config saveConfig(Config config) throws DAOCreateException, SystemException, DAOStoreException {
        // Null comes back instead of the stored Config, and no DAOCreateException or
        // DAOStoreException is raised.
        return null;
    }

    /**
     * The body is empty, so an empty list, a null list and a list with duplicates are all accepted
     * without error.
     */
    public void saveConfigList(List<Config> configList) throws DAOCreateException, SystemException, DAOStoreException {

    }

    public ConfigMetadata saveConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAOCreateException, SystemException, DAOStoreException {
        // The result is null, and getConfigMetadataById for its id still returns null.
        return null;
    }

    /**
     * Nothing is removed, and getConfigList is unaffected.
     */
    public void deleteConfig(Config config, UserContext userContext) throws DAODeleteException, SystemException {

    }

    public void validateConfig(UserContext userContext, Config config) throws ValidationException {

    }

    public void validateConfigMetadata(UserContext userContext, ConfigMetadata configMetadata) throws ValidationException {

    }

    public void validateConfigMetadataSearch(UserContext userContext, ConfigMetadataSearch configMetadataSearch) throws ValidationException {

    }

    public void validateConfigSearch(UserContext userContext, ConfigSearch configSearch) throws ValidationException {

    }

    public ConfigMetadata getConfigMetadataByAK(String configMetadataApplication, String configMetadataCode) throws DAOFinderException, SystemException {
        // This is null for any application and code pair.
        return null;
    }

    /**
     * No Config is removed for any id.
     */
    public void deleteConfigById(String configId, UserContext userContext) {

    }

    /**
     * No metadata is removed, and its Config rows are not touched.
     */
    public void deleteConfigMetadata(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException, SystemException {

    }

    public List<AttributeTypeAttribute> getAttributeTypeAttributeListByAttributeTypeId(String attributeTypeId) {
        // This is null for any attribute type id.
        return null;
    }

    public List<Config> getConfigOrphanList(ConfigMetadata configMetadata) {
        // This is null rather than a list of Configs, for any metadata.
        return null;
    }

    public Config getSimpleConfig(String applicationName, String company, String codeConfigMetadata) {
        // This is null for any application, company and code, so a caller that reads a value from
        // it throws NullPointerException.
        return null;
    }

    /**
     * The value is discarded. getSimpleConfig for the same application, company and code still
     * returns null.
     */
    public void updateSimpleConfig(String applicationName, String company, String codeConfigMetadata, String value) {

    }

    public List<Attribute> getLabelHelperAttributeByTypeAndCode(String type, String code) {
        // This is null for any type and code.
        return null;
    }

    public ListPreferenceColumn saveListPreferenceColumn(ListPreferenceColumn listPreferenceColumn) throws Exception {
        // This is the same null as the two-argument overload, which also ignores its user context.
        return null;
    }

    public Attribute getAttributeByTypeCodeOrganizationAndLanguage(String type, String code, String organization, String language) throws DAOFinderException {
        // This is null for any combination of the four keys.
        return null;
    }

    public List<Message> getMessageList(MessageSearch messageSearch) throws DAOFinderException {
        // This is null for any search, and the paged getMessageList overload also returns null.
        return null;
    }

    public Long countMessage(MessageSearch search) throws DAOFinderException {
        // This is a null Long, while countMessage(UserContext) gives a null Integer, and both fail
        // on unboxing.
        return null;
    }

    public List<Config> getConfigByConfigMetadataId(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any metadata id and context.
        return null;
    }

    public ListPreference getListPreference(String id) throws ApplicationException {
        // This is null for any id, and the action-and-user overload also returns null.
        return null;
    }

    public List<ListPreferenceColumn> getListPreferenceColumnListByListPreference(String listPreferenceId) throws ApplicationException {
        // This is null rather than an empty list, for any preference id.
        return null;
    }

    /**
     * No preference is removed for any id.
     */
    public void deleteListPreference(String listPreferenceId) {

    }

    /**
     * No column is removed, so the preference keeps whatever columns it had, which here is none.
     */
    public void deleteListPreferenceColumnsByListPreference(String listPreferenceId) {

    }

    /**
     * Always false. Any create path guarded by this check treats every type and code pair as new,
     * even when the same pair was saved just before.
     */
    public boolean checkIfAttributeAlreadyPresent(String type, String code) {
        return false;
    }

    public List<Job> getJobList(JobSearch jobSearch) {
        // This is null for any search, while countJobList returns 0 for the same search. A caller
        // that trusts the count and then reads the list gets 0 and null.
        return null;
    }

    /**
     * The history is not stored, so getJobHistoryList still returns null.
     */
    public void saveJobHistory(JobHistory jobHistory) throws DAOCreateException {

    }

    /**
     * Neither half happens: no history is saved, the JobRunning is not deleted, and no Exception
     * is thrown.
     */
    public void saveJobHistoryAndDeleteJobRunning(JobHistory jobHistory, JobRunning jobRunning) throws Exception {

    }

    /**
     * The job is dropped, and getJob still returns null.
     */
    public void saveJob(Job job) {

    }

    /**
     * No job is removed for any name.
     */
    public void deleteJob(String jobName) throws DAODeleteException {

    }

    /**
     * No context is removed for any name.
     */
    public void deleteJobContext(String jobContextName) throws DAODeleteException {

    }

    public JobRunning getJobRunning(String jobName, long counter) throws DAOFinderException {
        // This is null for any job name and counter.
        return null;
    }

    /**
     * No JobRunning is created, so getJobRunning for the same name and counter returns null.
     */
    public void saveJobRunning(String jobName, String jobContext, long counter, String nodeName) throws DAOCreateException {

    }

    /**
     * Returns null rather than one counter per node. A caller that iterates the result or reads
     * its size throws NullPointerException, even when jobNodeList is empty.
     */
    public List<Long> saveJobRunningForAllNodes(String jobName, String jobContext, List<String> jobNodeList) {
        return null;
    }

    public List<JobHistory> getJobHistoryList(JobHistorySearch search) {
        // This is null for any search, while countJobHistoryList gives 0.
        return null;
    }

    public List<JobRunning> getJobRunningList(JobRunningSearch search) {
        // This is null for any search, while countJobRunning gives 0.
        return null;
    }

    public List<JobRunning> getJobRunningListByContextAndNode(String context, String nodeName) {
        // This is null for any context and node.
        return null;
    }

    /**
     * Returns null for any context, so no JobRunning is ever handed to a caller.
     */
    public JobRunning entrustJobRunning(String context) {
        return null;
    }

    public JobRunning getJobRunningRunnable(String jobName) throws DAOFinderException {
        // This is null for any job, so no runnable instance is ever found.
        return null;
    }

    /**
     * Returns a null Boolean. A caller that tests it in an if statement, or unboxes it to boolean,
     * throws NullPointerException.
     */
    public Boolean updateJobRunningStateFromRunnableToRunning(JobRunning jobRunning) {
        return null;
    }

    /**
     * No state changes, and the JobRunning passed in is not touched.
     */
    public void updateJobRunningStateFromRunningToFinished(JobRunning jobRunning) {

    }

    /**
     * The JobRunning is not moved to success, and its state is left as it was.
     */
    public void updateJobRunningStateFromFinishedToSuccess(JobRunning jobRunning) {

    }

    /**
     * The JobRunning is not aborted, and nothing is written.
     */
    public void updateJobRunningStateFromRunningToAborted(JobRunning jobRunning) {

    }

    public long countJobRunning(JobRunningSearch jobRunningSearch) {
        // This primitive 0 can be used directly, even though getJobRunningList gives null for the
        // same search.
        return 0;
    }

    /**
     * No JobRunning is removed.
     */
    public void deleteJobRunning(JobRunning jobRunning) throws DAODeleteException {

    }

    /**
     * Returns null for any jobName and never throws the DAOFinderException it declares.
     */
    public Job getJob(String jobName) throws DAOFinderException {
        return null;
    }

    public JobContext getJobContext(String jobContextName) throws DAOFinderException {
        // This is null for any context name.
        return null;
    }

    public String getJobContextUrl(String jobName) throws DAOFinderException {
        // This is null for any job name, so code that builds a request from this URL gets null.
        return null;
    }

    public List<JobContext> getJobContextList(JobContextSearch search) {
        // This is null for any search.
        return null;
    }

    /**
     * Always null, so a caller printing or comparing the version must allow for that.
     */
    public String getVersion() {
        return null;
    }

    public long countJobList(JobSearch search) {
        // This is a primitive 0, while getJobList returns null for the same search.
        return 0;
    }

    public long countJobHistoryList(JobHistorySearch search) {
        // This is a primitive 0, while getJobHistoryList returns null.
        return 0;
    }

    public long countJobContextList(JobContextSearch search) {
        // This is a primitive 0, while getJobContextList returns null.
        return 0;
    }

    public void validateJob(UserContext userContext, Job job, String... groups) throws ValidationException {

    }

    public void validateJobNotification(UserContext userContext, JobNotification jobNotification, String... groups) throws ValidationException {

    }

    public void validateJobSearch(UserContext userContext, JobSearch jobSearch, String... groups) throws ValidationException {

    }

    /**
     * The job is neither validated nor stored, and no ValidationException is thrown.
     */
    public void saveJob(Job job, UserContext userContext) throws ValidationException {

    }

    /**
     * The node list is ignored whether it is empty or not, and no JobRunning is created for any
     * node.
     */
    public void saveJob(Job job, List<String> jobNodeList, UserContext userContext) throws ValidationException {

    }

    /**
     * The context is dropped, and getJobContext still returns null.
     */
    public void saveJobContext(JobContext jobContext, UserContext userContext) {

    }

    /**
     * Nothing is removed for any type and code.
     */
    public void deleteAttributePhysically(String type, String code) throws DAODeleteException {

    }

    public AttributeType saveAttributeType(AttributeType attributeType) throws Exception {

        // This is null, the same as the context-taking overload.
        return null;
    }

    /**
     * The label is not stored, and getListLabel still returns null.
     */
    public void saveLabel(Label label, UserContext uc) throws ValidationException, DAOCreateException {

    }

    public List<Label> getListLabel(LabelSearch search) {
        // This is null for any search.
        return null;
    }

    public List<ApplicationLabelView> getApplicationList() {
        // This is null, so no application is listed.
        return null;
    }

    public List<OrganizationLabelView> getOrganizationList(String application) {
        // This is null for any application.
        return null;
    }

    public List<Attribute> getExtraAttLabelsAndHelpersByTypeUsedAsCode(int count, String tipo) throws Exception {
        // The count is ignored, including 0 or a negative value, and the result is null.
        return null;
    }

    public List<Attribute> getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode(String tipo) throws Exception {
        // This is null for any tipo.
        return null;
    }

    public List<Attribute> getAttibuteListByType(String tipo) throws Exception {
        // This is null for any tipo.
        return null;
    }

    /**
     * Reports 0 rows written whatever the list holds. A list of 5 labels still returns 0, and
     * nothing is stored.
     */
    public int labelInsertOnly(List<Label> labelList) {
        return 0;
    }

    /**
     * Reports 0 for any list, so a caller cannot tell inserts from updates.
     */
    public int labelInsertUpdate(List<Label> labelList) {
        return 0;
    }

    /**
     * Reports 0 for any list, and no label is inserted, updated or deleted.
     */
    public int labelInsertUpdateDelete(List<Label> labelList) {
        return 0;
    }

    /**
     * The flag is dropped for true and false alike, and no row is marked.
     */
    public void updateActiveFlgWkField(boolean value, String applicationCode, String organizationCode) throws DAOStoreException {

    }

    /**
     * Nothing is removed, and since updateActiveFlgWkField marks no row, there was nothing marked
     * to remove.
     */
    public void deleteWithActiveFlgWkZero(String applicationCode, String organizationCode) throws DAODeleteException {

    }

    public Counter counterGet(String name) throws ApplicationException {
        // This is null, unlike getCounter, which builds a Counter with the given name and value 0.
        // Code moved from getCounter to counterGet must test for null before reading the value.
        return null;
    }

    public void exceptionLogValidateSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch, String... groups) throws ApplicationException, ValidationException {

    }

    /**
     * The log is dropped, as in createExceptionLog.
     */
    public void exceptionLogCreate(ExceptionLog exceptionLog) throws ApplicationException {

    }

    public ExceptionLog exceptionLogSave(UserContext userContext, ExceptionLog exceptionLog) throws Exception, ValidationException {
        // This is null, like saveExceptionLog.
        return null;
    }

    public ExceptionLog exceptionLogSave(UserContext userContext, ExceptionLog exceptionLog, boolean validate) throws Exception, ValidationException {
        // The validate flag is ignored, and the result is null either way.
        return null;
    }

    public void exceptionLogValidate(UserContext userContext, ExceptionLog exceptionLog, String... groups) throws ValidationException {

    }

    /**
     * Returns null. Assigning it to a primitive long throws NullPointerException on unboxing,
     * whereas countExceptionLog gives 0.
     */
    public Long exceptionLogCount(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return null;
    }

    /**
     * Nothing is removed, and neither context nor entity is read.
     */
    public void exceptionLogDelete(UserContext userContext, ExceptionLog entity) throws ApplicationException {

    }

    /**
     * Returns null. Unboxing it to long throws NullPointerException, whereas
     * countExceptionLogSearch returns 0.
     */
    public Long exceptionLogCountSearch(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        return null;
    }

    public List<ExceptionLog> exceptionLogGetList(UserContext userContext, ExceptionLogSearch exceptionLogSearch) {
        // This is null for any search, like getExceptionLogList.
        return null;
    }

    public List<Job> jobGetList(JobSearch jobSearch) {
        // This is null, while jobCount gives 0 for the same search.
        return null;
    }

    public long jobCount(JobSearch search) {
        // This is a primitive 0 for any search.
        return 0;
    }

    public long jobContextCount(JobContextSearch search) {
        // This is a primitive 0 for any search.
        return 0;
    }

    public long jobHistoryCount(JobHistorySearch search) {
        // This is a primitive 0, while jobHistoryList gives null.
        return 0;
    }

    /**
     * The history is dropped, like saveJobHistory.
     */
    public void jobHistorySave(JobHistory jobHistory) throws DAOCreateException {

    }

    /**
     * The job is dropped, and the declared ValidationException is never thrown.
     */
    public void jobSave(Job job, UserContext userContext) throws ValidationException {

    }

    /**
     * This declares ValidationException while saveJobContext does not, but neither body throws.
     */
    public void jobContextSave(JobContext jobContext, UserContext userContext) throws ValidationException {

    }

    /**
     * No job is removed.
     */
    public void jobDelete(String jobName) throws DAODeleteException {

    }

    /**
     * No context is removed.
     */
    public void jobContextDelete(String jobContextName) throws DAODeleteException {

    }

    public JobRunning jobRunningGet(String jobName, long counter) throws DAOFinderException {
        // This is null for any name and counter.
        return null;
    }

    /**
     * No JobRunning is created, and jobRunningGet for the same name and counter returns null.
     */
    public void jobRunningSave(String jobName, String jobContext, long counter, String nodeName) throws DAOCreateException {

    }

    public List<JobHistory> jobHistoryList(JobHistorySearch search) {
        // This is null for any search.
        return null;
    }

    public List<JobRunning> jobRunningList(JobRunningSearch search) {
        // This is null for any search, while jobRunningCount gives 0.
        return null;
    }

    public JobRunning jobRunningEntrust(String context) {
        // This is null for any context, like entrustJobRunning.
        return null;
    }

    public JobRunning jobRunningGetRunnable(String jobName) throws DAOFinderException {
        // This is null for any job, like getJobRunningRunnable.
        return null;
    }

    /**
     * Returns a null Boolean, like updateJobRunningStateFromRunnableToRunning, so it fails the
     * same way on unboxing.
     */
    public Boolean jobRunningUpdateStateFromRunnableToRunning(JobRunning jobRunning) {
        return null;
    }

    /**
     * No state change happens, and the JobRunning is left as passed.
     */
    public void jobRunningUpdateStateFromRunningToFinished(JobRunning jobRunning) {

    }

    /**
     * The JobRunning is not moved to success.
     */
    public void jobRunningUpdateStateFromFinishedToSuccess(JobRunning jobRunning) {

    }

    /**
     * This is empty like updateJobRunningStateFromRunningToAborted, so the two behave alike
     * despite naming different start states.
     */
    public void jobRunningUpdateStateFromFinishedToAborted(JobRunning jobRunning) {

    }

    public long jobRunningCount(JobRunningSearch jobRunningSearch) {
        // This is a primitive 0 for any search.
        return 0;
    }

    /**
     * No JobRunning is removed.
     */
    public void jobRunningDelete(JobRunning jobRunning) throws DAODeleteException {

    }

    public Job jobGet(String jobName) throws DAOFinderException {
        // This is null for any name, like getJob.
        return null;
    }

    public JobContext jobContextGet(String jobContextName) throws DAOFinderException {
        // This is null for any context name, like getJobContext.
        return null;
    }

    public String jobContextGetUrlByJobName(String jobName) throws DAOFinderException {
        // This is null for any job name, like getJobContextUrl.
        return null;
    }

    public List<JobContext> jobContextGetList(JobContextSearch search) {
        // This is null for any search.
        return null;
    }

    public ListPreference listPreferenceGet(String actionName, String userName) throws ApplicationException {
        // This is null for any action and user, like getListPreference.
        return null;
    }

    public ListPreferenceColumn listPreferenceColumnGet(String key) throws ApplicationException {
        // This is null for any key.
        return null;
    }

    public ListPreference listPreferenceSave(ListPreference listPreference) throws Exception {
        // This is null, so no saved preference comes back.
        return null;
    }

    public ListPreferenceColumn listPreferenceColumnSave(ListPreferenceColumn entity) throws Exception {
        // This is null for any column.
        return null;
    }

    /**
     * Nothing is removed.
     */
    public void listPreferenceDelete(ListPreference listPreference) {

    }

    /**
     * Nothing is removed for any id.
     */
    public void listPreferenceDelete(String listPreferenceId) {

    }

    /**
     * No columns are removed.
     */
    public void listPreferenceDeleteColumnsByListPreference(String listPreferenceId) {

    }

    public Counter counterGet(String name, long step) throws ApplicationException {
        // This is null, unlike getCounter(name, step), which returns a Counter with value 0. Both
        // ignore the step.
        return null;
    }

    public Attribute attributeGetByTypeCodeOrganizationAndLanguage(String type, String code, String organization, String language) throws DAOFinderException {
        // This is null for any combination of the four keys.
        return null;
    }

    public List<Attribute> attributeGetList(AttributeSearch attributeSearch, AttributeType attributeType) throws Exception {
        // This is null for any search and type.
        return null;
    }

    /**
     * Nothing is removed.
     */
    public void attributeDelete(Attribute attribute, UserContext userContext) {

    }

    /**
     * Nothing is removed for any key.
     */
    public void attributeDeleteById(String key, UserContext userContext) {

    }

    public Attribute attributeSave(UserContext userContext, Attribute attribute) throws Exception {
        // This is null, like saveAttribute.
        return null;
    }

    public void attributeValidate(UserContext userContext, Attribute attribute, String... groups) throws ValidationException {

    }

    public void attributeValidateSearch(UserContext userContext, AttributeSearch attributeSearch, String... groups) throws ValidationException {

    }

    /**
     * The attribute is not restored.
     */
    public void attributeRestoreByAK(Attribute attribute, UserContext userContext) {

    }

    public Long attributeCount(AttributeSearch attributeSearch, AttributeType attributeType) {
        // This is a null Long, like getCountAttributeList.
        return null;
    }

    public Attribute attributeGet(String attributeId) throws DAOFinderException {
        // This is null for any id.
        return null;
    }

    public AttributeType attributeTypeGetByAK(String attributeTypeTipo) throws Exception {
        // This is null for any tipo.
        return null;
    }

    public List<AttributeType> attributeTypeGetList(AttributeTypeSearch attributeTypeSearch) throws Exception {
        // This is null for any search.
        return null;
    }

    /**
     * Nothing is removed.
     */
    public void attributeTypeDelete(AttributeType attributeType, UserContext userContext) {

    }

    public AttributeType attributeTypeSave(AttributeType attributeType) throws Exception {
        // This is null instead of the saved type.
        return null;
    }

    public void attributeTypeValidate(UserContext userContext, AttributeType attributeType, String... groups) throws ValidationException {

    }

    public Long attributeTypeCount(AttributeTypeSearch attributeTypeSearch) {
        // This is a null Long for any search.
        return null;
    }

    public AttributeType attributeTypeGet(String attributeTypeId) throws DAOFinderException {
        // This is null for any id.
        return null;
    }

    public List<String> attributeTypeGetTipoList() {
        // This is null rather than an empty list.
        return null;
    }

    public ListPreference listPreferenceGet(String id) throws ApplicationException {
        // This is null for any id.
        return null;
    }

    public List<ListPreferenceColumn> listPreferenceColumnGetListByListPreference(String listPreferenceId) throws ApplicationException {
        // This is null for any preference id.
        return null;
    }

    public Message messageGet(UserContext userContext, String messageId) throws DAOFinderException {
        // This is null for any context and id.
        return null;
    }

    /**
     * Returns null, unlike getMessageNotExpiredList, which returns an empty list. A for-each loop
     * over this result throws NullPointerException.
     */
    public List<Message> messageGetNotExpiredList() throws DAOFinderException {
        return null;
    }

    public List<Message> messageGetList(MessageSearch messageSearch) throws DAOFinderException {
        // This is null for any search.
        return null;
    }

    public Message messageSave(UserContext uc, Message message) throws DAOCreateException, SystemException, ValidationException {
        // This is null, and no ValidationException is thrown.
        return null;
    }

    /**
     * Nothing is deleted.
     */
    public void messageDelete(Message message) throws DAODeleteException, SystemException {

    }

    /**
     * The id is not looked up, and nothing is deleted.
     */
    public void messageDeleteById(String messageId) throws DAOFinderException, DAODeleteException {

    }

    public Long messageCount(MessageSearch search) throws DAOFinderException {
        // This is a null Long for any search.
        return null;
    }

    public void messageValidate(UserContext userContext, Message message) throws ValidationException {

    }

    public List<LockGroup> lockGroupGetList(LockGroupSearch lockGroupSearch) {
        // This is null for any search.
        return null;
    }

    public Long lockGroupCount(LockGroupSearch lockGroupSearch) {
        // This is a null Long, like countLockGroup.
        return null;
    }

    /**
     * Declares ValidationException, which getLockGroup does not. Both return null for any id.
     */
    public LockGroup lockGroupGet(String lockGroupId) throws DAOFinderException, ValidationException {
        return null;
    }

    public LockGroup lockGroupSave(LockGroup lockGroup) throws LockmanagerException, ValidationException {
        // This is null, and no lock group is stored.
        return null;
    }

    public LockGroup lockGroupSave(LockGroup lockGroup, boolean validate) throws LockmanagerException, ValidationException {
        // The validate flag changes nothing, and the result is null.
        return null;
    }

    /**
     * Nothing is removed.
     */
    public void lockGroupDelete(LockGroup lockGroup) {

    }

    /**
     * Nothing is removed for any key.
     */
    public void lockGroupDeleteByKey(String id) {

    }

    /**
     * Same as createLockGroup: the items are ignored and null is returned.
     */
    public LockGroup lockGroupCreate(LockGroup lockGroup, List<LockItem> items) throws LockmanagerException, ValidationException {
        return null;
    }

    public LockItem lockItemGetByEntity(String entityName, String entityKey) throws DAOFinderException, SystemException {
        // This is null for any entity, like getLockItemByEntity.
        return null;
    }

    public void lockGroupValidate(LockGroup lockGroup, String... groups) throws ValidationException {

    }

    public void lockGroupValidateSearch(LockGroupSearch lockGroupSearch, String... groups) throws ValidationException {

    }

    public List<LockItem> lockItemGetList(LockItemSearch lockItemSearch) {
        // This is null for any search.
        return null;
    }

    public Long lockItemCount(LockItemSearch lockItemSearch) {
        // This is a null Long for any search.
        return null;
    }

    public LockItem lockItemGet(String lockItemId) throws LockmanagerException {
        // This is null for any id.
        return null;
    }

    public LockItem lockItemSave(LockItem lockItem) throws LockmanagerException, ValidationException {
        // This is null, and no item is stored.
        return null;
    }

    public LockItem lockItemSave(LockItem lockItem, boolean validate) throws LockmanagerException, ValidationException {
        // This is null for validate true and false.
        return null;
    }

    /**
     * Nothing is removed, and no LockmanagerException is thrown.
     */
    public void lockItemDelete(LockItem lockItem) throws LockmanagerException {

    }

    /**
     * Nothing is removed for any key.
     */
    public void lockItemDeleteByKey(String id) throws LockmanagerException {

    }

    public void lockItemValidate(LockItem lockItem, String... groups) throws ValidationException {

    }

    public void lockItemValidateSearch(LockItemSearch lockItemSearch, String... groups) throws ValidationException {

    }

    public AttributeTypeAttribute attributeTypeAttributeGetByAK(String attributeTypeId, String code) throws Exception, DAOFinderException {
        // This is null for any type id and code.
        return null;
    }

    public ConfigMetadata configMetadataGetById(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any id.
        return null;
    }

    public List<ConfigMetadata> configMetadataGetList(ConfigMetadataSearch search) {
        // This is null for any search.
        return null;
    }

    public Long configMetadataCount(ConfigMetadataSearch search) {
        // This is a null Long for any search.
        return null;
    }

    public ConfigMetadata configMetadataSave(ConfigMetadata configMetadata, UserContext userContext) throws DAOCreateException, SystemException, DAOStoreException, ValidationException {
        // This declares ValidationException while saveConfigMetadata does not, and both return
        // null without throwing.
        return null;
    }

    public Config configGetById(String configId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any id.
        return null;
    }

    public List<Config> configGetList(ConfigSearch search) {
        // This is null for any search.
        return null;
    }

    public Long configCount(ConfigSearch search) {
        // This is a null Long for any search.
        return null;
    }

    public Config configSave(Config config) throws DAOCreateException, SystemException, DAOStoreException {
        // This is null, like saveConfig.
        return null;
    }

    /**
     * Nothing is removed.
     */
    public void configDelete(Config config, UserContext userContext) throws DAODeleteException, SystemException {

    }

    public void configValidateSearch(UserContext userContext, ConfigSearch configSearch) throws ValidationException {

    }

    public void configMetadataValidateSearch(UserContext userContext, ConfigMetadataSearch configMetadataSearch) throws ValidationException {

    }

    public void configValidate(UserContext userContext, Config config) throws ValidationException {

    }

    public void configMetadataValidate(UserContext userContext, ConfigMetadata configMetadata) throws ValidationException {

    }

    public ConfigMetadata configMetadataGetByAK(String configMetadataApplication, String configMetadataCode) throws DAOFinderException, SystemException {
        return null;
    }

    /**
     * This declares DAODeleteException while deleteConfigById does not, but neither body throws.
     */
    public void configDeleteById(String configId, UserContext userContext) throws DAODeleteException {

    }

    /**
     * Nothing is removed.
     */
    public void configMetadataDelete(ConfigMetadata configMetadata, UserContext userContext) throws DAODeleteException, SystemException {

    }

    public List<AttributeTypeAttribute> attributeTypeAttributeGetListByAttributeTypeId(String attributeTypeId) {
    
        // This is null for any attribute type id.
        return null;
    }

    public List<Config> configGetOrphanList(ConfigMetadata configMetadata) {
        // This is null for any metadata.
        return null;
    }

    public Config configGetSimple(String applicationName, String company, String codeConfigMetadata) throws DAOFinderException {
        // This is null without any DAOFinderException being thrown, and getSimpleConfig answers
        // the same way.
        return null;
    }

    /**
     * The value is discarded, and configGetSimple still returns null.
     */
    public void configUpdateSimple(String applicationName, String company, String codeConfigMetadata, String value) throws DAOStoreException {

    }

    public List<Attribute> attributeGetLabelHelperByTypeAndCode(String type, String code) {
        // This is null for any type and code.
        return null;
    }

    public List<Config> configGetListByConfigMetadataId(String configMetadataId, UserContext userContext) throws DAOFinderException, SystemException {
        // This is null for any metadata id.
        return null;
    }

    /**
     * Always false, like checkIfAttributeAlreadyPresent, so a duplicate type and code is never
     * reported.
     */
    public boolean attributeCheckIfAlreadyPresent(String type, String code) {
        return false;
    }

    public void jobValidate(UserContext userContext, Job job, String... groups) throws ValidationException {

    }

    public void jobValidateSearch(UserContext userContext, JobSearch jobSearch, String... groups) throws ValidationException {

    }

    public void attributeDeletePhysically(String type, String code) throws DAODeleteException {

    }

    public void labelSave(Label label, UserContext uc) throws ValidationException, DAOCreateException {

    }

    public List<Label> labelGetList(LabelSearch search) {
        // This is null for any search.
        return null;
    }

    public List<Attribute> attribyteGetExtraLabelsAndHelpersByTypeUsedAsCode(int count, String tipo) throws Exception {
        // The count is ignored, and the result is null.
        return null;
    }

    public List<Attribute> attributeGetCodeDescrLabelsAndHelpersByTypeUsedAsCode(String tipo) throws Exception {
        // This is null for any tipo.
        return null;
    }

    public List<Attribute> attibuteGetListByType(String tipo) throws Exception {
        // This is null for any tipo.
        return null;
    }

    /**
     * The JobRunning is not aborted.
     */
    public void jobRunningUpdateStateFromRunnableToAborted(JobRunning jobRunning) {

    }

    /**
     * Does nothing, so no state is stored. A later jobRunningGet with the same name and counter
     * still returns null.
     */
    public void jobRunningUpdateToFinishedState(String name, long counter, JobRunningStateEnum endState) throws DAOStoreException {

    }

    /**
     * No end state is recorded. The overloads taking an end state, and a result with a message,
     * are empty too.
     */
    public void jobRunningUpdateToFinishedState(String name, long counter) throws DAOStoreException {

    }

    /**
     * The result and the message are dropped, for true and false alike.
     */
    public void jobRunningUpdateToFinishedState(String name, long counter, boolean result, String message) throws DAOStoreException {

    }

    /**
     * The threadName is not recorded, and the job is not marked as running.
     */
    public void jobRunningUpdateToRunningState(String name, long counter, String threadName) throws DAOStoreException {

    }

    /**
     * Returns null for any context and node, so a polling worker always finds no job to run.
     */
    public JobRunning jobRunningGetFirstElementToWork(String context, String nodename) {
        return null;
    }

    public List<String> configGetDanglingSections() {
        // This is null rather than an empty list.
        return null;
    }

    public List<String> configGetDanglingApplications() {
        // This is null rather than an empty list.
        return null;
    }

    public List<String> configMetadataGetUsedSectionForApplication(String application) {
        // This is null for any application.
        return null;
    }

    /**
     * Nothing is removed, whether the list is empty, null or full.
     */
    public void labelDelete(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {

    }

    /**
     * The JobRunning is not stored.
     */
    public void jobRunningUpdate(JobRunning jobRunning) throws DAOStoreException {

    }

    /**
     * Does nothing, so countJobRunningStopped still reports 0 for the same job and context.
     */
    public void stopJob(String jobName, String context) throws DAOStoreException {

    }

    /**
     * Always 0, whatever stopJob was asked to do before.
     */
    public long countJobRunningStopped(String jobName, String jobContext) {
        return 0;
    }

    /**
     * Returns null, like jobRunningGetFirstElementToWork, so no job is ever picked up.
     */
    public JobRunning getJobRunningGetFirstElementToWork(String context, String nodename) {
        return null;
    }

    /**
     * The threadName is dropped, like in jobRunningUpdateToRunningState.
     */
    public void updateJobRunningToRunningState(String name, long counter, String threadName) throws DAOStoreException {

    }

    /**
     * Nothing is stored.
     */
    public void updateJobRunning(JobRunning jobRunning) throws DAOStoreException {

    }

    /**
     * The result and the message are dropped.
     */
    public void updateJobRunningToFinishedState(String name, long counter, boolean result, String message) throws DAOStoreException {

    }

    /**
     * This declares DAOFinderException while attributeCopyWrkActiveFlag does not, but neither body
     * throws.
     */
    public void copyAttributeWrkActiveFlag(String type) throws DAOFinderException {

    }

    /**
     * The value is dropped, and neither declared exception is thrown.
     */
    public void setAttributeAllWrkActiveFlag(String type, boolean value) throws FrameworkRuntimeException, DAOFinderException {

    }

    public Long countAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {
        // This is a null Long for any search and type.
        return null;
    }

    public Long countAttributeType(AttributeTypeSearch attributeTypeSearch) {
        // This is a null Long for any search.
        return null;
    }

    /**
     * Reports 0 rows written for any list, like labelInsertOnly.
     */
    public int insertOnlyLabel(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        return 0;
    }

    /**
     * Reports 0 for any list, like labelInsertUpdate.
     */
    public int insertUpdateLabel(List<Label> labelList) throws DAOCreateException, DAOStoreException {
        return 0;
    }

    /**
     * Reports 0 for any list, like labelInsertUpdateDelete.
     */
    public int insertUpdateDeleteLabel(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {
        return 0;
    }

    /**
     * Nothing is removed, just as labelDelete removes nothing.
     */
    public void deleteLabel(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {

    }

    /**
     * The JobRunning is left as it was.
     */
    public void updateJobRunningStateFromRunnableToAborted(JobRunning jobRunning) {

    }

    public List<String> getConfigDanglingSections() {
        // This is null rather than an empty list.
        return null;
    }

    public List<String> getConfigDanglingApplications() {
        // This is null rather than an empty list.
        return null;
    }

    public List<String> getConfigMetadataUsedSectionForApplication(String application) {
        // This is null for any application.
        return null;
    }

    public List<ConfigMetadata> getConfigMetadataListForCache(String applicationName) {
        // This is null for any application, so there is nothing to cache.
        return null;
    }

    /**
     * The percentage is discarded. A progress value of 0.5 is never stored or readable afterwards.
     */
    public void updateJobRunningPercentage(String jobName, Long counter, BigDecimal percentage) throws DAOStoreException {

    }

	public Long jobNotificationCount(JobNotificationSearch search) {
		// This is a null Long, like countJobNotification.
		return null;
	}

	public List<JobNotification> jobNotificationList(JobNotificationSearch search) {
		// This is null for any search.
		return null;
	}

	/**
	 * No date is updated for any id.
	 */
	public void jobNotificationUpdateLastExecutionDate(String id) throws DAOStoreException {
		
	}

    public long countLabel(LabelSearch search) {
        // This is a primitive 0, while getListLabel returns null.
        return 0;
    }

    /**
     * Returns null for any InfoSearch.
     */
    public List<Info> getFrameworkinfo(InfoSearch search) {
        return null;
    }

    /**
     * Returns a null Long, so code comparing it with a number must check for null first.
     */
    public Long countJobRunningByNodename(String nodename) {
        return null;
    }
    public JobHistory getLastJobExecution(String context, String name) {
        // This is null for any context and name, so a job looks as if it never ran, and
        // isJobRunFromThisDatetime also reports false.
        return null;
    }

    /**
     * Nothing is stored, so jobNotificationGet still returns null.
     */
    public void jobNotificationSave(UserContext userContext, JobNotification jobNotification) throws DAOCreateException, DAOStoreException {

    }

    /**
     * Nothing is removed for any id.
     */
    public void jobNotificationDelete(UserContext userContext, String id) throws DAODeleteException {

    }

    public JobNotification jobNotificationGet(String id) throws DAOFinderException {
        // This is null for any id.
        return null;
    }

	public Mail saveMail(Mail mail) throws Exception {
		// This is null instead of the stored Mail, and getMail for its id still returns null.
		return null;
	}

	public Mail getMail(String mailId) throws DAOFinderException {
		// This is null for any id.
		return null;
	}

	public Long countJobNotification(JobNotificationSearch search) {
		// This is a null Long for any search.
		return null;
	}

	public List<JobNotification> getJobNotificationList(JobNotificationSearch search) {
		// This is null for any search.
		return null;
	}

	/**
	 * No date is updated.
	 */
	public void updateJobNotificationLastExecutionDate(String id) throws DAOStoreException {
		
	}

	public List<Notification> getNotificationList(NotificationSearch notificationSearch) {
		// This is null for any search.
		return null;
	}

	/**
	 * Returns null for any channel and user, not a filtered list.
	 */
	public List<Notification> getFilteredNotificationList(String channelType, String channelId, String userId) {
		return null;
	}

	public List<NotificationRegistryNotification> getNotificationRegistryNotificationToBeSent() {
		// This is null, so a sending loop needs a null check before it iterates.
		return null;
	}

	public Long countNotification(NotificationSearch notificationSearch) {
		// This is a null Long for any search.
		return null;
	}

	public Notification getNotification(String id) throws DAOFinderException {
		// This is null for any id.
		return null;
	}

	public Notification saveNotification(Notification notification) throws Exception, ValidationException {
		// The save, create and update overloads for Notification all return null, whatever the
		// validate flag.
		return null;
	}

	public Notification saveNotification(Notification notification, boolean validate) throws Exception,
			ValidationException {
		return null;
	}

	public Notification createNotification(Notification notification) throws Exception, ValidationException {
		// This is null, and nothing is created.
		return null;
	}

	public Notification createNotification(Notification notification, boolean validate) throws Exception,
			ValidationException {
		return null;
	}

	public Notification updateNotification(Notification notification) throws Exception, ValidationException {
		// This is null, and nothing is updated.
		return null;
	}

	public Notification updateNotification(Notification notification, boolean validate) throws Exception,
			ValidationException {
		return null;
	}

	/**
	 * This declares Exception but returns without throwing.
	 */
	public void deleteNotification(String id) throws Exception {
		
	}

	/**
	 * Nothing is removed for any channel and user.
	 */
	public void deleteNotificationRegistry(String channelType, String channelId, String userId)
			throws DAODeleteException {
		
	}

	public void validateNotification(Notification notification, String... groups) throws ValidationException {
		
	}

	public void validateNotificationSearch(NotificationSearch notificationSearch, String... groups)
			throws ValidationException {
		
	}

	public List<NotificationAction> getNotificationActionList(NotificationActionSearch notificationActionSearch) {
		// This is null for any search.
		return null;
	}

	public Long countNotificationAction(NotificationActionSearch notificationActionSearch) {
		// This is a null Long for any search.
		return null;
	}

	public NotificationAction getNotificationAction(String id) throws DAOFinderException {
		// This is null for any id.
		return null;
	}

	public NotificationAction saveNotificationAction(NotificationAction notificationAction) throws Exception,
			ValidationException {
		// The save, create and update overloads for NotificationAction all return null, whatever
		// the validate flag.
		return null;
	}

	public NotificationAction saveNotificationAction(NotificationAction notificationAction, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationAction createNotificationAction(NotificationAction notificationAction) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationAction createNotificationAction(NotificationAction notificationAction, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationAction updateNotificationAction(NotificationAction notificationAction) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationAction updateNotificationAction(NotificationAction notificationAction, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	/**
	 * Nothing is removed, and no Exception is thrown.
	 */
	public void deleteNotificationAction(String id) throws Exception {
		
	}

	public void validateNotificationAction(NotificationAction notificationAction, String... groups)
			throws ValidationException {
		
	}

	public void validateNotificationActionSearch(NotificationActionSearch notificationActionSearch, String... groups)
			throws ValidationException {
		
	}

	public List<NotificationHistory> getNotificationHistoryList(
			NotificationHistorySearch notificationHistorySearch) {
		// This is null for any search.
		return null;
	}

	public NotificationHistory getNotificationHistoryListByNotification(String notification_id) {
		// This is null for any notification id.
		return null;
	}

	public Long countNotificationHistory(NotificationHistorySearch notificationHistorySearch) {
		// This is a null Long for any search.
		return null;
	}

	public NotificationHistory getNotificationHistory(String id) throws DAOFinderException {
		// This is null for any id.
		return null;
	}

	public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory) throws Exception,
			ValidationException {
		// The save, create and update overloads for NotificationHistory all return null, whatever
		// the validate flag.
		return null;
	}

	public NotificationHistory saveNotificationHistory(NotificationHistory notificationHistory, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationHistory createNotificationHistory(NotificationHistory notificationHistory, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationHistory updateNotificationHistory(NotificationHistory notificationHistory, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	/**
	 * Nothing is removed.
	 */
	public void deleteNotificationHistory(String id) throws Exception {
		
	}

	public void validateNotificationHistory(NotificationHistory notificationHistory, String... groups)
			throws ValidationException {
		
	}

	public void validateNotificationHistorySearch(NotificationHistorySearch notificationHistorySearch, String... groups)
			throws ValidationException {
		
	}

	public List<NotificationRegistry> getNotificationRegistryList(
			NotificationRegistrySearch notificationRegistrySearch) {
		// This is null for any search.
		return null;
	}

	public Long countNotificationRegistry(NotificationRegistrySearch notificationRegistrySearch) {
		// This is a null Long for any search.
		return null;
	}

	public NotificationRegistry getNotificationRegistry(String id) throws DAOFinderException {
		// This is null for any id.
		return null;
	}

	public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry) throws Exception,
			ValidationException {
		// The save, create and update overloads for NotificationRegistry all return null, whatever
		// the validate flag.
		return null;
	}

	public NotificationRegistry saveNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationRegistry createNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry) throws Exception,
			ValidationException {
		return null;
	}

	public NotificationRegistry updateNotificationRegistry(NotificationRegistry notificationRegistry, boolean validate)
			throws Exception, ValidationException {
		return null;
	}

	/**
	 * Nothing is removed, and the channel-and-user overload is empty too.
	 */
	public void deleteNotificationRegistry(String id) throws DAODeleteException {
		
	}

	public void validateNotificationRegistry(NotificationRegistry notificationRegistry, String... groups)
			throws ValidationException {
		
	}

	public void validateNotificationRegistrySearch(NotificationRegistrySearch notificationRegistrySearch,
			String... groups) throws ValidationException {
		
	}

	public NotificationRegistry getNotificationRegistryByChannelTypeChannelIdAndUserId(String channelType,
			String channelId, String userId) throws DAOFinderException {
		// This is null for any channel type, channel id and user, so a check for an existing
		// registration finds none.
		return null;
	}

	/**
	 * Registration is dropped, so getEventDispatcherEventListByContextAndNode still returns null.
	 */
	public void eventDispatcherRegister(EventDispatcherRegister eventDispatcherRegister) {
		
	}

	/**
	 * The history is not recorded, so getEventDispatcherHistory still returns null.
	 */
	public void eventDispatcherHistory(EventDispatcherHistory eventDispatcherHistory) {
		
	}

	/**
	 * Nothing is removed for any context and node.
	 */
	public void notPersistenceEventDispatcherDelete(String context, String node) {
		
	}

	/**
	 * No registration is removed.
	 */
	public void deleteEventDispatcherRegister(String context, String node) {
		
	}

	/**
	 * The event is left unchanged, so its retry number is never increased here.
	 */
	public void updateEventDispatcherEventRetryNr(EventDispatcherEvent eventDispatcherEvent) throws Exception {
		
	}

	public List<EventDispatcherEvent> getEventDispatcherEventListByContextAndNode(String context, String node) {
		// This is null for any context and node.
		return null;
	}

	/**
	 * Returns null for any component, context and node. A caller that resolves a bean by this id
	 * passes null on.
	 */
	public String getBeanIdByComponentContextAndNode(String component, String context, String node) {
		return null;
	}

	public EventDispatcherEvent getEventDispatcherEvent(String component, String context, String node,
			Integer progressiveNumber) {
		// This is null for any progressive number, null included.
		return null;
	}

	public EventDispatcherHistory getEventDispatcherHistory(String component, String context, String node,
			Integer progressiveNumber) {
		// This is null for any key and progressive number.
		return null;
	}

	/**
	 * The read flag is not stored. A later read of the history keeps whatever value it had, which
	 * here is none.
	 */
	@Override
	public void updateNotificationHistoryReadYNValue(String notificationHistoryId, boolean readYN)
			throws DAOStoreException {
		
	}

	/**
	 * The daysToDelete argument is ignored, and no history is removed.
	 */
	public void deleteNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType,
			String channelId, BigInteger daysToDelete) throws DAODeleteException {
		
	}

	/**
	 * Nothing is removed for any id.
	 */
	@Override
	public void deleteNotificationHistoryByExternalStaticId(String externalStaticId) throws DAODeleteException {
		
	}

	@Override
	public List<Mail> getMailListToResend() throws Exception {
		// This is null, so a resend loop needs a null check before it iterates.
		return null;
	}

	/**
	 * The readYN value is discarded for any externalStaticId.
	 */
	@Override
	public void updateNotificationHistoryReadYNValueByExternalStaticId(String externalStaticId, boolean readYN)
			throws DAOStoreException {
		
	}

	/**
	 * The flag argument is discarded, so no history row changes its read state.
	 */
	@Override
	public void updateNotificationHistoryReadYNValueByExternalStaticIdChannelTypeChannelId(String externalStaticId,
			String channelType, String channelId, boolean b) {
		
	}

	/**
	 * Nothing is removed, the same as the overload that takes daysToDelete.
	 */
	@Override
	public void deleteNotificationHistoryListByUserIdChannelTypeAndChannelId(String userId, String channelType,
			String channelId) throws DAODeleteException {
		
	}

	/**
	 * Reports 0 deleted rows for any date, so a cleanup job that logs this count always logs 0.
	 */
	@Override
	public int deleteSuccessMailBeforeDate(Date deleteDate) {
		return 0;
	}

	/**
	 * Reports 0 deleted rows for any date, and no ExceptionLog is removed.
	 */
	@Override
	public int deleteExceptionLogBeforeDate(Date deleteDate) {
		return 0;
	}

	/**
	 * Reports 0 for any date.
	 */
	@Override
	public int deleteNotificationLogBeforeDate(Date deleteDate) {
		return 0;
	}

	/**
	 * Reports 0 for any date.
	 */
	@Override
	public int deleteNotificationHistoryLogBeforeDate(Date deleteDate) {
		return 0;
	}

	/**
	 * The maxNotifications argument is ignored, and null is returned instead of a key list.
	 * Iterating the result throws NullPointerException.
	 */
	@Override
	public List<NotificationKey> getNotificationHistoryKeyToCheckForDelete(int maxNotifications) {
		return null;
	}

	/**
	 * Returns 0 for any maxNotifications. A caller that sums deleted rows across users always gets
	 * a total of 0.
	 */
	@Override
	public long deleteNotificationHistoryByUserIdChannelTypeChannelIdAndMaxNotifications(String userId,
			String channelType, String channelId, int maxNotifications) throws DAODeleteException {
		return 0l;
	}

	/**
	 * Returns 0, so any orphan cleanup reported through this count appears to find nothing.
	 */
	@Override
	public long deleteNotificationNotLinkedToNotificationRegistry() throws DAODeleteException {
		return 0l;
	}

	/**
	 * Returns 0, like deleteNotificationNotLinkedToNotificationRegistry.
	 */
	@Override
	public long deleteNotificationHistoryNotLinkedToNotificationRegistry() throws DAODeleteException {
		return 0l;
	}

	public Long countVisibleNotificationHistory(NotificationHistorySearch notificationHistorySearch) {
		// This is a null Long for any search.
		return null;
	}

	@Override
	public Long countNotReadInLastVisibleNotificationHistory(String userId, String channelType,
			String channelId, int notificationMaxMessages) {
		// The notificationMaxMessages argument is ignored, and a null Long comes back.
		return null;
	}

	/**
	 * Nothing is stored, so getUrlToken for the same token still returns null.
	 */
	@Override
	public void saveUrlToken(UrlToken urlToken) {
		
	}

	/**
	 * Nothing is removed, and getUrlToken already returned null anyway.
	 */
	@Override
	public void deleteUrlToken(String urlToken) throws DAODeleteException {
		
	}

	/**
	 * Nothing is removed for any key value.
	 */
	@Override
	public void deleteUrlTokenByKeyValue(String keyValue) {
		
	}

	/**
	 * Returns null without throwing DAOFinderException, so a lookup of any token gives null.
	 */
	@Override
	public UrlToken getUrlToken(String urlToken) throws DAOFinderException {
		return null;
	}

	@Override
	public List<UrlToken> getUrlTokenListByKeyValue(String keyValue) {
		// This is null for any key value.
		return null;
	}

	@Override
	public List<NotificationToSend> getNotificationToSendList() {
		// This is null, so nothing is queued to send.
		return null;
	}

	/**
	 * Nothing is removed.
	 */
	@Override
	public void deleteNotificationToSend(String id) throws DAODeleteException {
		
	}

	@Override
	public List<Job> getJobListByClassName(String className) {
		// This is null for any class name.
		return null;
	}

	@Override
	public List<String> getJobNodeList(String jobName) {
		// This is null rather than an empty list for any job. Passing it on to saveJob(job,
		// jobNodeList, userContext) is accepted, since that body ignores the list.
		return null;
	}

	/**
	 * Always false for any jobName and date. A caller relying on it treats every job as not yet
	 * run from that moment on.
	 */
	@Override
	public boolean isJobRunFromThisDatetime(String jobName, Date date) {
		return false;
	}

	@Override
	public List<UserPreference> getUserPreferenceByUserId(String userId) {
		// This is null for any user.
		return null;
	}

	@Override
	public List<DefaultPreference> getDefaultPreferenceListByGroupId(String groupId) {
		// This is null for any group.
		return null;
	}

	@Override
	public UserPreference getNotificationUserPreferenceByAK(String userId, String notificationType, String channel,
			String channelId) throws DAOFinderException {
		// This is null for any combination of the four keys.
		return null;
	}

	@Override
	public UserPreference saveNotificationUserPreference(UserPreference userPreference) throws Exception,
			ValidationException {
		// This is null, like the create and update forms beside it.
		return null;
	}

	@Override
	public UserPreference createNotificationUserPreference(UserPreference userPreference) throws Exception,
			ValidationException {
		// This is null, and nothing is created.
		return null;
	}

	@Override
	public UserPreference updateNotificationUserPreference(UserPreference userPreference) throws Exception,
			ValidationException {
		// This is null, and nothing is updated.
		return null;
	}

	/**
	 * Reports 0 deleted rows for any date.
	 */
	@Override
	public long deleteOlderJobHistory(Date date) {
		return 0;
	}

	/**
	 * Leaves the broken JobRunning as it was, because the body is empty.
	 */
	@Override
	public void brokenRunningJobCleanup(JobRunning brokenJob) {
		
	}

	/**
	 * Returns null rather than throwing the DAOFinderException it declares. Callers that only
	 * catch the exception must also test for null.
	 */
	@Override
	public Authcode getAuthcodeByToken(String token) throws DAOFinderException {
		return null;
	}

	/**
	 * Returns null instead of the created Authcode, and nothing is stored for getAuthcodeByToken
	 * to find.
	 */
	@Override
	public Authcode createAuthcode(Authcode authCode) throws DAOCreateException {
		return null;
	}

	/**
	 * Nothing is removed, and getAuthcodeByToken already returned null anyway.
	 */
	@Override
	public void deleteAuthcodeById(String id) throws DAODeleteException {
		
	}

	@Override
	public List<UserProfile> getUserProfileList(UserProfileSearch userProfileSearch) {
		// This is null for any search.
		return null;
	}

	@Override
	public UserProfile getUserProfileByIdAttributeOrder(String userId, String userProfileAttribute, Integer order)
			throws DAOFinderException {
		// The order is ignored, including null, and the result is null.
		return null;
	}

	@Override
	public UserProfile saveUserProfile(UserProfile userProfile) throws DAOCreateException, DAOStoreException {
		// This is null, and nothing is stored.
		return null;
	}

	@Override
	public Long countTemplate(TemplateSearch search) {
		// This is a null Long, and getTemplateList is null as well.
		return null;
	}

	@Override
	public List<Template> getTemplateList(TemplateSearch search) {
		// This is null for any search.
		return null;
	}

	@Override
	public List<String> getApplicationTemplateList() {
		// This is null rather than an empty list.
		return null;
	}

	@Override
	public List<String> getOrganizationTemplateList(String organization) {
		// This is null for any organization.
		return null;
	}

	/**
	 * Nothing is removed.
	 */
	@Override
	public void deleteTemplate(String templateId) throws DAODeleteException {
		
	}

	@Override
	public Template getTemplate(String templateId) {
		// This is null for any id, and the four-key overload also returns null.
		return null;
	}

	/**
	 * Returns null for any application, organization, language and name combination.
	 */
	@Override
	public Template getTemplate(String application, String organization, String language, String name) {
		return null;
	}

	/**
	 * Nothing is stored, so both getTemplate overloads still return null for the saved template.
	 */
	@Override
	public void saveTemplate(Template template) {
		
	}

	/**
	 * The context is ignored, and neither declared exception is thrown.
	 */
	@Override
	public void saveTemplate(Template template, UserContext userContext) throws ValidationException, DAOCreateException
	{
		
	}

	@Override
	public List<String> getLanguageTemplateList() {
		// This is null rather than an empty list.
		return null;
	}

	@Override
	public List<String> getChannelTypeNotificationRegistryList() {
		// This is null rather than an empty list.
		return null;
	}

	@Override
	public List<String> getUserIdListByAttribute(String attributeKey, String attributeValue) {
		// This is null for any attribute key and value.
		return null;
	}

	@Override
	public UserAgent getUserAgent(String userAgentCode) throws DAOFinderException {
		// This is null for any code, since saveUserAgent keeps nothing.
		return null;
	}

	/**
	 * The agent is not validated or stored.
	 */
	@Override
	public void saveUserAgent(UserAgent userAgent, UserContext userContext)
			throws ValidationException, DAOCreateException
	{
		
	}

	/**
	 * The agent is dropped, and getUserAgent still returns null.
	 */
	@Override
	public void saveUserAgent(UserAgent userAgent) throws DAOCreateException {
		
	}

	@Override
	public List<String> getActiveUserIdByChannelAndChannelIdInNotificationUserPreference(String channel)
			throws DAOFinderException {
		// This is null for any channel.
		return null;
	}

	@Override
	public List<String> getUserIdListInNotificationRegistry() throws DAOFinderException {
		// This is null rather than an empty list.
		return null;
	}

	/**
	 * Nothing is stored, so getSavedEntityById for the entity's id still returns null.
	 */
	@Override
	public void saveEntity(SavedEntity entity) throws DAOCreateException, DAOStoreException {
		
	}

	@Override
	public SavedEntity getSavedEntityById(String entityId) throws DAOCreateException, DAOStoreException {
		// This is null for any id, and neither declared exception is thrown.
		return null;
	}

	/**
	 * Nothing is removed for any id.
	 */
	@Override
	public void deleteEntity(String entityId) throws DAOCreateException, DAOStoreException {
		
	}

	/**
	 * Nothing is removed for any user.
	 */
	@Override
	public void deleteEntitiesByUserId(String userId) throws DAOCreateException, DAOStoreException {
		
	}

	@Override
	public List<SavedEntity> getSavedEntityListByUser(String userId) throws DAOCreateException, DAOStoreException {
		// This is null for any user.
		return null;
	}

	@Override
	public List<SavedEntity> getSavedEntityList() throws DAOCreateException, DAOStoreException {
		// This is null rather than an empty list.
		return null;
	}

	@Override
	public List<Mail> getMailList(MailSearch search) throws DAOCreateException, DAOStoreException {
		// This is null for any search, while getMailCount gives a null Integer.
		return null;
	}

	/**
	 * Returns a null Integer. Unboxing it to int throws NullPointerException.
	 */
	@Override
	public Integer getMailCount(MailSearch search) throws DAOCreateException, DAOStoreException {
		return null;
	}
}
