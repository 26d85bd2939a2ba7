/*
 * Reads and writes rows of the FRMK_JOB table through JDBC and maps them to and from Job objects.
 * Each database method builds its SQL text and logs it. It then borrows a connection, binds values
 * in placeholder order, times the execution, and closes the result set, statement and connection
 * in finally. count and getList share getWhereQuery, which appends the filters and fills a
 * position-to-value map that setParameters binds later, so both queries apply the same filters.
 * getList pages through skipFirstRows and stopRows. Rows become Jobs in buildModelFromResultSet,
 * which hands each Job the frameworkCoreManager field. A SQLException is logged and rethrown
 * wrapped in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.enumeration.JobYesNoEnum;
import it.norvitra.framework.core.search.JobSearch;
import it.norvitra.framework.util.exceptions.SystemException;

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

public class JobAbstractDAO extends AbstractJDBCDAO {
	private static Log log = LogFactory.getLog(JobAbstractDAO.class);
	
	/**
	 * frameworkCoreManager
	 */
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * Filled by the container from the resource named frmk_configuration; in this class only the
	 * getter and setter touch it.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;


	public JobAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Inserts one row from job, binding the seven values in the same order as the column list. The
	 * context column gets job.getContext().getName(), so a Job with a null context throws
	 * NullPointerException before the statement executes; finally still releases the connection.
	 */
	public void create(Job job) throws DAOCreateException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_JOB (").append("\n");
			query.append(" NAME , CONTEXT, CRONEXPRESSION, CLASSNAME, RECOVERYYN, STATEFULYN, NEXTJOB  ").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());


			int p=1;
			super.setParameterString(statement, p++, job.getName());
			super.setParameterString(statement, p++, job.getContext().getName());
			super.setParameterString(statement, p++, job.getCronExpression());
			super.setParameterString(statement, p++, job.getClassName());
			super.setParameterBoolean2(statement, p++, job.getRecoveryYN());
			super.setParameterBoolean2(statement, p++, job.getStatefulYN());
			super.setParameterString(statement, p++, job.getNextJob());

			long startTime = System.currentTimeMillis();

			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			// executeUpdate returns the affected row count, and an insert reporting 0 rows is
			// turned into DAOCreateException.
			if ( numberOfCreatedRecord <1 ){
				String msg = "An error occurred creating Job on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if( log.isErrorEnabled() ) log.error( msg  );
				throw new DAOCreateException( msg );
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create Job on database.";
			if( log.isErrorEnabled() ) log.error( msg ,ex  );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeStatement( statement );
			this.closeConnection( connection );
		}

	}

	/**
	 * Rewrites the cron expression, both flags, the context and the next job of the row whose name
	 * equals job.getName(). The name serves only as the key, and className is not written. If no
	 * row has that name the count is 0 and DAOStoreException is thrown.
	 */
	public void update(Job job) throws DAOStoreException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_JOB ").append("\n");
			query.append(" SET CRONEXPRESSION = ?, RECOVERYYN = ?, STATEFULYN = ?, CONTEXT = ?, NEXTJOB = ? ").append("\n");
			query.append(" WHERE name = ? ").append("\n");

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());


			int p=1;
			super.setParameterString( statement, p++, job.getCronExpression());
			super.setParameterBoolean( statement, p++, job.getRecoveryYN());
			super.setParameterBoolean( statement, p++, job.getStatefulYN());
			super.setParameterString( statement, p++, job.getContext().getName());
			super.setParameterString(statement, p++, job.getNextJob());

			// Bound last because the WHERE placeholder comes after the five SET placeholders.
			super.setParameterString(statement, p++, job.getName());

			long startTime = System.currentTimeMillis();

			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			if ( numberOfCreatedRecord <1 ){
				String msg = "An error occurred creating Job on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if( log.isErrorEnabled() ) log.error( msg  );
				throw new DAOStoreException( msg );
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create Job on database.";
			if( log.isErrorEnabled() ) log.error( msg ,ex  );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeStatement( statement );
			this.closeConnection( connection );
		}

	}

	/**
	 * Returns true at the first differing field, checking the name plus the fields update writes.
	 * Name, context and cron expression are compared only when the old value is non-null, so a
	 * null on the old side never counts as a change for those three. Next job uses
	 * StringUtils.equals: two nulls are equal, while an old null against a new "B" gives true.
	 */
	protected boolean isDirty(Job oldJob, Job newJob){

		if( oldJob.getName() != null && !oldJob.getName().equals(newJob.getName()) )
			return true;
		if( oldJob.getContext() != null && !oldJob.getContext().equals(newJob.getContext()) )
			return true;
		if( oldJob.getCronExpression() != null && !oldJob.getCronExpression().equals(newJob.getCronExpression()) )
			return true;
		if( oldJob.getRecoveryYN() != newJob.getRecoveryYN() )
			return true;
		if( oldJob.getStatefulYN() != newJob.getStatefulYN() )
			return true;
		if( !StringUtils.equals(oldJob.getNextJob(), newJob.getNextJob()) )
			return true;
		return false;
	}

	/**
	 * Aggiorna il record se è stato modificato
	 */
	public void updateIfDirty(Job oldJob, Job newJob) throws DAOStoreException{
		// Avoids a database round trip when nothing changed; newJob supplies both the new values
		// and the WHERE key.
		if(this.isDirty(oldJob, newJob))
			this.update(newJob);
	}

	/**
	 * Builds a new jdbc-flagged Job sharing the source's manager and copies name, context, cron
	 * expression, both flags and next job. A Job whose isJdbc() is false is rejected with
	 * ModelJdbcException.
	 */
	public static Job cloneWithoutChildren(Job job){
		if(!job.isJdbc()) 
			throw new ModelJdbcException("The method JobAbtractDAO.cloneWithoutChildren( Job job) can be executed only on jdbc model. The Job pass as paramenter isn't jdbc model.");
		Job newJob = new Job(true, job.getFrameworkCoreManager());
		newJob.setName(job.getName());


		newJob.setContext(job.getContext());
		newJob.setCronExpression(job.getCronExpression() );


		newJob.setRecoveryYN(job.getRecoveryYN() );


		newJob.setStatefulYN(job.getStatefulYN() );




		newJob.setNextJob(job.getNextJob());

		return newJob;
	}

	/**
	 * Looks up the row with the given name and maps only the first match. When none matches,
	 * DAOFinderException is thrown. The SQLException handler does not catch it, so it reaches the
	 * caller unchanged while finally still releases the resources.
	 */
	public Job get(String name) throws DAOFinderException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_JOB ").append("\n");
			query.append("WHERE NAME = ?  ").append("\n");

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());


			int p=1;
			super.setParameterString(statement, p++, name);

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			if( !rs.next() )
				throw new DAOFinderException("Cannot find Job on database ");

			Job job = this.buildModelFromResultSet(rs);

			return job;

		} catch (SQLException ex) {
			String msg = "Error on method get(String name) for Job on database";
			if( log.isErrorEnabled() ) log.error( msg );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeResultSet( rs );
			this.closeStatement( statement );
			this.closeConnection( connection );
		}
	}

	/**
	 * Maps the row the cursor currently points at, so the caller must already have called next()
	 * successfully. The context column is passed only as a name through setContext_name, and the
	 * Job receives this DAO's frameworkCoreManager.
	 */
	protected Job buildModelFromResultSet(ResultSet rs) throws SQLException {

		Job job = new Job(true, frameworkCoreManager);

		job.setName( this.getParameterString(rs, "name") );


		job.setClassName( this.getParameterString(rs, "className") );


		job.setContext_name(this.getParameterString(rs, "context"));


		job.setCronExpression( this.getParameterString(rs, "cronExpression") );


		job.setRecoveryYN( this.getParameterBoolean(rs, "recoveryYN") );


		job.setStatefulYN( this.getParameterBoolean(rs, "statefulYN") );




		job.setNextJob( this.getParameterString(rs, "nextJob") );

		return job;
	}

	/**
	 * Removes the row with the given name and throws DAODeleteException when no row was removed,
	 * for example for an unknown name.
	 */
	public void delete(String name) throws DAODeleteException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_JOB ").append("\n");
			query.append("WHERE NAME = ?  ").append("\n");


			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());


			int p=1;
			super.setParameterString(statement, p++, name);

			long startTime = System.currentTimeMillis();

			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			if ( numberOfDeletedRecord <1 ){
				String msg = "Error on get record of Job with parameter: ";
				if( log.isErrorEnabled() ) log.error( msg );
				throw new DAODeleteException( msg );
			}


		} catch (SQLException ex) {
			String msg = "Error during delete(String Job)";
			if( log.isErrorEnabled() ) log.error( msg );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeResultSet( rs );
			this.closeStatement( statement );
			this.closeConnection( connection );
		}
	}

	/**
	 * Carica il numero di righe per la ricerca paginata.
	 */
	public Long count(JobSearch search) {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT COUNT(*) AS TOT").append("\n");
			query.append("FROM FRMK_JOB").append("\n");
			// WHERE 1=1 lets every filter from getWhereQuery start with AND, whether zero or
			// several filters apply.
			query.append("WHERE 1=1");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();

			query.append( getWhereQuery(parameters, search) );

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString() );
			setParameters(statement, parameters );

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			// Stays 0 if the query yields no row; the primitive is boxed into the Long return
			// value.
			long nRow =0;

			if (rs.next())
				nRow = rs.getLong("TOT");

			return nRow;

		} catch (Exception ex) {

			// Unlike the other methods, this handler catches every Exception, not only
			// SQLException, before wrapping it in SystemException.
			if (log.isErrorEnabled())
				log.error(ex.getMessage(), ex);

			throw new SystemException(ex);
		} finally {
			this.closeResultSet( rs );
			this.closeStatement( statement );
			this.closeConnection( connection );
		}
	}

	/**
	 * Cerca una lista di Jobs sulla base JDBC.
	 */
	public List<Job> getList(JobSearch search) {

		// Filled with at most one page of Jobs; stays empty when no row falls in the requested
		// page.
		List<Job> list = new ArrayList<Job>();

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_JOB ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");


			Map<Integer, Object> parameters = new HashMap<Integer, Object>();

			query.append( getWhereQuery(parameters, search) );

			// Appends nothing for any order value, since the switch has only a default branch.
			addOrderClause(search, query);

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			// The scroll-insensitive type is needed because skipFirstRows jumps with rs.absolute,
			// which a forward-only result set does not allow.
			statement = connection.prepareStatement(query.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,   ResultSet.CONCUR_READ_ONLY );
			setParameters(statement, parameters );

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));


			int count =0;

			// Must run before the loop. It parks the cursor on the last row of the earlier pages,
			// so the first next() lands on this page's first row.
			skipFirstRows(rs, search);

			while( rs.next() ){


				Job job = this.buildModelFromResultSet(rs);
				list.add(job);
				count ++;

				// Ends the loop once rowPerPage rows are collected; with a page of 0 or less there
				// is no limit and all remaining rows are read.
				if( stopRows( count, search) ) break;

			}

			return list;


		} catch (SQLException ex) {

			String msg = "Unexpeted error on find Job  on database.";
			if( log.isErrorEnabled() ) log.error( msg ,ex  );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeResultSet( rs );
			this.closeStatement( statement );
			this.closeConnection( connection );
		}
	}
	
	/**
	 * Returns every row whose classname equals the argument exactly, without paging, in the order
	 * the database returns them; empty when none match.
	 */
	public List<Job> getJobListByClassName(String className) {

		List<Job> list = new ArrayList<Job>();

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_JOB ").append("\n");
			query.append(" WHERE classname = ? ").append("\n");

			if(queryLog.isInfoEnabled()) queryLog.info(query);

			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString(),ResultSet.TYPE_SCROLL_INSENSITIVE,   ResultSet.CONCUR_READ_ONLY );
			int p=1;
			super.setParameterString(statement, p++, className);

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if(queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime-startTime));

			while( rs.next() ){
				Job job = this.buildModelFromResultSet(rs);
				list.add(job);
			}

			return list;


		} catch (SQLException ex) {

			String msg = "Unexpeted error on find Job  on database.";
			if( log.isErrorEnabled() ) log.error( msg ,ex  );
			throw new SystemException( msg ,ex );
		} finally {
			this.closeResultSet( rs );
			this.closeStatement( statement );
			this.closeConnection( connection );
		}
	}


	//	================================================--WHERE--================================================

	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, JobSearch search){

		StringBuilder whereClause = new StringBuilder("");

		// p counts placeholders and advances only when a filter is added, so the map keys run 1..n
		// in the same order as the ? marks. The base queries in count and getList contain no
		// placeholders of their own.
		int p=1;

		if (StringUtils.isNotEmpty(search.getName())) {
			whereClause.append(" AND name LIKE ? ");
			// Text filters match substrings: a name of "imp" becomes %imp%, which matches "import"
			// and "reimport". A null or empty search value adds no filter.
			parameters.put(new Integer(p), "%" + search.getName() + "%");
			p++;
		}

		if (StringUtils.isNotEmpty(search.getContext())) {
			whereClause.append(" AND CONTEXT LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getContext() + "%");
			p++;
		}

		if (StringUtils.isNotEmpty(search.getCronExpression())) {
			whereClause.append(" AND CRONEXPRESSION  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getCronExpression() + "%");
			p++;
		}

		// A null value or Tutti leaves the column unfiltered; Si binds true, and any other value
		// binds false.
		if(search.getRecoveryYN() != null && !search.getRecoveryYN().equals(JobYesNoEnum.Tutti)) {
			whereClause.append(" AND RECOVERYYN = ?");
			if (search.getRecoveryYN().equals(JobYesNoEnum.Si))
				parameters.put(new Integer(p), true);
			else
				parameters.put(new Integer(p), false);
			p++;
		}
		// Same three-way rule as the recovery flag, applied to STATEFULYN with the next
		// placeholder index.
		if(search.getStatefulYN() != null && !search.getStatefulYN().equals(JobYesNoEnum.Tutti)) {
			whereClause.append(" AND STATEFULYN = ?");
			if (search.getStatefulYN().equals(JobYesNoEnum.Si))
				parameters.put(new Integer(p), true);
			else
				parameters.put(new Integer(p), false);
			p++;
		}

		if (StringUtils.isNotEmpty(search.getNextJob())) {
			whereClause.append(" AND NEXTJOB  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getNextJob() + "%");
			p++;
		}
		return whereClause;
	}

	//	================================================--ORDER--================================================

	private void addOrderClause(JobSearch search,
			StringBuilder query) {
		// Every order value reaches the default branch, so the query keeps the database's natural
		// row order.
		switch (search.getOrder()) {
		default:
			query.append("");
			break;
		}
	}

	//	================================================--PAGINATION--================================================


	protected void skipFirstRows(ResultSet rs, JobSearch search) throws SQLException {
		// Example: page 3 with 10 rows per page gives offset 20, so absolute(20) puts the cursor
		// on row 20 and the next row read is 21. Page 1 gives offset 0, so the cursor stays before
		// the first row. Page 0 gives a negative offset, which is ignored.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}


	protected boolean stopRows(int count, JobSearch search) {

		// True once count reaches rowPerPage, but only for a positive page; for page 0 or less it
		// is always false.
		return (search.getPage() > 0) && (count >= search.getRowPerPage());
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * Should be set before get, getList or getJobListByClassName runs, since
	 * buildModelFromResultSet passes this value into every Job it creates.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

}
