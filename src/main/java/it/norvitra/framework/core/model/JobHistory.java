/*
 * Holds one finished run of a job. It is built either from a JobRunning, with a state and a result
 * chosen by the caller, or field by field through its setters. The start and end dates carry a
 * QcCustomDateType format, and the duration is kept as a plain number of milliseconds.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import java.util.Date;
import it.norvitra.framework.core.manager.FrameworkCoreManager;

/**
 * A finished run of a job (FRMK_JOB_HISTORY).
 */
public class JobHistory extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String context;
	/**
	 * Together with name, it tells apart the runs of one job; it is copied unchanged from the
	 * JobRunning.
	 */
	private Long counter;
	private String nodeName;
	/**
	 * Day first, then a 24-hour time, e.g. 05/03/2021 14:07:09.
	 */
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date dateStart;
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date dateEnd;
	/**
	 * Milliseconds. It is a primitive, so it reads 0 until it is set or computed.
	 */
	private long duration;
	private String result;
	private String state;
	/**
	 * Holds the log text of the run (JobRunning.getLog).
	 */
	private String message;
	private String threadName;

	public JobHistory() {
	}

	public JobHistory(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
	}

	/**
	 * The history of a run, with the given state and result. The duration is the time between the
	 * start and the end of the run, 0 when either is missing.
	 */
	public JobHistory(JobRunning jobRunning, String state, String result) {
		// jobRunning must not be null; the first getter call would throw a NullPointerException.
		this.name = jobRunning.getName();
		this.context = jobRunning.getContext();
		this.counter = jobRunning.getCounter();
		this.nodeName = jobRunning.getNodeName();
		this.dateStart = jobRunning.getStartDate();
		this.dateEnd = jobRunning.getEndDate();
		if (dateStart != null && dateEnd != null) {
			// Example: a start at 10:00:00.000 and an end at 10:00:05.250 give 5250.
			this.duration = dateEnd.getTime() - dateStart.getTime();
		}
		this.message = jobRunning.getLog();
		this.threadName = jobRunning.getThreadName();
		// The state and result come from the arguments, not from the run's own state and result
		// fields.
		this.state = state;
		this.result = result;
	}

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

	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}
}
