/*
 * Reads and writes FRMK_COUNTER rows, each a NAME with a numeric VALUE, and maps them to Counter
 * models. Every database method follows the same steps: it builds the SQL in a StringBuilder, logs
 * the text through queryLog at info level, takes a connection from the base class, binds
 * parameters by position, logs the elapsed time at debug level and closes the statement and
 * connection in finally. count and getList share getWhereQuery, which builds a map from parameter
 * position to value that setParameters then binds. Rows become models through
 * buildModelFromResultSet, which attaches the frameworkCoreManager field, so that field should be
 * set before any read.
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
import it.norvitra.framework.core.model.Counter;
import it.norvitra.framework.core.search.CounterSearch;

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

public abstract class CounterAbstractDAO extends AbstractJDBCDAO{
	
	private static Log log = LogFactory.getLog(CounterAbstractDAO.class);
	/**
	 * Passed to every Counter built from a result row; until setFrameworkCoreManager is called,
	 * those models receive null.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	/**
	 * Injected by the resource name frmk_configuration; in this class it is only reached through
	 * its getter and setter.
	 */
	@Resource(name="frmk_configuration")
	private Configuration configuration;
	/**
	 * Construct a CounterDAO for the given DataSource instance.
	 * 
	 * Public Constructor for CounterDAO
	 * @param dataSource the DataSource to construct with
	 */
	public CounterAbstractDAO(final DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Construct a CounterDAO for the given Connection instance.
	 * 
	 * Public Constructor for CounterDAO
	 * @param conn the Connection to construct with
	 */
	public CounterAbstractDAO(Connection conn) {
		super(conn);
	}
	

	/**
	 * Create a record for the Counter on database.
	 * 
	 */
	public void create(Counter counter) throws DAOCreateException{
			
		// Both start as null so that finally can close whatever was opened before a failure.
		Connection connection=null;
		PreparedStatement statement=null;
		
			try{
		
				StringBuilder query=new StringBuilder("\n");
				query.append("INSERT INTO FRMK_COUNTER ").append("\n");
				query.append("   (NAME, VALUE) ").append("\n");
				query.append(" VALUES ").append("\n");
				query.append(" (?, ?) ").append("\n");	
				
				if(queryLog.isInfoEnabled())
					queryLog.info(query);
		
				connection=getConnection();
				
				statement=connection.prepareStatement(query.toString());
		
				// JDBC parameter indexes start at 1, and the binding order must follow the column
				// list: NAME first, then VALUE.
				int p=1;
		
						
				super.setParameterString(statement, p++, counter.getName());
						
				super.setParameterLong(statement, p++, counter.getValue());
						
		
				long startTime=System.currentTimeMillis();
				int numberOfCreatedRecord=statement.executeUpdate();
				long endTime=System.currentTimeMillis();
				if(queryLog.isDebugEnabled())
						queryLog.debug("Query time: "+(endTime-startTime));
		
				// A count below 1 means no row was inserted, and this is reported as the checked
				// DAOCreateException rather than SystemException.
				if(numberOfCreatedRecord<1){
					String msg="An error occurred creating Counter on database. " +
							"No record created. Number of inserted rows: "+numberOfCreatedRecord;
					if(log.isErrorEnabled())
						log.error(msg);
					throw new DAOCreateException(msg);
				}
				
			}catch(SQLException ex){
				String msg="Unexpeted error on create Counter on database.";
				if(log.isErrorEnabled())
					log.error(msg,ex);
				// SystemException is not in the throws clause, so it is unchecked and reaches
				// callers that only handle DAOCreateException.
				throw new SystemException(msg,ex);
			}finally{
				closeStatement(statement);	
				closeConnection(connection);
			}
	}
	/**
	 * Changes only VALUE and finds the row by the counter's name. VALUE is bound first and NAME
	 * second, to match the placeholder order. If no row has that name, zero rows are updated and
	 * DAOStoreException is thrown.
	 */
	public void update(Counter counter) throws DAOStoreException{
		Connection connection=null;
		PreparedStatement statement=null;
		
			try{
		
				StringBuilder query=new StringBuilder("\n");
				query.append(" UPDATE FRMK_COUNTER SET ").append("\n");
				query.append(" value = ?  ").append("\n");
				query.append("  WHERE name = ? "	).append("\n");
				
				if(queryLog.isInfoEnabled())
					queryLog.info(query);
				
				connection=getConnection();
		
				statement=connection.prepareStatement(query.toString());
		
				int p=1;
		
						
				
						
				super.setParameterLong(statement, p++, counter.getValue());
						
				super.setParameterString(statement, p++, counter.getName());
		
				long startTime=System.currentTimeMillis();
				int numberOfUpdatedRecord=statement.executeUpdate();
				long endTime=System.currentTimeMillis();
				if(queryLog.isDebugEnabled())
						queryLog.debug("Query time: "+(endTime-startTime));
		
				if(numberOfUpdatedRecord<1){
					String msg="An error occurred updated of record of type Counter "+
							counter+" on database. Number of updated rows: "+
							numberOfUpdatedRecord;
					if(log.isErrorEnabled())
						log.error(msg);
					throw new DAOStoreException(msg);
				}
				
			}catch(SQLException ex){
				String msg="Unexpeted error during update of record of type Counter "+
						counter+" on database.";
				if(log.isErrorEnabled())
					log.error(msg,ex);
				throw new SystemException(msg,ex);
			}finally{
				closeStatement(statement);
				closeConnection(connection);
			}
	}
	
	/**
	 * Compares name and value without failing on null fields; the two counters themselves must not
	 * be null. For example, old value 5 and new value 7 makes the third check true. Old 5 and new
	 * null is dirty, because equals(null) is false. Both null is not dirty.
	 */
	protected boolean  isDirty(Counter oldCounter,Counter newCounter){
	
		
		if(oldCounter.getName()!=null && !oldCounter.getName().equals(newCounter.getName())){
						
			return true;
		}
						
		if(oldCounter.getName()==null && newCounter.getName()!=null){
			
			return true;
		}
						
		if(oldCounter.getValue()!=null && !oldCounter.getValue().equals(newCounter.getValue())){
						
			return true;
		}
						
		if(oldCounter.getValue()==null && newCounter.getValue()!=null){
			
			return true;
		}
						
		
		return false;
	}
		
	
	/**
	 * Skips the database entirely when nothing changed. The UPDATE keys on newCounter's name, so
	 * it writes to the row holding the new name.
	 */
	public void updateIfDirty(Counter oldCounter,Counter newCounter) throws DAOStoreException{
			
		if(isDirty( oldCounter,newCounter))
			update(newCounter);
	}
	
	/**
	 * Rejects any counter whose isJdbc() is false with ModelJdbcException. Otherwise it builds a
	 * new jdbc Counter that shares the same manager and copies only name and value.
	 */
	public static Counter cloneWithoutChildren(Counter counter){
		
		if(!counter.isJdbc())
				throw new ModelJdbcException("The method CounterAbstractDAO.cloneWithoutChildren(Counter counter) can be executed only on jdbc model. " +
						"The Counter pass as parameter isn't jdbc model.");
		
		Counter newCounter=new Counter(true, counter.getFrameworkCoreManager());
				
		newCounter.setName(counter.getName());
		
		
				
		newCounter.setValue(counter.getValue());
		
		
				
		return newCounter;
	}
	
	/**
	 * Returns a model built from the first row matching the name; any further matches are ignored.
	 */
	public Counter get(String name) throws DAOFinderException{
		Connection connection =null;
		PreparedStatement  statement =null;
		ResultSet rs=null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
		
				query.append("SELECT * FROM FRMK_COUNTER ").append("\n");
				query.append("WHERE NAME = ?  ").append("\n");
				if(queryLog.isInfoEnabled())
					queryLog.info(query);
				connection = getConnection();
				statement = connection.prepareStatement(query.toString());
				int p=1;
				super.setParameterString(statement, p++, name);
				long startTime=System.currentTimeMillis();
				rs=statement.executeQuery();
				long endTime=System.currentTimeMillis();
				if(queryLog.isDebugEnabled())
						queryLog.debug("Query time: "+(endTime-startTime));
				// An empty result becomes DAOFinderException, whereas SQL failures become
				// SystemException.
				if (!rs.next()){
					throw new DAOFinderException("Cannot find Counter on database with id= .");
				}
				Counter counterModel = buildModelFromResultSet(rs);		
				return counterModel;
			
		}catch(SQLException ex){
			String msg="Error on method get(String name) for Counter on database";
			if(log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg,ex);
		}finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	
	
	/**
	 * Reads the columns by label, "name" and "value", through the base class getters, and builds a
	 * jdbc model with this DAO's manager.
	 */
	protected Counter buildModelFromResultSet(ResultSet rs) throws SQLException{
		Counter counter=new Counter(true, frameworkCoreManager);
		
					counter.setName(getParameterString(rs,"name"));
					counter.setValue(getParameterLong(rs,"value"));
			return counter;
	}
	/**
	 * Deletes all rows with the given name. It throws DAODeleteException when none were deleted,
	 * so deleting a missing counter is an error, not a no-op.
	 */
	public void delete(String name) throws DAODeleteException{
			Connection connection =null;
			PreparedStatement  statement =null;
			ResultSet rs=null;
			
			try {
				StringBuilder query = new StringBuilder("\n");
			
					query.append("DELETE FROM FRMK_COUNTER ").append("\n");
					query.append("WHERE NAME = ?  ").append("\n");
					if(queryLog.isInfoEnabled())
						queryLog.info(query);
					connection = getConnection();
					statement = connection.prepareStatement(query.toString());
					int p=1;
					super.setParameterString(statement, p++, name);
					long startTime=System.currentTimeMillis();
					int numberOfDeletedRecord=statement.executeUpdate();
					long endTime=System.currentTimeMillis();
					if(queryLog.isDebugEnabled())
							queryLog.debug("Query time: "+(endTime-startTime));
					if (numberOfDeletedRecord<1){
						String msg="Error on get record of Counter with parameter: ";
						if(log.isErrorEnabled())
							log.error(msg);
						throw new DAODeleteException(msg);
					}		
				
			}catch(SQLException ex){
				String msg="Error during delete(String name)";
				if(log.isErrorEnabled())
					log.error(msg);
				throw new SystemException(msg,ex);
			}finally{
				closeResultSet(rs);
				closeStatement(statement);
				closeConnection(connection);
			}
	}
	
	/**
	 * Uses the same filters as getList but has no ordering or paging, so the result is the total
	 * that getList would page through. It catches every Exception, including runtime ones, and
	 * wraps them in SystemException.
	 */
	public Long count(CounterSearch search){
		
		Connection connection = null;
		PreparedStatement statement = null;	
		ResultSet rs=null;	
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_COUNTER ").append("\n");
			// The always-true "1= 1" lets each filter from getWhereQuery begin with AND whether or
			// not another filter comes before it.
			query.append(" WHERE 1= 1 ");
			
					Map<Integer, Object> parameters = new HashMap<Integer, Object>();			
					query.append(getWhereQuery(parameters, search));				
			if(queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);
			long startTime=System.currentTimeMillis();
			rs=statement.executeQuery();
			long endTime=System.currentTimeMillis();
			if(queryLog.isDebugEnabled())
					queryLog.debug("Query time: "+(endTime-startTime));
			long nRow=0;
			// If no row comes back, the result stays 0.
			if (rs.next())
				 nRow=rs.getLong("TOT");
			
			return nRow;			
			
		} catch (Exception ex){
			if (log.isErrorEnabled())
				log.error(ex.getMessage(),ex);
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);			
		}
	}
	
	/**
	 * Returns one page of matching counters, or every match when the page number is negative.
	 */
	public List<Counter> getList(CounterSearch search){
		
		List<Counter> list = new ArrayList<Counter>();		
		Connection connection = null;
		PreparedStatement statement = null;	
		ResultSet rs=null;	
		try {		
				StringBuilder query= new StringBuilder("\n");				
				query.append(" SELECT * ").append("\n");
				query.append(" FROM FRMK_COUNTER ").append("\n");
				query.append(" WHERE 1= 1 ").append("\n");
					Map<Integer, Object> parameters = new HashMap<Integer, Object>();			
					query.append(getWhereQuery(parameters, search));	
				addOrderClause(search, query);
				if(queryLog.isInfoEnabled())	
					queryLog.info(query);			
				connection = getConnection();
				// The cursor must be scrollable because skipFirstRows jumps with rs.absolute; a
				// forward-only result set does not support that call.
				statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);							
				setParameters(statement, parameters);			
				long startTime=System.currentTimeMillis();
				rs=statement.executeQuery();			
				long endTime=System.currentTimeMillis();
				if(queryLog.isDebugEnabled())
						queryLog.debug("Query time: "+(endTime-startTime));
				int count = 0;
				skipFirstRows(rs, search);
				while (rs.next()){								
						Counter counter = buildModelFromResultSet(rs);
						list.add(counter);		
						count++;
						// When the page is 0 or more, the loop stops once rowPerPage rows are
						// collected. A rowPerPage of 0 still yields one row, because the check
						// runs only after a row has been added.
						if (stopRows(count, search))
						  break;
				}		
							
			}catch (SQLException ex) {
				String msg="Unexpeted error on find Counter  on database.";			
				if(log.isErrorEnabled())
					log.error(msg,ex);
				throw new SystemException(msg,ex);
		} finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return list;
	}
	
	
	/**
	 * Placeholder positions start at 1 and advance only when a filter is added. With name "x" and
	 * value 5, the map becomes {1:"x", 2:5}; with only value 5, it is {1:5}. A null or empty name
	 * adds no name filter.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, CounterSearch search){
		StringBuilder whereClause= new StringBuilder("");
		int p=1;
		if (StringUtils.isNotEmpty(search.getName())){
			whereClause.append(" AND name = ? ");
			parameters.put(new Integer(p), search.getName());
			p++;
		}
		if (search.getValue()!=null){
			// This fragment has no leading space; it relies on the previous fragment or the base
			// query ending with a space.
			whereClause.append("AND value  = ? ");
			parameters.put(new Integer(p), search.getValue());
			p++;
		}
		return whereClause;
	}
	private void addOrderClause(CounterSearch search, StringBuilder query)
	{
		// Only the default branch exists and it appends nothing, so rows come back in the
		// database's own order whatever the search asks for.
		switch (search.getOrder())
		{
		default:
			query.append("");
		}
	}
	
	// Positions the cursor before the first row of the requested page
	protected void skipFirstRows(ResultSet rs,CounterSearch search) throws SQLException {
		// For page 3 with 10 rows per page, offset is 20: absolute(20) lands on row 20 and the
		// first next() reads row 21. Page 1 gives offset 0, and pages 0 or below give a negative
		// offset, so in those cases nothing is skipped.
		int offset=(search.getPage()-1)*search.getRowPerPage();
		if(offset>0)
			rs.absolute(offset);		
	}
	
	protected boolean stopRows(int count,CounterSearch search) {
		// A negative page disables the limit, which makes getList return all remaining rows.
		return (search.getPage() >= 0 && count >= search.getRowPerPage() );
	}
	/**
	 * Must be called before get or getList if the models they return need a manager.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}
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
