/*
 * Finds user ids, taken from the auid column of t_user, for rows where a column named by the
 * caller equals a given value. A column name cannot be bound as a parameter, so it is checked
 * against an identifier pattern and spliced into the SQL text. The value is bound through
 * setParameterString. The class extends AbstractJDBCDAO directly and gets its connections and
 * close helpers from it.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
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

public class PumaDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(PumaDAO.class);

	public PumaDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("PumaDAO initialized!");
		}
	}
	
	public List<String> getUserIdListByAttribute(String attributeName, String attributeValue) {

		// The attribute name is a column name put into the query text, so only plain identifiers are accepted
		if (attributeName == null || !attributeName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
			// Rejection happens before any connection is opened. For example, first_name and
			// dept_2 pass, while 2nd, t.name and a name with a space or semicolon fail the
			// pattern.
			throw new IllegalArgumentException("Invalid attribute name: " + attributeName);
		}

		List<String> userIdList = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder("\n");
	
			query.append(" SELECT auid ").append("\n");
			query.append(" FROM t_user t ").append("\n");
			// A valid attributeName such as email produces the clause WHERE t.email = ? with the
			// value left as the placeholder.
			query.append(" WHERE t.").append(attributeName).append(" = ? ").append("\n");
	
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = getConnection();
			// A scrollable, read-only result set is requested even though rows are only read
			// forward.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	
			int p = 1;
			super.setParameterString(statement, p++, attributeValue);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
	
			long time = endTime - startTime;
			String msgTime = FrameworkStringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msgTime);
			}
			
			while (rs.next()) {
				
				// There is no DISTINCT, so a user id appears as many times as it matches, and no
				// match leaves the list empty.
				userIdList.add(getParameterString(rs, "auid"));
				
			}
	
		} catch (SQLException ex) {
			// The message carries both arguments, so the logged error and the SystemException show
			// the exact column and value that failed.
			String msg = FrameworkStringUtils.concat("Unexpeted error on getUserIdListByAttribute on database with attributeName=", attributeName, ", attributeValue=", attributeValue);
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return userIdList;
	}
	
}
