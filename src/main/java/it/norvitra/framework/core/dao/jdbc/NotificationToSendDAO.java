/*
 * Loads every row of FRMK_NOTIFICATION_TO_SEND into NotificationToSend models, using
 * buildModelFromResultSet from the generated parent. Each call opens its own connection and closes
 * its resources in finally. An SQL error is logged with its exception and rethrown as
 * SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.NotificationToSendAbstractDAO;
import it.norvitra.framework.core.model.NotificationToSend;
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

public class NotificationToSendDAO extends NotificationToSendAbstractDAO{

	private static Log log = LogFactory.getLog(NotificationToSendDAO.class);
	
	public NotificationToSendDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("NotificationToSendDAO initialized!");
		}
	}

	/**
	 *  Retrieve all the notifications to send stored on database
	 * @return the list of notifications to send
	 */		
	public List<NotificationToSend> getList() {	
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		List<NotificationToSend> list = new ArrayList<NotificationToSend>();
		
		try{					
			StringBuilder query = new StringBuilder();
			query.append("\tSELECT * ").append("\n");

			// There is no WHERE or ORDER BY, so the whole table is held in memory, in whatever
			// order the database returns it.
			query.append("\tFROM FRMK_NOTIFICATION_TO_SEND ");

			// The query goes to the class logger rather than queryLog, and unlike the other DAOs
			// this method does not time the query.
			if (log.isDebugEnabled()) {
				log.debug("Query: " + query.toString());
			}
			
			connection = getConnection();
			stmt = connection.prepareStatement(query.toString());
	
			
			rs = stmt.executeQuery();
			NotificationToSend notificationToSend;
			// Each row becomes one model, so an empty table yields an empty list.
			while(rs.next()){
				notificationToSend = buildModelFromResultSet(rs);
				list.add(notificationToSend);
			}						
					
		}catch(SQLException e){
			log.error("Error on getList", e);
			throw new SystemException("Error on getList",e);
		}finally {
			closeResultSet(rs);
			closeStatement(stmt);
			closeConnection(connection);
		}
			
		return list;		
					
	}
	
	
}
