/*
 * Base class for scheduled jobs: it runs one execution, tracks it in a JobRunning record, sends
 * result mails and reads per-job settings from the sys-config store. launch marks the record
 * running, calls executeJob (which runs the execute hook and, on success, starts the stored next
 * job), mails an error report on failure and finally marks the record finished with the result and
 * a message. Every per-job config code is the job name plus "_" plus a partial code, so jobRunning
 * must hold the job name before any config helper runs; initAndValidate and autoregister set it.
 * autoregister stores the Job and its context if they are absent, creates the standard mail
 * metadata and seeds default parameter values.
 */
package it.norvitra.framework.core.scheduler;

import it.norvitra.framework.core.exception.ApplicationException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.handler.JobHandler;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.MailHandlerImpl;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.manager.ManagerHolder;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.JobContext;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.utils.ExceptionLogUtils;
import it.norvitra.framework.core.utils.SysConfigUtils;
import it.norvitra.framework.core.validation.InvalidConstraintImpl;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.core.validation.exception.ValidationException;
import it.norvitra.framework.util.exceptions.ExceptionUtil;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AbstractJob {

	private static Log log = LogFactory.getLog(AbstractJob.class);


	/**
	 * Injected by bean name and used only to deliver the error and success mails built below.
	 */
	@Resource(name="mailHandler")
	private MailHandler mailHandler;
	@Resource(name="jobHandler")
	private JobHandler jobHandler;
	/**
	 * Upper bound for the progress clamp in updateJobExcecutionPct; zero is the lower bound.
	 */
	protected static final BigDecimal ONE_HUNDRED = BigDecimal.valueOf(100L);

	/**
	 * Shape of a config value. Its name() is passed as the structure when metadata is registered.
	 * createConfigMetadataValue turns LIST into the multiple flag and MAP into the map flag, and
	 * only for String, Email and URL types; SINGLE sets neither flag.
	 */
	protected enum ConfigStructure {
		MAP,
		LIST,
		SINGLE,
		/**
		 * Rimpiazzato da SINGLE.
		 */
		@Deprecated 
		SIGNLE;
	}

	/**
	 * Riferimento al jobRunning corrente
	 */
	protected JobRunning jobRunning;


	/**
	 * Application key under which all per-job configs are read and their metadata created. The
	 * no-argument constructor sets "Framework". Framework-wide mail settings are always read from
	 * "Framework", whatever this holds.
	 */
	protected String application;


	/**
	 * Persists Job, JobContext and JobRunning state; launch, executeJob, progress updates and stop
	 * checks all go through it.
	 */
	@Resource(name="frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;
	@Resource(name="sysConfigHandler")
	protected SysConfigHandler sysConfigHandler;

	/**
	 * Registration settings read only by autoregister; an empty name makes autoregister do
	 * nothing.
	 */
	private String name;

	private String cronExpression;
	/**
	 * Maps a partial config code to a default value, which may be a Map, a List or a String;
	 * autoregister seeds it only when no DEFAULT config exists for that code.
	 */
	private Map<String, Object> defaultParameterMap;
	private boolean recoveryYN;
	private boolean statefulYN;
	private List<String> jobNodeList;
	/**
	 * Copied onto the Job at registration; executeJob reads the next job from the stored Job, not
	 * from this field.
	 */
	private String nextJob;

	/**
	 * Lets subclasses store their configs under their own application instead of "Framework".
	 */
	protected AbstractJob(String application) {
		this.application = application;

	}

	public AbstractJob() {
		this.application = "Framework";

	}	


	/**
	 * Order matters: running state, then the job, then the error mail, then finished state. If the
	 * running-state update fails, the error is logged and the job still runs. The finished-state
	 * update is always attempted, so the record gets the result and message even after a throw or
	 * a failed mail.
	 */
	public void launch() {

		log.debug("Begin of job "+jobRunning.getName());


		// Starts false so that a throw from executeJob leaves the run recorded as failed.
		boolean result =false;		
		String resultMessage="";
		try {
			// Stores the current thread name with the running state, next to the name and counter
			// that identify this run.
			frameworkCoreManager.updateJobRunningToRunningState(jobRunning.getName(), jobRunning.getCounter(), Thread.currentThread().getName());
		} catch (DAOStoreException e) {
			String message = "Error on update JobRunning! The job may be on inconsistent state. Check the Framework table and restart the system.";
			log.fatal(message,e);
			try {
				ExceptionLogUtils.handleDbLogging(e, message, null, jobRunning.getContext(), new Date(), frameworkCoreManager, jobRunning);
			} catch (ApplicationException e1) {
				log.fatal("Error on log exception on database.",e1);	
			}
		}
		log.debug("Job "+jobRunning.getName()+" ready to be validated");

		log.debug("Job "+jobRunning.getName()+" ready to start");
		try {
			result=executeJob();			
			if (result)
				resultMessage = "Success on executing job "+jobRunning.getName();
		} catch (Throwable e) {
			String message = "Error on executing job "+jobRunning.getName();
			if (log.isErrorEnabled()) 
				log.error(message,e);
			try {
				if (e instanceof Exception)
					ExceptionLogUtils.handleDbLogging((Exception)e, message, null, jobRunning.getContext(), new Date(), frameworkCoreManager,jobRunning);
			} catch (ApplicationException e1) {
				log.fatal("Error on log exception on database.",e1);
			}
			// The full stack trace becomes the result message, so it is both mailed and stored on
			// the finished record.
			resultMessage = ExceptionUtil.printStackTrace(e);
		}
		if (!result)
			try {
				// An empty message here means execute returned false without throwing, so a fixed
				// explanation is used instead.
				if (StringUtils.isEmpty(resultMessage)) {
					resultMessage= "Error on executing job "+jobRunning.getName()+": job return success=false without exception.";
				}
				sendErrorMail(resultMessage);
			} catch (Exception e) {
				String message = "Error on sending error mail for job "+jobRunning.getName();
				if (log.isErrorEnabled())
					log.error(message,e);
				try {
					ExceptionLogUtils.handleDbLogging(e, message, null, jobRunning.getContext(), new Date(), frameworkCoreManager, jobRunning);
				} catch (ApplicationException e1) {
					log.fatal("Error on log exception on database.",e1);	
				}
			}
		try {
			// Stores the final result and message for this name and counter, after any error mail
			// has been attempted.
			frameworkCoreManager.updateJobRunningToFinishedState(jobRunning.getName(), jobRunning.getCounter(), result,resultMessage);
		} catch (DAOStoreException e) {
			String message = "Error on update JobRunning! The job may be on inconsistent state. Check the Framework table and restart the system.";
			log.fatal(message,e);
			try {
				ExceptionLogUtils.handleDbLogging(e, message, null, jobRunning.getContext(), new Date(), frameworkCoreManager, jobRunning);
			} catch (ApplicationException e1) {
				log.fatal("Error on log exception on database.",e1);	
			}
		}
		log.debug("End of job "+jobRunning.getName());
	}



	/**
	 * Hook for subclasses. Returning false here means a job that does not override it is recorded
	 * as failed and triggers an error mail.
	 */
	protected boolean execute() {
		return false;
	}

	/**
	 * Runs execute. On success it loads the stored Job by the running name and asks jobHandler to
	 * start that job's next job when one is set. If the Job lookup fails, only an error is logged
	 * and the result stays true. Exceptions from execute are not caught here, so launch handles
	 * them.
	 */
	public boolean executeJob() {
		boolean result= execute();
		// A job run directly by a handler has no JobRunning, and so no stored job to chain.
		if (result && jobRunning != null) {
			String thisJobName=jobRunning.getName();
			try {
				Job job = frameworkCoreManager.getJob(thisJobName);
				String nextJob =job.getNextJob();
				if(StringUtils.isNotEmpty(nextJob)) {
					jobHandler.startJob(nextJob);
					log.debug("Job "+thisJobName+" terminated. Launching nextJob "+nextJob);
				}
			} catch (DAOFinderException e) {
				log.error("No job found with name "+thisJobName);
			}
		}
		return result;
	}

	/**
	 * Collects violations into a set that is thrown away, so callers of this overload never see
	 * them.
	 */
	@Deprecated
	public void initAndValidate(String jobName) throws ValidationException{
		Set<InvalidConstraint<?>> errors= new HashSet<InvalidConstraint<?>>();
		initAndValidate(jobName, errors);
	}	

	/**
	 * Sets the job name on jobRunning, registers metadata for the success mail subject, the
	 * to/cc/bcc lists and the error recipient list, then checks that the error list has at least
	 * one DEFAULT value. For a job "Export" an empty "Export_ErrorMailToList" adds an
	 * "error.configNotFilled" constraint at property path ".Export_ErrorMailToList". A failed
	 * lookup is only logged and adds nothing.
	 */
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {

		// Reuses an existing JobRunning, so any counter or context already set is kept and only
		// the name is overwritten.
		if (jobRunning== null)
			jobRunning= new JobRunning();
		jobRunning.setName(jobName);

		Config config=null;

		SysConfigUtils.checkExistAndCreateConfigMetadata(jobConfigCode("SuccessMailSubject"), application, "job", jobName,
				ConfigTypeEnum.String, null, ConfigStructure.SINGLE.name(), "SuccessMailSubject", "Oggetto della mail da inviare in caso di successo per lo specifico job", false, sysConfigHandler, errors, null);

		SysConfigUtils.checkExistAndCreateConfigMetadata(jobConfigCode("SuccessMailToList"), application, "job", jobName,
				ConfigTypeEnum.String, null, ConfigStructure.LIST.name(), "SuccessMailToList", "Elenco indirizzi a cui inviare una mail in caso di successo per lo specifico job", false, sysConfigHandler, errors, null);

		SysConfigUtils.checkExistAndCreateConfigMetadata(jobConfigCode("SuccessMailCcList"), application, "job", jobName,
				ConfigTypeEnum.String, null, ConfigStructure.LIST.name(), "SuccessMailCcList", "Elenco indirizzi a cui inviare una mail in copia in caso di successo per lo specifico job", false, sysConfigHandler, errors, null);

		SysConfigUtils.checkExistAndCreateConfigMetadata(jobConfigCode("SuccessMailBccList"), application, "job", jobName,
				ConfigTypeEnum.String, null, ConfigStructure.LIST.name(), "SuccessMailBccList", "Elenco indirizzi a cui inviare una mail in copia nascosta in caso di successo per lo specifico job", false, sysConfigHandler, errors, null);		

		// Registered with empty name and description; this is the list the check below requires to
		// be filled.
		SysConfigUtils.checkExistAndCreateConfigMetadata(jobConfigCode("ErrorMailToList"), application, "job", jobName, 
				ConfigTypeEnum.String, null, ConfigStructure.LIST.name(), "", "", true, sysConfigHandler, errors, null);
		try {
			List<Config> configList = sysConfigHandler.getConfigList(application, "DEFAULT", jobConfigCode("ErrorMailToList"));
			if (configList==null || configList.size()<=0) {
				log.debug("Validation error: "+jobConfigCode("ErrorMailToList")+" not filled.");
				// config is still null here, so the constraint carries no Config instance.
				InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.configNotFilled", "."+jobConfigCode("ErrorMailToList"), config, null);
				errors.add(ic);
			}				
		} catch (Exception e) {
			log.error("Unexpected error retrieving a sysConfig from db: "+application+", DEFAULT, "+jobConfigCode("ErrorMailToList"), e);
		}
	}

	/**
	 * Fills the "error.ftl" template with the job name, the start and end dates from jobRunning
	 * and the error text, then delegates the sending.
	 */
	public void sendErrorMail(String exceptionError) throws Exception {

		//to da sysConfig
		String templateName ="error.ftl";
		Map<String, Object> templateVars= new HashMap<String, Object>();
		templateVars.put("jobname", jobRunning.getName());
		templateVars.put("start", jobRunning.getStartDate());
		templateVars.put("end", jobRunning.getEndDate());
		templateVars.put("exception", exceptionError);

		sendErrorMailWithTemplate(templateName, templateVars);		

	}

	/**
	 * Recipients come from the job's ErrorMailToList; if reading them throws, no mail is sent and
	 * only a log entry remains. Sender and reply-to fall back to the literals below only when
	 * their lookup throws. The style-image lookup is not guarded, so its exception leaves this
	 * method, and launch catches it. A failed send is logged and not rethrown. No cc, bcc or
	 * attachments are sent.
	 */
	public void sendErrorMailWithTemplate(String templateName, Map<String, Object> templateVars) throws Exception {
		List<String> to = null;
		try {
			to =  sysConfigHandler.getConfigAsList(application, "DEFAULT", jobConfigCode("ErrorMailToList"));
		} catch (Exception e) {
			String msg = "An error occurred retrieving a list of sysConfig from db: "+application+", DEFAULT, "+jobConfigCode("ErrorMailToList")+". No error mail sent!";
			log.error(msg, e);
			return; 
		}

		// For job "Export" this gives "[ERROR] Execution of job Export".
		String subject=composeDefaultMailSubject(false, jobRunning.getName()); 

		String from="error@sender.example";
		try {
			from =  sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK021_SmtpServerUsername");
		} catch (Exception e) {
			String msg = "An error occurred retrieving a FRMK021_SmtpServerUsername config ";
			log.error(msg, e);
		}
		String replyTo="no-reply@sender.example";
		try {
			replyTo =  sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK062_MailReplayTo");
		} catch (Exception e) {
			String msg = "An error occurred retrieving a FRMK062_MailReplayTo config ";
			log.error(msg, e);
		}
		// Outside any try block, so a failure here propagates to the caller before the mail is
		// built.
		Map<String, String> embeddedImg =  sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK027_MailStyleImage");
		Mail mail = new Mail(from,replyTo,to,null,null,subject, templateName, templateVars, embeddedImg, null);

		try {
			mailHandler.sendMail(mail);
		} catch (Exception e) {
			String msg = "An error occurred sending an error mail: "+mail;
			log.error(msg, e);
		}

	}

	/**
	 * Builds "[SUCCESS] Execution of job X" or "[ERROR] Execution of job X" from the flag and the
	 * name.
	 */
	private String composeDefaultMailSubject(boolean success, String name) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		if (success)
			sb.append("SUCCESS");
		else
			sb.append("ERROR");
		sb.append("] ");
		sb.append("Execution of job ");
		sb.append(name);
		return sb.toString();

	}	

	/**
	 * Recipients come from SuccessMailToList; if reading them throws, the method returns without
	 * logging. The subject comes from SuccessMailSubject, falling back to the default success
	 * subject. Cc and bcc lists are optional and become null when their lookup throws. Sender and
	 * reply-to follow the same fallback as the error mail, and a failed send is logged only.
	 */
	public void sendSuccessMail(String templateName, Map<String, Object> templateVars, Map<String, String> embeddedimg, List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles) throws Exception {
		List<String> to = null;
		try {
			to =  sysConfigHandler.getConfigAsList(application, "DEFAULT", jobConfigCode("SuccessMailToList"));
		} catch (Exception e) {
			return; 
		}

		String subject;
		try {
			subject =  sysConfigHandler.getConfigAsString(application, "DEFAULT", jobConfigCode("SuccessMailSubject"));
		} catch (Exception e) {			
			String msg = "An error occurred retrieving a sysConfig from db: "+application+", DEFAULT, "+jobConfigCode("SuccessMailSubject")+". Use default Subject.";
			log.debug(msg, e);
			subject=composeDefaultMailSubject(true, jobRunning.getName()); 
		}

		List<String> cc = null;
		try {
			cc =  sysConfigHandler.getConfigAsList(application, "DEFAULT", jobConfigCode("SuccessMailCcList"));
		} catch (Exception e) {
			cc = null;
		}
		List<String> bcc = null;
		try {
			bcc =  sysConfigHandler.getConfigAsList(application, "DEFAULT", jobConfigCode("SuccessMailBccList"));
		} catch (Exception e) {
			bcc = null;
		}
		
		
		// Optional override read the same way as the other lists; initAndValidate registers no
		// metadata for it.
		List<String> forceTo = null;
		try {
			forceTo =  sysConfigHandler.getConfigAsList(application, "DEFAULT", jobConfigCode("SuccessMailForceTo"));
		} catch (Exception e) {
			forceTo = null;
		}
		// A non-empty force list replaces the recipients and drops cc and bcc. For example, with
		// force list ["qa"] the mail goes only to "qa".
		if (forceTo != null && forceTo.size()>0) {
			to = forceTo;
			cc = null;
			bcc = null;
		}
		
		String from="error@sender.example";
		try {
			from =  sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK021_SmtpServerUsername");
		} catch (Exception e) {
			String msg = "An error occurred retrieving a FRMK021_SmtpServerUsername config ";
			log.error(msg, e);
		}
		String replyTo="no-reply@sender.example";
		try {
			replyTo =  sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK062_MailReplayTo");
		} catch (Exception e) {
			String msg = "An error occurred retrieving a FRMK062_MailReplayTo config ";
			log.error(msg, e);
		}
		// A null map becomes an empty one; embedded images and attachments are passed on as given,
		// null included.
		if (templateVars==null)
			templateVars= new HashMap<String, Object>();
		Mail mail = new Mail(from,replyTo,to, cc,bcc, subject, templateName, templateVars, embeddedimg, attachmentFiles);

		try {
			mailHandler.sendMail(mail);
		} catch (Exception e) {
			String msg = "An error occurred sending an error mail: "+mail;
			log.error(msg, e);
		}


	}	

	/**
	 * Like the overload below, but any constraints go to a set that is discarded.
	 */
	@Deprecated
	protected ConfigMetadata checkExistAndCreateConfigMetadata(String partialCode, ConfigTypeEnum type, String section, boolean mandatoryYN,
			boolean clusterYN, boolean companyYN, ConfigStructure structure) {
		Set<InvalidConstraint<?>> ics = new HashSet<InvalidConstraint<?>>();
		return checkExistAndCreateConfigMetadata(partialCode, type, section, mandatoryYN, clusterYN, companyYN,
				structure, ics);
	}

	/**
	 * Same as the full overload with the section fixed to "Job".
	 */
	protected ConfigMetadata checkExistAndCreateConfigMetadata(String partialCode, ConfigTypeEnum type, ConfigStructure structure, boolean mandatoryYN,
			boolean clusterYN, boolean companyYN, Set<InvalidConstraint<?>> ics) {
		return checkExistAndCreateConfigMetadata(partialCode, type, "Job", mandatoryYN, clusterYN, companyYN,
				structure, ics);
	}	

	/**
	 * Prefixes the partial code with the job name and looks up the metadata under this
	 * application. When the lookup returns null or throws, it creates the metadata, so the result
	 * is the existing or the new entry. A failed creation surfaces as SystemException.
	 */
	protected ConfigMetadata checkExistAndCreateConfigMetadata(String partialCode, ConfigTypeEnum type, String section, boolean mandatoryYN,
			boolean clusterYN, boolean companyYN, ConfigStructure structure, Set<InvalidConstraint<?>> ics) {

		ConfigMetadata configMetadata;
		String configMetadataCode = jobConfigCode(partialCode);
		try {
			configMetadata = getJobConfigMetadata(application, configMetadataCode);
			if (configMetadata==null) {					
				log.info("This configMetadata isn't already present on database: "+configMetadataCode);
				configMetadata= createConfigMetadataValue(configMetadataCode, type, section, mandatoryYN, clusterYN, companyYN,
						structure);	
			}

		} catch (Exception e) {
			log.info("This configMetadata isn't already present on database: "+configMetadataCode);
			configMetadata= createConfigMetadataValue(configMetadataCode, type, section, mandatoryYN, clusterYN, companyYN,
					structure);	
		}		
		return configMetadata;
	}

	/**
	 * For job "Export" and partial code "ErrorMailToList" this returns "Export_ErrorMailToList".
	 * jobRunning must be set with its name first.
	 */
	protected String jobConfigCode(String partialCode) {
		return jobRunning.getName()+"_"+partialCode;
	}


	/**
	 * Builds metadata for the current job: the fieldset is the job name, values are configurable
	 * and both versions start at 0. It then saves it with no second argument and returns it. A
	 * save failure is logged and rethrown as SystemException.
	 */
	protected ConfigMetadata createConfigMetadataValue(String code, ConfigTypeEnum type, String section, boolean mandatoryYN, boolean clusterYN, boolean companyYN,
			ConfigStructure structure) {
		ConfigMetadata cm = new ConfigMetadata();
		cm.setCode(code);
		cm.setApplication(application);
		cm.setSection(section);
		cm.setFieldset(jobRunning.getName());
		cm.setType(type.toString());
		cm.setCompanyYN(companyYN);
		cm.setMandatoryYN(mandatoryYN);
		cm.setClusterYN(clusterYN);
		cm.setConfigurableValuesYN(true);
		// Structure only matters for these text-like types; for other types LIST and MAP set no
		// flag.
		if ( type== ConfigTypeEnum.String ||
				type== ConfigTypeEnum.Email  || type== ConfigTypeEnum.URL) {
			if (structure==ConfigStructure.LIST)
				cm.setMultipleYN(true);
			if (structure==ConfigStructure.MAP)
				cm.setMapYN(true);
		}

		cm.setMetadataVersion(0);
		cm.setValuesVersion(0);

		// The manager is attached to the metadata before saving it.
		cm.setFrameworkCoreManager(frameworkCoreManager);

		try {
			sysConfigHandler.saveConfigMetadata(cm, null);
			log.info("Create sysConfigMetadata: "+code);
			return cm;
		} catch (Exception e) {
			String message = "Error during ConfigMetadata creation: "+code;
			log.error(message,e);
			throw new SystemException(message,e);
		}		
	}

	/**
	 * Clamps the value to 0..100 and only stores it if it is above the current percentage.
	 * Example: current 40, input 120 becomes 100 and is stored; input 30 is ignored. Null input or
	 * a missing jobRunning does nothing.
	 */
	protected void updateJobExcecutionPct(final BigDecimal pct) {
		if (jobRunning == null) 
			return;			
		if (pct == null)
			return; 

		BigDecimal pct2= pct;
		if (pct.compareTo(BigDecimal.ZERO) < 0)
			pct2= BigDecimal.ZERO;
		else if (pct.compareTo(ONE_HUNDRED) > 0)
			pct2= ONE_HUNDRED;

		if(pct2.compareTo(jobRunning.getPercentage())<=0) {
			return;
		}
		// The in-memory value is updated before the database write, so a failed write, logged only
		// at debug, leaves memory ahead of the stored value.
		jobRunning.setPercentage(pct2);
		try {
			frameworkCoreManager.updateJobRunningPercentage(jobRunning.getName(), jobRunning.getCounter(), jobRunning.getPercentage());
			log.info("Job "+jobRunning.getName()+" advanced to "+pct2);
		} catch (Exception e) {
			log.debug("Error on updating excecution percentage for job "+jobRunning.getName()+" to "+pct2,e);
		}
	}	

	/**
	 * Uses the current run's name and context; execute can call it to find out whether a stop was
	 * requested.
	 */
	public boolean checkJobStop() {
		return checkJobStop(jobRunning.getName(), jobRunning.getContext());
	}	
	/**
	 * True when at least one stopped JobRunning exists for this name and context.
	 */
	public boolean checkJobStop(String jobName, String jobContext) {
		long stoppedCount= frameworkCoreManager.countJobRunningStopped(jobName, jobContext);
		if (stoppedCount>0) {
			return true;
		}
		return false;
	}






	/**
	 * Reads metadata under this application using the job-prefixed code.
	 */
	@Deprecated
	protected ConfigMetadata getJobConfigMetadata(String partialCode) throws Exception {
		return sysConfigHandler.getConfigMetadata(application, jobConfigCode(partialCode));
	}

	/**
	 * Takes the complete code; no job-name prefix is added.
	 */
	protected ConfigMetadata getJobConfigMetadata(String application, String fullCode) throws Exception {
		return sysConfigHandler.getConfigMetadata(application, fullCode);
	}

	/**
	 * These getters add the job-name prefix and read under this application; company selects the
	 * value set, and elsewhere in this class that is "DEFAULT".
	 */
	protected List<String> getJobConfigAsList(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsList(application, company, jobConfigCode(partialCode));
	}

	protected String getJobConfigAsListElement(String partialCode, BigInteger position, String company) throws Exception {
		return sysConfigHandler.getConfigAsListElement(application, position, company, jobConfigCode(partialCode));
	}

	/**
	 * Shorthand for the "DEFAULT" company.
	 */
	protected String getJobConfigAsString(String partialCode) throws Exception {
		return getJobConfigAsString(partialCode, "DEFAULT");
	}

	protected String getJobConfigAsString(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsString(application, company, jobConfigCode(partialCode));
	}

	protected Boolean getJobConfigAsBoolean(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsBoolean(application, company, jobConfigCode(partialCode));
	}

	protected Date getJobConfigAsDate(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsDate(application, company, jobConfigCode(partialCode));
	}

	protected Date getJobConfigAsDateTime(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsDateTime(application, company, jobConfigCode(partialCode));
	}

	protected Date getJobConfigAsTime(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsTime(application, company, jobConfigCode(partialCode));
	}

	protected BigDecimal getJobConfigAsDecimal(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsDecimal(application, company, jobConfigCode(partialCode));
	}

	protected BigInteger getJobConfigAsInteger(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsInteger(application, company, jobConfigCode(partialCode));
	}

	protected Map<String, String> getJobConfigAsMap(String partialCode, String company) throws Exception {
		return sysConfigHandler.getConfigAsMap(application, company, jobConfigCode(partialCode));
	}

	protected String getJobConfigAsMapElement(String partialCode, String key, String company) throws Exception {
		return sysConfigHandler.getConfigAsMapElement(application, key, company, jobConfigCode(partialCode));
	}

	/**
	 * A missing path adds only "error.notExistingPath". Otherwise a non-directory adds
	 * "error.pathNotDirectory" and, independently, a write check (checkWrite) or a read check adds
	 * its own error, so two errors are possible. The property path is propertyPath followed by the
	 * config code, so config must not be null.
	 */
	protected void validatePath(String folder, boolean checkWrite, String propertyPath, Config config, Set<InvalidConstraint<?>> errors) {
		if (!new File(folder).exists()) {
			log.error("This folder path do not exist: "+folder);
			InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.notExistingPath", propertyPath+config.getCode(),
					config, null);
			errors.add(ic);
		} else {
			if (!(new File(folder)).isDirectory()) {
				log.error("This path is not a folder: "+folder);
				InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.pathNotDirectory", propertyPath+config.getCode(),
						config, null);
				errors.add(ic);
			}
			if (checkWrite) {
				if (!(new File(folder)).canWrite()) {
					log.error("This folder is not writable: "+folder);
					InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.pathNotWritable", propertyPath+config.getCode(),
							config, null);
					errors.add(ic);
				}			
			} else {
				if (!(new File(folder)).canRead()) {
					log.error("This folder is not readable: "+folder);
					InvalidConstraint<Config> ic = new InvalidConstraintImpl<Config>(Config.class, "error.pathNotReadable", propertyPath+config.getCode(),
							config, null);
					errors.add(ic);
				}				
			}
		}		
	}

	/**
	 * Returns error=false, message "KO" and one property/message entry per constraint. A leading
	 * "." is stripped from the property and an "error." prefix from the message. Example:
	 * ".Export_ErrorMailToList" with "error.configNotFilled" becomes "Export_ErrorMailToList" with
	 * "configNotFilled". An empty set still yields "KO" with an empty list.
	 */
	public Map<String, Object> manageValidationErrorObject(Set<InvalidConstraint<?>> ics) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("error", false);
		map.put("message", "KO");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (InvalidConstraint<?> ic : ics) {
			String property = ic.getPropertyPath();
			if (property.startsWith("."))
				property=property.substring(1);
			String message = ic.getMessage();
			if (message.startsWith("error."))
				message=message.substring(6);
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("property", property);
			m.put("message",message);
			list.add(m);
		}
		map.put("errors", list);

		return map;
	}

	/**
	 * Runs only when name is set. The manager is put on the thread-local holder first. The Job is
	 * saved, and its context saved if missing, only when getJob throws DAOFinderException; an
	 * existing Job is not updated. Any exception stops the remaining work and is only logged.
	 */
	public void autoregister(String context_name) {
		try {
			ManagerHolder.setManagerOnThreadLocal("frameworkCoreManager", frameworkCoreManager);
			if (StringUtils.isNotEmpty(name)) {
				Job j = new Job();
				JobContext jc = new JobContext();
				jc.setName(context_name);
				// The activation URL is a fixed local host prefix followed by the context name and
				// "/activateJob".
				jc.setUrl("http://localhost:8180" + context_name + "/activateJob");
				j.setClassName(this.getClass().getCanonicalName());
				j.setContext(jc);
				j.setContext_name(context_name);
				j.setCronExpression(cronExpression);
				j.setName(name);
				j.setRecoveryYN(recoveryYN);
				j.setStatefulYN(statefulYN);
				j.setNextJob(nextJob);
				try {
					// Used as an existence check: only a not-found exception leads to saving.
					frameworkCoreManager.getJob(name);
				} catch (DAOFinderException e) {
					try {
						frameworkCoreManager.getJobContext(context_name);
					} catch (DAOFinderException e2) {
						frameworkCoreManager.saveJobContext(jc, null);
					}
					frameworkCoreManager.saveJob(j, jobNodeList, null);
				}
				Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();
				// Registers the standard mail metadata; the constraints it collects are not used
				// afterwards.
				initAndValidate(name, errors);
				// Replaces the record with a fresh one that holds only the name, so the config
				// codes built below use this job's prefix.
				jobRunning = new JobRunning();
				jobRunning.setName(name);
				if (defaultParameterMap != null) {
					Set<String> keySet = defaultParameterMap.keySet();
					for (String partialCode : keySet) {
						String configCode = jobConfigCode(partialCode);
						List<Config> configList = new ArrayList<Config>();
						// If the lookup throws, configList stays empty and the defaults are seeded
						// anyway.
						try {
							configList = sysConfigHandler.getConfigList(application, "DEFAULT", configCode);
						} catch (Exception e) {
							log.warn("Job parameters not found", e);
						}
						if (configList.isEmpty()) {
							// Metadata must already exist for this code; its id and cluster flag
							// go onto every seeded value.
							ConfigMetadata configMetadata = sysConfigHandler.getConfigMetadata(application, configCode);
							Object value = defaultParameterMap.get(partialCode);
							if (value instanceof Map<?, ?>) {
								Map<String, String> mapValues = (Map<String, String>) value;
								Set<String> keySet2 = mapValues.keySet();
								for (String str : keySet2) {
									Config config = new Config();
									config.setMapKey(str);
									config.setValue(mapValues.get(str));
									config.setCompany("DEFAULT");
									// Cluster-scoped values get the node name taken from the
									// system property whose name the handler supplies.
									if (configMetadata.isClusterYN()) {
										String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
										config.setNodeName(nodeName);
									}
									config.setCode(configCode);
									config.setConfigMetadataId(configMetadata.getConfigMetadataId());
									sysConfigHandler.saveConfig(config, null);
								}
							} else if (value instanceof List<?>) {
								List<String> listValues = (List<String>) value;
								// List positions start at 1, so ["a","b"] is stored at positions 1
								// and 2.
								int i = 1;
								for (String string : listValues) {
									Config config = new Config();
									config.setPosition(new BigInteger(i + ""));
									config.setValue(string);
									config.setCompany("DEFAULT");
									if (configMetadata.isClusterYN()) {
										String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
										config.setNodeName(nodeName);
									}
									config.setCode(configCode);
									config.setConfigMetadataId(configMetadata.getConfigMetadataId());
									sysConfigHandler.saveConfig(config, null);
									i++;
								}
							} else {
								// Any value that is not a Map or a List is cast to String; another
								// type throws, and the outer catch then stops seeding the
								// remaining parameters.
								String str = (String) value;
								Config config = new Config();
								config.setValue(str);
								config.setCompany("DEFAULT");
								if (configMetadata.isClusterYN()) {
									String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
									config.setNodeName(nodeName);
								}
								config.setCode(configCode);
								config.setConfigMetadataId(configMetadata.getConfigMetadataId());
								sysConfigHandler.saveConfig(config, null);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("Error on autoregister job " + name, e);
		}
	}

	/**
	 * Sets the record from which launch and the config helpers take the name, counter and context.
	 */
	public void setJobRunning(JobRunning jobRunning) {
		this.jobRunning = jobRunning;
	}



	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}
	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}




	public JobRunning getJobRunning() {
		return jobRunning;
	}




	public MailHandler getMailHandler() {
		return mailHandler;
	}




	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}

	public void setName(String name) {
		this.name=name;

	}

	public String getName() {
		return name;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression=cronExpression;

	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setDefaultParameterMap(Map<String, Object> defaultParameterMap) {
		this.defaultParameterMap=defaultParameterMap;

	}

	public Map<String, Object> getDefaultParameterMap() {
		return defaultParameterMap;
	}


	public void setRecoveryYN(boolean recoveryYN) {
		this.recoveryYN = recoveryYN;

	}

	public boolean isRecoveryYN() {
		return recoveryYN;
	}

	public void setStatefulYN(boolean statefulYN) {
		this.statefulYN = statefulYN;

	}

	public boolean isStatefulYN() {
		return statefulYN;
	}

	public List<String> getJobNodeList() {
		return jobNodeList;
	}

	public void setJobNodeList(List<String> jobNodeList) {
		this.jobNodeList = jobNodeList;
	}

	public String getNextJob() {
		return nextJob;
	}

	public void setNextJob(String nextJob) {
		this.nextJob = nextJob;
	}	
}
