/*
 * Reads rows from FRMK_NOT_DEFAULT_PREFERENCE for one group through JDBC. It relies on its
 * generated parent for the connection, parameter binding, row mapping, query logging and close
 * helpers. The constructor hands the DataSource to that parent. The query method then opens a
 * connection, binds the group id and maps each row to a model. It releases result set, statement
 * and connection in finally, turning SQLException into SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.DefaultPreferenceAbstractDAO;
import it.norvitra.framework.core.model.DefaultPreference;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <code>DefaultPreferenceDAO</code> is the JDBC DAO for DefaultPreference.
 * 
 */
public class DefaultPreferenceDAO extends DefaultPreferenceAbstractDAO {

	/**
	 * Class-level logger for lifecycle and error messages; SQL text and timings go to the
	 * inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(DefaultPreferenceDAO.class);
	
	/**
     * Constructor
     * 
     * @param dataSource
     */
	public DefaultPreferenceDAO(DataSource dataSource) {
	// Passes the DataSource to the generated parent, whose getConnection the query method relies
	// on.
	super(dataSource);
	if (log.isDebugEnabled()) log.debug("DefaultPreferenceDAO initialized!");
	}
	
	
	/**
     * The getDefaultPreferenceListByGroupId(groupId) method returns the DefaultPreference objects with the given groupId.
     * 
     * @return List of DefaultPreference with the given groupId, empty if none exists. If an error occurs, a SystemException is thrown with the details of the error.
     */
    public List<DefaultPreference> getDefaultPreferenceListByGroupId(String groupId) {
    	Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		List<DefaultPreference> list = new ArrayList<DefaultPreference>();
		try {
	    	// The SQL is rebuilt on each call with a single placeholder, so groupId is bound as a
	    	// parameter and never concatenated into the text.
	    	StringBuilder query = new StringBuilder("\n");
	    	query.append("SELECT * FROM FRMK_NOT_DEFAULT_PREFERENCE ").append("\n");
	    	query.append("WHERE GROUPID = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// p starts at 1 because JDBC parameter indexes are 1-based; p++ leaves it ready for a
			// further parameter.
			int p = 1;
            super.setParameterString(statement, p++, groupId);
            // Only executeQuery is timed, not the row mapping below. If it starts at 1000 ms and
            // returns at 1025 ms, time is 25. The message string is built even when debug logging
            // is off.
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            long time = endTime - startTime;
            String msgTime = FrameworkStringUtils.concat("Query time: ", time);
            if (queryLog.isDebugEnabled()) queryLog.debug(msgTime);
            // Each row is mapped by the inherited buildModelFromResultSet. With no matching rows
            // the loop never runs and the empty list is returned, not null.
            while (rs.next()) {
            	DefaultPreference defaultPreferenceModel = buildModelFromResultSet(rs);
            	list.add(defaultPreferenceModel);
            } 
            return list;
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method get(String id) for DefaultPreference on database with [groupId = ", groupId, "]"); 
			if (log.isErrorEnabled()) log.error(msg);
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);  
			closeStatement(statement);
			closeConnection(connection);
		}
    }
}
