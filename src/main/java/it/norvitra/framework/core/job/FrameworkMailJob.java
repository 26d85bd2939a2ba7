/*
 * Resends stored mails that the core manager returns for resending, retrying each until its retry
 * count reaches a configured maximum, after which the mail is marked ERROR and saved. execute
 * reads the limit, fetches the list, then walks it, calling updateProgressPercentage after each of
 * those three steps. A failed send is logged per mail and does not stop the loop, but any other
 * exception is rethrown as a SystemException.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.model.enumeration.SendResultEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkMailJob extends AbstractJob{
	private static Log log = LogFactory.getLog(FrameworkMailJob.class);
	private static final String MAX_RETRY_NR_CODE = "MaxRetryNr";
	
    // variabili per la gestione delle percentuali di completamento
    private final BigDecimal NR_TOT_STEP = new BigDecimal(5);
    /**
     * Advances by one per updateProgressPercentage call; with three calls against a total of 5 a
     * run ends at 0.60 before scaling, and setCurrentStep can change it from outside.
     */
    private BigDecimal currentStep = BigDecimal.ZERO;
    
    @Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
    
    @Resource(name="mailHandler")
    private MailHandler mailHandler;
	
	//managed by spring
	public FrameworkMailJob(){
		
	}
	
	@Override
	protected boolean execute() {
		try{
			log.info("********** FrameworkMailJob started **********");
			// The first report passes the raw counter, which is zero on a fresh instance, rather
			// than a computed percentage.
			updateJobExcecutionPct(currentStep);
			
			log.info("***** STEP1: Retrieve job parameters");
			Integer maxRetryNr;
			log.debug("Retrieving parameter with code="+MAX_RETRY_NR_CODE);
			// The retry limit is read for the default organization, so all mails share one limit.
			maxRetryNr = getJobConfigAsInteger(MAX_RETRY_NR_CODE, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:"+maxRetryNr);
	
			//aggiorno lo stato di avanzamento del job;
			updateProgressPercentage();
			
			//recupero i dati
			log.info("***** STEP2: Retrieve all emails in error");
			log.debug("Executing query to retrieve all emails");
			List<Mail> mailList = frameworkCoreManager.getMailListToResend();
			log.debug("Found "+mailList.size()+" mail to resend");
			
			//aggiorno lo stato di avanzamento del job;
			updateProgressPercentage();
			
			log.info("***** STEP3: Check and update mail retryNr");
			for (Mail mail : mailList) {
				Integer retryNr = mail.getRetryNr();
				// With a limit of 3, a mail at retryNr 2 is sent again and one at 3 is marked
				// ERROR; a null retryNr throws and aborts the whole run through the outer catch.
				if(retryNr.compareTo(maxRetryNr) < 0){
					log.debug("Trying to resend mail with mailId="+mail.getMailId()+" to "+mail.getTo());
					try{
						mailHandler.sendMail(mail);
					}catch(Exception e){
						log.error("Mail with mailId="+mail.getMailId()+" has never been sent with success",e);
					}
				}else{
					log.debug("Mail with mailId="+mail.getMailId()+" has reached maxRetryNr, set sendResult to ERROR");
					mail.setSendResult(SendResultEnum.ERROR.name());
					frameworkCoreManager.saveMail(mail);
				}
			}
			
			//aggiorno lo stato di avanzamento del job;
			updateProgressPercentage();
			
			log.info("********** FrameworkMailJob ended successfully **********");
			return true;
		} catch (Exception e) {
			throw new SystemException("Error in Executing FrameworkMailJob", e);
		}
	}
	
	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
		super.initAndValidate(jobName,errors);
		checkExistAndCreateConfigMetadata(MAX_RETRY_NR_CODE, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
	}
	
	private void updateProgressPercentage() {
        // Increments before reporting, so the first call reports 1/5 = 0.20 and the third 0.60,
        // each scaled by ONE_HUNDRED.
        currentStep = currentStep.add(BigDecimal.ONE);
        updateJobExcecutionPct(currentStep.divide(NR_TOT_STEP,2,RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
    }
	
	public BigDecimal getCurrentStep() {
		return currentStep;
	}

	public void setCurrentStep(BigDecimal currentStep) {
		this.currentStep = currentStep;
	}

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	@Override
	public MailHandler getMailHandler() {
		return mailHandler;
	}
	@Override
	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}


	
}
