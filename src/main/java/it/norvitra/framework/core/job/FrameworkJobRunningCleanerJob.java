/*
 * Finds job-running records whose creation date is more than a configured number of hours in the
 * past, hands each to the core manager's broken-job cleanup, then mails the affected list through
 * an error template. The work runs as four steps in execute, and after each one the shared
 * currentStep counter grows by one so updateProgressPercentage can report progress in quarters.
 * initAndValidate registers the single integer parameter the first step reads. Any exception
 * during the steps is logged and turns the run's result into false instead of propagating.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.search.JobRunningSearch;
import it.norvitra.framework.core.validation.api.InvalidConstraint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FrameworkJobRunningCleanerJob extends AbstractJob{
	private static Log log = LogFactory.getLog(FrameworkJobRunningCleanerJob.class);
	
	@Resource(name="frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Config code of the age threshold in hours; initAndValidate registers this string and execute
	 * reads it, so both uses must stay in step.
	 */
	private static final String NrHourBeforeProcessing_Code = "NrHourBeforeProcessing";
	
    // variabili per la gestione delle percentuali di completamento
    private final BigDecimal NR_TOT_STEP = new BigDecimal(4);
    /**
     * Counts completed steps from 0 to 4; execute adds one after each step before reporting
     * progress.
     */
    private BigDecimal currentStep = BigDecimal.ZERO;

	@Override
	protected boolean execute() {
		log.info("********** FrameworkJobRunningCleanerJob STARTED **********");
		
		// aggiorno lo stato percentuale di esecuzione
		updateProgressPercentage(currentStep);
		
		try{
			log.info("***** STEP1: Retrieve job parameters");
			log.debug("Retrieving parameter with code="+NrHourBeforeProcessing_Code);
			// The threshold is read for the default organization only, so every job-running record
			// is judged against the same number of hours.
			Integer nrHourBeforeProcessing = getJobConfigAsInteger(NrHourBeforeProcessing_Code, Organization.DEFAULT.getCode()).intValue();
			log.debug("Parameter value:"+nrHourBeforeProcessing);
			
			currentStep = currentStep.add(BigDecimal.ONE);
			updateProgressPercentage(currentStep);
			
			//Retrieve jobRunning list
			log.info("***** STEP2: Retrieve list of jobs running");
			JobRunningSearch jobRunningSearch = new JobRunningSearch();
			jobRunningSearch.setPage(-1);
			List<JobRunning> jobRunningList = frameworkCoreManager.getJobRunningList(jobRunningSearch);
			int jobRunningTotal = jobRunningList.size();
			log.debug("JobRunning list correctly retrieved. Size="+jobRunningTotal);

			currentStep = currentStep.add(BigDecimal.ONE);
			updateProgressPercentage(currentStep);
			
			//Execute all job in jobRunningList
			log.info("***** STEP3: Execute processing of every job running");
			List<JobRunning> jobRunningToNotifyList = new ArrayList<JobRunning>();
			for(JobRunning jobRunning : jobRunningList){
				// The cutoff is now minus the configured hours, recomputed per record; with 24, a
				// record created 30 hours ago falls before it and is cleaned up, while one created
				// 2 hours ago is left alone.
				Calendar calendarBeforeProcessing = Calendar.getInstance();
				calendarBeforeProcessing.add(Calendar.HOUR, -nrHourBeforeProcessing);
				Date dateBeforeProcessing = calendarBeforeProcessing.getTime();
				// A null creation date makes the before call throw, and the catch below then ends
				// the whole run with false.
				Date creationDate = jobRunning.getCreationDate();
				
				if(creationDate.before(dateBeforeProcessing)){
					//Add job to notify list
					jobRunningToNotifyList.add(jobRunning);
					
					//Execute processing
					frameworkCoreManager.brokenRunningJobCleanup(jobRunning);
				}
			}
			
			currentStep = currentStep.add(BigDecimal.ONE);
			updateProgressPercentage(currentStep);
			
			//Send mail
			log.info("***** STEP4: send jobRunningToNotifyList by email");
			
			// No mail is sent when no record was old enough, so a run with nothing to clean
			// produces no notification.
			if(jobRunningToNotifyList.size() > 0){
				String templateName = "errorJobRunningCleaner.ftl";
				Map<String,Object> templateVars = new HashMap<String,Object>();
				templateVars.put("jobRunningToNotifyList", jobRunningToNotifyList);
				sendErrorMailWithTemplate(templateName, templateVars);
			}
			currentStep = currentStep.add(BigDecimal.ONE);
			updateProgressPercentage(currentStep);
			
			return true;
		}catch(Exception e){
			// Only the exception message is logged, not the stack trace, and the job reports
			// failure by returning false.
			log.error("Error in executing FrameworkJobRunningCleanerJob: "+e.getMessage());
			return false;
		}finally{
			log.info("********** FrameworkJobRunningCleanerJob ENDED **********");
		}
	}
	
	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors){
		super.initAndValidate(jobName, errors);
		checkExistAndCreateConfigMetadata(NrHourBeforeProcessing_Code, ConfigTypeEnum.Integer, "job", true, false, false, ConfigStructure.SINGLE, errors);
	}

    /**
     * aggiorna lo stato percentuale del job
     * @param step
     */
    public void updateProgressPercentage(BigDecimal step) {
        // Divides the step by 4 to two decimals with half-up rounding and scales by ONE_HUNDRED;
        // step 1 gives 0.25 and step 3 gives 0.75 before scaling.
        updateJobExcecutionPct(step.divide(NR_TOT_STEP,2,RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
    }
	
	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
