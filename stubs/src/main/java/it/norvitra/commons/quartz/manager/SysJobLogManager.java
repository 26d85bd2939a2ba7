/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: writes the log of a job execution, or of a subject, as rows
 * of sys_job_log.
 */
package it.norvitra.commons.quartz.manager;

import it.norvitra.commons.quartz.model.JobLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SysJobLogManager {

	private static final Log log = LogFactory.getLog(SysJobLogManager.class);

	private final String subject;

	private final DatasourceManager datasourceManager;

	/**
	 * Entries up to this level are written (see JobLog).
	 */
	private final int level;

	private long jobId;

	private int execution;

	public SysJobLogManager() {
		this(null);
	}

	public SysJobLogManager(String subject) {
		this(subject, new DatasourceManager(), JobLog.LEVEL_INFO);
	}

	public SysJobLogManager(String subject, DatasourceManager datasourceManager, int level) {
		this.subject = subject;
		this.datasourceManager = datasourceManager;
		this.level = level;
	}

	/**
	 * The job and the execution of it that the next entries belong to.
	 */
	public void setId(long jobId, int execution) {
		this.jobId = jobId;
		this.execution = execution;
	}

	public boolean isErrorEnabled() {
		return level >= JobLog.LEVEL_ERROR;
	}

	public boolean isWarningEnabled() {
		return level >= JobLog.LEVEL_WARNING;
	}

	public boolean isInfoEnabled() {
		return level >= JobLog.LEVEL_INFO;
	}

	public void error(String message) {
		error(message, null);
	}

	public void error(String message, Exception e) {
		if (isErrorEnabled()) {
			storeExternalLog(message, stackTrace(e), JobLog.LEVEL_ERROR);
		}
	}

	public void warn(String message, Exception e) {
		if (isWarningEnabled()) {
			storeExternalLog(message, stackTrace(e), JobLog.LEVEL_WARNING);
		}
	}

	public void info(String message) {
		if (isInfoEnabled()) {
			storeExternalLog(message, null, JobLog.LEVEL_INFO);
		}
	}

	/**
	 * Writes one entry: a message, a longer text (such as a stack trace) and its level. A failure
	 * to write goes to the application log only.
	 */
	public void storeExternalLog(String message, String strlog, int level) {
		try (Connection connection = datasourceManager.getConnection();
				PreparedStatement statement = connection.prepareStatement("INSERT INTO sys_job_log "
						+ "(idjob, numberofexecution, subject, level, message, log, logdate) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
			statement.setLong(1, jobId);
			statement.setInt(2, execution);
			statement.setString(3, subject);
			statement.setInt(4, level);
			statement.setString(5, message);
			statement.setString(6, strlog);
			statement.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
			statement.executeUpdate();
		} catch (SQLException e) {
			log.error("Cannot write job log entry: " + message, e);
		}
	}

	private static String stackTrace(Exception e) {
		if (e == null) {
			return null;
		}
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
