/*
 * Removes old entries from the FRMK_EXCEPTION_LOG table, adding a date-based purge to the
 * inherited ExceptionLogAbstractDAO. The single method builds a DELETE, binds the cutoff date
 * through the inherited setParameterDate, returns the affected-row count and always closes the
 * statement and connection in finally.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.ExceptionLogAbstractDAO;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExceptionLogDAO extends ExceptionLogAbstractDAO {

	private static Log log = LogFactory.getLog(ExceptionLogDAO.class);

	public ExceptionLogDAO(DataSource dataSource) {
		super(dataSource);
		if(log.isDebugEnabled())
			log.debug("ExceptionLogDAO initialized!");
	}
	
	/**
	 * delete all the items in the ExceptionLogTable (FRMK_EXCEPTION_LOG) with DATEANDTIME attribute early than deleteDate
	 * 
	 * @param deleteDate
	 * @return number of deleted records
	 * @throws SystemException
	 */
	public int deleteExceptionLogBeforeDate(Date deleteDate) {

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			
			StringBuilder query = new StringBuilder("\n");

			query.append("DELETE FROM FRMK_EXCEPTION_LOG ").append("\n");
			// The comparison is strict, so rows whose DATEANDTIME equals deleteDate are kept.
			query.append("WHERE DATEANDTIME < ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;

			super.setParameterDate(statement, p++, deleteDate);
			
			long startTime = System.currentTimeMillis();
			
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			
			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));			
			
			log.debug("numberOfDeletedRecord: " + numberOfDeletedRecord);
			
			// Unlike deleteByContextAndNode in the dispatcher DAO, zero deleted rows is a normal
			// result here and is simply returned.
			return numberOfDeletedRecord;
			
		} catch (SQLException ex) {
			
			String msg = new String("Error during delete(Date deleteDate)");
			
			if(log.isErrorEnabled())
				log.error(msg);
			
			// Any SQLException is rethrown as SystemException, so the method never returns a count
			// after a failed delete.
			throw new SystemException(msg, ex);
			
		} finally {
			
			closeStatement(statement);
			closeConnection(connection);
			
		}
		
	}	

}
