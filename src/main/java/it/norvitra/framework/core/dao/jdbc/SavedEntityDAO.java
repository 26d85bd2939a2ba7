/*
 * Reads and writes rows of the FRMK_SAVED_ENTITY table as SavedEntity objects over plain JDBC.
 * Every public method follows the same sequence: it builds the SQL text, logs it, takes a
 * connection from the inherited getConnection and binds parameters with a 1-based counter. It then
 * runs and times the statement and closes its resources in a finally block. Write and delete
 * methods treat an update count below one as failure and throw the matching checked DAO exception,
 * while any SQLException is wrapped in SystemException. Read methods turn rows into models through
 * buildModelFromResultSet.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.SavedEntity;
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

/**
 * Inherits queryLog, the parameter bind and read helpers and the close helpers from
 * AbstractJDBCDAO. It keeps no instance fields of its own, so each call opens and releases its own
 * connection.
 */
public class SavedEntityDAO extends AbstractJDBCDAO {
	
	/**
	 * The DataSource goes to the superclass, which is where getConnection draws its connections
	 * from.
	 */
	public SavedEntityDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Logs warnings and errors about outcomes. The SQL text and query timings go to the inherited
	 * queryLog instead.
	 */
	private static Log log = LogFactory.getLog(SavedEntityDAO.class);
		
	public void create(SavedEntity savedEntity) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			
			// The text starts with a newline and each fragment ends with one so the statement logs
			// as separate readable lines. The database ignores this extra whitespace.
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_SAVED_ENTITY ").append("\n");
			query.append("   (ID, ENTITYMODEL, ENTITYNAME, ENTITYID, SAVEDATEANDTIME, USERID, ENTITYUPDATEDATEANDTIME, JSONDATA) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
			// The level check skips building the log call when info logging is off. The same guard
			// pattern repeats in every method.
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// prePersist runs before any getter is read, so whatever values it sets on the entity
			// are the ones bound below.
			savedEntity.prePersist();
			// The binding order must match the column list exactly. Eight placeholders are filled
			// as p runs from 1 to 8, ending at 9.
			int p = 1;
			super.setParameterString(statement, p++, savedEntity.getId());
			super.setParameterString(statement, p++, savedEntity.getEntityModel());
			super.setParameterString(statement, p++, savedEntity.getEntityName());
			super.setParameterString(statement, p++, savedEntity.getEntityId());
			super.setParameterDateTime(statement, p++, savedEntity.getSaveDateAndTime());
			super.setParameterString(statement, p++, savedEntity.getUserId());
			super.setParameterDateTime(statement, p++, savedEntity.getEntityUpdateDateAndTime());
			super.setParameterString(statement, p++, savedEntity.getJsonData());
			
			// Elapsed wall-clock milliseconds around the execution only, excluding preparation.
			// For example, a start of 1000 and an end of 1012 logs a query time of 12.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);
			
			// An INSERT that reports zero rows is reported as a DAOCreateException. That exception
			// is not an SQLException, so the catch below lets it pass through unchanged.
			if(numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("An error occurred creating saved entity on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
				if(log.isWarnEnabled())
					log.warn(msg);

				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create saved entity on database.";
			if(log.isErrorEnabled())
				log.error(msg, ex);

			// Database errors become SystemException with the cause attached. The finally block
			// still runs either way.
			throw new SystemException(msg, ex);
		} finally {
			// The statement is closed before the connection that created it, on success and on
			// every exception path.
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	public void update(SavedEntity savedEntity) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_SAVED_ENTITY SET ").append("\n");
			query.append(" entityModel = ?, entityName = ?, entityId = ?, saveDateAndTime = ?, userId = ?, entityUpdateDateAndTime = ?, jsonData = ?").append("\n");
			query.append("  WHERE id = ? ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, savedEntity.getEntityModel());
			super.setParameterString(statement, p++, savedEntity.getEntityName());
			super.setParameterString(statement, p++, savedEntity.getEntityId());
			super.setParameterDateTime(statement, p++, savedEntity.getSaveDateAndTime());
			super.setParameterString(statement, p++, savedEntity.getUserId());
			super.setParameterDateTime(statement, p++, savedEntity.getEntityUpdateDateAndTime());
			super.setParameterString(statement, p++, savedEntity.getJsonData());
			// The seven SET placeholders are bound first and the id last, because the WHERE
			// placeholder is the eighth. Binding id first would shift every value into the wrong
			// column.
			super.setParameterString(statement, p++, savedEntity.getId());
			

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			// A count of zero means no row has this id, so an update of an entity that was never
			// created ends in DAOStoreException rather than inserting it.
			if(numberOfUpdatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("Error while updating the record of type SavedEntity ", savedEntity, " on database. Number of updated rows: ", numberOfUpdatedRecord);
				if(log.isWarnEnabled())
					log.warn(msg);

				throw new DAOStoreException(msg);
			}
			
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type SavedEntity ", savedEntity, " on database.");
			if(log.isErrorEnabled())
				log.error(msg, ex);

			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_SAVED_ENTITY ").append("\n");
			query.append("WHERE ID = ? ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);


			// Deleting an id that does not exist gives zero rows and therefore DAODeleteException,
			// so callers cannot treat repeated deletes as harmless.
			if(numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils.concat("No record of SavedEntity deleted with id =", id);
				if(log.isWarnEnabled())
					log.warn(msg);
				throw new DAODeleteException(msg);
			}
			
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on SavedEntity with id =", id);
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
	 * Removes every row of the given user in one statement. A user with 3 rows gets a count of 3
	 * and returns normally, while a user with none throws DAODeleteException.
	 */
	public void deleteByUserId(String userId) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_SAVED_ENTITY ").append("\n");
			query.append("WHERE USERID = ? ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, userId);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);


			if(numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils.concat("No record of SavedEntity deleted with userId =", userId);
				if(log.isWarnEnabled())
					log.warn(msg);
				throw new DAODeleteException(msg);
			}
			
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on SavedEntity with userId =", userId);
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
			
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);

		}
	}
	
	
	public SavedEntity getSavedEntityById(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_SAVED_ENTITY ").append("\n");
			query.append("WHERE ID = ? ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			
			// With no matching row, DAOFinderException propagates directly because the catch only
			// handles SQLException. The finally block still closes the result set, statement and
			// connection.
			if(!rs.next())
				throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find savedEntity on database with id = ", id));

			
			// Only the row the cursor is on is mapped. Any further rows with the same id are
			// ignored. Mapping happens here, before finally closes the result set.
			SavedEntity savedEntity = buildModelFromResultSet(rs);

			return savedEntity;
			
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getSavedEntityByUniqueKey(String entityModel,String entityName,String userId) for savedEntity on database with unique id = ", id);
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
			
    public List<SavedEntity> getSavedEntityListByUser(String userId) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
		    // The inner try turns SQLException into SystemException. The outer try exists only so
		    // the cleanup in finally covers both the normal return and that rethrow.
		    try {
		    	
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_SAVED_ENTITY ").append("\n");
			query.append("WHERE USERID = ? ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, userId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			
			// When the user has no rows the loop never runs and an empty list is returned, unlike
			// getSavedEntityById, which throws on no match. The list is fully built before the
			// result set is closed.
			List<SavedEntity> savedEntityList = new ArrayList<SavedEntity>();
			while (rs.next()) {
					SavedEntity savedEntity = this.buildModelFromResultSet(rs);
					savedEntityList.add(savedEntity);
			}
			return savedEntityList;
		    } catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getSavedEntityByUniqueKey(String entityModel,String entityName,String userId) for savedEntity on database with userId = ", userId);
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		    }
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
    /**
     * Loads the whole table with no WHERE clause or limit, so the returned list grows with the
     * table.
     */
    public List<SavedEntity> getSavedEntityList() throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
		    try {
		    	
			// No placeholders are used here, so no parameter binding follows the prepare step.
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_SAVED_ENTITY ").append("\n");
			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			
			List<SavedEntity> savedEntityList = new ArrayList<SavedEntity>();
			while (rs.next()) {
					SavedEntity savedEntity = this.buildModelFromResultSet(rs);
					savedEntityList.add(savedEntity);
			}
			return savedEntityList;
		    } catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getSavedEntityList");
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		    }
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Maps the row under the cursor by column name and does not move the cursor, so the caller
	 * must already have called rs.next() with a true result. Both timestamps are read through
	 * getParameterDate. The method is protected, so subclasses can call or override it.
	 */
	protected SavedEntity buildModelFromResultSet(ResultSet rs) throws SQLException {
		
		SavedEntity savedEntity = new SavedEntity();
		
		savedEntity.setId(getParameterString(rs, "id"));
		savedEntity.setEntityModel(getParameterString(rs, "entityModel"));
		savedEntity.setEntityName(getParameterString(rs, "entityName"));
		savedEntity.setEntityId(getParameterString(rs, "entityId"));
		savedEntity.setSaveDateAndTime(getParameterDate(rs, "saveDateAndTime"));
		savedEntity.setUserId(getParameterString(rs, "userId"));
		savedEntity.setEntityUpdateDateAndTime(getParameterDate(rs, "entityUpdateDateAndTime"));
		savedEntity.setJsonData(getParameterString(rs, "jsonData"));
		
		return savedEntity;
	}
}
