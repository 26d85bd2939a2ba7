/*
 * Reads the framework version stored in the FRMK_INFO table, adding one query to the inherited
 * InfoAbstractDAO. getVersion selects the VALUE column, keeps only the first row returned, and
 * closes the result set, statement and connection in finally.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.InfoAbstractDAO;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InfoDAO extends InfoAbstractDAO {

	private static Log log = LogFactory.getLog(InfoDAO.class);

	public InfoDAO(DataSource dataSource) {
		super(dataSource);
		if(log.isDebugEnabled())
			log.debug("InfoDAO initialized!");
	}
	
	/**
	 * Obtain the software version of the framework 
	 */
	public String getVersion() { 
		
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		String version;

		try {
			
			StringBuilder query = new StringBuilder("\n");

			// The query has no WHERE clause, so the version is whatever VALUE the first row of the
			// whole table holds.
			query.append("SELECT VALUE FROM FRMK_INFO ").append("\n");

			if(queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();

			statement = connection.prepareStatement(query.toString());

			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);

			if(queryLog.isDebugEnabled())
				queryLog.debug(logTime);

			// The empty string is the default result: an empty table returns "" rather than null.
			version = new String();
			
			if(rs.next()) {

				// rs.getString returns null for a SQL NULL, so a row whose VALUE is NULL makes
				// getVersion return null instead of "".
				version = rs.getString("VALUE");
			}
			
		} catch (SQLException ex) {

			String msg = new String("Unexpeted error on query of count of Attribute (on method getCountAttributeList).");
			
			if(log.isErrorEnabled())
				log.error(msg, ex);

			throw new SystemException(msg, ex);

		} finally {

			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		
		return version;
		
	}

}
