/*
 * Stores NotificationHistory models in the FRMK_NOTIFICATION_HISTORY table through JDBC and
 * rebuilds them from its rows, as an abstract base on top of AbstractJDBCDAO. Each database method
 * follows the same path: build fixed SQL text, log it to queryLog, take a connection, bind values
 * by position, time the execution, then close what it opened in a finally block. Writes call the
 * model's prePersist or preUpdate hook with the injected configuration before reading its getters.
 * Reads pass each row through buildModelFromResultSet, which attaches the injected
 * frameworkCoreManager. Searches share getWhereQuery, which fills a position-to-value map for the
 * caller to bind, and getList adds ordering and page slicing through skipFirstRows and stopRows.
 * Zero affected rows on create, update and delete raise the matching DAO exception, while
 * SQLException is wrapped in SystemException.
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
import it.norvitra.framework.core.model.NotificationHistory;
import it.norvitra.framework.core.search.NotificationHistorySearch;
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
 * Abstract, so a concrete subclass supplies the instance; all SQL here is fixed text with ?
 * placeholders, and search values reach the database only as bound parameters, never pasted into
 * the SQL.
 */
public abstract class NotificationHistoryAbstractDAO extends AbstractJDBCDAO{
    
    /** Logger */
    private static final Log log = LogFactory.getLog(NotificationHistoryAbstractDAO.class);
    
    /**
     * Injected by the bean name frameworkCoreManager; buildModelFromResultSet hands it to every
     * model it builds, so models read before injection carry a null manager.
     */
    @Resource(name="frameworkCoreManager")
    protected FrameworkCoreManager frameworkCoreManager;
    
	/**
	 * Injected by the name frmk_configuration and passed to the model's prePersist in create and
	 * to preUpdate in update; nothing else here reads it.
	 */
	@Resource(name="frmk_configuration")
	protected Configuration configuration;
        

    /**
     * Only forwards the data source to AbstractJDBCDAO, which owns it; the connections taken later
     * through getConnection come from the superclass.
     */
    public NotificationHistoryAbstractDAO(DataSource dataSource){
        super(dataSource);
    } 
        
    /**
     * Create record on database for new NotificationHistory.
     * @throws DAOCreateException If no insert record for errors.
     */
    public void create(NotificationHistory notificationHistory) throws DAOCreateException {
        // Binds 15 values to 15 placeholders in the same order as the column list, so adding or
        // moving a column means changing the SQL text and the setParameter sequence together; p is
        // the running 1-based JDBC position.
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("INSERT INTO FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("   (ID, USERID, CHANNELTYPE, CHANNELID, COLLAPSEKEY, CONTENTAVAILABLE, TITLE, BODY, PAYLOAD, ICON,  ").append("\n");
            query.append("    SENDDATE, READYN, VISIBLEYN, NOTIFICATIONID, EXTERNALSTATICID) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ").append("\n");
            query.append("    ?, ?, ?, ?, ?) ").append("\n");
            // The SQL text goes to queryLog at info level, a logger inherited from AbstractJDBCDAO
            // that is separate from the class logger used for errors.
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();

            statement = connection.prepareStatement(query.toString());
    		// prePersist runs after the statement is prepared but before any getter is read, so
    		// whatever it sets on the model is what gets inserted; an exception from it still
    		// reaches the finally block that closes the connection.
    		notificationHistory.prePersist(configuration);
            // set parameters
            int p = 1;
            super.setParameterString(statement, p++, notificationHistory.getId());
            super.setParameterString(statement, p++, notificationHistory.getUserId());
            super.setParameterString(statement, p++, notificationHistory.getChannelType());
            super.setParameterString(statement, p++, notificationHistory.getChannelId());
            super.setParameterString(statement, p++, notificationHistory.getCollapseKey());
            // Nullable Booleans are stored as integers: true gives 1, while both false and null
            // give 0, so a null flag cannot be told apart from false once saved. The same rule
            // applies to readYN and visibleYN.
            super.setParameterInteger(statement, p++, notificationHistory.getContentAvailable()!=null && notificationHistory.getContentAvailable()?1:0);
            super.setParameterString(statement, p++, notificationHistory.getTitle());
            super.setParameterString(statement, p++, notificationHistory.getBody());
            // The payload is handed to the superclass helper setParameterMap, which decides its
            // stored form; buildModelFromResultSet reads it back with getParameterMap.
            super.setParameterMap(statement, p++, notificationHistory.getPayload());
            super.setParameterString(statement, p++, notificationHistory.getIcon());
            super.setParameterDateTime(statement, p++, notificationHistory.getSendDate());
            super.setParameterInteger(statement, p++, notificationHistory.getReadYN()!=null && notificationHistory.getReadYN()?1:0);
            super.setParameterInteger(statement, p++, notificationHistory.getVisibleYN()!=null && notificationHistory.getVisibleYN()?1:0);
            
             // The notification is stored only as the id string from getNotification_id, not taken
             // from the notification object.
             super.setParameterString(statement, p++, notificationHistory.getNotification_id());
            
            super.setParameterString(statement, p++, notificationHistory.getExternalStaticId());
            // Timing covers only executeUpdate, not connection setup or binding; the elapsed
            // milliseconds go to queryLog at debug level.
            long startTime = System.currentTimeMillis();
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);

			// throw DAOCreateException if not insert records on database.
            if (numberOfCreatedRecord < 1) {
                // A count of 0 from executeUpdate is turned into the checked DAOCreateException;
                // it is thrown inside the try but is not an SQLException, so it skips the catch
                // below and reaches the caller unchanged.
                String msg = FrameworkStringUtils.concat("An error occurred creating NotificationHistory on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
                if (log.isErrorEnabled()) log.error(msg);
                throw new DAOCreateException(msg);
            }
            
        }catch(SQLException ex){
            // Driver errors, such as constraint violations, arrive here as SQLException and leave
            // as SystemException carrying the original cause.
            String msg = "Unexpeted error on create NotificationHistory on database.";
            if (log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        }finally{ 
            // Runs on success and on every failure path; the statement is closed before its
            // connection.
            closeStatement(statement); 
            closeConnection(connection);
        }
    }
 
    /**
     * Update record on database for existing NotificationHistory.
     */
    public void update(NotificationHistory notificationHistory) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            // The order of columns in SET must match the bind sequence below, with id bound last
            // for the WHERE clause; this statement never changes the id itself.
            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_NOTIFICATION_HISTORY SET ").append("\n");
            query.append(" userId = ? , channelType = ? , channelId = ? , collapseKey = ? , contentAvailable = ? , title = ? , body = ? , payload = ? , icon = ? , sendDate = ? ,  ").append("\n");
            query.append("    readYN = ? , visibleYN = ? , notificationId = ? , externalStaticId = ? ").append("\n");
            query.append("  WHERE id = ? ").append("\n");
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
    		// preUpdate runs before the getters are read, so its changes to the model are part of
    		// the stored row.
    		notificationHistory.preUpdate(configuration);
            // set parameters
            int p = 1;
            super.setParameterString(statement, p++, notificationHistory.getUserId());
            super.setParameterString(statement, p++, notificationHistory.getChannelType());
            super.setParameterString(statement, p++, notificationHistory.getChannelId());
            super.setParameterString(statement, p++, notificationHistory.getCollapseKey());
            super.setParameterInteger(statement, p++, notificationHistory.getContentAvailable()!=null && notificationHistory.getContentAvailable()?1:0);
            super.setParameterString(statement, p++, notificationHistory.getTitle());
            super.setParameterString(statement, p++, notificationHistory.getBody());
            super.setParameterMap(statement, p++, notificationHistory.getPayload());
            super.setParameterString(statement, p++, notificationHistory.getIcon());
            super.setParameterDateTime(statement, p++, notificationHistory.getSendDate());
            super.setParameterInteger(statement, p++, notificationHistory.getReadYN()!=null && notificationHistory.getReadYN()?1:0);
            super.setParameterInteger(statement, p++, notificationHistory.getVisibleYN()!=null && notificationHistory.getVisibleYN()?1:0);
            
            super.setParameterString(statement, p++, notificationHistory.getNotification_id());
            
            super.setParameterString(statement, p++, notificationHistory.getExternalStaticId());
            // Fifteenth position, the key for WHERE id = ?. Example: a model with id X and a new
            // title rewrites all fourteen non-key columns of row X with the model's current
            // values, not just the title.
            super.setParameterString(statement, p++, notificationHistory.getId());
            
            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            
			// throw DAOStoreException if not update records on database.
			if(numberOfUpdatedRecord < 1){
                // Zero updated rows means no row matched this id, and it becomes
                // DAOStoreException; the model's string form goes into the message, so its
                // toString output decides what is logged.
                String msg = FrameworkStringUtils.concat("Error while updating the record of type NotificationHistory ", notificationHistory, " on database. Number of updated rows: ", numberOfUpdatedRecord);
                if (log.isErrorEnabled()) log.error(msg);
                throw new DAOStoreException(msg);
			}
        }catch(SQLException ex){
            String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type NotificationHistory ", notificationHistory, " on database.");
            if (log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        }finally{ 
            closeStatement(statement); 
            closeConnection(connection);
        }
    }
    
    /**
     * Check if model attribute are equals with new model passed as parameter.
     * @return Return true if the model attribute are different.
     */
    protected boolean isDirty(NotificationHistory oldNotificationHistory, NotificationHistory newNotificationHistory) {
        
		// Each field is checked by a pair of tests: the first catches a non-null old value that
		// differs by equals from the new one, including non-null old against null new; the second
		// catches null old against non-null new. Two nulls count as equal. Example: old title null
		// and new title Hi skip the first test and return true on the second. The first difference
		// returns at once. Both arguments must be non-null, because the new model's getter is
		// reached for every field.
		if(oldNotificationHistory.getId() != null && !oldNotificationHistory.getId().equals(newNotificationHistory.getId())) return true;
		if(oldNotificationHistory.getId() == null && newNotificationHistory.getId() != null) return true;

		if(oldNotificationHistory.getUserId() != null && !oldNotificationHistory.getUserId().equals(newNotificationHistory.getUserId())) return true;
		if(oldNotificationHistory.getUserId() == null && newNotificationHistory.getUserId() != null) return true;

		if(oldNotificationHistory.getChannelType() != null && !oldNotificationHistory.getChannelType().equals(newNotificationHistory.getChannelType())) return true;
		if(oldNotificationHistory.getChannelType() == null && newNotificationHistory.getChannelType() != null) return true;

		if(oldNotificationHistory.getChannelId() != null && !oldNotificationHistory.getChannelId().equals(newNotificationHistory.getChannelId())) return true;
		if(oldNotificationHistory.getChannelId() == null && newNotificationHistory.getChannelId() != null) return true;

		if(oldNotificationHistory.getCollapseKey() != null && !oldNotificationHistory.getCollapseKey().equals(newNotificationHistory.getCollapseKey())) return true;
		if(oldNotificationHistory.getCollapseKey() == null && newNotificationHistory.getCollapseKey() != null) return true;

		// contentAvailable, readYN and visibleYN are compared as Boolean objects, so null against
		// false counts as a change here even though create and update store both as 0.
		if(oldNotificationHistory.getContentAvailable() != null && !oldNotificationHistory.getContentAvailable().equals(newNotificationHistory.getContentAvailable())) return true;
		if(oldNotificationHistory.getContentAvailable() == null && newNotificationHistory.getContentAvailable() != null) return true;

		if(oldNotificationHistory.getTitle() != null && !oldNotificationHistory.getTitle().equals(newNotificationHistory.getTitle())) return true;
		if(oldNotificationHistory.getTitle() == null && newNotificationHistory.getTitle() != null) return true;

		if(oldNotificationHistory.getBody() != null && !oldNotificationHistory.getBody().equals(newNotificationHistory.getBody())) return true;
		if(oldNotificationHistory.getBody() == null && newNotificationHistory.getBody() != null) return true;

		if(oldNotificationHistory.getPayload() != null && !oldNotificationHistory.getPayload().equals(newNotificationHistory.getPayload())) return true;
		if(oldNotificationHistory.getPayload() == null && newNotificationHistory.getPayload() != null) return true;

		if(oldNotificationHistory.getIcon() != null && !oldNotificationHistory.getIcon().equals(newNotificationHistory.getIcon())) return true;
		if(oldNotificationHistory.getIcon() == null && newNotificationHistory.getIcon() != null) return true;

		if(oldNotificationHistory.getSendDate() != null && !oldNotificationHistory.getSendDate().equals(newNotificationHistory.getSendDate())) return true;
		if(oldNotificationHistory.getSendDate() == null && newNotificationHistory.getSendDate() != null) return true;

		if(oldNotificationHistory.getReadYN() != null && !oldNotificationHistory.getReadYN().equals(newNotificationHistory.getReadYN())) return true;
		if(oldNotificationHistory.getReadYN() == null && newNotificationHistory.getReadYN() != null) return true;

		if(oldNotificationHistory.getVisibleYN() != null && !oldNotificationHistory.getVisibleYN().equals(newNotificationHistory.getVisibleYN())) return true;
		if(oldNotificationHistory.getVisibleYN() == null && newNotificationHistory.getVisibleYN() != null) return true;

		// The notification is compared as the object from getNotification through its equals, not
		// as the id string that create and update store.
		if(oldNotificationHistory.getNotification() != null && !oldNotificationHistory.getNotification().equals(newNotificationHistory.getNotification())) return true;
		if(oldNotificationHistory.getNotification() == null && newNotificationHistory.getNotification() != null) return true;

		if(oldNotificationHistory.getExternalStaticId() != null && !oldNotificationHistory.getExternalStaticId().equals(newNotificationHistory.getExternalStaticId())) return true;
		if(oldNotificationHistory.getExternalStaticId() == null && newNotificationHistory.getExternalStaticId() != null) return true;

        return false;
    }
    
    /**
     * Update the current NotificationHistory on database only if the model
     * attribute are different.
     */
    public void updateIfDirty(NotificationHistory oldNotificationHistory, NotificationHistory newNotificationHistory) throws DAOStoreException {
        // Calls update, and with it preUpdate, only when isDirty finds a difference; when nothing
        // differs no connection is opened and no exception is thrown, even if the row no longer
        // exists.
        if (isDirty(oldNotificationHistory, newNotificationHistory)) {
            update(newNotificationHistory);
        }
    }
    
	/**
	 * Clone NotificationHistory object without children model.
	 */
	public static NotificationHistory cloneWithoutChildren(NotificationHistory notificationHistory) {
		// non può essere richiamata su un modello non jdbc
        if (!notificationHistory.isJdbc()) {
            // The method declares no throws clause, so ModelJdbcException is unchecked; non-jdbc
            // models are rejected before anything is copied.
            throw new ModelJdbcException("The method NotificationHistoryAbstractDAO.cloneWithoutChildren(NotificationHistory notificationHistory) can be executed only on jdbc model. The NotificationHistory pass as parameter isn't jdbc model.");
        }
        
        // The copy is marked as a jdbc model and takes its manager from the source model rather
        // than from a DAO, which is why the method can be static. Each field is passed from getter
        // to matching setter, and the notification is carried over as the object from
        // getNotification.
        NotificationHistory newNotificationHistory = new NotificationHistory();
		newNotificationHistory.setJdbc(true);
		newNotificationHistory.setFrameworkCoreManager(notificationHistory.getFrameworkCoreManager());
		newNotificationHistory.setId(notificationHistory.getId());
		newNotificationHistory.setUserId(notificationHistory.getUserId());
		newNotificationHistory.setChannelType(notificationHistory.getChannelType());
		newNotificationHistory.setChannelId(notificationHistory.getChannelId());
		newNotificationHistory.setCollapseKey(notificationHistory.getCollapseKey());
		newNotificationHistory.setContentAvailable(notificationHistory.getContentAvailable());
		newNotificationHistory.setTitle(notificationHistory.getTitle());
		newNotificationHistory.setBody(notificationHistory.getBody());
		newNotificationHistory.setPayload(notificationHistory.getPayload());
		newNotificationHistory.setIcon(notificationHistory.getIcon());
		newNotificationHistory.setSendDate(notificationHistory.getSendDate());
		newNotificationHistory.setReadYN(notificationHistory.getReadYN());
		newNotificationHistory.setVisibleYN(notificationHistory.getVisibleYN());
		newNotificationHistory.setNotification(notificationHistory.getNotification());
		newNotificationHistory.setExternalStaticId(notificationHistory.getExternalStaticId());
		return newNotificationHistory;
	}

    /**
     * Reads the first row with ID = id and maps it with buildModelFromResultSet. A missing row
     * throws the checked DAOFinderException, which is not an SQLException and so passes the catch
     * unchanged; driver errors become SystemException.
     */
    public NotificationHistory get(String id) throws DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try{
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            // set parameters
            int p = 1;
            super.setParameterString(statement, p++, id);
            
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            
            if (rs.next()) {
                NotificationHistory notificationHistoryModel = buildModelFromResultSet(rs);
                return notificationHistoryModel;
            } else {
                // The id goes into the message so a failed lookup can be traced; the finally block
                // still closes the result set, statement and connection afterwards.
                throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find NotificationHistory on database with [id = ", id, "]"));
            }
            
        } catch (SQLException ex) {
            String msg = FrameworkStringUtils.concat("Error on method get(String id) for NotificationHistory on database with [id = ", id, "]");
            if (log.isErrorEnabled()) log.error(msg);
            throw new SystemException(msg, ex);
        } finally {
            // Closed in reverse order of opening: result set, statement, connection; this also
            // runs when the method returns from inside the try.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Build model NotificationHistory from record on database.
     * @return It return model NotificationHistory.
     * @throws java.sql.SQLException
     */
    protected NotificationHistory buildModelFromResultSet(ResultSet rs) throws SQLException{
        // Expects rs already placed on a row by the caller's next() or absolute(); it never moves
        // the cursor. Columns are read by name, so each SELECT * here must return columns with the
        // names used below. Every model is marked jdbc, which cloneWithoutChildren requires, and
        // gets this DAO's frameworkCoreManager.
        NotificationHistory notificationHistory = new NotificationHistory();
        notificationHistory.setJdbc(true);
        notificationHistory.setFrameworkCoreManager(frameworkCoreManager);
            
        // Only the notification id string is set; no query for the notification object is made
        // here.
        notificationHistory.setNotification_id(getParameterString(rs, "notificationId"));
            
        notificationHistory.setId(getParameterString(rs, "id"));
        notificationHistory.setUserId(getParameterString(rs, "userId"));
        notificationHistory.setChannelType(getParameterString(rs, "channelType"));
        notificationHistory.setChannelId(getParameterString(rs, "channelId"));
        notificationHistory.setCollapseKey(getParameterString(rs, "collapseKey"));
        // The flag columns written as 1 or 0 by create and update are read back through the
        // superclass helper getParameterBoolean2, which decides how they map to Boolean.
        notificationHistory.setContentAvailable(getParameterBoolean2(rs, "contentAvailable"));
        notificationHistory.setTitle(getParameterString(rs, "title"));
        notificationHistory.setBody(getParameterString(rs, "body"));
        notificationHistory.setPayload(getParameterMap(rs, "payload"));
        notificationHistory.setIcon(getParameterString(rs, "icon"));
        // sendDate is bound with setParameterDateTime when writing and read back with
        // getParameterDate; both helpers belong to AbstractJDBCDAO.
        notificationHistory.setSendDate(getParameterDate(rs, "sendDate"));
        notificationHistory.setReadYN(getParameterBoolean2(rs, "readYN"));
        notificationHistory.setVisibleYN(getParameterBoolean2(rs, "visibleYN"));
        
        notificationHistory.setExternalStaticId(getParameterString(rs, "externalStaticId"));
        return notificationHistory;
    }

    /**
     * Delete record on database for NotificationHistory.
     */
    public void delete(String id) throws DAODeleteException {
        // Deletes by ID and requires at least one affected row, so deleting an id that does not
        // exist throws DAODeleteException rather than doing nothing.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try{
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            // set parameters
            int p = 1;
            super.setParameterString(statement, p++, id);
        
            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            
            if (numberOfDeletedRecord < 1) {
                String msg = FrameworkStringUtils.concat("No record of NotificationHistory deleted with params [id = ", id, "]");
                if (log.isErrorEnabled()) log.error(msg);
                throw new DAODeleteException(msg);
            }
            
        } catch (SQLException ex) {
            String msg = FrameworkStringUtils.concat("Error during delete records on NotificationHistory with params [id = ", id, "]");
            if (log.isErrorEnabled()) log.error(msg);
            throw new SystemException(msg, ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }
    
    /**
     * Returns a single model: the query filters on notificationId and maps only the first row,
     * leaving further matches unread, and with no ORDER BY the database decides which row comes
     * first. No match returns null rather than throwing, unlike get.
     */
    public NotificationHistory getNotificationHistoryListByNotification(String notification_id) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try{
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("WHERE notificationId = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // setta i parametri
            int p = 1;
            super.setParameterString(statement, p++, notification_id);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            if (rs.next()) {
                NotificationHistory notificationHistory = buildModelFromResultSet(rs);
                return notificationHistory;
            }
        
        } catch (SQLException ex) {
            String msg = FrameworkStringUtils.concat("Unexpeted error on find NotificationHistory with notification_id = ", notification_id, "on database.");
            if (log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
        // Reached only when rs.next() returned false; the finally block has already closed
        // everything by then.
        return null;
    }

    /**
     * Removes every history row for the notification in one statement. Zero deleted rows throws
     * DAODeleteException, so calling this for a notification with no history fails and callers
     * wanting a no-op must catch it.
     */
    public void deleteNotificationHistoryListByNotification(String notification_id) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("WHERE notificationId = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // set parameters
            int p = 1;
            super.setParameterString(statement, p++, notification_id);
            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            // throw DAODeleteException if no record is deleted on database.
            if (numberOfDeletedRecord < 1) {
                String msg = FrameworkStringUtils.concat("An error occurred delete NotificationHistory with notification_id = ", notification_id, " on database. No record created. Number of deleted rows: ", numberOfDeletedRecord);
                if (log.isErrorEnabled()) log.error(msg);
                throw new DAODeleteException(msg);
            }
        } catch(SQLException ex){
            String msg = FrameworkStringUtils.concat("Unexpeted error on delete NotificationHistory with notification_id = ", notification_id, " on database.");
            if (log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement); 
            closeConnection(connection);
        }
    }
        
    /**
     * Counts the rows matching the same filters getList uses, built by getWhereQuery, but with no
     * ordering or paging. The prefix ends in WHERE 1 = 1 so every generated condition can start
     * with AND. Any exception, not only SQLException, is logged and rewrapped in SystemException.
     */
    public Long count(NotificationHistorySearch search) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT COUNT(*) AS TOT ").append("\n");
            query.append(" FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append(" WHERE 1 = 1 ");
            Map<Integer, Object> parameters = new HashMap<Integer, Object>();
            query.append(getWhereQuery(parameters, search));
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // Binds the map filled by getWhereQuery; its positions start at 1 because the prefix
            // holds no placeholders.
            setParameters(statement, parameters);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            long nRow = 0;
            if (rs.next()) {
                // TOT is the alias given to COUNT(*) in the SELECT and must be read by that name.
                nRow = rs.getLong("TOT");
            }
            return nRow;
        }  catch (Exception ex) {
            if (log.isErrorEnabled()) log.error(ex.getMessage(), ex);
            throw new SystemException(ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }
    
    
    
    /**
     * Counts unread rows among a user's newest visible notifications on one channel: rows with
     * visibleYN = 1 for the given userId, channelType and channelId are read newest first, and
     * only the first notificationMaxMessages of them are examined. Example: a maximum of 3 with
     * readYN values 0, 1, 0, 0, newest first, gives 2, since the fourth row is never looked at. A
     * maximum of 0 or less returns 0.
     */
    public Long countNotReadInLastVisible(String userId, String channelType, String channelId, int notificationMaxMessages) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT readYN ").append("\n");
            query.append(" FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append(" WHERE visibleYN  = ? ");
            Map<Integer, Object> parameters = new HashMap<Integer, Object>();
            // Keys are the placeholder positions 1 to 4, in the order the conditions are appended;
            // visibility is matched as the integer 1 that create stores for true.
            parameters.put(1, 1);
            query.append(" AND userId  = ?");
            parameters.put(2, userId);
            query.append(" AND channelType  = ?");
            parameters.put(3, channelType);
            query.append(" AND channelId  = ?");
            parameters.put(4, channelId);
            query.append(" ORDER BY sendDate DESC ");
            
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            setParameters(statement, parameters);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            long nRow = 0;
            int count = 0;
			// rs.next() is evaluated before the limit check, so after the limit is reached one
			// extra row is fetched and ignored. The database still returns every visible row for
			// the user and channel, and the limit is applied here in Java, not in SQL.
			while(rs.next() && count < notificationMaxMessages){
				// JDBC getBoolean returns false for SQL NULL, so a row whose readYN is null counts
				// as unread.
				boolean read = rs.getBoolean("readYN");
				if(!read){
					nRow++;
				}
				count++;
			}
            
            return nRow;
        }  catch (Exception ex) {
            if (log.isErrorEnabled()) log.error(ex.getMessage(), ex);
            throw new SystemException(ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Returns the rows matching the search, ordered by addOrderClause and cut to one page by
     * skipFirstRows and stopRows; no match gives an empty list, never null.
     */
    public List<NotificationHistory> getList(NotificationHistorySearch search) {
        List<NotificationHistory> list = new ArrayList<NotificationHistory>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT * ").append("\n");
            query.append(" FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append(" WHERE 1= 1 ").append("\n");
            Map<Integer, Object> parameters = new HashMap<Integer, Object>();
            query.append(getWhereQuery(parameters, search));
            addOrderClause(search, query);
            if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            // scrollable result set, needed by skipFirstRows
            statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            setParameters(statement, parameters);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            NotificationHistory notificationHistory;
            int count = 0;
            // The skip must come before the loop so that the first rs.next() lands on the first
            // row of the page. Example: page 3 with 10 rows per page moves the cursor to row 20,
            // next() reads row 21, and stopRows ends the loop after 10 models, rows 21 to 30.
            skipFirstRows(rs, search);
            while(rs.next()){
                notificationHistory = buildModelFromResultSet(rs);
                list.add(notificationHistory);
                count++;
                if (stopRows(count, search)) {
                    break;
                }
            }
        } catch(SQLException ex){
            String msg = "Unexpeted error on find NotificationHistory  on database.";
            if (log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
        return list;
    }
    
    
    /**
     * Appends one AND condition for each filled search field and stores its value under the
     * counter p, starting at 1, so the map and the ? marks stay in step as long as the caller puts
     * no placeholder before this clause. Strings count as filled only when non-empty, other fields
     * when non-null. Example: userId u1 and title news give AND userId = ? AND title LIKE ?, with
     * 1 mapped to u1 and 2 to %news%.
     */
    private StringBuilder getWhereQuery(Map<Integer, Object> parameters, NotificationHistorySearch search) {
        StringBuilder whereClause = new StringBuilder("");
        int p = 1;

        if (StringUtils.isNotEmpty(search.getId())) {
                whereClause.append(" AND id ");
                whereClause.append(" = ? ");
                parameters.put(p, search.getId());
                p++;
        }
        if (StringUtils.isNotEmpty(search.getUserId())) {
                whereClause.append("AND userId  = ? ");
                parameters.put(p, search.getUserId());
                p++;
        }
        if (StringUtils.isNotEmpty(search.getChannelType())) {
                whereClause.append("AND channelType  = ? ");
                parameters.put(p, search.getChannelType());
                p++;
        }
        if (StringUtils.isNotEmpty(search.getChannelId())) {
                whereClause.append("AND channelId  = ? ");
                parameters.put(p, search.getChannelId());
                p++;
        }
        if (StringUtils.isNotEmpty(search.getCollapseKey())) {
                whereClause.append("AND collapseKey  = ? ");
                parameters.put(p, search.getCollapseKey());
                p++;
        }
        // Flags are bound as Boolean objects here, while create stores them as 1 or 0; how they
        // are converted is left to setParameters and the driver.
        if (search.getContentAvailable() != null) {
                whereClause.append("AND contentAvailable  = ? ");
                parameters.put(p, search.getContentAvailable());
                p++;
        }
        if (StringUtils.isNotEmpty(search.getTitle())) {
                // Title, body and payload match as substrings because the value is wrapped in %; a
                // % or _ inside the value also acts as a LIKE wildcard, since it is not escaped.
                whereClause.append("AND title  LIKE ? ");
                parameters.put(p, "%" + search.getTitle() + "%");
                p++;
        }
        if (StringUtils.isNotEmpty(search.getBody())) {
                whereClause.append("AND body  LIKE ? ");
                parameters.put(p, "%" + search.getBody() + "%");
                p++;
        }
        if (StringUtils.isNotEmpty(search.getPayload())) {
                whereClause.append("AND payload  LIKE ? ");
                parameters.put(p, "%" + search.getPayload() + "%");
                p++;
        }
        // sendDateFrom and sendDateTo are both inclusive, and either one may be set alone for an
        // open range.
        if (search.getSendDateFrom() != null) {
                whereClause.append("AND sendDate >= ? ");
                parameters.put(p, search.getSendDateFrom());
                p++;
        }
        if (search.getSendDateTo() != null) {
                whereClause.append("AND sendDate <= ? ");
                parameters.put(p, search.getSendDateTo());
                p++;
        }
        if (search.getReadYN() != null) {
                whereClause.append("AND readYN  = ? ");
                parameters.put(p, search.getReadYN());
                p++;
        }
        if (search.getVisibleYN() != null) {
                whereClause.append("AND visibleYN  = ? ");
                parameters.put(p, search.getVisibleYN());
                p++;
        }

		// A notification object takes precedence, and its id is used; the id string is consulted
		// only when the object is null, so at most one notificationId condition is ever added.
		if(search.getNotification() != null){
			whereClause.append("AND notificationId = ?  ");
			parameters.put(p, search.getNotification().getId());
			p++;
		}
		else if (search.getNotification_id() != null){
			whereClause.append("AND notificationId = ? ");
			parameters.put(p, search.getNotification_id());
			p++;
		}
        return whereClause;
    }
        
    /**
     * The switch has only a default branch, so every order value gives newest sendDate first; a
     * new ordering needs its own case here.
     */
    private void addOrderClause(NotificationHistorySearch search, StringBuilder query) {
        switch (search.getOrder()) {
            default:
                query.append(" ORDER BY sendDate DESC ");
        }
    }
    
    /**
     * offset is the number of rows before the requested page, with pages counted from 1.
     * absolute(offset) leaves the cursor on the last row of the previous page, so the next
     * rs.next() returns the page's first row. Page 1 gives offset 0 and no move; page 0 or a
     * negative page gives a non-positive offset and also no move. An offset past the last row
     * leaves the cursor after the result, so the list comes out empty.
     */
    protected void skipFirstRows(ResultSet rs, NotificationHistorySearch search) throws SQLException {
        int offset = (search.getPage() - 1) * search.getRowPerPage();
        if (offset > 0) rs.absolute(offset);
    }
    
    /**
     * Stops once count reaches rowPerPage, but only for a page of 0 or more; a negative page never
     * stops, so getList then returns every matching row. With rowPerPage 0 or less the loop stops
     * after the first model, since count is already 1.
     */
    protected boolean stopRows(int count, NotificationHistorySearch search) {
        return search.getPage() >= 0 && count >= search.getRowPerPage();
    }
    
    /* SET FRAMEWORKCORE MANAGER*/
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        // Replaces the injected manager; models built by buildModelFromResultSet after this call
        // receive the new one.
        this.frameworkCoreManager = frameworkCoreManager;
    }
    
    /** GET FRAMEWORKCORE MANAGER*/
    public FrameworkCoreManager getFrameworkCoreManager(){
        return this.frameworkCoreManager;
    }
    
	/**
	 * Replaces the injected configuration that later create and update calls pass to the model's
	 * prePersist and preUpdate hooks.
	 */
	public void setConfiguration(Configuration configuration){
		this.configuration = configuration;
	}
	
	/** GET CONFIGURATION*/
	public Configuration getConfiguration(){
		return this.configuration;
	}

}
