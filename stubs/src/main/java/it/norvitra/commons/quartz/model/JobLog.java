/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: a row of the job log (table sys_job_log), here its subjects
 * and levels.
 */
package it.norvitra.commons.quartz.model;

public class JobLog {

	/**
	 * Subject of the entries that the run-job action writes.
	 */
	public static final String SUBJECT_RUNJOBACTION = "RunJobAction";

	public static final int LEVEL_ERROR = 1;

	public static final int LEVEL_WARNING = 2;

	public static final int LEVEL_INFO = 3;

	private JobLog() {
	}
}
