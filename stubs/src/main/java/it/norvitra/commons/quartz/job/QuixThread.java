/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: the thread of one execution of a registered job. It records
 * the execution on the job (sys_job), logs it through SysJobLogManager and reads the job's
 * parameters (sys_job_param); subclasses do the work in execute().
 */
package it.norvitra.commons.quartz.job;

import it.norvitra.commons.quartz.dao.JobInfoDAO;
import it.norvitra.commons.quartz.manager.DatasourceManager;
import it.norvitra.commons.quartz.manager.SysJobLogManager;
import it.norvitra.commons.quartz.model.JobInfoView;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class QuixThread extends Thread {

	private static final Log log = LogFactory.getLog(QuixThread.class);

	private static final int STATUS_IDLE = 1;

	private static final int STATUS_RUNNING = 2;

	private static final int RESULT_SUCCESS = 1;

	private static final int RESULT_FAILURE = 0;

	/**
	 * Format of date parameters.
	 */
	private static final String DATE_FORMAT = "dd/MM/yyyy";

	private final DatasourceManager datasourceManager;

	private final JobInfoView jobInfo;

	public QuixThread(DatasourceManager datasourceManager, JobInfoView jobInfo) {
		this.datasourceManager = datasourceManager;
		this.jobInfo = jobInfo;
	}

	/**
	 * The work of the job.
	 */
	protected abstract void execute() throws Exception;

	/**
	 * Marks the job running, runs execute() and records its result. A failure of execute() is
	 * logged and recorded, not thrown.
	 */
	@Override
	public void run() {
		JobInfoView job = getJobInfo();
		job.setNumberofexecution(job.getNumberofexecution() + 1);
		job.setExecstatus(STATUS_RUNNING);
		job.setLastexecution(new Date());
		job.setProgress(0);
		storeExecution();
		SysJobLogManager appLog = getApplicativeLog();
		appLog.info("Job " + job.getJob_name() + " started");
		try {
			execute();
			job.setLastexecutionresult(RESULT_SUCCESS);
			job.setProgress(100);
			appLog.info("Job " + job.getJob_name() + " ended");
		} catch (Exception e) {
			job.setLastexecutionresult(RESULT_FAILURE);
			appLog.error("Job " + job.getJob_name() + " has generated an error", e);
		} finally {
			job.setExecstatus(STATUS_IDLE);
			storeExecution();
		}
	}

	/**
	 * The log of the current execution of the job, up to the job's debug level.
	 */
	protected SysJobLogManager getApplicativeLog() {
		SysJobLogManager appLog = new SysJobLogManager(getJobInfo().getJob_name(), datasourceManager,
				getJobInfo().getDebuglevelexec());
		appLog.setId(getJobInfo().getId(), getJobInfo().getNumberofexecution());
		return appLog;
	}

	public DatasourceManager getDatasourceManager() {
		return datasourceManager;
	}

	public JobInfoView getJobInfo() {
		return jobInfo;
	}

	public void setProgress(int progress) {
		getJobInfo().setProgress(progress);
		storeExecution();
	}

	/**
	 * Stores the parameters as this job sees them as the job's parameters. False for a job that
	 * is not registered.
	 */
	public boolean storeParameter() throws SQLException, ParamNotFoundException {
		if (getJobInfo() == null || getJobInfo().getId() <= 0) {
			return false;
		}
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		for (Object name : getParameterNameList()) {
			parameters.put((String) name, getParameterString((String) name));
		}
		new JobInfoDAO(datasourceManager).storeParameters(getJobInfo().getId(), parameters);
		return true;
	}

	protected Set getParameterNameList() {
		return readParameters().keySet();
	}

	protected String getParameterString(String name) throws ParamNotFoundException {
		Map<String, String> parameters = readParameters();
		if (!parameters.containsKey(name)) {
			throw new ParamNotFoundException(name);
		}
		return parameters.get(name);
	}

	/**
	 * "true" or "1" is true, "false" or "0" false, ignoring case.
	 */
	protected boolean getParameterBoolean(String name) throws ParamNotFoundException, ParamParseException {
		String value = String.valueOf(getParameterString(name)).trim();
		if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
			return true;
		}
		if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
			return false;
		}
		throw new ParamParseException(new IllegalArgumentException("Not a boolean: " + value));
	}

	protected Date getParameterDate(String name) throws ParamNotFoundException, ParamParseException {
		try {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
			format.setLenient(false);
			return format.parse(String.valueOf(getParameterString(name)).trim());
		} catch (ParseException e) {
			throw new ParamParseException(e);
		}
	}

	protected BigDecimal getParameterDecimal(String name) throws ParamNotFoundException, ParamParseException {
		try {
			return new BigDecimal(String.valueOf(getParameterString(name)).trim());
		} catch (NumberFormatException e) {
			throw new ParamParseException(e);
		}
	}

	protected long getParameterLong(String name) throws ParamNotFoundException, ParamParseException {
		try {
			return Long.parseLong(String.valueOf(getParameterString(name)).trim());
		} catch (NumberFormatException e) {
			throw new ParamParseException(e);
		}
	}

	private Map<String, String> readParameters() {
		try {
			return new JobInfoDAO(datasourceManager).getParameters(getJobInfo().getId());
		} catch (SQLException e) {
			throw new IllegalStateException("Cannot read the parameters of job " + getJobInfo().getId(), e);
		}
	}

	private void storeExecution() {
		try {
			new JobInfoDAO(datasourceManager).storeExecution(getJobInfo());
		} catch (SQLException e) {
			log.error("Cannot record the execution of job " + getJobInfo().getId(), e);
		}
	}
}
