/*
 * Stores and reads rows of the FRMK_ELASTIC_POST table, each holding a call (method, URL, body)
 * with its post status, HTTP status code, retry counter and timestamps. Every public method
 * follows one pattern: build the SQL text, log it on queryLog at info level, take a connection,
 * bind parameters by position, time the execution and log the time at debug level, then close the
 * statement and connection in a finally block. An SQLException is wrapped in SystemException,
 * which these methods don't declare. A write that touches no row, or a lookup that finds none,
 * raises the DAO exception the method declares. Both reads map rows through
 * buildModelFromResultSet, and the list query gets its WHERE and ORDER BY clauses from
 * getWhereQuery and addOrderClause, which fill a map of placeholder index to value that is bound
 * afterwards.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.ElasticPost;
import it.norvitra.framework.core.search.ElasticPostSearch;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * getConnection, the setParameter and getParameter helpers, the close helpers and queryLog are
 * inherited from AbstractJDBCDAO, because none of them is declared here.
 */
public class ElasticPostDAO extends AbstractJDBCDAO {

	/**
	 * The DataSource goes to the superclass, which is where getConnection is called to obtain each
	 * method's connection.
	 */
	public ElasticPostDAO(DataSource ds) {
		super(ds);
	}

	/**
	 * Warnings and errors are written here, while SQL text and query times go to the inherited
	 * queryLog.
	 */
	private static Log log = LogFactory.getLog(ElasticPostDAO.class);

	/**
	 * The key is bound from the object rather than generated, so the caller must set elasticPostId
	 * before calling; a duplicate key surfaces as the SQLException branch.
	 */
	public void create(ElasticPost elasticPost) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_ELASTIC_POST").append("\n");			
			query.append("   (ELASTICPOSTID, INSERTUSER, INSERTDATETIME, METHOD, ENTITYID, CATEGORY, CALLURL, CALLBODY, ").append("\n");
			query.append("   POSTSTATUS, POSTHTTPSTATUSCODE, RETRYNY, LASTRETRYDATETIME, INDEXDATETIME) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" ( ?, ?, ?, ?, ?, ?, ?, ?,  ").append("\n");
			query.append(" ?, ?, ?, ?, ? ) ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// The p counter walks the 13 placeholders in the order of the column list above, so
			// adding a column means adding it to the list, to VALUES and a bind call at the same
			// position.
			int p = 1;
			super.setParameterLong(statement, p++,
					elasticPost.getElasticPostId());
			super.setParameterString(statement, p++, elasticPost.getInsertUser());
			super.setParameterDateTime(statement, p++, elasticPost.getInsertDateTime());
			super.setParameterString(statement, p++, elasticPost.getMethod());
			super.setParameterString(statement, p++, elasticPost.getEntityId());
			super.setParameterString(statement, p++, elasticPost.getCategory());
			super.setParameterString(statement, p++, elasticPost.getCallURL());
			super.setParameterString(statement, p++, elasticPost.getCallBody());
			super.setParameterString(statement, p++, elasticPost.getPostStatus());
			super.setParameterInteger(statement, p++, elasticPost.getPostHttpStatusCode());
			super.setParameterInteger(statement, p++, elasticPost.getRetryNy());
			super.setParameterDateTime(statement, p++, elasticPost.getLastRetryDateTime());
			super.setParameterDateTime(statement, p++, elasticPost.getIndexDateTime());


			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			// A single-row INSERT reports 1 on success; anything lower is turned into the checked
			// DAOCreateException instead of being silently ignored.
			if (numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils
						.concat("An error occurred creating ELASTICPOST on database. No record created. Number of inserted rows: ",
								numberOfCreatedRecord);
				if (log.isWarnEnabled())
					log.warn(msg);

				throw new DAOCreateException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on create ELASTICPOST on database.";
			if (log.isErrorEnabled())
				log.error(msg, ex);

			throw new SystemException(msg, ex);
		} finally {
			// Runs on success and on every exception, so the statement and connection are released
			// even after a DAOCreateException.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Every column except the key is overwritten from the object, so a partly filled ElasticPost
	 * replaces the stored values with its own.
	 */
	public void update(ElasticPost elasticPost) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_ELASTIC_POST SET ").append("\n");
			query.append(" INSERTUSER = ?, INSERTDATETIME = ?, METHOD = ?, ENTITYID = ?, CATEGORY = ?, CALLURL = ?,").append("\n");
			query.append(" CALLBODY = ?, POSTSTATUS = ?, POSTHTTPSTATUSCODE = ?, RETRYNY = ?, LASTRETRYDATETIME = ?, INDEXDATETIME = ?").append("\n");
			query.append("  WHERE elasticPostId = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, elasticPost.getInsertUser());
			super.setParameterDateTime(statement, p++, elasticPost.getInsertDateTime());
			super.setParameterString(statement, p++, elasticPost.getMethod());
			super.setParameterString(statement, p++, elasticPost.getEntityId());
			super.setParameterString(statement, p++, elasticPost.getCategory());
			super.setParameterString(statement, p++, elasticPost.getCallURL());
			super.setParameterString(statement, p++, elasticPost.getCallBody());
			super.setParameterString(statement, p++, elasticPost.getPostStatus());
			super.setParameterInteger(statement, p++, elasticPost.getPostHttpStatusCode());
			super.setParameterInteger(statement, p++, elasticPost.getRetryNy());
			super.setParameterDateTime(statement, p++, elasticPost.getLastRetryDateTime());
			super.setParameterDateTime(statement, p++, elasticPost.getIndexDateTime());
			// The key is bound last because its placeholder is the 13th, in the WHERE clause after
			// the twelve SET values.
			super.setParameterLong(statement, p++, elasticPost.getElasticPostId());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils
					.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			// Zero updated rows means no row has this elasticPostId, which becomes a
			// DAOStoreException rather than a silent no-op.
			if (numberOfUpdatedRecord < 1) {
				String msg = FrameworkStringUtils
						.concat("Error while updating the record of type elasticPost ",
								elasticPost,
								" on database. Number of updated rows: ",
								numberOfUpdatedRecord);
				if (log.isWarnEnabled())
					log.warn(msg);

				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils
					.concat("Unexpeted error during update of record of type elasticPost ",
							elasticPost, " on database.");
			if (log.isErrorEnabled())
				log.error(msg, ex);

			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Removes the single row with the given key; a missing row is reported as a
	 * DAODeleteException.
	 */
	public void delete(Long id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_ELASTIC_POST ").append("\n");
			query.append("WHERE ELASTICPOSTID = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterLong(statement, p++, id);
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils
					.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			// An absent id deletes nothing, so the count is 0 and the checked exception is raised.
			if (numberOfDeletedRecord < 1) {
				String msg = FrameworkStringUtils
						.concat("No record of savedSearch deleted with elasticPostId =",
								id);
				if (log.isWarnEnabled())
					log.warn(msg);

				throw new DAODeleteException(msg);
			}
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils
					.concat("Error during delete records on savedSearch with elasticPostId =",
							id);
			// Only the message is logged here; the SQLException itself travels as the cause of the
			// SystemException.
			if (log.isErrorEnabled())
				log.error(msg);

			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Returns the row whose ELASTICPOSTID equals id, mapped to an ElasticPost.
	 */
	public ElasticPost get(Long id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_ELASTIC_POST ").append("\n");
			query.append("WHERE ELASTICPOSTID = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterLong(statement, p++, id);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils
					.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(msgTime);

			// The DAOFinderException is not an SQLException, so it bypasses the catch below and
			// reaches the caller, while finally still closes the resources.
			if (rs.next() == false)
				throw new DAOFinderException(
						FrameworkStringUtils
								.concat("Cannot find savedSearch on database with ELASTICPOSTID = ",
										id));

			// Only the first row is mapped; the cursor is already on it after next() above.
			ElasticPost elasticPost = buildModelFromResultSet(rs);

			return elasticPost;
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils
					.concat("Error on method get(Long ELASTICPOSTID) for elasticPost on database with unique ELASTICPOSTID = ",
							id);

			if (log.isErrorEnabled())
				log.error(msg);

			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * The inner try turns SQLException into SystemException, and the outer finally closes the
	 * resources whether the method returns or throws.
	 */
	public List<ElasticPost> getElasticPostList(ElasticPostSearch search)
			throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {

			try {
				StringBuilder query = new StringBuilder("\n");
				query.append("SELECT * FROM FRMK_ELASTIC_POST ").append("\n");
				// The always-true condition lets every filter from getWhereQuery start with AND,
				// whether or not any filter is present.
				query.append(" WHERE 1= 1 ").append("\n");

				// Keys are placeholder indexes, so a filter's value is bound at the position of
				// its question mark in the WHERE text.
				Map<Integer, Object> parameters = new HashMap<Integer, Object>();
				query.append(getWhereQuery(parameters, search));
				// ORDER BY must follow the WHERE filters, so it is appended only after
				// getWhereQuery's output.
				addOrderClause(search, query);

				if (queryLog.isInfoEnabled())
					queryLog.info(query);

				connection = getConnection();
				statement = connection.prepareStatement(query.toString());
				// bind the filter values collected by getWhereQuery
				for (Map.Entry<Integer, Object> parameter : parameters.entrySet()) {
					// HashMap iteration order does not matter because each value carries its own
					// explicit index.
					statement.setObject(parameter.getKey(), parameter.getValue());
				}
				
				long startTime = System.currentTimeMillis();
				rs = statement.executeQuery();
				long endTime = System.currentTimeMillis();
				long time = endTime - startTime;
				String msgTime = FrameworkStringUtils.concat("Query time: ", time);
				if (queryLog.isDebugEnabled())
					queryLog.debug(msgTime);

				List<ElasticPost> elasticPostList = new ArrayList<ElasticPost>();
				// Every row of the result is mapped; with no matching rows the returned list is
				// empty, not null.
				while (rs.next()) {
					ElasticPost elasticPost = buildModelFromResultSet(rs);
					elasticPostList.add(elasticPost);
				}

				return elasticPostList;
			} catch (SQLException ex) {
				String msg = FrameworkStringUtils
						.concat("Error on method getElasticPostList");

				if (log.isErrorEnabled())
					log.error(msg);

				throw new SystemException(msg, ex);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Builds the filter text and records each bound value; elasticPostId is the only filter. For
	 * example, an id of 42 gives "AND elasticPostId = ? " and the map {1=42}.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters,
			ElasticPostSearch search) {
		StringBuilder whereClause = new StringBuilder();
		// p starts at 1 to match the first placeholder in the query; a second filter would take
		// index 2 after the increment.
		int p = 1;
		if (search.getElasticPostId() != null) {
			whereClause.append("AND elasticPostId = ? ");
			parameters.put(new Integer(p), search.getElasticPostId());
			p++;
		}
		return whereClause;
	}

	/**
	 * Order 1 sorts by elasticPostId ascending; 2 and any other value sort descending, so for
	 * example 0 gives DESC.
	 */
	private void addOrderClause(ElasticPostSearch search, StringBuilder query) {
		switch (search.getOrder()) {
		case 1:
			query.append(" ORDER BY elasticPostId ASC");
			break;
		case 2:
			query.append(" ORDER BY elasticPostId DESC");
			break;
		default:
			query.append(" ORDER BY elasticPostId DESC");
			break;
		}

	}
	
	/**
	 * Moves the cursor past earlier pages: page 3 with 20 rows per page gives offset (3-1)*20 =
	 * 40, so the next call to next() reads row 41. On page 1 the offset is 0 and the cursor is
	 * left alone.
	 */
	protected void skipFirstRows(ResultSet rs, ElasticPostSearch search) throws SQLException {
		int offset = (search.getPage()-1) * search.getRowPerPage();
		if (offset > 0)
		rs.absolute(offset);
	}
	
	/**
	 * Reports true once count reaches the page size while page is non-negative. For example, page
	 * 2, 10 rows per page and count 10 gives true; a negative page never stops.
	 */
	protected boolean stopRows(int count, ElasticPostSearch search) {
		return (search.getPage() >= 0 && count >= search.getRowPerPage());
	}

	/**
	 * Reads the columns that create writes, by name, into a new ElasticPost. The cursor must
	 * already be on a row, which get and getElasticPostList ensure by calling next() first.
	 */
	protected ElasticPost buildModelFromResultSet(ResultSet rs)
			throws SQLException {
		ElasticPost elasticPost = new ElasticPost();

		elasticPost.setElasticPostId(getParameterLong(rs, "elasticPostId"));
		elasticPost.setInsertUser(getParameterString(rs, "insertUser"));
		elasticPost.setInsertDateTime(getParameterDate(rs, "InsertDateTime"));
		elasticPost.setMethod(getParameterString(rs, "Method"));
		elasticPost.setEntityId(getParameterString(rs, "EntityId"));
		elasticPost.setCategory(getParameterString(rs, "Category"));
		elasticPost.setCallURL(getParameterString(rs, "CallURL"));
		elasticPost.setCallBody(getParameterString(rs, "CallBody"));
		elasticPost.setPostStatus(getParameterString(rs, "PostStatus"));
		elasticPost.setPostHttpStatusCode(getParameterInteger(rs, "PostHttpStatusCode"));
		elasticPost.setRetryNy(getParameterInteger(rs, "RetryNy"));
		elasticPost.setLastRetryDateTime(getParameterDate(rs, "LastRetryDateTime"));
		elasticPost.setIndexDateTime(getParameterDate(rs, "IndexDateTime"));
	
		
		return elasticPost;
	}

}
