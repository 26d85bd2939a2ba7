/*
 * Adds to the generated LockGroup base DAO a create that assigns the key itself.
 * createNewLockGroup inserts a row into FRMK_LOCKGROUP under a new random UUID and then loads that
 * row back through the inherited get. The caller therefore receives the stored state rather than
 * its own object. Connections come from the data source given to the constructor and are opened
 * and closed within the single call.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.LockGroupAbstractDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LockGroupDAO extends LockGroupAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(LockGroupDAO.class);
	
	public LockGroupDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("LockGroupDAO initialized!");
		}
	}

	/**
	 * Inserts the group under a freshly generated random UUID, so any id already on the argument
	 * is not used, then reads the row back. lockGroup must not be null.
	 */
	public LockGroup createNewLockGroup(LockGroup lockGroup)
			throws DAOCreateException, SystemException {
		LockGroup lg = new LockGroup(true, getFrameworkCoreManager());
		PreparedStatement statement = null;
		Connection connection = null;
		try {
			StringBuilder query = new StringBuilder();
			query.append(" INSERT INTO FRMK_LOCKGROUP ");
			query.append(" (id, numLock, lockTime, checkTime, lockUser, machineName, system) ");
			query.append(" VALUES (?, ?, ?, ?, ?, ?, ?) ");

			if (queryLog.isDebugEnabled()) {
				String logQuery = StringUtils.concat("Query: ",
						query.toString());
				queryLog.debug(logQuery);
				String logLockGroup = StringUtils.concat("LockGroup: ", lockGroup.toString());
				queryLog.debug(logLockGroup);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// p goes up by one per bind, so the seven setParameter calls must stay in the same
			// order as the column list: id, numLock, lockTime, checkTime, lockUser, machineName,
			// system.
			int p = 1;
			// The key is made here and not taken from lockGroup, and it is kept in id for the
			// read-back below. For example, a group passed with id "a" is stored under a new
			// 36-character UUID string.
			String id = UUID.randomUUID().toString();
			super.setParameterString(statement, p++, id);
			super.setParameterLong(statement, p++, lockGroup.getNumLock());
			super.setParameterDateTime(statement, p++, lockGroup.getLockTime());
			super.setParameterDateTime(statement, p++, lockGroup.getCheckTime());
			super.setParameterString(statement, p++, lockGroup.getLockUser());
			super.setParameterString(statement, p++, lockGroup.getMachineName());
			super.setParameterBoolean(statement, p++, lockGroup.getSystem());

			// Zero affected rows counts as a failure. The resulting DAOCreateException is not an
			// SQLException, so the catch below does not wrap it.
			if (statement.executeUpdate() < 1) {
				log.error("An error occurred creating FRMK_LOCKGROUP on database. No record created.");
				throw new DAOCreateException(
						"An error occurred creating FRMK_LOCKGROUP on database. No record created.");
			}

			// A failed read-back is logged and raised as DAOCreateException.
			try {
				lg = get(id);
			} catch (DAOFinderException e) {
				log.error("An error occurred getting FRMK_LOCKGROUP just created on database.");
				throw new DAOCreateException("An error occurred getting FRMK_LOCKGROUP (id: " + id + ") just created on database.");
			}

		} catch (SQLException e) {
			log.error("An error occurred creating FRMK_LOCKGROUP on database.",
					e);
			throw new SystemException(
					"An error occurred creating FRMK_LOCKGROUP on database.", e);
		} finally {
			// The statement and connection are closed on success and on every exception path.
			closeStatement(statement);
			closeConnection(connection);
		}
		return lg;
	}
	
	
}
