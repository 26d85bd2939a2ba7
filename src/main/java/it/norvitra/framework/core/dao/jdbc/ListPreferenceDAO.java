/*
 * Extends the inherited list-preference DAO with a lookup of one FRMK_LISTPREF row by action name
 * and user name. The method builds a two-parameter query, binds both values as strings, times the
 * execution, and maps the first row with the inherited buildModelFromResultSet. Result set,
 * statement and connection are closed in finally.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.ListPreferenceAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ListPreferenceDAO extends ListPreferenceAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(ListPreferenceDAO.class);

	public ListPreferenceDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("ListPreferenceDAO initialized!");
		}
	}

	/**
	 * Get the listPreference
	 * 
	 * @param actionName the action name
	 * @param userName the user name
	 * @return the listPreference
	 * @throws DAOFinderException if no listPreference is found
	 */
	public ListPreference getListPreferenceByActionAndUser(String actionName, String userName) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// The FROM and WHERE fragments have no newlines, but each starts and ends with a
			// space, so the joined SQL stays valid.
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_LISTPREF LP ");
			query.append(" WHERE LP.ACTIONNAME = ? ");
			query.append(" AND LP.USERNAME = ? ");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, actionName);
			super.setParameterString(statement, p++, userName);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				long queryTime = (endTime - startTime);
				String logMessage = StringUtils.concat("Query time: ", queryTime);
				queryLog.debug(logMessage);
			}
			// Only the first row is mapped. If several rows share the action and user, which one
			// is returned depends on the database, since there is no ORDER BY. Returning here
			// still runs finally, after the row has been read.
			if (rs.next()) {
				ListPreference listPreference = buildModelFromResultSet(rs);
				return listPreference;
			}
			String logMessage = StringUtils.concat(
					"Cannot find listPreference on database with id actionName ", actionName,
					" and userName ", userName);
			// A missing row is reported with DAOFinderException, which is not an SQLException, so
			// it passes the catch block and reaches the caller unwrapped.
			throw new DAOFinderException(logMessage);
		} catch (SQLException ex) {
			String msg = "Unexpeted error on method getListPreferenceByActionAndUser(String actionName, String userName) on database ";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
}
