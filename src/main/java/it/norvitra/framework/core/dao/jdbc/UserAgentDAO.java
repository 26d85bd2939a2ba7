/*
 * Stores and reads UserAgent records in the FRMK_USER_AGENT table, using the userAgent column as
 * the lookup key for update, delete and get. Every method follows the same path: build the SQL,
 * log it on the inherited queryLog at info level, take a connection from getConnection, bind
 * parameters in placeholder order, time the execution and log the elapsed milliseconds at debug
 * level, then check the row count or cursor. An SQLException is logged and rethrown as
 * SystemException. A zero row count or a missing row raises the DAO-specific exception instead.
 * Statement and connection are closed in every finally block. Reads turn rows into models through
 * buildModelFromResultSet.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.UserAgent;
import it.norvitra.framework.util.FrameworkStringUtils;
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

public class UserAgentDAO extends AbstractJDBCDAO {
	
	/**
	 * The data source goes to AbstractJDBCDAO, which supplies getConnection and the close helpers
	 * used by every method here.
	 */
	public UserAgentDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Warnings and errors about outcomes go to this class logger. SQL text and timings go to the
	 * inherited queryLog, so the two can be filtered separately.
	 */
	private static Log log = LogFactory.getLog(UserAgentDAO.class);

	/**
	 * Create a UserAgent on database.
	 * 
	 * @param userAgent
	 *            UserAgent object to store on database
	 * @throws DAOCreateException
	 *             If an error occurs during UserAgent create on database
	 */
	public void create(UserAgent userAgent) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// The SQL is built with a leading newline and a newline after each fragment so the
			// info log shows it on separate lines. The line breaks are only whitespace to the
			// database.
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_USER_AGENT ").append("\n");
			query.append(" ( userAgent, browser, browserType, browserManufacturer, browserRenderingEngine, ").append("\n");
			query.append("   browserVersion, operatingSystem, osManufacturer, osDeviceType ) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ").append("\n");
			query.append(" ?, ?, ?, ? ) ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			// The placeholders are numbered from 1 in the order they appear in the SQL. The nine
			// p++ calls bind indexes 1 to 9 in the same order as the column list, so a column
			// added to the INSERT must be bound at the matching position.
			int p = 1;
			super.setParameterString(statement, p++, userAgent.getUserAgent());
			super.setParameterString(statement, p++, userAgent.getBrowser());
			super.setParameterString(statement, p++, userAgent.getBrowserType());
			super.setParameterString(statement, p++, userAgent.getBrowserManufacturer());
			super.setParameterString(statement, p++, userAgent.getBrowserRenderingEngine());
			super.setParameterString(statement, p++, userAgent.getBrowserVersion());
			super.setParameterString(statement, p++, userAgent.getOperatingSystem());
			super.setParameterString(statement, p++, userAgent.getOsManufacturer());
			super.setParameterString(statement, p++, userAgent.getOsDeviceType());

			// Only executeUpdate is timed; preparing and binding are outside the measured
			// interval. For example, start 1000 and end 1012 logs "Query time: 12".
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			// The message is built even when debug logging is off; only the log call is guarded.
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// An INSERT that reports fewer than one affected row is treated as a failure.
			// DAOCreateException is not an SQLException, so it skips the catch below and reaches
			// the caller, after finally has closed the resources.
			if (numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("An error occurred creating UserAgent on database." + " No record created. Number of inserted rows: ",
						numberOfCreatedRecord);
				if (log.isWarnEnabled()) {
					log.warn(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create UserAgent on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// SystemException is unchecked, since other methods in this package throw it without
			// declaring it. A database failure therefore surfaces as a runtime exception and not
			// as DAOCreateException.
			throw new SystemException(msg, ex);
		} finally {
			// The statement is closed before its connection. The finally block also runs when the
			// row-count check throws.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Overwrites every descriptive column of the row whose userAgent equals the model's userAgent.
	 * The key itself is never changed.
	 */
	public void update(UserAgent userAgent) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_USER_AGENT SET ").append("\n");
			query.append(" browser = ?, browserType = ?, browserManufacturer = ?, browserRenderingEngine = ?, ").append("\n");
			query.append(" browserVersion = ?, operatingSystem = ?, osManufacturer = ?, osDeviceType = ? ").append("\n");
			query.append("  WHERE userAgent = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// Eight SET values are bound first at indexes 1 to 8, then the key at index 9 for the
			// WHERE clause. This order differs from create, which binds the key first.
			super.setParameterString(statement, p++, userAgent.getBrowser());
			super.setParameterString(statement, p++, userAgent.getBrowserType());
			super.setParameterString(statement, p++, userAgent.getBrowserManufacturer());
			super.setParameterString(statement, p++, userAgent.getBrowserRenderingEngine());
			super.setParameterString(statement, p++, userAgent.getBrowserVersion());
			super.setParameterString(statement, p++, userAgent.getOperatingSystem());
			super.setParameterString(statement, p++, userAgent.getOsManufacturer());
			super.setParameterString(statement, p++, userAgent.getOsDeviceType());
			super.setParameterString(statement, p++, userAgent.getUserAgent());

			long startTime = System.currentTimeMillis();

			int numberOfUpdatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// No row with the given key gives an update count of 0, which raises
			// DAOStoreException. Update therefore never inserts a missing record, and create must
			// be called first.
			if (numberOfUpdatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("Error while updating the record of type userAgent ", userAgent, " on database."
						+ " Number of updated rows: ", numberOfUpdatedRecord);
				if (log.isWarnEnabled()) {
					log.warn(msg);
				}
				throw new DAOStoreException(msg);
			}

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type userAgent ", userAgent, " on database.");
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Removes the rows whose userAgent column equals the given string. If nothing matched, it
	 * throws DAODeleteException instead of returning quietly.
	 */
	public void delete(String userAgent) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_USER_AGENT ").append("\n");
			query.append("WHERE userAgent = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, userAgent);
			long startTime = System.currentTimeMillis();

			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// Every row with the key is removed, and the method succeeds for any count of 1 or
			// more. Only 0 is an error.
			if (numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils.concat("No record of SavedEntity deleted with userAgent = ", userAgent);
				if (log.isWarnEnabled()) {
					log.warn(msg);
				}
				throw new DAODeleteException(msg);
			}
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on SavedEntity with userAgent = ", userAgent);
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
	 * Looks up one record by its userAgent key. A missing row raises the checked
	 * DAOFinderException, and a database error raises the unchecked SystemException.
	 */
	public UserAgent get(String userAgent) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * FROM FRMK_USER_AGENT ").append("\n");
			query.append(" WHERE userAgent = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, userAgent);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// The cursor starts before the first row, so next() both tests for a match and moves
			// onto it. buildModelFromResultSet then reads the current row.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find UserAgent on database ");
			}

			// Only the first matching row is returned, and any further rows with the same key are
			// ignored. The return value is computed before finally closes the result set,
			// statement and connection.
			return buildModelFromResultSet(rs);

		} catch (SQLException ex) {
			String msg = "Error on method get(String name) for UserAgent on database";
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
	 * Returns every row of the table with no filter and no ORDER BY, so the list order is whatever
	 * the database returns. An empty table gives an empty list and not an exception.
	 */
	public List<UserAgent> getUserAgentList() throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_USER_AGENT ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// One model is built per row while the cursor is still open. The list is complete
			// before finally closes the result set.
			List<UserAgent> userAgentList = new ArrayList<UserAgent>();
			while (rs.next()) {
				UserAgent userAgent = buildModelFromResultSet(rs);
				userAgentList.add(userAgent);
			}
			return userAgentList;
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getSavedEntityList");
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
	 * Reads the row the cursor currently points at, by column name, into a new UserAgent. The
	 * caller must already have called next() and got true. It reads the same nine columns that
	 * create inserts, so a renamed column must be changed in both places.
	 */
	protected UserAgent buildModelFromResultSet(ResultSet rs) throws SQLException {
        UserAgent userAgent = new UserAgent();
        userAgent.setUserAgent(super.getParameterString(rs, "userAgent"));
        userAgent.setBrowser(super.getParameterString(rs, "browser"));
        userAgent.setBrowserType(super.getParameterString(rs, "browserType"));
        userAgent.setBrowserManufacturer(super.getParameterString(rs, "browserManufacturer"));
        userAgent.setBrowserRenderingEngine(super.getParameterString(rs, "browserRenderingEngine"));
        userAgent.setBrowserVersion(super.getParameterString(rs, "browserVersion"));
        userAgent.setOperatingSystem(super.getParameterString(rs, "operatingSystem"));
        userAgent.setOsManufacturer(super.getParameterString(rs, "osManufacturer"));
        userAgent.setOsDeviceType(super.getParameterString(rs, "osDeviceType"));
        return userAgent;
    }
}
