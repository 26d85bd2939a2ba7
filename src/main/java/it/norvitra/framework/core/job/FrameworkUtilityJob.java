/*
 * Housekeeping job that purges aged framework data. It reads five retention settings for the
 * default organization and turns the four day-based ones into cutoff dates counted back from now.
 * It then asks the core manager to delete mail, exception logs, notifications and notification
 * history older than those cutoffs. After that it trims each user/channel notification history to
 * the handler's maximum, removes notification and history rows with no registry link, and drops
 * job history older than a number of months. initAndValidate registers the same five setting codes
 * that execute reads, and each of the nine steps advances progress by one ninth.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.notification.NotificationKey;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkUtilityJob extends AbstractJob {

	private static Log log = LogFactory.getLog(FrameworkUtilityJob.class);
	
	/**
	 * Config codes: each is registered in initAndValidate and read in execute, so both sides must
	 * use the same constant.
	 */
	private static final String NR_DAY_BEFORE_DELETE_MAIL = "NrDayBeforeDeleteMail";
	private static final String NR_DAY_BEFORE_DELETE_EXCEPTION_LOG = "NrDayBeforeDeleteExceptionLog";
	private static final String NR_DAY_BEFORE_DELETE_NOTIFICATION_LOG = "NrDayBeforeDeleteNotificationLog";
	private static final String NR_DAY_BEFORE_DELETE_NOTIFICATION_HISTORY_LOG = "NrDayBeforeDeleteNotificationHistoryLog";
	private static final String NR_MONTH_BEFORE_DELETE_JOB_HISTORY = "NrMonthBeforeDeleteJobHistory";
	
	/**
	 * Nine steps, matching the nine updateProgressPercentage calls in execute, so the last call
	 * reports 100.
	 */
	private final BigDecimal NR_TOT_STEP = new BigDecimal(9);
	/**
	 * Count of finished steps; the private updateProgressPercentage adds one per call.
	 */
	private BigDecimal currentStep = BigDecimal.ZERO;
	
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	@Resource(name = "notificationHandler")
	private NotificationHandler notificationHandler;

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.scheduler.AbstractJob#execute()
	 */
	@Override
	protected boolean execute() {
		
		try{
			log.info("********** FrameworkUtilityJob started **********");
			// Reports the raw counter rather than a percentage, which is 0 when the counter starts
			// at zero.
			updateJobExcecutionPct(currentStep);
			
			//STEP1: Retrieve job parameter
			log.info("***** STEP1: Retrieve job parameters");
			log.debug("Retrieving parameter with code=" + NR_DAY_BEFORE_DELETE_MAIL);
			// intValue is called on the lookup result, so a null value throws here. The catch
			// rethrows it as a SystemException, which stops the job before anything is deleted.
			Integer nrDayBeforeDeleteMail = getJobConfigAsInteger(NR_DAY_BEFORE_DELETE_MAIL, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:" + nrDayBeforeDeleteMail);
			log.debug("Retrieving parameter with code=" + NR_DAY_BEFORE_DELETE_EXCEPTION_LOG);
			Integer nrDayBeforeDeleteExceptionLog = getJobConfigAsInteger(NR_DAY_BEFORE_DELETE_EXCEPTION_LOG, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:" + nrDayBeforeDeleteExceptionLog);
			log.debug("Retrieving parameter with code=" + NR_DAY_BEFORE_DELETE_NOTIFICATION_LOG);
			Integer nrDayBeforeDeleteNotificationLog = getJobConfigAsInteger(NR_DAY_BEFORE_DELETE_NOTIFICATION_LOG, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:" + nrDayBeforeDeleteNotificationLog);
			log.debug("Retrieving parameter with code=" + NR_DAY_BEFORE_DELETE_NOTIFICATION_HISTORY_LOG);
			Integer nrDayBeforeDeleteNotificationHistoryLog = getJobConfigAsInteger(NR_DAY_BEFORE_DELETE_NOTIFICATION_HISTORY_LOG, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:" + nrDayBeforeDeleteNotificationHistoryLog);
			log.debug("Retrieving parameter with code=" + NR_MONTH_BEFORE_DELETE_JOB_HISTORY);
			Integer nrMonthBeforeDeleteJobHistory = getJobConfigAsInteger(NR_MONTH_BEFORE_DELETE_JOB_HISTORY, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:" + nrMonthBeforeDeleteJobHistory);
			// Reading the parameters is step 1 of 9: 1/9 rounds to 0.11, which is then scaled by
			// ONE_HUNDRED.
			updateProgressPercentage();
			
			//STEP2: Delete all mail after nrDayBeforeDeleteMail days
			log.info("***** STEP2: Delete all mail older than number of day specified by parameter");
			Calendar deleteMailDate = Calendar.getInstance();
			// The cutoff is now minus the configured days, keeping the time of day. With 30 days
			// on 31 March the cutoff is 1 March at the same clock time. A negative setting would
			// move the cutoff forward instead.
			deleteMailDate.add(Calendar.DATE, -nrDayBeforeDeleteMail);
			int deleteSuccessMail = frameworkCoreManager.deleteSuccessMailBeforeDate(deleteMailDate.getTime());
			updateProgressPercentage();
			
			//STEP3: Delete all exception logs after nrDayBeforeDeleteExceptionLog days
			log.info("***** STEP3: Delete all exception logs older than number of day specified by parameter");
			Calendar deleteExceptionLogDate = Calendar.getInstance();
			// Same cutoff calculation as step 2, with its own day count.
			deleteExceptionLogDate.add(Calendar.DATE, -nrDayBeforeDeleteExceptionLog);
			int deleteExceptionLog = frameworkCoreManager.deleteExceptionLogBeforeDate(deleteExceptionLogDate.getTime());
			updateProgressPercentage();

			//STEP4: Delete all record of FRMK_NOTIFICATION
			log.info("***** STEP4: Delete all record of FRMK_NOTIFICATION older than number of day specified by parameter");
			Calendar deleteNotificationLogDate = Calendar.getInstance();
			deleteNotificationLogDate.add(Calendar.DATE, -nrDayBeforeDeleteNotificationLog);
			int deleteNotification = frameworkCoreManager.deleteNotificationLogBeforeDate(deleteNotificationLogDate.getTime());
			updateProgressPercentage();
			
			//STEP5: Delete all record of FRMK_NOTIFICATION_HISTORY
			log.info("***** STEP5: Delete all record of FRMK_NOTIFICATION_HISTORY older than number of day specified by parameter");
			Calendar deleteNotificationHistoryLogDate = Calendar.getInstance();
			deleteNotificationHistoryLogDate.add(Calendar.DATE, -nrDayBeforeDeleteNotificationHistoryLog);
			// Age-based purge only; step 6 then limits how many rows remain per key regardless of
			// this cutoff.
			int deleteNotificationHistory = frameworkCoreManager.deleteNotificationHistoryLogBeforeDate(deleteNotificationHistoryLogDate.getTime());
			updateProgressPercentage();
			
			//STEP6: Delete all record of FRMK_NOTIFICATION_HISTORY
			log.info("***** STEP6: Delete all record of FRMK_NOTIFICATION_HISTORY older than number of newer notification");
			// The same maximum picks which keys to check and caps each one, so both manager calls
			// receive the same limit.
			int maxNotifications = this.notificationHandler.getNotificationHistoryMaxMessages();
			List<NotificationKey> notificationKeyList = frameworkCoreManager.getNotificationHistoryKeyToCheckForDelete(maxNotifications);
			for (NotificationKey notificationKey : notificationKeyList) {
				// Called once per returned key; an empty key list skips straight to the progress
				// update.
				frameworkCoreManager.deleteNotificationHistoryByUserIdChannelTypeChannelIdAndMaxNotifications(
						notificationKey.getUserId(),
						notificationKey.getChannelType(),
						notificationKey.getChannelId(),
						maxNotifications);
			}
			updateProgressPercentage();
						
			//STEP7: Delete all record of FRMK_NOTIFICATION not linked to FRMK_NOTIFICATION_REGISTRY
			log.info("***** STEP7: Delete all record of FRMK_NOTIFICATION not linked to FRMK_NOTIFICATION_REGISTRY");
			// Steps 7 and 8 pass no cutoff date: they remove rows whose registry link is missing.
			frameworkCoreManager.deleteNotificationNotLinkedToNotificationRegistry();
			updateProgressPercentage();
			
			//STEP8: Delete all record of FRMK_NOTIFICATION_HISTORY not linked to FRMK_NOTIFICATION_REGISTRY
			log.info("***** STEP8: Delete all record of FRMK_NOTIFICATION_HISTORY not linked to FRMK_NOTIFICATION_REGISTRY");
			frameworkCoreManager.deleteNotificationHistoryNotLinkedToNotificationRegistry();
			updateProgressPercentage();
			
			//STEP9: Delete all record of FRMK_JOB_HISTORY older than NR_MONTH_BEFORE_DELETE_JOB_HISTORY months
			log.info("***** STEP9: Delete all record of FRMK_JOB_HISTORY older than NR_MONTH_BEFORE_DELETE_JOB_HISTORY months");

			//get today date
			Calendar calendar = Calendar.getInstance();
			//subtract n months
			calendar.add(Calendar.MONTH, -nrMonthBeforeDeleteJobHistory);
			//get the date n months ago
			Date dateToDeleteBefore = calendar.getTime();
			// This retention is counted in months, not days. Calendar.add on MONTH clamps the day,
			// so 31 March minus one month becomes the last day of February.
			long deleteOlderJobHistory = frameworkCoreManager.deleteOlderJobHistory(dateToDeleteBefore);
			
			log.debug("Deleted " + deleteOlderJobHistory + " records of FRMK_JOB_HISTORY");
			
			// Ninth call: 9/9 gives 1.00, reported as 100.
			updateProgressPercentage();
			
			// Collects the deletion counts, cutoff calendars and day settings under fixed keys;
			// the job-history count is not among them.
			Map<String, Object> successMailParam = new HashMap<String, Object>();
			successMailParam.put("deleteSuccessMail", deleteSuccessMail);
			successMailParam.put("deleteMailDate", deleteMailDate);
			successMailParam.put("nrDayBeforeDeleteMail", nrDayBeforeDeleteMail);
			successMailParam.put("deleteExceptionLog", deleteExceptionLog);
			successMailParam.put("deleteExceptionLogDate", deleteExceptionLogDate);
			successMailParam.put("nrDayBeforeDeleteExceptionLog", nrDayBeforeDeleteExceptionLog);
			successMailParam.put("deleteNotification", deleteNotification);
			successMailParam.put("deleteNotificationLogDate", deleteNotificationLogDate);
			successMailParam.put("nrDayBeforeDeleteNotificationLog", nrDayBeforeDeleteNotificationLog);
			successMailParam.put("deleteNotificationHistoryLogDate", deleteNotificationHistoryLogDate);
			successMailParam.put("nrDayBeforeDeleteNotificationHistoryLog", nrDayBeforeDeleteNotificationHistoryLog);
			successMailParam.put("deleteNotificationHistory", deleteNotificationHistory);
			
			log.info("********** FrameworkUtilityJob ended successfully **********");
			return true;
		}catch(Exception e){
			// Any failure in any step is wrapped and rethrown rather than returning false, so the
			// caller receives an exception.
			throw new SystemException("Error in Executing FrameworkUtilityJob", e);
		}
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.scheduler.AbstractJob#initAndValidate(java.lang.String, java.util.Set)
	 */
	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
		//Init job
		super.initAndValidate(jobName, errors);
		
		//Validate parameter
		checkExistAndCreateConfigMetadata(NR_DAY_BEFORE_DELETE_MAIL, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
		// Together with the call above, registers integer metadata for each setting code read in
		// execute, after the base initialization, and adds any problem to errors.
		checkExistAndCreateConfigMetadata(NR_DAY_BEFORE_DELETE_EXCEPTION_LOG, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata(NR_DAY_BEFORE_DELETE_NOTIFICATION_LOG, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata(NR_DAY_BEFORE_DELETE_NOTIFICATION_HISTORY_LOG, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata(NR_MONTH_BEFORE_DELETE_JOB_HISTORY, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
		
	}
	
	/**
	 * Advances one step, then reports step/9 rounded to two decimals and scaled by ONE_HUNDRED.
	 * Because the increment comes first, the first call already reports 0.11 scaled rather than 0.
	 */
	private void updateProgressPercentage(){
		currentStep = currentStep.add(BigDecimal.ONE);
		updateJobExcecutionPct(currentStep.divide(this.NR_TOT_STEP, 2, RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
	}
	
	/**
	 * Exposes the step counter that progress reports are computed from.
	 */
	public BigDecimal getCurrentStep() {
		return currentStep;
	}

	/**
	 * Setting the counter changes where the next progress report counts from.
	 */
	public void setCurrentStep(BigDecimal currentStep) {
		this.currentStep = currentStep;
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.scheduler.AbstractJob#getFrameworkCoreManager()
	 */
	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return this.frameworkCoreManager;
	}

	/* (non-Javadoc)
	 * @see it.norvitra.framework.core.scheduler.AbstractJob#setFrameworkCoreManager(it.norvitra.framework.core.manager.FrameworkCoreManager)
	 */
	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public NotificationHandler getNotificationHandler() {
		return notificationHandler;
	}

	public void setNotificationHandler(NotificationHandler notificationHandler) {
		this.notificationHandler = notificationHandler;
	}


}
