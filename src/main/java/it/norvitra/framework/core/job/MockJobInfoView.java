/*
 * Builds a JobInfoView filled with default values: QuixSpringJobThread as the class, company "-1",
 * job name "Unnamed Job", enabled, zero id, port and progress, and no execution dates.
 */
package it.norvitra.framework.core.job;

import it.norvitra.commons.quartz.model.JobInfoView;

/**
 * JobInfoView fittizio inizializzato con valori di default.
 */

@Deprecated
public class MockJobInfoView extends JobInfoView {

	private static final long serialVersionUID = 2896734395141685287L;

	public MockJobInfoView() {
		super();
		setClassname(QuixSpringJobThread.class.getCanonicalName());
		setCodcompany("-1");
		setContext("");
		setDebuglevelexec(1);
		setEnable(1);
		setExecstatus(1);
		setHostname("");
		setId(0L);
		setIdtype(0l);
		setJ_password("");
		setJ_user("");
		setJob_name("Unnamed Job");
		setLastexecution(null);
		setLastexecutionresult(1);
		setMailto("");
		setNextexecution(null);
		setNumberofexecution(0);
		setPort(0);
		setProgress(0);
	}
}
