package it.norvitra.framework.core.scheduler;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.validation.api.InvalidConstraint;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.util.HashSet;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Starts the jobs that are due on this node: every RUNNABLE JobRunning row of the context, for
 * this node or for no node, is claimed and the job bean (named with the uncapitalised job name)
 * is set up (initAndValidate) and launched on its own thread; the ended run goes to the history.
 * Called every 30 s by InitServlet and on every hit of ReadJobFilter.
 */
public class StartJobHelper implements ApplicationContextAware {

	private static Log log = LogFactory.getLog(StartJobHelper.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	private ApplicationContext applicationContext;

	/** Set by ReadJobFilter when it is mapped in this webapp. */
	private volatile boolean active;

	/**
	 * Launches the pending jobs of the context. Errors are logged, never thrown, so that the
	 * calling timer goes on.
	 */
	public synchronized void invoke(String context) {
		try {
			String nodeName = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
			JobRunning jobRunning;
			while ((jobRunning = frameworkCoreManager.getJobRunningGetFirstElementToWork(context, nodeName)) != null) {
				launch(jobRunning);
			}
		} catch (Exception e) {
			log.error("Error on starting the jobs of context " + context, e);
		}
	}

	private void launch(final JobRunning jobRunning) {
		try {
			final AbstractJob job = applicationContext.getBean(StringUtils.uncapitalize(jobRunning.getName()), AbstractJob.class);
			job.setJobRunning(jobRunning);
			job.initAndValidate(jobRunning.getName(), new HashSet<InvalidConstraint<?>>());
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					job.launch();
					moveToHistory(jobRunning);
				}
			}, "Job-" + jobRunning.getName() + "-" + jobRunning.getCounter());
			thread.start();
		} catch (Exception e) {
			log.error("Unable to start job " + jobRunning.getName(), e);
			try {
				frameworkCoreManager.updateJobRunningToFinishedState(jobRunning.getName(), jobRunning.getCounter(), false,
						"Unable to start job: " + ExceptionUtil.printStackTrace(e));
			} catch (Exception e1) {
				log.error("Error on update JobRunning of job " + jobRunning.getName(), e1);
			}
			moveToHistory(jobRunning);
		}
	}

	/**
	 * Moves the ended run, as stored at its end, from FRMK_JOB_RUNNING to FRMK_JOB_HISTORY, through the
	 * manager's cleanup of ended runs (its state and result give the history's).
	 */
	private void moveToHistory(JobRunning jobRunning) {
		try {
			frameworkCoreManager.brokenRunningJobCleanup(frameworkCoreManager.getJobRunning(jobRunning.getName(), jobRunning.getCounter()));
		} catch (Exception e) {
			log.error("Error on moving the run of job " + jobRunning.getName() + " to the history", e);
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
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
}
