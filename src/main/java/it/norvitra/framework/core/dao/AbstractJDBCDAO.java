/*
 * Base for plain JDBC data access: it obtains connections, closes JDBC resources without
 * propagating errors, and maps Java values to and from SQL columns. A connection given to the
 * constructor serves every call and is never closed here. Otherwise connections come from the
 * DataSource, preferring the one Spring has bound to the current transaction, and closeConnection
 * leaves such bound connections open. setParameters chooses a typed binder from each value's
 * runtime class, while the static getters read columns back and turn SQL NULL into Java null. Map
 * values travel as JSON text through flexjson.
 */
package it.norvitra.framework.core.dao;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;
import flexjson.JSONTokener;
import flexjson.ObjectBinder;

import it.norvitra.framework.util.exceptions.SystemException;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.datasource.DataSourceUtils;

/**
 * Classe base di accesso al data source
 * 
 *
 */
public abstract class AbstractJDBCDAO {
	
	private static Log log = LogFactory.getLog(AbstractJDBCDAO.class);
	/**
	 * Separate named logger; every parameter binder writes the index and value here at debug
	 * level.
	 */
	protected static Log queryLog = LogFactory.getLog("it.norvitra.framework.QUERYLOG");
	
	protected static final String EOL = "\n";
	
	private DataSource dataSource;
	
	/**
	 * When set, this connection takes precedence over dataSource. Each constructor sets exactly
	 * one of the two and leaves the other null.
	 */
	private Connection conn = null;

	/**
	 * Here getConnection may hand out a different connection on each call, so a subclass must pass
	 * the one it obtained back to closeConnection.
	 */
	public AbstractJDBCDAO(DataSource dataSource) {
		super();
		this.dataSource = dataSource;
	}
	
	/**
	 * dataSource stays null with this constructor; getConnection and closeConnection return before
	 * touching it, and closing this connection is left to whoever supplied it.
	 */
	public AbstractJDBCDAO(Connection conn) {
		super();
		this.conn = conn;
	}
	
	/**
	 * Setta la connessione in autocommit
	 * 
	 * @param connection
	 * @param autcommit
	 */
	protected void setAutoCommit(Connection connection, boolean autcommit) {
		// A null or closed connection is skipped. SQLException is swallowed and logged at error
		// level only when trace is enabled, so a failed switch goes unseen by the caller.
		try {
			if (connection != null && !connection.isClosed()) {
				connection.setAutoCommit(autcommit);
			}
		}
		catch (SQLException e) {
			if (log.isTraceEnabled()) {
				log.error(e.getMessage(), e);
			}
			// Ignorata...
		}
	}
	
	/**
	 * Ritorna lo stato della connessione in merito al commit
	 * 
	 * @param connection
	 * @return
	 * @throws SystemException
	 */
	protected boolean getAutoCommit(Connection connection) throws SystemException {
		// Unlike setAutoCommit, a null connection and an SQLException both raise SystemException
		// here.
		if (connection != null) {
			try {
				return connection.getAutoCommit();
			}
			catch (SQLException e) {
				if (log.isTraceEnabled()) {
					log.error(e.getMessage(), e);
				}
				throw new SystemException(e);
			}
		}
		else {
			throw new SystemException("connection is null");
		}
	}
	
	protected Connection getConnection() throws SQLException {
		if (conn != null) {
			return conn;
		}
		
		// DataSourceUtils.getConnection returns the connection bound to the current Spring
		// transaction or fetches one from the DataSource. The direct dataSource.getConnection
		// below is therefore reached only when that call throws or returns null.
		try {
			Connection connectionFromThreadLocal = getConnectionFromThreadLocal();
			if (connectionFromThreadLocal != null) {
				if (log.isTraceEnabled()) {
					log.trace("Get connection from ThreadLocal.");
				}
				return connectionFromThreadLocal;
			}
		} catch (Exception e) {
			log.warn("Cannot get connection from ThreadLocal.",e);
		}
		Connection dsConnection = dataSource.getConnection();
		if (log.isDebugEnabled()) {
			log.debug("Get connection from DataSource.");
		}
		return dsConnection;
	}
	
	private Connection getConnectionFromThreadLocal(){
		return DataSourceUtils.getConnection(dataSource);
	}
	
	protected void closeConnection(Connection connection) {
		// Three cases are left open: a constructor-supplied connection, a null, and a connection
		// bound to the current Spring transaction, whose closing belongs to the transaction. Any
		// other connection is closed, and an SQLException from close is swallowed.
		if (conn != null) {
			return;
		}
		
		if (connection == null) {
			return;
		}
		
		if (DataSourceUtils.isConnectionTransactional(connection, dataSource)) {
			return;
		}
		
		try {
			if (log.isDebugEnabled()) {
				log.debug("closeConnection: closing connection");
			}
			connection.close();
		}
		catch (SQLException e) {
			if (log.isTraceEnabled()) {
				log.error(e.getMessage(), e);
			}
			// Ignorata...
		}
	}
	
	protected void closeStatement(Statement statement) {
		// Null-tolerant and silent on failure, so it can run in a finally block without replacing
		// an exception already in flight.
		try {
			if (statement != null) {
				statement.close();
			}
		}
		catch (SQLException e) {
			if (log.isTraceEnabled()) {
				log.error(e.getMessage(), e);
			}
			// Ignorata...
		}
	}
	
	protected void closeResultSet(ResultSet resultSet) {
		// Same quiet, null-tolerant close as closeStatement, applied to a result set.
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		}
		catch (SQLException e) {
			if (log.isTraceEnabled()) {
				log.error(e.getMessage(), e);
			}
			// Ignorata...
		}
	}
	
	/**
	 * Setta i parametri nella prepared statement
	 * 
	 * @param preparedStatement
	 * @param parameters
	 * @throws SQLException
	 */
	protected void setParameters(PreparedStatement preparedStatement, Map<Integer,Object> parameters) throws SQLException {
		// Each key is the 1-based JDBC parameter index. Values are dispatched by runtime type
		// through independent checks. A value that matches no check, such as a Double, a Short or
		// null, is not bound by this method. java.sql.Date, Time and Timestamp also match the Date
		// branch because they extend java.util.Date.
		Set<Integer> keySet = parameters.keySet();
		for (int param : keySet) {
			int parameterIndex = param;
			Object object = parameters.get(param);
			if (object instanceof String) {
				String stringValue = (String)object;
				setParameterString(preparedStatement, parameterIndex, stringValue);
			}
			if (object instanceof Boolean) {
				Boolean booleanValue = (Boolean)object;
				setParameterBoolean2(preparedStatement, parameterIndex, booleanValue);
			}
			if (object instanceof Long) {
				Long longValue = (Long)object;
				setParameterLong(preparedStatement, parameterIndex, longValue);
			}
			if (object instanceof Integer) {
				Integer integerValue = (Integer)object;
				setParameterInteger(preparedStatement, parameterIndex, integerValue);
			}
			if (object instanceof BigInteger) {
				BigInteger bigIntegerValue = (BigInteger)object;
				setParameterBigInteger(preparedStatement, parameterIndex, bigIntegerValue);
			}
			if (object instanceof BigDecimal) {
				BigDecimal bigDecimalValue = (BigDecimal)object;
				setParameterBigDecimal(preparedStatement, parameterIndex, bigDecimalValue);
			}
			if (object instanceof InputStream) {
				InputStream inputStream = (InputStream)object;
				setParameterInputStream(preparedStatement, parameterIndex, inputStream);
			}
			if (object instanceof Date) {
				Date dateValue = (Date)object;
				long time = dateValue.getTime();
				// The binder is chosen from epoch milliseconds, with 1000*60*60*24 = 86,400,000
				// per day. An exact multiple, meaning midnight UTC (for example 1,700,006,400,000
				// = 19,676 days), binds as DATE. Otherwise a value within one day of the epoch,
				// such as 3,600,000, binds as TIME. Anything else binds as TIMESTAMP, including
				// local midnight in a zone other than UTC.
				if (time % (1000*60*60*24*1) == 0) {
					setParameterDate(preparedStatement, parameterIndex, dateValue);
				}
				else if (time / (1000*60*60*24*1) == 0) {
					setParameterTime(preparedStatement, parameterIndex, dateValue);
				}
				else {
					setParameterDateTime(preparedStatement, parameterIndex, dateValue);
				}
			}
		}
	}

	protected void setParameterDate(PreparedStatement preparedStatement, int parameterIndex, Date value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		preparedStatement.setDate(parameterIndex, value != null ? new java.sql.Date(value.getTime()) : null);
	}
	
	protected void setParameterDateTime(PreparedStatement preparedStatement, int parameterIndex, Date value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		preparedStatement.setTimestamp(parameterIndex, value != null ? new Timestamp(value.getTime()) : null);
	}

	protected void setParameterTime(PreparedStatement preparedStatement, int parameterIndex, Date value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		preparedStatement.setTime(parameterIndex, value != null ? new Time(value.getTime()) : null);
	}

	protected void setParameterString(PreparedStatement preparedStatement, int parameterIndex, String value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		preparedStatement.setString(parameterIndex, value);
	}
	
	@SuppressWarnings("unchecked")
	protected void setParameterMap(PreparedStatement preparedStatement, int parameterIndex, Map<String, Object> value) throws SQLException {
		// The map is deep-serialized, so nested lists and maps are written into the JSON as well.
		// A null map is passed on as a null string, and getParameterMap reads the text back.
		String strValue = null;
		if (value != null) {
		    strValue = new JSONSerializer().deepSerialize(value);
		}
		setParameterString(preparedStatement, parameterIndex, strValue);
	}
	
	/**
	 * Inserimento di un valore BigDecimal 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameterBigDecimal(PreparedStatement preparedStatement, int parameterIndex, BigDecimal value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		// A typed setNull gives the driver the SQL type DECIMAL for the NULL.
		if (value == null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.DECIMAL);
		}
		else {
			preparedStatement.setBigDecimal(parameterIndex, value);
		}
	}
	
	/**
	 * Inserimento di un valore integer 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameterInteger(PreparedStatement preparedStatement, int parameterIndex, Integer value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		if (value == null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.INTEGER);
		}
		else {
			preparedStatement.setInt(parameterIndex, value);
		}
	}
	
	/**
	 * Inserimento di un valore BigInteger 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameterBigInteger(PreparedStatement preparedStatement, int parameterIndex, BigInteger value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		if (value != null) {
			// intValue keeps only the low 32 bits, so 2,147,483,648 (2^31) is bound as
			// -2,147,483,648. The value is logged here and again by setParameterInteger.
			Integer integerVal = value.intValue();
			setParameterInteger(preparedStatement, parameterIndex, integerVal);
		}
		else {
			setParameterInteger(preparedStatement, parameterIndex, null);
		}
	}
	
	/**
	 * Inserimento Boolean 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 * @deprecated Utilizzare setParameterBoolean2
	 */
	@Deprecated
	protected void setParameterBoolean(PreparedStatement preparedStatement, int parameterIndex, Boolean value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		// Non-null values are written as the integers 1 and 0, the form getParameterBoolean reads
		// back; NULL is still typed as BOOLEAN.
		if (value == null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.BOOLEAN);
		}
		else {
			if (Boolean.TRUE.equals(value)) {
				preparedStatement.setInt(parameterIndex, 1);
			}
			else {
				preparedStatement.setInt(parameterIndex, 0);
			}
		}
	}
	
	/**
	 * Inserimento Boolean 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameterBoolean2(PreparedStatement preparedStatement, int parameterIndex, Boolean value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		// Binds a native boolean; setParameters uses this variant, not the 1/0 one.
		if (value == null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.BOOLEAN);
		}
		else {
			preparedStatement.setBoolean(parameterIndex, value);
		}
	}

	/**
	 * Inserimento di un valore Long 
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 */
	protected void setParameterLong(PreparedStatement preparedStatement, int parameterIndex, Long value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		if (value == null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.BIGINT);
		}
		else {
			preparedStatement.setLong(parameterIndex, value);
		}
			
	}
	
	/**
	 * Inserimento di un valore InputSteam
	 * 
	 * @param preparedStatement
	 * @param parameterIndex
	 * @param value
	 * @throws SQLException
	 * 
	 * @deprecated utilizzare la versione a cui è necessario passare la lunghezza
	 */
	@Deprecated
	protected void setParameterInputStream(PreparedStatement preparedStatement, int parameterIndex, InputStream value) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		// setParameters binds InputStream values through this overload, which passes no length to
		// the driver.
		if (value==null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.BINARY);
		}
		else {
			preparedStatement.setBinaryStream(parameterIndex, value);
		}
	}
	
	protected void setParameterInputStream(PreparedStatement preparedStatement, int parameterIndex, InputStream value, int lenght) throws SQLException {
		if (queryLog.isDebugEnabled()) {
			queryLog.debug("Parameter: index=" + parameterIndex + ", value=" + value);
		}
		if (value==null) {
			preparedStatement.setNull(parameterIndex, java.sql.Types.BINARY);
		}
		else {
			// The length is an int count of bytes the driver reads from the stream.
			preparedStatement.setBinaryStream(parameterIndex, value, lenght);
		}
	}
	
	public static String getParameterString(ResultSet rset, String column) throws SQLException {
		return rset.getString(column);
	}
	
	public static Map<String, Object> getParameterMap(ResultSet rset, String column) throws SQLException {
		String value = getParameterString(rset, column);
		// A null or empty column yields null. JSON text that is not an object passes
		// deserializeJson but throws ClassCastException at the cast.
		if (StringUtils.isNotEmpty(value)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>)deserializeJson(value);
			return map;
		}
		return null;
	}
	
	/**
	 * Reads JSON into maps, lists and plain values, as JSONDeserializer does, except that a
	 * "class" key stays a value and names no class to instantiate.
	 */
	public static Object deserializeJson(String value) {
		// A fresh binder is built for each call, so no state carries over between calls.
		return new ObjectBinder() {
			@SuppressWarnings("rawtypes")
			@Override
			protected Class findClassInMap(Map map, Class type) {
				return null;
			}
		}.bind(new JSONTokener(value).nextValue());
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getParameterStringMap(ResultSet rset, String column) throws SQLException {
		String value = getParameterString(rset, column);
		// The cast to Map<String, String> is unchecked, so a non-string value in the JSON fails
		// only when a caller reads it as a String.
		if (StringUtils.isNotEmpty(value)) {
			Map<String, String> map = (Map<String, String>)new JSONDeserializer().deserialize(value);
			return map;
		}
		return null;
	}
	
	public static Date getParameterDate(ResultSet rset, String column) throws SQLException {
		// Reading the column as a Timestamp keeps the time of day, and the result is copied into a
		// plain java.util.Date.
		Timestamp tms = rset.getTimestamp(column);
		return tms == null ? null : new Date(tms.getTime());
	}
	
	public static Integer getParameterInteger(ResultSet rset, String column) throws SQLException {
		// getInt returns 0 for SQL NULL, so wasNull, checked right after the read, tells a stored
		// 0 apart from NULL.
		int temp = rset.getInt(column);
		return rset.wasNull() ? null : new Integer(temp);
	}
	
	public static BigInteger getParameterBigInteger(ResultSet rset, String column) throws SQLException {
		// Reads through int, mirroring setParameterBigInteger, which stores the value as an
		// integer.
		int temp = rset.getInt(column);
		return rset.wasNull() ? null : BigInteger.valueOf(temp);
	}

	public static InputStream getParameterInputStream(ResultSet rset, String column) throws SQLException {
		InputStream temp = rset.getBinaryStream(column);
		return rset.wasNull() ? null : temp;
	}
	
	public static Long getParameterLong(ResultSet rset, String column) throws SQLException {
		// getLong returns 0 for NULL, and the wasNull check turns that case into a Java null.
		long temp = rset.getLong(column);
		return rset.wasNull() ? null : new Long(temp);
	}
	
	public static BigDecimal getParameterBigDecimal(ResultSet rset, String column) throws SQLException {
		return rset.getBigDecimal(column);
	}
	
	/**
	 * Ritorna il boolean del resultset
	 * 
	 * @param rset
	 * @param column
	 * @return
	 * @throws SQLException
	 */
	@Deprecated
	public static Boolean getParameterBoolean(ResultSet rset, String column) throws SQLException {
		// Only 1 maps to TRUE; any other non-null integer, such as 2 or -1, maps to FALSE.
		int intValue = rset.getInt(column);
		if (rset.wasNull()) {
			return null;
		}
		if (1 == intValue) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Ritorna il boolean del resultset
	 * 
	 * @param rset
	 * @param column
	 * @return
	 * @throws SQLException
	 */
	public static Boolean getParameterBoolean2(ResultSet rset, String column) throws SQLException {
		// getBoolean returns false for SQL NULL, so wasNull is needed to return null instead.
		boolean val = rset.getBoolean(column);
		if (rset.wasNull()) {
			return null;
		}
		return val;
	}
	
}
