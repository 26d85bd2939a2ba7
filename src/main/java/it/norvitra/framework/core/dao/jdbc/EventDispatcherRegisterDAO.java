/*
 * Persists and queries event dispatcher registrations in the FRMK_EVENTDISPATCHER_REGISTER table,
 * where each row ties a component, context and node to a beanId, a register date and a command
 * list. Every method follows the same JDBC sequence: build the SQL, log it through the inherited
 * queryLog, get a connection, bind parameters in placeholder order, execute and time the call,
 * then close resources in finally. An affected-row count or result below one is reported with the
 * matching checked DAO exception. Any SQLException is logged and rethrown as SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.EventDispatcherRegister;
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

public class EventDispatcherRegisterDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(EventDispatcherRegisterDAO.class);

	/**
	 * Builds the DAO on a DataSource; connection handling is left to AbstractJDBCDAO through
	 * getConnection and closeConnection.
	 */
	public EventDispatcherRegisterDAO(DataSource dataSource) {
		super(dataSource);
		
		if(log.isDebugEnabled())
			log.debug("EventDispatcherRegisterDAO initialized!");
	}

	/**
	 * Passes an existing Connection to the superclass instead of a DataSource; the methods below
	 * still obtain and release it only through getConnection and closeConnection.
	 */
	public EventDispatcherRegisterDAO(Connection conn) {
		super(conn);
	}

	/**
	 * Create the EventDispatcherRegister
	 * 
	 * @throws DAOCreateException, SystemException
	 */
	public void create(EventDispatcherRegister eventDispatcherRegister) throws DAOCreateException {

		Connection connection = null;
		PreparedStatement statement = null;
		
		// A DAOCreateException raised inside this try is not a SQLException, so it passes the
		// catch unchanged while finally still closes the statement and connection.
		try {

			StringBuilder query = new StringBuilder("\n");
			
			query.append("INSERT INTO FRMK_EVENTDISPATCHER_REGISTER (").append("\n");
			query.append("  component, context, node, beanId, registerDate, commandList ").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?) ").append("\n");
			
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			// p is incremented after each bind, so the six calls fill placeholders 1 to 6 in the
			// same order as the column list of the INSERT.
			int p = 1;

			super.setParameterString(statement, p++, eventDispatcherRegister.getComponent());
			super.setParameterString(statement, p++, eventDispatcherRegister.getContext());
			super.setParameterString(statement, p++, eventDispatcherRegister.getNode());
			super.setParameterString(statement, p++, eventDispatcherRegister.getBeanId());
			super.setParameterDateTime(statement, p++, eventDispatcherRegister.getRegisterDate());
			super.setParameterString(statement, p++, eventDispatcherRegister.getCommandList());

			// The timing covers only executeUpdate, not statement preparation, and is logged only
			// when queryLog has debug enabled.
			long startTime = System.currentTimeMillis();
			
			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			
			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// An INSERT that raises no SQLException but reports zero rows is still treated as a
			// failure rather than ignored.
			if (numberOfCreatedRecord < 1) {

				String msg = new String("An error occurred creating EventDispatcherRegister on database. No record created. Number of inserted rows: " + numberOfCreatedRecord);

				if(log.isErrorEnabled())
					log.error(msg);

				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {

			String msg = new String("Unexpeted error on create EventDispatcherRegister on database.");
			
			if(log.isErrorEnabled())
				log.error(msg, ex);

			// SystemException is thrown here although create declares only DAOCreateException, so
			// the language requires it to be an unchecked exception; callers get it without a
			// throws clause.
			throw new SystemException(msg, ex);

		} finally {

			// The statement is closed before the connection it came from, and both calls run even
			// when the variables are still null because getConnection or prepareStatement failed.
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Update the content of table FRMK_EVENTDISPATCHER_REGISTER for the triple key Component, Context and Node
	 *  
	 * @throws DAOStoreException, SystemException
	 */
	public void update(EventDispatcherRegister eventDispatcherRegister) throws DAOStoreException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {

			StringBuilder query = new StringBuilder("\n");
			
			query.append(" UPDATE FRMK_EVENTDISPATCHER_REGISTER SET ").append("\n");
			query.append("  beanId = ?, registerDate = ?, commandList = ?  ").append("\n");
			query.append("  WHERE component = ? ").append("\n");
			query.append("  AND context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");
			
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;

			// The three SET values bind first (placeholders 1 to 3), then component, context and
			// node bind to the WHERE placeholders 4 to 6; reordering these calls would write key
			// values into data columns.
			super.setParameterString(statement, p++, eventDispatcherRegister.getBeanId());
			super.setParameterDateTime(statement, p++, eventDispatcherRegister.getRegisterDate());
			super.setParameterString(statement, p++, eventDispatcherRegister.getCommandList());
			super.setParameterString(statement, p++, eventDispatcherRegister.getComponent());
			super.setParameterString(statement, p++, eventDispatcherRegister.getContext());
			super.setParameterString(statement, p++, eventDispatcherRegister.getNode());

			long startTime = System.currentTimeMillis();

			int numberOfUpdatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			
			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Zero updated rows means no row has this component, context and node, and no row is
			// inserted in that case; the caller gets a DAOStoreException.
			if (numberOfUpdatedRecord < 1) {

				String msg = new String("An error occurred updated of record of type EventDispatcherRegister " + eventDispatcherRegister + " on database. Number of updated rows: " + numberOfUpdatedRecord);

				if(log.isErrorEnabled())
					log.error(msg);

				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {

			String msg = new String("Unexpeted error during update of record of type EventDispatcherRegister " + eventDispatcherRegister + " on database.");
			
			if(log.isErrorEnabled())
				log.error(msg, ex);
			
			throw new SystemException(msg, ex);

		} finally {

			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 *   Delete all records for given context e node
	 *  
	 * @param context
	 * @param node
	 * @throws DAODeleteException, SystemException
	 */
	public void deleteByContextAndNode(String context, String node) throws DAODeleteException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("\tDELETE ").append("\n");
			query.append("\tFROM FRMK_EVENTDISPATCHER_REGISTER ").append("\n");
			query.append("\tWHERE context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;

			// Only context and node are bound, so the delete removes the rows for every component
			// registered under that pair.
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, node);

			long startTime = System.currentTimeMillis();
			
			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Finding nothing to delete is reported as a DAODeleteException, so a caller clearing
			// a pair that was never registered must handle it.
			if (numberOfDeletedRecord < 1) {
				
				throw new DAODeleteException("No records deleted for EventDispatcherRegister with context=" + context + " and node=" + node);
			}
		} catch (SQLException ex) {
			
			String msg = new String("Error during deleteByContextAndNode()");
			
			if(log.isErrorEnabled())
				log.error(msg);
			
			throw new SystemException(msg, ex);
			
		} finally {

			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);

		}

	}
	
	/**
	 * Find BeanId of Event Dispatcher with given Component, Context and Node 
	 * 
	 * @param component
	 * @param context
	 * @param node
	 * @return the beanId of the matching record
	 * @throws DAOFinderException, SystemException
	 */
	public String getBeanId(String component, String context, String node) throws DAOFinderException {
	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		String beanId = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("\tSELECT beanId ").append("\n");
			query.append("\tFROM FRMK_EVENTDISPATCHER_REGISTER ").append("\n");
			query.append("\tWHERE component = ? ").append("\n");
			query.append("  AND context = ? ").append("\n");
			query.append("  AND node = ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;
			
			super.setParameterString(statement, p++, component);
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, node);

			long startTime = System.currentTimeMillis();
			
			rs = statement.executeQuery();
			
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Only the first row is read; the query has no ORDER BY, so if several rows matched,
			// which beanId comes back depends on the database.
			if(rs.next()) {

				beanId = getParameterString(rs, "beanId");
				
			} else {
				
				// The missing-row case throws the checked DAOFinderException, which escapes the
				// SQLException catch, so beanId is never returned as null from an empty result.
				throw new DAOFinderException("Cannot find EventDispatcherRegister on database with component=" + component + ", context=" + context + ", node=" + node);
			}

		} catch (SQLException ex) {

			String msg = new String("Error on method getBeanId(String component, String context, String node) for EventDispatcherRegister on database");
			
			if(log.isErrorEnabled())
				log.error(msg);
			
			throw new SystemException(msg, ex);

		} finally {

			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

		return beanId;
	}
	
	/**
	 * Find all the EventDispatcher registered for given Component, and optionally Context and Node 
	 * 
	 * @param component
	 * @param context
	 * @param node
	 * @return EventDispatcherRegister records Collection
	 * @throws SystemException
	 */
	public List<EventDispatcherRegister> getEventDispatcherRegisterByComponentContextAndNode(String component, String context, String node) throws Exception {

		// Created before the try, so a query with no matching rows returns this empty list instead
		// of null.
		List<EventDispatcherRegister> eventDispatcherRegisterList = new ArrayList<EventDispatcherRegister>();
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("\tSELECT context, node ").append("\n");
			query.append("\tFROM FRMK_EVENTDISPATCHER_REGISTER ").append("\n");
			query.append("\tWHERE component = ? ").append("\n");
			
			// A null context or node drops that condition, so for example a call with only a
			// component lists every context and node registered for it.
			if( context != null)
				query.append("  AND context = ? ").append("\n");

			if( node != null)
				query.append("  AND node = ? ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			int p = 1;

			super.setParameterString(statement, p++, component);
			
			// These checks repeat the ones that built the SQL in the same order, keeping p aligned
			// with the placeholders. With context null and node "n1", the SQL is component = ? AND
			// node = ?, component binds to 1 and "n1" to 2.
			if( context != null)
				super.setParameterString(statement, p++, context);

			if( node != null)
				super.setParameterString(statement, p++, node);
			

			long startTime = System.currentTimeMillis();
			
			rs = statement.executeQuery();
			
			long endTime = System.currentTimeMillis();

			if(queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Only context and node are selected and set on each new EventDispatcherRegister; its
			// other properties are never filled from the row.
			while(rs.next()) {

				EventDispatcherRegister eventDispatcherRegister = new EventDispatcherRegister();

				eventDispatcherRegister.setContext(getParameterString(rs, "context"));
				eventDispatcherRegister.setNode(getParameterString(rs, "node"));

				eventDispatcherRegisterList.add(eventDispatcherRegister);
			}

		} catch (SQLException ex) {

			String msg = new String("Error on method getEventDispatcherRegisterByComponentContextAndNode(String component, String context, String node) on database");
			
			if(log.isErrorEnabled())
				log.error(msg);
			
			throw new SystemException(msg, ex);

		} finally {

			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

		return eventDispatcherRegisterList;

	}
	

}
