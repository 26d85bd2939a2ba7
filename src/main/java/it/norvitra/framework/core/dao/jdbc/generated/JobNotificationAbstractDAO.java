/*
 * Maps JobNotification models to and from rows of the FRMK_JOBNOTIFICATION table through plain
 * JDBC. It offers insert, update, lookup and delete by id, plus filtered counting and paged
 * listing. Each operation takes its own connection from the inherited data source, builds the SQL
 * text, logs it through queryLog, binds parameters by 1-based position, and closes statement and
 * connection in a finally block. count and getList share getWhereQuery, which fills a
 * position-to-value map that stays aligned with the placeholders it appends; getList then uses
 * skipFirstRows and stopRows to cut one page out of a scrollable result set. Rows become models
 * through buildModelFromResultSet, which attaches the frameworkCoreManager stored on this DAO, so
 * a null manager reaches every model if its setter was never called.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.search.JobNotificationSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Declared abstract, so it is used through a subclass built with a DataSource; that subclass
 * inherits every operation below unless it overrides the protected hooks isDirty,
 * buildModelFromResultSet, skipFirstRows and stopRows.
 */
public abstract class JobNotificationAbstractDAO extends AbstractJDBCDAO {
	
	/**
	 * Receives failure messages of the operations; SQL text and query timings go instead to
	 * queryLog, which comes from AbstractJDBCDAO.
	 */
	private static Log log = LogFactory.getLog(JobNotificationAbstractDAO.class);
  
	/**
	 * Manager handed to every model built by the instance form of buildModelFromResultSet; it
	 * stays null until setFrameworkCoreManager is called.
	 */
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Passes the data source to AbstractJDBCDAO, from which getConnection later draws one
	 * connection per operation.
	 */
	public JobNotificationAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
  	
  	/**
   	* insert a JobNotification instance
	* @param jobNotification
   	* @throws DAOCreateException
   	*/
	public void create(JobNotification jobNotification) throws DAOCreateException {
		Connection connection             = null;
    	PreparedStatement statement       = null;
    	try{
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_JOBNOTIFICATION ").append("\n");
			// The column list and the 25 placeholders must stay in the same order as the binding
			// calls below, since parameters are bound purely by position.
			query.append("   (id, name, execOrder, description, datasource, querySql, postQuerySql, querySqlAsRSYN, notifyYN, notifyFromRSYN, notifyTo, notifyCc, notifyBcc, notifySubject, notifyReplyTo, templateFtl, enableYN, lastExecutionDate, updateUser, updateDate, schedType, frequenza, startTime, endTime, startDay) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// Timestamp taken once per call and bound as updateDate, so any updateDate already set
			// on the model is ignored on insert.
			Calendar cal = Calendar.getInstance();
			Date now = cal.getTime();
					
			// p walks the placeholders from 1 to 25, one increment per bound value; adding a
			// column means adding a call here at the matching position.
			int p = 1;
			// Called before the first getter, so every value bound below, the id included, is read
			// after this model hook has run.
			jobNotification.prePersist();
			super.setParameterString(statement, p++, jobNotification.getId());
			super.setParameterString(statement, p++, jobNotification.getName());
			super.setParameterBigInteger(statement, p++, jobNotification.getExecOrder());
			super.setParameterString(statement, p++, jobNotification.getDescription());
			super.setParameterString(statement, p++, jobNotification.getDatasource());
			super.setParameterString(statement, p++, jobNotification.getQuerySql());
			super.setParameterString(statement, p++, jobNotification.getPostQuerySql());
			super.setParameterString(statement, p++, jobNotification.getQuerySqlAsRSYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyFromRSYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyTo());
			super.setParameterString(statement, p++, jobNotification.getNotifyCc());
			super.setParameterString(statement, p++, jobNotification.getNotifyBcc());
			super.setParameterString(statement, p++, jobNotification.getNotifySubject());
			super.setParameterString(statement, p++, jobNotification.getNotifyReplyTo());
			super.setParameterString(statement, p++, jobNotification.getTemplateFtl());
			super.setParameterString(statement, p++, jobNotification.getEnableYN());
			// lastExecutionDate is inserted as given, null included, unlike update where a null
			// value drops the column from the statement.
			super.setParameterDateTime(statement, p++, jobNotification.getLastExecutionDate());
			super.setParameterString(statement, p++, jobNotification.getUpdateUser());
			super.setParameterDateTime(statement, p++, now);
			super.setParameterString(statement, p++, jobNotification.getSchedType());
			super.setParameterInteger(statement, p++, jobNotification.getFrequenza());
			super.setParameterDateTime(statement, p++, jobNotification.getStartTime());
			super.setParameterDateTime(statement, p++, jobNotification.getEndTime());
			super.setParameterInteger(statement, p++, jobNotification.getStartDay());					
			
			// Wall-clock milliseconds around executeUpdate only, logged at debug level;
			// preparation and binding are not timed.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
   	     	if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
			// A statement that succeeds but reports no inserted row becomes the checked
			// DAOCreateException, while a JDBC failure becomes the SystemException below.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating JobNotification on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if(log.isErrorEnabled())
				{
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}
    	} catch(SQLException ex) {
			String msg = "Unexpeted error on create JobNotification on database.";
			if(log.isErrorEnabled())
			{
				log.error(msg, ex);
			}
			// SystemException is not declared in the signature, so it is unchecked and reaches
			// callers that only handle DAOCreateException.
			throw new SystemException(msg, ex);
    	} finally {
    	      // Runs on success and on every exception, releasing the statement before the
    	      // connection it belongs to.
    	      closeStatement(statement);
    	      closeConnection(connection);
    	}
	}
	
	/**
   	* update a JobNotification instance
	* @param jobNotification
   	* @throws DAOStoreException
   	*/
	public void update(JobNotification jobNotification) throws DAOStoreException {
		Connection connection             = null;
    	PreparedStatement statement       = null;
    	try{
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_JOBNOTIFICATION SET ").append("\n");
			// Twenty-one columns are always written and matched by the first 21 bindings below;
			// the trailing comma joins them to the optional and fixed assignments that follow.
			query.append(" name = ?, execOrder = ?, description = ?, datasource = ?, querySql = ?, postQuerySql = ?, querySqlAsRSYN = ?, notifyYN = ?, notifyFromRSYN = ?, notifyTo = ?, notifyCc = ?, notifyBcc = ?, notifySubject = ?, notifyReplyTo = ?, templateFtl = ?, enableYN = ?, schedType = ?, frequenza = ?, startTime = ?, endTime = ?, startDay = ?,");
			// lastExecutionDate is only written when the model holds one, so a null value leaves
			// the stored date untouched instead of clearing it.
			if(jobNotification.getLastExecutionDate() != null){
				query.append("lastExecutionDate = ?, ");
			}
			query.append("updateUser = ?, updateDate = ? ").append("\n");
			// Every row with this id is updated; the id itself is never changed by this method.
			query.append(" WHERE id = ? ").append("\n");

			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			Calendar cal = Calendar.getInstance();
			// updateDate is always set to this call's time, not to the model's own updateDate.
			Date now = cal.getTime();
					
			int p = 1;
			super.setParameterString(statement, p++, jobNotification.getName());
			super.setParameterBigInteger(statement, p++, jobNotification.getExecOrder());
			super.setParameterString(statement, p++, jobNotification.getDescription());
			super.setParameterString(statement, p++, jobNotification.getDatasource());
			super.setParameterString(statement, p++, jobNotification.getQuerySql());
			super.setParameterString(statement, p++, jobNotification.getPostQuerySql());
			super.setParameterString(statement, p++, jobNotification.getQuerySqlAsRSYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyFromRSYN());
			super.setParameterString(statement, p++, jobNotification.getNotifyTo());
			super.setParameterString(statement, p++, jobNotification.getNotifyCc());
			super.setParameterString(statement, p++, jobNotification.getNotifyBcc());
			super.setParameterString(statement, p++, jobNotification.getNotifySubject());
			super.setParameterString(statement, p++, jobNotification.getNotifyReplyTo());
			super.setParameterString(statement, p++, jobNotification.getTemplateFtl());
			super.setParameterString(statement, p++, jobNotification.getEnableYN());
			super.setParameterString(statement, p++, jobNotification.getSchedType());
			super.setParameterInteger(statement, p++, jobNotification.getFrequenza());
			super.setParameterDateTime(statement, p++, jobNotification.getStartTime());
			super.setParameterDateTime(statement, p++, jobNotification.getEndTime());
			super.setParameterInteger(statement, p++, jobNotification.getStartDay());
			// This test must match the one that built the SQL: with a date, updateUser, updateDate
			// and id bind at 23, 24 and 25; without it they shift to 22, 23 and 24.
			if(jobNotification.getLastExecutionDate() != null){
				super.setParameterDateTime(statement, p++, jobNotification.getLastExecutionDate());
			}
			super.setParameterString(statement, p++, jobNotification.getUpdateUser());
			super.setParameterDateTime(statement, p++, now);				
			super.setParameterString(statement, p++, jobNotification.getId());
			
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
   	     	if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
			// Zero updated rows, for example when no row has the given id, raise
			// DAOStoreException, with the model's string form in the message.
			if(numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type JobNotification " + jobNotification + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if(log.isErrorEnabled())
				{
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
    	} catch(SQLException ex) {
			String msg = "Unexpeted error during update of record of type JobNotification " + jobNotification + " on database.";
			if(log.isErrorEnabled())
			{
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
    	}finally {
    	      closeStatement(statement);
    	      closeConnection(connection);
    	}
	}
	
	/**
  	* check if two JobNotification instance are not equals. If the attriibute id is different this method return true. This method is mainly used to check if a record on database bust be updated and call method update or not. 
	* @param oldJobNotification
  	* @param newJobNotification
  	*/
	protected boolean isDirty(JobNotification oldJobNotification, JobNotification newJobNotification) {
		// Only ids are compared: old id "7" against new id "8" is dirty, while two models with the
		// same id but different names are not. A non-null old id against a null new id is dirty,
		// since equals(null) is false; two null ids are not.
		if(oldJobNotification.getId() != null 
			&& !oldJobNotification.getId().equals(newJobNotification.getId())){
			return true;
		}
		if(oldJobNotification.getId() == null 
			&& newJobNotification.getId() != null){
			return true;
		}
		return false;
	}

	/**
   	* check and update only if JobNotification instances are differents (check on id attribute). The same behavior of update method if JobNotification attribute are changed.
   	* @param oldJobNotification
	* @param newJobNotification
   	* @throws DAOStoreException
   	*/
	public void updateIfDirty(JobNotification oldJobNotification, JobNotification newJobNotification) throws DAOStoreException {
		// update writes newJobNotification keyed by its own id, so when the ids differ the row
		// changed is the one named by the new model, not the old one.
		if(isDirty(oldJobNotification, newJobNotification)){
			update(newJobNotification);
		}
	}  	  	
  	
  	
	/**
	* return a clone of JobNotification jobNotification without aggregates
	* @param jobNotification
	*/
	public static JobNotification cloneWithoutChildren(JobNotification jobNotification) {		
		// Only models flagged as jdbc may be cloned; anything else raises the unchecked
		// ModelJdbcException before a copy is made.
		if(!jobNotification.isJdbc()){
			throw new ModelJdbcException("The method JobNotificationAbstractDAO.cloneWithoutChildren(JobNotification jobNotification) can be executed only on jdbc model. The JobNotification pass as parameter isn't jdbc model.");
		}
		// The copy is a jdbc model sharing the source's FrameworkCoreManager and then receives
		// every column value one by one, updateDate included; a new column needs a setter call
		// here too.
		JobNotification newJobNotification = new JobNotification(true, jobNotification.getFrameworkCoreManager());

		newJobNotification.setId(jobNotification.getId());
		newJobNotification.setExecOrder(jobNotification.getExecOrder());
		newJobNotification.setName(jobNotification.getName());
		newJobNotification.setDescription(jobNotification.getDescription());
		newJobNotification.setDatasource(jobNotification.getDatasource());
		newJobNotification.setQuerySql(jobNotification.getQuerySql());
		newJobNotification.setPostQuerySql(jobNotification.getPostQuerySql());
		newJobNotification.setQuerySqlAsRSYN(jobNotification.getQuerySqlAsRSYN());
		newJobNotification.setNotifyYN(jobNotification.getNotifyYN());
		newJobNotification.setNotifyFromRSYN(jobNotification.getNotifyFromRSYN());
		newJobNotification.setNotifyTo(jobNotification.getNotifyTo());
		newJobNotification.setNotifyCc(jobNotification.getNotifyCc());
		newJobNotification.setNotifyBcc(jobNotification.getNotifyBcc());
		newJobNotification.setNotifySubject(jobNotification.getNotifySubject());
		newJobNotification.setNotifyReplyTo(jobNotification.getNotifyReplyTo());
		newJobNotification.setTemplateFtl(jobNotification.getTemplateFtl());
		newJobNotification.setEnableYN(jobNotification.getEnableYN());
		newJobNotification.setLastExecutionDate(jobNotification.getLastExecutionDate());
		newJobNotification.setUpdateUser(jobNotification.getUpdateUser());
		newJobNotification.setUpdateDate(jobNotification.getUpdateDate());
		newJobNotification.setSchedType(jobNotification.getSchedType());
		newJobNotification.setFrequenza(jobNotification.getFrequenza());
		newJobNotification.setStartTime(jobNotification.getStartTime());
		newJobNotification.setEndTime(jobNotification.getEndTime());
		newJobNotification.setStartDay(jobNotification.getStartDay());		
		return newJobNotification;
	}
  	/**
   	* return JobNotification identified by primary key
   	* @param id
   	* @throws DAOFinderException
   	*/
	public JobNotification get(String id) throws DAOFinderException {   
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			// SELECT * lets buildModelFromResultSet read every column by name.
			query.append("SELECT * FROM FRMK_JOBNOTIFICATION ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
					
			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			// Only the first matching row is read; no row raises the checked DAOFinderException.
			if(rs.next()){
				return buildModelFromResultSet(rs);
			} else {
				throw new DAOFinderException("Cannot find JobNotification on database with id= .");
			}
		} catch (SQLException ex) {
			// JDBC failures are logged without the stack trace and rethrown wrapped in the
			// unchecked SystemException.
			String msg = "Error on method get(String configId) for JobNotification on database";
			if(log.isErrorEnabled())
			{
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		} finally {
			// The model is fully built before these closes run, so returning from inside the try
			// is unaffected by them.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	
 	/**
 	* build and return an instance of type JobNotification setting attributes values on resultset object
 	* @param rs
 	* @throws SQLException
 	*/
 	protected JobNotification buildModelFromResultSet(ResultSet rs) throws SQLException {
 		// Uses the manager stored on this DAO; if setFrameworkCoreManager was never called the
 		// model receives null.
 		return buildModelFromResultSet(rs, frameworkCoreManager);
 	}
 	
 	/**
 	* build and return an instance of type JobNotification setting attributes values on resultset object
 	* @param rs
 	* @param frameworkCoreManager
 	* @throws SQLException
 	*/
 	public static JobNotification buildModelFromResultSet(ResultSet rs, FrameworkCoreManager frameworkCoreManager) throws SQLException {
		// Being static, it needs no DAO instance, only a result set already positioned on a row
		// and a manager; columns are read by name, so their order in the SELECT does not matter.
		JobNotification jobNotification = new JobNotification(true, frameworkCoreManager);
		jobNotification.setId(getParameterString(rs, "id"));
		jobNotification.setExecOrder(getParameterBigInteger(rs, "execOrder"));
		jobNotification.setName(getParameterString(rs, "name"));
		jobNotification.setDescription(getParameterString(rs, "description"));
		jobNotification.setDatasource(getParameterString(rs, "datasource"));
		jobNotification.setQuerySql(getParameterString(rs, "querySql"));
		jobNotification.setPostQuerySql(getParameterString(rs, "postQuerySql"));
		jobNotification.setQuerySqlAsRSYN(getParameterString(rs, "querySqlAsRSYN"));
		jobNotification.setNotifyYN(getParameterString(rs, "notifyYN"));
		jobNotification.setNotifyFromRSYN(getParameterString(rs, "notifyFromRSYN"));
		jobNotification.setNotifyTo(getParameterString(rs, "notifyTo"));
		jobNotification.setNotifyCc(getParameterString(rs, "notifyCc"));
		jobNotification.setNotifyBcc(getParameterString(rs, "notifyBcc"));
		jobNotification.setNotifySubject(getParameterString(rs, "notifySubject"));
		jobNotification.setNotifyReplyTo(getParameterString(rs, "notifyReplyTo"));
		jobNotification.setTemplateFtl(getParameterString(rs, "templateFtl"));
		jobNotification.setEnableYN(getParameterString(rs, "enableYN"));
		jobNotification.setLastExecutionDate(getParameterDate(rs, "lastExecutionDate"));
		jobNotification.setUpdateUser(getParameterString(rs, "updateUser"));
		jobNotification.setUpdateDate(getParameterDate(rs, "updateDate"));
		jobNotification.setSchedType(getParameterString(rs, "schedType"));
		jobNotification.setFrequenza(getParameterInteger(rs, "frequenza"));
		jobNotification.setStartTime(getParameterDate(rs, "startTime"));
		jobNotification.setEndTime(getParameterDate(rs, "endTime"));
		jobNotification.setStartDay(getParameterInteger(rs, "startDay"));
		return jobNotification;
    }
	

	/**
	* delete JobNotification identified by primary key
	* @param id
	* @throws DAODeleteException
	*/
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" DELETE FROM FRMK_JOBNOTIFICATION ").append("\n");
			query.append(" WHERE ID = ?  ").append("\n");

			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
					
			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			// Zero deleted rows, as for an id that does not exist, raise DAODeleteException.
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			if(numberOfDeletedRecord < 1) {
				String msg = "Error on get record of JobNotification with parameter: ";
				if(log.isErrorEnabled())
				{
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}
			
		} catch (SQLException ex) {
			String msg = "Error during delete(String id)";
			if(log.isErrorEnabled())
			{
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
   	* return a total counting on record of type JobNotification satisfying a set of restrictions. The record is retrived on database using a set of paramenters like instance of JobNotification
   	* This method can be used to make a pagination good practice.
	* @param search
   	*/
	public Long count(JobNotificationSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append( " SELECT COUNT(*) AS TOT ").append("\n");
			query.append( " FROM FRMK_JOBNOTIFICATION ").append("\n");
			// WHERE 1= 1 gives the optional clauses from getWhereQuery a fixed place to follow,
			// since each of them begins with AND.
			query.append( " WHERE 1= 1 ");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			// Uses the same getWhereQuery as getList, so the total matches the rows getList pages
			// through for the same search; paging and ordering are not applied here.
			query.append(getWhereQuery(parameters, search));
			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			
			connection = getConnection();
			
			statement = connection.prepareStatement(query.toString());
			
			// The map filled while building the clause is passed on here, keyed by the same
			// positions as the placeholders just appended.
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			// Stays 0 when the result set has no row; the long is boxed into the Long return
			// value.
			long nRow = 0;
			if(rs.next()){
				nRow = rs.getLong("TOT");
			}
			
			return nRow;
		} catch (Exception ex) {
			if(log.isErrorEnabled())
				log.error(ex.getMessage(), ex);
			throw new SystemException(ex);
		}  finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
			
	
	/**
	* return a list of record of type JobNotification satisfying a set of restrictions. The record is retrived on database using a set of paramenters like instance of JobNotification
	* @param search
	*/ 
	public List<JobNotification> getList(JobNotificationSearch search){
		List<JobNotification> list = new ArrayList<JobNotification>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append( " SELECT * ").append("\n");
			query.append( " FROM FRMK_JOBNOTIFICATION ").append("\n");
			query.append( " WHERE 1 = 1 ").append("\n");
			
			//Prepare search parameters
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			
			//Add Order Clause
			addOrderClause(search, query);					
			
			if(queryLog.isInfoEnabled())
			{
				queryLog.info(query);
			}
			connection = getConnection();
			// A scroll-insensitive result set is requested because skipFirstRows jumps with
			// absolute(), which JDBC does not allow on a forward-only set.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			setParameters(statement, parameters);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled())
			{
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
			int count = 0;
			// Places the cursor just before the first row of the requested page, so the next()
			// below reads that page's first row.
			skipFirstRows(rs, search); 
			// Each row becomes a model; the loop ends at the last row or once stopRows reports a
			// full page. Example: page 2 with 10 rows per page skips 10 rows and returns rows 11
			// to 20.
			while(rs.next()){
				JobNotification jobNotification = buildModelFromResultSet(rs);
				list.add(jobNotification);
				count++;
				if(stopRows(count, search))
					break;
			}
		} catch (SQLException ex) {
		    	String msg = "Unexpeted error on find JobNotification  on database.";
		    	if(log.isErrorEnabled())
				{
					log.error(msg, ex);
				}
		    	throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		} 
		// Returns the collected models, an empty list when nothing matches or the page lies past
		// the last row.
		return list;
	}
	
	/**
  	* build the sql WHERE query appending restrictions on search parameters 
  	* @param parameters
  	* @param search
  	*/
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, JobNotificationSearch search) { 
		StringBuilder whereClause = new StringBuilder(""); 
		// p is the 1-based position of the next placeholder; each restriction appends one ? and
		// stores its value under p before incrementing, so the keys run 1, 2, 3 in appended order
		// with no gaps.
		int p = 1;
		// Text filters use LIKE with % on both sides, a substring match: name "rep" binds "%rep%";
		// null or empty values add no restriction.
		if(StringUtils.isNotEmpty(search.getDatasource())){
			whereClause.append(" AND datasource LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getDatasource() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getDescription())){
			whereClause.append("AND description LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getDescription() + "%");
			p++;
		}
		// An enableYN of "A" is treated like an empty value and adds no restriction; any other
		// non-empty value must match exactly.
		if(StringUtils.isNotEmpty(search.getEnableYN()) && !"A".equals(search.getEnableYN())){
			whereClause.append("AND enableYN = ? ");
			parameters.put(new Integer(p), search.getEnableYN());
			p++;
		}
		// Date bounds are inclusive, each applied only when set, so either end of the range can be
		// left open.
		if(search.getLastExecutionDateFrom() != null){
			whereClause.append("AND lastExecutionDate >= ? ");
			parameters.put(new Integer(p), search.getLastExecutionDateFrom());
			p++;
		}
		if(search.getLastExecutionDateTo() != null){
			whereClause.append("AND lastExecutionDate <= ? ");
			parameters.put(new Integer(p), search.getLastExecutionDateTo());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getName())){
			whereClause.append("AND name LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getName() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifyBcc())){
			whereClause.append("AND notifyBcc LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNotifyBcc() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifyCc())){
			whereClause.append("AND notifyCc LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNotifyCc() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifyReplyTo())){
			whereClause.append("AND notifyReplyTo LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNotifyReplyTo() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifySubject())){
			whereClause.append("AND notifySubject LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNotifySubject() + "%");
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifyTo())){
			whereClause.append("AND notifyTo LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNotifyTo() + "%");
			p++;
		}
		// This and the other = filters bind the value as given, without wildcards, so only exact
		// matches pass.
		if(StringUtils.isNotEmpty(search.getNotifyFromRSYN())){
			whereClause.append("AND notifyFromRSYN = ? ");
			parameters.put(new Integer(p), search.getNotifyFromRSYN());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getNotifyYN())){
			whereClause.append("AND notifyYN = ? ");
			parameters.put(new Integer(p), search.getNotifyYN());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getUpdateUser())){
			whereClause.append("AND updateUser LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getUpdateUser() + "%");
			p++;
		}
		if(search.getUpdateDateFrom() != null){
			whereClause.append("AND updateDate >= ? ");
			parameters.put(new Integer(p), search.getUpdateDateFrom());
			p++;
		}
		if(search.getUpdateDateTo() != null){
			whereClause.append("AND updateDate <= ? ");
			parameters.put(new Integer(p), search.getUpdateDateTo());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getQuerySqlAsRSYN())){
			whereClause.append("AND querySqlAsRSYN = ? ");
			parameters.put(new Integer(p), search.getQuerySqlAsRSYN());
			p++;
		}
		if(StringUtils.isNotEmpty(search.getSchedType())){
			whereClause.append("AND schedType = ? ");
			parameters.put(new Integer(p), search.getSchedType());
			p++;
		}
		if(search.getFrequenza() != null){
			whereClause.append("AND frequenza = ? ");
			parameters.put(new Integer(p), search.getFrequenza());
			p++;
		}
		// The direction is inverted from the other bounds: a set startTime keeps rows whose
		// startTime is strictly before it, and a set endTime keeps rows whose endTime is strictly
		// after it.
		if(search.getStartTime() != null){
			whereClause.append("AND startTime < ? ");
			parameters.put(new Integer(p), search.getStartTime());
			p++;
		}
		if(search.getEndTime() != null){
			whereClause.append("AND endTime > ? ");
			parameters.put(new Integer(p), search.getEndTime());
			p++;
		}
		// startDay is tested with isNotEmpty, so the search holds it as text, and it is bound as
		// given.
		if(StringUtils.isNotEmpty(search.getStartDay())){
			whereClause.append("AND startDay = ? ");
			parameters.put(new Integer(p), search.getStartDay());
			p++;
		}
		// The caller appends this clause directly after its WHERE 1 = 1 text.
		return whereClause;
	}
			
	/**
  	 * Append order clause to the query passed as parameter. Records are always ordered by execOrder.
  	 * @param search
  	 * @param query
  	 */
	private void addOrderClause(JobNotificationSearch search, StringBuilder query){				
		// The switch has only a default branch, so whatever getOrder returns, rows are sorted by
		// execOrder; a new sort option needs its own case before default.
		switch(search.getOrder()){		
		default:
			query.append(" ORDER BY execOrder ");
		}
	}	
	
	/**
  	* skip first rows to jump elements (pahe/rowPerPage) already visited by client using a resultSet
  	* @param rs
  	* @param search
  	* @throws SQLException
  	*/
	protected void skipFirstRows(ResultSet rs, JobNotificationSearch search) throws SQLException {
		// Example: page 3 with 10 rows per page gives offset 20; absolute(20) puts the cursor on
		// row 20, so the caller's next() reads row 21. Page 1 gives 0 and page 0 or below gives a
		// negative offset, so neither moves the cursor and reading starts at row 1. An offset past
		// the last row leaves the cursor after it, so the page comes back empty.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if(offset > 0)
			rs.absolute(offset);
	}
	
	/**
  	* stop to load rows once rowPerPage rows have been counted. This method load only rowsPerPage elements from the current page parameter 
  	* @param count
  	* @param search
  	*/
	protected boolean stopRows(int count, JobNotificationSearch search) {
		// With page 0 or more, reading stops once count reaches rowPerPage; a negative page never
		// stops, so getList returns every remaining row. A rowPerPage of 0 or less stops after the
		// first row, since count is already 1 when first checked.
		return 
			search.getPage() >= 0 && count >= search.getRowPerPage();
	}

	/**
	 * Must be called before any instance-based read, since buildModelFromResultSet(rs) passes this
	 * field to every model it builds.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}


 }
