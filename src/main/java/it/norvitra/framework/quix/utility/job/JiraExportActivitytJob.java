package it.norvitra.framework.quix.utility.job;

import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.enumeration.ConfigTypeEnum;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.quix.utility.dao.DAOFactory;
import it.norvitra.framework.quix.utility.model.JiraExportActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Job che esegue il recupero e modifica i dati del lavoro svolto su jira e salvati in AM
 *
 */
public class JiraExportActivitytJob extends AbstractJob {

	private static Log log = LogFactory.getLog(JiraExportActivitytJob.class);
	public static final String DATA_INZIO_PROCEDURA = "dataInizioProcedura";
	private final BigDecimal NR_TOT_STEP = new BigDecimal(4);
	private BigDecimal currentStep = BigDecimal.ZERO;

	@Resource(name = "daoFactory")
	private DAOFactory daoFactory;

	@Resource(name="quixproDataSource")
	private DataSource quixproDataSource;

	@Resource(name="jiraDataSource")
	private DataSource jiraDataSource;
	
	@Resource(name="jiraExportDataSource")
	private DataSource jiraExportDataSource;

	/**
	 * Invocato dal framework avvia l'esecuzione del job
	 * @return esito esecuzione job (true = esecuzione completata - false = esecuzione fallita)
	 */
	public boolean execute() {
		log.debug("********** FrameworkJiraExportActivitytJob STARTED **********");
		updateProgressPercentage();
		try {

			// STEP 1: recupero parametri job
			log.debug("***** STEP1: Retrieve job parameters");
			log.debug("Retrieving parameter with code="+ DATA_INZIO_PROCEDURA  );
			// Reads the job parameter for the default organization, using the same key registered
			// in initAndValidate.
			Date dataInizioProcedura = getJobConfigAsDate(DATA_INZIO_PROCEDURA,  Organization.DEFAULT.getCode());
			log.debug("Parameter value:"+ dataInizioProcedura  );
			updateProgressPercentage();

			// recupero i worklog da jira
			log.debug("***** STEP2: loading jira activities from jira db");
			List<JiraExportActivity> worklogsJira = daoFactory.getJiraTablesDAO().getJiraExportActivity( dataInizioProcedura );
			// Every export row is marked unprocessed here. The loop below flags each worklog it
			// sees, and cleanUnElaboratedWorkLogs then removes whatever is still unflagged. This
			// reset must come before the loop and the cleanup after it, or rows seen in this run
			// would be deleted.
			daoFactory.getJiraExportTablesDAO().resetFlagElaborato();

			log.debug("***** STEP2: Done step 2");
			updateProgressPercentage();

			log.debug("***** STEP3: verifica stato cambiamento valori del  singolo worklog caricato");
			if(worklogsJira != null){
				Iterator<JiraExportActivity> it  = worklogsJira.iterator();
				JiraExportActivity jiraWorkLog = null;
				JiraExportActivity wklogFromWorkingTable = null;
			    boolean changed = false;
				while(it.hasNext()){
					jiraWorkLog = it.next();
					JiraExportActivity exportedWorklog = daoFactory.getJiraExportTablesDAO().getJiraExportWorklogByJiraWorklogId( jiraWorkLog.getId() );

					// A worklog counts as already exported only when the looked-up row carries a
					// non-null id. Otherwise it is inserted into AM and saved as a new export row.
					if(exportedWorklog.getId() != null){
						changed = checkPropertyforChanges( jiraWorkLog,  exportedWorklog  );
						// The change check above has already compared the activity id coming from
						// Jira. From here on the stored AM activity id is used, so a later AM
						// delete targets the activity that was actually exported.
						jiraWorkLog.setActivityId( exportedWorklog.getActivityId());

						if(changed){
							log.debug("***** STEP3: worklog  changed worklog id =" + jiraWorkLog.getId() );
							BigDecimal newActivityId = checkApprovalAndInsertIntoAM( jiraWorkLog );
							if(newActivityId != null){
								jiraWorkLog.setActivityId(newActivityId);
							}
							daoFactory.getJiraExportTablesDAO().storetJiraExportActivity(jiraWorkLog);
						}else{
							log.debug("***** STEP3: worklog not changed " + jiraWorkLog.getId() );
						}
					}else{
						// May return null when no AM project matches the epic. The export row is
						// saved anyway and flagged like the others.
						BigDecimal activityId = insertJiraWorlogIntoAM(jiraWorkLog);
						jiraWorkLog.setActivityId(activityId);
						daoFactory.getJiraExportTablesDAO().saveExportedWorklog(jiraWorkLog);
					}
					flagWorkLogAsElaborato(jiraWorkLog);
				}
			}
			updateProgressPercentage();
			// Rows still unflagged belong to worklogs this run did not return from Jira. They are
			// removed from AM first and then from the export table. If the loop threw, this step
			// does not run.
			cleanUnElaboratedWorkLogs();
			return true;
		} catch (Throwable e) {
			log.error("Error in executing FrameworkJiraExportActivitytJob: "+e.getMessage());
			return false;
		} finally {
			log.debug("********** FrameworkJiraExportActivitytJob ENDED **********");
		}
	}

	protected void cleanUnElaboratedWorkLogs() throws SQLException {
		log.debug("***** Initialize Cleaning jira_export_Activity table from un-elaborated  worklog ");
		log.debug("***** loading worklogs un-elaborated  ");
		Map<Integer, JiraExportActivity> unElaboratedItems = daoFactory.getJiraExportTablesDAO().loadJiraExportActivityNotElaborated();
		log.debug("***** loaded worklogs un-elaborated  ");
		Iterator<Integer> itkey  = unElaboratedItems.keySet().iterator();
		JiraExportActivity wkLog = null;
		log.debug("***** Start Cleaning jira_export_Activity table from un-elaborated  worklog ");
		while(itkey.hasNext()){
			 wkLog = unElaboratedItems.get( itkey.next() );
			 log.debug("***** Start Cleaning   worklog from AM id="+wkLog.getId() );
			//cancellazione del worklog da AM
			 daoFactory.getAmTablesDAO().deleteWorklogactivity(wkLog);
			log.debug("***** Deleted Cleaning  AM for worklog id="+wkLog.getId() );

			log.debug("***** Start Cleaning   worklog  id="+wkLog.getId() );
			//cancellazione dal db di jira_export_activity del worklog
			daoFactory.getJiraExportTablesDAO().deleteJiraExportActivity(wkLog);
			log.debug("***** Deleted Cleaning  for worklog id="+wkLog.getId() );
		}
		log.debug("***** Finished Cleaning jira_export_Activity table from un-elaborated  worklog ");
	}

	/* * verifica quali proprietà sono state modificate
	 * @param JiraExportActivity jiraWorkLog worklog da Jira
	 * @param JiraExportActivity wklogFromWorkingTable worklog presente in quixPro
	 * @return modificato true se uno dei worklog ha subito delle modifiche false altrimenti
	 */
	protected boolean checkPropertyforChanges(JiraExportActivity jiraWorkLog, JiraExportActivity wklogFromWorkingTable ) {
		boolean changed = false;

			// A field counts as changed only when the Jira value is non-null and differs from the
			// stored one, so a field cleared in Jira never marks a change. The checks do not stop
			// at the first hit, so every changed field is logged.
			if(jiraWorkLog.getActivityId() != null && !jiraWorkLog.getActivityId().equals(wklogFromWorkingTable.getActivityId() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  ActivityId worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getAuthor() != null && !jiraWorkLog.getAuthor().equals(wklogFromWorkingTable.getAuthor() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  Author worklog id =" + jiraWorkLog.getId() );
			}

	        if(jiraWorkLog.getDescr() != null && !jiraWorkLog.getDescr().equals(wklogFromWorkingTable.getDescr() )){
	        	changed = true;
	        	log.debug("***** STEP3: worklog  changed  Descr worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getDurata() != null && !jiraWorkLog.getDurata().equals(wklogFromWorkingTable.getDurata() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  Duration worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getStart_date() != null && !jiraWorkLog.getStart_date().equals(wklogFromWorkingTable.getStart_date() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  start_date worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getEpic() != null && !jiraWorkLog.getEpic().equals(wklogFromWorkingTable.getEpic() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  Epic worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getInternal_token() != null && !jiraWorkLog.getInternal_token().equals(wklogFromWorkingTable.getInternal_token() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  Internal_token worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getSd_token() != null && !jiraWorkLog.getSd_token().equals(wklogFromWorkingTable.getSd_token() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed sd_token worklog id =" + jiraWorkLog.getId() );
			}

			if(jiraWorkLog.getTitle() != null && !jiraWorkLog.getTitle().equals(wklogFromWorkingTable.getTitle() )){
				changed = true;
				log.debug("***** STEP3: worklog  changed  Tittle worklog id =" + jiraWorkLog.getId() );
			}

		return changed;
	}

	/*
	 * verifica che risulti essere stato approvato a sistema  il worklog
	 * @param JiraExportActivity jiraWorkLog worklog oggetto dell'elaborazione
	 * @return activityId activityId associata all'approvazione
	 */
	protected BigDecimal checkApprovalAndInsertIntoAM(JiraExportActivity jiraWorkLog) throws Throwable {

		// recupero progetto dal campo epic per verificare l'esistenza dell'attività
		String project = null;
		BigDecimal activityId = null;
		log.debug("***** STEP3: serching projectid from epic of wokrlog id= " + jiraWorkLog.getId());

		log.debug("***** STEP 3 EPIC =" + jiraWorkLog.getEpic() + "for worklog i=d"  + jiraWorkLog.getId());

		boolean skipAMCheck = false;

		if(jiraWorkLog.getEpic() == null ||  "".equals( jiraWorkLog.getEpic()) ){
			skipAMCheck = true;
			log.debug("***** STEP3: epic  is null or Empty String for  wokrlog id= " + jiraWorkLog.getId() );
			log.debug("***** STEP3: Skipped search into AM for worklog id="  + jiraWorkLog.getId());
		}else{

			BigDecimal projectId = getAMProjectID( jiraWorkLog );

			if(projectId == null){
				skipAMCheck = true;
				log.debug("***** STEP3: Skipped search into AM for worklog id="  + jiraWorkLog.getId());
			}
		}

		// Only a worklog not yet approved in AM is touched. Its old AM activity is deleted when an
		// activity id is known, then it is inserted again. An approved worklog is left as is.
		if(skipAMCheck == false){

			// verifica dell'approvazione del worklog su AM
			boolean approved = false;
			approved = daoFactory.getAmTablesDAO().isApprovedWorklogactivity(jiraWorkLog);

			if(!approved) {
				log.debug("***** STEP3: worklog not aproved into am worklog id= "  + jiraWorkLog.getId() );

				if(jiraWorkLog.getActivityId() != null){
					// cancellazione del worklog da AM
					daoFactory.getAmTablesDAO().deleteWorklogactivity(jiraWorkLog);
					log.debug("***** STEP3: worklog not aproved deleted form am worklog id= "  + jiraWorkLog.getId() );
				}else{
					log.debug("***** STEP3: worklog not have activity id  into AM can't be deleted form am worklog id= "  + jiraWorkLog.getId() );
				}
				// reinserimento del worklog su AM
				activityId = insertJiraWorlogIntoAM( jiraWorkLog );
			}else{
				log.debug("***** STEP3: worklog approved into am worklog id =" + jiraWorkLog.getId() );
			}
	   }
		// Stays null when the epic is empty, no AM project is found or the worklog is approved.
		// The caller keeps the stored activity id when this is null.
		return activityId;
	}

	/*
	 * inserisce l'activity su AM
	 * @param JiraExportActivity jiraWorkLog worklog oggetto dell'inserimento
	 * @return activityId activityId del nuovo worklog di AM
	 */
	protected BigDecimal insertJiraWorlogIntoAM(JiraExportActivity jiraWorkLog)  throws Throwable{

		BigDecimal activityId = null;
		BigDecimal projectIdAM = getAMProjectID( jiraWorkLog );

		if(projectIdAM != null){
			log.debug("***** STEP3: projectid from epic found for  of wokrlog id= " + jiraWorkLog.getId());
	           // Called only with a non-null AM project id, resolved from the epic just above.
	           activityId =  inserWorklogIntoAM(jiraWorkLog, projectIdAM);
		}else{
			log.debug("***** STEP3: projectid from epic not found for  of wokrlog id= " + jiraWorkLog.getId());
		}

		return activityId;
	}

	/*
	 * recupera l'id del progetto su AM dal codice racchiuso tra '[' e ']' nel campo epic
	 * @param JiraExportActivity jiraWorkLog worklog oggetto dell'elaborazione
	 * @return projectIdAM id del progetto su AM, null se non trovato
	 */
	protected BigDecimal getAMProjectID(JiraExportActivity jiraWorkLog){
		BigDecimal projectIdAM = null;

		if(jiraWorkLog.getEpic() ==  null || "".equals( jiraWorkLog.getEpic())){
		}
		String project = null;

		if(jiraWorkLog.getEpic() ==  null || "".equals( jiraWorkLog.getEpic())){}else{

			if(jiraWorkLog.getEpic().indexOf("[") != -1 &&  jiraWorkLog.getEpic().indexOf("]") != -1){

				// Takes the text between the first '[' and the first ']', e.g. "Epic [ABC] x"
				// gives "ABC". "[]" yields an empty code and no AM lookup.
				project = jiraWorkLog.getEpic().substring(jiraWorkLog.getEpic().indexOf("[") + 1, jiraWorkLog.getEpic().indexOf("]"));

				if("".equals(project)){

					log.debug("***** STEP3: epic extracted from '[' ']' is  Empty String for  wokrlog id= " + jiraWorkLog.getId() );
					log.debug("***** STEP3: Skipped search into AM for worklog id="  + jiraWorkLog.getId());
				}else{
					// recupero chiave di progetto su am 
					projectIdAM =  daoFactory.getAmTablesDAO().getProjectForWorkLog(project);
				}
			}else{
				log.debug("***** STEP3: epic is not contained into '['  ']'   for  wokrlog id= " + jiraWorkLog.getId() );
				log.debug("***** STEP3: Skipped search into AM for worklog id="  + jiraWorkLog.getId());
			}
		}
		return projectIdAM;
	}

	/*
	 * inserisce l'activity su AM
	 * @param JiraExportActivity jiraWorkLog worklog oggetto dell'inserimento
	 * @param BigDecimal projectIdAM id del progetto su AM
	 * @return activityId id dell'activity inserita su AM
	 */
	protected BigDecimal inserWorklogIntoAM(JiraExportActivity jiraWorkLog, BigDecimal projectIdAM)  throws Throwable{
			log.debug("***** STEP3: insert AM activity from wokrlog id= " + jiraWorkLog.getId());

			BigDecimal activityId = daoFactory.getAmTablesDAO().insertAMActivityFromWorkLog(jiraWorkLog, projectIdAM);
			log.debug("***** STEP3: done inserting AM activity from wokrlog id= " + jiraWorkLog.getId());

		return activityId;
	}

	/*
	 * flag worklog come elaborato
	 * @param JiraExportActivity jiraWorkLog worklog oggetto dell'aggiornamento
	 */
	protected void flagWorkLogAsElaborato(JiraExportActivity jiraWorklog) throws SQLException{
		// The value 1 marks the row as seen in this run so the final cleanup keeps it. The whole
		// worklog is stored, not only the flag.
		jiraWorklog.setElaborato( new Short( (short)1) );
		daoFactory.getJiraExportTablesDAO().storetJiraExportActivity(jiraWorklog);
		log.debug("***** STEP3: worklog flaged as Elaborato worklog id " + jiraWorklog.getId());
	}

	public JiraExportActivitytJob(String application) {
		super(application);
	}

	public JiraExportActivitytJob() {
	}

	@Override
	public void initAndValidate(String jobName, Set<InvalidConstraint<?>> errors) {
		super.initAndValidate(jobName, errors);
		// Parametri job, il nome della config deve essere uguale alla chiave
		checkExistAndCreateConfigMetadata(DATA_INZIO_PROCEDURA, ConfigTypeEnum.Date, "job", true, false, false, ConfigStructure.SINGLE, errors);
	}

	private void updateProgressPercentage() {
		currentStep = currentStep.add(BigDecimal.ONE);
		// The four calls in execute give 1/4 = 0.25 → 25.00, then 50.00, 75.00 and 100.00. The
		// division keeps 2 decimals with HALF_UP before scaling by 100.
		updateJobExcecutionPct( currentStep.divide(NR_TOT_STEP,2,RoundingMode.HALF_UP).multiply(new BigDecimal(100)) );
	}

}
