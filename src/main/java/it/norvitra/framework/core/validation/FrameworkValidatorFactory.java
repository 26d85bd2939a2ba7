package it.norvitra.framework.core.validation;

import it.norvitra.framework.core.utils.ReflectionUtils;
import it.norvitra.framework.core.validation.api.Validator;
import it.norvitra.framework.core.validation.api.ValidatorFactory;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

import javax.annotation.Resource;

/**
 * 
 * @class FrameworkValidatorFactory <br>
 * 
 *        Implementazione del validator factory di framework
 *
 */
public class FrameworkValidatorFactory implements ValidatorFactory {

	@Resource(name = "exceptionLogValidator")
	private ExceptionLogValidator exceptionLogValidator;

	@Resource(name = "exceptionLogSearchValidator")
	private ExceptionLogSearchValidator exceptionLogSearchValidator;

	@Resource(name = "attributeValidator")
	private AttributeValidator attributeValidator;

	@Resource(name = "attributeSearchValidator")
	private AttributeSearchValidator attributeSearchValidator;

	@Resource(name = "attributeTypeValidator")
	private AttributeTypeValidator attributeTypeValidator;

	@Resource(name = "messageValidator")
	private MessageValidator messageValidator;

	@Resource(name = "attributeTypeAttributeValidator")
	private AttributeTypeAttributeValidator attributeTypeAttributeValidator;

	// Lock - validator
	@Resource(name = "lockItemValidator")
	private LockItemValidator lockItemValidator;

	/**
	 * The field name starts with a capital letter. getInstance passes field names to
	 * ReflectionUtils.getPropertyValue, so a rename must keep that lookup reaching this field.
	 */
	@Resource(name = "lockGroupValidator")
	private LockGroupValidator LockGroupValidator;

	@Resource(name = "lockItemSearchValidator")
	private LockItemSearchValidator lockItemSearchValidator;

	@Resource(name = "lockGroupSearchValidator")
	private LockGroupSearchValidator LockGroupSearchValidator;

	@Resource(name = "configSearchValidator")
	private ConfigSearchValidator configSearchValidator;

	@Resource(name = "configMetadataSearchValidator")
	private ConfigMetadataSearchValidator configMetadataSearchValidator;

	@Resource(name = "configValidator")
	private ConfigValidator configValidator;

	@Resource(name = "configMetadataValidator")
	private ConfigMetadataValidator configMetadataValidator;

	// Job
	@Resource(name = "frameworkJobValidator")
	private JobValidator jobValidator;

	/**
	 * The bean names of the two job validators carry a "framework" prefix that the field names
	 * lack. Injection follows the name attribute, not the field name.
	 */
	@Resource(name = "frameworkJobSearchValidator")
	private JobSearchValidator jobSearchValidator;

	// Label
	@Resource(name = "labelValidator")
	private LabelValidator labelValidator;

	// Notification
	@Resource(name = "notificationValidator")
	private NotificationValidator notificationValidator;

	@Resource(name = "notificationSearchValidator")
	private NotificationSearchValidator notificationSearchValidator;

	@Resource(name = "notificationActionValidator")
	private NotificationActionValidator notificationActionValidator;

	@Resource(name = "notificationActionSearchValidator")
	private NotificationActionSearchValidator notificationActionSearchValidator;

	@Resource(name = "notificationHistoryValidator")
	private NotificationHistoryValidator notificationHistoryValidator;

	@Resource(name = "notificationHistorySearchValidator")
	private NotificationHistorySearchValidator notificationHistorySearchValidator;

	@Resource(name = "notificationRegistryValidator")
	private NotificationRegistryValidator notificationRegistryValidator;

	@Resource(name = "notificationRegistrySearchValidator")
	private NotificationRegistrySearchValidator notificationRegistrySearchValidator;

	@Resource(name = "templateValidator")
	private TemplateValidator templateValidator;

	@Resource(name = "jobNotificationValidator")
	private JobNotificationValidator jobNotificationValidator;

	@Resource(name = "nodeViewValidator")
	private NodeViewValidator nodeViewValidator;

	@Resource(name = "userAgentValidator")
	private UserAgentValidator userAgentValidator;

	public FrameworkValidatorFactory() {
		// Costruttore
		// Default
	}

	/**
	 * Returns the validator whose generic type argument is exactly objectToValidateClass, or null
	 * when no field matches. The match uses equals on the class, so a subclass of a validated type
	 * does not find its parent's validator. Example: JobNotification.class returns
	 * jobNotificationValidator.
	 */
	@Override
	public Validator getInstance(Class objectToValidateClass) {
		// Stays null when the loop ends without a match, so callers get null rather than an
		// exception.
		Validator validator = null;

		// Prende tutti i campi con javaReflection
		Field[] fileds = ReflectionUtils.getFields(this.getClass());

		// Loop sui campi con Reflection
		for (Field field : fileds) {
			// Reads the superclass of the field's declared type, not of the injected object, so
			// the match is decided from declared types alone. A field whose type's superclass is
			// not parameterized makes this cast throw ClassCastException.
			ParameterizedType type = (ParameterizedType) field.getType().getGenericSuperclass();

			// Only the first type argument is compared. If two fields validate the same type, the
			// one that getFields returns first wins.
			if (type.getActualTypeArguments()[0].equals(objectToValidateClass)) {
				// Reads the current value through the field name, so a field that was never
				// injected yields null here.
				validator = (Validator) ReflectionUtils.getPropertyValue(this, field.getName());
				// Stops at the first match, and later fields are not inspected.
				break;
			}
		}

		return validator;
	}

	/**
	 * @return the exceptionLogValidator
	 */
	public ExceptionLogValidator getExceptionLogValidator() {
		return exceptionLogValidator;
	}

	/**
	 * @param exceptionLogValidator
	 *            the exceptionLogValidator to set
	 */
	public void setExceptionLogValidator(ExceptionLogValidator exceptionLogValidator) {
		this.exceptionLogValidator = exceptionLogValidator;
	}

	/**
	 * @return the exceptionLogSearchValidator
	 */
	public ExceptionLogSearchValidator getExceptionLogSearchValidator() {
		return exceptionLogSearchValidator;
	}

	/**
	 * @param exceptionLogSearchValidator
	 *            the exceptionLogSearchValidator to set
	 */
	public void setExceptionLogSearchValidator(ExceptionLogSearchValidator exceptionLogSearchValidator) {
		this.exceptionLogSearchValidator = exceptionLogSearchValidator;
	}

	/**
	 * @return the attributeValidator
	 */
	public AttributeValidator getAttributeValidator() {
		return attributeValidator;
	}

	/**
	 * @param attributeValidator
	 *            the attributeValidator to set
	 */
	public void setAttributeValidator(AttributeValidator attributeValidator) {
		this.attributeValidator = attributeValidator;
	}

	/**
	 * @return the attributeSearchValidator
	 */
	public AttributeSearchValidator getAttributeSearchValidator() {
		return attributeSearchValidator;
	}

	/**
	 * @param attributeSearchValidator
	 *            the attributeSearchValidator to set
	 */
	public void setAttributeSearchValidator(AttributeSearchValidator attributeSearchValidator) {
		this.attributeSearchValidator = attributeSearchValidator;
	}

	/**
	 * @param attributeTypeValidator
	 *            the attributeTypeValidator to set
	 */
	public void setAttributeTypeValidator(AttributeTypeValidator attributeTypeValidator) {
		this.attributeTypeValidator = attributeTypeValidator;
	}

	/**
	 * @return the attributeTypeValidator
	 */
	public AttributeTypeValidator getAttributeTypeValidator() {
		return attributeTypeValidator;
	}

	/**
	 * @param messageValidator
	 *            the messageValidator to set
	 */
	public void setMessageValidator(MessageValidator messageValidator) {
		this.messageValidator = messageValidator;
	}

	/**
	 * @return the messageValidator
	 */
	public MessageValidator getMessageValidator() {
		return messageValidator;
	}

	/**
	 * @param attributeTypeAttributeValidator
	 *            the attributeTypeAttributeValidator to set
	 */
	public void setAttributeTypeAttributeValidator(AttributeTypeAttributeValidator attributeTypeAttributeValidator) {
		this.attributeTypeAttributeValidator = attributeTypeAttributeValidator;
	}

	/**
	 * @return the attributeTypeAttributeValidator
	 */
	public AttributeTypeAttributeValidator getAttributeTypeAttributeValidator() {
		return attributeTypeAttributeValidator;
	}

	/**
	 * @param lockItemValidator
	 *            the lockItemValidator to set
	 */
	public void setLockItemValidator(LockItemValidator lockItemValidator) {
		this.lockItemValidator = lockItemValidator;
	}

	/**
	 * @return the lockItemValidator
	 */
	public LockItemValidator getLockItemValidator() {
		return lockItemValidator;
	}

	/**
	 * @param lockGroupValidator
	 *            the lockGroupValidator to set
	 */
	public void setLockGroupValidator(LockGroupValidator lockGroupValidator) {
		// The field name differs from the parameter only by its capital letter, so the assignment
		// reaches the field without "this.".
		LockGroupValidator = lockGroupValidator;
	}

	/**
	 * @return the lockGroupValidator
	 */
	public LockGroupValidator getLockGroupValidator() {
		return LockGroupValidator;
	}

	/**
	 * @param lockItemSearchValidator
	 *            the lockItemSearchValidator to set
	 */
	public void setLockItemSearchValidator(LockItemSearchValidator lockItemSearchValidator) {
		this.lockItemSearchValidator = lockItemSearchValidator;
	}

	/**
	 * @return the lockItemSearchValidator
	 */
	public LockItemSearchValidator getLockItemSearchValidator() {
		return lockItemSearchValidator;
	}

	/**
	 * @param lockGroupSearchValidator
	 *            the lockGroupSearchValidator to set
	 */
	public void setLockGroupSearchValidator(LockGroupSearchValidator lockGroupSearchValidator) {
		// As in setLockGroupValidator, the capitalised field name keeps the parameter from
		// shadowing it.
		LockGroupSearchValidator = lockGroupSearchValidator;
	}

	/**
	 * @return the lockGroupSearchValidator
	 */
	public LockGroupSearchValidator getLockGroupSearchValidator() {
		return LockGroupSearchValidator;
	}

	/**
	 * @return the configSearchValidator
	 */
	public ConfigSearchValidator getConfigSearchValidator() {
		return configSearchValidator;
	}

	/**
	 * @param configSearchValidator
	 *            the configSearchValidator to set
	 */
	public void setConfigSearchValidator(ConfigSearchValidator configSearchValidator) {
		this.configSearchValidator = configSearchValidator;
	}

	/**
	 * @return the configMetadataSearchValidator
	 */
	public ConfigMetadataSearchValidator getConfigMetadataSearchValidator() {
		return configMetadataSearchValidator;
	}

	/**
	 * @param configMetadataSearchValidator
	 *            the configMetadataSearchValidator to set
	 */
	public void setConfigMetadataSearchValidator(ConfigMetadataSearchValidator configMetadataSearchValidator) {
		this.configMetadataSearchValidator = configMetadataSearchValidator;
	}

	/**
	 * @return the configValidator
	 */
	public ConfigValidator getConfigValidator() {
		return configValidator;
	}

	/**
	 * @param configValidator
	 *            the configValidator to set
	 */
	public void setConfigValidator(ConfigValidator configValidator) {
		this.configValidator = configValidator;
	}

	/**
	 * @return the configMetadataValidator
	 */
	public ConfigMetadataValidator getConfigMetadataValidator() {
		return configMetadataValidator;
	}

	/**
	 * @param configMetadataValidator
	 *            the configMetadataValidator to set
	 */
	public void setConfigMetadataValidator(ConfigMetadataValidator configMetadataValidator) {
		this.configMetadataValidator = configMetadataValidator;
	}

	/**
	 * @return the jobValidator
	 */
	public JobValidator getJobValidator() {
		return jobValidator;
	}

	/**
	 * @param jobValidator
	 *            the jobValidator to set
	 */
	public void setJobValidator(JobValidator jobValidator) {
		this.jobValidator = jobValidator;
	}

	/**
	 * @return the jobSearchValidator
	 */
	public JobSearchValidator getJobSearchValidator() {
		return jobSearchValidator;
	}

	/**
	 * @param jobSearchValidator
	 *            the jobSearchValidator to set
	 */
	public void setJobSearchValidator(JobSearchValidator jobSearchValidator) {
		this.jobSearchValidator = jobSearchValidator;
	}

	/**
	 * @param labelValidator
	 *            the labelValidator to set
	 */
	public void setLabelValidator(LabelValidator labelValidator) {
		this.labelValidator = labelValidator;
	}

	/**
	 * @return the labelValidator
	 */
	public LabelValidator getLabelValidator() {
		return labelValidator;
	}

	/**
	 * @return the notificationValidator
	 */
	public NotificationValidator getNotificationValidator() {
		return notificationValidator;
	}

	/**
	 * @param notificationValidator
	 *            the notificationValidator to set
	 */
	public void setNotificationValidator(NotificationValidator notificationValidator) {
		this.notificationValidator = notificationValidator;
	}

	/**
	 * @return the notificationSearchValidator
	 */
	public NotificationSearchValidator getNotificationSearchValidator() {
		return notificationSearchValidator;
	}

	/**
	 * @param notificationSearchValidator
	 *            the notificationSearchValidator to set
	 */
	public void setNotificationSearchValidator(NotificationSearchValidator notificationSearchValidator) {
		this.notificationSearchValidator = notificationSearchValidator;
	}

	/**
	 * @return the notificationActionValidator
	 */
	public NotificationActionValidator getNotificationActionValidator() {
		return notificationActionValidator;
	}

	/**
	 * @param notificationActionValidator
	 *            the notificationActionValidator to set
	 */
	public void setNotificationActionValidator(NotificationActionValidator notificationActionValidator) {
		this.notificationActionValidator = notificationActionValidator;
	}

	/**
	 * @return the notificationActionSearchValidator
	 */
	public NotificationActionSearchValidator getNotificationActionSearchValidator() {
		return notificationActionSearchValidator;
	}

	/**
	 * @param notificationActionSearchValidator
	 *            the notificationActionSearchValidator to set
	 */
	public void setNotificationActionSearchValidator(NotificationActionSearchValidator notificationActionSearchValidator) {
		this.notificationActionSearchValidator = notificationActionSearchValidator;
	}

	/**
	 * @return the notificationHistoryValidator
	 */
	public NotificationHistoryValidator getNotificationHistoryValidator() {
		return notificationHistoryValidator;
	}

	/**
	 * @param notificationHistoryValidator
	 *            the notificationHistoryValidator to set
	 */
	public void setNotificationHistoryValidator(NotificationHistoryValidator notificationHistoryValidator) {
		this.notificationHistoryValidator = notificationHistoryValidator;
	}

	/**
	 * @return the notificationHistorySearchValidator
	 */
	public NotificationHistorySearchValidator getNotificationHistorySearchValidator() {
		return notificationHistorySearchValidator;
	}

	/**
	 * @param notificationHistorySearchValidator
	 *            the notificationHistorySearchValidator to set
	 */
	public void setNotificationHistorySearchValidator(NotificationHistorySearchValidator notificationHistorySearchValidator) {
		this.notificationHistorySearchValidator = notificationHistorySearchValidator;
	}

	/**
	 * @return the notificationRegistryValidator
	 */
	public NotificationRegistryValidator getNotificationRegistryValidator() {
		return notificationRegistryValidator;
	}

	/**
	 * @param notificationRegistryValidator
	 *            the notificationRegistryValidator to set
	 */
	public void setNotificationRegistryValidator(NotificationRegistryValidator notificationRegistryValidator) {
		this.notificationRegistryValidator = notificationRegistryValidator;
	}

	/**
	 * @return the notificationRegistrySearchValidator
	 */
	public NotificationRegistrySearchValidator getNotificationRegistrySearchValidator() {
		return notificationRegistrySearchValidator;
	}

	/**
	 * @param notificationRegistrySearchValidator
	 *            the notificationRegistrySearchValidator to set
	 */
	public void setNotificationRegistrySearchValidator(NotificationRegistrySearchValidator notificationRegistrySearchValidator) {
		this.notificationRegistrySearchValidator = notificationRegistrySearchValidator;
	}

	/**
	 * @return the templateValidator
	 */
	public TemplateValidator getTemplateValidator() {
		return templateValidator;
	}

	/**
	 * @param templateValidator
	 *            the templateValidator to set
	 */
	public void setTemplateValidator(TemplateValidator templateValidator) {
		this.templateValidator = templateValidator;
	}

	/**
	 * @return the jobNotificationValidator
	 */
	public JobNotificationValidator getJobNotificationValidator() {
		return jobNotificationValidator;
	}

	/**
	 * @param jobNotificationValidator
	 *            the jobNotificationValidator to set
	 */
	public void setJobNotificationValidator(JobNotificationValidator jobNotificationValidator) {
		this.jobNotificationValidator = jobNotificationValidator;
	}

	/**
	 * @return the nodeViewValidator
	 */
	public NodeViewValidator getNodeViewValidator() {
		return nodeViewValidator;
	}

	/**
	 * @param nodeViewValidator
	 *            the nodeViewValidator to set
	 */
	public void setNodeViewValidator(NodeViewValidator nodeViewValidator) {
		this.nodeViewValidator = nodeViewValidator;
	}

	/**
	 * @return the userAgentValidator
	 */
	public UserAgentValidator getUserAgentValidator() {
		return userAgentValidator;
	}

	/**
	 * @param userAgentValidator
	 *            the userAgentValidator to set
	 */
	public void setUserAgentValidator(UserAgentValidator userAgentValidator) {
		this.userAgentValidator = userAgentValidator;
	}

}
