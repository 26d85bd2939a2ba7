/*
 * Holds the filters for a job query: four plain strings and two flags typed as JobYesNoEnum rather
 * than Boolean. Because they are enums, each flag can carry the Tutti value as well as null; all
 * fields are read and written through plain accessors.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;
import it.norvitra.framework.core.model.enumeration.JobYesNoEnum;

/**
 * Search model used to query jobs. A null or Tutti flag does not filter.
 */
public class JobSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String name;

	private String context;

	private String cronExpression;

	/**
	 * recoveryYN and statefulYN take a JobYesNoEnum constant or null, not true or false.
	 */
	private JobYesNoEnum recoveryYN;

	private JobYesNoEnum statefulYN;

	private String nextJob;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getCronExpression() {
		return cronExpression;
	}

	public void setCronExpression(String cronExpression) {
		this.cronExpression = cronExpression;
	}

	public JobYesNoEnum getRecoveryYN() {
		return recoveryYN;
	}

	public void setRecoveryYN(JobYesNoEnum recoveryYN) {
		this.recoveryYN = recoveryYN;
	}

	public JobYesNoEnum getStatefulYN() {
		return statefulYN;
	}

	public void setStatefulYN(JobYesNoEnum statefulYN) {
		this.statefulYN = statefulYN;
	}

	public String getNextJob() {
		return nextJob;
	}

	public void setNextJob(String nextJob) {
		this.nextJob = nextJob;
	}
}
