package it.norvitra.framework.core.model.enumeration;

/**
 * State of a job run, stored by name in FRMK_JOB_RUNNING.state and the job history.
 */
public enum JobRunningStateEnum {
	RUNNABLE, STARTING, RUNNING, FINISHED, SUCCESS, ABORTED, INTERRUPTED
}
