/*
 * JDBC access to rows of FRMK_NOTIFICATION_TO_SEND, mapped to and from NotificationToSend models,
 * covering insert, update by id, lookup by id, delete by id, a field-by-field change check and a
 * flat copy of a model. Each database method builds its SQL, logs it to the inherited queryLog,
 * gets a connection from the base class, binds values with the base-class setters in placeholder
 * order, times the execution and closes its resources in a finally block. An SQLException is
 * rethrown as SystemException, while a statement that touches no row raises the method's own DAO
 * exception. Models read back get the injected frameworkCoreManager, so it should be set before
 * get is called.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.NotificationToSend;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>AbstractDAO class for notificationToSend</p>
 *
 */
public abstract class NotificationToSendAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Class logger for warnings and errors about outcomes; SQL text and timings go to the
	 * inherited queryLog instead.
	 */
	private static final Log log = LogFactory.getLog(NotificationToSendAbstractDAO.class);
	
	/**
	 * Injected by name and handed to every model built in buildModelFromResultSet.
	 */
	@Resource(name="frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;
	
	public NotificationToSendAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Inserts one row from all ten model fields; the DAOCreateException case only covers an insert
	 * that reports zero rows, while driver errors surface as SystemException.
	 */
	public void create(NotificationToSend notificationToSend) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_NOTIFICATION_TO_SEND ").append("\n");
			// Column order here must match the bind order below: ten columns, ten placeholders,
			// ten setter calls.
			query.append("   (ID, TITLE, BODY, PUSHTITLE, PUSHBODY, PAYLOAD, CATEGORY, EXTERNALID, DONOTSENDMULTIPLENOTIFICATION, USERID) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
				
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// Called after the statement is prepared but before any value is bound, so whatever
			// prePersist sets on the model is what gets written.
			notificationToSend.prePersist();
			
			// JDBC placeholders are 1-based; each bind post-increments, so ID takes 1 and USERID
			// takes 10.
			int parameterIndex = 1;
			super.setParameterString(statement, parameterIndex++, notificationToSend.getId());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getTitle());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getBody());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getPushTitle());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getPushBody());
			super.setParameterMap(statement, parameterIndex++, notificationToSend.getPayload());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getCategory());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getExternalId());
			// A null flag is written as 0, the same as false; only Boolean.TRUE gives 1, so null
			// and false cannot be told apart once stored.
			super.setParameterInteger(statement, parameterIndex++, notificationToSend.getDoNotSendMultipleNotification()!=null && notificationToSend.getDoNotSendMultipleNotification()?1:0);
			super.setParameterString(statement, parameterIndex++, notificationToSend.getUserId());

				
			// Wall-clock time around executeUpdate alone, reported at debug level only.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
			
			// executeUpdate returns the affected row count; fewer than one means nothing was
			// inserted, reported as a checked DAOCreateException instead of a SystemException.
			if (numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("An error occurred creating NotificationToSend on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
				if (log.isWarnEnabled()) log.warn(msg);
				throw new DAOCreateException(msg);
			}
		}
		catch (SQLException ex) {
			// Any SQLException from preparing, binding or executing is logged with its cause and
			// rethrown as the unchecked SystemException, so callers only need to declare
			// DAOCreateException.
			String msg = "Unexpeted error on create NotificationToSend on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			// Runs on success and on every exception path, closing the statement before the
			// connection it came from.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Rewrites every non-key column of the row whose id equals the model's id, always from the
	 * model's current values; the id itself is never changed by this statement.
	 */
	public void update(NotificationToSend notificationToSend) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_NOTIFICATION_TO_SEND SET ").append("\n");
			query.append(" title = ? , body = ? , pushTitle = ? , pushBody = ? , payload = ? , category = ? , externalId = ? , doNotSendMultipleNotification = ? , userId = ?  ").append("\n");
			query.append("  WHERE id = ? ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// Binding follows the SET list: title takes 1 through userId at 9, then the id for
			// WHERE takes 10.
			int parameterIndex = 1;
			super.setParameterString(statement, parameterIndex++, notificationToSend.getTitle());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getBody());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getPushTitle());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getPushBody());
			super.setParameterMap(statement, parameterIndex++, notificationToSend.getPayload());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getCategory());
			super.setParameterString(statement, parameterIndex++, notificationToSend.getExternalId());
			// Same null-to-0 collapse as in create.
			super.setParameterInteger(statement, parameterIndex++, notificationToSend.getDoNotSendMultipleNotification()!=null && notificationToSend.getDoNotSendMultipleNotification()?1:0);
			super.setParameterString(statement, parameterIndex++, notificationToSend.getUserId());
				
			super.setParameterString(statement, parameterIndex++, notificationToSend.getId());
			
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
			
			// Zero rows means no row has this id; the message embeds the model through its string
			// form.
			if (numberOfUpdatedRecord < 1) {
				String msg = FrameworkStringUtils.concat("Error while updating the record of type NotificationToSend ", notificationToSend , " on database. Number of updated rows: ", numberOfUpdatedRecord);
				if (log.isWarnEnabled()) log.warn(msg);
				throw new DAOStoreException(msg);
			}				
		} catch(SQLException ex) {
			String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type NotificationToSend ", notificationToSend , " on database.");
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Compares the ten fields pairwise and returns true at the first difference. A non-null old
	 * value is compared with equals, so old "A" against new null is a change; old null against new
	 * non-null is a change; both null counts as equal. Neither argument may be null, since getters
	 * are called on both.
	 */
	protected boolean isDirty(NotificationToSend oldNotificationToSend, NotificationToSend newNotificationToSend) {
		if (oldNotificationToSend.getId() != null && !oldNotificationToSend.getId().equals(newNotificationToSend.getId())) return true;
		if (oldNotificationToSend.getId() == null && newNotificationToSend.getId() != null) return true;
		if (oldNotificationToSend.getTitle() != null && !oldNotificationToSend.getTitle().equals(newNotificationToSend.getTitle())) return true;
		if (oldNotificationToSend.getTitle() == null && newNotificationToSend.getTitle() != null) return true;
		if (oldNotificationToSend.getBody() != null && !oldNotificationToSend.getBody().equals(newNotificationToSend.getBody())) return true;
		if (oldNotificationToSend.getBody() == null && newNotificationToSend.getBody() != null) return true;
		if (oldNotificationToSend.getPushTitle() != null && !oldNotificationToSend.getPushTitle().equals(newNotificationToSend.getPushTitle())) return true;
		if (oldNotificationToSend.getPushTitle() == null && newNotificationToSend.getPushTitle() != null) return true;
		if (oldNotificationToSend.getPushBody() != null && !oldNotificationToSend.getPushBody().equals(newNotificationToSend.getPushBody())) return true;
		if (oldNotificationToSend.getPushBody() == null && newNotificationToSend.getPushBody() != null) return true;
		if (oldNotificationToSend.getPayload() != null && !oldNotificationToSend.getPayload().equals(newNotificationToSend.getPayload())) return true;
		if (oldNotificationToSend.getPayload() == null && newNotificationToSend.getPayload() != null) return true;
		if (oldNotificationToSend.getCategory() != null && !oldNotificationToSend.getCategory().equals(newNotificationToSend.getCategory())) return true;
		if (oldNotificationToSend.getCategory() == null && newNotificationToSend.getCategory() != null) return true;
		if (oldNotificationToSend.getExternalId() != null && !oldNotificationToSend.getExternalId().equals(newNotificationToSend.getExternalId())) return true;
		if (oldNotificationToSend.getExternalId() == null && newNotificationToSend.getExternalId() != null) return true;
		// Boolean equality: old false against new null counts as a change even though both are
		// stored as 0, so such a pair still triggers an update.
		if (oldNotificationToSend.getDoNotSendMultipleNotification() != null && !oldNotificationToSend.getDoNotSendMultipleNotification().equals(newNotificationToSend.getDoNotSendMultipleNotification())) return true;
		if (oldNotificationToSend.getDoNotSendMultipleNotification() == null && newNotificationToSend.getDoNotSendMultipleNotification() != null) return true;
		if (oldNotificationToSend.getUserId() != null && !oldNotificationToSend.getUserId().equals(newNotificationToSend.getUserId())) return true;
		if (oldNotificationToSend.getUserId() == null && newNotificationToSend.getUserId() != null) return true;
		return false;
	}
	
	/**
	 * Skips the database round trip when isDirty finds no difference. Because the id is part of
	 * the comparison and update filters on the new model's id, a changed id targets the row with
	 * the new id, not the old one.
	 */
	public void updateIfDirty(NotificationToSend oldNotificationToSend, NotificationToSend newNotificationToSend) throws DAOStoreException {
		if (isDirty(oldNotificationToSend, newNotificationToSend)) update(newNotificationToSend);
	}
	
	/**
	 * Static copy of the ten fields plus the manager, with the jdbc flag forced on; it refuses
	 * models whose isJdbc is false by throwing ModelJdbcException. The copy can serve as the old
	 * argument to updateIfDirty before the original is edited.
	 */
	public static NotificationToSend cloneWithoutChildren(NotificationToSend notificationToSend) {
		if (!notificationToSend.isJdbc()) throw new ModelJdbcException("The method NotificationToSendAbstractDAO.cloneWithoutChildren(NotificationToSend notificationToSend) can be executed only on jdbc model. The NotificationToSend pass as parameter isn't jdbc model.");
		NotificationToSend newNotificationToSend = new NotificationToSend();
		newNotificationToSend.setJdbc(true);
		newNotificationToSend.setFrameworkCoreManager(notificationToSend.getFrameworkCoreManager());
		newNotificationToSend.setId(notificationToSend.getId());
		newNotificationToSend.setTitle(notificationToSend.getTitle());
		newNotificationToSend.setBody(notificationToSend.getBody());
		newNotificationToSend.setPushTitle(notificationToSend.getPushTitle());
		newNotificationToSend.setPushBody(notificationToSend.getPushBody());
		newNotificationToSend.setPayload(notificationToSend.getPayload());
		newNotificationToSend.setCategory(notificationToSend.getCategory());
		newNotificationToSend.setExternalId(notificationToSend.getExternalId());
		newNotificationToSend.setDoNotSendMultipleNotification(notificationToSend.getDoNotSendMultipleNotification());
		newNotificationToSend.setUserId(notificationToSend.getUserId());

		return newNotificationToSend;
	}
	
	/**
	 * Looks up one row by exact id; an absent id raises DAOFinderException, while a driver error
	 * raises SystemException.
	 */
	public NotificationToSend get(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_NOTIFICATION_TO_SEND ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
	

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int parameterIndex = 1;
			super.setParameterString(statement, parameterIndex++, id);
				
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
	
			// Only the first row is read; if the query returns nothing, the checked finder
			// exception is thrown before any model is built.
			if (!rs.next()) throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find NotificationToSend on database with [id = ", id , "]"));
				
			// The model is built while the result set is still open; the finally block closes it
			// only after the return value is computed.
			NotificationToSend notificationToSendModel = buildModelFromResultSet(rs);
			
			return notificationToSendModel;
		} catch(SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method get(String id) for NotificationToSend on database with [id = ", id , "]");
			// The error is logged without the exception; the cause is still kept inside the
			// SystemException thrown next.
			if (log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	

	/**
	 * Expects the cursor already on a row. Columns are read by name, so the column order of SELECT
	 * * does not matter. Marking the model as jdbc is what lets cloneWithoutChildren accept it
	 * later.
	 */
	protected NotificationToSend buildModelFromResultSet(ResultSet rs) throws SQLException {
		NotificationToSend notificationToSend = new NotificationToSend();
		
		notificationToSend.setJdbc(true);
		notificationToSend.setFrameworkCoreManager(frameworkCoreManager);
		notificationToSend.setId(getParameterString(rs, "id"));
		notificationToSend.setTitle(getParameterString(rs, "title"));
		notificationToSend.setBody(getParameterString(rs, "body"));
		notificationToSend.setPushTitle(getParameterString(rs, "pushTitle"));
		notificationToSend.setPushBody(getParameterString(rs, "pushBody"));
		notificationToSend.setPayload(getParameterMap(rs, "payload"));
		notificationToSend.setCategory(getParameterString(rs, "category"));
		notificationToSend.setExternalId(getParameterString(rs, "externalId"));
		notificationToSend.setDoNotSendMultipleNotification(getParameterBoolean2(rs, "doNotSendMultipleNotification"));
		notificationToSend.setUserId(getParameterString(rs, "userId"));

		
		return notificationToSend;
	}
	
	/**
	 * Deletes the row with this id; deleting an id that matches no row is treated as an error, not
	 * a no-op.
	 */
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_NOTIFICATION_TO_SEND ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
	
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
				
			int parameterIndex = 1;
			super.setParameterString(statement, parameterIndex++, id);
				
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
			
			// Zero affected rows raises DAODeleteException, so callers wanting idempotent deletes
			// must catch it.
			if (numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils.concat("No record of NotificationToSend deleted with params [id = ", id , "]");
				if (log.isWarnEnabled()) log.warn(msg);
				throw new DAODeleteException(msg);
			}			
		} catch(SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error during delete records on NotificationToSend with params [id = ", id , "]");
			// As in get, the log entry omits the exception, which travels as the SystemException's
			// cause.
			if (log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	

	/**
	 * Replaces the manager used for models built after this call; models already built keep the
	 * reference they were given.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	
	/**
	 * Returns the manager that buildModelFromResultSet will attach, which may be null if neither
	 * injection nor the setter has run.
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return this.frameworkCoreManager;			
	}	
}
