/*
 * Stores and reads job contexts, each a name paired with a URL, in the FRMK_JOB_CONTEXT table
 * through plain JDBC. NAME is the lookup key for update, delete and the single-row reads. Every
 * method follows one pattern: build the SQL text, log it through queryLog, take a connection from
 * getConnection, bind parameters in placeholder order, time the execution, and close the result
 * set, statement and connection in finally so they are released on success and failure alike.
 * SQLExceptions are wrapped in SystemException, while empty results and zero affected rows raise
 * the checked DAO exceptions. count and getList share getWhereQuery, which fills a parameter-index
 * map that setParameters later binds, and getList pages through a scrollable result with
 * skipFirstRows and stopRows.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobContext;
import it.norvitra.framework.core.search.JobContextSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JobContextAbstractDAO extends AbstractJDBCDAO {


	/** Logger. */
	private static Log log = LogFactory.getLog(JobContextAbstractDAO.class);
	
	/**
	 * Passed into every JobContext that buildModelFromResultSet creates; it must be set through
	 * setFrameworkCoreManager before get or getList is called, otherwise the models receive null.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	
	public JobContextAbstractDAO(DataSource dataSource) {
		super(dataSource);
	
	}
	
	/***************
	 * CREATE
	 *
	 ***************/

	public void create(JobContext context) throws DAOCreateException
			 {

		Connection connection = null;
		PreparedStatement statement = null;
		


		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_JOB_CONTEXT(").append("\n");
			query.append("NAME, URL").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?,?) ").append("\n");


			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// Parameters are bound by a running index starting at 1, so their order must match the
			// column list NAME, URL.
			int p = 1;
			super.setParameterString(statement, p++, context.getName());
			super.setParameterString(statement, p++, context.getUrl());

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// An insert that reports no affected row becomes DAOCreateException; a SQLException
			// raised by the database, such as a constraint violation, goes to the catch below and
			// becomes SystemException instead.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Context on database. No record created. Number of inserted rows: "
						+ numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create Job on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			// These run on every exit path, including both throws above, and the statement is
			// closed before the connection it belongs to.
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * The caller must already have moved the cursor onto a row with next or absolute; the name and
	 * url columns of that row are copied onto a new JobContext built with true and the shared
	 * frameworkCoreManager.
	 */
	protected JobContext buildModelFromResultSet(ResultSet rs) throws SQLException {
		JobContext context = new JobContext(true, frameworkCoreManager);
		
		context.setName(getParameterString(rs, "name"));
		context.setUrl(getParameterString(rs, "url"));
		
		return context;
	}
	
	public void update(JobContext jobContext) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("UPDATE FRMK_JOB_CONTEXT SET").append("\n");
			query.append("URL = ? ").append("\n");
			query.append(" WHERE name = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// URL is bound first and name second because the SET placeholder comes before the
			// WHERE placeholder.
			super.setParameterString(statement, p++, jobContext.getUrl());
			super.setParameterString(statement, p++, jobContext.getName());
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Zero matched rows means no context has this name, so updating an unknown name raises
			// DAOStoreException rather than inserting a new row.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Job on database. No record created. Number of inserted rows: "
						+ numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on update JobContext on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	public void delete(String name) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_JOB_CONTEXT ").append("\n");
			query.append("WHERE NAME = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, name);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// A name that matches no row is reported as DAODeleteException, so deleting the same
			// name twice fails the second time.
			if (numberOfDeletedRecord < 1) {
				String msg = "Error on get record of Job with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Error during delete(String Job)";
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
	
	public JobContext get(String name) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_JOB_CONTEXT ").append("\n");
			query.append("WHERE NAME = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, name);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// DAOFinderException is not a SQLException, so it skips the catch below but still
			// passes through finally; when several rows share the name only the first is read.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find JobContext on database ");
			}

			JobContext context = buildModelFromResultSet(rs);
			
			return context;

		} catch (SQLException ex) {
			String msg = "Error on method get(String name) for JobContext on database";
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
	 * Same lookup as get but selects only URL and returns the string directly, so no JobContext is
	 * built and frameworkCoreManager is not needed.
	 */
	public String getUrlByContextName(String contextName) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT URL FROM FRMK_JOB_CONTEXT ").append("\n");
			query.append("WHERE NAME = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, contextName);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			if (!rs.next()) {
				throw new DAOFinderException("Cannot find Job on database ");
			}

			String url = getParameterString(rs, "url");
				
			return url;

		} catch (SQLException ex) {
			String msg = "Error on method getUrlByContextName(String contextName) for Job on database";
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
	 * Resolves a job's URL in one statement: the inner select takes the CONTEXT of the FRMK_JOB
	 * row named jobName, and the outer select finds the context with that name. If no job has that
	 * name the subquery yields NULL, NAME = NULL matches nothing, and DAOFinderException is
	 * raised; more than one job row with that name makes the scalar subquery fail in the database,
	 * which surfaces as SystemException.
	 */
	public String getUrlByJobName(String jobName) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT URL FROM FRMK_JOB_CONTEXT ").append("\n");
			query.append("WHERE NAME = (  ").append("\n");
			query.append("SELECT CONTEXT ").append("\n");
			query.append("FROM FRMK_JOB ").append("\n");
			query.append("WHERE NAME = ? ").append("\n");
			query.append(")  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, jobName);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			if (!rs.next()) {
				throw new DAOFinderException("Cannot find Job on database ");
			}

			String url = getParameterString(rs, "url");
				
			return url;

		} catch (SQLException ex) {
			String msg = "Error on method getUrlByJobName(String jobName) for Job on database";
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
	 * Applies the same filters as getList but ignores page, rows per page and order, so the result
	 * is the full total rather than the size of one page.
	 */
	public Long count(JobContextSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT COUNT(*) AS TOT").append("\n");
			query.append("FROM FRMK_JOB_CONTEXT").append("\n");
			// WHERE 1=1 lets every optional filter begin with AND, so the query stays valid
			// whether zero, one or two filters are appended.
			query.append("WHERE 1=1");

			// parametri indice e valore
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();

			// aggiungo gli altri campi dello search escluso order e pagination
			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Risultato
			long nRow = 0;
			// COUNT(*) returns one row; the zero default only matters if no row comes back.
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;

		} catch (Exception ex) {
			// This catch takes Exception rather than only SQLException, so any failure in the
			// block, including one from the search object, is wrapped in SystemException.
			if (log.isErrorEnabled())
				log.error(ex.getMessage(), ex);
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	public List<JobContext> getList(JobContextSearch search) {
		List<JobContext> list = new ArrayList<JobContext>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_JOB_CONTEXT ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			// parametri indice e valore
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();

			// aggiungo gli altri campi dello search escluso order e pagination
			query.append(getWhereQuery(parameters, search));

			// ordinamento
			addOrderClause(search, query);

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			// A scroll-insensitive result set is requested because skipFirstRows jumps with
			// absolute, which a forward-only result set does not allow.
			connection = getConnection();

			// paginazione
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Counts rows added to this page; stopRows checks it after each add.
			int count = 0;

			// salto le righe di non afferenti alla pagina
			skipFirstRows(rs, search);

			while (rs.next()) {
				
				JobContext context = buildModelFromResultSet(rs);
				
				list.add(context);
				
				count++;

				// verifico di non aver superato il limite di righe necessarie
				if (stopRows(count, search)) {
					break;
				}
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find ConfigMetadata  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

		return list;
	}
	
	
	
	/**
	 * Appends an AND filter for each non-empty field and records its bound value in parameters
	 * under its 1-based placeholder index; p starts at 1 because neither caller has placeholders
	 * before the filters. Null or empty name and url are skipped, and the others are wrapped in %
	 * for a contains match, so any % or _ in the input still acts as a LIKE wildcard. Example:
	 * name "job" and url "" give " AND name LIKE ? " with {1: "%job%"}.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, JobContextSearch search) {
		StringBuilder whereClause = new StringBuilder("");

		int p = 1;
		
		if (StringUtils.isNotEmpty(search.getName())) {
			whereClause.append(" AND name LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getName() + "%");
			p++;
		}
		if (StringUtils.isNotEmpty(search.getUrl())) {
			whereClause.append(" AND url LIKE ?");
			parameters.put(new Integer(p), "%" + search.getUrl() + "%");
			p++;
		}

		return whereClause;

	}

	/**
	 * Every order value falls into default and appends an empty string, so getList adds no ORDER
	 * BY clause and rows come back in the database's own order.
	 */
	private void addOrderClause(JobContextSearch search, StringBuilder query) {
		switch (search.getOrder()) {
		default:
			query.append("");
		}
	}

	/**
	 * Moves the cursor onto the last row of the previous page so that the next rs.next() in
	 * getList reads the first row of the requested page. Example: page 3 with 10 rows per page
	 * gives offset 20, absolute(20) lands on row 20, and reading starts at row 21. A page of 1 or
	 * less gives an offset of 0 or less, and the cursor stays before the first row.
	 */
	protected void skipFirstRows(ResultSet rs, JobContextSearch search) throws SQLException {
		// spotsamento con scroll
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}
	
	/**
	 * Ends the page once rowPerPage rows are collected, while a negative page turns paging off and
	 * every remaining row is returned. Because getList checks this only after adding a row, a
	 * rowPerPage of zero or less still yields one row when page is 0 or more.
	 */
	protected boolean stopRows(int count, JobContextSearch search) {
		return (search.getPage() >= 0 && count >= search.getRowPerPage());
	}

	/**
	 * @return the frameworkCoreManager
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * @param frameworkCoreManager
	 *            the frameworkCoreManager to set
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
}
