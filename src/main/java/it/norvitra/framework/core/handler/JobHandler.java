/*
 * Runs framework jobs on command, either on a local scheduler or through a remote call, and
 * validates a job bean before it is used. consume dispatches the "initAndValidate" and "startJob"
 * commands that getCommandList advertises. startJob looks up the "schedulerStarter" bean lazily
 * and uses the remote path through communicationHandler only when no such bean exists.
 * applicationContext must be set through setApplicationContext before either command runs, because
 * both the bean lookup and the job creation read it.
 */
package it.norvitra.framework.core.handler;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.manager.ManagerHolder;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.scheduler.SchedulerStarter;
import it.norvitra.framework.core.validation.api.InvalidConstraint;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.quartz.SchedulerException;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * Global manager for all Job
 * 
 */
public class JobHandler implements FrameworkEventListener, org.springframework.context.ApplicationContextAware {

	private static Log log = LogFactory.getLog(JobHandler.class);

	/**
	 * Stays null until init finds a "schedulerStarter" bean; null selects the remote path in
	 * startJob.
	 */
	private SchedulerStarter schedulerStarter;

	@Resource(name = "communicationHandler")
	private CommunicationHandler communicationHandler;

	private ApplicationContext applicationContext;

	@Override
	public void initialize(String context) {
	}

	@Resource(name = "frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;

	private boolean hasInternalScheduler() {
		return schedulerStarter != null;
	}

	/**
	 * Leaves schedulerStarter null when the bean is absent, so startJob repeats this lookup on
	 * every call in that case.
	 */
	private void init() {
		if (applicationContext.containsBean("schedulerStarter")) {
			schedulerStarter = (SchedulerStarter) applicationContext.getBean("schedulerStarter");
		}
	}

	/**
	 * Force a job execution, on the internal scheduler if one is available,
	 * otherwise through a remote call.
	 * 
	 * @param jobName
	 * @return true if the job was fired
	 */
	public boolean startJob(String jobName) {
		if (schedulerStarter == null) {
			init();
		}

		if (hasInternalScheduler()) {
			try {
				schedulerStarter.forceJobStart(jobName);
				return true;
			} catch (SchedulerException e) {
				// A scheduler failure is only logged, with no remote fallback, and control falls
				// through to return false.
				if (log.isErrorEnabled())
					log.error("unable to fire the job", e);
			}
		}

		else {
			try {

				// The client is built per call and closed by try-with-resources after the call;
				// redirect responses are not followed.
				try (CloseableHttpClient httpClient = HttpClientBuilder.create().disableRedirectHandling().build()) {

					communicationHandler.remoteJobCall(httpClient, jobName, "", true);
					return true;
				}
			} catch (Exception e) {

				if (log.isErrorEnabled())
					log.error("unable to fire the job", e);

			}
		}

		// Reached only when the local or remote path threw.
		return false;

	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> consume(String command, Map<String, Object> extraData) throws Exception {
		Map<String, Object> outputData = new HashMap<String, Object>();

		// jobClass must be a fully qualified class name, or Class.forName throws and the exception
		// propagates to the caller; the bean name is the job name uncapitalized, for example
		// "MyJob" becomes "myJob".
		if ("initAndValidate".equals(command)) {

			String jobName = (String) extraData.get("jobName");
			String jobClassName = (String) extraData.get("jobClass");

			@SuppressWarnings("rawtypes")
			Class jobClass = java.lang.Class.forName(jobClassName);
			AbstractJob job = (AbstractJob) applicationContext.getBean(StringUtils.uncapitalize(jobName), jobClass);

			Set<InvalidConstraint<?>> errors = new HashSet<InvalidConstraint<?>>();

			// Set before initAndValidate so the job can read the manager from the current thread
			// during validation.
			ManagerHolder.setManagerOnThreadLocal("frameworkCoreManager", frameworkCoreManager);

			if (job instanceof ApplicationContextAware) {
				((ApplicationContextAware) job).setApplicationContext(applicationContext);
			}
			job.initAndValidate(jobName, errors);
			// The empty map created above is replaced by the job's own representation of the
			// collected errors.
			outputData = job.manageValidationErrorObject(errors);

		}

		if ("startJob".equals(command)) {

			String jobName = (String) extraData.get("jobName");

			// The boolean result is discarded, so this command always returns an empty map.
			startJob(jobName);

		}

		return outputData;
	}

	@Override
	public String getTemplate(String command, Map<String, Object> extraData) {
		return null;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public String[] getCommandList() {
		// These names must match the strings compared in consume.
		String commandList[] = new String[2];
		commandList[0] = "initAndValidate";
		commandList[1] = "startJob";
		return commandList;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public CommunicationHandler getCommunicationHandler() {
		return communicationHandler;
	}

	public void setCommunicationHandler(CommunicationHandler communicationHandler) {
		this.communicationHandler = communicationHandler;
	}

}
