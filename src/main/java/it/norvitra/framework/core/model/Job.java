package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.lib.exception.DAOFinderException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A scheduled job (FRMK_JOB): the class that runs it, its cron expression, the context it runs in
 * and the job to start after it. On a jdbc model the context is tracked by its name and loaded
 * when first asked for.
 */
public class Job extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String className;
	private String cronExpression;
	private Boolean recoveryYN;
	private Boolean statefulYN;
	private String nextJob;
	private String context_name;
	private JobContext context;
	private JobHistory lastJobExecution;

	private static Log log = LogFactory.getLog(Job.class);

	public Job() {
	}

	public Job(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * The context of the job. On a jdbc model it is loaded by context_name; where it cannot be
	 * loaded a context with just that name stands for it.
	 */
	public JobContext getContext() {
		if (context == null && context_name != null) {
			if (jdbc && getFrameworkCoreManager() != null) {
				try {
					context = getFrameworkCoreManager().getJobContext(context_name);
				} catch (DAOFinderException e) {
					log.warn("Job context " + context_name + " not found");
				}
			}
			if (context == null) {
				context = new JobContext();
				context.setName(context_name);
			}
		}
		return context;
	}

	public void setContext(JobContext context) {
		this.context = context;
		if (context != null) {
			this.context_name = context.getName();
		}
	}

	public String getContext_name() {
		if (context != null && context.getName() != null) {
			return context.getName();
		}
		return context_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public Boolean getRecoveryYN() {
		return recoveryYN;
	}

	public void setRecoveryYN(Boolean recoveryYN) {
		this.recoveryYN = recoveryYN;
	}

	public Boolean getStatefulYN() {
		return statefulYN;
	}

	public void setStatefulYN(Boolean statefulYN) {
		this.statefulYN = statefulYN;
	}

	public String getNextJob() {
		return nextJob;
	}

	public void setNextJob(String nextJob) {
		this.nextJob = nextJob;
	}

	public void setContext_name(String context_name) {
		this.context_name = context_name;
		if (context != null && (context_name == null || !context_name.equals(context.getName()))) {
			this.context = null;
		}
	}

	public JobHistory getLastJobExecution() {
		return lastJobExecution;
	}

	public void setLastJobExecution(JobHistory lastJobExecution) {
		this.lastJobExecution = lastJobExecution;
	}
}
