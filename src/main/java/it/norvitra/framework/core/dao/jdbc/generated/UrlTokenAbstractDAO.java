/*
 * Stores, removes and loads URL tokens in FRMK_URL_TOKEN, one row per TOKEN value supplied by the
 * caller. Every public method follows the same sequence: build the SQL text, log it at info level
 * on the inherited queryLog, open a connection, bind values through the inherited setParameter
 * helpers, time the execution for debug logging and then check the outcome. A zero row count or an
 * empty result becomes the method's declared DAO exception, while any SQLException is logged on
 * this class's logger and rethrown as SystemException. get maps the row through the protected
 * buildModelFromResultSet, which a subclass may override.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.UrlToken;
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
 * JDBC access to FRMK_URL_TOKEN rows keyed by TOKEN. Each method opens its own connection and
 * closes it in finally, so nothing is held between calls.
 */
public abstract class UrlTokenAbstractDAO extends AbstractJDBCDAO {
	
	/**
	 * Class logger for failures only; the SQL text and timings go to queryLog, which comes from
	 * AbstractJDBCDAO.
	 */
	private static Log log = LogFactory.getLog(UrlTokenAbstractDAO.class);
	
	public UrlTokenAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	private FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected by resource name. The setter below allows wiring it by hand instead.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;
	
	/**
	 * Inserts one row built from the token's seven fields, including the TOKEN value itself, so
	 * the key comes from the caller and nothing is generated here. Returning normally means
	 * executeUpdate reported at least one inserted row.
	 */
	public void create(UrlToken token) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			// The leading newline and the newline after each fragment only lay out the logged SQL;
			// the database ignores that whitespace.
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_URL_TOKEN ").append("\n");
			query.append("   (TOKEN, URL, CREATEDATE, CREATEUSER, VALIDITYDATE, ONETIMETOKEN, KEYVALUE) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");
			
			// The guard keeps the query out of the log unless info is enabled for queryLog.
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// Bind order must match the column list above. p starts at 1 because JDBC parameters
			// are 1-based.
			int p = 1;
			super.setParameterString(statement, p++, token.getToken());
			super.setParameterString(statement, p++, token.getUrl());
			super.setParameterDateTime(statement, p++, token.getCreateDate());
			super.setParameterString(statement, p++, token.getCreateUser());
			super.setParameterDateTime(statement, p++, token.getValidityDate());
			super.setParameterInteger(statement, p++, token.getOneTimeToken());
			super.setParameterString(statement, p++, token.getKeyValue());
			
			// Only executeUpdate is timed, so preparing and binding are excluded; for example, a
			// start of 1000 and an end of 1012 milliseconds logs Query time: 12.
			long startTime = System.currentTimeMillis();
			
			int numberOfCreatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Zero inserted rows is reported as DAOCreateException. Driver failures take the
			// SQLException path instead.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating token on database. No record created. Number of inserted rows: "+ numberOfCreatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		} catch(SQLException ex) {
			String msg = "Unexpeted error on create token on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// SystemException is not in the throws clause, so callers receive it unchecked. The
			// SQLException is kept as its cause.
			throw new SystemException(msg, ex);
		} finally {
			// Runs after success, after the DAO exception and after SystemException alike; the
			// statement is closed before the connection that created it.
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Removes every row whose TOKEN equals the argument; the token is bound as a parameter, never
	 * spliced into the SQL text.
	 */
	public void delete(String token) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_URL_TOKEN WHERE TOKEN = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, token);
			
			long startTime = System.currentTimeMillis();
			
			int numberOfCreatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Deleting an unknown token is treated as an error, not a no-op.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred delete token on database. No record created. Number of delete rows: "+ numberOfCreatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
		} catch(SQLException ex) {
			String msg = "Unexpeted error on delete token on database.";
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
	 * Returns a new UrlToken filled from the row matching the given TOKEN; a driver failure
	 * surfaces as SystemException and a missing row as DAOFinderException.
	 */
	public UrlToken get(String token) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_URL_TOKEN WHERE TOKEN = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, token);
			
			long startTime = System.currentTimeMillis();
			
			rs = statement.executeQuery();
			
			// The logged time covers executeQuery only, not the call to next or the mapping of the
			// row.
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: "+ (endTime-startTime));
			}
			
			// Only the first matching row is read. A missing token raises DAOFinderException
			// rather than returning null.
			if(!rs.next()) {
				String msg = "An error occurred find token on database. No record found. token: "+ token;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOFinderException(msg);
			}
			
			// The model is built while rs is still open; finally closes the result set only after
			// this value has been computed for return.
			UrlToken u = buildModelFromResultSet(rs);
			
			return u;
			
		} catch(SQLException ex) {
			String msg = "Unexpeted error on get token on database.";
			if(log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			// Closed in reverse order of opening: result set, then statement, then connection.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Columns are read by name, so this relies on SELECT * returning these column names.
	 */
	protected UrlToken buildModelFromResultSet(ResultSet rs) throws SQLException {
		UrlToken t = new UrlToken();
		
		t.setCreateDate(AbstractJDBCDAO.getParameterDate(rs, "CREATEDATE"));
		t.setCreateUser(AbstractJDBCDAO.getParameterString(rs, "CREATEUSER"));
		t.setOneTimeToken(AbstractJDBCDAO.getParameterInteger(rs, "ONETIMETOKEN"));
		t.setToken(AbstractJDBCDAO.getParameterString(rs, "TOKEN"));
		t.setUrl(AbstractJDBCDAO.getParameterString(rs, "URL"));
		t.setValidityDate(AbstractJDBCDAO.getParameterDate(rs, "VALIDITYDATE"));
		t.setKeyValue(AbstractJDBCDAO.getParameterString(rs, "KEYVALUE"));
		
		return t;
	}
	
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
	/**
	 * Returns the last value passed to setFrameworkCoreManager, or null if it was never called.
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
