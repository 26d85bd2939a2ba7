/*
 * Extends the inherited lock-item DAO with two operations on FRMK_LOCKITEM: deleting every row of
 * one lock group, and fetching the row identified by an entity name and key. Both get a connection
 * from the superclass, bind string parameters by position, and close statement and connection in
 * finally, plus the result set for the read. SQL failures become SystemException, and a missing
 * lock item becomes DAOFinderException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.LockItemAbstractDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockItemDAO extends LockItemAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(LockItemDAO.class);
	
	public LockItemDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("LockItemDAO initialized!");
		}
	}
	
	
	/**
	 * Removes all rows whose GROUPID equals idLockGroup in one statement. Deleting nothing is only
	 * traced, not treated as failure, so an unknown or empty group returns normally.
	 */
	public void deleteByIdLockGroup(String idLockGroup)
			throws DAODeleteException {

		PreparedStatement statement = null;
		Connection connection = null;
		try {
			// build the query.
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKITEM ");
			query.append("WHERE FRMK_LOCKITEM.GROUPID = ? ");

			// the connection with the database.
			connection = getConnection();

			// prepare the statement.
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, idLockGroup);

			// The query and group id are logged before execution, so they appear even when
			// executeUpdate then fails.
			if (queryLog.isDebugEnabled()) {
				String logQuery = StringUtils.concat("Query: ",
						query.toString());
				queryLog.debug(logQuery);
				String logLockGroup = StringUtils.concat(
						"id: ", idLockGroup);
				queryLog.debug(logLockGroup);
			}
			if (statement.executeUpdate() < 1) {
				log.trace("An error occurred deleting FRMK_LOCKITEM on database. "
						+ "No record deleted.");
			}
		} catch (SQLException e) {
			String logMessage = StringUtils.concat(
					"An error occurred deleting query (FRMK_LOCKITEM idLockGroup: ", idLockGroup,
					") on database.");
			// The SQLException is wrapped with the group id in the message, but it is not logged
			// here, unlike in getByEntity.
			throw new SystemException(logMessage, e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	public LockItem getByEntity(String entityName, String entityKey)
			throws DAOFinderException, SystemException {

		// intialize the variables.
		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;

		try {
			// build the query.
			StringBuilder query = new StringBuilder();
			query.append(" SELECT * FROM FRMK_LOCKITEM ");
			query.append(" WHERE FRMK_LOCKITEM.NAME = ? AND FRMK_LOCKITEM.KEYID = ? ");

			// the connection with the database.
			connection = getConnection();

			// prepare the statement.
			statement = connection.prepareStatement(query.toString());
			
			if (log.isDebugEnabled()) {
				String logQuery = StringUtils.concat("Query: ",
						query.toString());
				log.debug(logQuery);
				String logName = StringUtils.concat(
						"lockItem.name: ", entityName);
				log.debug(logName);
				String logKey = StringUtils.concat(
						"lockItem.key: ", entityKey);
				log.debug(logKey);
			}
			int p = 1;
			super.setParameterString(statement, p++, entityName);
			super.setParameterString(statement, p++, entityKey);
			
			// executing query.
			resultSet = statement.executeQuery();

			// case: no record found.
			if (!resultSet.next()) {
				// An empty result becomes a DAOFinderException naming both values. It is not
				// caught below, so the caller receives it directly, and finally still closes the
				// resources.
				String logMessage = StringUtils.concat(
						"Can't find lockItem with entityName = ",
						entityName,
						", entityKey = ",
						entityKey);
				throw new DAOFinderException(logMessage);
			}

			// Only the first matching row is mapped; any further rows with the same name and key
			// are ignored.
			LockItem lockItem = this.buildModelFromResultSet(resultSet);
			return lockItem;

		} catch (SQLException e) {
			String logMessage = StringUtils.concat(
					"An error occurred reading FRMK_LOCKITEM (entityName = ", entityName,
					", entityKey = ", entityKey,
					") on database.");
			log.error(logMessage, e);
			throw new SystemException(logMessage, e);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
}
