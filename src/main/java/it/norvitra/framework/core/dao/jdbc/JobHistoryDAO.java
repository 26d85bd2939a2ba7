/*
 * Adds two single-purpose statements on FRMK_JOB_HISTORY to the inherited history DAO. One counts
 * the runs of a job that ended at or after a given time; the other deletes rows that started
 * before a cutoff. Both log the SQL, time the call, close resources in finally and wrap
 * SQLException in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO Implementation
 * 
 */
public class JobHistoryDAO extends JobHistoryAbstractDAO {

	private static Log log = LogFactory.getLog(JobHistoryDAO.class);
	
	
	public JobHistoryDAO(DataSource notificationDataSource) {
		super(notificationDataSource);
		if(log.isDebugEnabled()){
			log.debug("JobHistoryDAO initialized");
		}
	}
	
	
	
	/**
	 * Filters by name only, not by context, so runs of the same job name in different contexts are
	 * counted together. DATE_END >= ? includes a run that ended exactly at lastRunDatetime, and
	 * rows with a null DATE_END never match. Returns 0 when no row comes back.
	 */
	public long countJobHistoryForJobNameAndLastRunDatetime(String jobName, Date lastRunDatetime) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
				
		try {
			
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			             query.append(" FROM FRMK_JOB_HISTORY ").append("\n");
			             query.append(" WHERE NAME = ? ").append("\n");	 
			            // The indexes are fixed at 1 and 2 because the query always has exactly
			            // these two placeholders, in this order.
			            parameters.put(1, jobName);
			             query.append(" AND DATE_END >= ? ").append("\n");
			             parameters.put(2, lastRunDatetime);
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			long nRow = 0;
			if(rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Job  on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	

	/**
	 * Deletes every row whose DATE_START is strictly before the cutoff and returns how many were
	 * removed. Under SQL comparison rules a null DATE_START does not match, so such rows are kept.
	 * Deleting zero rows is a normal result, not an error.
	 */
	public long deleteOlderJobHistory(Date dateToDeleteBefore) {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" DELETE FROM FRMK_JOB_HISTORY ").append("\n");
			             query.append(" WHERE DATE_START < ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
				
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterDateTime(statement, p++, dateToDeleteBefore);

			
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}
	        
	        return numberOfDeletedRecord;
			
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on NotificationHistory ");
			
			if(log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	
}
