/*
 * Reads and writes rows of the FRMK_LOCKGROUP table as LockGroup models, one prepared statement
 * and one pooled connection per call, released in a finally block whatever the outcome. Writes
 * bind the model's fields in column order, and reads map every row through
 * buildModelFromResultSet. The searches count and getList share getWhereQuery, which fills a
 * position-to-value map that setParameters then binds, and getList pages its rows with
 * skipFirstRows and stopRows. SQL failures are logged and rethrown as SystemException, while a
 * write that touches no row, or a get that finds none, raises the matching DAO exception.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.enumeration.LockManagerSiNoEnum;
import it.norvitra.framework.core.search.LockGroupSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO per  LockGroup
 */
public abstract class LockGroupAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Error logger for this DAO; the SQL text and timings go to the inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(LockGroupAbstractDAO.class);

	/**
	 * Handed to every model built from a result set; it stays null until setFrameworkCoreManager
	 * is called.
	 */
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Injected by resource name, or set through setConfiguration, and passed to the model's
	 * prePersist before each insert.
	 */
	@Resource(name = "frmk_configuration")
	private Configuration configuration;

	public LockGroupAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	public void create(LockGroup lockGroup) throws DAOCreateException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_LOCKGROUP ").append("\n");
			query.append("   (ID, NUMLOCK, LOCKTIME, CHECKTIME, LOCKUSER, MACHINENAME, SYSTEM) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// Runs after the statement is prepared but before any parameter is read, so a value it
			// assigns on the model is the one that gets inserted.
			lockGroup.prePersist(configuration);

			// Parameter positions follow the INSERT column list, so a new column needs both a
			// placeholder and a bind at the same position.
			int p = 1;
			super.setParameterString(statement, p++, lockGroup.getId());
			super.setParameterLong(statement, p++, lockGroup.getNumLock());
			super.setParameterDateTime(statement, p++, lockGroup.getLockTime());
			super.setParameterDateTime(statement, p++, lockGroup.getCheckTime());
			super.setParameterString(statement, p++, lockGroup.getLockUser());
			super.setParameterString(statement, p++, lockGroup.getMachineName());
			super.setParameterBoolean(statement, p++, lockGroup.getSystem());

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// An insert that reports zero rows is raised as a DAOCreateException; SQL errors go to
			// the catch below instead.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating LockGroup on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		}
		catch (SQLException ex) {
			String msg = "Unexpeted error on create LockGroup on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// The original SQLException is kept as the cause.
			throw new SystemException(msg, ex);
		}
		finally {
			// Closes the statement and then the connection, in reverse order of opening; both run
			// on success and on every exception.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	public void update(LockGroup lockGroup) throws DAOStoreException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_LOCKGROUP SET ").append("\n");
			query.append("  numLock = ? , lockTime = ? , checkTime = ? , lockUser = ? , machineName = ? , system = ?  ").append("\n");
			query.append("  WHERE id = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// The six SET values are bound first and the id last, because the WHERE placeholder is
			// the seventh in the statement text.
			int p = 1;
			super.setParameterLong(statement, p++, lockGroup.getNumLock());
			super.setParameterDateTime(statement, p++, lockGroup.getLockTime());
			super.setParameterDateTime(statement, p++, lockGroup.getCheckTime());
			super.setParameterString(statement, p++, lockGroup.getLockUser());
			super.setParameterString(statement, p++, lockGroup.getMachineName());
			super.setParameterBoolean(statement, p++, lockGroup.getSystem());
			super.setParameterString(statement, p++, lockGroup.getId());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// No row matched the id, so nothing was stored and the caller gets a DAOStoreException
			// rather than silent success.
			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type LockGroup " + lockGroup + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		}
		catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type LockGroup " + lockGroup + " on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		}
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Compares field by field, stopping at the first difference. For each field, old non-null and
	 * new different (null included) is dirty, and old null with new non-null is dirty, while both
	 * null counts as equal. For example, lockUser "a" against "b" returns true, and null against
	 * null falls through to the next field.
	 */
	protected boolean isDirty(LockGroup oldLockGroup, LockGroup newLockGroup) {

		if (oldLockGroup.getId() != null && !oldLockGroup.getId().equals(newLockGroup.getId())) {
			return true;
		}
		else if (oldLockGroup.getId() == null && newLockGroup.getId() != null) {
			return true;
		}

		if (oldLockGroup.getNumLock() != newLockGroup.getNumLock()) {
			return true;
		}

		if (oldLockGroup.getLockTime() != null && !oldLockGroup.getLockTime().equals(newLockGroup.getLockTime())) {
			return true;
		}
		else if (oldLockGroup.getLockTime() == null && newLockGroup.getLockTime() != null) {
			return true;
		}

		if (oldLockGroup.getCheckTime() != null && !oldLockGroup.getCheckTime().equals(newLockGroup.getCheckTime())) {
			return true;
		}
		else if (oldLockGroup.getCheckTime() == null && newLockGroup.getCheckTime() != null) {
			return true;
		}

		if (oldLockGroup.getLockUser() != null && !oldLockGroup.getLockUser().equals(newLockGroup.getLockUser())) {
			return true;
		}
		else if (oldLockGroup.getLockUser() == null && newLockGroup.getLockUser() != null) {
			return true;
		}

		if (oldLockGroup.getMachineName() != null && !oldLockGroup.getMachineName().equals(newLockGroup.getMachineName())) {
			return true;
		}
		else if (oldLockGroup.getMachineName() == null && newLockGroup.getMachineName() != null) {
			return true;
		}

		if (oldLockGroup.getSystem() != null && !oldLockGroup.getSystem().equals(newLockGroup.getSystem())) {
			return true;
		}
		else if (oldLockGroup.getSystem() == null && newLockGroup.getSystem() != null) {
			return true;
		}

		return false;
	}

	/**
	 * Skips the database round trip when isDirty finds the two models equal, so an unchanged model
	 * leads to no UPDATE and no DAOStoreException.
	 */
	public void updateIfDirty(LockGroup oldLockGroup, LockGroup newLockGroup) throws DAOStoreException {

		if (isDirty(oldLockGroup, newLockGroup)) {
			update(newLockGroup);
		}
	}

	/**
	 * Clone a LockGroup model with enumeration but not with the children collection.
	 * 
	 * @param lockGroup LockGroup
	 * @return
	 */
	public static LockGroup cloneWithoutChildren(LockGroup lockGroup) {

		// Only models flagged as jdbc can be cloned; any other model makes the method throw
		// ModelJdbcException before anything is copied.
		if (!lockGroup.isJdbc()) {
			throw new ModelJdbcException("The method LockGroupAbstractDAO.cloneWithoutChildren(LockGroup lockGroup) can be executed only on jdbc model. " + "The LockGroup pass as parameter isn't jdbc model.");
		}

		// The copy is built the same way buildModelFromResultSet builds its models and shares the
		// source's manager.
		LockGroup newLockGroup = new LockGroup(true, lockGroup.getFrameworkCoreManager());

		//builds LockGroup
		newLockGroup.setId(lockGroup.getId());
		newLockGroup.setNumLock(lockGroup.getNumLock());
		newLockGroup.setLockTime(lockGroup.getLockTime());
		newLockGroup.setCheckTime(lockGroup.getCheckTime());
		newLockGroup.setLockUser(lockGroup.getLockUser());
		newLockGroup.setMachineName(lockGroup.getMachineName());
		newLockGroup.setSystem(lockGroup.getSystem());

		return newLockGroup;
	}

	/**
	 * Looks up one row by its primary key and maps it through buildModelFromResultSet.
	 */
	public LockGroup get(String id) throws DAOFinderException {

		LockGroup lockGroupModel;

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_LOCKGROUP ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// Only the first row is read. If there is none, the DAOFinderException is thrown from
			// inside the try, bypasses the SQLException handler, and still has its resources
			// closed by the finally block.
			if (rs.next()) {
				lockGroupModel = buildModelFromResultSet(rs);
			}
			else {
				throw new DAOFinderException("Cannot find LockGroup on database with id=" + " .");
			}
		}
		catch (SQLException ex) {
			String msg = "Error on method get(String id) for LockGroup on database";
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return lockGroupModel;
	}

	/**
	 * Build a LockGroup model from the result set.
	 * 
	 * @param rs ResultSet
	 * @return
	 * @throws SQLException
	 */
	protected LockGroup buildModelFromResultSet(ResultSet rs) throws SQLException {

		// Each column is read by name, so the result set must contain all seven columns; the
		// callers fetch them with SELECT *.
		LockGroup lockGroup = new LockGroup(true, frameworkCoreManager);

		//builds LockGroup
		lockGroup.setId(getParameterString(rs, "id"));
		lockGroup.setNumLock(getParameterLong(rs, "numLock"));
		lockGroup.setLockTime(getParameterDate(rs, "lockTime"));
		lockGroup.setCheckTime(getParameterDate(rs, "checkTime"));
		lockGroup.setLockUser(getParameterString(rs, "lockUser"));
		lockGroup.setMachineName(getParameterString(rs, "machineName"));
		lockGroup.setSystem(getParameterBoolean(rs, "system"));

		return lockGroup;
	}

	/**
	 * Removes the row with the given id; a delete that affects no row raises DAODeleteException.
	 */
	public void delete(String id) throws DAODeleteException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_LOCKGROUP ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if (numberOfDeletedRecord < 1) {
				String msg = "Error on get record of LockGroup" + " with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
		}
		catch (SQLException ex) {
			String msg = "Error during delete(String id)";
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Counts rows matching the same filters getList uses, with no paging applied.
	 */
	public Long count(LockGroupSearch search) {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_LOCKGROUP ").append("\n");
			// The always-true condition lets every generated filter begin with AND, whether or not
			// another filter comes before it.
			query.append(" WHERE 1= 1 ");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// Stays 0 if the count query returns no row.
			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		}
		catch (Exception ex) {
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	public List<LockGroup> getList(LockGroupSearch search) {

		List<LockGroup> list = new ArrayList<LockGroup>();

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_LOCKGROUP ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			// A scroll-insensitive result set is required because skipFirstRows jumps with
			// absolute().
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			int count = 0;

			// Pages the results. With page 3 and rowPerPage 20, the cursor is placed on row 40,
			// the loop reads rows 41 to 60, and it stops once 20 models have been added.
			skipFirstRows(rs, search);
			while (rs.next()) {
				LockGroup lockGroup = buildModelFromResultSet(rs);
				list.add(lockGroup);
				count++;
				if (stopRows(count, search)) {
					break;
				}
			}
		}
		catch (SQLException ex) {
			String msg = "Unexpeted error on find LockGroup  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return list;
	}

	/**
	 * Builds the AND filters and fills parameters with 1-based positions that match the order in
	 * which the placeholders are appended. For example, lockUser "ab" plus system Si gives "AND
	 * lockUser LIKE ?" bound to "%ab%" at position 1 and "AND system = ?" bound to 1 at position
	 * 2.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, LockGroupSearch search) {
		/*--- WHERE ---*/
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;

		// Empty strings count as unset here, just like null, so they add no filter.
		if (StringUtils.isNotEmpty(search.getId())) {
			whereClause.append(" AND id = ? ");
			parameters.put(new Integer(p), search.getId());
			p++;
		}

		if (search.getNumLock() != null) {
			whereClause.append("AND numLock  = ? ");
			parameters.put(new Integer(p), search.getNumLock());
			p++;
		}

		// The From and To bounds are independent and both inclusive, so either one alone gives an
		// open-ended range.
		if (search.getLockTimeFrom() != null) {
			whereClause.append("AND lockTime >= ? ");
			parameters.put(new Integer(p), search.getLockTimeFrom());
			p++;
		}

		if (search.getLockTimeTo() != null) {
			whereClause.append("AND lockTime <= ? ");
			parameters.put(new Integer(p), search.getLockTimeTo());
			p++;
		}

		if (search.getCheckTimeFrom() != null) {
			whereClause.append("AND checkTime >= ? ");
			parameters.put(new Integer(p), search.getCheckTimeFrom());
			p++;
		}

		if (search.getCheckTimeTo() != null) {
			whereClause.append("AND checkTime <= ? ");
			parameters.put(new Integer(p), search.getCheckTimeTo());
			p++;
		}

		if (StringUtils.isNotEmpty(search.getLockUser())) {
			whereClause.append("AND lockUser  LIKE ? ");
			// The value is wrapped in % on both sides, which turns it into a substring match.
			parameters.put(new Integer(p), "%" + search.getLockUser() + "%");
			p++;
		}

		if (StringUtils.isNotEmpty(search.getMachineName())) {
			whereClause.append("AND machineName  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getMachineName() + "%");
			p++;
		}

		// Tutti or null adds no filter. Si binds 1, and any other value binds 0.
		if (search.getSystem() != null && !search.getSystem().equals(LockManagerSiNoEnum.Tutti)) {
			whereClause.append("AND system  = ? ");

			if (search.getSystem().equals(LockManagerSiNoEnum.Si)) {
				parameters.put(new Integer(p), 1);
			}
			else {
				parameters.put(new Integer(p), 0);
			}
			p++;
		}

		return whereClause;
	}

	private void addOrderClause(LockGroupSearch search, StringBuilder query) {
		// Every order value reaches the default branch, which appends nothing, so no ORDER BY is
		// added to the query.
		switch (search.getOrder()) {
			default:
				query.append("");
				break;
		}
	}

	protected void skipFirstRows(ResultSet rs, LockGroupSearch search) throws SQLException {
		// Page numbers start at 1. Page 1 gives offset 0 and nothing is skipped, and a negative
		// page gives a negative offset that is also ignored. Otherwise absolute(offset) leaves the
		// cursor on the last skipped row, so the next next() reads row offset + 1.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}

	protected boolean stopRows(int count, LockGroupSearch search) {
		// A negative page turns off the row limit, and getList then returns every matching row.
		if (search.getPage() < 0) {
			return false;
		}
		// Called after each add, so the list holds exactly rowPerPage models when the loop breaks.
		if (count >= search.getRowPerPage()) {
			return true;
		}
		return false;
	}

	//--------------------------------------------------------------------------
	// Setters/getters
	//--------------------------------------------------------------------------

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}	
}
