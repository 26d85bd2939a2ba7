/*
 * Adds query methods for the FRMK_NOT_USER_PREFERENCE table on top of the
 * UserPreferenceAbstractDAO base class. That base class supplies the connection, the parameter
 * helpers, the queryLog and the row mapping through buildModelFromResultSet. Each method builds
 * and logs its SQL, binds parameters in order, times execution, collects results from the cursor
 * and closes the resources in finally. An SQLException is rethrown as the unchecked
 * SystemException. The methods return a list of models, a single model found by a four-column key,
 * or a list of distinct user ids.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.UserPreferenceAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.model.UserPreference;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Specialization of UserPreferenceAbstractDAO. It adds
 * additional DAO methods
 */
public class UserPreferenceDAO extends UserPreferenceAbstractDAO {
	/**
	 * Used for construction and error messages. SQL text and query times go to the inherited
	 * queryLog.
	 */
	private static Log log = LogFactory.getLog(UserPreferenceDAO.class);

	public UserPreferenceDAO(final DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("UserPreferenceDAO initialized!");
		}
	}

	/**
	 * Returns every preference row for one user, mapped by the inherited buildModelFromResultSet.
	 * The list is created before the try, so a user with no rows gets an empty list and never
	 * null. The method declares no checked exception, so callers only see SystemException.
	 */
	public List<UserPreference> getUserPreferenceByUserId(final String userId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		List<UserPreference> list = new ArrayList<UserPreference>();
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_NOT_USER_PREFERENCE ").append("\n");
			query.append("WHERE USERID = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, userId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);;
			}

			// Each row becomes one model in the order the database returns them, since the query
			// has no ORDER BY.
			while (rs.next()) {

				UserPreference userPreferenceModel = buildModelFromResultSet(rs);
				list.add(userPreferenceModel);
			}
			return list;
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method get(String id) for UserPreference on database with [userId = ", userId, "]");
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
	 * Finds the single preference identified by user, notification type, channel and channel id.
	 * The four values are bound to placeholders 1 to 4 in the same order as the AND conditions. If
	 * no row matches all four, it throws DAOFinderException, whose message lists the values.
	 */
	public UserPreference getByAK(final String userId, final String notificationType, final String channel, final String channelId) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * ").append("\n");
			query.append("FROM FRMK_NOT_USER_PREFERENCE ").append("\n");
			query.append("WHERE userId = ? ").append("\n");
			query.append("AND notificationType = ? ").append("\n");
			query.append("AND channel = ? ").append("\n");
			query.append("AND channelId = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, userId);
			super.setParameterString(statement, p++, notificationType);
			super.setParameterString(statement, p++, channel);
			super.setParameterString(statement, p++, channelId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// If several rows match the four columns, only the first is mapped and returned.
			if (!rs.next()) {
				throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find UserPreference on database with [userId = ", userId, "notificationType = ", notificationType,
						"channel = ", channel, "channelId = ", channelId, "]"));
			}

			UserPreference userPreferenceModel = buildModelFromResultSet(rs);
			return userPreferenceModel;
		} catch (final SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getByAK(String userId, String notificationType, String channel, String channelId)",
					" for UserPreference on database with [userId = ", userId, "notificationType = ", notificationType, "channel = ", channel, "channelId = ",
					channelId, "]");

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
	 * Despite its name, this filters on notificationType only: the argument is bound to that
	 * column, and only rows with enabled = 1 are considered. DISTINCT makes a user with several
	 * enabled preferences of that type appear once. No match gives an empty list.
	 */
	public List<String> getActiveUserIdByChannelAndChannelId(final String category) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		List<String> userPrefenceIdList = new ArrayList<String>();

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT DISTINCT userId ").append("\n");
			query.append("FROM FRMK_NOT_USER_PREFERENCE ").append("\n");
			query.append("WHERE enabled = 1 ").append("\n");
			query.append("AND notificationType = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, category);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			while (rs.next()) {
				// The query selects only the userId column, so the value is read by that name
				// instead of building a full model.
				String userId = super.getParameterString(rs, "userId");
				userPrefenceIdList.add(userId);
			}
			return userPrefenceIdList;
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getActiveUserIdByChannelAndChannelId(String category)", " for UserPreference on database with [notificationType = ",
					category, "]");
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
}
