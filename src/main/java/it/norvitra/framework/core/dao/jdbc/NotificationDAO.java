/*
 * Extends the generated FRMK_NOTIFICATION DAO with one read and two deletes.
 * getNotificationRegistryNotificationToBeSent joins each pending, due notification with its
 * matching registry row and pairs the two models. deleteBeforeDate and
 * deleteNotificationNotLinkedToNotificationRegistry both go through the private executeDelete,
 * which binds at most one date parameter and returns the driver's update count. Each method takes
 * a connection for that one call only, and an SQLException is logged and rethrown as
 * SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.NotificationAbstractDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.model.Notification;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.core.model.enumeration.NotificationStatus;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Hand-written queries over FRMK_NOTIFICATION, added on top of the generated base DAO.
 */
public class NotificationDAO extends NotificationAbstractDAO {

	private static Log log = LogFactory.getLog(NotificationDAO.class);

	public NotificationDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("NotificationDAO initialized!");
		}
	}

	/**
	 * The notifications still to send (result neither SUCCESS nor ERROR) whose schedule date has
	 * come, each with the registry of its user and channel. A notification whose registry is gone
	 * comes with an empty registry (null id).
	 */
	public List<NotificationRegistryNotification> getNotificationRegistryNotificationToBeSent() {
		List<NotificationRegistryNotification> list = new ArrayList<NotificationRegistryNotification>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// The newlines make the logged query read line by line; they don't change the SQL.
			StringBuilder query = new StringBuilder("\n");
			// The registry columns get an R_ prefix so they can be read by name without clashing
			// with same-named columns of N.*, for example ID.
			query.append(" SELECT N.*, R.ID AS R_ID, R.CHANNELTOKEN AS R_CHANNELTOKEN, R.APPNAME AS R_APPNAME, ").append("\n");
			query.append(" R.TIMEZONE AS R_TIMEZONE, R.APPVERSION AS R_APPVERSION ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION N ").append("\n");
			// LEFT JOIN keeps notifications that have no registry row; for those rows every R_
			// column comes back null.
			query.append(" LEFT JOIN FRMK_NOTIFICATION_REGISTRY R ").append("\n");
			query.append(" ON R.USERID = N.USERID AND R.CHANNELTYPE = N.CHANNELTYPE AND R.CHANNELID = N.CHANNELID ").append("\n");
			// NOT IN alone would drop rows whose RESULT is null, because a comparison with null is
			// unknown in SQL. The IS NULL branch keeps notifications that have no result yet.
			query.append(" WHERE (N.RESULT IS NULL OR N.RESULT NOT IN (?, ?)) ").append("\n");
			// A null SCHEDULEDATE counts as due at once. Otherwise the row is due when its date is
			// not after the current time bound below.
			query.append(" AND (N.SCHEDULEDATE IS NULL OR N.SCHEDULEDATE <= ?) ").append("\n");
			query.append(" ORDER BY N.INSERTDATE ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// The binds follow the placeholders in order: the two excluded statuses as their
			// toString text, then the current time as the cutoff.
			setParameterString(statement, p++, NotificationStatus.SUCCESS.toString());
			setParameterString(statement, p++, NotificationStatus.ERROR.toString());
			setParameterDateTime(statement, p++, new Date());

			rs = statement.executeQuery();
			while (rs.next()) {
				Notification notification = buildModelFromResultSet(rs);
				NotificationRegistry registry = new NotificationRegistry();
				registry.setId(getParameterString(rs, "R_ID"));
				// User, channel type and channel id are the join keys. They are copied from the
				// notification, so they are set even when no registry row matched.
				registry.setUserId(notification.getUserId());
				registry.setChannelType(notification.getChannelType());
				registry.setChannelId(notification.getChannelId());
				registry.setChannelToken(getParameterString(rs, "R_CHANNELTOKEN"));
				registry.setAppName(getParameterString(rs, "R_APPNAME"));
				registry.setTimezone(getParameterString(rs, "R_TIMEZONE"));
				registry.setAppVersion(getParameterString(rs, "R_APPVERSION"));

				NotificationRegistryNotification nrn = new NotificationRegistryNotification();
				nrn.setNotification(notification);
				nrn.setNotificationRegistry(registry);
				list.add(nrn);
			}
			// When nothing is due, an empty list is returned, not null.
			return list;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on getNotificationRegistryNotificationToBeSent on database.";
			log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Deletes the notifications inserted before the date and returns how many.
	 */
	public int deleteBeforeDate(Date date) {
		// The comparison is strict, so a row inserted exactly at date is kept.
		return executeDelete("DELETE FROM FRMK_NOTIFICATION WHERE INSERTDATE < ? ", date);
	}

	/**
	 * Deletes the notifications that no registry matches on user, channel type and channel id, and
	 * are not referenced by a notification history.
	 */
	public long deleteNotificationNotLinkedToNotificationRegistry() throws DAODeleteException {
		StringBuilder query = new StringBuilder("\n");
		// The target table has no alias, so the subqueries refer to it by its full name
		// FRMK_NOTIFICATION.
		query.append(" DELETE FROM FRMK_NOTIFICATION ").append("\n");
		query.append(" WHERE NOT EXISTS (SELECT 1 FROM FRMK_NOTIFICATION_REGISTRY R ").append("\n");
		query.append("   WHERE R.USERID = FRMK_NOTIFICATION.USERID AND R.CHANNELTYPE = FRMK_NOTIFICATION.CHANNELTYPE ").append("\n");
		query.append("   AND R.CHANNELID = FRMK_NOTIFICATION.CHANNELID) ").append("\n");
		query.append(" AND NOT EXISTS (SELECT 1 FROM FRMK_NOTIFICATION_HISTORY H WHERE H.NOTIFICATIONID = FRMK_NOTIFICATION.ID) ").append("\n");
		// The null date makes executeDelete bind nothing, which matches this query having no
		// placeholders. The int count widens to the long return.
		return executeDelete(query.toString(), null);
	}

	/**
	 * date also marks whether the query has a placeholder: a non-null date is bound as parameter
	 * 1, and a null date binds nothing.
	 */
	private int executeDelete(String query, Date date) {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query);
			if (date != null) {
				setParameterDateTime(statement, 1, date);
			}
			// The number of affected rows is returned as is. Zero is not treated as an error here,
			// unlike in the generated create and delete methods.
			return statement.executeUpdate();
		} catch (SQLException ex) {
			String msg = "Unexpeted error on delete Notification on database.";
			log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
}
