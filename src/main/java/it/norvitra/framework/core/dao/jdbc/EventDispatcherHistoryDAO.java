/*
 * Writes and reads rows of FRMK_EVENTDISPATCHER_HISTORY over plain JDBC, keyed by component,
 * context, node and progressiveNumber, with three more columns: template, executeDate and
 * successYN. create binds fourteen values in column order and reports zero inserted rows as
 * DAOCreateException. get reads one row by key, throws DAOFinderException when none exists and
 * maps the row through buildModelFromResultSet. Both methods take a connection from the inherited
 * getConnection, time the execute, wrap any SQLException in SystemException and close the
 * statement and connection in finally.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.model.EventDispatcherHistory;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Only a DataSource constructor is declared, so each instance is built over a data source.
 */
public class EventDispatcherHistoryDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(EventDispatcherHistoryDAO.class);

	public EventDispatcherHistoryDAO(DataSource dataSource) {
		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("EventDispatcherHistoryDAO initialized!");
		}
	}

	/**
	 * Inserts one history row from the given record, copying every column including executeDate
	 * and successYN. Zero inserted rows is logged and raised as DAOCreateException, while driver
	 * errors arrive wrapped in SystemException.
	 */
	public void create(EventDispatcherHistory eventDispatcherHistory)
			throws DAOCreateException {

		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_EVENTDISPATCHER_HISTORY (").append("\n");
			query.append("  component, context, node, progressiveNumber, insertDate, command, extraData, template, executeDate, userId, ").append("\n");
			query.append("  persistenceYN, retryNr, maxRetryNr, successYN ").append("\n");
			query.append(" ) VALUES ").append("\n");
			// The fourteen placeholders, ten on the first line and four on the second, must match
			// the fourteen columns listed above.
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 	").append("\n");
			query.append(" 	?, ?, ?, ?) ").append("\n");

			if (queryLog.isInfoEnabled()) queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// The bind order mirrors the column list: the key values take indexes 1 to 4, template
			// 8, executeDate 9 and successYN 14. successYN is bound as a string and persistenceYN
			// as an integer, matching how buildModelFromResultSet reads each one back.
			int p = 1;
			super.setParameterString(statement, p++, eventDispatcherHistory.getComponent());
			super.setParameterString(statement, p++, eventDispatcherHistory.getContext());
			super.setParameterString(statement, p++, eventDispatcherHistory.getNode());
			super.setParameterInteger(statement, p++, eventDispatcherHistory.getProgressiveNumber());
			super.setParameterDateTime(statement, p++, eventDispatcherHistory.getInsertDate());
			super.setParameterString(statement, p++, eventDispatcherHistory.getCommand());
			super.setParameterMap(statement, p++, eventDispatcherHistory.getExtraData());
			super.setParameterString(statement, p++, eventDispatcherHistory.getTemplate());
			super.setParameterDateTime(statement, p++, eventDispatcherHistory.getExecuteDate());
			super.setParameterString(statement, p++, eventDispatcherHistory.getUser());
			super.setParameterInteger(statement, p++, eventDispatcherHistory.getPersistenceYN());
			super.setParameterInteger(statement, p++, eventDispatcherHistory.getRetryNr());
			super.setParameterInteger(statement, p++, eventDispatcherHistory.getMaxRetryNr());
			super.setParameterString(statement, p++, eventDispatcherHistory.getSuccessYN());

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfCreatedRecord < 1) {
				String msg =
						"An error occurred creating EventDispatcherHistory on database. No record created. Number of inserted rows: " +
								numberOfCreatedRecord;
				if (log.isErrorEnabled()) log.error(msg);
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create EventDispatcherHistory on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Reads the history row with the given key; when no row matches it throws DAOFinderException,
	 * and when several rows match only the first is mapped.
	 */
	public EventDispatcherHistory get(String component, String context, String node, Integer progressiveNumber) throws DAOFinderException {

		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("	SELECT * ").append("\n");
			query.append("	FROM FRMK_EVENTDISPATCHER_HISTORY ").append("\n");
			query.append("	WHERE component = ? ").append("\n");
			query.append("  AND context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");
			query.append("  AND progressiveNumber = ? ").append("\n");

			if (queryLog.isInfoEnabled()) queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, component);
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, node);
			super.setParameterInteger(statement, p++, progressiveNumber);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// DAOFinderException is not an SQLException, so it leaves through the catch unwrapped
			// and reaches the caller as declared in the throws clause.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find EventDispatcherHistory on database with component=" + component +
						", context=" + context +
						", node=" + node +
						", progressiveNumber=" + progressiveNumber);
			}

			EventDispatcherHistory eventDispatcherHistory = buildModelFromResultSet(rs);

			return eventDispatcherHistory;

		} catch (SQLException ex) {
			String msg = "Error on method get(String component, String context, String node, Integer progressiveNumber) for EventDispatcherHistory on database";
			if (log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Build EventDispatcherHistory starting from resultset
	 * @param rs - ResultSet
	 * @return EventDispatcherHistory
	 * @throws SQLException
	 */
	private EventDispatcherHistory buildModelFromResultSet(ResultSet rs) throws SQLException {

		// Columns are read by name, so the order of SELECT * does not matter. The first eleven
		// setters match the event mapper, with userId going to the user property, and the last
		// three fill template, executeDate and successYN.
		EventDispatcherHistory eventDispatcherHistory = new EventDispatcherHistory();

		eventDispatcherHistory.setCommand(getParameterString(rs, "command"));
		eventDispatcherHistory.setComponent(getParameterString(rs, "component"));
		eventDispatcherHistory.setContext(getParameterString(rs, "context"));
		eventDispatcherHistory.setExtraData(getParameterMap(rs, "extraData"));
		eventDispatcherHistory.setInsertDate(getParameterDate(rs, "insertDate"));
		eventDispatcherHistory.setMaxRetryNr(getParameterInteger(rs, "maxRetryNr"));
		eventDispatcherHistory.setNode(getParameterString(rs, "node"));
		eventDispatcherHistory.setPersistenceYN(getParameterInteger(rs, "persistenceYN"));
		eventDispatcherHistory.setProgressiveNumber(getParameterInteger(rs, "progressiveNumber"));
		eventDispatcherHistory.setRetryNr(getParameterInteger(rs, "retryNr"));
		eventDispatcherHistory.setUser(getParameterString(rs, "userId"));
		eventDispatcherHistory.setTemplate(getParameterString(rs, "template"));
		eventDispatcherHistory.setExecuteDate(getParameterDate(rs, "executeDate"));
		eventDispatcherHistory.setSuccessYN(getParameterString(rs, "successYN"));

		return eventDispatcherHistory;
	}

}
