package it.norvitra.framework.core.model.enumeration;

/**
 * Result of a job run, stored by name in the job history.
 */
public enum JobResultEnum {
	SUCCESS, FAILURE
}
