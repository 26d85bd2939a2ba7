/*
 * Reads and changes rows of the FRMK_NOTIFICATION_HISTORY table over plain JDBC, building on a
 * generated superclass that supplies connections, parameter binders, close helpers and the
 * queryLog logger. Each query method follows the same path: it builds the SQL text in a
 * StringBuilder, logs it to queryLog at info level, opens a connection, prepares the statement,
 * binds any values through a running 1-based index p, times only the execution, and closes the
 * statement and connection in a finally block. The methods set the readYN flag, delete rows by
 * key, by age or past a per-channel count, and list the user and channel keys whose visible rows
 * exceed a limit. Each SQLException is wrapped in the unchecked SystemException, while a zero row
 * count becomes a checked DAO exception only in the methods that test for it.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.NotificationHistoryAbstractDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.notification.NotificationKey;
import it.norvitra.framework.util.FrameworkStringUtils;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds hand-written queries to the generated NotificationHistoryAbstractDAO. Its only field is the
 * static logger, so each call opens and closes its own connection and shares nothing else between
 * calls.
 */
public class NotificationHistoryDAO extends NotificationHistoryAbstractDAO
{
    /**
     * Receives errors and lifecycle messages. SQL text and query timing go to the separate
     * queryLog, which is not declared in this class.
     */
    private static Log log = LogFactory.getLog(NotificationHistoryDAO.class);

    /**
     * The DataSource goes straight to the superclass, and every getConnection call below draws on
     * it.
     */
    public NotificationHistoryDAO(DataSource dataSource)
    {
        super(dataSource);

        if (log.isDebugEnabled())
            log.debug("NotificationHistoryDAO initialized!");
    }

    /**
     * Sets readYN on the single row whose primary key is notificationHistoryId. Finding no match
     * is an error, but several matches would still pass.
     */
    public void updateReadYNValue(String notificationHistoryId,
    							  boolean    readYN)
	throws DAOStoreException
	{
	    Connection        connection = null;
	    PreparedStatement statement  = null;
	
	    try
	    {
	        // The leading newline makes the logged statement start on its own line. Only the text
	        // passed to prepareStatement reaches the database.
	        StringBuilder query = new StringBuilder("\n");
	
	        query.append(" UPDATE FRMK_NOTIFICATION_HISTORY SET ").append("\n");
	        query.append(" readYN = ? ").append("\n");
	        query.append(" WHERE id = ? ").append("\n");
	
	        if (queryLog.isInfoEnabled())
	            queryLog.info(query);
	
	        connection = getConnection();
	        statement  = connection.prepareStatement(query.toString());
	
	        // Placeholders are bound in the order they appear in the text: readYN first, then id.
	        int p = 1;
	
	        // The boolean is stored as an integer flag, so true becomes 1 and false becomes 0.
	        super.setParameterInteger(statement, p++, readYN ? 1 : 0);
	        super.setParameterString(statement, p++, notificationHistoryId);
	
	        // The timer covers only executeUpdate, not getting the connection or preparing the
	        // statement.
	        long startTime = System.currentTimeMillis();
	
	        int numberOfUpdatedRecord = statement.executeUpdate();
	
	        long endTime = System.currentTimeMillis();
	
	        long time = endTime - startTime;
	
	        String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	        if (queryLog.isDebugEnabled())
	            queryLog.debug(msgTime);
	
	        // Only a count of zero, meaning no row has that id, is treated as a failure. The
	        // DAOStoreException thrown here is not an SQLException, so it skips the catch below
	        // and reaches the caller, while the finally block still closes the resources.
	        if (numberOfUpdatedRecord < 1)
	        {
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error while updating value readYN = ", readYN, " of a record of NotificationHistory by id = ", notificationHistoryId, " on database. Number of updated rows: ", numberOfUpdatedRecord });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new DAOStoreException(msg);
	        }
	    }
	
	    catch (SQLException ex)
	    {
	        String msg = FrameworkStringUtils.concat(new Object[] { "Unexpeted error during update of value readYN = ", readYN, " of a record of NotificationHistory by id = ", notificationHistoryId, " on database." });
	
	        if (log.isErrorEnabled())
	            log.error(msg, ex);
	
	        // SystemException needs no throws clause, since
	        // getNotificationHistoryKeyToCheckForDelete throws it with none, so callers see the
	        // wrapped SQLException unchecked.
	        throw new SystemException(msg, ex);
	    }
	
	    finally
	    {
	        // Runs on every exit, including the DAOStoreException path. The statement is closed
	        // before the connection that created it.
	        closeStatement(statement);
	        closeConnection(connection);
	    }
	}

    /**
     * Passing null for both channel values leaves out both optional filters, so every row with
     * this externalStaticId gets the new readYN, whatever its channel.
     */
    public void updateReadYNValueByExternalStaticId(String externalStaticId,
    							  			  		boolean    readYN)
	throws DAOStoreException
	{
    	updateReadYNValueByExternalStaticIdChannelTypeChannelId(externalStaticId, null, null, readYN);
	}
    
    /**
     * Sets readYN on all rows with the given externalStaticId, optionally narrowed by channelType
     * and channelId. A null channel value drops that filter instead of matching NULL in the
     * column.
     */
    public void updateReadYNValueByExternalStaticIdChannelTypeChannelId(String externalStaticId,
    		  			  		String channelType,
    		  			  		String channelId,
    							boolean    readYN)
	throws DAOStoreException
	{
	    Connection        connection = null;
	    PreparedStatement statement  = null;
	
	    try
	    {
	        StringBuilder query = new StringBuilder("\n");
	
	        query.append(" UPDATE FRMK_NOTIFICATION_HISTORY SET ").append("\n");
	        query.append(" readYN = ? ").append("\n");
	        query.append(" WHERE externalStaticId = ? ").append("\n");
	        // The text and the bindings below use the same two null tests, which keeps placeholder
	        // positions aligned. With channelType null and channelId set, the query has three
	        // placeholders: readYN at 1, externalStaticId at 2, channelId at 3. Changing one test
	        // without the other would shift or leave placeholders unbound.
	        if (channelType != null)
	        	query.append(" and channelType = ? ").append("\n");
	        if (channelId != null)
	        	query.append(" and channelId = ? ").append("\n");
	
	        if (queryLog.isInfoEnabled())
	            queryLog.info(query);
	
	        connection = getConnection();
	        statement  = connection.prepareStatement(query.toString());
	
	        int p = 1;
	
	        super.setParameterInteger(statement, p++, readYN ? 1 : 0);
	        super.setParameterString(statement, p++, externalStaticId);
	        
	        if (channelType != null)
	        	super.setParameterString(statement, p++, channelType);
	        
	        if (channelId != null)
	        	super.setParameterString(statement, p++, channelId);
	
	        long startTime = System.currentTimeMillis();
	
	        int numberOfUpdatedRecord = statement.executeUpdate();
	
	        long endTime = System.currentTimeMillis();
	
	        long time = endTime - startTime;
	
	        String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	        if (queryLog.isDebugEnabled())
	            queryLog.debug(msgTime);
	
	        // Zero matching rows for the combined filter raises DAOStoreException. The message
	        // includes the channel values, which show as null when their filter was not used.
	        if (numberOfUpdatedRecord < 1)
	        {
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error while updating value readYN = ", readYN, " of a record of NotificationHistory by externalStaticId = ", externalStaticId,
	            			 ", channelType:", channelType, ", channelId:", channelId,
	            			 " on database. Number of updated rows: ", numberOfUpdatedRecord });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new DAOStoreException(msg);
	        }
	    }
	
	    catch (SQLException ex)
	    {
	        String msg = FrameworkStringUtils.concat(new Object[] { "Unexpeted error during update of value readYN = ", readYN, " of a record of NotificationHistory by externalStaticId = ", externalStaticId,
						 ", channelType:", channelType, ", channelId:", channelId,
						 " on database." });
	
	        if (log.isErrorEnabled())
	            log.error(msg, ex);
	
	        throw new SystemException(msg, ex);
	    }
	
	    finally
	    {
	        closeStatement(statement);
	        closeConnection(connection);
	    }
	}
	
    /**
     * Removes only the rows of this user and channel whose VISIBLEYN is 1. Rows of the same key
     * with any other VISIBLEYN value are kept. If nothing was deleted, it raises
     * DAODeleteException.
     */
    public void deleteByUserIdChannelTypeAndChannelId(String userId,
				    						   		  String channelType,
				    						   		  String channelId)
	    throws DAODeleteException
	    {
	        Connection        connection = null;
	        PreparedStatement statement  = null;
	
	        try
	        {
	            StringBuilder query = new StringBuilder("\n");
	            query.append(" DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
	            query.append(" WHERE USERID = ? ").append("\n");
	            query.append(" AND CHANNELTYPE = ? ").append("\n");
	            query.append(" AND CHANNELID = ? ").append("\n");
	            query.append(" AND VISIBLEYN = ? ").append("\n");
	
	            if (queryLog.isInfoEnabled())
	                queryLog.info(query);
	
	            connection = getConnection();
	            statement = connection.prepareStatement(query.toString());
	
	            int p = 1;
	            super.setParameterString(statement, p++, userId);
	            super.setParameterString(statement, p++, channelType);
	            super.setParameterString(statement, p++, channelId);
	            // The fourth placeholder is VISIBLEYN, fixed to 1 rather than taken from the
	            // caller.
	            super.setParameterInteger(statement, p++, 1);
	
	            long startTime = System.currentTimeMillis();
	
	            int numberOfDeletedRecord = statement.executeUpdate();
	
	            long endTime = System.currentTimeMillis();
	
	            long time = endTime - startTime;
	
	            String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	            if (queryLog.isDebugEnabled())
	                queryLog.debug(msgTime);
	
	            // The message names the three key values but not the VISIBLEYN condition. Zero can
	            // also mean the key exists but has no row with VISIBLEYN 1.
	            if (numberOfDeletedRecord < 1)
	            {
	                String msg = FrameworkStringUtils.concat(new Object[] { "No records of NotificationHistory deleted with params [userId = ", userId, ", channelType = ", channelType, ", channelId = ", channelId, "]" });
	
	                if (log.isErrorEnabled())
	                    log.error(msg);
	
	                throw new DAODeleteException(msg);
	            }
	        }
	
	        catch (SQLException ex)
	        {
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error during delete records on NotificationHistory with params [userId = ", userId, ", channelType = ", channelType, ", channelId = ", channelId, "]" });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new SystemException(msg, ex);
	        }
	
	        finally
	        {
	            closeStatement(statement);
	            closeConnection(connection);
	        }
	    }
    
    /**
     * Trims one user and channel to its newest visible rows, as the comment on the subquery
     * explains. Unlike the method above, it returns the deleted count and treats zero as normal.
     * With maxNotifications 0 or below, the condition "? <= count" holds for every row, so all
     * visible rows of the key are deleted.
     */
    public long deleteByUserIdChannelTypeChannelIdAndMaxNotifications(String userId,
		     						   		  String channelType,
		     						   		  String channelId, int maxNotifications)
	    throws DAODeleteException
	    {
	        Connection        connection = null;
	        PreparedStatement statement  = null;
	
	        try
	        {
	            StringBuilder query = new StringBuilder("\n");
	            	          
                // The outer conditions are the same four as in
                // deleteByUserIdChannelTypeAndChannelId. The subquery below adds the count limit.
                query.append(" DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
	            query.append(" WHERE USERID = ? ").append("\n");
	            query.append(" AND CHANNELTYPE = ? ").append("\n");
	            query.append(" AND CHANNELID = ? ").append("\n");
	            query.append(" AND VISIBLEYN = ? ").append("\n");
	            // A row is deleted only when at least maxNotifications visible rows of the same
	            // user and channel have a later SENDDATE. With maxNotifications = 3 and six rows
	            // with distinct dates, the rows have 0 to 5 newer rows, so the three oldest are
	            // deleted and three are kept. Rows with equal SENDDATE do not count as newer than
	            // each other, so ties can keep more rows. The derived table T2 lets the subquery
	            // read the same table the DELETE is removing rows from, which some databases,
	            // MySQL among them, reject when referenced directly.
	            query.append(" AND ? <= ( SELECT count(*) FROM (SELECT * FROM FRMK_NOTIFICATION_HISTORY) as T2 ").append("\n");
	            query.append(" \t\tWHERE T2.USERID = ? ").append("\n");
	            query.append(" \t\tAND T2.CHANNELTYPE = ? ").append("\n");
	            query.append(" \t\tAND T2.CHANNELID = ? ").append("\n");
	            query.append(" \t\tAND T2.VISIBLEYN = ? ").append("\n");
	            // The correlation uses the full table name because the outer DELETE declares no
	            // alias. Only the inner copy is called T2.
	            query.append(" \t\tAND T2.SENDDATE > FRMK_NOTIFICATION_HISTORY.SENDDATE ").append("\n");
	            query.append(" ) ");         

	            if (queryLog.isInfoEnabled())
	                queryLog.info(query);
	
	            connection = getConnection();
	            statement = connection.prepareStatement(query.toString());
	
	            // Nine placeholders are bound in the order they appear in the text.
	            // maxNotifications is the fifth because "? <=" comes before the subquery, and the
	            // key and visibility values are bound twice: once for the outer row, once for T2.
	            int p = 1;
	            super.setParameterString(statement, p++, userId);
	            super.setParameterString(statement, p++, channelType);
	            super.setParameterString(statement, p++, channelId);
	            super.setParameterInteger(statement, p++, 1);
	            super.setParameterInteger(statement, p++, maxNotifications);
	            super.setParameterString(statement, p++, userId);
	            super.setParameterString(statement, p++, channelType);
	            super.setParameterString(statement, p++, channelId);
	            super.setParameterInteger(statement, p++, 1);
	
	            long startTime = System.currentTimeMillis();
	
	            int numberOfDeletedRecord = statement.executeUpdate();
	
	            long endTime = System.currentTimeMillis();
	
	            long time = endTime - startTime;
	
	            String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	            if (queryLog.isDebugEnabled())
	                queryLog.debug(msgTime);
	
	            // The int from executeUpdate is widened to the long return type. A key that
	            // already has maxNotifications or fewer visible rows gives 0.
	            return numberOfDeletedRecord;
	        }
	
	        catch (SQLException ex)
	        {
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error during delete records on NotificationHistory with params [userId = ", userId, ", channelType = ", channelType, ", channelId = ", channelId, "]" });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new SystemException(msg, ex);
	        }
	
	        finally
	        {
	            closeStatement(statement);
	            closeConnection(connection);
	        }
	    }   
    
    /**
     * Deletes every row carrying this externalStaticId, across all users, channels and VISIBLEYN
     * values. It raises DAODeleteException when no row matched.
     */
    public void deleteByExternalStaticId(String externalStaticId)
	    throws DAODeleteException
	    {
	        Connection        connection = null;
	        PreparedStatement statement  = null;
	
	        try
	        {
	            StringBuilder query = new StringBuilder("\n");
	            query.append(" DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
	            query.append(" WHERE EXTERNALSTATICID = ? ").append("\n");
	
	            if (queryLog.isInfoEnabled())
	                queryLog.info(query);
	
	            connection = getConnection();
	            statement = connection.prepareStatement(query.toString());
	
	            int p = 1;
	            super.setParameterString(statement, p++, externalStaticId);
	
	            long startTime = System.currentTimeMillis();
	
	            int numberOfDeletedRecord = statement.executeUpdate();
	
	            long endTime = System.currentTimeMillis();
	
	            long time = endTime - startTime;
	
	            String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	            if (queryLog.isDebugEnabled())
	                queryLog.debug(msgTime);
	
	            if (numberOfDeletedRecord < 1)
	            {
	                String msg = FrameworkStringUtils.concat(new Object[] { "No records of NotificationHistory deleted with params [externalStaticId = ", externalStaticId, "]" });
	
	                if (log.isErrorEnabled())
	                    log.error(msg);
	
	                throw new DAODeleteException(msg);
	            }
	        }
	
	        catch (SQLException ex)
	        {
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error during delete records on NotificationHistory with params [externalStaticId = ", externalStaticId, "]" });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new SystemException(msg, ex);
	        }
	
	        finally
	        {
	            closeStatement(statement);
	            closeConnection(connection);
	        }
	    }
    
    
    /**
     * Groups the rows with VISIBLEYN 1 by user, channelType and channelId, and returns one
     * NotificationKey for each group holding more than maxNotifications rows. Each key holds the
     * same three values that deleteByUserIdChannelTypeChannelIdAndMaxNotifications takes.
     */
    public List<NotificationKey> getNotificationHistoryKeyToCheckForDelete(int maxNotifications)
    {
        Connection                      connection  = null;
        PreparedStatement               statement   = null;
        ResultSet                       rs          = null;
        List<NotificationKey>	list;

        // The list is created before the query runs, so when no group passes the limit the method
        // returns an empty list, never null.
        list = new ArrayList<NotificationKey>();
        try
        {
            StringBuilder query = new StringBuilder("\n");

            query.append(" select userId, CHANNELTYPE, CHANNELID, count(*) as tot ").append("\n");
            query.append("from FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("where VISIBLEYN = ? ").append("\n");
            query.append("group by userId, CHANNELTYPE, CHANNELID ").append("\n");
            // The test is strictly greater. With maxNotifications 3, a group of 3 visible rows is
            // left out and a group of 4 is returned. For such a group, the trim delete with the
            // same limit would remove its single oldest row if the send dates are distinct.
            query.append("having count(*) > ? ").append("\n");
            

            if (queryLog.isInfoEnabled())
                queryLog.info(query);

            connection  = getConnection();
            statement   = connection.prepareStatement(query.toString());

            int p = 1;

            // The first placeholder binds VISIBLEYN to 1. The second binds the limit used in
            // HAVING.
            super.setParameterInteger(statement, p++, 1);
            super.setParameterInteger(statement, p++, maxNotifications);

            long startTime = System.currentTimeMillis();

            rs = statement.executeQuery();

            long endTime = System.currentTimeMillis();

            long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });

            if (queryLog.isDebugEnabled())
                queryLog.debug(msgTime);

            // Each result row is one group. Only the three key columns are copied into a new
            // NotificationKey, in the order the database returns the groups, since the query has
            // no ORDER BY.
            while (rs.next())
            {
            	NotificationKey k = new NotificationKey();
            	
            	k.setUserId(NotificationHistoryAbstractDAO.getParameterString(rs, "userId"));
            	k.setChannelId(NotificationHistoryAbstractDAO.getParameterString(rs, "channelId"));
            	k.setChannelType(NotificationHistoryAbstractDAO.getParameterString(rs, "channeltype"));

	            list.add(k);
            }
        }

        catch (SQLException ex)
        {
            String msg = FrameworkStringUtils.concat(new Object[] { "Error during call getNotificationHistoryKeyToCheckForDelete() methods on NotificationHistory with params [maxNotifications = ", maxNotifications, "]" });

            if (log.isErrorEnabled())
                log.error(msg);

            throw new SystemException(msg, ex);
        }

        finally
        {
            // Resources are closed in reverse order of opening, on both the normal and the
            // exception path.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }

        // The list is returned only after the finally block has closed the result set. It holds
        // plain key objects, so it stays usable after the connection is gone.
        return list;
    }
    
    /**
     * Delete records of table FRMK_NOTIFICATION_HISTORY that have the field 
     * senddate before a certain date. 
     * 
     * @param deleteDate date to use to choose which records have to be delete 
     * @return number of deleted records
     */
    public int deleteBeforeDate(Date deleteDate)
    {
        // The comparison is strict. A row whose SENDDATE equals deleteDate is kept, and a row with
        // a NULL SENDDATE never satisfies the comparison, so it is never deleted here. A count of
        // zero is returned rather than raised as an error.
        Connection                      connection  = null;
        PreparedStatement               statement   = null;

        try
        {
            StringBuilder query = new StringBuilder("\n");

            query.append("DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
            query.append("WHERE SENDDATE < ? ").append("\n");
            
            if (queryLog.isInfoEnabled())
                queryLog.info(query);

            connection  = getConnection();
            statement   = connection.prepareStatement(query.toString());

            int p = 1;

            super.setParameterDate(statement, p++, deleteDate);
            
            long startTime = System.currentTimeMillis();

            int numberOfDeletedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();

            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            // The count is logged to the class log at debug level before it is returned.
            log.debug("numberOfDeletedRecord: " + numberOfDeletedRecord);
            return numberOfDeletedRecord;
        }

        catch (SQLException ex)
        {
            // The message is fixed text and does not include the date. The SQLException is
            // attached only to the wrapping SystemException.
            String msg = "Error during delete(Date deleteDate)";
            if (log.isErrorEnabled())
                log.error(msg);

            throw new SystemException(msg, ex);
        }

        finally
        {
            closeStatement(statement);
            closeConnection(connection);
        }
    }
    
    /**
     * Delete all data in table NotificationHistory that is not linked to any notification in table NotificationRegistry
     */
    public long deleteNotificationHistoryNotLinkedToNotificationRegistry()
	    throws DAODeleteException
	    {
	        // Deletes every history row that has no registry row with the same USERID, CHANNELID
	        // and CHANNELTYPE, whatever its VISIBLEYN. A history row with NULL in any of these
	        // three columns never matches under SQL equality, so it is deleted. An empty registry
	        // table removes the whole history table.
	        Connection        connection = null;
	        PreparedStatement statement  = null;
	
	        try
	        {
	            StringBuilder query = new StringBuilder("\n");
	            query.append(" DELETE FROM FRMK_NOTIFICATION_HISTORY ").append("\n");
	            query.append("where not exists ( ").append("\n");
	            // The registry is aliased r. The history table is named in full because it is the
	            // target of the outer DELETE, and this correlates each history row with its
	            // registry entries.
	            query.append("     select * from FRMK_NOTIFICATION_REGISTRY r where r.USERID = FRMK_NOTIFICATION_HISTORY.USERID and FRMK_NOTIFICATION_HISTORY.CHANNELID = r.CHANNELID and FRMK_NOTIFICATION_HISTORY.CHANNELTYPE = r.CHANNELTYPE ").append("\n");
	            query.append(") ").append("\n");
	
	            if (queryLog.isInfoEnabled())
	                queryLog.info(query);
	
	            connection = getConnection();
	            statement = connection.prepareStatement(query.toString());
	
	            long startTime = System.currentTimeMillis();
	
	            // The statement has no placeholders, so it runs with nothing bound.
	            int numberOfDeletedRecord = statement.executeUpdate();
	
	            long endTime = System.currentTimeMillis();
	
	            long time = endTime - startTime;
	
	            String msgTime = FrameworkStringUtils.concat(new Object[] { "Query time: ", time });
	
	            if (queryLog.isDebugEnabled())
	                queryLog.debug(msgTime);
	
	            // The deleted count is widened to long and returned, and zero is a normal result.
	            // No DAODeleteException is raised inside this method.
	            return numberOfDeletedRecord;
	        }
	
	        catch (SQLException ex)
	        {
	            // The message carries no parameters, since the statement takes none. The
	            // SQLException is attached only to the SystemException.
	            String msg = FrameworkStringUtils.concat(new Object[] { "Error during delete records on NotificationHistory " });
	
	            if (log.isErrorEnabled())
	                log.error(msg);
	
	            throw new SystemException(msg, ex);
	        }
	
	        finally
	        {
	            closeStatement(statement);
	            closeConnection(connection);
	        }
	    }   
}
