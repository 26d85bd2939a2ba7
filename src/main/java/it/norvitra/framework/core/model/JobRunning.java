/*
 * Holds the live record of one job run, keyed by job name and counter, with its progress, dates,
 * outcome and log. When a run ends, the JobHistory constructor copies name, context, counter,
 * node, dates, log and thread name from it. It takes the state and result from its own arguments
 * rather than from this record.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.converter.annotation.QcCustomDateType;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A run of a job (FRMK_JOB_RUNNING), keyed by job name and counter.
 */
public class JobRunning extends FrameworkAbstractModel {

	private static final long serialVersionUID = 1L;

	private String name;
	private String context;
	/**
	 * The second part of the key with name. It is also copied into the JobHistory of the run.
	 */
	private Long counter;
	private String nodeName;
	/**
	 * A JobRunningStateEnum name.
	 */
	private String state;
	/**
	 * Any BigDecimal is accepted; no range is enforced here.
	 */
	private BigDecimal percentage;
	/**
	 * The three dates share the format day/month/year with a 24-hour time.
	 */
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date creationDate;
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date startDate;
	@QcCustomDateType(format = "dd/MM/yyyy HH:mm:ss")
	private Date endDate;
	/**
	 * 'true' or 'false'.
	 */
	private String result;
	/**
	 * Becomes JobHistory.message when the run is turned into a history row.
	 */
	private String log;
	private String threadName;
	/**
	 * Primitive, so it is false until setStopped(true) is called.
	 */
	private boolean stopped;

	public JobRunning() {
	}

	public JobRunning(boolean jdbc, FrameworkCoreManager frameworkCoreManager) {
		super(jdbc, frameworkCoreManager);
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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public BigDecimal getPercentage() {
		return percentage;
	}

	public void setPercentage(BigDecimal percentage) {
		this.percentage = percentage;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getThreadName() {
		return threadName;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	@Override
	public String toString() {
		// Shows only the name, so two runs of the same job print the same.
		return getClass().getSimpleName() + "(name=" + name + ")";
	}
}
