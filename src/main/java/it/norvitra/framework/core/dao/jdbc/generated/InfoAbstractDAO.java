/*
 * Reads and writes rows of the FRMK_INFO table, where each row has a DESCRIPTION that serves as
 * its key and a VALUE. Every database method follows the same pattern: build the SQL text, log it
 * through the inherited queryLog, take a connection from getConnection, bind the parameters, time
 * the execution, and close the result set, statement and connection in finally. Search methods
 * share getWhereQuery, which appends the filter fragments and fills a position-to-value map that
 * setParameters then binds. Rows become Info models through buildModelFromResultSet, which
 * attaches the frameworkCoreManager, so setFrameworkCoreManager should be called before any read.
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
import it.norvitra.framework.core.model.Info;
import it.norvitra.framework.core.search.InfoSearch;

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

public abstract class InfoAbstractDAO  extends AbstractJDBCDAO { 

	/**
	 * Error logger for this class; SQL text and timings go to the inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(InfoAbstractDAO.class);
	
	/**
	 * Passed to every Info built from a row; it stays null until setFrameworkCoreManager is
	 * called.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	@Resource(name="frmk_configuration")
	private Configuration configuration;
	
    
	/**
	 * Passes the DataSource to AbstractJDBCDAO, which supplies the getConnection used by every
	 * query here.
	 */
	public InfoAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
    
    

/**
 * CREATE
 */   
    
    public void create(Info info) throws DAOCreateException {

	
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_INFO ").append("\n");
			query.append("   (DESCRIPTION, VALUE) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?) ").append("\n");
					
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			
			statement = connection.prepareStatement(query.toString());
			
		    // p is post-incremented, so the setParameterString calls must follow the column list:
		    // description first, then value.
		    int p = 1;
		    super.setParameterString(statement, p++,  info.getDescription());
		    super.setParameterString(statement, p++,  info.getValue());
						

			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));
			
			// executeUpdate returns the number of affected rows, so 0 means nothing was inserted
			// and is turned into DAOCreateException.
			if (numberOfCreatedRecord<1) {
				String msg = "An error occurred creating Info on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
	    		if (log.isErrorEnabled()) log.error(msg);
	    		throw new DAOCreateException(msg);
			}
			
		} catch (SQLException ex) {
			
			// SQL failures are rethrown as the unchecked SystemException, not as
			// DAOCreateException.
			String msg = "Unexpeted error on create Info on database.";
    		if (log.isErrorEnabled()) log.error(msg, ex);
    		throw new SystemException(msg, ex);
			
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
    	
    }
    
  
    
/**
 * UPDATE
 */
    
    public void update(Info info) throws DAOStoreException {

		Connection connection = null;
		PreparedStatement statement = null;
		try {
			
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_INFO SET ").append("\n");
			query.append(" value = ?  ").append("\n");
			query.append("  WHERE description = ? ").append("\n");
			
				
				
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			
			connection = getConnection();
			
			statement = connection.prepareStatement(query.toString());
			
		    // Binding order matches the placeholders, SET value first and WHERE description
		    // second. Swapping them would write the description into the value column.
		    int p = 1;
			super.setParameterString(statement, p++,  info.getValue());
			super.setParameterString(statement, p++,  info.getDescription());
			

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));
			
			// A count of 0 means no row has this description. Because description is the match
			// key, update can change only the value.
			if (numberOfUpdatedRecord<1) {
				String msg = "An error occurred updated of record of type Info " + info + " on database. Number of updated rows: " + numberOfUpdatedRecord;
	    		if (log.isErrorEnabled()) log.error(msg);
	    		throw new DAOStoreException(msg);
			}
			
		} catch (SQLException ex) {
				
				String msg = "Unexpeted error during update of record of type Info " + info + " on database.";
	    		if (log.isErrorEnabled()) log.error(msg, ex);
	    		throw new SystemException(msg, ex);
				
			} finally {
				closeStatement(statement);
				closeConnection(connection);
			}
		
    	
    }

    
	/**
	 * Compares both fields in a null-aware way. For example, an old value "a" and a new null value
	 * give equals false, so the result is true; both null gives false. A null oldInfo or newInfo
	 * throws NullPointerException.
	 */
	protected boolean isDirty(Info oldInfo, Info newInfo) {
		
		if ( oldInfo.getDescription() != null && !oldInfo.getDescription().equals( newInfo.getDescription() ) ) return true;
		if ( oldInfo.getDescription() == null && newInfo.getDescription() != null) return true;
		if ( oldInfo.getValue() != null && !oldInfo.getValue().equals( newInfo.getValue() ) ) return true;
		if ( oldInfo.getValue() == null && newInfo.getValue() != null) return true;

		return false;
	}
	
	/**
	 * Skips the database round trip when nothing changed. The UPDATE matches newInfo's
	 * description, so when only the description differs, the row updated is the one holding the
	 * new description, not the old one.
	 */
	public void updateIfDirty(Info oldInfo, Info newInfo) throws DAOStoreException {
		if (isDirty(oldInfo, newInfo)) {
			update(newInfo);
		}
	}
	
	/**
	 * Accepts only models whose isJdbc() is true. It copies description and value into a new Info
	 * that has the jdbc flag set and the same manager.
	 */
	public static Info cloneWithoutChildren(Info info) {
		
		if (!info.isJdbc()) {
			throw new ModelJdbcException("The method InfoAbstractDAO.cloneWithoutChildren(Info info) can be executed only on jdbc model. The Info pass as parameter isn't jdbc model.");
		}
		
		Info newInfo = new Info(true, info.getFrameworkCoreManager());

		newInfo.setDescription(info.getDescription());
		newInfo.setValue(info.getValue());
		
		return newInfo ;
	}

/**
 * FIND
 */    

	public Info get(String description)  throws DAOFinderException {
	
	Connection connection = null;
	PreparedStatement statement = null;
	ResultSet rs = null;
	try {
		
		StringBuilder query = new StringBuilder("\n");
		query.append("SELECT * FROM FRMK_INFO ").append("\n");
		query.append("WHERE DESCRIPTION = ?  ").append("\n");
				
				
		if (queryLog.isInfoEnabled()) queryLog.info(query);
		connection = getConnection();
		
		statement = connection.prepareStatement(query.toString());
		
		int p = 1;
		super.setParameterString(statement, p++,  description);

		long startTime = System.currentTimeMillis();
		rs = statement.executeQuery();
		
		long endTime = System.currentTimeMillis();
		

		if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

		
		// No matching row gives DAOFinderException. If several rows share the description, only
		// the first is used.
		if (!rs.next()){
			throw new DAOFinderException("Cannot find Info on database with id= " + ".");
		}
		
		// Reads the columns of the row the cursor now points at.
		Info infoModel = buildModelFromResultSet(rs);
		return infoModel;
		
	} catch (SQLException ex) {
		String msg = "Error on method get(String description) for Info on database";
		if (log.isErrorEnabled()) log.error(msg);
		throw new SystemException(msg, ex);

	} finally {
		closeResultSet(rs);
		closeStatement(statement);
		closeConnection(connection);
	}
}

	/**
	 * Reads the columns by the labels "description" and "value". Each model gets the jdbc flag
	 * true and this DAO's frameworkCoreManager. The method is protected, so a subclass can change
	 * how rows are mapped.
	 */
	protected Info buildModelFromResultSet(ResultSet rs) throws SQLException {
		
		Info info = new Info(true, frameworkCoreManager);
		
		info.setDescription(getParameterString(rs, "description"));
		info.setValue(getParameterString(rs, "value"));
		
		return info;
	}
 /**
 * DELETE
 */
	
	public void delete(String description) throws DAODeleteException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_INFO ").append("\n");
			query.append("WHERE DESCRIPTION = ?  ").append("\n");
			
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, description);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
		
			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));


			// Zero deleted rows means no row had this description, which is reported as
			// DAODeleteException.
			if ( numberOfDeletedRecord < 1 ){
				String msg = "Error on get record of Info with parameter: ";
				if (log.isErrorEnabled()) log.error(msg);
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Error during delete(String description)";
			if (log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
    	
    }
     
/**
 * SEARCH
 */
	
	public Long count(InfoSearch search) {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_INFO ").append("\n");
				
			// The always-true condition lets every fragment from getWhereQuery start with AND. No
			// newline follows it, so the filters stay on the same line.
			query.append(" WHERE 1= 1 ");
			
			// The map keys are 1-based placeholder positions, filled in the same order that
			// getWhereQuery appends the fragments.
			Map<Integer, Object> parameters = new HashMap<Integer, Object>(); 
			query.append(getWhereQuery(parameters, search));
			
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			
			statement = connection.prepareStatement(query.toString());
			
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			

			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));
			
			
			// Stays 0 only if no row comes back; COUNT(*) normally returns exactly one row.
			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}

			return nRow;

		} catch (Exception ex) {
			if (log.isErrorEnabled()) log.error(ex.getMessage(), ex);
			throw new SystemException(ex);
			
		} finally {
	    	closeResultSet(rs);
	    	closeStatement(statement);
			closeConnection(connection);
	    }

	}
	
	public List<Info> getList(InfoSearch search)  {

		List<Info> list = new ArrayList<Info>();
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_INFO ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>(); 
			query.append(getWhereQuery(parameters, search));
			// The switch has only a default branch, which appends nothing, so rows come back in
			// whatever order the database returns.
			addOrderClause(search, query);
			
			
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			
			// A scroll-insensitive result set is needed because skipFirstRows jumps with
			// absolute(), which a forward-only cursor does not support.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			setParameters(statement, parameters);
	
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));
			
			int count = 0;
			// With page 3 and 10 rows per page, the offset is 20 and absolute(20) sets the cursor
			// on row 20, so the first next() yields row 21.
			skipFirstRows(rs, search);
			while (rs.next() ){
				Info info = buildModelFromResultSet(rs);
				list.add(info);
				count++;
				// With page 0 the offset is -10, so nothing is skipped, but stopRows still ends
				// the loop after 10 rows. With a negative page, nothing is skipped and every row
				// is returned.
				if (stopRows(count, search)) {
					break;
				}
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Info  on database.";
    		if (log.isErrorEnabled()) log.error(msg, ex);
    		throw new SystemException(msg, ex);
			
		} finally {
	    	closeResultSet(rs);
	    	closeStatement(statement);
			closeConnection(connection);
	    }

		return list;
	}
	
	/**
	 * Empty or null filters are skipped. p advances only when a filter is added, so the positions
	 * stay contiguous. For example, with only value "abc" set, position 1 is bound to "%abc%".
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, InfoSearch search) {
	
		StringBuilder whereClause = new StringBuilder("");
   
	    int p = 1;

	    if (StringUtils.isNotEmpty(search.getDescription())) {
	    	// Description is an exact match, while value (below) is a substring match through LIKE
	    	// with % on both sides.
	    	whereClause.append(" AND description = ? ");
	    	parameters.put(new Integer(p), search.getDescription());
	    	p++;
	    }
		
	    if (StringUtils.isNotEmpty(search.getValue())) {
	    	whereClause.append("AND value  LIKE ? ");
	    	parameters.put(new Integer(p), "%" + search.getValue() + "%");
			p++;
	    }
		
	    
		return whereClause;
	}


	
	private void addOrderClause(InfoSearch search, StringBuilder query)  {
		
		switch (search.getOrder()) {
		
		default:
			query.append("");
			break;
		}
	}
	

	
	protected void skipFirstRows(ResultSet rs, InfoSearch search)	throws SQLException {
		
		// Pages are 1-based, so page 1 gives offset 0 and nothing is skipped.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		
		if (offset > 0) {
			rs.absolute(offset);
		}

	}
	
	/**
	 * Stops once a full page has been read, but only for non-negative pages.
	 */
	protected boolean stopRows(int count, InfoSearch search) {
		return (search.getPage() >= 0 && count >= search.getRowPerPage());
	}

	/**
	 * Must be set before get or getList so that the Info models they build carry a manager.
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
