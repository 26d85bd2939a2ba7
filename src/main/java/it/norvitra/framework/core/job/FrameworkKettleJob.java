/*
 * Launches a Kettle job as an external Kitchen process built from job configuration, follows its
 * merged output to decide success, and mails a summary with the run's duration when it succeeds.
 * execute reads the nine parameters registered in initAndValidate, builds one command string for
 * the log and a separate argument list for ProcessBuilder, reads the process output line by line,
 * then waits for the exit code. A mandatory parameter that cannot be read, a failed process start
 * or a failed wait makes execute return false, while a failed Kettle run raises a SystemException
 * carrying the collected error lines. Progress is reported in quarters through the shared
 * currentStep counter.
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

public class FrameworkKettleJob extends AbstractJob{
	private static final Log log = LogFactory.getLog(FrameworkKettleJob.class);
	
    // variabili per la gestione delle percentuali di completamento
    private final BigDecimal NR_TOT_STEP = new BigDecimal(4);
    /**
     * Counts completed steps from 0 to 4 and is shared by every stage of execute for progress
     * reporting.
     */
    private BigDecimal currentStep = BigDecimal.ZERO;
    
	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors){
		super.initAndValidate(jobName, errors);
		
		checkExistAndCreateConfigMetadata("kettleDirectory", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		// windowsServer chooses between Kitchen.bat and kitchen.sh and decides whether each /param
		// argument is wrapped in double quotes.
		checkExistAndCreateConfigMetadata("windowsServer", ConfigTypeEnum.Boolean, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("repositoryName", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("jobName", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("dirName", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("user", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("password", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		checkExistAndCreateConfigMetadata("logLevel", ConfigTypeEnum.String, "job", true, false, false, ConfigStructure.SINGLE, errors);
		// jobParameters is the only optional entry and the only MAP-structured one; each of its
		// entries becomes a /param:key=value argument.
		checkExistAndCreateConfigMetadata("jobParameters", ConfigTypeEnum.String, "job", false, false, false, ConfigStructure.MAP, errors);
	}
	
	/**
	 * Esegue il job di Kettle configurato tramite Kitchen.
	 * In caso di errori lancia un'eccezione, altrimenti invia la mail di esito positivo.
	 * 
	 */
	@Override
	protected boolean execute() {
		log.info("********** "+getJobRunning().getName()+" started **********");
		
		updateProgressPercentage(currentStep);
		
		try{
			log.info("***** STEP1: Retrieve job parameters");
			Date start = new Date();
			
			String kettleDir;
			String fileName="";
			try {
				kettleDir = getJobConfigAsString("kettleDirectory");
				log.debug("kettleDir="+kettleDir);
			} catch (Exception e1) {
				log.error("Errore nel recupero della home direcotory di Kettle",e1);
				return false;
			}
			
			boolean windows=false;
			try {
				// windowsServer is read explicitly for the DEFAULT organization, unlike the string
				// parameters around it.
				windows = getJobConfigAsBoolean("windowsServer", "DEFAULT");
				log.debug("windows="+windows);
			} catch (Exception e2) {
				log.error("Errore nel recupero del parametro che definisce il sistema operativo di esecuzione",e2);
				return false;
			}
			
			String repositoryName;
			try {
				repositoryName = getJobConfigAsString("repositoryName");
				log.debug("repositoryName="+repositoryName);
			} catch (Exception e2) {
				log.error("Errore nel recupero del nome del repository di Kettle",e2);
				return false;
			}
			
			String jobName;
			try {
				jobName = getJobConfigAsString("jobName");
				log.debug("jobName="+jobName);
			} catch (Exception e2) {
				log.error("Errore nel recupero del nome del job da eseguire",e2);
				return false;
			}
			
			String dirName;
			try {
				dirName = getJobConfigAsString("dirName");
				log.debug("dirName="+dirName);
			} catch (Exception e2) {
				log.error("Errore nel recupero della directory del job da eseguire",e2);
				return false;
			}
			
			String user;
			try {
				user = getJobConfigAsString("user");
				log.debug("user="+user);
			} catch (Exception e2) {
				log.error("Errore nel recupero dell'utente di autenticazione al repository dei kettle",e2);
				return false;
			}
			
			String password;
			try {
				password = getJobConfigAsString("password");
				// The password value itself is never written to the log; only a mask is printed.
				log.debug("password=******");
			} catch (Exception e2) {
				log.error("Errore nel recupero della password di autenticazione al repository dei kettle",e2);
				return false;
			}
			
			String logLevel;
			try {
				logLevel = getJobConfigAsString("logLevel");
				log.debug("logLevel="+logLevel);
			} catch (Exception e2) {
				log.error("Errore nel recupero del livello di log di kettle",e2);
				return false;
			}
			
			Map<String,String> jobConfigAsMap = new HashMap<String, String>();
			try {
				// A failure here is only logged: the run continues with the empty map, so Kettle
				// starts without configured extra parameters.
				jobConfigAsMap = getJobConfigAsMap("jobParameters", "DEFAULT");
			} catch (Exception e2) {
				log.error("Errore nel recupero dei parametri del job di kettle",e2);
			}
			// jobId is always added and replaces any configured key of the same name, so Kettle
			// receives this run's counter; with no configured parameters the map holds only jobId.
			jobConfigAsMap.put("jobId", getJobRunning().getCounter().toString());
			
			log.debug("jobParameters="+jobConfigAsMap);
			
			currentStep = currentStep.add(BigDecimal.ONE);
	        updateProgressPercentage(currentStep);
			
			log.info("***** STEP2: Prepare and launch command to execute");
			String kettleScriptName;
			if(windows){
				kettleScriptName="Kitchen.bat";
			}else{
				kettleScriptName = "kitchen.sh";
			}
			
			// The working directory uses the configured path as given, before a trailing slash is
			// added for the script path; for "/opt/kettle" on a non-Windows server the script
			// becomes "/opt/kettle/kitchen.sh".
			File dir = new File(kettleDir);
			if(!kettleDir.endsWith("/")){
				kettleDir = kettleDir+"/";
			}
			
			// This string is built only for logging and shows a mask in place of the password; the
			// real process arguments are assembled separately below.
			StringBuilder sb = new StringBuilder();
			String cmd = "";
			sb.append(kettleDir);
			if(windows){
				sb.append(kettleScriptName);
				cmd=kettleDir+kettleScriptName;
			}else{
				sb.append(kettleScriptName);
				cmd=kettleDir+kettleScriptName;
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
			sb.append("******");
			sb.append(" /level:");
			sb.append(logLevel);
			if(fileName!=null && !fileName.equals("")){
				sb.append(" /file:");
				sb.append(fileName+"");
			}
			
			for (String key : jobConfigAsMap.keySet()) {
				sb.append(" ");
				if(windows){
					sb.append("\"");
				}
				sb.append("/param:"+key+"=");
				sb.append(jobConfigAsMap.get(key));
				if(windows){
					sb.append("\"");
				}
			}
			
			log.info("Command: "+sb.toString());
			
	        Process p = null;
			try {
				
				// Each option is a separate list element, so ProcessBuilder passes a value
				// containing spaces as one argument without the quotes shown around repository and
				// job names in the logged string.
				List<String> cmds = new ArrayList<String>();
				
				cmds.add(cmd);
				cmds.add("/rep:"+repositoryName);
				cmds.add("/job:"+jobName);
				cmds.add("/dir:"+dirName);
				cmds.add("/user:"+user);
				cmds.add("/pass:"+password);
				cmds.add("/level:"+logLevel);
				
				if(fileName!=null && !fileName.equals("")){
					cmds.add("/file:"+fileName+"");
				}
				
				for (String key : jobConfigAsMap.keySet()) {
					String param = "";
					// On Windows the whole argument is wrapped in double quotes, for example
					// "/param:jobId=42" with the quotes included.
					if(windows){
						param=param+"\"";
					}
					param=param+"/param:"+key+"="+jobConfigAsMap.get(key);
					if(windows){
						param=param+"\"";
					}
					cmds.add(param);
				}
				
				final ProcessBuilder pb = new ProcessBuilder(cmds);
				pb.directory(dir);
				// Merging stderr into stdout lets the single reader below see every line and keeps
				// the child from stalling on an undrained error pipe.
				pb.redirectErrorStream(true);
				p = pb.start();

			} catch(final Exception e2){
				log.error("Errore nella creazione del processo di kettle",e2);
				return false;
			}
			
			currentStep = currentStep.add(BigDecimal.ONE);
	        updateProgressPercentage(currentStep);
			
			log.info("***** STEP3: Manage response");
			List<String> errors = new ArrayList<String>();
			InputStream stdin = p.getInputStream();
			InputStreamReader isr = new InputStreamReader(stdin);
			BufferedReader br = new BufferedReader(isr);
		    String line;
		    boolean success=true;
		    Integer count=null;
		    try{
			    // Output is drained fully before waitFor, since a child writing more than the pipe
			    // buffer holds would otherwise block and never exit.
			    while ( (line = br.readLine()) != null ){
			    	if(StringUtils.isEmpty(line)){
			    		continue;
			    	}
			    	// dopo un errore registro fino a 20 righe successive
			    	if(count!=null && count<20){
			    		log.error(line);
			    		errors.add(line);
			    		count++;
			    	}else{
			    		count=null;
			    		if(line.contains(" DEBUG ")){
			    			log.debug(line);
			    		}else if(line.contains(" INFO ")){
			    			log.info(line);
			    		}else if(line.contains(" WARN ")){
			    			log.warn(line);
			    		}else if(line.contains(" ERROR ")){
			    			log.error(line);
			    			// ERROR lines containing " Karaf " are logged but neither fail the run
			    			// nor start capturing the following lines.
			    			if(!line.contains(" Karaf ")){
			    				success=false;
			    				errors.add(line);
			    				count=0;
			    			}
			    		}else if(line.contains(" FATAL ")){
			    			success=false;
			    			log.fatal(line);
			    			errors.add(line);
			    			count=0;
			    		}else{
			    			log.info(line);
			    		}
			    	}
			    	// Drops the oldest entry once the list passes 200, so it keeps at most the 200
			    	// most recent error lines.
			    	if(errors.size()>200){
			    		errors.remove(0);
			    	}
			    }
		    }catch(Exception e){
		    	// un errore di lettura dell'output rende il job fallito
		    	log.error("Errore nella lettura dell'output del processo.", e);
		    	errors.add("Errore nella lettura dell'output del processo: "+e.getMessage());
		    	success=false;
		    }finally{
		    	try{
		    		br.close();
		    	}catch(Exception e){
		    		log.warn("Errore nella chiusura dell'output del processo.", e);
		    	}
		    }
		    int exitVal;
		    try{
		    	// A nonzero exit fails the run, even with no ERROR or FATAL line.
		    	exitVal = p.waitFor();
		        log.info("Process exitValue: " + exitVal);
		        success = success && exitVal == 0;
	        }catch (Exception e){
	        	log.error("Errore nell'attesa del processo.", e);
	        	// A failure while waiting returns false without sending any mail.
	        	return false;
	        }
			
			currentStep = currentStep.add(BigDecimal.ONE);
	        updateProgressPercentage(currentStep);
			
			log.info("***** STEP4: Send mail with result");
			if(!success){
				StringBuilder sbe = new StringBuilder();
				for (String string : errors) {
					sbe.append(string).append("<BR>");
				}
				// The error lines are joined with <BR> for the message; the outer catch rethrows
				// this wrapped in another SystemException, so a failed Kettle run ends in an
				// exception rather than a false return.
				throw new SystemException("Errore nel esecuzione del job: <BR><BR><BR>"+sbe.toString()+"<BR><BR><BR>");
			}
			
			//send email
			Map<String, Object> templateVars = new HashMap<String, Object>();
			templateVars.put("jobname", getJobRunning().getName());
			templateVars.put("start", start);
			templateVars.put("context", getJobRunning().getContext());
			templateVars.put("nodo", getJobRunning().getNodeName());
			
			PeriodFormatter periodFormatter = new PeriodFormatterBuilder()
			     .appendDays()
			     .appendSuffix(" giorno", " giorni")
			     .appendSeparator(" e ")
			     .appendHours()
			     .appendSuffix(" ora", " ore")
			     .appendSeparator(" e ")
			     .appendMinutes()
			     .appendSuffix(" minuto", " minuti")
			     .appendSeparator(" e ")
			     .appendSeconds()
			     .appendSuffix(" secondo", " secondi")
			     .toFormatter();
			
			Calendar endDate = Calendar.getInstance();
			// The duration runs from the start taken in step 1 to now; normalizedStandard splits
			// the milliseconds into days, hours, minutes and seconds, so 3,725,000 ms prints as "1
			// ora e 2 minuti e 5 secondi".
			Period period = new Period(endDate.getTimeInMillis()-start.getTime());
			String duration = periodFormatter.print(period.normalizedStandard());
			templateVars.put("duration", duration);
			sendSuccessMail("successJob.ftl", templateVars, new HashMap<>(), new ArrayList<>());

			currentStep = currentStep.add(BigDecimal.ONE);
	        updateProgressPercentage(currentStep);
			
	        log.info("********** "+getJobRunning().getName()+" ended successfully (kettle result = "+success+") **********");
			// success can only be true here, since every failed outcome has already returned false
			// or thrown.
			return success;
		}catch(Exception e){
			log.error("Error in Executing "+getJobRunning().getName(), e);
			// Every exception from the steps, including the one built from Kettle's error lines,
			// leaves execute as a SystemException with the original as its cause.
			throw new SystemException("Error in Executing "+getJobRunning().getName(),e);
		}
	}

    /**
     * aggiorna lo stato percentuale del job
     * @param step
     */
    public void updateProgressPercentage(BigDecimal step) {
        // Divides the step by 4 to two decimals with half-up rounding and scales by ONE_HUNDRED;
        // step 2 gives 0.50 before scaling.
        updateJobExcecutionPct(step.divide(NR_TOT_STEP,2,RoundingMode.HALF_UP).multiply(ONE_HUNDRED));
    }
}
