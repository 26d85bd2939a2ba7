/*
 * Creates, updates, loads and deletes notification preferences in FRMK_NOT_USER_PREFERENCE, keyed
 * by an ID that the model carries. Writes call the model's prePersist or preUpdate hook before
 * binding, then run the same log, bind, time and row-count check, turning a zero count into the
 * declared DAO exception and any SQLException into SystemException. Reads map the row through
 * buildModelFromResultSet, which marks the model as jdbc and attaches this DAO's
 * frameworkCoreManager. isDirty and updateIfDirty let a caller compare a cloned copy against an
 * edited one and write only when a field differs, and cloneWithoutChildren accepts only jdbc
 * models, such as those built here.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.UserPreference;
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
 * JDBC access to FRMK_NOT_USER_PREFERENCE rows keyed by ID. Models built here are flagged as jdbc
 * and carry the injected frameworkCoreManager.
 */
public abstract class UserPreferenceAbstractDAO extends AbstractJDBCDAO {

    /**
     * Receives warnings for zero-row outcomes and errors for SQLExceptions; the SQL text and
     * timings are written to the inherited queryLog.
     */
    private static final Log log = LogFactory.getLog(UserPreferenceAbstractDAO.class);

    public UserPreferenceAbstractDAO(DataSource dataSource) {
        super(dataSource);
    }

    /**
     * Filled by resource name or by setFrameworkCoreManager, and protected, so subclasses read it
     * directly; every model built by this instance receives this same reference.
     */
    @Resource(name = "frameworkCoreManager")
    protected FrameworkCoreManager frameworkCoreManager;

    /**
     * Inserts one row from the model's eight fields after prePersist has run; ID is taken from the
     * model, so the database is not asked to generate a key.
     */
    public void create(UserPreference userPreference) throws DAOCreateException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            // The newlines only lay out the logged SQL; the placeholder count, eight, must equal
            // the number of columns listed and of values bound below.
            StringBuilder query = new StringBuilder("\n");
            query.append("INSERT INTO FRMK_NOT_USER_PREFERENCE ").append("\n");
            query.append("   (ID, USERID, NOTIFICATIONTYPE, CHANNEL, CHANNELID, NOTIFICATIONSTARTTIME, NOTIFICATIONENDTIME, ENABLED) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            connection = getConnection();
            // The connection is opened before prePersist runs, so if prePersist throws, finally
            // still closes it.
            statement = connection.prepareStatement(query.toString());

            // prePersist runs before any getter is read, so whatever it sets on the model goes
            // into the INSERT.
            userPreference.prePersist();

            int p = 1;
            super.setParameterString(statement, p++, userPreference.getId());
            super.setParameterString(statement, p++, userPreference.getUserId());
            super.setParameterString(statement, p++, userPreference.getNotificationType());
            super.setParameterString(statement, p++, userPreference.getChannel());
            super.setParameterString(statement, p++, userPreference.getChannelId());
            super.setParameterTime(statement, p++, userPreference.getNotificationStartTime());
            super.setParameterTime(statement, p++, userPreference.getNotificationEndTime());
            // Enabled is stored as an integer: true gives 1, while both false and null give 0.
            super.setParameterInteger(statement, p++, userPreference.getEnabled() != null && userPreference.getEnabled() ? 1 : 0);

            long startTime = System.currentTimeMillis();
            // executeUpdate returns the number of inserted rows, which the check below requires to
            // be at least one.
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();

            // The message string is built on every call; only the log call itself depends on the
            // debug level.
            final long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // Zero inserted rows is logged as a warning and raised as DAOCreateException.
            if (numberOfCreatedRecord < 1) {
                // msgTime is reused to hold the failure text, replacing the timing message that
                // was already logged.
                msgTime = FrameworkStringUtils.concat("An error occurred creating UserPreference on database. No record created. Number of inserted rows: ", numberOfCreatedRecord);
                if (log.isWarnEnabled()) {
                    log.warn(msgTime);
                }
                throw new DAOCreateException(msgTime);
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error on create UserPreference on database.";
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            // SystemException is not in the throws clause, so it reaches callers unchecked. The
            // original SQLException is kept as the cause.
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Rewrites all seven non-key columns of the row with the given id after preUpdate has run.
     * Every field is bound, so a null on the model is written rather than skipped; to avoid a
     * write when nothing changed, call updateIfDirty instead.
     */
    public void update(UserPreference userPreference) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_NOT_USER_PREFERENCE SET ").append("\n");
            // These names are in mixed case while create lists upper-case columns; unquoted SQL
            // identifiers match regardless of case.
            query.append(" userId = ? , notificationType = ? , channel = ? , channelId = ? , notificationStartTime = ? , notificationEndTime = ? , enabled = ?  ").append("\n");
            query.append("  WHERE id = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // preUpdate runs before binding, so its changes reach the UPDATE.
            userPreference.preUpdate();

            // Binding starts at 1 and follows the SET list, so p reaches 8 for the id in the WHERE
            // clause.
            int p = 1;
            super.setParameterString(statement, p++, userPreference.getUserId());
            super.setParameterString(statement, p++, userPreference.getNotificationType());
            super.setParameterString(statement, p++, userPreference.getChannel());
            super.setParameterString(statement, p++, userPreference.getChannelId());
            super.setParameterTime(statement, p++, userPreference.getNotificationStartTime());
            super.setParameterTime(statement, p++, userPreference.getNotificationEndTime());
            // Uses the same 1 or 0 mapping as create, so updating with enabled null stores 0.
            super.setParameterInteger(statement, p++, userPreference.getEnabled() != null && userPreference.getEnabled() ? 1 : 0);

            // Id is bound last because its placeholder sits in the WHERE clause after the seven
            // SET values.
            super.setParameterString(statement, p++, userPreference.getId());

            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();

            final long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);

            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // An id with no matching row updates zero rows. That case is raised as
            // DAOStoreException rather than ignored.
            if (numberOfUpdatedRecord < 1) {
                // Unlike create, the message includes the model passed in together with the row
                // count.
                msgTime = FrameworkStringUtils.concat("Error while updating the record of type UserPreference ", userPreference
                        , " on database. Number of updated rows: ", numberOfUpdatedRecord);
                if (log.isWarnEnabled()) {
                    log.warn(msgTime);
                }
                throw new DAOStoreException(msgTime);
            }

        } catch (SQLException ex) {
            // Here the SQLException is passed to the logger and also kept as the cause of the
            // SystemException.
            String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type UserPreference ", userPreference, " on database.");
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Compares every persisted field, and both arguments must be non-null. A field that is null on
     * both sides counts as unchanged. A non-null old value against a null new one counts as
     * changed.
     */
    protected boolean isDirty(UserPreference oldUserPreference, UserPreference newUserPreference) {
        // Checks run in field order and stop at the first difference, so later getters are not
        // called once one differs. For example, old id "a" and new id "b" returns true here, while
        // ids "a" and "a" pass both id checks and move on to userId.
        if (oldUserPreference.getId() != null && !oldUserPreference.getId().equals(newUserPreference.getId())) {
            return true;
        }
        if (oldUserPreference.getId() == null && newUserPreference.getId() != null) {
            return true;
        }
        // Each remaining field repeats the same pair: a non-null old value is compared with
        // equals, and a null old value is dirty only when the new one is non-null. For example,
        // userId null on both sides passes both checks.
        if (oldUserPreference.getUserId() != null && !oldUserPreference.getUserId().equals(newUserPreference.getUserId())) {
            return true;
        }
        if (oldUserPreference.getUserId() == null && newUserPreference.getUserId() != null) {
            return true;
        }
        if (oldUserPreference.getNotificationType() != null && !oldUserPreference.getNotificationType().equals(newUserPreference.getNotificationType())) {
            return true;
        }
        if (oldUserPreference.getNotificationType() == null && newUserPreference.getNotificationType() != null) {
            return true;
        }
        if (oldUserPreference.getChannel() != null && !oldUserPreference.getChannel().equals(newUserPreference.getChannel())) {
            return true;
        }
        if (oldUserPreference.getChannel() == null && newUserPreference.getChannel() != null) {
            return true;
        }
        if (oldUserPreference.getChannelId() != null && !oldUserPreference.getChannelId().equals(newUserPreference.getChannelId())) {
            return true;
        }
        if (oldUserPreference.getChannelId() == null && newUserPreference.getChannelId() != null) {
            return true;
        }
        if (oldUserPreference.getNotificationStartTime() != null && !oldUserPreference.getNotificationStartTime().equals(newUserPreference.getNotificationStartTime())) {
            return true;
        }
        if (oldUserPreference.getNotificationStartTime() == null && newUserPreference.getNotificationStartTime() != null) {
            return true;
        }
        if (oldUserPreference.getNotificationEndTime() != null && !oldUserPreference.getNotificationEndTime().equals(newUserPreference.getNotificationEndTime())) {
            return true;
        }
        if (oldUserPreference.getNotificationEndTime() == null && newUserPreference.getNotificationEndTime() != null) {
            return true;
        }
        // This compares the Boolean itself, so null against false is dirty even though update
        // writes 0 for both.
        if (oldUserPreference.getEnabled() != null && !oldUserPreference.getEnabled().equals(newUserPreference.getEnabled())) {
            return true;
        }
        if (oldUserPreference.getEnabled() == null && newUserPreference.getEnabled() != null) {
            return true;
        }
        // Reached only when all eight fields match, for example when the new model is an unedited
        // result of cloneWithoutChildren on the old one.
        return false;
    }

    /**
     * Skips the database round trip when nothing changed. The write uses only the new model's
     * values.
     */
    public void updateIfDirty(UserPreference oldUserPreference, UserPreference newUserPreference) throws DAOStoreException {
        // When nothing differs, no connection is opened and no exception is thrown, even if the
        // row has since been deleted; DAOStoreException for zero matched rows can only come from
        // update.
        if (isDirty(oldUserPreference, newUserPreference)) {
            update(newUserPreference);
        }
    }

    /**
     * Copies each field of a jdbc model into a new jdbc model and throws ModelJdbcException for
     * any other model. Being static, it has no DAO instance, so the frameworkCoreManager comes
     * from the source.
     */
    public static UserPreference cloneWithoutChildren(UserPreference userPreference) {
        // A null argument fails here with NullPointerException. ModelJdbcException is thrown
        // without being declared, so it is unchecked.
        if (!userPreference.isJdbc()) {
            throw new ModelJdbcException("The method UserPreferenceAbstractDAO.cloneWithoutChildren(UserPreference userPreference) can be executed only on jdbc model. The UserPreference pass as parameter isn't jdbc model.");
        }
        // The copy is marked jdbc like its source, so it can itself be cloned again.
        UserPreference newUserPreference = new UserPreference();
        newUserPreference.setJdbc(true);
        // Field values are assigned straight across through the setters, one per persisted column,
        // in the same order as the columns in create.
        newUserPreference.setFrameworkCoreManager(userPreference.getFrameworkCoreManager());
        newUserPreference.setId(userPreference.getId());
        newUserPreference.setUserId(userPreference.getUserId());
        newUserPreference.setNotificationType(userPreference.getNotificationType());
        newUserPreference.setChannel(userPreference.getChannel());
        newUserPreference.setChannelId(userPreference.getChannelId());
        newUserPreference.setNotificationStartTime(userPreference.getNotificationStartTime());
        newUserPreference.setNotificationEndTime(userPreference.getNotificationEndTime());
        // Enabled is copied as the Boolean itself, so a null stays null in the copy rather than
        // becoming false.
        newUserPreference.setEnabled(userPreference.getEnabled());
        return newUserPreference;
    }

    /**
     * Loads one preference by id into a new model built while rs is open; finally then closes the
     * result set, the statement and the connection in that order.
     */
    public UserPreference get(String id) throws DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_NOT_USER_PREFERENCE ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, id);

            // Only executeQuery is timed; mapping the row is not part of the logged figure.
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();

            final long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // Only the first matching row is mapped. No row raises DAOFinderException instead of
            // returning null.
            if (!rs.next()) {
                // No log entry is written for a missing id; the id reaches the caller only inside
                // the exception message.
                throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find UserPreference on database with [id = ", id, "]"));
            }

            UserPreference userPreferenceModel = buildModelFromResultSet(rs);

            return userPreferenceModel;
        } catch (SQLException ex) {
            // Here the SQLException is not passed to the logger; it travels only as the cause of
            // the SystemException.
            String msg = FrameworkStringUtils.concat("Error on method get(String id) for UserPreference on database with [id = ", id, "]");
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
     * Lower-case names such as "id" match the upper-case columns because JDBC lookups by column
     * label are case-insensitive.
     */
    protected UserPreference buildModelFromResultSet(ResultSet rs) throws SQLException {
        // Every model built here is marked jdbc, which cloneWithoutChildren checks before it will
        // copy one.
        UserPreference userPreference = new UserPreference();
        userPreference.setJdbc(true);
        // Holds the DAO's current manager reference, which is null if neither injection nor the
        // setter supplied one.
        userPreference.setFrameworkCoreManager(frameworkCoreManager);

        userPreference.setId(getParameterString(rs, "id"));
        userPreference.setUserId(getParameterString(rs, "userId"));
        userPreference.setNotificationType(getParameterString(rs, "notificationType"));
        userPreference.setChannel(getParameterString(rs, "channel"));
        userPreference.setChannelId(getParameterString(rs, "channelId"));
        userPreference.setNotificationStartTime(getParameterDate(rs, "notificationStartTime"));
        userPreference.setNotificationEndTime(getParameterDate(rs, "notificationEndTime"));
        // create and update store enabled as 1 or 0, and getParameterBoolean2 reads that column
        // back into the model.
        userPreference.setEnabled(getParameterBoolean2(rs, "enabled"));
        return userPreference;
    }

    /**
     * Removes the preference row with the given id; a count below one becomes DAODeleteException
     * and an SQLException becomes SystemException, with only its message logged.
     */
    public void delete(String id) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_NOT_USER_PREFERENCE ").append("\n");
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

            final long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // Deleting an unknown id is treated as an error, not a no-op.
            if (numberOfDeletedRecord < 1) {
                msgTime = FrameworkStringUtils.concat("No record of UserPreference deleted with params [id = ", id, "]");
                if (log.isWarnEnabled()) {
                    log.warn(msgTime);
                }
                throw new DAODeleteException(msgTime);
            }

        } catch (SQLException ex) {
            // As in get, the logger receives the message without the SQLException; the exception
            // travels only as the SystemException cause.
            String msg = FrameworkStringUtils.concat("Error during delete records on UserPreference with params [id = ", id, "]");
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
     * Replacing the manager affects only models built afterwards, since buildModelFromResultSet
     * copies the reference into each model as it is built.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    /**
     * Returns the reference that models built from now on will receive, or null if none was
     * supplied.
     */
    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }
}
