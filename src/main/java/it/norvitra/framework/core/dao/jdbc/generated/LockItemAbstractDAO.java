/*
 * JDBC data access for lock items stored in the FRMK_LOCKITEM table, with create, update, fetch by
 * id, delete, count and paged search. Every operation builds its SQL in a StringBuilder, logs it
 * through the inherited query log, opens a connection, binds values with the base class helpers,
 * times the execution, and releases resources in a finally block. Search methods share
 * getWhereQuery, which builds the filter text and a map of placeholder positions to values that
 * setParameters later binds. The injected configuration and the framework core manager must be set
 * before create and row mapping are used.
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
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.search.LockItemSearch;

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
  * Abstract jdbc implementation of the LockItem DAO.
  */
public abstract class LockItemAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Error log for this class; SQL text and timings go to the inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(LockItemAbstractDAO.class);

	/**
	 * Handed to every LockItem built from a row, so setFrameworkCoreManager must run before any
	 * read, or those models get a null manager.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected by resource name or through setConfiguration; create passes it to the item's
	 * prePersist.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;
	
	
	public LockItemAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	/**
	 * Inserts one row with the five columns in the order of the column list. Zero affected rows
	 * raise DAOCreateException, and SQL errors are wrapped in SystemException.
	 */
	public void create(LockItem lockItem) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try{
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_LOCKITEM ").append("\n");
			query.append("   (ID, NAME, GROUPID, KEYID, DESCRIPTION) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?) ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// prePersist runs before the getters are read, so any values it sets on the item are
			// the ones bound to the statement.
			lockItem.prePersist(configuration);
			int p = 1;
			super.setParameterString(statement, p++,lockItem.getId()); 
			super.setParameterString(statement, p++,lockItem.getName()); 
			super.setParameterString(statement, p++,lockItem.getGroupId()); 
			super.setParameterString(statement, p++,lockItem.getKeyId()); 
			super.setParameterString(statement, p++,lockItem.getDescription());

			long startTime = System.currentTimeMillis();
			final int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if(numberOfCreatedRecord < 1){
				final String msg = "An error occurred creating LockItem on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		}catch(SQLException ex){
			final String msg = "Unexpeted error on create LockItem on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg,ex);
		}finally{
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Rewrites the four non-key columns of the row matching the item's id. If no row has that id,
	 * zero rows change and DAOStoreException is thrown.
	 */
	public void update(LockItem lockItem) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");

			query.append(" UPDATE FRMK_LOCKITEM SET ").append("\n");
			query.append(" name = ? ")
				.append(", groupId = ? ")
				.append(", keyId = ? ")
				.append(", description = ? ")
				.append(" ").append("\n");
			query.append("  WHERE id = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++,lockItem.getName());
			super.setParameterString(statement, p++,lockItem.getGroupId());
			super.setParameterString(statement, p++,lockItem.getKeyId());
			super.setParameterString(statement, p++,lockItem.getDescription()); 
			// The id fills the fifth placeholder, the one in the WHERE clause, so it must be bound
			// last.
			super.setParameterString(statement, p++,lockItem.getId());
			
			long startTime = System.currentTimeMillis();
			final int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if(numberOfUpdatedRecord < 1){
				final String msg ="An error occurred updated of record of type LockItem " + lockItem + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		}catch(SQLException ex){
			final String msg = "Unexpeted error during update of record of type LockItem " + lockItem + " on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg,ex);
		}finally{
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Compares the five persisted fields with null-aware equality and returns true at the first
	 * difference. Two nulls count as equal; for example, a null name against "x" is dirty, while
	 * null against null is not.
	 */
	protected boolean isDirty(LockItem oldLockItem, LockItem newLockItem) {
		if( oldLockItem.getId() != null && !oldLockItem.getId().equals(newLockItem.getId()) ){
			return true;
		}
		if( oldLockItem.getId() == null && newLockItem.getId() != null ){
			return true;
		}
		if( oldLockItem.getName() != null && !oldLockItem.getName().equals(newLockItem.getName()) ){
			return true;
		}
		if( oldLockItem.getName() == null && newLockItem.getName() != null ){
			return true;
		}
		if( oldLockItem.getGroupId() != null && !oldLockItem.getGroupId().equals(newLockItem.getGroupId()) ){
			return true;
		}
		if( oldLockItem.getGroupId() == null && newLockItem.getGroupId() != null ){
			return true;
		}
		if( oldLockItem.getKeyId() != null && !oldLockItem.getKeyId().equals(newLockItem.getKeyId()) ){
			return true;
		}
		if( oldLockItem.getKeyId() == null && newLockItem.getKeyId() != null ){
			return true;
		}
		if( oldLockItem.getDescription() != null && !oldLockItem.getDescription().equals(newLockItem.getDescription()) ){
			return true;
		}
		if( oldLockItem.getDescription() == null && newLockItem.getDescription() != null ){
			return true;
		}
		return false;
	}
	
	/**
	 * Skips the database round trip when nothing changed; only newLockItem is written, and it is
	 * matched by its own id.
	 */
	public void updateIfDirty(LockItem oldLockItem, LockItem newLockItem) throws DAOStoreException {
		if(isDirty(oldLockItem, newLockItem)){
			update(newLockItem);
		}
	}

	/**
	 * Copies the five column values into a new jdbc model that shares the source's manager.
	 * Non-jdbc models are rejected with ModelJdbcException.
	 */
	public static LockItem cloneWithoutChildren(LockItem lockItem){
		if(!lockItem.isJdbc()){
			throw new ModelJdbcException("The method LockItemAbstractDAO.cloneWithoutChildren(LockItem lockItem) can be executed only on jdbc model. The LockItem pass as parameter isn't jdbc model.");
		}
		LockItem obj = new LockItem(true, lockItem.getFrameworkCoreManager());
		obj.setId(lockItem.getId());
		obj.setName(lockItem.getName());
		obj.setGroupId(lockItem.getGroupId());
		obj.setKeyId(lockItem.getKeyId());
		obj.setDescription(lockItem.getDescription());
		return obj;
	}

	/**
	 * Loads the row whose ID equals the argument and maps only the first row returned. An empty
	 * result raises DAOFinderException.
	 */
	public LockItem get(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_LOCKITEM ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, id);
			long startTime = System.currentTimeMillis();
			rs=statement.executeQuery();
			
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if(!rs.next()){
				throw new DAOFinderException("Cannot find LockItem on database with id= .");
			}
			final LockItem lockItemModel = buildModelFromResultSet(rs);
			return lockItemModel;
		} catch (SQLException ex) {
			final String msg = "Error on method get(String id) for LockItem on database";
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
	 * Reads the columns by name, so it works on any result set that selects the whole
	 * FRMK_LOCKITEM row, as get and getList do with SELECT *.
	 */
	protected LockItem buildModelFromResultSet(ResultSet rs) throws SQLException {
		final LockItem lockItem = new LockItem(true, frameworkCoreManager);
		lockItem.setId(getParameterString(rs, "id"));
		lockItem.setName(getParameterString(rs, "name"));
		lockItem.setGroupId(getParameterString(rs, "groupId"));
		lockItem.setKeyId(getParameterString(rs, "keyId"));
		lockItem.setDescription(getParameterString(rs, "description"));
		return lockItem;
	}

	
	/**
	 * Removes the row with the given id; deleting an id that matches nothing raises
	 * DAODeleteException.
	 */
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_LOCKITEM ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, id);
			long startTime = System.currentTimeMillis();
			final int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			if(numberOfDeletedRecord < 1){
				final String msg = "Error on get record of LockItem with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
		} catch (SQLException ex) {
			final String msg = "Error during delete(String id)";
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
	 * Counts the rows matching the same filters getList applies, ignoring paging. It returns 0 if
	 * the query yields no row, and any exception is wrapped in SystemException.
	 */
	public Long count(LockItemSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_LOCKITEM ").append("\n");
			// The always-true condition lets every filter from getWhereQuery start with AND.
			query.append(" WHERE 1= 1 ");
			
			final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			// Search parameters
			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs=statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			long nRow = 0;
			if(rs.next()){
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (Exception ex) {
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);			
			closeStatement(statement);
			closeConnection(connection);			
		}
	}


	/**
	 * Returns one page of matching items: the filters come from getWhereQuery, the cursor is moved
	 * past earlier pages, then rows are mapped until stopRows says the page is full. An empty
	 * result gives an empty list.
	 */
	public List<LockItem> getList(LockItemSearch search) {
		final List<LockItem> list = new ArrayList<LockItem>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_LOCKITEM ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			// Search parameters
			query.append(getWhereQuery(parameters, search));

			addOrderClause(search, query);

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			// A scrollable result set is needed because skipFirstRows jumps with absolute().
			statement = connection.prepareStatement(query.toString(),
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs=statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			int count = 0;
			skipFirstRows(rs, search);
			while(rs.next()){
				final LockItem lockItem = buildModelFromResultSet(rs);
				list.add(lockItem);
				count++;
				if(stopRows(count, search)){
					break;
				}
			}
		} catch (SQLException ex) {
			final String msg = "Unexpeted error on find LockItem  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg,ex);
		}finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return list;
	}

	/**
	 * Appends one AND clause per non-empty search field and records its value under the next
	 * 1-based placeholder index, keeping the map in step with the ? markers. Id is matched
	 * exactly; the other fields use LIKE wrapped in %. For example, name "ab" and keyId "x" give
	 * "AND name LIKE ? AND keyId LIKE ?" with {1: "%ab%", 2: "%x%"}. Null or empty fields add
	 * nothing.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, LockItemSearch search) {
		final StringBuilder whereClause = new StringBuilder("");
		int p = 1;	
		if (StringUtils.isNotEmpty(search.getId())) {
			whereClause.append(" AND id = ? ");
			parameters.put(new Integer(p), search.getId());
			p++;
		}	
		if (StringUtils.isNotEmpty(search.getName())) {
			whereClause.append("AND name  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getName() + "%");
			p++;
		}
		if (StringUtils.isNotEmpty(search.getGroupId())) {
			whereClause.append("AND groupId  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getGroupId() + "%");
			p++;
		}
		if (StringUtils.isNotEmpty(search.getKeyId())) {
			whereClause.append("AND keyId  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getKeyId() + "%");
			p++;
		}
		if (StringUtils.isNotEmpty(search.getDescription())) {
			whereClause.append("AND description  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getDescription() + "%");
			p++;
		}
		return whereClause;
	}

	/**
	 * Every order value falls to the default branch, which appends nothing, so rows come back in
	 * database order.
	 */
	private void addOrderClause(LockItemSearch search, StringBuilder query) {
		switch (search.getOrder()) {
		
		default: query.append(""); break;
		}
	}
	
	/**
	 * Moves the cursor to the last row of the previous pages so the next rs.next() reads the first
	 * row of the requested page. For example, page 3 with 10 rows per page gives offset 20, and
	 * reading starts at row 21. Page 1 gives 0, and no move is made.
	 */
	protected void skipFirstRows(ResultSet rs, LockItemSearch search) throws SQLException {
		final int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}
	
	/**
	 * A negative page never stops the loop, so all rows are returned; combined with skipFirstRows,
	 * which then computes a non-positive offset when rowPerPage is positive, page -1 means every
	 * matching row. Otherwise reading stops once rowPerPage rows are collected.
	 */
	protected boolean stopRows(int count, LockItemSearch search) {
		return search.getPage() >= 0 && count >= search.getRowPerPage();
	}
	
	//All getters and setters

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		// Must be set before get or getList, since buildModelFromResultSet passes this field to
		// each new model.
		this.frameworkCoreManager = frameworkCoreManager;
	}
	
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}
	
	public void setConfiguration(Configuration configuration) {
		// Alternative to resource injection; create reads this field.
		this.configuration = configuration;
	}
	
	public Configuration getConfiguration() {
		return configuration;
	}
}
