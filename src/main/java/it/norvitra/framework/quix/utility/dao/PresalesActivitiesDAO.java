/*
 * Loads one presales record by id, with its linked opportunity, customer account and related user
 * names, into a PresalesActivity. getById runs one parameterised query on a connection from the
 * inherited getConnection, maps the first row by column alias, and closes result set, statement
 * and connection in finally.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.quix.utility.model.PresalesActivity;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO of Presales Activities Table
 *
 */
public class PresalesActivitiesDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(PresalesActivitiesDAO.class);
	
	private DataSource dataSource;

	public PresalesActivitiesDAO(DataSource dataSource){
		super(dataSource);
		this.dataSource = dataSource;
		if (log.isDebugEnabled()) {
			log.debug("PresalesActivitiesDAO initialized!");
		}
	}

	/**
	 * The inner joins mean a record without an opportunity link, opportunity or account is
	 * reported as not found, while the three left joins on users leave a user name null when its
	 * id matches no user.
	 */
	public PresalesActivity getById(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try{
			connection = getConnection();
			StringBuilder query = new StringBuilder();

            query.append(" select  ").append("\n");
            query.append(" a.id,  ").append("\n");
            // The planner user id is a constant written into every result, not read from any
            // table.
            query.append(" 'presales.planner' as planneruserid,  ").append("\n");
            query.append(" a.name as schedapresales,  ").append("\n");
            query.append(" c.name as opportunity,  ").append("\n");
            query.append(" e.name as customer,  ").append("\n");
            query.append(" k.user_name as presalesuserid,  ").append("\n");
            query.append(" j.user_name as salesuserid,  ").append("\n");
            query.append(" z.user_name as assignedid  ").append("\n");
            query.append(" from sugarcrm.pre_schedapresales a inner join sugarcrm.pre_schedapresales_opportunities_c b on   ").append("\n");
            query.append(" a.id = b.pre_schedapresales_opportunitiespre_schedapresales_ida  ").append("\n");
            query.append(" inner join sugarcrm.opportunities c on b.pre_schedapresales_opportunitiesopportunities_idb = c.id ").append("\n");
            query.append(" inner join sugarcrm.accounts_opportunities d on c.id = d.opportunity_id ").append("\n");
            query.append(" inner join sugarcrm.accounts e on d.account_id = e.id  ").append("\n");
            query.append(" left join sugarcrm.users k on a.user_id_c = k.id  ").append("\n");
            query.append(" left join sugarcrm.users j on c.assigned_user_id = j.id  ").append("\n");
            query.append(" left join sugarcrm.users z on a.assigned_user_id = z.id  ").append("\n");
            query.append("    where a.id = ?  ").append("\n");
            
			statement = connection.prepareStatement(query.toString());
 			int p = 1;
 		
 			super.setParameterString(statement, p++, id);

			rs = statement.executeQuery();

			// An unknown id, or a record missing a joined row, raises DAOFinderException instead
			// of returning null.
			if (! rs.next()) throw new DAOFinderException("Cannot find SchedaPresales by id=" + id);
		
			PresalesActivity o = new PresalesActivity();
			
			o.setId(rs.getString("id"));
			o.setPlannerUserId(rs.getString("planneruserid"));
			o.setCustomer(rs.getString("customer"));
			o.setOpportunity(rs.getString("opportunity"));
			// The record's own name comes through the schedapresales alias.
			o.setName(rs.getString("schedapresales")); 
			o.setPresalesUserId(rs.getString("presalesuserid"));
			o.setSalesUserId(rs.getString("salesuserid"));
			o.setAssignedId(rs.getString("assignedid"));
			return o;
		
		}catch(SQLException e){
            // Wraps SQL failures with the cause attached; the finally block still releases all
            // three resources.
            throw new SystemException("Errore durante il recupero del SchedaPresales with id=" + id, e);
        }finally{
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
	}

}
