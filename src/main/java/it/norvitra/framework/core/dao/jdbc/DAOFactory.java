/*
 * Holds one instance of each framework JDBC DAO, filled by the container through name-based
 * @Resource injection, and hands them out through getters. A FrameworkCoreManager is stored
 * separately through its setter. Thirteen getters, from getCounterDAO through getJobDAO, check
 * whether their DAO already has a manager and, if not, give it this factory's one before returning
 * it. So the manager should be set before those getters are first used, or null is handed on. All
 * other getters return the injected DAO as it is, and every setter simply overwrites its field.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractDaoFactory;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

import javax.annotation.Resource;

/**
 * 
 * <code>DAOFactory</code> is the JDBC DAO Factory. All DAOs are injected by name on 
 * this factory.
 *
 */
public class DAOFactory extends AbstractDaoFactory {
	
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Injection is by this name, not by the field name. The bean found under it must be assignable
	 * to the field's type, so renaming a bean means changing the matching annotation too.
	 */
	@Resource (name = "counterDAO") 
    private CounterDAO counterDAO;

	@Resource (name = "exceptionLogDAO") 
    private ExceptionLogDAO exceptionLogDAO;

	@Resource (name = "listPreferenceDAO") 
    private ListPreferenceDAO listPreferenceDAO;

	@Resource (name = "listPreferenceColumnDAO") 
    private ListPreferenceColumnDAO listPreferenceColumnDAO;

	@Resource (name = "attributeDAO") 
    private AttributeDAO attributeDAO;

	@Resource (name = "attributeTypeDAO") 
    private AttributeTypeDAO attributeTypeDAO;

	@Resource (name = "messageDAO") 
    private MessageDAO messageDAO;

	@Resource (name = "lockGroupDAO") 
    private LockGroupDAO lockGroupDAO;

	@Resource (name = "lockItemDAO") 
    private LockItemDAO lockItemDAO;

	@Resource (name = "attributeTypeAttributeDAO") 
    private AttributeTypeAttributeDAO attributeTypeAttributeDAO;

	@Resource (name = "configMetadataDAO") 
    private ConfigMetadataDAO configMetadataDAO;

	@Resource (name = "configDAO") 
    private ConfigDAO configDAO;

	@Resource (name = "infoDAO") 
    private InfoDAO infoDAO;

	/**
	 * Looked up under the bean name framworkJobDAO rather than jobDAO, so the bean definition and
	 * this annotation have to change together.
	 */
	@Resource (name = "framworkJobDAO") 
    private JobDAO jobDAO;

	@Resource (name = "jobContextDAO") 
    private JobContextDAO jobContextDAO;

	@Resource (name = "jobRunningDAO") 
    private JobRunningDAO jobRunningDAO;

	@Resource (name = "jobHistoryDAO") 
    private JobHistoryDAO jobHistoryDAO;

	@Resource (name = "labelDAO") 
    private LabelDAO labelDAO;

	@Resource (name = "jobNotificationDAO") 
    private JobNotificationDAO jobNotificationDAO;
	
	@Resource (name = "mailDAO") 
    private MailDAO mailDAO;
	
	@Resource (name = "notificationDAO") 
    private NotificationDAO notificationDAO;

	@Resource (name = "notificationActionDAO") 
    private NotificationActionDAO notificationActionDAO;

	@Resource (name = "notificationHistoryDAO") 
    private NotificationHistoryDAO notificationHistoryDAO;

	@Resource (name = "notificationRegistryDAO") 
    private NotificationRegistryDAO notificationRegistryDAO;

	@Resource (name = "notificationToSendDAO") 
    private NotificationToSendDAO notificationToSendDAO;

	@Resource (name = "eventDispatcherRegisterDAO") 
    private EventDispatcherRegisterDAO eventDispatcherRegisterDAO;

	@Resource (name = "eventDispatcherEventDAO") 
    private EventDispatcherEventDAO eventDispatcherEventDAO;

	@Resource (name = "eventDispatcherHistoryDAO") 
    private EventDispatcherHistoryDAO eventDispatcherHistoryDAO;

	@Resource (name = "urlTokenDAO") 
    private UrlTokenDAO urlTokenDAO;

	@Resource (name = "defaultPreferenceDAO")
	private DefaultPreferenceDAO defaultPreferenceDAO;
	
	@Resource (name = "userPreferenceDAO")
	private UserPreferenceDAO userPreferenceDAO;
	
	@Resource (name = "authcodeDAO")
	private AuthcodeDAO authcodeDAO;
	
	/**
	 * The bean name frmkUserProfileDAO differs from the field name; the annotation, not the field,
	 * decides which bean is injected.
	 */
	@Resource (name = "frmkUserProfileDAO")
	private UserProfileDAO userProfileDAO;
	
	
	@Resource (name = "templateDAO")
	private TemplateDAO templateDAO;
	
	
	@Resource (name = "pumaDAO")
	private PumaDAO pumaDAO;
	
	@Resource (name = "savedEntityDAO")
	private SavedEntityDAO savedEntityDAO;
	
	@Resource (name = "savedSearchDAO")
	private SavedSearchDAO savedSearchDAO;
	
	@Resource (name = "elasticPostDAO")
	private ElasticPostDAO elasticPostDAO;


	@Resource (name = "userAgentDAO")
	private UserAgentDAO userAgentDAO;
	
	/**
	 * Wires the manager lazily. On a call where the DAO reports no manager it receives this
	 * factory's one, and later calls skip the set. If the factory's manager is still null at that
	 * point, null is set and the check repeats on the next call. The DAO field must be non-null,
	 * or the call throws NullPointerException. The twelve other wiring getters repeat this pattern
	 * for their own DAO.
	 */
	public CounterDAO getCounterDAO() {
		if (counterDAO.getFrameworkCoreManager() == null) {
			counterDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return counterDAO;
	}

	/**
	 * Replacing the DAO here does not copy the manager onto it. A replacement without a manager
	 * gets one on the next getCounterDAO call, through the null check.
	 */
	public void setCounterDAO(CounterDAO counterDAO) {
		this.counterDAO = counterDAO;
	}

	/**
	 * Same lazy manager wiring as getCounterDAO, applied only to this DAO.
	 */
	public ExceptionLogDAO getExceptionLogDAO() {
		if (exceptionLogDAO.getFrameworkCoreManager() == null) {
			exceptionLogDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return exceptionLogDAO;
	}

	public void setExceptionLogDAO(ExceptionLogDAO exceptionLogDAO) {
		this.exceptionLogDAO = exceptionLogDAO;
	}

	public void setListPreferenceDAO(ListPreferenceDAO listPreferenceDAO) {
		this.listPreferenceDAO = listPreferenceDAO;
	}

	public ListPreferenceDAO getListPreferenceDAO() {
		if (listPreferenceDAO.getFrameworkCoreManager() == null) {
			listPreferenceDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return listPreferenceDAO;
	}

	public void setListPreferenceColumnDAO(ListPreferenceColumnDAO listPreferenceColumnDAO) {
		this.listPreferenceColumnDAO = listPreferenceColumnDAO;
	}

	public ListPreferenceColumnDAO getListPreferenceColumnDAO() {
		if (listPreferenceColumnDAO.getFrameworkCoreManager() == null) {
			listPreferenceColumnDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return listPreferenceColumnDAO;
	}

	public void setAttributeDAO(AttributeDAO attributeDAO) {
		this.attributeDAO = attributeDAO;
	}

	public AttributeDAO getAttributeDAO() {
		if (attributeDAO.getFrameworkCoreManager() == null) {
			attributeDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return attributeDAO;
	}

	public void setAttributeTypeDAO(AttributeTypeDAO attributeTypeDAO) {
		this.attributeTypeDAO = attributeTypeDAO;
	}

	public AttributeTypeDAO getAttributeTypeDAO() {
		if (attributeTypeDAO.getFrameworkCoreManager() == null) {
			attributeTypeDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return attributeTypeDAO;
	}

	public void setMessageDAO(MessageDAO messageDAO) {
		this.messageDAO = messageDAO;
	}

	public MessageDAO getMessageDAO() {
		if (messageDAO.getFrameworkCoreManager() == null) {
			messageDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return messageDAO;
	}

	/**
	 * Each lock DAO checks only its own manager, so getting one does not wire the other.
	 */
	public LockGroupDAO getLockGroupDAO() {
		if (lockGroupDAO.getFrameworkCoreManager() == null) {
			lockGroupDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return lockGroupDAO;
	}

	public void setLockGroupDAO(LockGroupDAO lockGroupDAO) {
		this.lockGroupDAO = lockGroupDAO;
	}

	public LockItemDAO getLockItemDAO() {
		if (lockItemDAO.getFrameworkCoreManager() == null) {
			lockItemDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return lockItemDAO;
	}

	public void setLockItemDAO(LockItemDAO lockItemDAO) {
		this.lockItemDAO = lockItemDAO;
	}

	public void setAttributeTypeAttributeDAO(AttributeTypeAttributeDAO attributeTypeAttributeDAO) {
		this.attributeTypeAttributeDAO = attributeTypeAttributeDAO;
	}

	public AttributeTypeAttributeDAO getAttributeTypeAttributeDAO() {
		if (attributeTypeAttributeDAO.getFrameworkCoreManager() == null) {
			attributeTypeAttributeDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return attributeTypeAttributeDAO;
	}

	public void setConfigMetadataDAO(ConfigMetadataDAO configMetadataDAO) {
		this.configMetadataDAO = configMetadataDAO;
	}

	public ConfigMetadataDAO getConfigMetadataDAO() {
		if (configMetadataDAO.getFrameworkCoreManager() == null) {
			configMetadataDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return configMetadataDAO;
	}

	public void setConfigDAO(ConfigDAO configDAO) {
		this.configDAO = configDAO;
	}

	public ConfigDAO getConfigDAO() {
		if (configDAO.getFrameworkCoreManager() == null) {
			configDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return configDAO;
	}

	/**
	 * Unlike the getters above it, this one passes no manager to its DAO. Every getter below
	 * returns its DAO without the check except getJobDAO, so this factory never hands its manager
	 * to those DAOs.
	 */
	public InfoDAO getInfoDAO() {
		return infoDAO;
	}

	public void setInfoDAO(InfoDAO infoDAO) {
		this.infoDAO = infoDAO;
	}

	/**
	 * The last wiring getter; the job history, context and running DAOs that follow are returned
	 * without the manager check.
	 */
	public JobDAO getJobDAO() {
		if (jobDAO.getFrameworkCoreManager() == null) {
			jobDAO.setFrameworkCoreManager(frameworkCoreManager);
		}
		return jobDAO;
	}

	public void setJobDAO(JobDAO jobDAO) {
		this.jobDAO = jobDAO;
	}

	public JobHistoryDAO getJobHistoryDAO() {
		return jobHistoryDAO;
	}

	public void setJobHistoryDAO(JobHistoryDAO jobHistoryDAO) {
		this.jobHistoryDAO = jobHistoryDAO;
	}

	public JobContextDAO getJobContextDAO() {
		return jobContextDAO;
	}

	public void setJobContextDAO(JobContextDAO jobContextDAO) {
		this.jobContextDAO = jobContextDAO;
	}

	public JobRunningDAO getJobRunningDAO() {
		return jobRunningDAO;
	}

	public void setJobRunningDAO(JobRunningDAO jobRunningDAO) {
		this.jobRunningDAO = jobRunningDAO;
	}

	/**
	 * Returns the manager exactly as set, or null before setFrameworkCoreManager has run.
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * Stores the manager only and pushes it into no DAO. A DAO already holding a non-null manager
	 * keeps it, because the wiring check only fills an empty one. Call this before the first
	 * wiring getter so no DAO is handed out with a null manager.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public LabelDAO getLabelDAO() {
		return labelDAO;
	}

	public void setLabelDAO(LabelDAO labelDAO) {
		this.labelDAO = labelDAO;
	}

	public JobNotificationDAO getJobNotificationDAO() {
		return jobNotificationDAO;
	}

	public void setJobNotificationDAO(JobNotificationDAO jobNotificationDAO) {
		this.jobNotificationDAO = jobNotificationDAO;
	}

	public MailDAO getMailDAO() {
		return mailDAO;
	}

	public void setMailDAO(MailDAO mailDAO) {
		this.mailDAO = mailDAO;
	}

	/**
	 * The notification and event-dispatcher DAOs from here on are plain pairs: the getter returns
	 * the field and the setter overwrites it, with no wiring.
	 */
	public NotificationDAO getNotificationDAO() {
		return notificationDAO;
	}

	public void setNotificationDAO(NotificationDAO notificationDAO) {
		this.notificationDAO = notificationDAO;
	}

	public NotificationActionDAO getNotificationActionDAO() {
		return notificationActionDAO;
	}

	public void setNotificationActionDAO(NotificationActionDAO notificationActionDAO) {
		this.notificationActionDAO = notificationActionDAO;
	}

	public NotificationHistoryDAO getNotificationHistoryDAO() {
		return notificationHistoryDAO;
	}

	public void setNotificationHistoryDAO(NotificationHistoryDAO notificationHistoryDAO) {
		this.notificationHistoryDAO = notificationHistoryDAO;
	}

	public NotificationRegistryDAO getNotificationRegistryDAO() {
		return notificationRegistryDAO;
	}

	public void setNotificationRegistryDAO(NotificationRegistryDAO notificationRegistryDAO) {
		this.notificationRegistryDAO = notificationRegistryDAO;
	}

	public NotificationToSendDAO getNotificationToSendDAO() {
		return notificationToSendDAO;
	}

	public void setNotificationToSendDAO(NotificationToSendDAO notificationToSendDAO) {
		this.notificationToSendDAO = notificationToSendDAO;
	}

	public EventDispatcherRegisterDAO getEventDispatcherRegisterDAO() {
		return eventDispatcherRegisterDAO;
	}

	public void setEventDispatcherRegisterDAO(EventDispatcherRegisterDAO eventDispatcherRegisterDAO) {
		this.eventDispatcherRegisterDAO = eventDispatcherRegisterDAO;
	}

	public EventDispatcherEventDAO getEventDispatcherEventDAO() {
		return eventDispatcherEventDAO;
	}

	public void setEventDispatcherEventDAO(EventDispatcherEventDAO eventDispatcherEventDAO) {
		this.eventDispatcherEventDAO = eventDispatcherEventDAO;
	}

	public EventDispatcherHistoryDAO getEventDispatcherHistoryDAO() {
		return eventDispatcherHistoryDAO;
	}

	public void setEventDispatcherHistoryDAO(EventDispatcherHistoryDAO eventDispatcherHistoryDAO) {
		this.eventDispatcherHistoryDAO = eventDispatcherHistoryDAO;
	}

	public UrlTokenDAO getUrlTokenDAO() {
		return urlTokenDAO;
	}

	public void setUrlTokenDAO(UrlTokenDAO urlTokenDAO) {
		this.urlTokenDAO = urlTokenDAO;
	}

	public DefaultPreferenceDAO getDefaultPreferenceDAO() {
		return defaultPreferenceDAO;
	}

	public void setDefaultPreferenceDAO(DefaultPreferenceDAO defaultPreferenceDAO) {
		this.defaultPreferenceDAO = defaultPreferenceDAO;
	}

	public UserPreferenceDAO getUserPreferenceDAO() {
		return userPreferenceDAO;
	}

	public void setUserPreferenceDAO(UserPreferenceDAO userPreferenceDAO) {
		this.userPreferenceDAO = userPreferenceDAO;
	}

	public AuthcodeDAO getAuthcodeDAO() {
		return authcodeDAO;
	}

	public void setAuthcodeDAO(AuthcodeDAO authcodeDAO) {
		this.authcodeDAO = authcodeDAO;
	}

	public UserProfileDAO getUserProfileDAO() {
		return userProfileDAO;
	}

	public void setUserProfileDAO(UserProfileDAO userProfileDAO) {
		this.userProfileDAO = userProfileDAO;
	}

	public TemplateDAO getTemplateDAO() {
		return templateDAO;
	}

	public void setTemplateDAO(TemplateDAO templateDAO) {
		this.templateDAO = templateDAO;
	}

	public PumaDAO getPumaDAO() {
		return pumaDAO;
	}

	public void setPumaDAO(PumaDAO pumaDAO) {
		this.pumaDAO = pumaDAO;
	}

	public SavedEntityDAO getSavedEntityDAO() {
		return savedEntityDAO;
	}

	public void setSavedEntityDAO(SavedEntityDAO savedEntityDAO) {
		this.savedEntityDAO = savedEntityDAO;
	}

	public SavedSearchDAO getSavedSearchDAO() {
		return savedSearchDAO;
	}

	public void setSavedSearchDAO(SavedSearchDAO savedSearchDAO) {
		this.savedSearchDAO = savedSearchDAO;
	}

	public ElasticPostDAO getElasticPostDAO() {
		return elasticPostDAO;
	}

	public void setElasticPostDAO(ElasticPostDAO elasticPostDAO) {
		this.elasticPostDAO = elasticPostDAO;
	}

	/**
	 * Returns null if neither injection nor setUserAgentDAO supplied an instance, since the field
	 * has no other default.
	 */
	public UserAgentDAO getUserAgentDAO() {
		return userAgentDAO;
	}

	public void setUserAgentDAO(UserAgentDAO userAgentDAO) {
		this.userAgentDAO = userAgentDAO;
	}
	

}
