/*
 * Maps Notification models to rows of the FRMK_NOTIFICATION table through plain JDBC: insert,
 * update by id, fetch by id, delete by id, and counting or paged listing by search criteria. Each
 * database method builds its SQL text, logs it on queryLog, takes a connection, binds parameters
 * positionally (directly or through setParameters), times the execution and closes its resources
 * in a finally block. Reads go through buildModelFromResultSet, while count and getList share
 * getWhereQuery, which returns the AND clauses and fills a position-keyed parameter map. The
 * injected configuration is handed to the model's prePersist or preUpdate before binding, and the
 * injected manager is attached to each model read back.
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
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.search.NotificationSearch;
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

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Notification DAO implementation.
 */

@SuppressWarnings({"Duplicates", "SqlNoDataSourceInspection"})
abstract public class NotificationAbstractDAO extends AbstractJDBCDAO {

	// Logger for failures only; the SQL text and query timings go to queryLog, which is inherited
	// from the superclass.
	private static final Log log = LogFactory.getLog(NotificationAbstractDAO.class);

	// Injected by resource name; buildModelFromResultSet attaches it to every model it builds, so
	// if it is null the models read back carry no manager.
	@Resource(name = "frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;

	// Injected by resource name and passed to prePersist in create and to preUpdate in update,
	// before any value is bound.
	@Resource(name = "frmk_configuration")
	protected Configuration configuration;

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------
	public NotificationAbstractDAO(javax.sql.DataSource dataSource) {
		// Hands the data source to the superclass constructor; this class keeps no reference of
		// its own.
		super(dataSource);
	}

	// ----------------------------------------------------------------------
	// Create method
	// ----------------------------------------------------------------------
	
	public void create(Notification notification) throws DAOCreateException {
		
		// Both handles start null so the finally block can still run when getConnection or
		// prepareStatement throws before they are assigned.
		Connection connection = null;
		PreparedStatement statement = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_NOTIFICATION ").append("\n");
			// The seventeen columns here must stay in the same order as the seventeen bind calls
			// below; adding a column means changing this list, the placeholders and the binds
			// together.
			query.append("   (ID, USERID, CHANNELTYPE, CHANNELID, COLLAPSEKEY, CONTENTAVAILABLE, TITLE, BODY, PAYLOAD, ").append("\n");
			query.append("    INSERTDATE, SCHEDULEDATE, SENDDATE, RETRYNR, LASTRETRYDATE, RESULT, RESULTMESSAGE, ICON) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?,  ").append("\n");
			query.append("    ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());
			// Called before any getter is read, so whatever state prePersist leaves on the model
			// is what gets inserted.
			notification.prePersist(configuration);

			// p is the 1-based JDBC parameter index; each bind call uses it and then advances it,
			// so the first call binds index 1 and the last binds index 17.
			int p = 1;
			
			super.setParameterString(statement, p++, notification.getId());
			super.setParameterString(statement, p++, notification.getUserId());
			super.setParameterString(statement, p++, notification.getChannelType());
			super.setParameterString(statement, p++, notification.getChannelId());
			super.setParameterString(statement, p++, notification.getCollapseKey());
			// A null or false flag is written as 0 and only true as 1, so this path never writes
			// null to the column.
			super.setParameterInteger(statement, p++, notification.getContentAvailable()!=null&&notification.getContentAvailable()?1:0);
			super.setParameterString(statement, p++, notification.getTitle());
			super.setParameterString(statement, p++, notification.getBody());
			super.setParameterMap(statement, p++, notification.getPayload());
			super.setParameterDateTime(statement, p++, notification.getInsertDate());
			super.setParameterDateTime(statement, p++, notification.getScheduleDate());
			super.setParameterDateTime(statement, p++, notification.getSendDate());
			super.setParameterInteger(statement, p++, notification.getRetryNr());
			super.setParameterDateTime(statement, p++, notification.getLastRetryDate());
			super.setParameterString(statement, p++, notification.getResult());
			super.setParameterString(statement, p++, notification.getResultMessage());
			super.setParameterString(statement, p++, notification.getIcon());

			// The timing covers only the execution, not preparing or binding the statement.
			long startTime = System.currentTimeMillis();

			// executeUpdate returns the affected row count, which is checked below.
			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// An insert that reports zero rows is turned into a DAOCreateException instead of
			// returning normally.
			if (numberOfCreatedRecord < 1) {
				
				String msg = FrameworkStringUtils.concat("An error occurred creating Notification on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);

				if (log.isErrorEnabled()) {
					log.error(msg);
				}

				throw new DAOCreateException(msg);

			}

		} catch (SQLException ex) {

			// SQL failures are logged with their cause and rethrown wrapped in SystemException, so
			// callers never receive the raw SQLException.
			String msg = "Unexpeted error on create Notification on database.";

			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}

			throw new SystemException(msg, ex);

		} finally {
			
			// The statement is closed before the connection on every path, including both throws
			// above.
			closeStatement(statement);
			closeConnection(connection);
			
		}
		
	}
	
	// ----------------------------------------------------------------------
	// Update method
	// ----------------------------------------------------------------------
	
	public void update(Notification notification) throws DAOStoreException {
		
		Connection connection = null;
		PreparedStatement statement = null;

		try {

			// The SET list binds sixteen columns and the WHERE clause binds the id, seventeen
			// placeholders in total.
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_NOTIFICATION SET ").append("\n");
			query.append(" userId = ? ,"+
" channelType = ? ,"+
" channelId = ? ,"+
" collapseKey = ? ,"+
" contentAvailable = ? ,"+
" title = ? ,"+
" body = ? ,"+
" payload = ? ,"+
" insertDate = ? ,  ").append("\n");
			query.append("    scheduleDate = ? ,"+
" sendDate = ? ,"+
" retryNr = ? ,"+
" lastRetryDate = ? ,"+
" result = ? ,"+
" resultMessage = ?, icon = ?  ").append("\n");
			query.append("  WHERE id = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());
			// preUpdate runs before the getters are read, so any change it makes to the model is
			// written by this update.
			notification.preUpdate(configuration);

			int p = 1;
			
			super.setParameterString(statement, p++, notification.getUserId());
			super.setParameterString(statement, p++, notification.getChannelType());
			super.setParameterString(statement, p++, notification.getChannelId());
			super.setParameterString(statement, p++, notification.getCollapseKey());
			super.setParameterInteger(statement, p++, notification.getContentAvailable()!=null&&notification.getContentAvailable()?1:0);
			super.setParameterString(statement, p++, notification.getTitle());
			super.setParameterString(statement, p++, notification.getBody());
			super.setParameterMap(statement, p++, notification.getPayload());
			super.setParameterDateTime(statement, p++, notification.getInsertDate());
			super.setParameterDateTime(statement, p++, notification.getScheduleDate());
			super.setParameterDateTime(statement, p++, notification.getSendDate());
			super.setParameterInteger(statement, p++, notification.getRetryNr());
			super.setParameterDateTime(statement, p++, notification.getLastRetryDate());
			super.setParameterString(statement, p++, notification.getResult());
			super.setParameterString(statement, p++, notification.getResultMessage());
			super.setParameterString(statement, p++, notification.getIcon());
			
			// The id is bound last because its placeholder sits in the WHERE clause at the end of
			// the statement, index 17.
			super.setParameterString(statement, p++, notification.getId());

			long startTime = System.currentTimeMillis();

			int numberOfUpdatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// Zero updated rows means no row has this id; that case is raised as DAOStoreException
			// rather than ignored.
			if (numberOfUpdatedRecord < 1) {
				
				String msg = FrameworkStringUtils.concat("Error while updating the record of type Notification ", notification, " on database. Number of updated rows: ", numberOfUpdatedRecord);

				if (log.isErrorEnabled()) {
					log.error(msg);
				}

				throw new DAOStoreException(msg);

			}

		} catch (SQLException ex) {

			String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type Notification ", notification, " on database.");

			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}

			throw new SystemException(msg, ex);

		} finally {
			
			closeStatement(statement);
			closeConnection(connection);
			
		}
		
	}
	
	// ----------------------------------------------------------------------
	// UpdateIfDirty method
	// ----------------------------------------------------------------------
	
	protected boolean isDirty(Notification oldNotification, Notification newNotification) {
		
		// Each field gets two checks: the first catches a non-null old value that differs from the
		// new one, including a new null, and the second catches a null old value replaced by a
		// non-null one; two nulls count as equal. Example: old title "A" and new null fires the
		// first check, old null and new "A" fires the second.
		if (oldNotification.getId() != null && !oldNotification.getId().equals(newNotification.getId())) {return true;}
		if (oldNotification.getId() == null && newNotification.getId() != null) {return true;}
		if (oldNotification.getUserId() != null && !oldNotification.getUserId().equals(newNotification.getUserId())) {return true;}
		if (oldNotification.getUserId() == null && newNotification.getUserId() != null) {return true;}
		if (oldNotification.getChannelType() != null && !oldNotification.getChannelType().equals(newNotification.getChannelType())) {return true;}
		if (oldNotification.getChannelType() == null && newNotification.getChannelType() != null) {return true;}
		if (oldNotification.getChannelId() != null && !oldNotification.getChannelId().equals(newNotification.getChannelId())) {return true;}
		if (oldNotification.getChannelId() == null && newNotification.getChannelId() != null) {return true;}
		if (oldNotification.getCollapseKey() != null && !oldNotification.getCollapseKey().equals(newNotification.getCollapseKey())) {return true;}
		if (oldNotification.getCollapseKey() == null && newNotification.getCollapseKey() != null) {return true;}
		// contentAvailable is compared as an object, so null and false count as different here
		// even though create and update write both as 0.
		if (oldNotification.getContentAvailable() != null && !oldNotification.getContentAvailable().equals(newNotification.getContentAvailable())) {return true;}
		if (oldNotification.getContentAvailable() == null && newNotification.getContentAvailable() != null) {return true;}
		if (oldNotification.getTitle() != null && !oldNotification.getTitle().equals(newNotification.getTitle())) {return true;}
		if (oldNotification.getTitle() == null && newNotification.getTitle() != null) {return true;}
		if (oldNotification.getBody() != null && !oldNotification.getBody().equals(newNotification.getBody())) {return true;}
		if (oldNotification.getBody() == null && newNotification.getBody() != null) {return true;}
		if (oldNotification.getPayload() != null && !oldNotification.getPayload().equals(newNotification.getPayload())) {return true;}
		if (oldNotification.getPayload() == null && newNotification.getPayload() != null) {return true;}
		if (oldNotification.getInsertDate() != null && !oldNotification.getInsertDate().equals(newNotification.getInsertDate())) {return true;}
		if (oldNotification.getInsertDate() == null && newNotification.getInsertDate() != null) {return true;}
		if (oldNotification.getScheduleDate() != null && !oldNotification.getScheduleDate().equals(newNotification.getScheduleDate())) {return true;}
		if (oldNotification.getScheduleDate() == null && newNotification.getScheduleDate() != null) {return true;}
		if (oldNotification.getSendDate() != null && !oldNotification.getSendDate().equals(newNotification.getSendDate())) {return true;}
		if (oldNotification.getSendDate() == null && newNotification.getSendDate() != null) {return true;}
		if (oldNotification.getRetryNr() != null && !oldNotification.getRetryNr().equals(newNotification.getRetryNr())) {return true;}
		if (oldNotification.getRetryNr() == null && newNotification.getRetryNr() != null) {return true;}
		if (oldNotification.getLastRetryDate() != null && !oldNotification.getLastRetryDate().equals(newNotification.getLastRetryDate())) {return true;}
		if (oldNotification.getLastRetryDate() == null && newNotification.getLastRetryDate() != null) {return true;}
		if (oldNotification.getResult() != null && !oldNotification.getResult().equals(newNotification.getResult())) {return true;}
		if (oldNotification.getResult() == null && newNotification.getResult() != null) {return true;}
		if (oldNotification.getResultMessage() != null && !oldNotification.getResultMessage().equals(newNotification.getResultMessage())) {return true;}
		if (oldNotification.getResultMessage() == null && newNotification.getResultMessage() != null) {return true;}
		if (oldNotification.getIcon() != null && !oldNotification.getIcon().equals(newNotification.getIcon())) {return true;}
		if (oldNotification.getIcon() == null && newNotification.getIcon() != null) {return true;}
		
		// Reached only when all seventeen fields match under the rules above.
		return false;
	}
	
	// The id is among the compared fields, so an id change also triggers update, which then
	// targets the row matching the new id.
	public void updateIfDirty(Notification oldNotification, Notification newNotification) throws DAOStoreException {
		
		if (isDirty(oldNotification, newNotification)) {
			
			// update reports its own failures, so a DAOStoreException here means a difference was
			// found but no row matched the id.
			this.update(newNotification);
		
		}
		
	}
		
	// ----------------------------------------------------------------------
	// CloneWithoutChildren method
	// ----------------------------------------------------------------------

	public static Notification cloneWithoutChildren(Notification notification) {

		// Only models flagged as jdbc are accepted; any other model throws ModelJdbcException
		// before a copy is made.
		if (!notification.isJdbc()) {
			String message = "The method NotificationAbstractDAO.cloneWithoutChildren(Notification notification) can be executed only on jdbc model. The Notification pass as parameter isn't jdbc model.";
			throw new ModelJdbcException(message);
		}

		// The copy is always flagged jdbc and shares the source's manager; each column field is
		// passed from getter to setter, and nothing else from the source is carried over.
		Notification newNotification = new Notification();
		
		newNotification.setJdbc(true);
		newNotification.setFrameworkCoreManager(notification.getFrameworkCoreManager());
		newNotification.setId(notification.getId());
		newNotification.setUserId(notification.getUserId());
		newNotification.setChannelType(notification.getChannelType());
		newNotification.setChannelId(notification.getChannelId());
		newNotification.setCollapseKey(notification.getCollapseKey());
		newNotification.setContentAvailable(notification.getContentAvailable());
		newNotification.setTitle(notification.getTitle());
		newNotification.setBody(notification.getBody());
		newNotification.setPayload(notification.getPayload());
		newNotification.setInsertDate(notification.getInsertDate());
		newNotification.setScheduleDate(notification.getScheduleDate());
		newNotification.setSendDate(notification.getSendDate());
		newNotification.setRetryNr(notification.getRetryNr());
		newNotification.setLastRetryDate(notification.getLastRetryDate());
		newNotification.setResult(notification.getResult());
		newNotification.setResultMessage(notification.getResultMessage());
		newNotification.setIcon(notification.getIcon());
		
		return newNotification;
	
	}
	
	// ----------------------------------------------------------------------
	// Get method
	// ----------------------------------------------------------------------
	
	public Notification get(String id) throws DAOFinderException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {

			StringBuilder query = new StringBuilder("\n");
			// SELECT * lets buildModelFromResultSet pick columns by name, so the column order of
			// the table does not matter here.
			query.append("SELECT * FROM FRMK_NOTIFICATION ").append("\n");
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
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// Only the first row is read; a missing row raises DAOFinderException with the id in
			// its message.
			if (rs.next()) {

				Notification notificationModel = buildModelFromResultSet(rs);

				return notificationModel;

			} else {

				throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find Notification on database with [id = ", id, "]"));
				
			}

		} catch (SQLException ex) {

			// This path logs the message without the exception; the cause travels only inside the
			// wrapped SystemException.
			String msg = FrameworkStringUtils.concat("Error on method get(String id) for Notification on database with [id = ", id, "]");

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
	
	// ----------------------------------------------------------------------
	// BuildModelFromResultSet method
	// ----------------------------------------------------------------------

	protected Notification buildModelFromResultSet(ResultSet rs) throws SQLException {

		// Models built here are always flagged jdbc, which makes them valid input for
		// cloneWithoutChildren.
		Notification notification = new Notification();
		
		notification.setJdbc(true);
		// Attaches the injected manager, not anything read from the row.
		notification.setFrameworkCoreManager(frameworkCoreManager);
		notification.setId(getParameterString(rs, "id"));
		notification.setUserId(getParameterString(rs, "userId"));
		notification.setChannelType(getParameterString(rs, "channelType"));
		notification.setChannelId(getParameterString(rs, "channelId"));
		notification.setCollapseKey(getParameterString(rs, "collapseKey"));
		// Read with getParameterBoolean2, while create and update write this column as the integer
		// 1 or 0.
		notification.setContentAvailable(getParameterBoolean2(rs, "contentAvailable"));
		notification.setTitle(getParameterString(rs, "title"));
		notification.setBody(getParameterString(rs, "body"));
		notification.setPayload(getParameterMap(rs, "payload"));
		// Dates are read with getParameterDate, while create and update write them with
		// setParameterDateTime.
		notification.setInsertDate(getParameterDate(rs, "insertDate"));
		notification.setScheduleDate(getParameterDate(rs, "scheduleDate"));
		notification.setSendDate(getParameterDate(rs, "sendDate"));
		notification.setRetryNr(getParameterInteger(rs, "retryNr"));
		notification.setLastRetryDate(getParameterDate(rs, "lastRetryDate"));
		notification.setResult(getParameterString(rs, "result"));
		notification.setResultMessage(getParameterString(rs, "resultMessage"));
		notification.setIcon(getParameterString(rs, "icon"));
		
		return notification;

	}

	// ----------------------------------------------------------------------
	// Delete method
	// ----------------------------------------------------------------------
	
	public void delete(String id) throws DAODeleteException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_NOTIFICATION ").append("\n");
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
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// Zero affected rows means no row had this id; that is raised as DAODeleteException
			// instead of being ignored.
			if (numberOfDeletedRecord < 1) {
				
				String msg = FrameworkStringUtils.concat("No record of Notification deleted with params [id = ", id, "]");

				if (log.isErrorEnabled()) {
					log.error(msg);
				}

				throw new DAODeleteException(msg);

			}

		} catch (SQLException ex) {

			// As in get, SQL failures are logged without the exception and rethrown wrapped in
			// SystemException.
			String msg = FrameworkStringUtils.concat("Error during delete records on Notification with params [id = ", id, "]");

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
		
	// ----------------------------------------------------------------------
	// Count method
	// ----------------------------------------------------------------------
	
	public Long count(NotificationSearch search) {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			
			StringBuilder query = new StringBuilder("\n");
			// The result is read back through the TOT alias; if no row comes back the method
			// returns 0.
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION ").append("\n");
			// WHERE 1 = 1 gives every optional clause from getWhereQuery a leading AND to attach
			// to, so with no criteria set the whole table is counted.
			query.append(" WHERE 1 = 1 ");
			
			// Filled by getWhereQuery with 1-based positions in the order its placeholders are
			// appended; the base query has none, so those positions are the final JDBC indexes.
			Map<Integer,Object> parameters = new HashMap<Integer, Object>();

			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();

			statement = connection.prepareStatement(query.toString());
			// Binding must use the same map that getWhereQuery filled for this query text, or
			// placeholders and values fall out of step.
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			long nRow = 0;
			if (rs.next()) {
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
	
	// ----------------------------------------------------------------------
	// GetList method
	// ----------------------------------------------------------------------
	
	public List<Notification> getList(NotificationSearch search) {

		// Starts empty, so a page with no matching rows returns an empty list rather than null.
		List<Notification> list = new ArrayList<Notification>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			
			Map<Integer,Object> parameters = new HashMap<Integer, Object>();

			query.append(getWhereQuery(parameters, search));

			// The order clause is appended after the filters so it ends the statement.
			addOrderClause(search, query);
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();

			// A scroll-insensitive, read-only result set is needed because skipFirstRows calls
			// ResultSet.absolute, which forward-only result sets do not support.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			long time = (endTime - startTime);
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// Counts rows added to this page; stopRows uses it to end the loop.
			int count = 0;
			
			// Paging happens on the result set rather than in SQL: the whole filtered, ordered
			// result is queried and the cursor is moved past earlier pages.
			skipFirstRows(rs, search);

			while (rs.next()) {

				Notification notification = buildModelFromResultSet(rs);
				list.add(notification);

				count++;
				
				if (stopRows(count, search)) {
					break;
				}

			}

		} catch (SQLException ex) {

			String msg = "Unexpeted error on find Notification  on database.";

			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}

			throw new SystemException(msg, ex);

		} finally {

			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);

		}

		// Returned only after the finally block has closed the result set, statement and
		// connection.
		return list;

	}

	// ----------------------------------------------------------------------
	// Protected methods
	// ----------------------------------------------------------------------

	private StringBuilder getWhereQuery(Map<Integer,Object> parameters, NotificationSearch search) {

		// Starts empty, so with no criteria the caller's WHERE 1 = 1 stands alone; search must not
		// be null, since its getters are called directly.
		StringBuilder whereClause = new StringBuilder("");
		
		// p counts placeholders appended so far; each clause that appends a ? stores its value
		// under p and then increments it, keeping keys and placeholders aligned. Example: with
		// only userId and retryNrTo set, key 1 holds the userId and key 2 the upper retry bound.
		int p = 1;
		
						  
						  // Empty strings are treated like null for text criteria, so "" adds no
						  // filter.
						  if (StringUtils.isNotEmpty(search.getId())) {
						  	whereClause.append(" AND id ");
						  	whereClause.append(" = ? ");
						  	parameters.put(new Integer(p), search.getId());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getUserId())) {
						  	// The value reaches LIKE unchanged, so it matches exactly unless the
						  	// caller includes wildcard characters; channelType and channelId below
						  	// work the same way.
						  	whereClause.append("AND userId  LIKE ? ");
						  	parameters.put(new Integer(p), search.getUserId());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getChannelType())) {
						  	whereClause.append("AND channelType  LIKE ? ");
						  	parameters.put(new Integer(p), search.getChannelType());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getChannelId())) {
						  	whereClause.append("AND channelId  LIKE ? ");
						  	parameters.put(new Integer(p), search.getChannelId());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getCollapseKey())) {
						  	whereClause.append("AND collapseKey  = ? ");
						  	parameters.put(new Integer(p), search.getCollapseKey());
						  	p++;
						  }
							
						  // Only null skips this criterion, so false filters for rows with that
						  // value.
						  if (search.getContentAvailable()!=null) {
						  	whereClause.append("AND contentAvailable  = ? ");
						  	parameters.put(new Integer(p), search.getContentAvailable());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getTitle())) {
						  	whereClause.append("AND title  LIKE ? ");
						  	// Wrapped in percent signs for a substring match: title "alert"
						  	// becomes "%alert%"; body, payload and resultMessage are handled the
						  	// same way.
						  	parameters.put(new Integer(p), "%".concat(search.getTitle()).concat("%"));
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getBody())) {
						  	whereClause.append("AND body  LIKE ? ");
						  	parameters.put(new Integer(p), "%".concat(search.getBody()).concat("%"));
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getPayload())) {
						  	whereClause.append("AND payload  LIKE ? ");
						  	parameters.put(new Integer(p), "%".concat(search.getPayload()).concat("%"));
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getIcon())) {
						  	whereClause.append("AND icon = ? ");
						  	parameters.put(new Integer(p), search.getIcon());
						  	p++;
						  }
							
						  // Only an upper bound is built for insertDate; there is no lower-bound
						  // clause for it.
						  if (search.getInsertDateTo()!=null) {
						  	whereClause.append("AND insertDate <= ? ");
						  	parameters.put(new Integer(p), search.getInsertDateTo());
						  	p++;
						  }
							
						  // Each From and To criterion is independent and inclusive: setting both
						  // gives a closed range, setting one gives an open-ended range.
						  if (search.getScheduleDateFrom()!=null) {
						  	whereClause.append("AND scheduleDate >= ? ");
						  	parameters.put(new Integer(p), search.getScheduleDateFrom());
						  	p++;
						  }
							
						  if (search.getScheduleDateTo()!=null) {
						  	whereClause.append("AND scheduleDate <= ? ");
						  	parameters.put(new Integer(p), search.getScheduleDateTo());
						  	p++;
						  }
							
						  if (search.getSendDateFrom()!=null) {
						  	whereClause.append("AND sendDate >= ? ");
						  	parameters.put(new Integer(p), search.getSendDateFrom());
						  	p++;
						  }
							
						  if (search.getSendDateTo()!=null) {
						  	whereClause.append("AND sendDate <= ? ");
						  	parameters.put(new Integer(p), search.getSendDateTo());
						  	p++;
						  }
							
						  if (search.getRetryNrFrom()!=null) {
						  	whereClause.append("AND retryNr >= ? ");
						  	parameters.put(new Integer(p), search.getRetryNrFrom());
						  	p++;
						  }
							
						  if (search.getRetryNrTo()!=null) {
						  	whereClause.append("AND retryNr <= ? ");
						  	parameters.put(new Integer(p), search.getRetryNrTo());
						  	p++;
						  }
							
						  if (search.getLastRetryDateFrom()!=null) {
						  	whereClause.append("AND lastRetryDate >= ? ");
						  	parameters.put(new Integer(p), search.getLastRetryDateFrom());
						  	p++;
						  }
							
						  if (search.getLastRetryDateTo()!=null) {
						  	whereClause.append("AND lastRetryDate <= ? ");
						  	parameters.put(new Integer(p), search.getLastRetryDateTo());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getResult())) {
						  	// result, icon and collapseKey use equality rather than LIKE, so they
						  	// must match the stored value exactly.
						  	whereClause.append("AND result  = ? ");
						  	parameters.put(new Integer(p), search.getResult());
						  	p++;
						  }
							
						  if (StringUtils.isNotEmpty(search.getResultMessage())) {
						  	whereClause.append("AND resultMessage  LIKE ? ");
						  	parameters.put(new Integer(p), "%".concat(search.getResultMessage()).concat("%"));
						  	p++;
						  }
						

		return whereClause;

	}

	private void addOrderClause(NotificationSearch search, StringBuilder query) {

		// Only the default branch exists, so every order value yields "order by channelType, id";
		// with id as tie-breaker, rows that share a channel type still come back in a fixed order,
		// which paging by position relies on.
		switch (search.getOrder()) {

			default:

				query.append("order by channelType, id");
		}

	}
	
	protected void skipFirstRows(ResultSet rs, NotificationSearch search) throws SQLException {

		// offset is the number of rows on earlier pages: page 3 with 10 rows per page gives (3 -
		// 1) * 10 = 20.
		int offset = (search.getPage() - 1) * search.getRowPerPage();

		// absolute(20) puts the cursor on row 20, so the next rs.next() in getList reads row 21,
		// the first row of page 3; page 1 gives offset 0 and leaves the cursor before the first
		// row, and pages of 0 or below skip nothing.
		if (offset > 0) {
			rs.absolute(offset);
		}

	}

	protected boolean stopRows(int count, NotificationSearch search) {

		// Stops once a page's worth of rows has been collected, e.g. after the tenth row when
		// rowPerPage is 10; a negative page never stops early, so every remaining row is returned.
		if (search.getPage() >= 0 && count >= search.getRowPerPage()) {
			return true;
		}
		return false;

	}
	
	// Allows wiring without the resource injection; the manager set here is what later reads
	// attach to the models they build.
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}
	
	// The configuration set here is what create and update hand to the model before binding.
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
