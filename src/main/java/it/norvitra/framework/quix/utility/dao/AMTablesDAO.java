/*
 * Writes and looks up rows in the am_contract, am_workrole, am_contractfee, am_project and
 * am_activity tables over plain JDBC. Every public method opens its own connection from the
 * DataSource, prepares one statement, binds parameters by position through the inherited
 * setParameter helpers, runs it, and closes the result set, statement and connection in a finally
 * block, so no connection or transaction is shared between calls. Ids for new contract, workrole
 * and fee rows come from named counters of the injected FrameworkCoreManager, while activity ids
 * come from OIDFactory on the insert's own connection. SQL failures reach callers as
 * SystemException.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Counter;
import it.norvitra.framework.quix.oid.OIDFactory;
import it.norvitra.framework.quix.utility.model.AssistRolePriceContract;
import it.norvitra.framework.quix.utility.model.CrmUaContracts;
import it.norvitra.framework.quix.utility.model.JiraExportActivity;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uses AbstractJDBCDAO's setParameter*, getParameterLong, closeResultSet and closeStatement
 * helpers for binding and cleanup, and overrides getConnection and closeConnection to work on the
 * DataSource given to the constructor.
 */
public class AMTablesDAO extends AbstractJDBCDAO  {
	
	/**
	 * Static logger shared by all instances; its category is taken from Qst2ActivityDAO, so
	 * messages from this class appear under that logger name.
	 */
	private static Log log = LogFactory.getLog(Qst2ActivityDAO.class);
	/**
	 * Kept here as well as in the superclass so getConnection can draw from it directly.
	 */
	private DataSource dataSource;
	
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;
	
	public AMTablesDAO(DataSource dataSource){
	super(dataSource);
		this.dataSource = dataSource;
		if (log.isDebugEnabled()) {
			log.debug("Qst2ActivityDAO initialized!");
		}
	}
	
	/**
	 * Each call takes a new connection from the DataSource, and every method here hands it back
	 * through closeConnection in its finally block.
	 */
	protected Connection getConnection() throws SQLException {
		Connection dsConnection = dataSource.getConnection();
		if (log.isDebugEnabled()) {
			log.debug("Get connection from DataSource.");
		}
		return dsConnection;
	}
	
	/**
	 * The null check lets the finally blocks call this even when getConnection itself failed; a
	 * failing close is swallowed so it cannot replace the exception already in flight, and it is
	 * logged only when trace logging is on.
	 */
	protected void closeConnection(java.sql.Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			if (log.isDebugEnabled()) {
				log.debug("closeConnection: closing connection");
			}
			connection.close();
		} catch (SQLException ex) {
			if (log.isTraceEnabled()) {
				log.error(ex.getMessage(),ex);
			}
		}
	}
	
	/**
	 * Inserts one am_contract row built from the CRM contract carried by the
	 * AssistRolePriceContract, with the responsible person taken from the wrapper itself.
	 */
	public void createAmContracts(AssistRolePriceContract assistRolePriceContract){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" INSERT INTO am_contract (id, name, description, type, startdate, enddate, responsible, totalamount, worktripfee, createuser, createdate, crmContractId, status, lunchAmount) ").append("\n");
			query.append(" VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			
			statement = connection.prepareStatement(query.toString());
			 Calendar cal = Calendar.getInstance();
			
			CrmUaContracts crmContract = assistRolePriceContract.getCrmContract();
			// contracts without an end date get a far-future one
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date endDate = sdf.parse("3000-01-01");
			// Each setter uses p++ so the binding order must match the column list exactly: id is
			// 1, name 2, and so on up to lunchAmount at 14; adding a column means adding a setter
			// at the same position.
			int p = 1;
			
			// The new row's id is the current value of the counter named amContractId.
			Counter counter = frameworkCoreManager.getCounter("amContractId");
			super.setParameterLong(statement, p++, counter.getValue());
			
			super.setParameterString(statement, p++, crmContract.getName());
			super.setParameterString(statement, p++, crmContract.getDescription());
			// Every contract inserted here gets the fixed type C.
			super.setParameterString(statement, p++, "C");
			super.setParameterDateTime(statement, p++, crmContract.getStart_date());
			// A CRM contract with a null end date is stored with the 3000-01-01 date parsed above;
			// a non-null end date is kept as is.
			super.setParameterDateTime(statement, p++,  crmContract.getEnd_date() != null ? crmContract.getEnd_date() : endDate);
			super.setParameterString(statement, p++, assistRolePriceContract.getResponsible());
			super.setParameterBigDecimal(statement, p++, crmContract.getContract_maintenance_value());
			super.setParameterBigDecimal(statement, p++, crmContract.getTravel_fee_amount());
			// createuser is always the literal batch and createdate the moment the Calendar was
			// created.
			super.setParameterString(statement, p++, "batch");
			super.setParameterDateTime(statement, p++, cal.getTime());
			// Storing the CRM id is what lets updateAmContracts and amContractIdByCrmContractId
			// find this row later.
			super.setParameterString(statement, p++, crmContract.getId());
			super.setParameterString(statement, p++, crmContract.getStatus());
			super.setParameterBigDecimal(statement, p++, crmContract.getLunch_fee_amount());
			
			statement.executeUpdate();
		} catch (Exception e) {
			// Catching Exception also covers the ParseException that sdf.parse declares and
			// runtime errors such as a null CRM contract, so every failure leaves as
			// SystemException.
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	
	

	/**
	 * Overwrites an existing am_contract row matched by crmContractId rather than by id; id, type,
	 * createuser and createdate are left untouched.
	 */
	public void updateAmContracts(AssistRolePriceContract assistRolePriceContract){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" UPDATE am_contract SET name = ?, description = ?, startdate = ?, enddate = ?, responsible = ?, totalamount = ?,  updateuser = ?, updatedate = ?, status = ?, worktripfee = ?, lunchAmount = ? ").append("\n");
			query.append(" WHERE crmContractId = ? ");
			
			statement = connection.prepareStatement(query.toString());
			 Calendar cal = Calendar.getInstance();
			
			CrmUaContracts crmContract = assistRolePriceContract.getCrmContract();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date endDate = sdf.parse("3000-01-01");
			// The binding order differs from the insert: status comes before worktripfee and
			// lunchAmount, and the WHERE value crmContractId is the twelfth and last parameter.
			int p = 1;
			
			super.setParameterString(statement, p++, crmContract.getName());
			super.setParameterString(statement, p++, crmContract.getDescription());
			super.setParameterDateTime(statement, p++, crmContract.getStart_date());
			// Same end-date rule as the insert: null becomes 3000-01-01.
			super.setParameterDateTime(statement, p++, crmContract.getEnd_date() != null ? crmContract.getEnd_date() : endDate);
			super.setParameterString(statement, p++, assistRolePriceContract.getResponsible());
			super.setParameterBigDecimal(statement, p++, crmContract.getContract_maintenance_value());
			super.setParameterString(statement, p++, "batch");
			super.setParameterDateTime(statement, p++, cal.getTime());
			super.setParameterString(statement, p++, crmContract.getStatus());
			super.setParameterBigDecimal(statement, p++, crmContract.getTravel_fee_amount());
			super.setParameterBigDecimal(statement, p++, crmContract.getLunch_fee_amount());
			super.setParameterString(statement, p++, crmContract.getId());
			
			// executeUpdate returns the number of rows matched by crmContractId.
			int numberOfUpdatedRecord = statement.executeUpdate();
			// When no row carries that CRM id, this exception is thrown inside the try, so the
			// catch below wraps it in a second SystemException; the caller sees a SystemException
			// in either case.
			if(numberOfUpdatedRecord < 1){
				throw new SystemException("An error occurred updating a record on am_contract");
			}
		} catch (Exception e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	

	/**
	 * Returns the id of the first am_workrole row whose name equals the argument, or null when no
	 * row matches, which lets a caller check before using createAmWorkrole.
	 */
	public Long amWorkroleIdByName(String workrole){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" SELECT id FROM am_workrole ").append("\n");
			query.append(" WHERE name = ? ");
			
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, workrole);

			
			rs = statement.executeQuery();
			if(!rs.next()){
				return null;
			}
			// Reads the id by column label through the inherited helper.
			return getParameterLong(rs, "id");
		} catch (Exception e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	
		
	/**
	 * Inserts a workrole with the next amWorkroleId counter value; there is no check here whether
	 * the name already exists.
	 */
	public void createAmWorkrole(String workrole){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" INSERT INTO am_workrole (id, name) ").append("\n");
			query.append(" VALUES (?,?) ");
			
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			Counter counter = frameworkCoreManager.getCounter("amWorkroleId");
			super.setParameterLong(statement, p++, counter.getValue());
			super.setParameterString(statement, p++, workrole);
			
			statement.executeUpdate();
		} catch (Exception e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Looks up am_contract.id for a CRM contract id, returning null when no contract carries that
	 * id; only the first matching row is read.
	 */
	public Long amContractIdByCrmContractId(String crmContractId){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" SELECT id FROM am_contract ").append("\n");
			query.append(" WHERE crmContractId = ? ");
			
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, crmContractId);

			
			rs = statement.executeQuery();
			if(!rs.next()){
				return null;
			}
			return getParameterLong(rs, "id");
		} catch (Exception e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	
	
	/**
	 * Inserts a fee for one product code of a contract, with the row id taken from the
	 * amContractFeeId counter.
	 */
	public void createAmContractsFee(Long contractId, String productCode, BigDecimal fee){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" INSERT INTO am_contractfee (id, contractId, productCode, fee) ").append("\n");
			query.append(" VALUES (?,?,?,?) ");
			
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			Counter counter = frameworkCoreManager.getCounter("amContractFeeId");
			super.setParameterLong(statement, p++, counter.getValue());
			super.setParameterLong(statement, p++, contractId);
			super.setParameterString(statement, p++, productCode);
			super.setParameterBigDecimal(statement, p++, fee);

			statement.executeUpdate();
		} catch (Exception e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}		
	
	/**
	 * Sets the fee of the row matched by both contractId and productCode.
	 */
	public void updateAmContractsFee(Long contractId, String productCode, BigDecimal fee){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" UPDATE am_contractfee SET fee = ? ").append("\n");
			query.append(" WHERE contractId = ? ").append("\n");
			query.append(" AND productCode = ? ").append("\n");
			
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterBigDecimal(statement, p++, fee);
			super.setParameterLong(statement, p++, contractId);
			super.setParameterString(statement, p++, productCode);
			
			// A count below one means no row matched the pair; here only SQLException is caught,
			// so this SystemException reaches the caller directly without wrapping.
			int numberOfUpdatedRecord = statement.executeUpdate();
			if(numberOfUpdatedRecord < 1){
				throw new SystemException("An error occurred updating a record on am_contract");
			}
		} catch (SQLException e) {
			throw new SystemException("An error occurred during insert a record into ua_contracts_opportunities table: contractId=", e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}	

	
	/**
	 * Returns the id of the am_project row with the given name as a BigDecimal, or null when no
	 * project has that name; if several match, only the first row read is used.
	 */
	public BigDecimal getProjectForWorkLog(String project){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		BigDecimal IdProject =null;
		
		try {

			connection = getConnection();

			StringBuilder query = new StringBuilder();
			query.append("SELECT  am_project.id ").append("\n");
			query.append("FROM am_project ").append("\n");
			query.append("WHERE am_project.name = ? ; ").append("\n");

			statement = connection.prepareStatement(query.toString());

			super.setParameterString(statement, 1, project);

			rs = statement.executeQuery();
			if (rs.next()) {
				IdProject= rs.getBigDecimal(1);
			}
		} catch (SQLException e) {
			throw new SystemException("An error occurred during select project by name=" + project + " :"
					+ e.getMessage(), e);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	
		return IdProject;
	}
	
	/**
	 * Inserts one am_activity row built from a worklog entry and returns the new id, the same
	 * value that isApprovedWorklogactivity and deleteWorklogactivity later match through
	 * getActivityId.
	 */
	public BigDecimal insertAMActivityFromWorkLog(JiraExportActivity jiraWorkLog, BigDecimal projectIdAM) throws Throwable {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		BigDecimal id = null ;
		
		try {
			connection = getConnection();
			
			// The id is drawn from OIDFactory's activity sequence on this same connection before
			// the statement is built.
			id = BigDecimal.valueOf(OIDFactory.getInstance().getNextValue(connection, "activity"));
			
		log.debug("***** AMTablesDAO insertAMActivityFromWorkLog: max is  " + id);

		StringBuilder query = new StringBuilder();
			query.append(" INSERT INTO am_activity ").append("\n");
			query.append("(hourinvoice, ").append("\n");
			query.append(" activitytypeid, ").append("\n");
			query.append(" id, ").append("\n");
			query.append(" user, ").append("\n");
			query.append(" projectid, ").append("\n");
			query.append(" date, ").append("\n");
			query.append(" lenght,  ").append("\n");
			query.append("starttime, ").append("\n");
			query.append("endtime, ").append("\n");
			query.append(" description, ").append("\n");
			query.append(" location, ").append("\n");
			query.append(" distance, ").append("\n");
			query.append(" realdistance, ").append("\n");
			query.append(" triplenght, ").append("\n");
			query.append(" createuser, ").append("\n");
			query.append(" createdate, ").append("\n");
			query.append(" updateuser, ").append("\n");
			query.append(" updatedate, ").append("\n");
			query.append(" category, ").append("\n");
			query.append(" token, ").append("\n");
			query.append(" transfer, ").append("\n");
			query.append(" transferDesc, ").append("\n");
			query.append(" totusercost, ").append("\n");
			query.append(" tottransfercost, ").append("\n");
			query.append(" tottripcost, ").append("\n");
			query.append(" approval, ").append("\n");
			query.append(" whoApproved, ").append("\n");
			query.append(" whenDate )  ").append("\n");
			query.append(" VALUES ").append("\n");
			// 28 placeholders, one for each listed column, filled by the 28 setters below in the
			// same order.
			query
					.append("(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)\t;")
					.append("\n");
			

			statement = connection.prepareStatement(query.toString());
			int p = 1;
			// hourinvoice and lenght both receive the worklog duration; activitytypeid is fixed at
			// 1.
			super.setParameterLong(statement, p++, jiraWorkLog.getDurata());
			super.setParameterInteger(statement, p++, 1);
			super.setParameterBigDecimal(statement, p++, id);
			// The worklog author is used as user, createuser and updateuser.
			super.setParameterString(statement, p++, jiraWorkLog.getAuthor());
			super.setParameterBigDecimal(statement, p++, projectIdAM);
			// date, createdate and updatedate all take the worklog's start date rather than the
			// current time.
			super.setParameterDate(statement, p++, jiraWorkLog.getStart_date());
			super.setParameterLong(statement, p++, jiraWorkLog.getDurata());
			// Start and end times are fixed strings, location is always HQ, and distance,
			// realdistance and triplenght are all zero.
			super.setParameterString(statement, p++, "9:00");
			super.setParameterString(statement, p++, "18:00");
			super.setParameterString(statement, p++, jiraWorkLog.getDescr());
			super.setParameterString(statement, p++, "HQ");
			super.setParameterInteger(statement, p++, 0);
			super.setParameterInteger(statement, p++, 0);
			super.setParameterInteger(statement, p++, 0);
		
			super.setParameterString(statement, p++, jiraWorkLog.getAuthor());
			super.setParameterDate(statement, p++, jiraWorkLog.getStart_date());
			super.setParameterString(statement, p++, jiraWorkLog.getAuthor());
			super.setParameterDate(statement, p++, jiraWorkLog.getStart_date());
			// category and token are left null, transfer and the three cost totals are zero.
			super.setParameterString(statement, p++, null);
			super.setParameterString(statement, p++, null);
			super.setParameterInteger(statement, p++, 0);
			super.setParameterString(statement, p++, null);
			super.setParameterInteger(statement, p++, 0);
			super.setParameterInteger(statement, p++, 0);
			super.setParameterInteger(statement, p++, 0);
			// approval is 0, which is the only state deleteWorklogactivity removes and not the
			// value 1 that isApprovedWorklogactivity reports as approved.
			super.setParameterInteger(statement, p++ , 0);
			// whoApproved and whenDate start null.
			super.setParameterString(statement, p++, null);
			super.setParameterDate(statement, p++, null);
			

					
		log.info("***** AMTablesDAO insertAMActivityFromWorkLog: inserting row into table am-ctivity with id " + id.toString());
		statement.execute();
			
		} catch (SQLException e) {
			// Only SQLException is wrapped; other exceptions, for example from OIDFactory, pass
			// through as thrown, which the throws Throwable clause allows.
			throw new SystemException("An error occurred during insert a record into am_activity" + e.getMessage(), e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
			log.debug("***** AMTablesDAO insertAMActivityFromWorkLog: closing connection ");
		}
		// Returned after the finally block has closed the connection; stays null only if an
		// exception left the method earlier.
		return id ;
	}
	
	/**
	 * Returns true only when an am_activity row has the worklog's activity id and approval equal
	 * to 1; a missing row or any other approval value gives false.
	 */
	public boolean isApprovedWorklogactivity( JiraExportActivity jiraWorkLog){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		boolean approved = false;
		
		try {

			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append(" SELECT id").append("\n");
			query.append(" FROM am_activity ").append("\n");
			query.append(" WHERE id =  ? and approval = ?  ;").append("\n");
		
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			// The activity id comes from the worklog object, so it must already hold the id that
			// insertAMActivityFromWorkLog returned.
			super.setParameterBigDecimal(statement, p++, jiraWorkLog.getActivityId());
			super.setParameterInteger(statement, p++, 1);
    		
			log.debug("***** AMTablesDAO isApprovedWorklogactivity: selecting activity   ");
			rs = statement.executeQuery();
			if (rs.next()) {
				approved= true;
			}
			
		} catch (SQLException e) {
			throw new SystemException(" query for check actvity approval faild " + e.getMessage(), e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
			log.debug("***** AMTablesDAO isApprovedWorklogactivity: close connection   ");
		}
		return approved;	
	}
	
	
	/**
	 * Deletes the worklog's activity only while its approval is 0, so an approved activity is
	 * kept.
	 */
	public  void deleteWorklogactivity( JiraExportActivity jiraWorkLog){
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			connection = getConnection();
			
			StringBuilder query = new StringBuilder();
			query.append("DELETE FROM am_activity").append("\n");
			query.append(" WHERE am_activity.id=  ? AND am_activity.approval = 0 ").append("\n");

			log.debug("***** AMTablesDAO deleteWorklogactivity: delete activity  with id " + jiraWorkLog.getActivityId());
			
			log.debug("***** AMTablesDAO deleteWorklogactivity: delete activity  with id " + query.toString());
			
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterBigDecimal(statement, p++, jiraWorkLog.getActivityId());
			// The affected-row count is not read, so deleting an approved or missing activity
			// finishes without error.
			statement.execute();
    		
		} catch (SQLException e) {
			throw new SystemException("DELETE FROM am_activity is failed :" + e.getMessage(), e);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
			log.debug("***** AMTablesDAO deleteWorklogactivity: close connection ");
		}		
		
	}
	
	
}
