package it.norvitra.framework.web.servlet;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.scheduler.SchedulerStarter;
import it.norvitra.framework.core.search.JobRunningSearch;

import java.text.ParseException;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.SchedulerException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Servlet che viene eseguita dopo l'avvio dell'applicazione.
 * Questa servlet ha il compito di pulire i job nel caso in
 * cui siano rimasti bloccati e di avviare lo scheduler dei job.
 * 
 */
public class StartUpSchedulerServlet extends HttpServlet{

	private static final long serialVersionUID = -6621710353399251165L;

	// Log
	public static Log log = LogFactory.getLog(StartUpSchedulerServlet.class);
	

	/**
	 * Per lo startup dello schedulatore
	 * 
	 * @see javax.servlet.GenericServlet#init()
	 */
	@Override
	public void init() throws ServletException {

		/*
		 * RECUPERO BEAN spring
		 */
		WebApplicationContext wac = WebApplicationContextUtils.getRequiredWebApplicationContext(getServletContext());
		ServletConfig config = getServletConfig();
		FrameworkCoreManager frameworkCoreManager = (FrameworkCoreManager) wac.getBean("frameworkCoreManager");
		
		/*
		 *  Elimina tutti i record di JobRunning rimasti per questo context e nodo
		 */
		removeBrokenRunningJob(config, frameworkCoreManager, wac);
		
		/*
		 * AVVIO DELLO SCHEDULER
		 */
		SchedulerStarter schedulerStarter = (SchedulerStarter) wac.getBean("schedulerStarter");
		// Stale JobRunning rows were cleaned above, before the scheduler can start new jobs.
		// Scheduler start errors are only logged, so the servlet still starts.
		try {
			schedulerStarter.startScheduler(true);
		} catch (SchedulerException e) {
			log.error("Unable to start scheduler", e);
		} catch (ParseException e) {
			log.error("Unable to start scheduler", e);
		}
		
		super.init();
	}

	
	/**
	 * Funzione di appoggio.
	 * Rimuove, per il context di questo WAR i vecchi job rimasti in esecuzione.
	 * 
	 * @param config
	 * @param frameworkCoreManager
	 * @param wac
	 */
	private void removeBrokenRunningJob(ServletConfig config, FrameworkCoreManager frameworkCoreManager, WebApplicationContext wac) {
		
		/*
		 * RECUPERO parametri di ESECUZIONE
		 */
		String contextName = config.getServletContext().getInitParameter("context-path");
		log.info("Application context-path: " + contextName);
		
		SysConfigHandler sysConfigHandler = (SysConfigHandler) wac.getBean("sysConfigHandler");
		// Same node lookup as InitServlet.destroy, so cleanup and stop requests use the same
		// context and node values.
		String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
		log.info("Excecution node: " + nodeName);
		
		/*
		 * CERCO tutti i JOB in esecuzione per questo context e nodo
		 */		
		JobRunningSearch runningSearch = new JobRunningSearch();
		// context-path is not checked for null or empty here; it goes into the search as read.
		runningSearch.setContext(contextName);
		runningSearch.setNodeName(nodeName);
		runningSearch.setPage(-1);
		List<JobRunning> brokenRunningJobList = frameworkCoreManager.jobRunningList(runningSearch);
		// An empty list only logs. Otherwise each row for this context and node is cleaned in
		// turn, and an exception from a cleanup stops the loop and fails init.
		if (brokenRunningJobList.isEmpty()) {
			log.info("No broken running jobs found");
		} else {
			log.info("Start broken running jobs cleanup...");
			
			/*
			 * PULISCE ogni singolo JOB TROVATO
			 */			
			for (JobRunning brokenJob : brokenRunningJobList) {
				frameworkCoreManager.brokenRunningJobCleanup(brokenJob);
			}
			log.info("End broken running jobs cleanup");
		}
	}


	

}
