/*
 * Looks up a user's user_name in the users table by id, using a connection taken from its own
 * DataSource and closed again around a single prepared query. A missing user is reported with a
 * checked finder exception, while SQL failures become unchecked SystemException.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CrmUsersDAO extends AbstractJDBCDAO
{
	//logger
    private static Log log = LogFactory.getLog(CrmUsersDAO.class);

    //DataSource
    private DataSource dataSource;
    
    /**
     * Crea un nuovo <CODE>CrmUsersDAO</CODE>.
     * @param dataSource
     */

    public CrmUsersDAO(DataSource dataSource)
    {
        super(dataSource);
        if( log.isDebugEnabled() )
            log.debug("CrmUsersDAO initialized!");
        // Assigned after super so that getConnection below can draw connections from this
        // DataSource.
        this.dataSource=dataSource;
    }

    /**
     * Recupera una connessione dal pool.
     * @return una connessione scelta tra quelle presenti nel pool
     * @throws java.sql.SQLException.
     */
    protected Connection getConnection() throws SQLException
    {
        // Every call takes a fresh connection, which the caller must release with closeConnection.
        Connection dsConnection = dataSource.getConnection();
        if( log.isDebugEnabled() )
            log.debug("Get connection from DataSource.");
        return dsConnection;
    }

    /**
     * Chiude una connessione prelevata dal pool.
     * @param connection, una connessione scelta tra quelle presenti nel pool.
     */
    protected void closeConnection(Connection connection)
    {
        try
        {
            if(log.isDebugEnabled())
                log.debug("closeConnection: closing connection");
            if (connection != null)
                connection.close();
        }
        catch (SQLException ex)
        {
            // Close failures are swallowed so the finally block never replaces an exception
            // already in flight.
            if(log.isTraceEnabled())
                log.error(ex.getMessage(),ex);
        }
    }
    
	/**
	 * Returns user_name for the row whose id equals the argument. When no row matches it throws
	 * DAOFinderException; that is raised inside the try but is not an SQLException, so it reaches
	 * the caller unwrapped, while SQL errors are wrapped in SystemException.
	 */
	public String getUserIdByAssignedUserId(String assigned_user_id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();
        	
        	StringBuilder query = new StringBuilder();

        	query.append(" SELECT user_name ").append("\n");
        	query.append(" FROM users ").append("\n");
        	query.append(" WHERE id = ? ").append("\n");
        	
        	statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, assigned_user_id);

            rs = statement.executeQuery();

            if (rs.next()) {
                // Index 1 is user_name, the only selected column.
                return rs.getString(1);
            } else {
                throw new DAOFinderException("Cannot find userId by account_id=" + assigned_user_id);
            }
        } catch (SQLException e) {
				throw new SystemException("Errore durante il recupero dell'utente puma assegnatario del contratto, dato l'account_id=" + assigned_user_id, e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

}
