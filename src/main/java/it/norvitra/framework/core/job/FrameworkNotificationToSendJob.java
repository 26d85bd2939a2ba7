/*
 * Drains queued notifications: it loads the pending NotificationToSend records through the core
 * manager, passes each record's fields to the sender handler, and deletes the record once sending
 * returns. Progress is reported to the base job in two halves. The first half covers loading the
 * list, and the second is split evenly across its entries, so the report reaches 100 only after
 * the last entry. A failure on one entry is logged and skipped, while a failure outside the
 * per-entry block ends the run with false.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.handler.NotificationSenderHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationToSend;
import it.norvitra.framework.core.scheduler.AbstractJob;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkNotificationToSendJob extends AbstractJob{
	private static Log log = LogFactory.getLog(FrameworkNotificationToSendJob.class);
	
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	@Resource(name = "notificationSenderHandler")
	private NotificationSenderHandler notificationSenderHandler;
	
	/**
	 * Two progress units: one for loading the list and one shared by all entries;
	 * updateProgressPercentage divides the running step by this.
	 */
	private final BigDecimal NR_TOT_STEP = new BigDecimal(2);
	/**
	 * Running progress in step units, from 0 up to about 2; as an instance field its value carries
	 * over between calls on the same instance.
	 */
	private BigDecimal currentStep = BigDecimal.ZERO;
	
	public FrameworkNotificationToSendJob() {
		super();
	}

	@Override
	protected boolean execute() {
		log.info("---------- FrameworkNotificationToSendJob STARTED ----------");
		
		// Reports the starting position before any work, which is 0 on a fresh instance.
		updateProgressPercentage(currentStep);

		try{
			//Step 1
			List<NotificationToSend> notificationToSendList = frameworkCoreManager.getNotificationToSendList();
			int totalNotificationToSend = notificationToSendList.size();
			log.debug("STEP 1: NotificationToSend list correctly retrieved. Size=" + totalNotificationToSend);
			// Loading the list counts as one full step, reported as 50.
			currentStep = currentStep.add(BigDecimal.ONE);
			updateProgressPercentage(currentStep);
			
			//Step 2
			for(NotificationToSend notificationToSend : notificationToSendList){
				//prepare parameter.
				String title = notificationToSend.getTitle();
				String body = notificationToSend.getBody();
				String pushTitle = notificationToSend.getPushTitle();
				String pushBody = notificationToSend.getPushBody();
				Map<String, Object> payload = notificationToSend.getPayload();
				String category = notificationToSend.getCategory();
				String externalId = notificationToSend.getExternalId();
				Boolean doNotSendMultipleNotification = notificationToSend.getDoNotSendMultipleNotification();
				// A missing flag is treated as false before being passed to the handler.
				if (doNotSendMultipleNotification == null) {
					doNotSendMultipleNotification = false;
				}
				String userId = notificationToSend.getUserId();
				
				try{
					notificationSenderHandler.sendNotification(title, body, pushTitle, pushBody, payload, category, externalId, doNotSendMultipleNotification, false, userId);
					// The record is deleted only after sendNotification returns; if sending
					// throws, the delete is skipped and this run leaves the record in place.
					frameworkCoreManager.deleteNotificationToSend(notificationToSend.getId());
					log.debug("notificationToSend " + notificationToSend + " correctly sent and record deleted on table");
				}catch(Exception e){
					log.error("Error during send of notificationToSend=" + notificationToSend, e);
				}
				
				// Each entry adds 1/size at ten decimals. This is computed only inside the loop,
				// so an empty list never divides by zero. With 3 entries each adds 0.3333333333
				// and the step ends at 1.9999999999; halving and rounding to two places gives
				// 1.00, so the final report is still 100.
				BigDecimal subPercentage = BigDecimal.ONE.divide(new BigDecimal(totalNotificationToSend), 10, RoundingMode.HALF_UP);
				currentStep = currentStep.add(subPercentage);
				updateProgressPercentage(currentStep);
			}
		}catch(Exception e){
			// Only the message is logged, without the stack trace; returning false marks the run
			// as failed.
			log.error("Error in executing FrameworkNotificationToSendJob: "+e.getMessage());
			return false;
		}finally{
			log.info("---------- FrameworkNotificationToSendJob ENDED ----------");
		}

		return true;
	}
	
	public void updateProgressPercentage(BigDecimal step) {
		// Divides the step by two, rounds to two decimals HALF_UP and scales by ONE_HUNDRED. Step
		// 1 gives 0.50, so the report is 50.
		updateJobExcecutionPct(step.divide(this.NR_TOT_STEP, 2, RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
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

	public NotificationSenderHandler getNotificationSenderHandler() {
		return notificationSenderHandler;
	}

	public void setNotificationSenderHandler(NotificationSenderHandler notificationSenderHandler) {
		this.notificationSenderHandler = notificationSenderHandler;
	}
}
