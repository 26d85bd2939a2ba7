package it.norvitra.framework.core.scheduler;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.search.JobSearch;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;
import org.quartz.UnableToInterruptJobException;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * The Quartz scheduler of the scheduler node. Every job of FRMK_JOB is held in Quartz, and a job
 * with a cron expression gets a cron trigger. When a job is due, nothing runs here: one
 * JobRunning row is created for each node of the job (or one row for any node when the job has
 * no nodes), and StartJobHelper on the node of the job's context picks the row up and launches
 * the job bean.
 */
public class SchedulerStarter implements DisposableBean {

	private static Log log = LogFactory.getLog(SchedulerStarter.class);

	private static final String GROUP = "FRMK";

	private static final String STARTER_KEY = "schedulerStarter";

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	private Scheduler scheduler;

	/**
	 * Quartz job fired by the triggers: it creates the JobRunning rows of the job.
	 */
	@DisallowConcurrentExecution
	public static class JobRunningCreator implements org.quartz.Job {
		@Override
		public void execute(JobExecutionContext context) throws JobExecutionException {
			try {
				SchedulerStarter starter = (SchedulerStarter) context.getScheduler().getContext().get(STARTER_KEY);
				starter.createJobRunning(context.getJobDetail().getKey().getName());
			} catch (Exception e) {
				throw new JobExecutionException(e);
			}
		}
	}

	/**
	 * (Re)starts Quartz with the jobs stored in FRMK_JOB. On start-up (startup=true) a job with
	 * recoveryYN whose last due time has passed without a run since is started at once.
	 */
	public synchronized void startScheduler(boolean startup) throws SchedulerException, ParseException {
		if (scheduler != null) {
			scheduler.shutdown(false);
		}
		Properties p = new Properties();
		p.setProperty(StdSchedulerFactory.PROP_SCHED_INSTANCE_NAME, "FrameworkScheduler" + System.identityHashCode(this));
		p.setProperty("org.quartz.scheduler.skipUpdateCheck", "true");
		p.setProperty("org.quartz.threadPool.class", "org.quartz.simpl.SimpleThreadPool");
		p.setProperty("org.quartz.threadPool.threadCount", "2");
		p.setProperty("org.quartz.threadPool.makeThreadsDaemons", "true");
		p.setProperty("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
		scheduler = new StdSchedulerFactory(p).getScheduler();
		scheduler.getContext().put(STARTER_KEY, this);

		JobSearch search = new JobSearch();
		search.setPage(-1);
		List<Job> jobs = frameworkCoreManager.getJobList(search);
		for (Job job : jobs) {
			addJob(job);
		}
		scheduler.start();
		log.info("Scheduler started with " + jobs.size() + " jobs");

		if (startup) {
			for (Job job : jobs) {
				if (Boolean.TRUE.equals(job.getRecoveryYN()) && job.getCronExpression() != null
						&& CronExpression.isValidExpression(job.getCronExpression())) {
					Date due = lastDueTime(new CronExpression(job.getCronExpression()), new Date());
					if (due != null && !frameworkCoreManager.isJobRunFromThisDatetime(job.getName(), due)) {
						log.info("Recovery of job " + job.getName() + ", due at " + due);
						try {
							createJobRunning(job.getName());
						} catch (Exception e) {
							log.error("Recovery of job " + job.getName() + " failed", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Stores the job in Quartz again, with the trigger of its current cron expression.
	 */
	public synchronized void scheduleJob(Job job) throws SchedulerException {
		if (scheduler == null) {
			throw new SchedulerException("Scheduler not started");
		}
		addJob(job);
	}

	/**
	 * Makes the job due now, whatever its cron expression.
	 */
	public synchronized void forceJobStart(String jobName) throws SchedulerException {
		if (scheduler == null) {
			throw new SchedulerException("Scheduler not started");
		}
		JobKey key = new JobKey(jobName, GROUP);
		if (!scheduler.checkExists(key)) {
			try {
				addJob(frameworkCoreManager.getJob(jobName));
			} catch (SchedulerException e) {
				throw e;
			} catch (Exception e) {
				throw new SchedulerException("Job not found: " + jobName, e);
			}
		}
		scheduler.triggerJob(key);
	}

	/**
	 * Asks the run of the job with this counter to stop: its JobRunning rows are flagged stopped,
	 * which the job reads through checkJobStop().
	 */
	public void stopJob(String jobName, int counter) throws UnableToInterruptJobException {
		try {
			JobRunning jobRunning = frameworkCoreManager.getJobRunning(jobName, counter);
			frameworkCoreManager.stopJob(jobName, jobRunning.getContext());
		} catch (Exception e) {
			throw new UnableToInterruptJobException(e);
		}
	}

	/**
	 * Creates the JobRunning rows of the job, one per node of the job.
	 */
	protected List<Long> createJobRunning(String jobName) throws Exception {
		Job job = frameworkCoreManager.getJob(jobName);
		String context = job.getContext() != null ? job.getContext().getName() : job.getContext_name();
		List<String> nodes = frameworkCoreManager.getJobNodeList(jobName);
		if (nodes == null || nodes.isEmpty()) {
			nodes = new ArrayList<String>();
			nodes.add(null);
		}
		List<Long> counters = frameworkCoreManager.saveJobRunningForAllNodes(jobName, context, nodes);
		log.info("Job " + jobName + " due: created runs " + counters);
		return counters;
	}

	private void addJob(Job job) throws SchedulerException {
		JobDetail detail = JobBuilder.newJob(JobRunningCreator.class).withIdentity(job.getName(), GROUP).storeDurably().build();
		scheduler.addJob(detail, true);
		TriggerKey triggerKey = new TriggerKey(job.getName(), GROUP);
		scheduler.unscheduleJob(triggerKey);
		String cron = job.getCronExpression();
		if (StringUtils.isBlank(cron)) {
			return;
		}
		try {
			scheduler.scheduleJob(TriggerBuilder.newTrigger().withIdentity(triggerKey).forJob(detail)
					.withSchedule(CronScheduleBuilder.cronSchedule(new CronExpression(cron)).withMisfireHandlingInstructionDoNothing()).build());
		} catch (ParseException e) {
			log.error("Job " + job.getName() + " not scheduled: invalid cron expression " + cron, e);
		}
	}

	/**
	 * The last time before now at which the cron expression was due, looked for up to a year back.
	 */
	static Date lastDueTime(CronExpression cron, Date now) {
		long[] windows = { 3600000L, 86400000L, 7 * 86400000L, 31 * 86400000L, 366 * 86400000L };
		for (long window : windows) {
			Date t = cron.getNextValidTimeAfter(new Date(now.getTime() - window));
			if (t != null && t.before(now)) {
				Date next;
				while ((next = cron.getNextValidTimeAfter(t)) != null && next.before(now)) {
					t = next;
				}
				return t;
			}
		}
		return null;
	}

	@Override
	public void destroy() throws Exception {
		if (scheduler != null) {
			scheduler.shutdown(false);
		}
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
