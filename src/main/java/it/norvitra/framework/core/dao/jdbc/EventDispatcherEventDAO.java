/*
 * Stores, changes, removes and reads rows of FRMK_EVENTDISPATCHER_EVENT over plain JDBC, where
 * each row is identified by the four-part key component, context, node and progressiveNumber.
 * Every method follows the same path: build the SQL text, log it, get a connection from the
 * inherited getConnection, bind values in placeholder order through the inherited setParameter
 * helpers, and execute while timing the call, then close the statement and connection in a finally
 * block. The write methods treat zero affected rows as a failure. The read methods turn each row
 * into an EventDispatcherEvent through buildModelFromResultSet. Any SQLException is logged and
 * rethrown wrapped in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.EventDispatcherEvent;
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
 * Two loggers are used: log receives error messages and the initialization message, while the
 * inherited queryLog receives each SQL text at info level and its execution time at debug level.
 */
public class EventDispatcherEventDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(EventDispatcherEventDAO.class);

	public EventDispatcherEventDAO(DataSource dataSource) {
		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("EventDispatcherEventDAO initialized!");
		}
	}

	/**
	 * Builds the DAO over a given Connection instead of a DataSource; what getConnection then
	 * hands back is decided by the base class.
	 */
	public EventDispatcherEventDAO(Connection conn) {
		super(conn);
	}

	/**
	 * Inserts one event row with all eleven columns, taking every value, including the key, from
	 * the given event. Fewer than one inserted row raises a plain Exception, and because the catch
	 * handles only SQLException, that Exception reaches the caller unwrapped, while driver errors
	 * arrive as SystemException.
	 */
	public void create (EventDispatcherEvent eventDispatcherEvent) throws Exception {


		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;

		/** Query building */
		try {
			// The placeholder list must stay in step with the column list: eleven columns and
			// eleven question marks, bound below as indexes 1 to 11.
			StringBuilder query = new StringBuilder("\n");
			query.append("	INSERT INTO FRMK_EVENTDISPATCHER_EVENT (").append("\n");
			query.append("  	component, context, node, progressiveNumber, insertDate, command, extraData, userId, persistenceYN, retryNr, ").append("\n");
			query.append("  	maxRetryNr ").append("\n");
			query.append(" 	) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 	").append("\n");
			query.append(" 	?) ").append("\n");

			if (queryLog.isInfoEnabled()) queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			// p counts JDBC parameter indexes from 1, and the bind order mirrors the column list,
			// so component takes 1, insertDate 5 and maxRetryNr 11. A new column has to go in the
			// same position in the column list, the placeholders and these calls.
			int p = 1;
			super.setParameterString(statement, p++, eventDispatcherEvent.getComponent());
			super.setParameterString(statement, p++, eventDispatcherEvent.getContext());
			super.setParameterString(statement, p++, eventDispatcherEvent.getNode());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getProgressiveNumber());
			super.setParameterDateTime(statement, p++, eventDispatcherEvent.getInsertDate());
			super.setParameterString(statement, p++, eventDispatcherEvent.getCommand());
			// extraData is a map written through setParameterMap; buildModelFromResultSet reads
			// the same column back with getParameterMap.
			super.setParameterMap(statement, p++, eventDispatcherEvent.getExtraData());
			super.setParameterString(statement, p++, eventDispatcherEvent.getUser());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getPersistenceYN());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getRetryNr());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getMaxRetryNr());

			// The timer covers only the execute call, so the logged time leaves out statement
			// preparation and parameter binding.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfCreatedRecord < 1) {
				throw new Exception("An error occurred creating EventDispatcherEvent on database. " +
						"No record created. Number of inserted rows: " + numberOfCreatedRecord);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create EventDispatcherEvent on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			// The finally block runs on success, on the thrown Exception and on SystemException
			// alike, closing the statement before the connection it was prepared on.
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Overwrites every non-key column of the row whose four-part key matches the event. The key
	 * fields themselves are never changed here, so moving an event to another key takes a delete
	 * and a create. Zero matched rows raises a plain Exception that is not wrapped.
	 */
	public void update (EventDispatcherEvent eventDispatcherEvent) throws Exception {
		
		
		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;
		
		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" 	UPDATE FRMK_EVENTDISPATCHER_EVENT ").append("\n");
			query.append(" 	SET insertDate = ?, command = ?, extraData = ?, userId = ?, persistenceYN = ?, retryNr = ?, maxRetryNr = ? ").append("\n");
			query.append("  WHERE component = ? ").append("\n");
			query.append("  AND context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");
			query.append("  AND progressiveNumber = ? ").append("\n");

			if (queryLog.isInfoEnabled()) queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			// The SET values come first in the SQL, so they bind first: the seven data values take
			// indexes 1 to 7, then component takes 8, context 9, node 10 and progressiveNumber 11.
			// Reordering either the SQL or these calls without the other would send data values
			// into the key comparisons.
			int p = 1;
			super.setParameterDateTime(statement, p++, eventDispatcherEvent.getInsertDate());
			super.setParameterString(statement, p++, eventDispatcherEvent.getCommand());
			super.setParameterMap(statement, p++, eventDispatcherEvent.getExtraData());
			super.setParameterString(statement, p++, eventDispatcherEvent.getUser());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getPersistenceYN());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getRetryNr());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getMaxRetryNr());
			super.setParameterString(statement, p++, eventDispatcherEvent.getComponent());
			super.setParameterString(statement, p++, eventDispatcherEvent.getContext());
			super.setParameterString(statement, p++, eventDispatcherEvent.getNode());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getProgressiveNumber());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfUpdatedRecord < 1) {
				throw new Exception("An error occurred updating EventDispatcherEvent on database. " +
						"No record updated. Number of updated rows: " + numberOfUpdatedRecord);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type EventDispatcherEvent on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
		
	}

	/**
	 * Writes only retryNr for the keyed row and leaves all other stored columns as they are, so
	 * the caller sets the new count on the event before calling. Zero matched rows is logged and
	 * raised as DAOStoreException, whose message includes the event's toString.
	 */
	public void updateRetryNr (EventDispatcherEvent eventDispatcherEvent) throws DAOStoreException {

		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" 	UPDATE FRMK_EVENTDISPATCHER_EVENT ").append("\n");
			query.append(" 	SET retryNr = ? ").append("\n");
			query.append("  WHERE component = ? ").append("\n");
			query.append("  AND context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");
			query.append("  AND progressiveNumber = ? ").append("\n");

			if (queryLog.isInfoEnabled()) queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// retryNr binds at index 1 and the four key values at 2 to 5, following the
			// SET-then-WHERE order of the SQL.
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getRetryNr());
			super.setParameterString(statement, p++, eventDispatcherEvent.getComponent());
			super.setParameterString(statement, p++, eventDispatcherEvent.getContext());
			super.setParameterString(statement, p++, eventDispatcherEvent.getNode());
			super.setParameterInteger(statement, p++, eventDispatcherEvent.getProgressiveNumber());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type EventDispatcherEvent " + eventDispatcherEvent +
						" on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) log.error(msg);
				throw new DAOStoreException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type EventDispatcherEvent " + eventDispatcherEvent +
					" on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Removes the row matching all four key values. A match of zero rows, for example a key that
	 * is already deleted, is logged and raised as DAODeleteException with the four values in its
	 * message.
	 */
	public void delete (String component, String context, String node, Integer progressiveNumber) throws DAODeleteException{
		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("	DELETE ") .append("\n");
			query.append("	FROM FRMK_EVENTDISPATCHER_EVENT ") .append("\n");
			query.append("	WHERE component = ?  ").append("\n");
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
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// executeUpdate returns the number of deleted rows, so a key that matched nothing
			// gives 0 and fails this check.
			if (numberOfDeletedRecord < 1) {
				String msg = "Error on delete record of EventDispatcherEvent with parameter: component=" + component +
									", context=" + context +
									", node=" + node +
									", progressiveNumber=" + progressiveNumber;
				if (log.isErrorEnabled()) log.error(msg);
				throw new DAODeleteException(msg);
			}


		} catch (SQLException ex) {
			String msg = "Error during delete(EventDispatcherEvent eventDispatcherEvent)";
			if (log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Returns every event for the given context and node, across all components and progressive
	 * numbers, in the order the database returns them. When nothing matches, the result is an
	 * empty list rather than null.
	 */
	public List<EventDispatcherEvent> getList (String context,String node){

		/** Variable definition */
		List<EventDispatcherEvent> list = new ArrayList<EventDispatcherEvent>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");

			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_EVENTDISPATCHER_EVENT ").append("\n");
			query.append(" WHERE context = ? ").append("\n");
			query.append(" AND node = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			/** Obtain connection to database */
			connection = getConnection();

			// The result set is opened scroll-insensitive and read-only, and the loop below moves
			// through it forward only, with next.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);

			int p = 1;
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, node);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Each row becomes a new EventDispatcherEvent, and the list is filled completely
			// before the finally block closes the result set.
			while (rs.next()) {
				EventDispatcherEvent eventDispatcherEvent = buildModelFromResultSet(rs);
				list.add(eventDispatcherEvent);
			}
			return list;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find ConfigMetadata  on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Reads the row with the given four-part key; when none matches, it throws DAOFinderException
	 * instead of returning null.
	 */
	public EventDispatcherEvent get(String component, String context, String node, Integer progressiveNumber) throws DAOFinderException {

		/** Variable definition */
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		/** Query building */
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("	SELECT * ").append("\n");
			query.append("	FROM FRMK_EVENTDISPATCHER_EVENT ").append("\n");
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

			// Only the first row is read, so if the key matched several rows the rest are ignored.
			// DAOFinderException is not an SQLException, so it passes the catch untouched.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find EventDispatcherEvent on database with component=" + component +
						", context=" + context +
						", node=" + node +
						", progressiveNumber=" + progressiveNumber);
			}

			EventDispatcherEvent eventDispatcherEvent = buildModelFromResultSet(rs);

			return eventDispatcherEvent;

		} catch (SQLException ex) {
			String msg = "Error on method get(String component, String context, String node, Integer progressiveNumber) for EventDispatcherEvent on database";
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
	 * Build EventDispatcherEvent starting from resultset
	 * @param rs - ResultSet
	 * @return EventDispatcherEvent
	 * @throws SQLException
	 */
	private EventDispatcherEvent buildModelFromResultSet(ResultSet rs) throws SQLException {

		// Columns are read by name, so the column order of SELECT * does not matter. The userId
		// column fills the user property, matching getUser on the write side.
		EventDispatcherEvent eventDispatcherEvent = new EventDispatcherEvent();

		eventDispatcherEvent.setCommand(getParameterString(rs, "command"));
		eventDispatcherEvent.setComponent(getParameterString(rs, "component"));
		eventDispatcherEvent.setContext(getParameterString(rs, "context"));
		eventDispatcherEvent.setExtraData(getParameterMap(rs, "extraData"));
		eventDispatcherEvent.setInsertDate(getParameterDate(rs, "insertDate"));
		eventDispatcherEvent.setMaxRetryNr(getParameterInteger(rs, "maxRetryNr"));
		eventDispatcherEvent.setNode(getParameterString(rs, "node"));
		eventDispatcherEvent.setPersistenceYN(getParameterInteger(rs, "persistenceYN"));
		eventDispatcherEvent.setProgressiveNumber(getParameterInteger(rs, "progressiveNumber"));
		eventDispatcherEvent.setRetryNr(getParameterInteger(rs, "retryNr"));
		eventDispatcherEvent.setUser(getParameterString(rs, "userId"));

		return eventDispatcherEvent;
	}

}
