/*
 * Stand-in for the shared commons library's Quartz helpers (it.norvitra.commons.quartz), which
 * are not shipped with this project: reads and writes registered jobs (sys_job) and their
 * parameters (sys_job_param).
 */
package it.norvitra.commons.quartz.dao;

import it.norvitra.commons.quartz.manager.DatasourceManager;
import it.norvitra.commons.quartz.model.JobInfoView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class JobInfoDAO {

	private final DatasourceManager datasourceManager;

	public JobInfoDAO(DatasourceManager datasourceManager) {
		this.datasourceManager = datasourceManager;
	}

	public JobInfoView getJobInfo(long id) throws SQLException {
		try (Connection connection = datasourceManager.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT * FROM sys_job WHERE id = ?")) {
			statement.setLong(1, id);
			try (ResultSet rs = statement.executeQuery()) {
				if (!rs.next()) {
					throw new NoSuchElementException("No job with id " + id);
				}
				JobInfoView job = new JobInfoView();
				job.setId(rs.getLong("id"));
				job.setIdtype(rs.getLong("idtype"));
				job.setJob_name(rs.getString("job_name"));
				job.setClassname(rs.getString("classname"));
				job.setCodcompany(rs.getString("codcompany"));
				job.setContext(rs.getString("context"));
				job.setHostname(rs.getString("hostname"));
				job.setPort(rs.getInt("port"));
				job.setJ_user(rs.getString("j_user"));
				job.setJ_password(rs.getString("j_password"));
				job.setMailto(rs.getString("mailto"));
				job.setEnable(rs.getInt("enable"));
				job.setExecstatus(rs.getInt("execstatus"));
				job.setDebuglevelexec(rs.getInt("debuglevelexec"));
				job.setLastexecution(rs.getTimestamp("lastexecution"));
				job.setLastexecutionresult(rs.getInt("lastexecutionresult"));
				job.setNextexecution(rs.getTimestamp("nextexecution"));
				job.setNumberofexecution(rs.getInt("numberofexecution"));
				job.setProgress(rs.getInt("progress"));
				return job;
			}
		}
	}

	/**
	 * Stores the state of the job's executions.
	 */
	public void storeExecution(JobInfoView job) throws SQLException {
		try (Connection connection = datasourceManager.getConnection();
				PreparedStatement statement = connection.prepareStatement("UPDATE sys_job SET execstatus = ?, "
						+ "lastexecution = ?, lastexecutionresult = ?, numberofexecution = ?, progress = ? WHERE id = ?")) {
			statement.setInt(1, job.getExecstatus());
			statement.setTimestamp(2, job.getLastexecution() == null ? null : new Timestamp(job.getLastexecution().getTime()));
			statement.setInt(3, job.getLastexecutionresult());
			statement.setInt(4, job.getNumberofexecution());
			statement.setInt(5, job.getProgress());
			statement.setLong(6, job.getId());
			statement.executeUpdate();
		}
	}

	public Map<String, String> getParameters(long id) throws SQLException {
		Map<String, String> parameters = new LinkedHashMap<String, String>();
		try (Connection connection = datasourceManager.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT name, value FROM sys_job_param WHERE idjob = ? ORDER BY name")) {
			statement.setLong(1, id);
			try (ResultSet rs = statement.executeQuery()) {
				while (rs.next()) {
					parameters.put(rs.getString("name"), rs.getString("value"));
				}
			}
		}
		return parameters;
	}

	/**
	 * Replaces the job's parameters with these.
	 */
	public void storeParameters(long id, Map<String, String> parameters) throws SQLException {
		try (Connection connection = datasourceManager.getConnection()) {
			connection.setAutoCommit(false);
			try {
				try (PreparedStatement statement = connection.prepareStatement("DELETE FROM sys_job_param WHERE idjob = ?")) {
					statement.setLong(1, id);
					statement.executeUpdate();
				}
				try (PreparedStatement statement = connection.prepareStatement("INSERT INTO sys_job_param (idjob, name, value) VALUES (?, ?, ?)")) {
					for (Map.Entry<String, String> parameter : parameters.entrySet()) {
						statement.setLong(1, id);
						statement.setString(2, parameter.getKey());
						statement.setString(3, parameter.getValue());
						statement.executeUpdate();
					}
				}
				connection.commit();
			} catch (SQLException e) {
				connection.rollback();
				throw e;
			} finally {
				connection.setAutoCommit(true);
			}
		}
	}
}
