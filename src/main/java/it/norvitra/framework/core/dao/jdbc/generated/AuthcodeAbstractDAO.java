/*
 * Generated JDBC base for authcode records. create inserts a row, get reads one by ID, delete
 * removes one by ID, and buildModelFromResultSet maps the current row to an Authcode that carries
 * the FrameworkCoreManager field. Each public method has the same shape: build and log the SQL,
 * bind the parameters in column order, time the execution, check the affected or returned rows,
 * and close resources. A count of zero or a missing row becomes the method's checked DAO
 * exception. An SQLException is logged and rethrown as the unchecked SystemException. The manager
 * and configuration are set from outside through the setters or injection.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Authcode;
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
 * JDBC access to FRMK_AUTHCODE rows keyed by ID. Each method opens its own connection and
 * closes it in finally, so nothing is held between calls.
 */
public abstract class AuthcodeAbstractDAO extends AbstractJDBCDAO {
	
	/**
	 * Logs this DAO's errors. The SQL text and timings go to the inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(AuthcodeAbstractDAO.class);
	
	public AuthcodeAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Handed to every Authcode built by buildModelFromResultSet. It stays null until
	 * setFrameworkCoreManager is called, and in that case the models get a null manager.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected by resource name. The setter below allows wiring it by hand instead.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;
	
	public void create(Authcode authcode) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_AUTHCODE ").append("\n");
			query.append("   (ID, USERID, EXPIREDATE, ONETIME, SOURCE, USERSERIALIZED) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?) ").append("\n");
			
			// Only the SQL text is logged, never the bound values.
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// Bind order must match the column list above. p starts at 1 because JDBC parameters
			// are 1-based.
			int p = 1;
			super.setParameterString(statement, p++, authcode.getId());
			super.setParameterString(statement, p++, authcode.getUserId());
			super.setParameterDateTime(statement, p++, authcode.getExpireDate());
			// oneTime is written with the Boolean2 binder and read back with getParameterBoolean2
			// in buildModelFromResultSet, so the two must change together.
			super.setParameterBoolean2(statement, p++, authcode.getOneTime());
			super.setParameterString(statement, p++, authcode.getSource());
			super.setParameterString(statement, p++, authcode.getUserSerialized());
			
			// The timing covers only executeUpdate, not getting the connection or preparing. It is
			// taken from the wall clock in milliseconds and logged only at debug level.
			long startTime = System.currentTimeMillis();
			
			int numberOfCreatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Zero inserted rows is reported as DAOCreateException. Driver failures take the
			// SQLException path instead.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating authcode on database. No record created. Number of inserted rows: "+ numberOfCreatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		} catch(SQLException ex) {
			String msg = "Unexpeted error on create authcode on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// SystemException is not in the throws clause, so callers receive it unchecked. The
			// SQLException is kept as its cause.
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Removes one authcode by primary key. In this method numberOfCreatedRecord holds the number
	 * of deleted rows.
	 */
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_AUTHCODE WHERE ID = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, id);
			
			long startTime = System.currentTimeMillis();
			
			int numberOfCreatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Deleting an unknown authcode is treated as an error, not a no-op.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred delete authcode on database. No record created. Number of delete rows: "+ numberOfCreatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
		} catch(SQLException ex) {
			// As in create, the unchecked SystemException carries the SQLException as its cause.
			String msg = "Unexpeted error on delete authcode on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Reads one authcode by ID. The result set, statement and connection are all closed in
	 * finally.
	 */
	public Authcode get(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_AUTHCODE WHERE ID = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, id);
			
			long startTime = System.currentTimeMillis();
			
			rs = statement.executeQuery();
			
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Only the first matching row is read. A missing authcode raises DAOFinderException
			// rather than returning null.
			if(!rs.next()) {
				String msg = "An error occurred find authcode on database. No record found. id: "+ id;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOFinderException(msg);
			}
			
			// The row's values are copied into the model before finally closes the result set, so
			// the returned Authcode does not depend on the open ResultSet.
			Authcode u = buildModelFromResultSet(rs);
			
			return u;
			
		} catch(SQLException ex) {
			String msg = "Unexpeted error on get authcode on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Columns are read by name, so this relies on SELECT * returning these column names.
	 */
	protected Authcode buildModelFromResultSet(ResultSet rs) throws SQLException {
		// The manager passed here is whatever the field holds when get runs, so it may be null if
		// it was never set.
		Authcode a = new Authcode(true, frameworkCoreManager);
		
		// The column names must match the names that SELECT * returns for FRMK_AUTHCODE.
		a.setId(AbstractJDBCDAO.getParameterString(rs, "ID"));
		a.setUserId(AbstractJDBCDAO.getParameterString(rs, "USERID"));
		a.setExpireDate(AbstractJDBCDAO.getParameterDate(rs, "EXPIREDATE"));
		a.setOneTime(AbstractJDBCDAO.getParameterBoolean2(rs, "ONETIME"));
		a.setSource(AbstractJDBCDAO.getParameterString(rs, "SOURCE"));
		a.setUserSerialized(AbstractJDBCDAO.getParameterString(rs, "USERSERIALIZED"));
		
		return a;
	}
	
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * The configuration can be assigned here when it is not injected through the
	 * frmk_configuration resource.
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
