/*
 * Reads and writes rows of FRMK_NOT_DEFAULT_PREFERENCE, where each row is one default notification
 * preference keyed by a string ID. The class can insert a row, update a row by ID, fetch a row by
 * ID and delete a row by ID. Each SQL method builds its query text, logs it to the inherited
 * queryLog and takes a connection from the base class. It then binds positional parameters through
 * the base helpers, times the execution and checks the row count, and it closes its resources in a
 * finally block. isDirty and updateIfDirty skip the UPDATE when nothing changed. Models built from
 * result sets are flagged as JDBC models, which is the condition cloneWithoutChildren requires.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.DefaultPreference;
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
 *
 * DefaultPreference Abstract DAO implementation ( others abstract dao should inherit from this class ）
 *
 */
public abstract class DefaultPreferenceAbstractDAO extends AbstractJDBCDAO {

    /**
     * Warnings and errors go to this class's own log, while query text and timings go to the
     * queryLog field inherited from the base class.
     */
    private static final Log log = LogFactory.getLog(DefaultPreferenceAbstractDAO.class);

    /**
     * Injected by bean name and handed to every model that buildModelFromResultSet creates. The
     * setter at the bottom of the class lets it be wired by hand instead.
     */
    @Resource(name = "frameworkCoreManager")
    protected FrameworkCoreManager frameworkCoreManager;


    /**
     * The data source goes straight to the base class, which supplies the connections used by
     * getConnection in every method here.
     */
    public DefaultPreferenceAbstractDAO(DataSource dataSource) {
        super(dataSource);
    }

    /**
     * Inserts one row with all seven columns. The ID comes from the model and is not generated
     * here, so the caller must set it first. If the driver reports zero inserted rows, a
     * DAOCreateException is thrown; an SQLException is logged and rethrown as a SystemException.
     */
    public void create(DefaultPreference defaultPreference) throws DAOCreateException {
        Connection connection = null;
        PreparedStatement statement = null;

        try {
            StringBuilder query = new StringBuilder();
            query.append("\n");
            query.append("INSERT INTO FRMK_NOT_DEFAULT_PREFERENCE ").append("\n");
            query.append("   (ID, NOTIFICATIONTYPE, CHANNEL, GROUPID, NOTIFICATIONSTARTTIME, NOTIFICATIONENDTIME, ENABLED) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            // Placeholders are numbered from 1 and must follow the column list in the INSERT. Here
            // the ID binds to position 1 and enabled binds to position 7, so reordering either
            // list silently misaligns the values.
            int p = 1;

            super.setParameterString(statement, p++, defaultPreference.getId());  //id
            super.setParameterString(statement, p++, defaultPreference.getNotificationType());  //notificationType
            super.setParameterString(statement, p++, defaultPreference.getChannel());  //channel
            super.setParameterString(statement, p++, defaultPreference.getGroupId());  //groupId
            super.setParameterTime(statement, p++, defaultPreference.getNotificationStartTime());  //notificationStartTime
            super.setParameterTime(statement, p++, defaultPreference.getNotificationEndTime());  //notificationEndTime
            // A null Enabled and a false Enabled are both stored as 0; only Boolean.TRUE is stored
            // as 1.
            super.setParameterInteger(statement, p++, defaultPreference.getEnabled() != null && defaultPreference.getEnabled() ? 1 : 0);  //enabled

            // ***** Execute update and check if result is ok
            long startTime = System.currentTimeMillis();
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();

            // The elapsed milliseconds cover only executeUpdate, not the building or binding of
            // the query. The message is built even when debug logging is off.
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // A zero count means the database accepted the statement but stored nothing. This is
            // reported as a DAOCreateException rather than a SystemException.
            if (numberOfCreatedRecord < 1) {
                String msg = FrameworkStringUtils.concat("An error occurred creating DefaultPreference on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
                if (log.isWarnEnabled()) {
                    log.warn(msg);
                }
                throw new DAOCreateException(msg);
            }

        } catch (SQLException ex) {
            // The SQLException is logged together with its stack trace and kept as the cause of
            // the SystemException.
            String msg = "Unexpeted error on create DefaultPreference on database.";
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        } finally {
            // Close connection and statement
            closeStatement(statement);
            // The finally block runs on success and on every exception, and it closes the
            // statement before its connection.
            closeConnection(connection);
        }
    }

    /**
     * Rewrites every column except ID for the row whose ID matches the model's ID. If no row has
     * that ID, zero rows are updated and a DAOStoreException is thrown.
     */
    public void update(DefaultPreference defaultPreference) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append("\n");
            query.append(" UPDATE FRMK_NOT_DEFAULT_PREFERENCE SET ").append("\n");
            query.append(" notificationType = ? , channel = ? , GROUPID = ? , notificationStartTime = ? , notificationEndTime = ? , enabled = ?  ").append("\n");
            query.append("  WHERE id = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            // ***** Prepare sub statement for connection
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;

            super.setParameterString(statement, p++, defaultPreference.getNotificationType());  //notificationType
            super.setParameterString(statement, p++, defaultPreference.getChannel());  //channel
            super.setParameterString(statement, p++, defaultPreference.getGroupId());  //groupId
            super.setParameterTime(statement, p++, defaultPreference.getNotificationStartTime());  //notificationStartTime
            super.setParameterTime(statement, p++, defaultPreference.getNotificationEndTime());  //notificationEndTime
            super.setParameterInteger(statement, p++, defaultPreference.getEnabled() != null && defaultPreference.getEnabled() ? 1 : 0);  //enabled
            // The ID is bound last, at position 7, because its placeholder sits in the WHERE
            // clause after the six SET placeholders. This order differs from create, where the ID
            // is bound first.
            super.setParameterString(statement, p++, defaultPreference.getId());  //id

            // ***** Execute update and check if result is ok
            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();

            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // A zero count here normally means no row carries the given ID.
            if (numberOfUpdatedRecord < 1) {
                String msg = FrameworkStringUtils.concat("Error while updating the record of type DefaultPreference ", defaultPreference, " on database. Number of updated rows: ", numberOfUpdatedRecord);
                if (log.isWarnEnabled()) {
                    log.warn(msg);
                }
                throw new DAOStoreException(msg);
            }

        } catch (SQLException ex) {
            String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type DefaultPreference ", defaultPreference, " on database.");
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        } finally {
            // ***** Close statement and connection
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * Compares seven fields in a fixed order and returns true at the first difference. If the old
     * value is non-null, equals decides the result, so an old value "SMS" against a new null
     * counts as a change. If the old value is null, only a non-null new value counts as a change,
     * and two nulls count as equal. Neither argument may be null, because each branch dereferences
     * it.
     */
    protected boolean isDirty(DefaultPreference oldDefaultPreference, DefaultPreference newDefaultPreference) {

        //id
        if (oldDefaultPreference.getId() != null && !oldDefaultPreference.getId().equals(newDefaultPreference.getId())) {
            return true;
        } else if (oldDefaultPreference.getId() == null && newDefaultPreference.getId() != null) {
            return true;
        }

        //notificationType
        if (oldDefaultPreference.getNotificationType() != null && !oldDefaultPreference.getNotificationType().equals(newDefaultPreference.getNotificationType())) {
            return true;
        } else if (oldDefaultPreference.getNotificationType() == null && newDefaultPreference.getNotificationType() != null) {
            return true;
        }

        //channel
        if (oldDefaultPreference.getChannel() != null && !oldDefaultPreference.getChannel().equals(newDefaultPreference.getChannel())) {
            return true;
        } else if (oldDefaultPreference.getChannel() == null && newDefaultPreference.getChannel() != null) {
            return true;
        }

        //groupId
        if (oldDefaultPreference.getGroupId() != null && !oldDefaultPreference.getGroupId().equals(newDefaultPreference.getGroupId())) {
            return true;
        } else if (oldDefaultPreference.getGroupId() == null && newDefaultPreference.getGroupId() != null) {
            return true;
        }

        //notificationStartTime
        if (oldDefaultPreference.getNotificationStartTime() != null && !oldDefaultPreference.getNotificationStartTime().equals(newDefaultPreference.getNotificationStartTime())) {
            return true;
        } else if (oldDefaultPreference.getNotificationStartTime() == null && newDefaultPreference.getNotificationStartTime() != null) {
            return true;
        }

        //notificationEndTime
        if (oldDefaultPreference.getNotificationEndTime() != null && !oldDefaultPreference.getNotificationEndTime().equals(newDefaultPreference.getNotificationEndTime())) {
            return true;
        } else if (oldDefaultPreference.getNotificationEndTime() == null && newDefaultPreference.getNotificationEndTime() != null) {
            return true;
        }

        //enabled
        if (oldDefaultPreference.getEnabled() != null && !oldDefaultPreference.getEnabled().equals(newDefaultPreference.getEnabled())) {
            return true;
        } else if (oldDefaultPreference.getEnabled() == null && newDefaultPreference.getEnabled() != null) {
            return true;
        }

        // Reached only when all seven fields matched under the null rules above.
        return false;
    }

    /**
     * Runs the UPDATE only when isDirty reports a change, which avoids a database round trip for
     * unchanged models. Because update locates the row by the new model's ID, the row that gets
     * written is the one matching newDefaultPreference.
     */
    public void updateIfDirty(DefaultPreference oldDefaultPreference, DefaultPreference newDefaultPreference) throws DAOStoreException {

        if (isDirty(oldDefaultPreference, newDefaultPreference)) {
            update(newDefaultPreference);
        }
    }

    /**
     * Builds a fresh JDBC-flagged model carrying the same manager and the same seven field values
     * as the source. It throws ModelJdbcException unless the source reports isJdbc, as models
     * produced by buildModelFromResultSet do.
     */
    public static DefaultPreference cloneWithoutChildren(DefaultPreference defaultPreference) {
        if (!defaultPreference.isJdbc()) {
            throw new ModelJdbcException("The method DefaultPreferenceAbstractDAO.cloneWithoutChildren(DefaultPreference defaultPreference) can be executed only on jdbc model. The DefaultPreference pass as parameter isn't jdbc model.");
        }

        DefaultPreference newDefaultPreference = new DefaultPreference();
        newDefaultPreference.setJdbc(true);
        newDefaultPreference.setFrameworkCoreManager(defaultPreference.getFrameworkCoreManager());

        newDefaultPreference.setId(defaultPreference.getId());
        newDefaultPreference.setNotificationType(defaultPreference.getNotificationType());
        newDefaultPreference.setChannel(defaultPreference.getChannel());
        newDefaultPreference.setGroupId(defaultPreference.getGroupId());
        newDefaultPreference.setNotificationStartTime(defaultPreference.getNotificationStartTime());
        newDefaultPreference.setNotificationEndTime(defaultPreference.getNotificationEndTime());
        newDefaultPreference.setEnabled(defaultPreference.getEnabled());

        return newDefaultPreference;
    }


    /**
     * Fetches the row with the given ID and maps it into a model. Only the first row returned is
     * read, because next is called once, and an empty result raises a DAOFinderException.
     */
    public DefaultPreference get(String id) throws DAOFinderException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
            
        try {
            // ***** Build the sql query
            StringBuilder query = new StringBuilder();
            query.append("\n");
            query.append("SELECT * FROM FRMK_NOT_DEFAULT_PREFERENCE ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            // ***** Prepare sub statement for connection
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            
            int p = 1;
            
            super.setParameterString(statement, p++, id);  //id

            
            // ***** Execute query
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();

            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // ***** Check if query returned a result
            if (!rs.next()) {
                throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find DefaultPreference on database with [id = ", id, "]"));
            }

            // ***** Create DefaultPreference model object and return
            DefaultPreference defaultPreferenceModel = buildModelFromResultSet(rs);
            return defaultPreferenceModel;

        } catch (SQLException ex) {
            // Unlike create and update, this log call does not receive the exception; the cause is
            // kept only inside the SystemException.
            String msg = FrameworkStringUtils.concat("Error on method get(String id) for DefaultPreference on database with [id = ", id, "]");
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        } finally {
            // Close result set, statement and connection
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Reads the current row by column name, so the caller must already have moved the cursor onto
     * a row with next. The returned model gets the JDBC flag and the injected manager, so it can
     * be passed to cloneWithoutChildren.
     */
    protected DefaultPreference buildModelFromResultSet(ResultSet rs) throws SQLException {
        DefaultPreference defaultPreference = new DefaultPreference();
        defaultPreference.setJdbc(true);
        defaultPreference.setFrameworkCoreManager(frameworkCoreManager);

        defaultPreference.setId(getParameterString(rs, "id"));
        defaultPreference.setNotificationType(getParameterString(rs, "notificationType"));
        defaultPreference.setChannel(getParameterString(rs, "channel"));
        defaultPreference.setGroupId(getParameterString(rs, "GROUPID"));
        defaultPreference.setNotificationStartTime(getParameterDate(rs, "notificationStartTime"));
        defaultPreference.setNotificationEndTime(getParameterDate(rs, "notificationEndTime"));
        // Enabled is written as the integers 0 and 1 by create and update, and it is read back
        // here through the base helper getParameterBoolean2.
        defaultPreference.setEnabled(getParameterBoolean2(rs, "enabled"));

        return defaultPreference;
    }
    
    
    /**
     * Deletes the row with the given ID. When no row matches, zero rows are deleted and a
     * DAODeleteException is thrown, so deleting the same ID twice fails on the second call.
     */
    public void delete(String id) throws DAODeleteException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
            
        try {
            // ***** Build the sql query
            StringBuilder query = new StringBuilder();
            query.append("\n");
            query.append("DELETE FROM FRMK_NOT_DEFAULT_PREFERENCE ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            // ***** Prepare sub statement for connection
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            
            int p = 1;
            
            super.setParameterString(statement, p++, id);  //id

            // ***** Execute update and check if result is ok
            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();

            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // As in create and update, a zero count is a checked DAO exception, while driver
            // failures become a SystemException.
            if (numberOfDeletedRecord < 1) {
                String msg = FrameworkStringUtils.concat("No record of DefaultPreference deleted with params [id = ", id, "]");
                if (log.isWarnEnabled()) {
                    log.warn(msg);
                }
                throw new DAODeleteException(msg);
            }

            
        } catch (SQLException ex) {
            // As in get, the cause goes into the SystemException and is not passed to the log.
            String msg = FrameworkStringUtils.concat("Error during delete records on DefaultPreference with params [id = ", id, "]");
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        } finally {
            // Close connection and statement
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }
        
    
    /**
     * Replaces the injected manager. Only models built after this call receive the new one,
     * because models already built keep the reference they were given.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }
    
    /**
     * Returns whichever manager is currently held, whether it was injected or set through the
     * setter.
     */
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }
}
