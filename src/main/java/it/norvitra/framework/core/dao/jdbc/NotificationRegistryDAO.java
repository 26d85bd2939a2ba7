/*
 * Reads and deletes rows of the FRMK_NOTIFICATION_REGISTRY table with plain JDBC. Each method
 * builds its SQL in a StringBuilder, binds values through the parent's setParameterString, and
 * closes its result set, statement and connection in a finally block. Every method takes its own
 * connection from getConnection, so calls share no state beyond the static loggers. Query text
 * goes to queryLog at info level and elapsed time at debug level. An SQLException is logged and
 * wrapped in SystemException, while an empty lookup or delete raises the checked
 * DAOFinderException or DAODeleteException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.NotificationRegistryAbstractDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.model.NotificationRegistry;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NotificationRegistryDAO extends NotificationRegistryAbstractDAO{

	/**
	 * The static log field is initialised when the class loads, so the constructor can use it even
	 * though it is declared further down.
	 */
	public NotificationRegistryDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("NotificationRegistryDAO initialized!");
		}
	}

	private static Log log = LogFactory.getLog(NotificationRegistryDAO.class);
	
	/**
	 * Returns each distinct USERID once, in no set order because there is no ORDER BY, and returns
	 * an empty list rather than null when the table is empty.
	 */
	public List<String> getUserIdListInNotificationRegistry() {
		
		List<String> list = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
	
			// The parentheses around USERID only group the column, so the result column keeps its
			// name and is read back below by the label userId.
			query.append(" SELECT DISTINCT(USERID) ").append("\n");
			query.append(" FROM FRMK_NOTIFICATION_REGISTRY  ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
	
			// Only executeQuery is timed, so the time spent reading rows in the loop is not in the
			// logged figure.
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
	
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}
			
			while (rs.next()) {
				String userId = getParameterString(rs, "userId");
				list.add(userId);
			}
	
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getUserIdListInNotificationRegistry for NotificationRegistry on database ");
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			// The error log line leaves out the exception, so the stack trace reaches the caller
			// only as the cause chained into SystemException.
			throw new SystemException(msg, ex);
		} finally {
			// Any of these may still be null if an earlier step such as getConnection failed,
			// which is why they are declared outside the try.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return list;
	}
	
	/**
	 * Finds one registry row by channel id and type, and also by user id only when userId is not
	 * blank. For example, userId "  " drops the USERID clause, so a row for any user on that
	 * channel can match. A missing row throws DAOFinderException rather than returning null.
	 */
	public NotificationRegistry getByChannelTypeChannelIdAndUserId(String channelType, String channelId, String userId) throws DAOFinderException {
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		NotificationRegistry notificationRegistryModel = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
	
			query.append(" SELECT * FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
			query.append(" WHERE CHANNELID = ?  ").append("\n");
			query.append(" AND CHANNELTYPE = ?  ").append("\n");
			// This blank check must stay identical to the one at the binding step, so the number
			// of placeholders always equals the number of bound values.
			if (StringUtils.isNotBlank(userId)) {
			    query.append(" AND USERID = ?  ").append("\n");
			}
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
	
			// Values are bound in the order of the WHERE clause, channelId first and then
			// channelType, which is the reverse of the method's parameter order.
			int p = 1;
			super.setParameterString(statement, p++, channelId);
			super.setParameterString(statement, p++, channelType);
	        if (StringUtils.isNotBlank(userId)) {
	            super.setParameterString(statement, p++, userId);
	        }
	
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
	
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}
			
			// Only the first row is built. When userId is blank several rows can match, and which
			// one comes first is unspecified.
			if (rs.next()) {
				notificationRegistryModel = buildModelFromResultSet(rs);
			}else{
				// DAOFinderException is not an SQLException, so it passes the catch unchanged
				// while finally still closes the resources.
				throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find NotificationRegistry on database with [channelId = ", channelId, ", channelType = ", channelType ,", userId = " , userId, "]"));
			}
	
		} catch (SQLException ex) {
			String msg = FrameworkStringUtils.concat("Error on method getByChannelTypeChannelIdAndUserId for NotificationRegistry on database with channelId = ", channelId, ", channelType = ", channelType, ", userId = " , userId, "]");
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return notificationRegistryModel;
	}

    /**
     * Deletes every row matching all three values, so more than one row can go. Unlike the lookup,
     * userId is always bound, even when it is blank. Deleting nothing raises DAODeleteException.
     */
    public void deleteByChannelTypeChannelIdUserId(String channelType, String channelId, String userId) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        int numberOfDeletedRecord;
        
        try {            
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
            query.append("WHERE CHANNELTYPE = ? ").append("\n");
            query.append("AND CHANNELID = ? ").append("\n");
            query.append("AND USERID = ? ").append("\n");
            
            
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            
            int p = 1;
            // The WHERE clause here lists CHANNELTYPE before CHANNELID, so the binding order
            // differs from getByChannelTypeChannelIdAndUserId.
            super.setParameterString(statement, p++, channelType);
            super.setParameterString(statement, p++, channelId);
            super.setParameterString(statement, p++, userId);

            
            long startTime = System.currentTimeMillis();
            numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            
            // This line has no isDebugEnabled guard, so the string concatenation runs on every
            // call.
            log.debug("numberOfDeletedRecord: " + numberOfDeletedRecord);
            // A count of 0 means no row matched all three values, and it is reported as an error
            // rather than a silent success.
            if (numberOfDeletedRecord < 1) {
                String msg = FrameworkStringUtils.concat("No record of Notification deleteByChannelTypeChannelIdUserId with params [channelType = ", channelType," channelId=", channelId, "userId=", userId, "]");
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAODeleteException(msg);
            }  
            
        } catch (SQLException ex) {
            String msg = "Error during deleteByChannelTypeChannelIdUserId(String channelType, String channelId, String userId)";
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }
    
    /**
     * Returns each distinct channelType once, or an empty list when the table has no rows.
     */
    public List<String> getChannelTypeList() {       
        
        List<String> list = new ArrayList<String>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        
        try {
            StringBuilder query = new StringBuilder("\n");
    
            query.append(" SELECT DISTINCT channelType ").append("\n");
            query.append(" FROM FRMK_NOTIFICATION_REGISTRY ").append("\n");
            // The condition 1= 1 is true for every row, so it filters nothing.
            query.append(" WHERE 1= 1 ").append("\n");
            
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            
            if (log.isDebugEnabled()) {
                log.debug(query);
            }
            
            connection = getConnection();
            // A scroll-insensitive, read-only result set is requested, although the loop below
            // only moves forward.
            statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
    
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            
            while (rs.next()) {
                String channelType = getParameterString(rs, "channelType");
                list.add(channelType);
            }       
    
        } catch (SQLException ex) {
            String msg = "Unexpeted error on find channelType field on database.";
            if (log.isErrorEnabled()) {
                // Unlike the other methods in this class, this error log includes the exception
                // itself.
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
}
