/*
 * Records the time of the latest execution for one job notification row in FRMK_JOBNOTIFICATION,
 * found by its id, on top of the inherited JobNotification data access.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.JobNotificationAbstractDAO;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO Implementation
 * 
 */
public class JobNotificationDAO extends JobNotificationAbstractDAO {
	
	private static Log log = LogFactory.getLog(JobNotificationDAO.class);
	
	public JobNotificationDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("JobNotificationDAO initialized!");	
		}
	}
	
	/**
	 * Sets the lastExecutionDate of the JobNotification to the current time.
	 * 
	 * @throws DAOStoreException 
	 */
	public void updateLastExecutionDate(String id) throws DAOStoreException {
		// The id is bound as a string and must match at least one row; SQL failures become
		// SystemException, and an update that touches nothing becomes DAOStoreException.
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_JOBNOTIFICATION SET lastExecutionDate = ? ").append("\n");
			query.append(" WHERE id = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// The new value comes from the application's own clock at this moment, not from the
			// database clock.
			Calendar cal=Calendar.getInstance();
			super.setParameterDateTime(statement, p++, cal.getTime());
			super.setParameterString(statement, p++, id);
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// An id that matches no row gives 0 updated rows. That case is reported as a checked
			// DAOStoreException, so callers can tell a missing record apart from a database error.
			if(numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updating lastExecutionDate of JobNotification with id=" + id +" on database. Number of updated rows: " + numberOfUpdatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update lastExecutionDate of JobNotification with id=" + id +" on database.";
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
