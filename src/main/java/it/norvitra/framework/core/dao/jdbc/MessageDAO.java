/*
 * Extends the inherited message DAO with a read of the FRMK_MESSAGE rows that have not yet
 * expired. The query compares EXPIRATION with the current time, bound as a date-time parameter,
 * and sorts by expiration with the latest first. Every row is mapped with the inherited
 * buildModelFromResultSet, and SQL failures are logged and wrapped in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.MessageAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Message;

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

public class MessageDAO extends MessageAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(MessageDAO.class);

	public MessageDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("MessageDAO initialized!");
		}
	}

	/**
	 * Return the message list not expired.
	 * 
	 * */
	public List<Message> getMessageNotExpiredList()
			throws DAOFinderException {
		List<Message> list = new ArrayList<Message>();
		PreparedStatement statement = null;
		Connection connection = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_MESSAGE M ").append("\n");
			query.append(" WHERE M.EXPIRATION > ? ").append("\n");
			query.append(" ORDER BY M.EXPIRATION DESC ").append("\n");
			if(queryLog.isInfoEnabled()){
				queryLog.info(query);
			}
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), 
					ResultSet.TYPE_SCROLL_INSENSITIVE, 
					ResultSet.CONCUR_READ_ONLY);
			
			// The cut-off is taken once, just before execution. The comparison is strict, so a
			// message whose EXPIRATION equals this instant is left out.
			Date nowDate = new Date(System.currentTimeMillis());
			this.setParameterDateTime(statement, 1, nowDate);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// All matching rows are collected with no paging. When nothing is unexpired, an empty
			// list is returned rather than an exception.
			while (rs.next()) {
				Message message = buildModelFromResultSet(rs);
				list.add(message);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Message  on database.";
			if (log.isErrorEnabled()) {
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
