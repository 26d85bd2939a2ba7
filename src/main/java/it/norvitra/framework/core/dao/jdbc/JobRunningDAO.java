/*
 * Manages the FRMK_JOB_RUNNING table, where a running job is identified by name and context and
 * carries a STOPPED flag. stopJob sets that flag to 1. countJobRunningStopped counts rows whose
 * flag is 1, which lets a caller detect a stop set through stopJob. getListByContextAndNode
 * returns every row for one context on one node. Each method opens and closes its own connection
 * and turns SQL errors into SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.JobRunning;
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
 * <p>
 * DAO Implementation for entity JobRunning
 * </p>
 */
public class JobRunningDAO extends JobRunningAbstractDAO {

	private static Log log = LogFactory.getLog(JobRunningDAO.class);

	/**
	 * Public constructor
	 * 
	 * @param dataSource
	 */
	public JobRunningDAO(DataSource dataSource) {
		super(dataSource);
		if(log.isDebugEnabled()) {
			log.debug("JobRunningDAO initialized");
		}
	}

	/**
	 * Stop the job
	 * 
	 * @param jobName
	 * 
	 */
	public void stopJob(String jobName, String context) throws DAOStoreException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// Exactly one row must match the name and context; zero or several updated rows raise
			// DAOStoreException without a message. Only SQLException is caught, so that exception
			// reaches the caller unchanged after the finally block closes resources.
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_JOB_RUNNING SET ").append("\n");
			query.append(" STOPPED = ? ").append("\n");
			query.append(" WHERE NAME = ? AND CONTEXT = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// 1 is the STOPPED value that countJobRunningStopped matches.
			super.setParameterInteger(statement, p++, 1);
			super.setParameterString(statement, p++, jobName);
			super.setParameterString(statement, p++, context);
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if(numberOfUpdatedRecord < 1 || numberOfUpdatedRecord > 1) {
				throw new DAOStoreException();
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on updating JobRunning";
			log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Count the jobs with stopped flag valued
	 * 
	 * @param jobName
	 * @param jobContext 
	 * @return
	 */
	public Long countJobRunningStopped(String jobName, String jobContext) {

		// Returns the number of rows for this job and context whose STOPPED is 1, or 0 if the
		// result is empty. This method catches every Exception, not only SQLException, so any
		// failure reaches the caller as SystemException.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_JOB_RUNNING ").append("\n");
			query.append(" WHERE NAME = ? ");
			query.append(" AND CONTEXT = ? ");
			query.append(" AND STOPPED = ? ");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			this.setParameterString(statement, 1, jobName);
			this.setParameterString(statement, 2, jobContext);
			// The indexes are fixed because the three placeholders always appear in the order
			// name, context, flag.
			this.setParameterInteger(statement, 3, 1);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (Exception ex) {
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	
	/**
	 * Method to retrieve the FRMK_JOB_RUNNING rows for a context and node
	 *  
	 */
	public List<JobRunning> getListByContextAndNode(String context, String nodeName){
		// Returns every row for the exact context and node name, in whatever order the database
		// yields them, or an empty list when none match. Each row is mapped by the inherited
		// buildModelFromResultSet.
		List<JobRunning> list = new ArrayList<JobRunning>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
				
		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" SELECT * ").append("\n");
			             query.append(" FROM FRMK_JOB_RUNNING ").append("\n");	
			             query.append(" WHERE CONTEXT = ? ");
			             query.append(" AND NODENAME = ? ");
			             
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int p =1;
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, nodeName);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			while (rs.next()) {
				JobRunning jobRunning = buildModelFromResultSet(rs); 
				list.add(jobRunning);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on getListByContextAndNode on database.";
			if(log.isErrorEnabled()) {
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

}
