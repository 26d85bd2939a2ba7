/*
 * Runs a Kettle job as an external Kitchen command and reports the outcome as a scheduled job.
 * initAndValidate registers the config entries the run reads; execute then passes through four
 * stages, each followed by a progress update: read the config, build and start the process, parse
 * its merged console output, then either throw with the collected error lines or send a success
 * mail with the run duration. Progress is the currentStep counter divided by NR_TOT_STEP and kept
 * in an instance field, so the stages must advance it in order. Success is decided by scanning
 * output lines for ERROR and FATAL markers, not by the process exit code.
 */
package it.norvitra.framework.core.job;

import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Incapsula l'esecuzione di un job Kettle attraverso lo strumento a linea di
 * comando (Kitchen).
 */
public class FrameworkElasticKettleJob extends FrameworkKettleJob {

    private static final Log log = LogFactory.getLog(FrameworkElasticKettleJob.class);
    /**
     * Number of stages in execute, used as the divisor when turning currentStep into a percentage.
     */
    private final BigDecimal NR_TOT_STEP = new BigDecimal(4);
    private BigDecimal currentStep = BigDecimal.ZERO;

    @Override
    public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
	super.initAndValidate(jobName, errors);
	// Declares, in the job scope, the entries execute reads; the eight single-valued entries pass
	// true as the fourth flag, whereas jobParameters passes false and uses the MAP structure.
	checkExistAndCreateConfigMetadata("kettleDirectory", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("windowsServer", ConfigTypeEnum.Boolean, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("repositoryName", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("jobName", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("dirName", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("user", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("password", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("logLevel", ConfigTypeEnum.String, "job", true, false, false,
		AbstractJob.ConfigStructure.SINGLE, errors);
	checkExistAndCreateConfigMetadata("jobParameters", ConfigTypeEnum.String, "job", false, false, false,
		AbstractJob.ConfigStructure.MAP, errors);
    }

    @Override
    protected boolean execute() {
	log.info("********** " + getJobRunning().getName() + " started **********");
	// Reports the starting stage, 0 of 4, before any config is read.
	updateProgressPercentage(currentStep);

	try {

	    // ####################################
	    // STEP 1: retrieve job parameters
	    // ####################################
	    log.info("***** STEP1: Retrieve job parameters");

	    // ########### Get Start date: START
	    Date start = new Date();
	    // ########### Get Start date: STOP

	    // ########### Get Kettle home: START
	    String kettleDir;
	    String fileName="";

	    // Each single-valued config read below ends the run with false as soon as it fails, before
	    // any process is started.
	    try {
		kettleDir = getJobConfigAsString("kettleDirectory");
		log.debug("kettleDir=" + kettleDir);
	    } catch (Exception e) {
		log.error("Errore nel recupero della home direcotory di Kettle", e);
		return false;
	    }
	    // ########### Get Kettle home: STOP

	    // ########### Get Client OS: START
	    boolean windows;
	    try {
		windows = getJobConfigAsBoolean("windowsServer", "DEFAULT");
		log.debug("windows=" + windows);
	    } catch (Exception e) {
		log.error("Errore nel recupero del parametro che definisce il sistema operativo di esecuzione", e);
		return false;
	    }
	    // ########### Get Client OS: STOP

	    // ########### Get Kettle repository: START
	    String repositoryName;
	    try {
		repositoryName = getJobConfigAsString("repositoryName");
		log.debug("repositoryName=" + repositoryName);
	    } catch (Exception e) {
		log.error("Errore nel recupero del nome del repository di Kettle", e);
		return false;
	    }
	    // ########### Get Kettle repository: STOP

	    // ########### Get Kettle job: START
	    String jobName;
	    try {
		jobName = getJobConfigAsString("jobName");
		log.debug("jobName=" + jobName);
	    } catch (Exception e) {
		log.error("Errore nel recupero del nome del job da eseguire", e);
		return false;
	    }
	    // ########### Get Kettle job: STOP

	    // ########### Get Kettle job folder: START
	    String dirName;
	    try {
		dirName = getJobConfigAsString("dirName");
		log.debug("dirName=" + dirName);
	    } catch (Exception e) {
		log.error("Errore nel recupero della directory del job da eseguire", e);
		return false;
	    }
	    // ########### Get Kettle job folder: STOP

	    // ########### Get Kettle user: START
	    String user;
	    try {
		user = getJobConfigAsString("user");
		log.debug("user=" + user);
	    } catch (Exception e) {
		log.error("Errore nel recupero dell'utente di autenticazione al repository dei kettle", e);
		return false;
	    }
	    // ########### Get Kettle user: STOP

	    // ########### Get Kettle password: START
	    String password;
	    try {
		password = getJobConfigAsString("password");
		log.debug("password=****");
	    } catch (Exception e) {
		log.error("Errore nel recupero della password di autenticazione al repository dei kettle", e);
		return false;
	    }
	    // ########### Get Kettle password: STOP

	    // ########### Get Kettle log level: START
	    String logLevel;
	    try {
		logLevel = getJobConfigAsString("logLevel");
		log.debug("logLevel=" + logLevel);
	    } catch (Exception e) {
		log.error("Errore nel recupero del livello di log di kettle", e);
		return false;
	    }
	    // ########### Get Kettle log level: STOP

	    // ########### Get Kettle parameters: START
	    Map<String, String> jobConfigAsMap = new HashMap<String, String>();
	    // Unlike the entries above, a failure here is only logged and the run goes on with an
	    // empty parameter map.
	    try {
		jobConfigAsMap = getJobConfigAsMap("jobParameters", "DEFAULT");
	    } catch (Exception e) {
		log.error("Errore nel recupero dei parametri del job di kettle", e);
	    }
	    // Always passes the current run counter to Kettle as jobId, replacing any configured
	    // parameter of that name.
	    jobConfigAsMap.put("jobId", getJobRunning().getCounter().toString());
	    log.debug("jobParameters=" + jobConfigAsMap);
	    // ########### Get Kettle parameters: STOP
	    currentStep = currentStep.add(BigDecimal.ONE);
	    updateProgressPercentage(currentStep);

	    // ####################################
	    // STEP 2: prepare and launch command to execute
	    // ####################################
	    log.info("***** STEP2: Prepare and launch command to execute");

	    // ########### Define Kettle script: START
	    String kettleScriptName;
	    if (windows) {
		kettleScriptName = "Kitchen.bat";
	    } else {
		kettleScriptName = "kitchen.sh";
	    }
	    // ########### Define Kettle script: STOP

	    File dir = new File(kettleDir);
	    // Ensures that joining with the script name gives "/opt/kettle/kitchen.sh" whether or not
	    // the configured path ends in a slash.
	    if (!kettleDir.endsWith("/")) {
		kettleDir += "/";
	    }

	    // ########### Prepare command line for log: START
	    StringBuilder sb = new StringBuilder();
	    String cmd = "";
	    sb.append(kettleDir);
	    if (windows) {
		sb.append(kettleScriptName);
		cmd = kettleDir + kettleScriptName;
	    } else {
		sb.append(kettleScriptName);
		cmd = kettleDir + kettleScriptName;
	    }
	    sb.append(" /rep:\"");
	    sb.append(repositoryName);
	    sb.append("\" /job:\"");
	    sb.append(jobName);
	    sb.append("\" /dir:");
	    sb.append(dirName);
	    sb.append(" /user:");
	    sb.append(user);
	    sb.append(" /pass:");
	    sb.append("****");
	    sb.append(" /level:");
	    sb.append(logLevel);
	    if (fileName != null && !fileName.equals("")) {
		sb.append(" /file:");
		sb.append(fileName + "");
	    }
	    for (String key : jobConfigAsMap.keySet()) {
		sb.append(" ");
		if (windows) {
		    sb.append("\"");
		}
		sb.append("/param:" + key + "=");
		sb.append(jobConfigAsMap.get(key));
		if (windows) {
		    sb.append("\"");
		}
	    }
	    log.info("Command: " + sb.toString());
	    // ########### Prepare command line for log: STOP

	    // ########### Run command: START
	    Process p;
	    try {
		// Each option is a separate argument, so ProcessBuilder does no shell splitting; the real
		// password is passed here while only the masked form reaches the log.
		List<String> cmds = new ArrayList<String>();
		cmds.add(cmd);
		cmds.add("/rep:" + repositoryName);
		cmds.add("/job:" + jobName);
		cmds.add("/dir:" + dirName);
		cmds.add("/user:" + user);
		cmds.add("/pass:" + password);
		cmds.add("/level:" + logLevel);
		if (fileName != null && !fileName.equals("")) {
		    cmds.add("/file:" + fileName + "");
		}
		for (String key : jobConfigAsMap.keySet()) {
		    String param = "";
		    // On Windows each parameter argument is wrapped in double quotes as a whole, for
		    // example "/param:jobId=42" including the quotes.
		    if (windows) {
			param += "\"";
		    }
		    param += "/param:" + key + "=" + jobConfigAsMap.get(key);
		    if (windows) {
			param += "\"";
		    }
		    cmds.add(param);
		}
		ProcessBuilder pb = new ProcessBuilder(cmds);
		pb.directory(dir);
		// Merging stderr into stdout lets the single reader below see every line and keeps the
		// process from stalling on an unread error pipe.
		pb.redirectErrorStream(true);
		p = pb.start();
	    } catch (Exception e) {
		log.error("Errore nella creazione del processo di kettle", e);
		return false;
	    }
	    // ########### Run command: STOP
	    currentStep = currentStep.add(BigDecimal.ONE);
	    updateProgressPercentage(currentStep);

	    // ####################################
	    // STEP 3: manage response
	    // ####################################
	    log.info("***** STEP3: Manage response");

	    // ###### print console output: START
	    List<String> errors = new ArrayList<String>();
	    InputStream stdin = p.getInputStream();
	    InputStreamReader isr = new InputStreamReader(stdin);
	    BufferedReader br = new BufferedReader(isr);
	    String line;
	    boolean success = true;

	    // Null means no error context is open; after an ERROR or FATAL line it becomes 0 and
	    // counts the following lines captured as part of that error.
	    Integer count = null;

	    try {

		// Reads until the process closes its output, so this loop usually ends only when Kitchen
		// has finished.
		while ((line = br.readLine()) != null) {

		    if (StringUtils.isEmpty(line)) {
			continue;
		    }
		    // With count from 0 to 19, the next 20 non-empty lines after an ERROR or FATAL are
		    // recorded as errors whatever their level, typically an exception trace; the
		    // twenty-first line resets count and is classified normally.
		    if (count != null && count < 20) {
			// Kettle Exception
			log.error(line);
			errors.add(line);
			count++;
		    } else {
			count = null;

			// The level is detected by a space-delimited substring in each line, checked in the
			// order DEBUG, INFO, WARN, ERROR, FATAL; lines with none of these are logged at info.
			if (line.contains(" DEBUG ")) {
			    log.debug(line);
			} else if (line.contains(" INFO ")) {
			    log.info(line);
			} else if (line.contains(" WARN ")) {
			    log.warn(line);
			} else if (line.contains(" ERROR ")) {
			    log.error(line);
			    // ERROR lines that also contain " Karaf " are logged but neither fail the run nor
			    // open an error context.
			    if (!line.contains(" Karaf ")) // Exclude System Karaf
							   // Error
			    {
				success = false;
				errors.add(line);
				count = 0; // Enable kettle Exception Parsing
			    }
			} else if (line.contains(" FATAL ")) {
			    success = false;
			    log.fatal(line);
			    errors.add(line);
			    count = 0; // Enable kettle Exception Parsing
			} else {
			    log.info(line);
			}
		    }
		    // Drops the oldest entry once the list passes 200, so at most the latest 200 error
		    // lines reach the message.
		    if (errors.size() > 200) {
			errors.remove(0);
		    }
		}

	    } catch (Exception e) {
		// Errori di IO in lettura dell'output del processo
		log.error("Errore nella lettura dell'output del processo", e);
		// A read failure marks the run as failed and adds the exception text to the reported
		// errors.
		success = false;
		errors.add(String.valueOf(e));
	    } finally {
		try {
		    br.close();
		} catch (Exception e) {
		    log.warn("Errore nella chiusura dell'output del processo", e);
		}
	    }

	    try {
		// Waits only after the output is fully read; the exit value is logged but does not change
		// success.
		int exitVal = p.waitFor();
		log.info("Process exitValue: " + exitVal);
	    } catch (Exception e) {
		log.error("Errore nell'attesa del processo.", e);
		return false;
	    }

	    // ###### print console output: STOP
	    currentStep = currentStep.add(BigDecimal.ONE);
	    updateProgressPercentage(currentStep);

	    // ####################################
	    // STEP 4: send mail with result
	    // ####################################
	    log.info("***** STEP4: Send mail with result");

	    // The failure is thrown as a SystemException with the lines joined by HTML breaks; the
	    // outer catch then wraps it again, so no false is returned on this path and the last
	    // progress update is skipped.
	    if (!success) {

		StringBuilder sbe = new StringBuilder();
		for (String string : errors) {
		    sbe.append(string).append("<BR>");
		}

		throw new SystemException(
			"Errore nel esecuzione del job: <BR><BR><BR>" + sbe.toString() + "<BR><BR><BR>");

	    } else {
		Map<String, Object> templateVars = new HashMap<String, Object>();
		templateVars.put("jobname", getJobRunning().getName());
		templateVars.put("start", start);
		templateVars.put("context", getJobRunning().getContext());
		templateVars.put("nodo", getJobRunning().getNodeName());

		// ###### Create duration format: START
		PeriodFormatter periodFormatter = new PeriodFormatterBuilder().appendDays()
			.appendSuffix(" giorno", " giorni").appendSeparator(" e ").appendHours()
			.appendSuffix(" ora", " ore").appendSeparator(" e ").appendMinutes()
			.appendSuffix(" minuto", " minuti").appendSeparator(" e ").appendSeconds()
			.appendSuffix(" secondo", " secondi").toFormatter();
		// ###### Create duration format: STOP

		// ###### Calculate job duration: START
		Calendar endDate = Calendar.getInstance();
		// Duration is the gap from the recorded start to now; for example 3,725,000 ms normalizes
		// to 1 hour, 2 minutes and 5 seconds and prints as "1 ora e 2 minuti e 5 secondi", zero
		// fields being left out.
		Period period = new Period(endDate.getTimeInMillis() - start.getTime());
		String duration = periodFormatter.print(period.normalizedStandard());
		// ###### Calculate job duration: STOP
		templateVars.put("duration", duration);

		// ###### Send info mail: START
		sendSuccessMail("successJob.ftl", templateVars, new HashMap<>(), new ArrayList<>());
		// ###### Send info mail: STOP

	    }

	    // Reached only on success, moving progress to the fourth and last stage.
	    currentStep = currentStep.add(BigDecimal.ONE);
	    updateProgressPercentage(currentStep);

	    log.info("********** " + getJobRunning().getName() + " ended successfully (kettle result = " + success
		    + ") **********");
	    // Failures throw above, so this line is reached only when success is true.
	    return success;
	} catch (Exception e) {
	    log.error("Error in Executing " + getJobRunning().getName(), e);
	    // Every exception inside the stages, including the failure thrown above, ends up wrapped
	    // here with the job name.
	    throw new SystemException("Error in Executing " + getJobRunning().getName(), e);
	}
    }

    /**
     * Imposta la percentuale di avanzamento a partire dallo step corrente.
     * 
     * @param step
     */
    @Override
    public void updateProgressPercentage(BigDecimal step) {
	// The step is divided by 4, rounded half-up to two decimals and multiplied by ONE_HUNDRED; for
	// example step 3 gives 0.75 before scaling, and step 1 gives 0.25.
	updateJobExcecutionPct(step.divide(NR_TOT_STEP, 2, RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
    }
}
