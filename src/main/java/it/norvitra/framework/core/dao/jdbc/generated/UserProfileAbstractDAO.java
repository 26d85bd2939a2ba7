package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.UserProfile;
import it.norvitra.framework.core.search.UserProfileSearch;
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

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Is a base class of UserProfile jdbc object.
 * 
 */
public abstract class UserProfileAbstractDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(UserProfileAbstractDAO.class);
	
	/**
	 * Injected by name. It is also the manager that buildModelFromResultSet gives to every model
	 * it builds.
	 */
	@Resource(name="frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;
	
	public UserProfileAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Create a new UserProfile record into database.
	 * 
	 * @param userProfile to create.
	 * 
	 * @throws DAOCreateException if occur an error during creation
	 */
	public void create(UserProfile userProfile) throws DAOCreateException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			
			// Creating query
			StringBuilder query = new StringBuilder("\n");
        	query.append("INSERT INTO FRMK_USERPROFILE ").append("\n");
        	query.append("(USERPROFILEID, USERID, ATTRIBUTE, ORDERNR, VALUE) ").append("\n");
        	query.append("VALUES ").append("\n");
        	query.append("   (?, ?, ?, ?, ?) ").append("\n");
        	
        	// The full SQL is logged at info level on queryLog and at debug level on this class's
        	// log.
        	if(queryLog.isInfoEnabled()) queryLog.info(query);
        	if(log.isDebugEnabled()) log.debug(query);
        	
        	// Obtain connection and preparing statement
        	connection = getConnection();
        	statement = connection.prepareStatement(query.toString());
        	
        	// Before insert call for pre persist actions
        	userProfile.prePersist();
        	
        	// Set parameters
        	int p = 1;
            // Parameter order must match the column list in the INSERT: id, user, attribute, order
            // number, value.
            super.setParameterString(statement, p++, userProfile.getUserProfileId());
            super.setParameterString(statement, p++, userProfile.getUserId());
            super.setParameterString(statement, p++, userProfile.getAttribute());
            super.setParameterInteger(statement, p++, userProfile.getOrdernr());
            super.setParameterString(statement, p++, userProfile.getValue());
            
            // Execute query
            long startTime = System.currentTimeMillis();
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            // The measured time covers only executeUpdate, in milliseconds, and is logged only at
            // debug level.
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
            
            if(numberOfCreatedRecord<1){
            	String msg = "An error occurred creating UserProfile on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
            	if(log.isErrorEnabled()) log.error(msg);
            	throw new DAOCreateException(msg);
            }
           
		}catch (SQLException ex){
        	String msg = "Unexpeted error on create UserProfile on database.";
        	if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
		
		}finally {
        			
			// close statement and connection
			closeStatement(statement);
			// Runs on success, on a zero-row result and on SQLException alike. The statement is
			// closed before the connection.
			closeConnection(connection);
		}
	}
	
	/**
	 * Update a UserProfile record on database.
	 * <br>
	 * <b>NB.</b> This method updated all UserProfile's properties. If
	 * you need of update only dirty properties use method updateIfDirty.  
	 * 
	 * @param userProfile to update.
	 * 
	 * @throws DAOStoreException if occur an error during updating
	 */
	public void update(UserProfile userProfile) throws DAOStoreException  {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			
		    // Creating query
			StringBuilder query = new StringBuilder("\n");
        	query.append("UPDATE FRMK_USERPROFILE SET ").append("\n");
        	query.append("USERID = ?, ATTRIBUTE = ?, ORDERNR = ?, VALUE = ? ").append("\n");
        	query.append("WHERE USERPROFILEID = ?  ").append("\n");
        	

        	if(queryLog.isInfoEnabled()) queryLog.info(query);
        	if(log.isDebugEnabled()) log.debug(query);
        	
        	// Obtain connection and preparing statement
        	connection = getConnection();
        	statement = connection.prepareStatement(query.toString());
        	
        	// Set parameters
        	int p = 1; 
            // The four SET values come first and the key comes fifth, following the order of the
            // placeholders in the UPDATE.
            super.setParameterString(statement, p++, userProfile.getUserId());
            super.setParameterString(statement, p++, userProfile.getAttribute());
            super.setParameterInteger(statement, p++, userProfile.getOrdernr());
            super.setParameterString(statement, p++, userProfile.getValue());
            super.setParameterString(statement, p++, userProfile.getUserProfileId());
            
            // Execute query
            long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
            
            // No matching USERPROFILEID leaves zero rows updated, and that is reported as a
            // DAOStoreException rather than ignored.
            if(numberOfUpdatedRecord<1){
            	String msg = "An error occurred updated UserProfile on database. No record modified. Number of updated rows: " + numberOfUpdatedRecord;
            	if(log.isErrorEnabled()) log.error(msg);
            	throw new DAOStoreException(msg);
            }
			
		}catch (SQLException ex){
        	String msg = "Unexpeted error on update UserProfile on database.";
        	if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
			        
		}finally {
        			
			// close statement and connection
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Check if two objects instances of UserProfile has different values for some properties.
	 * 
	 * @param oldUserProfile
	 * @param newUserProfile
	 * 
	 * @return <b>true</b> new values of oldUserProfile is different from newUserProfile values.
	 *         <b>false</b> otherwise.
	 */
	protected boolean isDirty(UserProfile oldUserProfile, UserProfile newUserProfile){
		// Every property is compared, and a null on one side with a value on the other counts as
		// a difference. The first difference found returns true.
		if(!ObjectUtils.equals(oldUserProfile.getUserProfileId(), newUserProfile.getUserProfileId())) return true;
		if(!ObjectUtils.equals(oldUserProfile.getUserId(), newUserProfile.getUserId())) return true;
		if(!ObjectUtils.equals(oldUserProfile.getAttribute(), newUserProfile.getAttribute())) return true;
		if(!ObjectUtils.equals(oldUserProfile.getOrdernr(), newUserProfile.getOrdernr())) return true;
		if(!ObjectUtils.equals(oldUserProfile.getValue(), newUserProfile.getValue())) return true;
		return false;
	}

	/** clone and eliminate children model's of a model
	* @param userProfile model to clone
	* @return a copy of userProfile without children
	*/
	public static UserProfile cloneWithoutChildren(UserProfile userProfile){
		
		// If model isn't jdbc raise a ModelJdbcException
		if(!userProfile.isJdbc()) throw new ModelJdbcException(
				"The method UserProfileAbstractDAO.cloneWithoutChildren(UserProfile userProfile) can be executed only on jdbc model. " + 
				"The UserProfile pass as parameter isn't jdbc model.");
		
		// Copies only the five column properties, the jdbc flag and the manager reference. Both
		// models share that same manager instance.
		UserProfile newUserProfile = new UserProfile();
		
		// Init model state
		newUserProfile.setJdbc(true);
		newUserProfile.setFrameworkCoreManager(userProfile.getFrameworkCoreManager());
		
        newUserProfile.setUserProfileId(userProfile.getUserProfileId());
        
        newUserProfile.setUserId(userProfile.getUserId());
        
        newUserProfile.setAttribute(userProfile.getAttribute());
        
        newUserProfile.setOrdernr(userProfile.getOrdernr());
        
        newUserProfile.setValue(userProfile.getValue());
        
        return newUserProfile;
	}
	
	/**
	 * Check if the newUserProfile's values are different from old values and if are
	 * different call the update's method on database.
	 * 
	 * @param oldUserProfile most recent old persisted values.
	 * @param newUserProfile model instance that contains values to persist.
	 * 
	 * @throws DAOStoreException if occur an error during updating
	 */
	public void updateIfDirty(UserProfile oldUserProfile, UserProfile newUserProfile) throws DAOStoreException{
		// When nothing differs, no statement is sent to the database and no exception is raised.
		if(isDirty(oldUserProfile, newUserProfile)) update(newUserProfile);
	}
	
	/**
	 * Find UserProfile with key property on database.
	 * Alle comparison are made with equals clause.
	 *  
	 * @param userProfileId 
	 * @return an instance of UserProfile 
	 * @throws DAOFinderException if cannot find a record on database.
	 * 
	 */
	public UserProfile get(String userProfileId) throws DAOFinderException {
	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			
			// Creating query
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_USERPROFILE ").append("\n");
			query.append("WHERE USERPROFILEID = ?  ").append("\n");
			
			if(queryLog.isInfoEnabled()) queryLog.info(query);
        	if(log.isDebugEnabled()) log.debug(query);
				        	
        	// Obtain connection and preparing statement
        	connection = getConnection();
        	statement = connection.prepareStatement(query.toString());
        	
        	// Set parameters
        	int p = 1;
        	super.setParameterString(statement, p++, userProfileId);     
            
            // Execute query
			long startTime = System.currentTimeMillis();
        	rs = statement.executeQuery();
        	long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
        	
			// Only the first row is read. A missing key raises DAOFinderException, and the finally
			// block still closes the result set, statement and connection.
			if(rs.next()){	
				UserProfile userProfileModel = buildModelFromResultSet(rs);		 
				return userProfileModel;
			}else {
				throw new DAOFinderException("Cannot find UserProfile with USERPROFILEID = "+ userProfileId + " on database.");
			}
			
		}catch (SQLException ex){
        	String msg = "Unexpeted error on find UserProfile with USERPROFILEID = "+ userProfileId + " on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
        	
		}finally {				
			// close resources
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Build an UserProfile instance from resultset.
	 * 
	 * @param rs resultset to construct instances.
	 * 
	 * @return new instance of UserProfile
	 * 
	 * @throws SQLException if errors occurs during populating new instance.
	 */
	protected UserProfile buildModelFromResultSet(ResultSet rs) throws SQLException {
		UserProfile userProfile = new UserProfile();
		
		// Init model state
		userProfile.setJdbc(true);
		// Models built here take this DAO's injected manager, not one from any other model.
		userProfile.setFrameworkCoreManager(frameworkCoreManager);
		
        // Columns are read by name, so the column order produced by SELECT * does not matter.
        userProfile.setUserProfileId(getParameterString(rs, "USERPROFILEID"));
		userProfile.setUserId(getParameterString(rs, "USERID"));
		userProfile.setAttribute(getParameterString(rs, "ATTRIBUTE"));
		userProfile.setOrdernr(getParameterInteger(rs, "ORDERNR"));
		userProfile.setValue(getParameterString(rs, "VALUE"));
		
		return userProfile;
	}


	/**
	 * Delete UserProfile identified by pk from database;
	 * if no line is deleted raise an exception.
	 * 
	 * @param userProfileId 
	 * 
	 */
	public void delete(String userProfileId) throws DAODeleteException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		
		try {
			
			// Creating query
			 StringBuilder query = new StringBuilder("\n");
	        	query.append("DELETE FROM FRMK_USERPROFILE ").append("\n");
	        	query.append("WHERE USERPROFILEID = ?  ").append("\n");
        	
	        	if(queryLog.isInfoEnabled()) queryLog.info(query);
	        	if(log.isDebugEnabled()) log.debug(query);
	        	
	        	// Obtain connection and preparing statement
	        	connection = getConnection();
	        	statement = connection.prepareStatement(query.toString());
       	
        	// Set parameters
        	int p = 1; 
        	super.setParameterString(statement, p++, userProfileId);
        	
            // Execute query
            long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
            
            // Deleting a key that does not exist affects zero rows and raises DAODeleteException.
            if(numberOfDeletedRecord<1){
            	String msg = "An error occurred delete UserProfile with USERPROFILEID = "+ userProfileId + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
            	if(log.isErrorEnabled()) log.error(msg);
            	throw new DAODeleteException(msg);
            }
			
		}catch (SQLException ex){
        	String msg = "Unexpeted error on delete UserProfile with USERPROFILEID = "+ userProfileId + " on database.";
        	if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
		
		}finally {
        			
			// close statement and connection
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Find UserProfile searching for: userId, attribute, ordernr.
	 * Alle comparison are made with equals clause.
	 *  
	 * @return an instance of UserProfile 
	 * @throws DAOFinderException if cannot find a record on database.
	 * 
	 */
	public UserProfile getUserProfileByUserIdAttributeAndOrdernr(String userId, String attribute, Integer ordernr) throws DAOFinderException {
	
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			
			// Creating query
			StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_USERPROFILE ").append("\n");
			query.append("WHERE USERID = ? ").append("\n");
			query.append("AND ATTRIBUTE = ? ").append("\n");
			query.append("AND ORDERNR = ? ").append("\n");
			
			if(queryLog.isInfoEnabled()) queryLog.info(query);
        	if(log.isDebugEnabled()) log.debug(query);
				        	
        	// Obtain connection and preparing statement
        	connection = getConnection();
        	statement = connection.prepareStatement(query.toString());
        	
        	// Set parameters
        	int p = 1;
            super.setParameterString(statement, p++, userId);
			super.setParameterString(statement, p++, attribute);
			super.setParameterInteger(statement, p++, ordernr);
            
            // Execute query
			long startTime = System.currentTimeMillis();
        	rs = statement.executeQuery();
        	long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
        	
			// If several rows share this user, attribute and order number, only the first row
			// returned is used.
			if(rs.next()){	
				UserProfile userProfile = buildModelFromResultSet(rs);		 
				return userProfile;
			}else {
				throw new DAOFinderException("Cannot find UserProfile with userId = "+ userId + ", attribute = "+ attribute + ", ordernr = "+ ordernr + " on database.");
			}
			
		}catch (SQLException ex){
        	String msg = "Unexpeted error on find UserProfile with userId = "+ userId + ", attribute = "+ attribute + ", ordernr = "+ ordernr +"  on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
        	
		}finally {				
			// close resources
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Get list of item UserProfile searched by UserProfileSearch filters.
	 * 
	 * @return list of items
	 * 
	 */
	public List<UserProfile> getList(UserProfileSearch search) {
		
		List<UserProfile> list = new ArrayList<UserProfile>();
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			
			// Creating query
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_USERPROFILE ").append("\n");
			// The always-true condition lets every filter from getWhereQuery start with AND,
			// whether or not any filter is set.
			query.append(" WHERE 1= 1 ").append("\n");
			
			// Filled by getWhereQuery while the SQL text is built, then bound by setParameters
			// after the statement is prepared. Keys are the placeholder positions.
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();  
			query.append(getWhereQuery(parameters, search));
			
			addOrderClause(search, query);
				        	
	        if(queryLog.isInfoEnabled()) queryLog.info(query);
	        
        	// Obtain connection and preparing statement
        	connection = getConnection();
        	// TYPE_SCROLL_INSENSITIVE is needed because skipFirstRows moves the cursor with
        	// absolute(), which a forward-only result set does not allow.
        	statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        	
        	// Set parameters
        	setParameters(statement, parameters);
            
            // Execute query
			long startTime = System.currentTimeMillis();
        	rs = statement.executeQuery();
        	long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()){
            	queryLog.debug("Query time: " + (endTime-startTime));
            }
        	
        	int count = 0;
        	
        	// Skip first rows
        	skipFirstRows(rs, search);
        	
			while(rs.next()){	
				
				UserProfile userProfile = buildModelFromResultSet(rs);		 
			    list.add(userProfile);
			    
			    // Stop when the number of records is fill
			    ++count;
			    // Stops once a full page is collected. Rows past this point are never turned into
			    // models.
			    if(stopRows(count, search)) break;			   
			}
			
		}catch (SQLException ex){
        	String msg = "Unexpeted error on find ListPreference  on database.";
			if(log.isErrorEnabled()) log.error(msg, ex);
        	throw new SystemException(msg, ex);
        	
		}finally {				
			// close resources
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return list;
	}

	/**
	 * Get sql where clause for get list method
	 * 
	 * @param parameters instance to populate
	 * @param search where extract filters values
	 * @return sql sentence
	 * 
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, UserProfileSearch search) {
		
		// Parameter indexes start at 1 and follow the order in which placeholders are appended, so
		// a new filter must put its value under the next index at the same time as its "?". A null
		// or empty filter adds neither a condition nor a parameter.
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
		
		if (StringUtils.isNotEmpty(search.getUserId())) {
			whereClause.append(" AND userId = ? ");
			parameters.put(new Integer(p), search.getUserId());
			p++;
		}
		if (StringUtils.isNotEmpty(search.getAttribute())) {
			whereClause.append(" AND attribute = ? ");
			parameters.put(new Integer(p), search.getAttribute());
			p++;
		}
		
		return whereClause;
	}
	
	/**
	 * Add order by clause.
	 * 
	 * @param search
	 * @param query
	 */
	private void addOrderClause(UserProfileSearch search, StringBuilder query){

		// Only order 1 adds an ORDER BY. Any other value leaves the rows in the order the database
		// returns them, which also decides what each page holds.
		switch(search.getOrder()){
			case 1 : {
				query.append(" ORDER BY ordernr ASC ");
				break;
			}
			default : {
				query.append("");
			}
		}
	}
	
	/**
	 * Calculate the offset from page and row per page parameters
	 * defined on search filter and skip the first rows.
	 * 
	 * @param rs
	 * @param search
	 */
	protected void skipFirstRows(ResultSet rs, UserProfileSearch search) throws SQLException{
		// Turns a one-based page number into rows to skip; for example page 3 with 10 rows per
		// page gives offset 20, and absolute(20) puts the cursor on row 20, so the next call to
		// next() reads row 21. Page 1 or lower gives an offset of 0 or less, and nothing is
		// skipped. This needs the scrollable result set that getList asks for.
		int offset = (search.getPage()-1)*search.getRowPerPage();
		if (offset > 0) rs.absolute(offset); // Skip first "offset" rows
	}
	
	/**
	 * Check if stop the extraction loop when the number of rows reach the page size 
	 * defined on search filter.
	 * 
	 * @param count actual number of rows
	 * @param search
	 * 
	 * @return true if number of records is already reach the page size otherwise false.
	 */
	protected boolean stopRows(int count, UserProfileSearch search){
		// The count is raised before this check, so at least one row is always added, even when
		// rowPerPage is 0 or less. A negative page never stops the loop, so every remaining row is
		// returned.
		return (search.getPage()>=0 && count >= search.getRowPerPage());
	}
		public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

}
