/*
 * Each method takes a connection from getConnection, runs one prepared statement keyed by job
 * name, and closes the statement and connection in finally. Reads collect the nodeName column of
 * every matching row, the delete removes every row for a job without checking how many, and the
 * insert adds one pair. SQL errors become SystemException, and an insert that affects no row
 * raises DAOCreateException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles FRMK_JOB_NODE, which pairs a job name with node names. SystemException here is imported
 * from it.norvitra.framework.util.exceptions, a different package from the one JobContextAbstractDAO
 * uses.
 */
public class JobDAO extends JobAbstractDAO {

	/** Logger. */
	private static Log log = LogFactory.getLog(JobDAO.class);
	
	public JobDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("JobDAO initialized!");
		}
	}

	
	/**
	 * Returns the nodeName of every row whose jobName equals the argument, in the order the
	 * database returns them. No match gives an empty list, never null, and a pair stored twice
	 * appears twice.
	 */
	public List<String> getJobNodeList(String jobName) {
		List<String> list = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_JOB_NODE ").append("\n");
			query.append(" WHERE jobName = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();

			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			int p = 1;
			super.setParameterString(statement, p++, jobName);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Each row is read once in forward order, so the scrollable type requested above is
			// never used to move back.
			while (rs.next()) {
				
				String jobNode = this.getParameterString(rs, "nodeName");
				list.add(jobNode);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find JobNodeList on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

		return list;
	}
	
	
	/**
	 * Removes all node rows for the job and ignores the affected-row count, so a job with no nodes
	 * is not an error, unlike the JobContext delete, which checks the count.
	 */
	public void deleteJobNodeByJobName(String jobName) {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_JOB_NODE ").append("\n");
			query.append("WHERE jobName = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, jobName);

			long startTime = System.currentTimeMillis();
			statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			
		} catch (SQLException ex) {
			String msg = "Error during deleteJobNodeByJobName(String jobName)";
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}
	
	
	/**
	 * Inserts one job/node pair without first looking for an existing one, so any rejection of a
	 * duplicate can only come from the database and would surface as SystemException through the
	 * SQLException catch.
	 */
	public void createJobNode(String jobName, String nodeName) throws DAOCreateException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_JOB_NODE (").append("\n");
			query.append(" JOBNAME, NODENAME  ").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?, ?) ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, jobName);
			super.setParameterString(statement, p++, nodeName);

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Both names are put into the message so that the pair that failed can be found in the
			// log.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating JobNode on database with jobName=" + jobName + " and nodeName="+nodeName+". No record created. Number of inserted rows: "
						+ numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on createJobNode with jobName="+jobName+" and nodeName="+nodeName+" on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
		
		
	}
	
}
