/*
 * Stores and reads lock items in the FRMK_LOCKITEM table through plain JDBC: insert, filtered and
 * paged search, count, lookup by id or by name plus keyId, update, and deletes by id or by group.
 * Each method opens its own connection with getConnection, prepares one statement, binds values by
 * position with setParameterString, and closes the statement and connection in a finally block.
 * getList and count build the same optional WHERE clause and bind it in the same order.
 * populateLockItem turns the current row into a LockItem for getList, get and getByEntity. SQL
 * errors are wrapped in SystemException.
 */
package it.norvitra.framework.core.dao;

import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockItem;
import it.norvitra.framework.core.search.LockItemSearch;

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

public class LockItemJDBCDAO extends AbstractJDBCDAO implements LockItemDAO {
	private static Log log = LogFactory.getLog(LockItemJDBCDAO.class);

	/**
	 * Hands the data source to the base class; the only extra work is a debug log line.
	 */
	public LockItemJDBCDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled())
			log.debug("ActivityDAO initialized!");
	}

	/**
	 * Inserts one row under a newly generated id; any id already set on lockItem is ignored, and
	 * the generated id is not set on the passed object.
	 */
	public void create(LockItem lockItem) throws DAOCreateException, SystemException {
		PreparedStatement statement = null;
		Connection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("INSERT INTO FRMK_LOCKITEM ");
			query.append("(id, name, groupId, keyId, description) ");
			query.append("VALUES (?, ?, ?, ?, ?) ");

			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("LockItem: " + lockItem);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// A random UUID string becomes the id, so two calls with the same data give two rows
			// with different ids.
			super.setParameterString(statement, p++, UUID.randomUUID().toString());
			super.setParameterString(statement, p++, lockItem.getName());
			super.setParameterString(statement, p++, lockItem.getGroupId());
			super.setParameterString(statement, p++, lockItem.getKeyId());
			super.setParameterString(statement, p++, lockItem.getDescription());

			// executeUpdate returns the affected row count; 0 means nothing was inserted, and the
			// DAOCreateException raised here is not a SQLException, so it passes the catch below
			// unchanged.
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred creating FRMK_LOCKITEM on database. No record created.");
				throw new DAOCreateException("An error occurred creating FRMK_LOCKITEM on database. No record created.");
			}
		} catch (SQLException e) {
			// Driver errors are logged, then rethrown as SystemException with the SQLException as
			// cause.
			log.error("An error occurred creating FRMK_LOCKITEM on database.", e);
			throw new SystemException("An error occurred creating FRMK_LOCKITEM on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Returns the rows that match every non-empty field of lockItemSearch, cut to one page; an
	 * empty list means no match or a page past the end.
	 */
	public List<LockItem> getList(LockItemSearch lockItemSearch) {
		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		List<LockItem> lockItemList = new ArrayList<LockItem>();
		try {
			try {
				StringBuilder query = new StringBuilder("");
				query.append("SELECT * FROM FRMK_LOCKITEM ");

				// Each non-empty field adds one "AND ... LIKE ?" condition; their order here must
				// match the binding order further down, or values land on the wrong column.
				StringBuilder whereClause = new StringBuilder("");
				if (StringUtils.isNotEmpty(lockItemSearch.getId()))
					whereClause.append("AND FRMK_LOCKITEM.Id LIKE ? ");
				if (StringUtils.isNotEmpty(lockItemSearch.getName()))
					whereClause.append("AND FRMK_LOCKITEM.name LIKE ? ");
				if (StringUtils.isNotEmpty(lockItemSearch.getGroupId()))
					whereClause.append("AND FRMK_LOCKITEM.groupId LIKE ? ");
				if (StringUtils.isNotEmpty(lockItemSearch.getKeyId()))
					whereClause.append("AND FRMK_LOCKITEM.keyId LIKE ? ");
				if (StringUtils.isNotEmpty(lockItemSearch.getDescription()))
					whereClause.append("AND FRMK_LOCKITEM.description LIKE ? ");

				// substring(4) drops the leading "AND ", so with name and keyId set the query ends
				// "WHERE FRMK_LOCKITEM.name LIKE ? AND FRMK_LOCKITEM.keyId LIKE ?"; with no fields
				// set there is no WHERE and the whole table is read.
				if (StringUtils.isNotEmpty(whereClause.toString()))
					query.append("WHERE " + whereClause.substring(4));

				if (log.isDebugEnabled()) {
					log.debug("Query: " + query.toString());
					log.debug("LockItem: " + lockItemSearch);
				}
				connection = getConnection();
				// A scrollable result set is requested because absolute() below needs to jump the
				// cursor, which a forward-only result set does not allow.
				statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				// The id is bound as given, so without wildcards of its own it matches only the
				// exact id; the other fields are wrapped in % and match anywhere in the column.
				int p = 1;
				if (StringUtils.isNotEmpty(lockItemSearch.getId()))
					super.setParameterString(statement, p++, lockItemSearch.getId());
				if (StringUtils.isNotEmpty(lockItemSearch.getName()))
					super.setParameterString(statement, p++, "%" + lockItemSearch.getName() + "%");
				if (StringUtils.isNotEmpty(lockItemSearch.getGroupId()))
					super.setParameterString(statement, p++, "%" + lockItemSearch.getGroupId() + "%");
				if (StringUtils.isNotEmpty(lockItemSearch.getKeyId()))
					super.setParameterString(statement, p++, "%" + lockItemSearch.getKeyId() + "%");
				if (StringUtils.isNotEmpty(lockItemSearch.getDescription()))
					super.setParameterString(statement, p++, "%" + lockItemSearch.getDescription() + "%");

				resultSet = statement.executeQuery();

				// Pages start at 1: page 3 with rowPerPage 10 gives offset 20, absolute(20) puts
				// the cursor on row 20, and the first next() reads row 21. Page 1 gives offset 0
				// and no jump; a page of 0 or less gives a negative offset and reading starts at
				// the first row.
				int offset = (lockItemSearch.getPage() - 1) * lockItemSearch.getRowPerPage();
				if (offset > 0)
					resultSet.absolute(offset);

				int count = 0;
				// A negative page turns off the row limit and returns every match; otherwise at
				// most rowPerPage rows are read, and a page of 0 behaves like page 1.
				while (resultSet.next() && (lockItemSearch.getPage() < 0 || count < lockItemSearch.getRowPerPage())) {
					count++;
					LockItem lockItem = populateLockItem(resultSet);
					lockItemList.add(lockItem);
				}

				return lockItemList;
			} catch (SQLException e) {
				// The method declares no exceptions, so SystemException has to be unchecked here.
				throw new SystemException("An error occurred reading query on database.", e);
			}
		} finally {
			// Resources are closed in the reverse order of opening, also when the method returns
			// or throws.
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Counts the rows matching the same filters as getList, ignoring page and rowPerPage, so a
	 * caller can use it to work out how many pages exist.
	 */
	public Integer count(LockItemSearch lockItemSearch) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		Connection connection = null;

		try {
			StringBuilder query = new StringBuilder("");
			query.append("SELECT COUNT(*) AS TOT FROM FRMK_LOCKITEM ");

			// These conditions and the bindings below repeat getList exactly; a change to one
			// method's filters needs the same change in the other, or counts and pages disagree.
			StringBuilder whereClause = new StringBuilder("");
			if (StringUtils.isNotEmpty(lockItemSearch.getId()))
				whereClause.append("AND FRMK_LOCKITEM.Id LIKE ? ");
			if (StringUtils.isNotEmpty(lockItemSearch.getName()))
				whereClause.append("AND FRMK_LOCKITEM.name LIKE ? ");
			if (StringUtils.isNotEmpty(lockItemSearch.getGroupId()))
				whereClause.append("AND FRMK_LOCKITEM.groupId LIKE ? ");
			if (StringUtils.isNotEmpty(lockItemSearch.getKeyId()))
				whereClause.append("AND FRMK_LOCKITEM.keyId LIKE ? ");
			if (StringUtils.isNotEmpty(lockItemSearch.getDescription()))
				whereClause.append("AND FRMK_LOCKITEM.description LIKE ? ");

			if (StringUtils.isNotEmpty(whereClause.toString()))
				query.append("WHERE " + whereClause.substring(4));

			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("LockItem: " + lockItemSearch);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			if (StringUtils.isNotEmpty(lockItemSearch.getId()))
				super.setParameterString(statement, p++, lockItemSearch.getId());
			if (StringUtils.isNotEmpty(lockItemSearch.getName()))
				super.setParameterString(statement, p++, "%" + lockItemSearch.getName() + "%");
			if (StringUtils.isNotEmpty(lockItemSearch.getGroupId()))
				super.setParameterString(statement, p++, "%" + lockItemSearch.getGroupId() + "%");
			if (StringUtils.isNotEmpty(lockItemSearch.getKeyId()))
				super.setParameterString(statement, p++, "%" + lockItemSearch.getKeyId() + "%");
			if (StringUtils.isNotEmpty(lockItemSearch.getDescription()))
				super.setParameterString(statement, p++, "%" + lockItemSearch.getDescription() + "%");

			resultSet = statement.executeQuery();
			// COUNT(*) always yields one row; the return of 0 covers only a result set with no
			// rows.
			if (resultSet.next()) {
				// The count is read as a long and narrowed with intValue, so a count above
				// Integer.MAX_VALUE would wrap.
				Long tot = resultSet.getLong("TOT");
				return tot.intValue();
			}
			return 0;
		} catch (SQLException e) {
			throw new SystemException("An error occurred reading query on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Looks up one row by exact id and throws DAOFinderException when none exists.
	 */
	public LockItem get(String id) throws DAOFinderException, SystemException {
		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM FRMK_LOCKITEM ");
			query.append("WHERE FRMK_LOCKITEM.id = ?");

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("lockItem.id: " + id);
			}
			int p = 1;
			super.setParameterString(statement, p++, id);
			resultSet = statement.executeQuery();
			// Only the first row is mapped; the id column is expected to be unique.
			if (!resultSet.next()) {
				log.error("Can't find lockItem with id = " + id);
				throw new DAOFinderException("Can't find lockItem with id = " + id);
			}
			LockItem lockItem = populateLockItem(resultSet);
			return lockItem;
		} catch (SQLException e) {
			log.error("An error occurred reading FRMK_LOCKITEM (id: " + id + ") on database.", e);
			throw new SystemException("An error occurred reading FRMK_LOCKITEM (id: " + id + ") on database.", e);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Finds a lock by exact name (entityName) and keyId (entityKey); groupId is not part of the
	 * match, and if several rows match only the first returned is mapped.
	 */
	public LockItem getByEntity(String entityName, String entityKey) throws DAOFinderException, SystemException {
		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet resultSet = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append("SELECT * FROM FRMK_LOCKITEM ");
			query.append("WHERE FRMK_LOCKITEM.name = ? AND FRMK_LOCKITEM.keyId = ? ");

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("lockItem.name: " + entityName);
				log.debug("lockItem.key: " + entityKey);
			}
			int p = 1;
			super.setParameterString(statement, p++, entityName);
			super.setParameterString(statement, p++, entityKey);
			resultSet = statement.executeQuery();
			// Unlike get, a missing row is not logged before DAOFinderException is thrown.
			if (!resultSet.next()) {
				throw new DAOFinderException("Can't find lockItem with entityName = " + entityName + ", entityKey = " + entityKey);
			}
			LockItem lockItem = populateLockItem(resultSet);
			return lockItem;
		} catch (SQLException e) {
			log.error("An error occurred reading FRMK_LOCKITEM (entityName = " + entityName + ", entityKey = " + entityKey + ") on database.", e);
			throw new SystemException("An error occurred reading FRMK_LOCKITEM (entityName = " + entityName + ", entityKey = " + entityKey + ") on database.",
					e);
		} finally {
			closeResultSet(resultSet);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Overwrites name, groupId, keyId and description of the row with lockItem's id and returns
	 * the same object; no column is changed on the object itself.
	 */
	public LockItem update(LockItem lockItem) throws DAOStoreException, SystemException {
		PreparedStatement statement = null;
		Connection connection = null;

		try {
			StringBuilder query = new StringBuilder();
			query.append("UPDATE FRMK_LOCKITEM SET ");
			query.append("name = ? , groupId = ? , keyId = ? , description = ? WHERE id = ? ");

			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("LockItem: " + lockItem);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, lockItem.getName());
			super.setParameterString(statement, p++, lockItem.getGroupId());
			super.setParameterString(statement, p++, lockItem.getKeyId());
			super.setParameterString(statement, p++, lockItem.getDescription());
			// The id is bound fifth because its placeholder comes after the four SET placeholders.
			super.setParameterString(statement, p++, lockItem.getId());

			// 0 affected rows means no row has this id; DAOStoreException is thrown instead of
			// inserting the row.
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred creating FRMK_LOCKITEM on database. No record created.");
				throw new DAOStoreException("An error occurred creating FRMK_LOCKITEM on database. No record created.");
			}
			return lockItem;
		} catch (SQLException e) {
			log.error("An error occurred updating FRMK_LOCKITEM on database.", e);
			throw new SystemException("An error occurred updating FRMK_LOCKITEM on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Deletes the row with this exact id; a missing id raises DAODeleteException.
	 */
	public void deleteByKey(String id) throws DAODeleteException, DAOFinderException {
		PreparedStatement statement = null;
		Connection connection = null;
		try {
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKITEM ");
			query.append("WHERE id = ?");
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, id);
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("id: " + id);
			}
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred deleting FRMK_LOCKITEM on database. No record deleted.");
				throw new DAODeleteException("An error occurred deleting FRMK_LOCKITEM on database. No record deleted.");
			}
		} catch (SQLException e) {
			throw new SystemException("An error occurred deleting query (FRMK_LOCKITEM: " + id + ") on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Deletes every row whose groupId equals idLockGroup; deleting an empty or unknown group only
	 * logs a warning and throws nothing.
	 */
	public void deleteByIdLockGroup(String idLockGroup) throws DAODeleteException {
		PreparedStatement statement = null;
		Connection connection = null;
		try {
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKITEM ");
			query.append("WHERE groupId = ? ");
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, idLockGroup);
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("id: " + idLockGroup);
			}
			if (statement.executeUpdate() < 1) {
				log.warn("An error occurred deleting FRMK_LOCKITEM on database. No record deleted.");
			}
		} catch (SQLException e) {
			throw new SystemException("An error occurred deleting query (FRMK_LOCKITEM idLockGroup: " + idLockGroup + ") on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Same as deleteByKey, but takes the id from lockItem, and the error message shows the whole
	 * object.
	 */
	public void delete(LockItem lockItem) throws DAODeleteException, SystemException {
		PreparedStatement statement = null;
		Connection connection = null;
		try {
			StringBuffer query = new StringBuffer();
			query.append("DELETE FROM FRMK_LOCKITEM ");
			query.append("WHERE id = ?");
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, lockItem.getId());
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
				log.debug("LockItem: " + lockItem);
			}
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred deleting FRMK_LOCKITEM on database. No record deleted.");
				throw new DAODeleteException("An error occurred deleting FRMK_LOCKITEM on database. No record deleted.");
			}
		} catch (SQLException e) {
			throw new SystemException("An error occurred deleting query (FRMK_LOCKITEM: " + lockItem + ") on database.", e);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Maps the row the cursor is on, so the caller must already have moved to it with next() or
	 * absolute(); columns are read by label, not by position.
	 */
	public static LockItem populateLockItem(ResultSet resultSet) throws SQLException {
		LockItem lockItem = new LockItem(true, null);
		lockItem.setId(getParameterString(resultSet, "Id"));
		lockItem.setName(getParameterString(resultSet, "Name"));
		lockItem.setGroupId(getParameterString(resultSet, "GroupId"));
		lockItem.setKeyId(getParameterString(resultSet, "KeyId"));
		lockItem.setDescription(getParameterString(resultSet, "Description"));
		return lockItem;
	}
}
