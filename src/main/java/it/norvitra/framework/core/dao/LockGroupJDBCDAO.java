/*
 * Stores LockGroup rows in the FRMK_LOCKGROUP table through plain JDBC, taking connections,
 * parameter and column helpers and close methods from AbstractJDBCDAO. Each method that talks to
 * the database builds its SQL, opens its own connection, binds parameters with a running index p,
 * and closes statement and connection in finally. getList and count build the same filters from a
 * LockGroupSearch, so the total from count matches the rows getList pages through. create inserts
 * under a fresh UUID and reads the row back through get, and populateLockGroup maps a result row
 * to a LockGroup for both get and getList.
 */
package it.norvitra.framework.core.dao;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.enumeration.LockManagerSiNoEnum;
import it.norvitra.framework.core.search.LockGroupSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Declares no instance fields of its own; all database access goes through the AbstractJDBCDAO
 * helpers.
 */
public class LockGroupJDBCDAO extends AbstractJDBCDAO implements LockGroupDAO {

	/**
	 * Class-wide logger with no initializer; it is assigned in the static block at the end of the
	 * class.
	 */
	private static Log log;

	/** costruttore */
	public LockGroupJDBCDAO( DataSource dataSource ) {

		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("ActivityDAO initialized!");
		}
	}

	/**
	 * Crea un LockGroup con un nuovo id e lo restituisce riletto dal database
	 * 
	 * @param lockGroup
	 * @return LockGroup
	 * @throws DAOCreateException
	 * @throws SystemException
	 */
	public LockGroup create( LockGroup lockGroup ) throws DAOCreateException, SystemException {

		// Result placeholder. It is replaced by the row read back after the insert.
		LockGroup lg = new LockGroup(true, null);
		PreparedStatement statement = null;
		Connection connection = null;

		try {

			StringBuilder query = new StringBuilder();

			
			
			// The column order here fixes the binding order below: id, numLock, lockTime,
			// checkTime, lockUser, machineName, system at positions 1 to 7.
			query.append("INSERT INTO FRMK_LOCKGROUP");
			query.append("(id, numLock, lockTime, checkTime, lockUser, machineName, system)");
			query.append("VALUES (?, ?, ?, ?, ?, ?, ?) ");

			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("LockGroup: " + lockGroup);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;

			// The id is always generated here as a random UUID string; any id already set on the
			// argument is ignored, and the caller learns the new id from the returned object.
			String id=UUID.randomUUID().toString();
			
			super.setParameterString(statement, p++,id);
			super.setParameterLong(statement, p++, lockGroup.getNumLock());
			super.setParameterDateTime(statement, p++, lockGroup.getLockTime());
			super.setParameterDateTime(statement, p++, lockGroup.getCheckTime());
			super.setParameterString(statement, p++, lockGroup.getLockUser());
			super.setParameterString(statement, p++, lockGroup.getMachineName());
			super.setParameterBoolean(statement, p++, lockGroup.getSystem());
			
			// executeUpdate returns the affected row count; 0 means nothing was inserted and is
			// reported as DAOCreateException rather than SystemException.
			if (statement.executeUpdate() < 1) {
				
				log.error( "An error occurred creating FRMK_LOCKGROUP on database. No record created." );
				throw new DAOCreateException( "An error occurred creating FRMK_LOCKGROUP on database. No record created." );
			}
			
			// A failed read-back is logged and raised as DAOCreateException.
			try {

				// The stored row is re-read by id so the result carries the values as the database
				// holds them; get opens its own connection while this one is still open, and a
				// SystemException from it passes straight through.
				lg = get( id );
			}
			
			catch( DAOFinderException e ) {

				log.error("An error occurred getting FRMK_LOCKGROUP just created on database.");
				throw new DAOCreateException( "An error occurred getting FRMK_LOCKGROUP (id: " + id + ") just created on database." );
			}
		}
		
		catch (SQLException e) {
			
			// Driver errors, including a failed prepare or bind, become SystemException with the
			// cause attached; the DAOCreateException thrown above is not an SQLException and is
			// not caught here.
			log.error("An error occurred creating FRMK_LOCKGROUP on database.", e);
			throw new SystemException( "An error occurred creating FRMK_LOCKGROUP on database.", e );
		}
		finally {

			// Runs on success and on every exception path, so the statement and connection are
			// closed even when a DAO exception is thrown.
			closeStatement( statement );
			closeConnection( connection );
		}

		return( lg );
	}

	
	/**
	 * Popola la lista in base a quanto trovato
	 * 
	 * @param lockGroupSearch
	 * @return List<LockGroup>
	 */
	public List<LockGroup> getList(LockGroupSearch lockGroupSearch) {

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		// Returned empty, never null, when no row matches.
		List<LockGroup> lockGroupList = new ArrayList<LockGroup>();

		try {

			try {

				StringBuilder query = new StringBuilder("");
				query.append("SELECT * FROM FRMK_LOCKGROUP ");

				// Each active filter adds a fragment starting with "AND ", so fragments can be
				// joined in any combination; the leading AND is cut off below.
				StringBuilder whereClause = new StringBuilder("");
				// ID
				if (StringUtils.isNotEmpty(lockGroupSearch.getId())) {
					// Id is compared with LIKE but bound without wildcards, so it matches exactly
					// unless the caller's value itself contains % or _.
					whereClause.append("AND FRMK_LOCKGROUP.Id LIKE ? ");
				}
				// NUM LOCK
				if (lockGroupSearch.getNumLock() != null) {
					whereClause.append("AND FRMK_LOCKGROUP.numLock LIKE ? ");
				}
				// LOCK TIME
				if (lockGroupSearch.getLockTimeFrom() != null) {
					whereClause.append("AND FRMK_LOCKGROUP.lockTime >= ? ");
				}
				if (lockGroupSearch.getLockTimeTo() != null) {
					whereClause.append("AND FRMK_LOCKGROUP.lockTime <= ? ");
				}
				// CHECK TIME
				if (lockGroupSearch.getCheckTimeFrom() != null) {
					whereClause.append("AND FRMK_LOCKGROUP.checkTime >= ? ");
				}
				if (lockGroupSearch.getCheckTimeTo() != null) {
					whereClause.append("AND FRMK_LOCKGROUP.checkTime <= ? ");
				}
				// LOCK USER
				if (StringUtils.isNotEmpty(lockGroupSearch.getLockUser())) {
					whereClause.append("AND FRMK_LOCKGROUP.lockUser LIKE ? ");
				}
				// MACHINE NAME
				if (StringUtils.isNotEmpty(lockGroupSearch.getMachineName())) {
					whereClause.append("AND FRMK_LOCKGROUP.machineName LIKE ? ");
				}
				// LOCK AUTOMATICO
				if (lockGroupSearch.getSystem() != null && !lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Tutti)) {
					// Tutti means no filter on system, so neither the condition nor its parameter
					// is added; Si and No are bound as true and false further down.
					whereClause.append("AND FRMK_LOCKGROUP.system = ? ");
				}

				if (StringUtils.isNotEmpty(whereClause.toString())) {

					// substring(4) drops the leading "AND ": "AND a = ? AND b = ? " becomes "a = ?
					// AND b = ? ". With no filters no WHERE is added and every row is read.
					query.append("WHERE " + whereClause.substring(4));
				}

				// Page positions below are counted in this order, newest checkTime first.
				query.append("ORDER BY FRMK_LOCKGROUP.checkTime DESC ");

				if (log.isDebugEnabled()) {
					
					log.debug("Query: " + query.toString());
					log.debug("LockGroup: " + lockGroupSearch);
				}

				connection = this.getConnection();
				// A scroll-insensitive cursor is requested because paging jumps with
				// resultSet.absolute, which a forward-only result set does not allow.
				statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// Parameters are bound in exactly the order the conditions were appended above;
				// adding, removing or reordering a filter in one block without the other shifts
				// every later placeholder.
				int p = 1;

				// ID
				if (StringUtils.isNotEmpty(lockGroupSearch.getId())) {

					super.setParameterString(statement, p++, lockGroupSearch.getId());
				}
				// NUM LOCK
				if (lockGroupSearch.getNumLock() != null) {

					super.setParameterInteger(statement, p++, lockGroupSearch.getNumLock());
				}
				// LOCK TIME
				if (lockGroupSearch.getLockTimeFrom() != null) {

					super.setParameterDateTime(statement, p++, lockGroupSearch.getLockTimeFrom());
				}
				if (lockGroupSearch.getLockTimeTo() != null) {
					
					super.setParameterDateTime(statement, p++, lockGroupSearch.getLockTimeTo());
				}
				// CHECK TIME
				if (lockGroupSearch.getCheckTimeFrom() != null) {
					
					super.setParameterDateTime(statement, p++, lockGroupSearch.getCheckTimeFrom());
				}
				if (lockGroupSearch.getCheckTimeTo() != null) {
					
					super.setParameterDateTime(statement, p++, lockGroupSearch.getCheckTimeTo());
				}
				// LOCK USER
				if (StringUtils.isNotEmpty(lockGroupSearch.getLockUser())) {

					// lockUser and machineName are wrapped in % for a substring match: "ros" is
					// bound as "%ros%".
					super.setParameterString(statement, p++, "%" + lockGroupSearch.getLockUser() + "%");
				}
				// MACHINE NAME
				if (StringUtils.isNotEmpty(lockGroupSearch.getMachineName())) {
					
					super.setParameterString(statement, p++, "%" + lockGroupSearch.getMachineName() + "%");
				}
				// SYSTEM
				if (lockGroupSearch.getSystem() != null && !lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Tutti)) {
					if (lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Si)) {
						super.setParameterBoolean(statement, p++, true);
					}
					if (lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.No)) {
						super.setParameterBoolean(statement, p++, false);
					}
				}

				
				resultSet = statement.executeQuery();

				// Rows to skip before the requested page: page 3 with rowPerPage 10 gives 20, and
				// absolute(20) leaves the cursor on row 20 so the first next() reads row 21. Page
				// 1 gives 0 and no jump; zero or negative pages give a value not above 0, so
				// reading starts from row 1.
				int offset = (lockGroupSearch.getPage() - 1) * lockGroupSearch.getRowPerPage();
				if (offset > 0) {
					resultSet.absolute(offset);
				}

				int count = 0;
				// A negative page lifts the rowPerPage limit and returns every matching row;
				// otherwise at most rowPerPage rows are taken. next() is evaluated first, so the
				// cursor has moved one row further when the limit ends the loop.
				while (resultSet.next() && (lockGroupSearch.getPage() < 0 || count < lockGroupSearch.getRowPerPage())) {

					count++;

					LockGroup lockGroup = populateLockGroup(resultSet);

					lockGroupList.add(lockGroup);

				}
				return lockGroupList;
			}
			
			catch (SQLException e) {
				
				// getList declares no checked exceptions, so SystemException is unchecked; here it
				// is thrown without a log.error.
				throw new SystemException("An error occurred reading query on database.", e);
			}
		}
		finally {
	
			// Closed in reverse order of opening; these run even after the return inside the try.
			closeResultSet( resultSet );	
			closeStatement( statement );
			closeConnection( connection );
		}
	}

	
	/**
	 * Conteggio dei lockGroup.
	 * 
	 * @param lockGroupSearch
	 * @return Integer
	 */
	public Integer count(LockGroupSearch lockGroupSearch) {

		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;

		try {

			StringBuilder query = new StringBuilder("");
			// Counts the same rows getList filters, without ORDER BY or paging, so callers can
			// work out the number of pages.
			query.append("SELECT COUNT(*) AS TOT FROM FRMK_LOCKGROUP ");

			// This filter block and the binding block below must stay identical to getList's, or
			// count and list disagree.
			StringBuilder whereClause = new StringBuilder("");
			// ID
			if (StringUtils.isNotEmpty(lockGroupSearch.getId())) {
				whereClause.append("AND FRMK_LOCKGROUP.Id LIKE ? ");
			}
			// NUM LOCK
			if (lockGroupSearch.getNumLock() != null) {
				whereClause.append("AND FRMK_LOCKGROUP.numLock LIKE ? ");
			}
			// LOCK TIME
			if (lockGroupSearch.getLockTimeFrom() != null) {
				whereClause.append("AND FRMK_LOCKGROUP.lockTime >= ? ");
			}
			if (lockGroupSearch.getLockTimeTo() != null) {
				whereClause.append("AND FRMK_LOCKGROUP.lockTime <= ? ");
			}
			// CHECK TIME
			if (lockGroupSearch.getCheckTimeFrom() != null) {
				whereClause.append("AND FRMK_LOCKGROUP.checkTime >= ? ");
			}
			if (lockGroupSearch.getCheckTimeTo() != null) {
				whereClause.append("AND FRMK_LOCKGROUP.checkTime <= ? ");
			}
			// LOCK USER
			if (StringUtils.isNotEmpty(lockGroupSearch.getLockUser())) {
				whereClause.append("AND FRMK_LOCKGROUP.lockUser LIKE ? ");
			}
			// MACHINE NAME
			if (StringUtils.isNotEmpty(lockGroupSearch.getMachineName())) {
				whereClause.append("AND FRMK_LOCKGROUP.machineName LIKE ? ");
			}
			// LOCK AUTOMATICO
			if (lockGroupSearch.getSystem() != null && !lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Tutti)) {
				whereClause.append("AND FRMK_LOCKGROUP.system = ? ");
			}

			if (StringUtils.isNotEmpty(whereClause.toString())) {

				// Same trimming of the leading "AND " as in getList.
				query.append("WHERE " + whereClause.substring(4));
			}

			if (log.isDebugEnabled()) {

				log.debug("Query: " + query.toString());
				log.debug("LockGroup: " + lockGroupSearch);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;

			// ID
			if (StringUtils.isNotEmpty(lockGroupSearch.getId())) {

				super.setParameterString(statement, p++, lockGroupSearch.getId());
			}
			// NUM LOCK
			if (lockGroupSearch.getNumLock() != null) {

				super.setParameterInteger(statement, p++, lockGroupSearch.getNumLock());
			}
			// LOCK TIME
			if (lockGroupSearch.getLockTimeFrom() != null) {

				super.setParameterDateTime(statement, p++, lockGroupSearch.getLockTimeFrom());
			}
			if (lockGroupSearch.getLockTimeTo() != null) {
				
				super.setParameterDateTime(statement, p++, lockGroupSearch.getLockTimeTo());
			}
			// CHECK TIME
			if (lockGroupSearch.getCheckTimeFrom() != null) {
				
				super.setParameterDateTime(statement, p++, lockGroupSearch.getCheckTimeFrom());
			}
			if (lockGroupSearch.getCheckTimeTo() != null) {
				
				super.setParameterDateTime(statement, p++, lockGroupSearch.getCheckTimeTo());
			}
			// LOCK USER
			if (StringUtils.isNotEmpty(lockGroupSearch.getLockUser())) {

				super.setParameterString(statement, p++, "%" + lockGroupSearch.getLockUser() + "%");
			}
			// MACHINE NAME
			if (StringUtils.isNotEmpty(lockGroupSearch.getMachineName())) {
				
				super.setParameterString(statement, p++, "%" + lockGroupSearch.getMachineName() + "%");
			}
			// SYSTEM
			if (lockGroupSearch.getSystem() != null && !lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Tutti)) {
				if (lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.Si)) {
					super.setParameterBoolean(statement, p++, true);
				}
				if (lockGroupSearch.getSystem().equals(LockManagerSiNoEnum.No)) {
					super.setParameterBoolean(statement, p++, false);
				}
			}

			resultSet = statement.executeQuery();
			if (resultSet.next()) {

				// COUNT(*) is read as a long under the TOT alias and narrowed with intValue to fit
				// the Integer return type.
				Long tot = (Long) resultSet.getLong("TOT");
				return tot.intValue();
			}

			// An empty result set yields 0.
			return 0;
		}
		
		catch (SQLException e) {
			
			throw new SystemException("An error occurred reading query on database.", e);
		}
		finally {

			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Cerca l'entita' LockGroup in base all'id
	 * 
	 * @param id
	 * @return LockGroup
	 * @throws DAOFinderException
	 * @throws SystemException
	 */
	public LockGroup get(String id) throws DAOFinderException, SystemException {

		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;

		try {
			
			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM FRMK_LOCKGROUP ");
			// Exact equality on id, unlike the LIKE used by getList.
			query.append("WHERE id = ?");

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			if (log.isDebugEnabled()) {
				
				log.debug("Query: " + query.toString());
				log.debug("lockGroup.id: " + id);
			}
			
			int p = 1;
			super.setParameterString(statement, p++, id);
			
			resultSet = statement.executeQuery();
			
			// No row means no LockGroup with that id: it is logged as a warning and raised as
			// DAOFinderException, which create turns into DAOCreateException.
			if (!resultSet.next()) {
				
				log.warn("Can't find lockGroup with id = " + id);
				throw new DAOFinderException("Can't find lockGroup with id = " + id);
			}
			
			// Only the first row is mapped; any further row with the same id is ignored.
			LockGroup lockGroup = populateLockGroup(resultSet);
			
			return lockGroup;
		}
		
		catch (SQLException e) {
			
			log.error("An error occurred reading FRMK_LOCKGROUP (id: " + id + ") on database.", e);
			throw new SystemException("An error occurred reading FRMK_LOCKGROUP (id: " + id + ") on database.", e);
		}
		finally {
			
			closeResultSet( resultSet );
			closeStatement( statement );
			closeConnection( connection );
		}
	}

	
	/**
	 * Aggiornamento di una entita' lockGroup
	 * 
	 * @param lockGroup
	 * @return LockGroup
	 * @throws DAOStoreException
	 * @throws SystemException
	 */
	public LockGroup update( LockGroup lockGroup ) throws DAOStoreException, SystemException {

		PreparedStatement statement = null;
		Connection connection = null;

		try {
			
			StringBuilder query = new StringBuilder();
			query.append("UPDATE FRMK_LOCKGROUP SET ");
			// Every column except id is written from the argument; the SET order fixes binding
			// positions 1 to 6.
			query.append("numLock = ? , lockTime = ? , checkTime = ? , lockUser = ? , machineName = ? , system = ? ");
			query.append("WHERE id = ? ");

			if (log.isDebugEnabled()) {
				
				log.debug("Query: " + query.toString());
				log.debug("LockGroup: " + lockGroup);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterLong(statement, p++, lockGroup.getNumLock());
			super.setParameterDateTime(statement, p++, lockGroup.getLockTime());
			super.setParameterDateTime(statement, p++, lockGroup.getCheckTime());
			super.setParameterString(statement, p++, lockGroup.getLockUser());
			super.setParameterString(statement, p++, lockGroup.getMachineName());
			super.setParameterBoolean(statement, p++, lockGroup.getSystem());

			// The id is bound last because its placeholder sits in the WHERE clause after the six
			// SET placeholders.
			super.setParameterString(statement, p++, lockGroup.getId());
			
			// Zero affected rows means no row has this id; it is raised as DAOStoreException.
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred creating FRMK_LOCKGROUP on database. No record created.");
				throw new DAOStoreException("An error occurred creating FRMK_LOCKGROUP on database. No record created.");
			}

			// Returns the argument itself, not a re-read row as create does.
			return lockGroup;
		}
		
		catch (SQLException e) {

			log.error("An error occurred updating FRMK_LOCKGROUP on database.", e);
			throw new SystemException("An error occurred updating FRMK_LOCKGROUP on database.", e);
		}
		finally {

			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	
	/**
	 * Cancellazione di un lockgroup in base alla chiave primaria
	 * 
	 * @param id
	 * @throws DAODeleteException
	 * @throws DAOFinderException
	 * @throws SystemException
	 */
	public void deleteByKey(String id) throws DAODeleteException, DAOFinderException {

		PreparedStatement statement = null;
		Connection connection = null;

		try {
			
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKGROUP ");
			query.append("WHERE id = ?");
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString( statement, p++, id );
			
			if (log.isDebugEnabled()) {
				
				log.debug("Query: " + query.toString());
				log.debug("id: " + id);
			}

			// Zero deleted rows, for example an unknown id, is reported as DAODeleteException.
			if (statement.executeUpdate() < 1) {
				
				log.error("An error occurred deleting FRMK_LOCKGROUP on database. No record deleted.");
				throw new DAODeleteException("An error occurred deleting FRMK_LOCKGROUP on database. No record deleted.");
			}
		}
		
		catch( SQLException e ) {
			
			// SystemException is unchecked, so it leaves this method although only
			// DAODeleteException and DAOFinderException are declared.
			throw new SystemException( "An error occurred deleting query (FRMK_LOCKGROUP: " + id + ") on database.", e );
		}
		finally {
			
			closeStatement( statement );
			closeConnection( connection );
		}
	}
	

	/**
	 * Cancellazione di un lockgroup
	 * 
	 * @param lockGroup
	 * @throws DAODeleteException
	 * @throws SystemException
	 */
	public void delete(LockGroup lockGroup) throws DAODeleteException, SystemException {

		PreparedStatement statement = null;
		Connection connection = null;

		try {
			
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKGROUP ");
			query.append("WHERE id = ?");
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			// Only the id of the argument is used; its other fields do not affect which row is
			// deleted.
			super.setParameterString(statement, p++, lockGroup.getId());
			
			if ( log.isDebugEnabled() ) {
				
				log.debug("Query: " + query.toString());
				log.debug("LockGroup: " + lockGroup);
			}

			// Same rule as deleteByKey: no matching row gives DAODeleteException.
			if (statement.executeUpdate() < 1) {
				
				log.error("An error occurred deleting FRMK_LOCKGROUP on database. No record deleted.");
				throw new DAODeleteException("An error occurred deleting FRMK_LOCKGROUP on database. No record deleted.");
			}

		}
		
		catch (SQLException e) {
			
			// The message embeds lockGroup through its toString.
			throw new SystemException( "An error occurred deleting query (FRMK_LOCKGROUP: " + lockGroup + ") on database.", e);
		}
		finally {
			
			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Popola un LockGroup con i dati
	 * 
	 * @param resultSet
	 * @return LockGroup
	 * @throws SQLException
	 */
	public static LockGroup populateLockGroup(ResultSet resultSet) throws SQLException {

		// Static so it needs no DAO instance; it reads the current row by column label, so the
		// cursor must already be on a row, as get and getList ensure by calling next() first.
		LockGroup lockGroup = new LockGroup(true, null);
		lockGroup.setId(getParameterString(resultSet, "Id"));
		// NumLock is read as a long, matching setParameterLong on write.
		lockGroup.setNumLock(getParameterLong(resultSet, "NumLock"));
		lockGroup.setLockTime(getParameterDate(resultSet, "LockTime"));
		lockGroup.setCheckTime(getParameterDate(resultSet, "CheckTime"));
		lockGroup.setLockUser(getParameterString(resultSet, "LockUser"));
		lockGroup.setMachineName(getParameterString(resultSet, "MachineName"));
		lockGroup.setSystem(getParameterBoolean(resultSet, "System"));

		return lockGroup;
	}

	static {
		// Runs once at class initialization, so log is set before the constructor's debug check
		// uses it.
		log = LogFactory.getLog(LockGroupJDBCDAO.class);
	}
}
