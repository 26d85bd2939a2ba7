/*
 * Reads and writes contract, opportunity and link rows through JDBC. Each public method opens its
 * own connection from the injected DataSource, runs one prepared statement, and closes the result
 * set, statement and connection in a finally block. Two queries find work to do: contracts whose
 * expiration notice falls in the last ten days, and renewal contracts due a maintenance-fee
 * opportunity that has none yet for the same dates. The insert methods then record an opportunity
 * and link it to its account, contract and security group. They each use a separate connection, so
 * the caller supplies the shared opportunity id and orders the calls. Private builders map
 * result-set columns onto model objects.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.quix.utility.model.AssistRolePriceContract;
import it.norvitra.framework.quix.utility.model.CrmOpportunitiesView;
import it.norvitra.framework.quix.utility.model.CrmUaContracts;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps its own reference to the DataSource so that getConnection and closeConnection below draw
 * connections from it directly.
 */
public class CrmUaContractsDAO extends AbstractJDBCDAO
{
	//logger
    private static Log log = LogFactory.getLog(CrmUaContractsDAO.class);

    //DataSource
    private DataSource dataSource;


    /**
     * Crea un nuovo <CODE>CrmUaContractsDAO</CODE>.
     * @param dataSource
     */

    public CrmUaContractsDAO(DataSource dataSource)
    {
        super(dataSource);
        // Stored as well as passed to super because getConnection reads this field on every call.
        this.dataSource=dataSource;
        if( log.isDebugEnabled() )
            log.debug("CrmUaContractsDAO initialized!");
    }

    /**
     * Recupera una connessione dal pool.
     * @return una connessione scelta tra quelle presenti nel pool
     * @throws java.sql.SQLException.
     */
    protected Connection getConnection() throws SQLException
    {
        // Every call takes a fresh connection, so each caller must release it with closeConnection
        // in its finally block.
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
            // The null check lets a finally block call this even when getConnection threw before
            // the variable was assigned.
            if (connection != null)
                connection.close();
        }
        catch (SQLException ex)
        {
            // Close failures are swallowed so a finally block never replaces the exception already
            // in flight; they are logged only when trace logging is on.
            if(log.isTraceEnabled())
                log.error(ex.getMessage(),ex);
        }
    }
    
    /**
     * Returns contracts of type Renewal or WithoutRenewal that are Active, not deleted, and have
     * an expiration_notice within the ten days up to now, both ends inclusive. For example, run at
     * noon on day 20, it keeps notices from noon on day 10 through noon on day 20. Returns an
     * empty list when nothing matches.
     */
    public List<CrmUaContracts> getContractsExpiredToNotify() {
		Calendar currentCal = Calendar.getInstance();
		Date currentDate = currentCal.getTime();
		Calendar old10DFromNowCal = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls across month and year boundaries, so a run in early January
		// reaches back into December.
		old10DFromNowCal.add(Calendar.DAY_OF_YEAR, -10);
		Date tenDaysAgoDate = old10DFromNowCal.getTime();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();
        	
        	StringBuilder query = new StringBuilder();

            query.append(" SELECT * ").append("\n");
            query.append(" FROM vw_ua_contracts_renewal ").append("\n");
            query.append(" WHERE type IN (?,?) ").append("\n");
            query.append(" AND status = ? ").append("\n");
            query.append(" AND deleted = ? ").append("\n");
            query.append(" AND expiration_notice IS NOT NULL ").append("\n");
            query.append(" AND expiration_notice >= ? ").append("\n");
            query.append(" AND expiration_notice <= ? ").append("\n");

            statement = connection.prepareStatement(query.toString());

            // Parameters must follow placeholder order: the two type values, the status, the
            // deleted flag, then the lower and upper date bounds.
            int p = 1;
            super.setParameterString(statement, p++, "Renewal");
            super.setParameterString(statement, p++, "WithoutRenewal");
            super.setParameterString(statement, p++, "Active");
            super.setParameterBoolean2(statement, p++, false);
            super.setParameterDateTime(statement, p++, tenDaysAgoDate);
            super.setParameterDateTime(statement, p++, currentDate);

            rs = statement.executeQuery();
            
            List<CrmUaContracts> list = new ArrayList<CrmUaContracts>();
            while (rs.next()) {
            	// Passing false makes the builder read the maintenance_amount column into the
            	// maintenance value instead of the three fee columns read for the role-price
            	// query.
            	CrmUaContracts contracts = buildUaContractsFromResultSet(rs, false);
            	list.add(contracts);
            }
            return list;
		} catch (SQLException e) {
				// The window bounds go into the message so a failure shows which ten-day range was
				// queried.
				throw new SystemException("Errore durante il recupero con dei contratti con expiration_notice between " + tenDaysAgoDate + " and " + currentDate, e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
    
    /**
     * Finds active, non-deleted Renewal contracts with a positive maintenance amount whose renewal
     * due date, moved into the current year when it lies in an earlier one, fell within the last
     * 30 days. It keeps only those that have no MaintenanceFee opportunity already linked for the
     * same entered and closed dates. Each row becomes an opportunity template whose close date is
     * one year after that generated date.
     */
    public List<CrmOpportunitiesView> getContractsOpportunitiesToGenerateRenewal() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();
        	
        	StringBuilder query = new StringBuilder();

        	query.append("SELECT TCONTR.* \t").append("\n");
        	query.append("FROM \t").append("\n");
        	query.append(" ( \t").append("\n");
        	query.append(" SELECT id as contract_id, account_id,assigned_user_id, \t").append("\n");
        	// The name is built from the first two string parameters: prefix, next year,
        	// separator, reference code. For example, a generated date in year Y and code C1 give
        	// 'Rinnovo Canone ' + (Y+1) + ' contratto ' + 'C1'.
        	query.append(" CONCAT(CONCAT(CONCAT(? , year(adddate(data_generata,INTERVAL 1 YEAR))), ?), reference_code) as name, \t").append("\n");
        	// The description uses the third and fourth parameters in the opposite arrangement:
        	// text, reference code, separator, then the following year.
        	query.append(" CONCAT(CONCAT(CONCAT(?, reference_code), ?), year(adddate(data_generata,INTERVAL 1 YEAR))) as description, \t").append("\n");
        	query.append(" adddate(data_generata,INTERVAL 1 YEAR) AS date_closed, data_generata as date_entered, maintenance_amount, opportunity_type, reference_code, contract_name \t").append("\n");
        	query.append(" FROM \t").append("\n");
        	query.append(" ( \t").append("\n");
        	query.append(" SELECT id, type,account_id, assigned_user_id, reference_code, maintenance_amount, ? as opportunity_type, \t").append("\n");
        	// When the due date's year is before the current one, the same day of year is rebuilt
        	// in the current year. So a contract due on day 75 of an older year is treated as due
        	// on day 75 of this year; due dates in this year or later are kept as they are.
        	query.append(" CASE WHEN year(renewal_opportunity_due_date) < year(now()) THEN makedate(year(now()), DAYOFYEAR(renewal_opportunity_due_date )) \t").append("\n");
        	query.append(" \t\t\t\tELSE renewal_opportunity_due_date END as data_generata, renewal_opportunity_due_date, a.name as contract_name \t").append("\n");
        	query.append(" \t\t\t\tFROM vw_ua_contracts_renewal a \t").append("\n");
        	query.append(" \t\t\t\tWHERE a.status = ? \t").append("\n");
        	query.append(" \t\t\t\tAND a.deleted = false \t").append("\n");
        	query.append(" \t\t\t\tAND (a.type = ? and a.maintenance_amount > 0) \t").append("\n");
        	// The filter after this alias keeps generated dates from 30 days before now through
        	// now. A run repeated within that window sees the same contracts again until their
        	// opportunity link exists.
        	query.append(" \t\t) a  \t").append("\n");
        	// data generata
        	query.append(" \t\tWHERE data_generata BETWEEN ADDDATE(now(), INTERVAL -30 DAY) AND ADDDATE(now(),INTERVAL 0 DAY) \t").append("\n");
        	query.append(" ) TCONTR \t").append("\n");
        	// This LEFT JOIN, together with the IS NULL test below, acts as an anti-join: a
        	// contract survives only when no matching linked opportunity exists.
        	query.append(" LEFT JOIN \t").append("\n");
        	query.append(" ( \t").append("\n");
        	query.append(" \t\tSELECT a.contract_id, b.date_closed, b.date_entered \t").append("\n");
        	query.append(" \t\tFROM ua_contracts_opportunities a \t").append("\n");
        	query.append(" \t\tINNER JOIN opportunities b on a.opportunity_id = b.id \t").append("\n");
        	// only existing opportunities of the same opportunity_type count
        	query.append(" \t\tWHERE opportunity_type = ?\t").append("\n");
        	query.append(" \t\tAND a.deleted = false \t").append("\n");
        	query.append(" ) TOPP on TCONTR.contract_id = TOPP.contract_id \t").append("\n");
        	// A match also needs the same calendar day for both close and entered dates, so an
        	// opportunity from an earlier year's renewal does not block this year's one.
        	query.append(" AND datediff(TCONTR.date_closed, TOPP.date_closed) = 0 \t").append("\n");
        	query.append(" AND datediff(TCONTR.date_entered, TOPP.date_entered) = 0 \t").append("\n");
        	// TOPP.contract_id is null only for contract rows the join found no match for.
        	query.append(" WHERE TOPP.contract_id IS NULL\t").append("\n");

            statement = connection.prepareStatement(query.toString());

            // Eight parameters in placeholder order: name prefix and separator, description prefix
            // and separator, the opportunity type put on each row, the required status, the
            // required contract type, and the type existing opportunities must have to count.
            int p = 1;
            super.setParameterString(statement, p++, "Rinnovo Canone ");
            super.setParameterString(statement, p++, " contratto ");
            super.setParameterString(statement, p++, "Opportunit\u00e0 generata per Rinnovo Manutenzione contratto ");
            super.setParameterString(statement, p++, " per anno ");
            super.setParameterString(statement, p++, "MaintenanceFee");
            super.setParameterString(statement, p++, "Active");
            super.setParameterString(statement, p++, "Renewal");
            super.setParameterString(statement, p++, "MaintenanceFee");

            // Logs the SQL text at debug level; the bound parameter values are not part of it.
            log.debug(query.toString());
            rs = statement.executeQuery();
            
            List<CrmOpportunitiesView> list = new ArrayList<CrmOpportunitiesView>();
            while (rs.next()) {
            	CrmOpportunitiesView opportunity = buildOpportunitiesFromResultSet(rs);
            	list.add(opportunity);
            }
            return list;
		} catch (SQLException e) {
				throw new SystemException("An error occurred retrieving a list of opportunities to create for active contracts of renewal type", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
    }
    
    /**
     * Inserts one opportunities row under the caller-given id, copying name, description, assigned
     * user, type, dates and amount from the template. date_entered also fills date_modified, the
     * amount fills both amount columns, and the other columns get fixed literals. The same id must
     * then be passed to the account, contract and security-group link methods.
     */
    public void createOpportunityByContract(CrmOpportunitiesView opportunity, String opportunityId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();

        	StringBuilder query = new StringBuilder();
        	query.append(" INSERT INTO opportunities (id, name, date_entered, date_modified, modified_user_id, created_by, description, deleted, assigned_user_id, opportunity_type, lead_source, amount, amount_usdollar, currency_id, date_closed, sales_stage, probability) ").append("\n");
        	query.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ").append("\n");
        	statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, opportunityId);
            super.setParameterString(statement, p++, opportunity.getName());
           	super.setParameterDateTime(statement, p++, opportunity.getDate_entered());
           	super.setParameterDateTime(statement, p++, opportunity.getDate_entered());
           	super.setParameterString(statement, p++, "802e4367-5ed3-f668-6d3d-528b4faa2554"); // modified_user_id
            super.setParameterString(statement, p++, "802e4367-5ed3-f668-6d3d-528b4faa2554"); // created_by
            super.setParameterString(statement, p++, opportunity.getDescription());
            super.setParameterBoolean2(statement, p++, false);
            super.setParameterString(statement, p++, opportunity.getAssigned_user_id());
            super.setParameterString(statement, p++, opportunity.getOpportunity_type());
            super.setParameterString(statement, p++, "Existing Customer");
            super.setParameterBigDecimal(statement, p++, opportunity.getAmount());
            super.setParameterBigDecimal(statement, p++, opportunity.getAmount());
            super.setParameterString(statement, p++, "-99"); // currency_id
           	super.setParameterDateTime(statement, p++, opportunity.getDate_closed());
           	super.setParameterString(statement, p++, "Negotiation/Review");
           	// Probability is a fixed 80 for every generated opportunity.
           	super.setParameterBigDecimal(statement, p++, new BigDecimal(80));

            statement.executeUpdate();
                
		} catch (SQLException e) {
				throw new SystemException("An error occurred during insert a record into opportunities table: opportunityId=" + opportunityId + ", opportunity=" + opportunity.toString(), e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
    
    /**
     * Links an account to an opportunity with a new row that has a random UUID id and the current
     * time as date_modified. The method does no duplicate check, so calling it twice writes two
     * link rows.
     */
    public void createAccountOpportunity(String accountId, String opportunityId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();

        	StringBuilder query = new StringBuilder();
        	query.append(" INSERT INTO accounts_opportunities (id, opportunity_id, account_id, date_modified, deleted) ").append("\n");
        	query.append(" VALUES (?,?,?,?,?) ").append("\n");
        	statement = connection.prepareStatement(query.toString());

          	Calendar cal = Calendar.getInstance();
            int p = 1;
            super.setParameterString(statement, p++, UUID.randomUUID().toString());
            super.setParameterString(statement, p++, opportunityId);
            super.setParameterString(statement, p++, accountId);
           	super.setParameterDateTime(statement, p++, cal.getTime());
            super.setParameterBoolean2(statement, p++, false);
                
            statement.executeUpdate();
                
		} catch (SQLException e) {
				throw new SystemException("An error occurred during insert a record into accounts_opportunities table: accountId=" + accountId + ", opportunityId=" + opportunityId, e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
    }
    
    /**
     * Follows the same pattern as the account link but writes into ua_contracts_opportunities.
     * Together with the opportunities row, these rows are what the anti-join in
     * getContractsOpportunitiesToGenerateRenewal finds, so skipping this step lets later runs
     * propose the same renewal again.
     */
    public void createContractOpportunity(String contractId, String opportunityId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();

        	StringBuilder query = new StringBuilder();
        	query.append(" INSERT INTO ua_contracts_opportunities (id, opportunity_id, contract_id, date_modified, deleted) ").append("\n");
        	query.append(" VALUES (?,?,?,?,?) ").append("\n");
        	statement = connection.prepareStatement(query.toString());

        	Calendar cal = Calendar.getInstance();
            int p = 1;
            super.setParameterString(statement, p++, UUID.randomUUID().toString());
            super.setParameterString(statement, p++, opportunityId);
            super.setParameterString(statement, p++, contractId);
           	super.setParameterDateTime(statement, p++, cal.getTime());
            super.setParameterBoolean2(statement, p++, false);
                
            statement.executeUpdate();
                
		} catch (SQLException e) {
				throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=" + contractId + ", opportunityId=" + opportunityId, e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
    }
    
    /**
     * Copies the contract's security group onto the opportunity: the INSERT ... SELECT takes the
     * highest securitygroup_id among the contract's UA_Contracts records. Because MAX is an
     * aggregate with no GROUP BY, one row is inserted even when the contract has no such record,
     * and its securitygroup_id is NULL.
     */
    public void createSecurityGroupRecord(String contractId, String opportunityId) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();

        	StringBuilder query = new StringBuilder();
        	query.append(" INSERT INTO securitygroups_records (id, securitygroup_id, record_id, module, date_modified, modified_user_id, created_by, deleted) ").append("\n");
        	query.append(" SELECT ?, MAX(securitygroup_id), ?, ?, ?, NULL, NULL, ? FROM securitygroups_records WHERE module = 'UA_Contracts' AND record_id = ? ").append("\n");
        	statement = connection.prepareStatement(query.toString());

            Calendar cal = Calendar.getInstance();
            int p = 1;
            // Parameter order follows the SELECT list: new id, opportunity id as record_id, module
            // name, timestamp, deleted flag, then the contract id for the WHERE clause.
            super.setParameterString(statement, p++, UUID.randomUUID().toString());
            super.setParameterString(statement, p++, opportunityId);
           	super.setParameterString(statement, p++, "Opportunities");
           	super.setParameterDateTime(statement, p++, cal.getTime());
           	super.setParameterBoolean2(statement, p++, false);
           	super.setParameterString(statement, p++, contractId);
                
            statement.executeUpdate();
                
		} catch (SQLException e) {
				throw new SystemException("An error occurred during insert a record into securitygroups_records table: contractId=" + contractId + ", opportunityId=" + opportunityId, e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
    
    /**
     * For each active, non-deleted contract that has not ended, lists its contract products whose
     * product has export_am = 1 and a positive net total, limited to one manufacturer by name,
     * together with the assigned user's name. Rows are ordered by contract and then role name, and
     * DISTINCT drops rows the joins repeat identically.
     */
    public List<AssistRolePriceContract> getAssistRolePriceForEachContract() {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
        	connection = getConnection();
        	
        	StringBuilder query = new StringBuilder();
        	query.append(" SELECT DISTINCT c.name, cp.name as roleName, p.product_code, cp.net_total as dayPrice, ").append("\n");
        	query.append(" c.date_modified, u.user_name as responsible, ").append("\n");
        	query.append(" c.id, c.date_entered, c.modified_user_id, c.created_by, ").append("\n");
        	query.append(" c.description, c.deleted, c.assigned_user_id, c.status, ").append("\n");
        	query.append(" c.reference_code, c.account_id, c.currency_id, ").append("\n");
        	query.append(" c.expiration_notice, c.type, c.start_date, c.end_date, c.customer_signed_date, ").append("\n");
        	query.append(" c.company_signed_date, c.maintenance_start_date, ").append("\n");
        	query.append(" c.maintenance_end_date, c.contract_maintenance_value, c.travel_fee_amount, ").append("\n");
        	query.append(" c.lunch_fee_amount ").append("\n");
        	query.append(" FROM ua_contracts c ").append("\n");
        	query.append(" INNER JOIN ua_contracts_contractproducts ccp ON c.id = ccp.contract_id  ").append("\n");
        	query.append(" INNER JOIN ua_contractproducts cp ON cp.id = ccp.contractproduct_id ").append("\n");
        	query.append(" INNER JOIN ua_products p ON p.id = cp.product_id ").append("\n");
        	query.append(" INNER JOIN users u ON u.id = c.assigned_user_id ").append("\n");
        	query.append(" INNER JOIN ua_manufacturers m on m.id = p.manufacturer AND m.name = 'QUIX SRL' ").append("\n");
        	query.append(" WHERE p.export_am = 1 ").append("\n");
        	query.append(" AND cp.net_total > 0 ").append("\n");
        	query.append(" AND c.status ='Active' ").append("\n");
        	// A null end_date counts as open-ended, so those contracts stay in the list.
        	query.append(" AND (c.end_date is null OR c.end_date > now()) ").append("\n");
        	query.append(" AND cp.deleted = false AND c.deleted = false AND ccp.deleted = false ").append("\n");
        	query.append(" ORDER BY c.name, cp.name ").append("\n");

            statement = connection.prepareStatement(query.toString());

            int p = 1;

            rs = statement.executeQuery();
            
            List<AssistRolePriceContract> list = new ArrayList<AssistRolePriceContract>();
            while (rs.next()) {
            	AssistRolePriceContract assistRolePriceContract = buildAssistRolePriceContractFromResultSet(rs);
            	list.add(assistRolePriceContract);
            }
            return list;
		} catch (SQLException e) {
			throw new SystemException("Errore durante il recupero della lista dei contratti, suddivisi per ruolo di assistenza, con relativo costo giornaliero", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

    /**
     * Maps the contract columns both queries share, and fromAM chooses the money columns. With
     * true it reads contract_maintenance_value plus the travel and lunch fees; with false it reads
     * only maintenance_amount into the maintenance value and leaves the two fees unset.
     */
    private CrmUaContracts buildUaContractsFromResultSet(ResultSet rs, boolean fromAM) throws SQLException {
    	CrmUaContracts contracts = new CrmUaContracts();

        contracts.setId(super.getParameterString(rs, "id"));
        contracts.setName(super.getParameterString(rs, "name"));
        contracts.setDate_entered(super.getParameterDate(rs, "date_entered"));
        contracts.setDate_modified(super.getParameterDate(rs, "date_modified"));
        contracts.setModified_user_id(super.getParameterString(rs, "modified_user_id"));
        contracts.setCreated_by(super.getParameterString(rs, "created_by"));
        contracts.setDescription(super.getParameterString(rs, "description"));
        contracts.setDeleted(super.getParameterBoolean2(rs, "deleted"));
        contracts.setAssigned_user_id(super.getParameterString(rs, "assigned_user_id"));
        contracts.setStatus(super.getParameterString(rs, "status"));
        contracts.setReference_code(super.getParameterString(rs, "reference_code"));
        contracts.setAccount_id(super.getParameterString(rs, "account_id"));
        contracts.setCurrency_id(super.getParameterString(rs, "currency_id"));
        contracts.setExpiration_notice(super.getParameterDate(rs, "expiration_notice"));
        contracts.setType(super.getParameterString(rs, "type"));
        contracts.setStart_date(super.getParameterDate(rs, "start_date"));
        contracts.setEnd_date(super.getParameterDate(rs, "end_date"));
        contracts.setCustomer_signed_date(super.getParameterDate(rs, "customer_signed_date"));
        contracts.setCompany_signed_date(super.getParameterDate(rs, "company_signed_date"));
        contracts.setMaintenance_start_date(super.getParameterDate(rs, "maintenance_start_date"));
        contracts.setMaintenance_end_date(super.getParameterDate(rs, "maintenance_end_date"));
        if (fromAM) {
        	contracts.setContract_maintenance_value(super.getParameterBigDecimal(rs, "contract_maintenance_value"));
            contracts.setTravel_fee_amount(super.getParameterBigDecimal(rs, "travel_fee_amount"));
            contracts.setLunch_fee_amount(super.getParameterBigDecimal(rs, "lunch_fee_amount"));
        } else {
        	contracts.setContract_maintenance_value(super.getParameterBigDecimal(rs, "maintenance_amount"));
        }
        
        return contracts;
    }
    
    /**
     * Reads the aliases produced by the renewal query (contract_id, name, description,
     * date_entered, date_closed, contract_name), so renaming them there breaks this mapping.
     * deleted is fixed to false because the new opportunity is inserted as not deleted.
     */
    private CrmOpportunitiesView buildOpportunitiesFromResultSet(ResultSet rs) throws SQLException {
    	CrmOpportunitiesView opportunity = new CrmOpportunitiesView();

       	opportunity.setName(super.getParameterString(rs, "name"));
       	opportunity.setDescription(super.getParameterString(rs, "description"));
       	opportunity.setOpportunity_type(super.getParameterString(rs, "opportunity_type"));
       	opportunity.setAssigned_user_id(super.getParameterString(rs, "assigned_user_id"));
       	opportunity.setAmount(super.getParameterBigDecimal(rs, "maintenance_amount"));
       	opportunity.setDate_entered(super.getParameterDate(rs, "date_entered"));
       	opportunity.setDate_closed(super.getParameterDate(rs, "date_closed"));
       	opportunity.setDeleted(false);
       	opportunity.setAccount_id(super.getParameterString(rs, "account_id"));
       	opportunity.setContract_id(super.getParameterString(rs, "contract_id"));
       	opportunity.setReference_code(super.getParameterString(rs, "reference_code"));
       	opportunity.setContract_name(super.getParameterString(rs, "contract_name"));
       	
        return opportunity;
    }
    
    /**
     * Reads role, day price, responsible user and product code from the role-price query's
     * aliases, and nests a full contract built with fromAM true from the same row.
     */
    private AssistRolePriceContract buildAssistRolePriceContractFromResultSet(ResultSet rs) throws SQLException {
    	AssistRolePriceContract assistRolePriceContract = new AssistRolePriceContract();
    	
    	assistRolePriceContract.setRoleName(super.getParameterString(rs, "roleName"));
    	assistRolePriceContract.setDayPrice(super.getParameterBigDecimal(rs, "dayPrice"));
    	assistRolePriceContract.setResponsible(super.getParameterString(rs, "responsible"));
    	assistRolePriceContract.setCrmContract(buildUaContractsFromResultSet(rs, true));
    	assistRolePriceContract.setProductCode(super.getParameterString(rs, "product_code"));
    	
    	return assistRolePriceContract;
    }
}
