/*
 * Reads and writes CRM opportunity data over JDBC for a presales approval flow.
 * getDataForNotification loads one opportunity with its custom fields, assigned user and account
 * into an Opportunity, including a receiver user name chosen inside the query. approve reads that
 * receiver, the sales id, customer id, start date and stage from the Opportunity it is given:
 * fields getDataForNotification fills. It then inserts a presales record plus a row linking it to
 * the opportunity, and returns the new record's id. Each method opens its own connection via
 * getConnection and closes what it opened in finally.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.quix.utility.model.Opportunity;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO of Opportunities Table
 *
 */
public class OpportunitiesDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(OpportunitiesDAO.class);
	
	private DataSource dataSource;

	public OpportunitiesDAO(DataSource dataSource){
		super(dataSource);
		this.dataSource = dataSource;
		if (log.isDebugEnabled()) {
			log.debug("OpportunitiesDAO initialized!");
		}
	}

	/**
	 * Only the first row is read; the inner joins make an opportunity lacking a custom row, an
	 * assigned user or an account link count as not found, and with several linked accounts only
	 * the first row returned is used.
	 */
	public Opportunity getDataForNotification(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		
		try{
			connection = getConnection();
			StringBuilder query = new StringBuilder();

            query.append(" select  ").append("\n");
            // The receiver depends only on the assigned user's name: the listed sales users and
            // the planner itself map to the planner account, and any other user maps to the
            // fallback account.
            query.append(" case  ").append("\n");
            query.append("          when c.user_name = 'sales.user1' then 'presales.planner'  ").append("\n");
            query.append("          when c.user_name = 'sales.user2' then 'presales.planner'  ").append("\n");
            query.append("          when c.user_name = 'sales.user3' then 'presales.planner'  ").append("\n");
            query.append("          when c.user_name = 'sales.user4' then 'presales.planner'  ").append("\n");
            query.append("          when c.user_name = 'presales.planner' then 'presales.planner' ").append("\n");
            query.append("          else 'presales.fallback' end as reciver,  ").append("\n");
            query.append("  e.name as customer,  ").append("\n");
            query.append("  e.id as customerId,  ").append("\n");   
            query.append("  a.name as opportunity,  ").append("\n");
            query.append("  a.amount,  ").append("\n");
            query.append("  b.problem_c as stimolo,  ").append("\n");
            query.append("  b.needs_c as mancanza,  ").append("\n");
            // These two aliases determine what setConseguenzePositive and setMappaDecisionale
            // receive below, since the mapping reads columns by alias.
            query.append("  b.decision_making_power_c as conseguenze_positive,  ").append("\n");
            query.append("  b.economic_power_c as mappa_decisionale,  ").append("\n");
            query.append("  b.next_step_agreement_c as prossimi_step,  ").append("\n");
            query.append("  c.user_name as sales, ").append("\n");
            query.append("  c.id as salesId, ").append("\n");    
            query.append("  b.date_start_development_c, ").append("\n");   
            query.append("  a.sales_stage ").append("\n");   
            
            query.append("     from sugarcrm.opportunities a  ").append("\n");
            query.append("    inner join sugarcrm.opportunities_cstm b on a.id = b.id_c  ").append("\n");
            query.append("    inner join sugarcrm.users c on a.assigned_user_id = c.id  ").append("\n");
            query.append("    inner join sugarcrm.accounts_opportunities d on a.id = d.opportunity_id  ").append("\n");
            query.append("    inner join sugarcrm.accounts e on d.account_id = e.id  ").append("\n");
            query.append("    where a.id = ?  ").append("\n");
            
			statement = connection.prepareStatement(query.toString());
 			int p = 1;
 		
 			super.setParameterString(statement, p++, id);

			rs = statement.executeQuery();

			// No row means no opportunity with that id (or one missing a joined row), reported as
			// DAOFinderException rather than a null result.
			if (! rs.next()) throw new DAOFinderException("Cannot find Opportunity by id=" + id);
		
			Opportunity o = new Opportunity();
			
			// userId gets the receiver's user name, not a database id; approve turns it into ids
			// by matching users.user_name.
			o.setUserId(rs.getString("reciver"));
			o.setCustomer(rs.getString("customer"));
			o.setCustomerId(rs.getString("customerId"));
			o.setName(rs.getString("opportunity"));
			o.setAmount(rs.getBigDecimal("amount"));
			o.setStimolo(rs.getString("stimolo"));
			o.setMancanza(rs.getString("mancanza"));
			o.setConseguenzePositive(rs.getString("conseguenze_positive"));
			o.setMappaDecisionale(rs.getString("mappa_decisionale"));
			o.setProssimiStep(rs.getString("prossimi_step"));
			o.setSales(rs.getString("sales"));
			o.setSalesId(rs.getString("salesId"));
			o.setDateStartDevelopment(rs.getDate("date_start_development_c"));
			o.setSalesStage(rs.getString("sales_stage"));
						
			return o;
		
		}catch(SQLException e){
            // The SQLException is kept as the cause of the SystemException.
            throw new SystemException("Errore durante il recupero del Opportunity with id=" + id, e);
        }finally{
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
	}

	/**
	 * Questo metodo si occupa di creare una nuova scheda Presales, e di collegare la stessa
	 * all'opportunita' esistente, assegnandola all'utente indicato nell'opportunita'.
	 */
	public String approve(Opportunity o, String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		
		try{
            // Generated in Java so one value can serve as the new record's id, as the link row's
            // foreign key and as the return value.
            String guid = UUID.randomUUID().toString();  // generiamo il guid
            
			connection = getConnection();
			StringBuilder query = new StringBuilder();
			
            query.append(" INSERT INTO pre_schedapresales (id, name, date_entered, date_modified, modified_user_id, created_by, description, deleted, assigned_user_id, user_id1_c, account_id_c, date_start_development_c, sales_stage)  ").append("\n");
            // INSERT ... SELECT writes one row per opportunity matching the id, so an unknown id
            // inserts nothing. Each user subquery resolves the receiver's user name with LIMIT 1
            // and yields NULL when no user has that name.
            query.append(" select ?, CONCAT('PRESALES per ', a.name), now(),  now(),  ").append("\n");
            query.append(" (select id from users where user_name = ? LIMIT 1) as created_by,  ").append("\n");
            query.append(" (select id from users where user_name = ? LIMIT 1) as modified_user_id, ").append("\n");
            query.append(" CONCAT('Autorizzazione presales per ', a.name), false as deleted, ").append("\n");
            query.append(" (select id from users where user_name = ? LIMIT 1) as assigned_user_id, ").append("\n");
            // The nine placeholders are bound below in this order: guid, the receiver name three
            // times, salesId, customerId, start date, sales stage, opportunity id.
            query.append(" ?,?,?,? ").append("\n");
            query.append("  from opportunities a where id = ? ").append("\n");
            
			statement = connection.prepareStatement(query.toString());
 			int p = 1;
 			
 			super.setParameterString(statement, p++, guid);
 			super.setParameterString(statement, p++, o.getUserId());
 			super.setParameterString(statement, p++, o.getUserId());
 			super.setParameterString(statement, p++, o.getUserId());
 			super.setParameterString(statement, p++, o.getSalesId());
 			super.setParameterString(statement, p++, o.getCustomerId());
 			super.setParameterDate(statement, p++, o.getDateStartDevelopment());
 			super.setParameterString(statement, p++, o.getSalesStage());
 			super.setParameterString(statement, p++, id);
			
			// A zero count means the SELECT found no opportunity, reported as not found; the
			// statement is closed right after so the variable can hold the second statement, which
			// finally then closes.
			if (statement.executeUpdate() == 0) throw new DAOFinderException("Cannot find Opportunity by id=" + id);
			closeStatement(statement);
			
            query = new StringBuilder();
            query.append(" INSERT INTO pre_schedapresales_opportunities_c (id, date_modified, deleted, pre_schedapresales_opportunitiespre_schedapresales_ida,  ").append("\n");
            query.append("                 pre_schedapresales_opportunitiesopportunities_idb )  ").append("\n");
            // The link row gets its own id from MySQL uuid() and ties the new record (guid) to the
            // opportunity id; selecting from dual yields exactly one row.
            query.append(" select uuid(), now(), false, ?, ? from dual  ").append("\n");
            
   			statement = connection.prepareStatement(query.toString());
			p = 1;
 			
 			super.setParameterString(statement, p++, guid);
 			super.setParameterString(statement, p++, id);
			
			statement.executeUpdate();
			
			return guid;
			
		}catch(SQLException e){
            throw new SystemException("Errore durante la creazione del approvazione del pre-sales with id="+id, e);
        }finally{
            closeStatement(statement);
            closeConnection(connection);
        }
	}
}
