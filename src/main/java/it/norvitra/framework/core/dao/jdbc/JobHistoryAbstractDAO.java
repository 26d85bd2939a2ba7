/*
 * Reads and writes job run records in the FRMK_JOB_HISTORY table over plain JDBC, mapping each row
 * to a JobHistory model. create inserts one record. getLast fetches the newest run of a job in a
 * context. count and getList apply the same optional filters from a JobHistorySearch, and getList
 * also sorts and pages over a scrollable result. Each method takes its own connection, closes
 * statement and connection in finally, and reports SQL failures as SystemException. Every model
 * built from a row receives the FrameworkCoreManager given to the setter, so the setter should be
 * called before any read.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobHistory;
import it.norvitra.framework.core.search.JobHistorySearch;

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

/**
 * DAO Implementation
 * 
 */
public class JobHistoryAbstractDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(JobHistoryDAO.class);
	
	/**
	 * Passed into every JobHistory built from a row; it stays null until setFrameworkCoreManager
	 * is called.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	
	
	public JobHistoryAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * The INSERT column list and the VALUES placeholders are built under the same two conditions,
	 * and the values are then bound in that exact order, so the three parts must change together.
	 * With both dates and a message there are 11 placeholders (4 + 3 + 2 + 1 + 1); with neither
	 * there are 7.
	 */
	public void create(JobHistory job) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append("INSERT INTO FRMK_JOB_HISTORY (").append("\n");	
			             query.append(" NAME ")
			             	  .append(",CONTEXT")
			             	  .append(", COUNTER")
			             	  .append(", NODENAME")
			             	  .append("\n");	
			             // DATE_START, DATE_END and DURATION are written only as a group, when
			             // both dates are set. If only one date is set, none of the three columns
			             // is written.
			             if(job.getDateStart() != null && job.getDateEnd() != null){
			            	 query.append(", DATE_START, DATE_END, DURATION").append("\n");
			             }
			             query.append(", RESULT, STATE").append("\n");	 
			            	  
			             // A null message leaves the MESSAGE column out of the statement instead
			             // of binding null.
			             if(job.getMessage() != null) {
			            	 query.append(",MESSAGE").append("\n");
			             }
			             
			             query.append(" ,THREADNAME").append("\n");	
			             query.append(" ) ").append("\n");
			             query.append("VALUES").append("\n");
			             query.append("(?,?,?,?").append("\n");	 
			             
			             if(job.getDateStart() != null && job.getDateEnd() != null){
			            	 query.append(",?,?,?").append("\n");
			             }
			             query.append(",?,?").append("\n");	

			             if(job.getMessage() != null) {
			            	 query.append(",?").append("\n");	
			             }
			             query.append(" ,?").append("\n");	
			             query.append(")").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
				
			// p is the next placeholder index and each bind increments it, so a skipped optional
			// group shifts every later index down.
			int p = 1;
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			super.setParameterString(statement, p++, job.getName());
			super.setParameterString(statement, p++, job.getContext());
			super.setParameterLong(statement, p++, job.getCounter());
			super.setParameterString(statement, p++, job.getNodeName());
			if(job.getDateStart() != null && job.getDateEnd() != null) { 
				super.setParameterDateTime(statement, p++, job.getDateStart());
				super.setParameterDateTime(statement, p++, job.getDateEnd());
				super.setParameterLong(statement, p++, job.getDuration());
			}
			super.setParameterString(statement, p++, job.getResult());
			super.setParameterString(statement, p++, job.getState());
			if(job.getMessage() != null) {
				String message = job.getMessage();
				super.setParameterString(statement, p++, message);
			}
			super.setParameterString(statement, p++, job.getThreadName());
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			// executeUpdate returns the affected row count; a count below one means nothing was
			// stored and raises DAOCreateException.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating JobHistory on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if(log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create JobHistory";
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
	 * Returns the run with the latest date_start for the given context and name, or null when
	 * there is none. Only the first row of the sorted result is read.
	 */
	public JobHistory getLast(String context, String name) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" SELECT * ").append("\n");
			             query.append(" FROM FRMK_JOB_HISTORY ").append("\n");
			             query.append(" WHERE CONTEXT = ? AND NAME = ? ").append("\n");
			             query.append(" ORDER BY date_start DESC ").append("\n");	
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
				
			int p = 1;
			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			super.setParameterString(statement, p++, context);
			super.setParameterString(statement, p++, name);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			if(rs.next()) {
				return buildModelFromResultSet(rs);
			} else {
				return null;
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Job History on database.";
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
	 * Counts rows that match the same filters getList applies, so the total agrees with the pages
	 * getList returns. Returns 0 if the result has no row.
	 */
	public long count(JobHistorySearch jobHistorySearch){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
				
		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			             query.append(" FROM FRMK_JOB_HISTORY ").append("\n");
			             // WHERE 1= 1 lets every filter from getWhereQuery start with AND,
			             // whatever precedes it.
			             query.append(" WHERE 1= 1 ").append("\n");	 
			
			// getWhereQuery fills this map with placeholder index to value, and setParameters
			// binds it once the statement is prepared.
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			
		    query.append(getWhereQuery(parameters,jobHistorySearch));
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			long nRow = 0;
			if(rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Job  on database.";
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
	 * Builds the filtered, ordered query and then pages in memory: skipFirstRows moves the cursor
	 * past earlier pages and stopRows ends the loop once a page is full. A page past the end gives
	 * an empty list.
	 */
	public List<JobHistory> getList(JobHistorySearch search) {
		List<JobHistory> list = new ArrayList<JobHistory>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
				
		try {
			StringBuilder query  = new StringBuilder("\n");
			             query.append(" SELECT * ").append("\n");
			             query.append(" FROM FRMK_JOB_HISTORY ").append("\n");
			             query.append(" WHERE 1= 1 ").append("\n");	 

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();

			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			if(log.isDebugEnabled()) {
				log.debug(query);
			}

			connection = getConnection();
			// The scroll-insensitive type is required because skipFirstRows positions the cursor
			// with absolute(), which a forward-only result set rejects.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			int count = 0;
			// This must run before the loop so that the first rs.next() lands on the first row of
			// the requested page.
			this.skipFirstRows(rs, search);
			while (rs.next()) {
				JobHistory jobHistory = buildModelFromResultSet(rs);  
				list.add(jobHistory);
				count++;
				if(stopRows(count, search)) {
					break;
				}
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Job  on database.";
			if(log.isErrorEnabled()) {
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
	 * Maps the current row by column name without moving the cursor. A null duration becomes 0.
	 */
	protected JobHistory buildModelFromResultSet(ResultSet rs) throws SQLException {
		JobHistory jobHistory = new JobHistory(true, frameworkCoreManager);
		jobHistory.setName(getParameterString(rs, "name"));
		jobHistory.setContext(getParameterString(rs, "context"));
		jobHistory.setCounter(getParameterLong(rs, "counter"));
		Long duration = getParameterLong(rs, "duration");
		jobHistory.setDuration(duration != null ? duration.longValue() : 0);
		jobHistory.setNodeName(getParameterString(rs, "nodeName"));
		jobHistory.setState(getParameterString(rs, "state"));
		jobHistory.setDateStart(getParameterDate(rs, "date_start"));
		jobHistory.setDateEnd(getParameterDate(rs, "date_end"));
		jobHistory.setResult(getParameterString(rs, "result"));
		jobHistory.setMessage(getParameterString(rs, "message"));
		jobHistory.setThreadName(getParameterString(rs, "threadName"));
		return jobHistory;
	}

	/**
	 * Appends one AND condition for each filled search field and stores its value under the index
	 * its placeholder will take. Indexes start at 1 because the fixed query text has no
	 * placeholders, and p advances only when a condition is added, so keys stay contiguous. With
	 * only name and dateEndTo set, the map is {1: name, 2: dateEndTo}. Null and empty strings add
	 * no filter.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, JobHistorySearch search) {
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
		if(StringUtils.isNotEmpty(search.getName())) {
			whereClause.append(" AND NAME = ? ");
			parameters.put(new Integer(p), search.getName());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getContext())) {
			whereClause.append("AND CONTEXT = ? ");
			parameters.put(new Integer(p), search.getContext());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNodeName())) {
			whereClause.append("AND NODENAME LIKE ? ");
			// Node name, state and result match as substrings: a state of "RUN" is bound as
			// "%RUN%".
			parameters.put(new Integer(p), "%" + search.getNodeName() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getState())) {
			whereClause.append("AND STATE LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getState() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getResult())) {
			whereClause.append("AND RESULT LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getResult() + "%");
			p++;
		}
		// Both date bounds are inclusive.
		if(search.getDateStartFrom() != null) {
			whereClause.append("AND DATE_START >= ? ");
			parameters.put(new Integer(p), search.getDateStartFrom());
			p++;
		}
		if(search.getDateStartTo() != null) {
			whereClause.append("AND DATE_START <= ? ");
			parameters.put(new Integer(p), search.getDateStartTo());
			p++;
		}

		if(search.getDateEndFrom() != null) {
			whereClause.append("AND DATE_END >= ? ");
			parameters.put(new Integer(p), search.getDateEndFrom());
			p++;
		}
		if(search.getDateEndTo() != null) {
			whereClause.append("AND DATE_END <= ? ");
			parameters.put(new Integer(p), search.getDateEndTo());
			p++;
		}
		
		return whereClause;
	}
	
	
	
	/**
	 * Every getOrder value falls to the default branch, so results are always sorted newest first
	 * by DATE_END and then DATE_START.
	 */
	private void addOrderClause(JobHistorySearch search, StringBuilder query) {
		switch(search.getOrder()) {
			default:
				query.append(" ORDER BY DATE_END DESC, DATE_START DESC ");
				break;
		}
	}
	
	
	
	/**
	 * offset is the number of rows on earlier pages. Page 3 with 20 rows per page gives 40,
	 * absolute(40) puts the cursor on row 40, and the next rs.next() reads row 41. Page 1 gives 0,
	 * so nothing is skipped.
	 */
	protected void skipFirstRows(ResultSet rs, JobHistorySearch search) throws SQLException {
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if(offset > 0) {
			rs.absolute(offset);
		}
	}
	
	/**
	 * A non-negative page caps the list at rowPerPage rows, and a negative page returns every
	 * remaining row. With a positive rowPerPage, page 0 skips nothing but is still capped.
	 */
	protected boolean stopRows(int count, JobHistorySearch search) {
		if(search.getPage() >= 0) {
			return count >= search.getRowPerPage(); 
		}
		return false;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
