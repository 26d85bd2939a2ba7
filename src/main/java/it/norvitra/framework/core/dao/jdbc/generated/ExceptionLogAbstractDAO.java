/*
 * Stores, reads and removes exception log rows in the FRMK_EXCEPTION_LOG table through plain JDBC.
 * Each database method gets its own connection, builds its SQL in a StringBuilder, writes the text
 * to queryLog, binds positional parameters through the inherited setParameter helpers, times the
 * execution and closes its resources in a finally block. An SQLException is logged and wrapped in
 * a SystemException, while an insert, update or delete that touches no row raises the matching DAO
 * exception. count and getList share getWhereQuery, which fills a position-to-value map that
 * setParameters binds later; getList also orders the rows and pages them through skipFirstRows and
 * stopRows. Rows become models in buildModelFromResultSet, which hands each model the
 * frameworkCoreManager, so that setter should run before any read.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.search.ExceptionLogSearch;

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
 * Base DAO implements logic for manager a ExcpetionLog on database.
 */
public abstract class ExceptionLogAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Used for error messages; the SQL text and query timings go to the inherited queryLog
	 * instead.
	 */
	private static Log log = LogFactory.getLog(ExceptionLogAbstractDAO.class);

	/**
	 * Passed to every model built by buildModelFromResultSet; it stays null until
	 * setFrameworkCoreManager is called.
	 */
	private FrameworkCoreManager frameworkCoreManager;

	// Spring injected
	@Resource(name = "frmk_configuration")
	private Configuration configuration;

	public ExceptionLogAbstractDAO(final DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Create in database an ExceptionLog.
	 * 
	 * @param exceptionLog
	 *            model to create on database.
	 * @throws DAOCreateException
	 *             exception during database creation.
	 */
	public void create(final ExceptionLog exceptionLog) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			// The leading newline makes the logged SQL start on its own line.
			final StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_EXCEPTION_LOG ").append("\n");
			query.append("   (PROGRESSIVE, CONTEXTNAME, DATEANDTIME, MESSAGE, APPLICATIONUSER, STACKTRACE, ADDITIONALDATA, USERCONTEXTDATA) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// JDBC positions are 1-based and must follow the column list: progressive is 1,
			// contextName 2, and so on up to userContextData at 8.
			int p = 1;
			// The key comes from the caller's model; this insert does not generate it.
			super.setParameterLong(statement, p++, exceptionLog.getProgressive());
			super.setParameterString(statement, p++, exceptionLog.getContextName());
			super.setParameterDateTime(statement, p++, exceptionLog.getDateAndTime());
			super.setParameterString(statement, p++, exceptionLog.getMessage());
			super.setParameterString(statement, p++, exceptionLog.getApplicationUser());
			super.setParameterString(statement, p++, exceptionLog.getStackTrace());
			super.setParameterString(statement, p++, exceptionLog.getAdditionalData());
			super.setParameterString(statement, p++, exceptionLog.getUserContextData());

			final long startTime = System.currentTimeMillis();
			final int numberOfCreatedRecord = statement.executeUpdate();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// An insert that reports zero rows is raised as a checked DAOCreateException rather
			// than passing silently.
			if (numberOfCreatedRecord < 1) {
				final String msg = "An error occurred creating ExceptionLog on database. No record created. Number of inserted rows: "
						+ numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
		} catch (final SQLException ex) {
			final String msg = "Unexpeted error on create ExceptionLog on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			// If getConnection threw, statement and connection are still null when they reach
			// these close helpers.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Update on database an ExceptionLog.
	 * 
	 * @param exceptionLog
	 *            model to update on database.
	 * @throws DAOStoreException
	 *             exception during database update.
	 */
	public void update(final ExceptionLog exceptionLog) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			final StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_EXCEPTION_LOG SET ").append("\n");
			// The SET list leaves out progressive because it is the key bound in the WHERE clause
			// below.
			query.append(" " + "contextName = ? " + ", " + "dateAndTime = ? " + ", " + "message = ? " + ", "
					+ "applicationUser = ? " + ", " + "stackTrace = ? " + ", " + "additionalData = ? " + ", " + "userContextData = ?  ").append(
					"\n");
			query.append("  WHERE progressive = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;

			super.setParameterString(statement, p++, exceptionLog.getContextName());
			super.setParameterDateTime(statement, p++, exceptionLog.getDateAndTime());
			super.setParameterString(statement, p++, exceptionLog.getMessage());
			super.setParameterString(statement, p++, exceptionLog.getApplicationUser());
			super.setParameterString(statement, p++, exceptionLog.getStackTrace());
			super.setParameterString(statement, p++, exceptionLog.getAdditionalData());
			super.setParameterString(statement, p++, exceptionLog.getUserContextData());
			// The key is bound last, at position 8, to fill the WHERE placeholder after the seven
			// SET values.
			super.setParameterLong(statement, p++, exceptionLog.getProgressive());

			final long startTime = System.currentTimeMillis();
			final int numberOfUpdatedRecord = statement.executeUpdate();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// Zero updated rows means no record has this progressive, and that is raised as
			// DAOStoreException.
			if (numberOfUpdatedRecord < 1) {
				final String msg = "An error occurred updated of record of type ExceptionLog " + exceptionLog
						+ " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		} catch (final SQLException ex) {
			final String msg = "Unexpeted error during update of record of type ExceptionLog " + exceptionLog + " on database.";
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
	 * Return true if oldExceptionLog and newExceptionLog have not same values
	 * properties.
	 * 
	 */
	protected boolean isDirty(final ExceptionLog oldExceptionLog, final ExceptionLog newExceptionLog) {

		// Each field gets two checks, so a difference is reported when old is non-null and not
		// equal to new, or old is null and new is not, and two nulls count as equal; for example,
		// old message "a" and new null gives "a".equals(null) false, so the result is true. Both
		// arguments must be non-null, because new is dereferenced on the first check.
		if (oldExceptionLog.getProgressive() != null && !oldExceptionLog.getProgressive().equals(newExceptionLog.getProgressive())) {
			return true;
		}

		if (oldExceptionLog.getProgressive() == null && newExceptionLog.getProgressive() != null) {
			return true;
		}

		if (oldExceptionLog.getContextName() != null && !oldExceptionLog.getContextName().equals(newExceptionLog.getContextName())) {
			return true;
		}

		if (oldExceptionLog.getContextName() == null && newExceptionLog.getContextName() != null) {
			return true;
		}

		if (oldExceptionLog.getDateAndTime() != null && !oldExceptionLog.getDateAndTime().equals(newExceptionLog.getDateAndTime())) {
			return true;
		}

		if (oldExceptionLog.getDateAndTime() == null && newExceptionLog.getDateAndTime() != null) {
			return true;
		}

		if (oldExceptionLog.getMessage() != null && !oldExceptionLog.getMessage().equals(newExceptionLog.getMessage())) {
			return true;
		}

		if (oldExceptionLog.getMessage() == null && newExceptionLog.getMessage() != null) {
			return true;
		}

		if (oldExceptionLog.getApplicationUser() != null && !oldExceptionLog.getApplicationUser().equals(newExceptionLog.getApplicationUser())) {
			return true;
		}

		if (oldExceptionLog.getApplicationUser() == null && newExceptionLog.getApplicationUser() != null) {
			return true;
		}

		if (oldExceptionLog.getStackTrace() != null && !oldExceptionLog.getStackTrace().equals(newExceptionLog.getStackTrace())) {
			return true;
		}

		if (oldExceptionLog.getStackTrace() == null && newExceptionLog.getStackTrace() != null) {
			return true;
		}

		if (oldExceptionLog.getAdditionalData() != null && !oldExceptionLog.getAdditionalData().equals(newExceptionLog.getAdditionalData())) {
			return true;
		}

		if (oldExceptionLog.getAdditionalData() == null && newExceptionLog.getAdditionalData() != null) {
			return true;
		}

		if (oldExceptionLog.getUserContextData() != null && !oldExceptionLog.getUserContextData().equals(newExceptionLog.getUserContextData())) {
			return true;
		}

		if (oldExceptionLog.getUserContextData() == null && newExceptionLog.getUserContextData() != null) {
			return true;
		}

		// Reached only when all eight fields match under the rules above.
		return false;
	}

	/**
	 * Update into database an ExceptionLog only if anyone properties have
	 * different values.
	 * 
	 * @param oldExceptionLog
	 *            ExceptionLog loaded from database.
	 * @param newExceptionLog
	 *            ExceptionLog from client to store on database.
	 * @throws DAOStoreException
	 *             exception occured during database update.
	 */
	public void updateIfDirty(final ExceptionLog oldExceptionLog, final ExceptionLog newExceptionLog) throws DAOStoreException {
		// When nothing differs, no connection is opened. update writes the new model keyed by its
		// own progressive, so if only progressive differs, the statement targets the row with the
		// new key.
		if (isDirty(oldExceptionLog, newExceptionLog)) {
			update(newExceptionLog);
		}
	}

	/**
	 * Return a clone of ExceptionLog WITHOUT children.
	 * 
	 * The method ExceptionLogAbstractDAO.cloneWithoutChildren(ExceptionLog
	 * exceptionLog) can be executed only on jdbc model. An instance of model is
	 * jdbc if ExceptionLog.isJdbc() return true getting ExceptionLog with
	 * ExceptionLogAbstractDAO.get(Long progressive) method.
	 * 
	 * @param exceptionLog
	 *            exception log
	 * @return ExceptionLog exception log
	 */
	public static ExceptionLog cloneWithoutChildren(final ExceptionLog exceptionLog) {
		// Models whose isJdbc() is false are rejected with a ModelJdbcException before anything is
		// copied.
		if (!exceptionLog.isJdbc()) {
			throw new ModelJdbcException(
					"The method ExceptionLogAbstractDAO.cloneWithoutChildren(ExceptionLog exceptionLog) can be executed only on jdbc model. The ExceptionLog pass as parameter isn't jdbc model.");
		}

		// The copy is built with the same true flag used by buildModelFromResultSet and shares the
		// source's manager; the eight column fields are copied below and nothing else.
		final ExceptionLog newExceptionLog = new ExceptionLog(true, exceptionLog.getFrameworkCoreManager());

		newExceptionLog.setProgressive(exceptionLog.getProgressive());

		newExceptionLog.setContextName(exceptionLog.getContextName());

		newExceptionLog.setDateAndTime(exceptionLog.getDateAndTime());

		newExceptionLog.setMessage(exceptionLog.getMessage());

		newExceptionLog.setApplicationUser(exceptionLog.getApplicationUser());

		newExceptionLog.setStackTrace(exceptionLog.getStackTrace());

		newExceptionLog.setAdditionalData(exceptionLog.getAdditionalData());

		newExceptionLog.setUserContextData(exceptionLog.getUserContextData());

		return newExceptionLog;
	}

	/**
	 * Retrieve from database the ExceptionLog with same id.
	 * 
	 * @param progressive
	 *            id ExceptionLog to retrieve.
	 * @return ExceptionLog retrieved from database.
	 * @throws DAOFinderException
	 *             exception duting retrieve ExceptionLog from database.
	 */
	public ExceptionLog get(final Long progressive) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			final StringBuilder query = new StringBuilder("\n");
			// SELECT * is used because buildModelFromResultSet reads every column by name.
			query.append("SELECT * FROM FRMK_EXCEPTION_LOG ").append("\n");
			query.append("WHERE PROGRESSIVE = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterLong(statement, p++, progressive);
			final long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// An empty result raises DAOFinderException; when a row exists only the first one is
			// read.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find ExceptionLog on database with id= .");
			}
			final ExceptionLog exceptionLogModel = buildModelFromResultSet(rs);
			return exceptionLogModel;
		} catch (final SQLException ex) {
			final String msg = "Error on method get(Long progressive) for ExceptionLog on database";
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
	 * Return a model from a resultset.
	 * 
	 * @param rs
	 *            ResultSet to get a model.
	 * @return a model builded from ResultSet current state.
	 * @throws SQLException
	 *             error during retrieve ResultSet parameters.
	 */
	protected ExceptionLog buildModelFromResultSet(final ResultSet rs) throws SQLException {
		// The caller must have positioned rs on a row; this reads only the current row and never
		// moves the cursor.
		final ExceptionLog exceptionLog = new ExceptionLog(true, frameworkCoreManager);

		// Columns are read by name, so the names here must match the table's column labels.
		exceptionLog.setProgressive(getParameterLong(rs, "progressive"));

		exceptionLog.setContextName(getParameterString(rs, "contextName"));

		exceptionLog.setDateAndTime(getParameterDate(rs, "dateAndTime"));

		exceptionLog.setMessage(getParameterString(rs, "message"));

		exceptionLog.setApplicationUser(getParameterString(rs, "applicationUser"));

		exceptionLog.setStackTrace(getParameterString(rs, "stackTrace"));

		exceptionLog.setAdditionalData(getParameterString(rs, "additionalData"));

		exceptionLog.setUserContextData(getParameterString(rs, "userContextData"));

		return exceptionLog;
	}

	/**
	 * Remove from database the ExceptionLog with same id.
	 * 
	 * @param progressive
	 *            id ExceptionLog to remove from database.
	 * @throws DAODeleteException
	 *             exception during removing ExceptionLog from database.
	 */
	public void delete(final Long progressive) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			final StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_EXCEPTION_LOG ").append("\n");
			query.append("WHERE PROGRESSIVE = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterLong(statement, p++, progressive);

			final long startTime = System.currentTimeMillis();
			final int numberOfDeletedRecord = statement.executeUpdate();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Zero deleted rows means no record had this progressive, and that is raised as
			// DAODeleteException.
			if (numberOfDeletedRecord < 1) {
				final String msg = "Error on get record of ExceptionLog with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
		} catch (final SQLException ex) {
			final String msg = "Error during delete(Long progressive)";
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
	 * Return number of ExceptionLog with search parameters. This method use a
	 * search condition to filter ExceptionLog on database.
	 * 
	 * @param search
	 *            search condition
	 * @return number of ExceptionLog with search parameters
	 */
	public Long count(final ExceptionLogSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			final StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_EXCEPTION_LOG ").append("\n");			
			// The always-true condition lets each filter from getWhereQuery start with AND; the
			// trailing space keeps it apart from the first appended clause.
			query.append(" WHERE 1= 1 ");
			// Maps each 1-based placeholder position to its value; getWhereQuery fills it in the
			// same order in which it appends clauses, and setParameters binds it.
			final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);
			final long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// COUNT(*) returns one row, and 0 stays as the result only if no row comes back.
			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}

			return nRow;
		} catch (final Exception ex) {
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Return a list of ExceptionLog with search parameters. This method use a
	 * search condition to filter ExceptionLog on database.
	 * 
	 * @param search
	 *            search condition
	 * @return List<ExceptionLog> list of ExceptionLog with search parameters
	 */
	public List<ExceptionLog> getList(final ExceptionLogSearch search) {
		final List<ExceptionLog> list = new ArrayList<ExceptionLog>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			final StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_EXCEPTION_LOG ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			final Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			// An ORDER BY is always appended; unknown order codes fall back to progressive DESC.
			addOrderClause(search, query);
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			// A scroll-insensitive result set is needed because skipFirstRows jumps with
			// rs.absolute, which forward-only result sets reject.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			final long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			final long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			int count = 0;
			// Example: page 3 with rowPerPage 10 gives offset 20, so absolute(20) rests on row 20
			// and the first next() reads row 21, giving rows 21 to 30.
			skipFirstRows(rs, search);
			while (rs.next()) {
				final ExceptionLog exceptionLog = buildModelFromResultSet(rs);
				list.add(exceptionLog);
				count++;
				// Checked after each added row, so count is at least 1 whenever stopRows runs.
				if (stopRows(count, search)) {
					break;
				}
			}

		} catch (final SQLException ex) {
			final String msg = "Unexpeted error on find ExceptionLog  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		// An empty list is returned when no row matches or the page starts past the last row.
		return list;
	}

	/**
	 * p advances only when a clause is added, so positions stay contiguous and match placeholder
	 * order. For example, contextName "db" plus dateAndTimeTo gives "AND contextName LIKE ? AND
	 * dateAndTime <= ?" with {1: "%db%", 2: to}. Text filters skip both null and empty strings and
	 * are wrapped in % for substring matches, and both date bounds are inclusive.
	 */
	private StringBuilder getWhereQuery(final Map<Integer, Object> parameters, final ExceptionLogSearch search) {
		final StringBuilder whereClause = new StringBuilder("");
		int p = 1;
		if (search.getProgressive() != null) {
			whereClause.append("AND progressive = ? ");
			parameters.put(new Integer(p), search.getProgressive());
			p++;
		}

		if (StringUtils.isNotEmpty(search.getContextName())) {
			whereClause.append("AND contextName  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getContextName() + "%");
			p++;
		}

		if (search.getDateAndTimeFrom() != null) {
			whereClause.append("AND dateAndTime >= ? ");
			parameters.put(new Integer(p), search.getDateAndTimeFrom());
			p++;
		}
		if (search.getDateAndTimeTo() != null) {
			whereClause.append("AND dateAndTime <= ? ");
			parameters.put(new Integer(p), search.getDateAndTimeTo());
			p++;
		}

		if (StringUtils.isNotEmpty(search.getMessage())) {
			whereClause.append("AND message  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getMessage() + "%");
			p++;
		}

		if (StringUtils.isNotEmpty(search.getApplicationUser())) {
			whereClause.append("AND applicationUser  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getApplicationUser() + "%");
			p++;
		}

		return whereClause;
	}

	private void addOrderClause(final ExceptionLogSearch search, final StringBuilder query) {
		// Codes 1 to 6 pick a column and direction; any other value gets the default, which gives
		// the same ordering as 4.
		switch (search.getOrder()) {
		case 1:
			query.append(" ORDER BY contextName ASC");
			break;
		case 2:
			query.append(" ORDER BY contextName DESC");
			break;
		case 3:
			query.append(" ORDER BY progressive ASC");
			break;
		case 4:
			query.append(" ORDER BY progressive DESC");
			break;
		case 5:
			query.append(" ORDER BY dateAndTime ASC");
			break;
		case 6:
			query.append(" ORDER BY dateAndTime DESC");
			break;
		default:
			query.append(" ORDER BY progressive DESC");
		}
	}

	/**
	 * Skip first rows of ResultSet. The method use ExceptionLogSearch.getPage()
	 * and ExceptionLogSearch.getRowPerPage() to determinate if process current
	 * row.
	 */
	protected void skipFirstRows(final ResultSet rs, final ExceptionLogSearch search) throws SQLException {
		// Pages are 1-based. Page 1 gives offset 0 and leaves the cursor before the first row, and
		// page 0 or less gives a negative offset (page 0 with rowPerPage 10 gives -10), which the
		// check below also ignores, so reading starts at row 1.
		final int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}

	/**
	 * Return true if stop processing rows. The method use
	 * ExceptionLogSearch.getPage() and ExceptionLogSearch.getRowPerPage() to
	 * determinate if stop processing rows.
	 * 
	 * @param count
	 *            number of rows processed.
	 * @param search
	 *            search condition
	 * @return true if current limit of rows
	 */
	protected boolean stopRows(final int count, final ExceptionLogSearch search) {
		// A negative page turns the limit off and returns every remaining row. With page 0 or more
		// and rowPerPage 0, the first row already satisfies 1 >= 0, so only one row is returned.
		return search.getPage() >= 0 && count >= search.getRowPerPage();
	}

	/**
	 * Must be called before get or getList if the returned models are to carry a manager.
	 */
	public void setFrameworkCoreManager(final FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setConfiguration(final Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

}
