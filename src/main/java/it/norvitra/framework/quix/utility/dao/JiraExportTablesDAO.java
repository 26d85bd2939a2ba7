/*
 * Reads and writes the jira_export_activity table over plain JDBC, using the elaborato column as a
 * processed flag. saveExportedWorklog inserts rows with elaborato 0,
 * loadJiraExportActivityNotElaborated collects those rows into a map keyed by id,
 * storetJiraExportActivity rewrites a row and sets elaborato to 1, and resetFlagElaborato sets the
 * flag back to 0 on every row. Each method takes its own connection from the DataSource, binds
 * parameters by position through the superclass helpers, and closes statement and connection in
 * finally. The ? placeholders must line up one to one with the binding calls that follow them.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.quix.utility.model.JiraExportActivity;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JiraExportTablesDAO extends AbstractJDBCDAO {
	
	/**
	 * Used for this class's own debug and error messages; the SQL text and timings go to queryLog,
	 * which is inherited.
	 */
	private static Log log = LogFactory.getLog(JiraExportTablesDAO.class);
	
	/**
	 * Same DataSource handed to the superclass, kept here so getConnection can draw from it
	 * directly.
	 */
	private DataSource dataSource;

	public JiraExportTablesDAO(DataSource dataSource) {
		super(dataSource);
		this.dataSource = dataSource;
	}

	/**
	 * Returns a fresh connection on each call; every caller must pass it to closeConnection in its
	 * finally block.
	 */
	@Override
	protected Connection getConnection() throws SQLException {
		Connection dsConnection = dataSource.getConnection();
		if (log.isDebugEnabled()) {
			log.debug("Get connection from DataSource.");
		}
		return dsConnection;
	}

	/**
	 * Accepts null, and swallows any SQLException raised by close, so cleanup in finally blocks
	 * never throws.
	 */
	@Override
	protected void closeConnection(Connection connection) {
		try {
			if (log.isDebugEnabled()) {
				log.debug("closeConnection: closing connection");
			}
			if (connection != null) connection.close();
		} catch (SQLException ex) {
			if (log.isTraceEnabled()) {
				log.error(ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Updates the row whose id matches, rewriting every column (id included, set to its own value)
	 * and forcing elaborato to 1 so the row no longer appears in
	 * loadJiraExportActivityNotElaborated. There are twelve placeholders: eleven in SET plus the
	 * WHERE id. For id 42, both parameter 1 and parameter 12 are 42.
	 */
	public void storetJiraExportActivity(JiraExportActivity jiraWorklog) throws SQLException {
		
		Connection connection = null;
		PreparedStatement updateStatement = null;
		
		try {
			
			connection = this.getConnection();
			log.debug("***** JiraExportTablesDAO storetJiraExportActivity:  update worklog with id" + jiraWorklog.getId());
			
			StringBuilder update = new StringBuilder();
			update.append("UPDATE   jira_export_activity ").append("\n");
			update.append("SET").append("\n");
			update.append(" id  = ?,").append("\n");
			update.append(" author  = ?,").append("\n");
			update.append(" start_date  = ?,").append("\n");
			update.append(" internal_token  = ?,").append("\n");
			update.append(" sd_token  = ?,").append("\n");
			update.append(" epic  = ?,").append("\n");
			update.append(" title  = ?,").append("\n");
			update.append(" descr  = ?,").append("\n");
			update.append(" durata  = ?,").append("\n");
			update.append(" activityId  = ?,").append("\n");
			update.append(" elaborato  = ?").append("\n");
			update.append("WHERE  id  = ? ;").append("\n");
			
			updateStatement = connection.prepareStatement(update.toString());
			
			// param advances once per bind, so the bind order must follow the SET list exactly;
			// moving a column in the SQL without moving its bind shifts every later value.
			int param = 1;
			super.setParameterInteger(updateStatement, param++, new Integer(jiraWorklog.getId()));
			super.setParameterString(updateStatement, param++, jiraWorklog.getAuthor());
			super.setParameterDate(updateStatement, param++, jiraWorklog.getStart_date());
			super.setParameterString(updateStatement, param++, jiraWorklog.getInternal_token());
			super.setParameterString(updateStatement, param++, jiraWorklog.getSd_token());
			super.setParameterString(updateStatement, param++, jiraWorklog.getEpic());
			super.setParameterString(updateStatement, param++, jiraWorklog.getTitle());
			super.setParameterString(updateStatement, param++, jiraWorklog.getDescr());
			// getDurata must not be null, or intValue throws NullPointerException. Values beyond
			// the int range wrap, so 2147483648 is stored as -2147483648.
			super.setParameterInteger(updateStatement, param++, new Integer(jiraWorklog.getDurata().intValue()));
			super.setParameterBigDecimal(updateStatement, param++, jiraWorklog.getActivityId());
			// Constant 1 marks the row as processed.
			super.setParameterInteger(updateStatement, param++, new Integer(1));
			super.setParameterInteger(updateStatement, param++, new Integer(jiraWorklog.getId()));
			
			// The number of affected rows is not checked; an id with no row leaves the table
			// unchanged and the method returns normally.
			updateStatement.execute();
			log.debug("***** JiraExportTablesDAO storetJiraExportActivity:  updated ");
		}
		catch (SQLException e) {
			// Only the driver's message text is appended, not the exception itself.
			throw new SystemException("Errore durante il recupero delle jira action's activities" +e.getMessage());
		}
		finally {
			// Statement is closed before its connection, and both run even when the update fails.
			closeStatement(updateStatement);
			closeConnection(connection);
			log.debug("***** JiraExportTablesDAO storetJiraExportActivity: Close Connection  ");		}
		
	} //storetJiraExportActivity 

	
	/**
	 * Returns every row with elaborato 0, keyed by id. The map is empty, never null, when no row
	 * matches.
	 */
	public Map<Integer, JiraExportActivity> loadJiraExportActivityNotElaborated() throws SQLException {
		
		Connection 			connection 					= null;
		PreparedStatement	statement 					= null;
		ResultSet 			rs 							= null;
		
		Map<Integer, JiraExportActivity> notElaboratedById = new HashMap<Integer, JiraExportActivity>();
		
		try {
			connection = this.getConnection();
			log.debug("***** JiraExportTablesDAO loadJiraExportActivityNotElaborated: loading un elaborated worklog");
			
			StringBuilder query = new StringBuilder();
			// Columns are listed explicitly because the reads below go by position: elaborato
			// comes before activityId, matching buildModelFromResultSet.
			query.append("SELECT id ,").append("\n");
			query.append("author ,").append("\n");
			query.append("start_date ,").append("\n");
			query.append("internal_token ,").append("\n");
			query.append("sd_token ,").append("\n");
			query.append("epic ,").append("\n");
			query.append("title ,").append("\n");
			query.append("descr ,").append("\n");
			query.append("durata ,").append("\n");
			query.append("elaborato ,").append("\n");
			query.append("activityId").append("\n");
			query.append("FROM jira_export_activity ").append("\n");
			query.append("WHERE elaborato = ? ;").append("\n");

			statement = connection.prepareStatement(query.toString());
			
			int param = 1;
			
			// Binding 0 selects only rows not yet processed.
			super.setParameterInteger(statement, param++, new Integer(0));
			
			rs = statement.executeQuery();
			
			log.debug("***** JiraExportTablesDAO loadJiraExportActivityNotElaborated: Building model s objects");
			while (rs.next()) {
				
				JiraExportActivity model = new JiraExportActivity();
				
				int idx = 1;
				
				model.setId(rs.getInt(idx++));
				model.setAuthor(rs.getString(idx++));
				model.setStart_date(rs.getDate(idx++));
				model.setInternal_token(rs.getString(idx++));
				model.setSd_token(rs.getString(idx++));
				model.setEpic(rs.getString(idx++));
				model.setTitle(rs.getString(idx++));
				model.setDescr(rs.getString(idx++));
				// getLong, getInt and getShort return 0 for SQL NULL, so a null durata, id or
				// elaborato arrives as 0.
				model.setDurata(rs.getLong(idx++));
				model.setElaborato(rs.getShort(idx++));
				model.setActivityId(rs.getBigDecimal(idx++));
				
				// A repeated id replaces the earlier entry, so at most one model is kept per id.
				notElaboratedById.put(model.getId(), model);
				
			}
			
			 log.debug("***** JiraExportTablesDAO loadJiraExportActivityNotElaborated: done building model s objects");
			 
		}
		catch (SQLException e) {
			throw new SystemException("Errore durante il recupero delle jira action's activities" +e.getMessage());
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
			log.debug("***** JiraExportTablesDAO loadJiraExportActivityNotElaborated: Close connection");
		}
		
		return notElaboratedById;
		
	}

	/**
	 * Removes the row with the model's id. The deleted row count is ignored, so deleting an absent
	 * id just returns.
	 */
	public void deleteJiraExportActivity(JiraExportActivity model)	
		throws SQLException {
		
		Connection 			connection 					= null;
		PreparedStatement	deleteStatement 			= null;
		ResultSet 			rs 							= null;
		
		try {
			connection = this.getConnection();
			log.debug("***** JiraExportTablesDAO deleteJiraExportActivity: delete  worklog from table jira_export_activity with id" + model.getId());
			
			StringBuilder delete = new StringBuilder();
			// DELETE
			delete.append("DELETE FROM jira_export_activity ").append("\n");
			delete.append("WHERE  id  = ? ;").append("\n");
			
			deleteStatement = connection.prepareStatement(delete.toString());
			
			int param = 1;
			
			super.setParameterInteger(deleteStatement, param++, new Integer(model.getId()));
			
			deleteStatement.executeUpdate();
			
			log.debug("***** JiraExportTablesDAO deleteJiraExportActivity: deleted ");
			
		} catch (SQLException e) {
			throw new SystemException("Errore durante il recupero delle jira action's activities" +e.getMessage());
		}
		
		finally {
			closeResultSet(rs);
			closeStatement(deleteStatement);
			closeConnection(connection);
			log.debug("***** JiraExportTablesDAO deleteJiraExportActivity: Close Connection");
		}
	}

	/**
	 * Has no WHERE clause, so every row gets elaborato 0 and all of them become visible again to
	 * loadJiraExportActivityNotElaborated.
	 */
	public void resetFlagElaborato() throws SQLException {

		Connection 			connection 					= null;
		PreparedStatement 	statement 					= null;
		ResultSet 			rs 							= null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("UPDATE JIRA_EXPORT_ACTIVITY ").append("\n");
			query.append("SET elaborato = '0' ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());

			// Timing covers only executeUpdate and is logged at debug level on queryLog.
			long startTime = System.currentTimeMillis();
			statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);

			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error while updating jira_export_activity ");
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			// Unlike store and load, this keeps the original SQLException as the cause.
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Never returns null: when no row has the given id, a newly constructed JiraExportActivity is
	 * returned. SELECT * relies on the table's physical column order matching the positional reads
	 * in buildModelFromResultSet.
	 */
	public JiraExportActivity getJiraExportWorklogByJiraWorklogId(Integer id)
			throws DAOFinderException {
		
		Connection 			connection 					= null;
		PreparedStatement 	statement 					= null;
		ResultSet 			rs 							= null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM JIRA_EXPORT_ACTIVITY ").append("\n");
			query.append("WHERE ID = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// id is unboxed here, so a null id throws NullPointerException, which the SQLException
			// handler does not catch.
			super.setParameterInteger(statement, p++, new Integer(id));
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);

			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			JiraExportActivity worklog = new JiraExportActivity();

			// Only the first matching row is read.
			if (rs.next()) {
				worklog = buildModelFromResultSet(rs);
			}

			return worklog;

		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("getJiraExportWorklogByJiraWorklogId(Integer id)" +
					" for worklog on database with id = ", id);
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Inserts a new row with elaborato 0. Both the column list and the placeholder count depend on
	 * activityId: with null there are ten columns and ten placeholders, and p ends at 11; with a
	 * value there are eleven of each. Both null checks must agree, or the bind count will not
	 * match the SQL.
	 */
	public void saveExportedWorklog(JiraExportActivity worklog)
			throws DAOCreateException {
		
		Connection 			connection 					= null;
		PreparedStatement 	statement 					= null;

		try {
			
			//### Create query
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO JIRA_EXPORT_ACTIVITY ").append("\n");			
			// When activityId is null, ACTIVITYID is left out of the column list, so the column
			// gets the table's default.
			if(worklog.getActivityId() == null)
			{
				query.append("   (ID, AUTHOR, START_DATE, INTERNAL_TOKEN, SD_TOKEN, EPIC, TITLE, DESCR, DURATA, ELABORATO ) ").append("\n");
			}
			else
			{
				query.append("   (ID, AUTHOR, START_DATE, INTERNAL_TOKEN, SD_TOKEN, EPIC, TITLE, DESCR, DURATA, ELABORATO, ACTIVITYID ) ").append("\n");				
			}
			
			query.append(" VALUES ").append("\n");
			if(worklog.getActivityId() == null)
				query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ").append("\n");
			else
				query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ) ").append("\n");
			
			
			//logging query if log level is INFO
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			//get a connection from connection pool
			connection = this.getConnection();

			//Create prepared statement
			statement = connection.prepareStatement(query.toString());

			//Set parameters
			int p = 1;
			super.setParameterInteger(statement, p++, new Integer(worklog.getId()));
			super.setParameterString(statement, p++, worklog.getAuthor());
			super.setParameterDate(statement, p++, worklog.getStart_date());
			super.setParameterString(statement, p++, worklog.getInternal_token());
			super.setParameterString(statement, p++, worklog.getSd_token());
			super.setParameterString(statement, p++, worklog.getEpic());
			super.setParameterString(statement, p++, worklog.getTitle());
			super.setParameterString(statement, p++, worklog.getDescr());
			super.setParameterInteger(statement, p++, new Integer(worklog.getDurata().intValue()));
			// New rows always start unprocessed.
			super.setParameterInteger(statement, p++, new Integer(0));
			// BigDecimal.intValue drops any fraction, so 7.9 is stored as 7, whereas
			// storetJiraExportActivity binds activityId as a BigDecimal.
			if(worklog.getActivityId() != null)
				super.setParameterInteger(statement, p++, new Integer(worklog.getActivityId().intValue()));
				
			
			//get the amount of time it takes the database to execute the insert
			long startTime = System.currentTimeMillis();

			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);

			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}

			// A count below 1 means nothing was inserted; this is reported as DAOCreateException
			// rather than SystemException, with the count in the message.
			if (numberOfCreatedRecord < 1) {
				String msg = FrameworkStringUtils
						.concat("An error occurred creating saved entity on database." +
								" No record created. Number of inserted rows: ",
								numberOfCreatedRecord);
				if (log.isWarnEnabled()) {
					log.warn(msg);
				}
				throw new DAOCreateException(msg);
			}

		} 
		catch (SQLException ex) {
			String msg = "Unexpeted error on create saved entity on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex); 
			}
			throw new SystemException(msg, ex);
		} 
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}		
	}

	/**
	 * Reads eleven columns by position, in the order id, author, start_date, internal_token,
	 * sd_token, epic, title, descr, durata, elaborato, activityId. The mapping is correct only
	 * when the result set presents columns in exactly that order; the cursor must already be
	 * positioned on a row.
	 */
	protected JiraExportActivity buildModelFromResultSet(ResultSet rs) throws SQLException {
		
		JiraExportActivity worklog = new JiraExportActivity();

		int idx = 1;
		
		worklog.setId(rs.getInt(idx++));
		worklog.setAuthor(rs.getString(idx++));
		worklog.setStart_date(rs.getDate(idx++));
		worklog.setInternal_token(rs.getString(idx++));
		worklog.setSd_token(rs.getString(idx++));
		worklog.setEpic(rs.getString(idx++));
		worklog.setTitle(rs.getString(idx++));
		worklog.setDescr(rs.getString(idx++));
		worklog.setDurata(rs.getLong(idx++));
		worklog.setElaborato(rs.getShort(idx++));
		worklog.setActivityId(rs.getBigDecimal(idx++));

		return worklog;
	}

}
