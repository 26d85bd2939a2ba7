/*
 * Maps rows of the FRMK_NOTIFICATION_REGISTRY table to NotificationRegistry models over plain
 * JDBC, covering insert, update, lookup by id, delete, filtered count and filtered, paged listing.
 * Each public operation borrows a connection from the base class, builds its SQL in a
 * StringBuilder, binds parameters by 1-based position, times the execution for the query log and
 * closes its resources in a finally block. count and getList share getWhereQuery, which fills a
 * position-to-value map alongside the SQL text; setParameters then binds that map to the
 * statement. Models are built only through buildModelFromResultSet, which marks them as jdbc and
 * attaches the injected manager. cloneWithoutChildren requires that jdbc mark.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.search.NotificationRegistrySearch;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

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
 * Abstract base for the notification registry DAO; every method works on one table and opens and
 * closes its own connection per call, so no JDBC resources outlive a call.
 */
public abstract class NotificationRegistryAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Error logger for this class, separate from the inherited queryLog that records SQL text and
	 * timings.
	 */
	private static final Log log = LogFactory.getLog(NotificationRegistryAbstractDAO.class);

	/**
	 * Injected manager handed to every model built in buildModelFromResultSet, so loaded records
	 * keep a reference to it.
	 */
	@Resource(name="frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected configuration passed to prePersist and preUpdate before the model's values are
	 * bound.
	 */
	@Resource(name="frmk_configuration")
	protected Configuration configuration;

	/**
	 * Hands the DataSource to the base class, which supplies the connections that getConnection
	 * returns.
	 */
	public NotificationRegistryAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Inserts one row. A SQLException is wrapped in the unchecked SystemException, while an insert
	 * reporting no rows raises the checked DAOCreateException. That exception is not a
	 * SQLException, so it passes through the catch block, and finally still closes the statement
	 * and connection.
	 */
	public void create(NotificationRegistry notificationRegistry) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_NOTIFICATION_REGISTRY ").append("\n");
			query.append("   (ID, USERID, CHANNELTYPE, CHANNELID, CHANNELTOKEN, APPNAME, CREATIONDATE, ACCESSCOUNTER, LASTACCESSDATE, TIMEZONE, APPVERSION) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Runs after the statement is prepared but before any getter is read, so any value
			// prePersist sets on the model is what gets bound.
			notificationRegistry.prePersist(configuration);

			// Binding order must match the column list above: 11 columns, 11 placeholders,
			// positions 1 to 11, starting with ID.
			int p = 1;
			super.setParameterString (statement, p++, notificationRegistry.getId());
			super.setParameterString (statement, p++, notificationRegistry.getUserId());
			super.setParameterString (statement, p++, notificationRegistry.getChannelType());
			super.setParameterString (statement, p++, notificationRegistry.getChannelId());
			super.setParameterString (statement, p++, notificationRegistry.getChannelToken());
			super.setParameterString (statement, p++, notificationRegistry.getAppName());
			super.setParameterDateTime (statement, p++, notificationRegistry.getCreationDate());
			super.setParameterInteger (statement, p++, notificationRegistry.getAccessCounter());
			super.setParameterDateTime (statement, p++, notificationRegistry.getLastAccessDate());
            super.setParameterString (statement, p++, notificationRegistry.getTimezone());
            super.setParameterString (statement, p++, notificationRegistry.getAppVersion());

			// Only executeUpdate is timed; building and binding the query are outside the measured
			// interval.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			if (numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("An error occurred creating NotificationRegistry on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
				if(log.isErrorEnabled())log.error(msg);
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create NotificationRegistry on database.";
			if(log.isErrorEnabled())log.error(msg, ex);
			throw new SystemException(msg, ex);

		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Overwrites every column except ID for the row whose id matches the model. A missing row
	 * gives zero updated rows and so a DAOStoreException rather than an insert.
	 */
	public void update(NotificationRegistry notificationRegistry) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_NOTIFICATION_REGISTRY SET ").append("\n");
			query.append(" userId = ? , channelType = ? , channelId = ? , channelToken = ? , appName = ? , creationDate = ? , accessCounter = ? , lastAccessDate = ?, timezone =?, appversion =?  ").append("\n");
			query.append("  WHERE id = ? ").append("\n");

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// preUpdate runs before binding, like prePersist in create, so any changes it makes
			// are written.
			notificationRegistry.preUpdate(configuration);

			int p = 1;
			super.setParameterString (statement, p++, notificationRegistry.getUserId());
			super.setParameterString (statement, p++, notificationRegistry.getChannelType());
			super.setParameterString (statement, p++, notificationRegistry.getChannelId());
			super.setParameterString (statement, p++, notificationRegistry.getChannelToken());
			super.setParameterString (statement, p++, notificationRegistry.getAppName());
			super.setParameterDateTime (statement, p++, notificationRegistry.getCreationDate());
			super.setParameterInteger (statement, p++, notificationRegistry.getAccessCounter());
			super.setParameterDateTime (statement, p++, notificationRegistry.getLastAccessDate());
            super.setParameterString (statement, p++, notificationRegistry.getTimezone());
            super.setParameterString (statement, p++, notificationRegistry.getAppVersion());
			// The id is bound last, at position 11, because its placeholder is in the WHERE clause
			// after the ten SET placeholders.
			super.setParameterString (statement, p++, notificationRegistry.getId());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			if (numberOfUpdatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("Error while updating the record of type NotificationRegistry ", notificationRegistry, " on database. Number of updated rows: ", numberOfUpdatedRecord);
				if(log.isErrorEnabled())log.error(msg);
				throw new DAOStoreException(msg);
			}

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type NotificationRegistry ", notificationRegistry, " on database.");
			if(log.isErrorEnabled())log.error(msg, ex);
			throw new SystemException(msg, ex);

		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Compares the two models field by field, including id, and returns true at the first
	 * difference. Each field has two checks. The first catches a non-null old value that differs,
	 * including when the new value is null ("UTC" vs null). The second catches a null old value
	 * with a non-null new one (null vs "UTC"). Two nulls count as equal. Both arguments must be
	 * non-null, since getters are called on each.
	 */
	protected boolean isDirty (NotificationRegistry oldNotificationRegistry, NotificationRegistry newNotificationRegistry) {

		if(oldNotificationRegistry.getId() != null && !oldNotificationRegistry.getId().equals(newNotificationRegistry.getId())) {
			return true;
		}
		if(oldNotificationRegistry.getId() == null && newNotificationRegistry.getId() != null) {
			return true;
		}
		if(oldNotificationRegistry.getUserId() != null && !oldNotificationRegistry.getUserId().equals(newNotificationRegistry.getUserId())) {
			return true;
		}
		if(oldNotificationRegistry.getUserId() == null && newNotificationRegistry.getUserId() != null) {
			return true;
		}
		if(oldNotificationRegistry.getChannelType() != null && !oldNotificationRegistry.getChannelType().equals(newNotificationRegistry.getChannelType())) {
			return true;
		}
		if(oldNotificationRegistry.getChannelType() == null && newNotificationRegistry.getChannelType() != null) {
			return true;
		}
		if(oldNotificationRegistry.getChannelId() != null && !oldNotificationRegistry.getChannelId().equals(newNotificationRegistry.getChannelId())) {
			return true;
		}
		if(oldNotificationRegistry.getChannelId() == null && newNotificationRegistry.getChannelId() != null) {
			return true;
		}
		if(oldNotificationRegistry.getChannelToken() != null && !oldNotificationRegistry.getChannelToken().equals(newNotificationRegistry.getChannelToken())) {
			return true;
		}
		if(oldNotificationRegistry.getChannelToken() == null && newNotificationRegistry.getChannelToken() != null) {
			return true;
		}
		if(oldNotificationRegistry.getAppName() != null && !oldNotificationRegistry.getAppName().equals(newNotificationRegistry.getAppName())) {
			return true;
		}
		if(oldNotificationRegistry.getAppName() == null && newNotificationRegistry.getAppName() != null) {
			return true;
		}
		if(oldNotificationRegistry.getCreationDate() != null && !oldNotificationRegistry.getCreationDate().equals(newNotificationRegistry.getCreationDate())) {
			return true;
		}
		if(oldNotificationRegistry.getCreationDate() == null && newNotificationRegistry.getCreationDate() != null) {
			return true;
		}
		if(oldNotificationRegistry.getAccessCounter() != null && !oldNotificationRegistry.getAccessCounter().equals(newNotificationRegistry.getAccessCounter())) {
			return true;
		}
		if(oldNotificationRegistry.getAccessCounter() == null && newNotificationRegistry.getAccessCounter() != null) {
			return true;
		}
		if(oldNotificationRegistry.getLastAccessDate() != null && !oldNotificationRegistry.getLastAccessDate().equals(newNotificationRegistry.getLastAccessDate())) {
			return true;
		}
		if(oldNotificationRegistry.getLastAccessDate() == null && newNotificationRegistry.getLastAccessDate() != null) {
			return true;
		}
		if(oldNotificationRegistry.getTimezone() != null && !oldNotificationRegistry.getTimezone().equals(newNotificationRegistry.getTimezone())) {
			return true;
		}
		if(oldNotificationRegistry.getTimezone() == null && newNotificationRegistry.getTimezone() != null) {
			return true;
		}
		if(oldNotificationRegistry.getAppVersion() != null && !oldNotificationRegistry.getAppVersion().equals(newNotificationRegistry.getAppVersion())) {
			return true;
		}
		if(oldNotificationRegistry.getAppVersion() == null && newNotificationRegistry.getAppVersion() != null) {
			return true;
		}

		return false;

	}

	/**
	 * Skips the database round trip when isDirty finds no change; otherwise behaves exactly like
	 * update with the new model, so its exceptions apply.
	 */
	public void updateIfDirty(NotificationRegistry oldNotificationRegistry, NotificationRegistry newNotificationRegistry) throws DAOStoreException {
		if(isDirty(oldNotificationRegistry, newNotificationRegistry)) {
			update(newNotificationRegistry);
		}
	}

	/**
	 * Builds a new jdbc model with the same field values and the same manager reference. Models
	 * not marked as jdbc are rejected with ModelJdbcException before anything is copied.
	 */
	public static NotificationRegistry cloneWithoutChildren(NotificationRegistry notificationRegistry) {

		if(!notificationRegistry.isJdbc()) {
			throw new ModelJdbcException ("The method NotificationRegistryAbstractDAO.cloneWithoutChildren(NotificationRegistry notificationRegistry) can be executed only " +
					"on jdbc model. The NotificationRegistry pass as parameter isn't jdbc model.");
		}

		NotificationRegistry newNotificationRegistry = new NotificationRegistry();

		newNotificationRegistry.setJdbc(true);
		newNotificationRegistry.setFrameworkCoreManager(notificationRegistry.getFrameworkCoreManager());
		newNotificationRegistry.setId(notificationRegistry.getId());
		newNotificationRegistry.setUserId(notificationRegistry.getUserId());
		newNotificationRegistry.setChannelType(notificationRegistry.getChannelType());
		newNotificationRegistry.setChannelId(notificationRegistry.getChannelId());
		newNotificationRegistry.setChannelToken(notificationRegistry.getChannelToken());
		newNotificationRegistry.setAppName(notificationRegistry.getAppName());
		newNotificationRegistry.setCreationDate(notificationRegistry.getCreationDate());
		newNotificationRegistry.setAccessCounter(notificationRegistry.getAccessCounter());
		newNotificationRegistry.setLastAccessDate(notificationRegistry.getLastAccessDate());
		newNotificationRegistry.setTimezone(notificationRegistry.getTimezone());
		newNotificationRegistry.setAppVersion(notificationRegistry.getAppVersion());

		return newNotificationRegistry;
	}

	/**
	 * Loads one record by exact id. No match raises DAOFinderException. If several rows matched,
	 * only the first returned row would be read.
	 */
	public NotificationRegistry get(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString (statement, p++, id);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			if (!rs.next()) {
				throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find NotificationRegistry on database with [id = ", id, "]"));
			}

			// Built while the cursor is on the matched row; the result set is closed in finally
			// only after this returns.
			NotificationRegistry notificationRegistryModel = buildModelFromResultSet(rs);
			return notificationRegistryModel;

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method get(String id) for NotificationRegistry on database with [id = ", id, "]");
			if(log.isErrorEnabled())log.error(msg);
			throw new SystemException(msg, ex);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Reads the row at the cursor's current position by column name. It sets the jdbc flag so the
	 * result is accepted by cloneWithoutChildren, and attaches the injected manager. get and
	 * getList both rely on it, so a new column must be added here and in create, update, isDirty
	 * and cloneWithoutChildren.
	 */
	protected NotificationRegistry buildModelFromResultSet(ResultSet rs) throws SQLException {

		NotificationRegistry notificationRegistry= new NotificationRegistry();

		notificationRegistry.setJdbc(true);
		notificationRegistry.setFrameworkCoreManager(frameworkCoreManager);

		notificationRegistry.setId(getParameterString(rs, "id"));
		notificationRegistry.setUserId(getParameterString(rs, "userId"));
		notificationRegistry.setChannelType(getParameterString(rs, "channelType"));
		notificationRegistry.setChannelId(getParameterString(rs, "channelId"));
		notificationRegistry.setChannelToken(getParameterString(rs, "channelToken"));
		notificationRegistry.setAppName(getParameterString(rs, "appName"));
		notificationRegistry.setCreationDate(getParameterDate(rs, "creationDate"));
		notificationRegistry.setAccessCounter(getParameterInteger(rs, "accessCounter"));
		notificationRegistry.setLastAccessDate(getParameterDate(rs, "lastAccessDate"));
        notificationRegistry.setTimezone(getParameterString(rs, "timezone"));
        notificationRegistry.setAppVersion(getParameterString(rs, "appversion"));
		return notificationRegistry;
	}

	/**
	 * Deletes by exact id. Deleting an id that is not present gives zero affected rows and raises
	 * DAODeleteException.
	 */
	public void delete (String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString (statement, p++, id);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			if (numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils.concat("No record of NotificationRegistry deleted with params [id = ", id, "]");
				if(log.isErrorEnabled())log.error(msg);
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on NotificationRegistry with params [id = ", id, "]");
			if(log.isErrorEnabled())log.error(msg);
			throw new SystemException(msg, ex);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Counts rows matching the same filters as getList, with no ordering or paging. It returns 0
	 * if the result set has no row. Any exception, checked or unchecked, is logged and wrapped in
	 * SystemException.
	 */
	public Long count(NotificationRegistrySearch search) {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
			// The always-true condition lets every filter from getWhereQuery begin with AND,
			// whether or not earlier filters were added.
			query.append(" WHERE 1 = 1 ");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// The map from getWhereQuery holds one value per placeholder, keyed by its 1-based
			// position.
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			long nRow = 0l;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;

		} catch (Exception ex) {
			if(log.isErrorEnabled())log.error(ex.getMessage(), ex);
			throw new SystemException(ex); // RunTime Exception

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Returns matching models ordered by userid, limited to one page when paging is active. The
	 * filter text comes from getWhereQuery, then addOrderClause adds the ordering. Rows are
	 * skipped and counted in Java on the result set rather than limited in SQL.
	 */
	public List<NotificationRegistry> getList(NotificationRegistrySearch search) {
		List<NotificationRegistry> list = new ArrayList<NotificationRegistry>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			String whereQuery = getWhereQuery(parameters, search).toString();
			query.append(whereQuery);

			addOrderClause(search, query);

			if(queryLog.isInfoEnabled())queryLog.info(query);

			connection = getConnection();
			// A scroll-insensitive result set is needed because skipFirstRows moves the cursor
			// with absolute(), which a forward-only result set does not allow.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if(queryLog.isDebugEnabled())queryLog.debug(msgTime);

			int count = 0;

			// Positions the cursor on the last row of the previous page, so the following next()
			// reads the first row of the requested page.
			skipFirstRows(rs, search);

			while (rs.next()){

				NotificationRegistry notificationRegistry = buildModelFromResultSet(rs);
				list.add(notificationRegistry);

				count++;

				// Checked after adding, so a page holds at most rowPerPage rows, except that
				// rowPerPage 0 still returns one row because count 1 is already at least 0.
				if (stopRows(count, search)) {
					break;
				}
			}
			return list;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find NotificationRegistry  on database.";
			if(log.isErrorEnabled())log.error(msg, ex);
			throw new SystemException(msg, ex);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Builds AND conditions for each search field that is set and fills parameters with the
	 * matching values. p advances only when a condition is appended, so positions stay contiguous.
	 * Example: with only userId "ab" and creationDateFrom set, position 1 is "%ab%" for userId
	 * LIKE and position 2 is the date for creationDate >= ?. Id, userId, channelType and appName
	 * are substring matches. ChannelId, channelToken and appVersion must match exactly. Date and
	 * counter bounds are inclusive. Empty strings count as unset.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, NotificationRegistrySearch search){

		StringBuilder whereClause = new StringBuilder("");

		int p = 1;

		// Unlike the other conditions, this one starts with a space; the others rely on the
		// preceding text ending in a space.
		if(StringUtils.isNotEmpty(search.getId())) {
			whereClause.append(" AND id ");
			whereClause.append(" LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getId() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getUserId())) {
			whereClause.append("AND userId  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getUserId() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getChannelType())) {
			whereClause.append("AND channelType LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getChannelType() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getChannelId())) {
			whereClause.append("AND channelId  = ? ");
			parameters.put(new Integer(p), search.getChannelId());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getChannelToken())) {
			whereClause.append("AND channelToken  = ? ");
			parameters.put(new Integer(p), search.getChannelToken());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getAppName())) {
			whereClause.append("AND appName  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getAppName() + "%");
			p++;
		}
        if(StringUtils.isNotEmpty(search.getAppVersion())) {
            whereClause.append("AND appVersion  = ? ");
            parameters.put(new Integer(p), search.getAppVersion());
            p++;
        }
		if(search.getCreationDateFrom() != null) {
			whereClause.append("AND creationDate >= ? ");
			parameters.put(new Integer(p), search.getCreationDateFrom());
			p++;
		}
		if(search.getCreationDateTo() != null) {
			whereClause.append("AND creationDate <= ? ");
			parameters.put(new Integer(p), search.getCreationDateTo());
			p++;
		}
		if(search.getAccessCounterFrom() != null) {
			whereClause.append("AND accessCounter >= ? ");
			parameters.put(new Integer(p), search.getAccessCounterFrom());
			p++;
		}
		if(search.getAccessCounterTo() != null) {
			whereClause.append("AND accessCounter <= ? ");
			parameters.put(new Integer(p), search.getAccessCounterTo());
			p++;
		}
		if(search.getLastAccessDateFrom() != null) {
			whereClause.append("AND lastAccessDate >= ? ");
			parameters.put(new Integer(p), search.getLastAccessDateFrom());
			p++;
		}
		if(search.getLastAccessDateTo() != null) {
			whereClause.append("AND lastAccessDate <= ? ");
			parameters.put(new Integer(p), search.getLastAccessDateTo());
			p++;
		}
		return whereClause;

	}

	/**
	 * The switch has only a default branch, so every order value produces ordering by userid. It
	 * is appended after the WHERE text and before paging is applied.
	 */
	private void addOrderClause(NotificationRegistrySearch search,
			StringBuilder query) {
		switch (search.getOrder()) {
				default:
				query.append(" order by userid");
		}

	}

	/**
	 * Computes the zero-based offset of the first row on the page. Page 3 with 20 rows per page
	 * gives offset 40: absolute(40) lands on row 40, and the next read returns row 41. Page 1 or
	 * lower gives an offset of 0 or less, so the cursor stays before the first row.
	 */
	protected void skipFirstRows(ResultSet rs, NotificationRegistrySearch search) throws SQLException {
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}

	}

	/**
	 * Paging stops the read loop only when the page number is zero or more; a negative page
	 * disables the limit, and getList then returns every matching row. Page 0 starts at row 1 but
	 * is still capped at rowPerPage rows.
	 */
	protected boolean stopRows(int count, NotificationRegistrySearch search) {
		return search.getPage() >= 0 && count >= search.getRowPerPage();
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager()  {
		return frameworkCoreManager;
	}

	/**
	 * Lets the configuration be set directly; create and update read the field on each call.
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration()  {
		return this.configuration;
	}
}
