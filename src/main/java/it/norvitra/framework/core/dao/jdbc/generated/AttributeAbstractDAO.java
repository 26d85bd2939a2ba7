/*
 * Maps Attribute models to rows of the FRMK_ATTRIBUTE table through plain JDBC: insert, update by
 * id, read and delete by id, read and delete by the four columns type, code, organization and
 * language, and a filtered count and paged list. Every data method takes its own connection from
 * getConnection, builds its SQL in a StringBuilder, binds values by 1-based index with the
 * superclass helpers, logs the query and its run time, and closes result set, statement and
 * connection in a finally block. count and getList share getWhereQuery, which builds the WHERE
 * fragment and the index-to-value map in the same pass. Rows become models only through
 * buildModelFromResultSet, which hands each model the injected frameworkCoreManager; create also
 * needs the injected configuration.
 */
package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.exception.ModelJdbcException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.search.AttributeSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base DAO for the attribute table; it declares no abstract methods of its own, and the
 * connection, logging and parameter helpers it calls come from AbstractJDBCDAO.
 */
public abstract class AttributeAbstractDAO extends AbstractJDBCDAO {

	private static Log log = LogFactory.getLog(AttributeAbstractDAO.class);

	/**
	 * The data source goes to the superclass, which supplies the connection that every method here
	 * obtains through getConnection.
	 */
	public AttributeAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	
	/**
	 * Inserts one row from the model and fails unless the driver reports at least one inserted
	 * row; SQL errors are logged with their cause and rethrown as SystemException, and nothing is
	 * returned to the caller.
	 */
	public void create(Attribute attribute) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
				// The column list and the placeholder list must stay the same length and in the
				// same order as the binding calls below: 22 columns here (type through attribute3
				// is 9, attribute4 through deleteDate is 10, then deleteUser, id and updateDate),
				// matching 10 plus 12 question marks.
				query.append("INSERT INTO ").append("FRMK_ATTRIBUTE").append(" (").append("\n");
				query.append("  ").append("type")
				.append(" , ").append("code")

				.append(" , ").append("organization").append(", ").append("language").append(", ").append("ordinamento")
				.append(" , ").append("description")

				.append(" , ").append("attribute1").append(", ").append("attribute2").append(", ").append("attribute3")
				.append(" ,  ").append("\n");
				query.append("    ").append("attribute4").append(", ").append("attribute5").append(", ").append("attribute6").append(", ").append("attribute7").append(", ").append("attribute8").append(", ").append("attribute9").append(", ").append("attribute10").append(", ").append("activeFlag").append(", ").append("activeFlagWK").append(", ").append("deleteDate")
				.append(",  ").append("\n");
				query.append("    ").append("deleteUser")

				.append(", ").append("id").append(", ").append("updateDate").append(" ").append("\n");
					query.append(" ) VALUES ").append("\n");
				query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ").append("\n");
				query.append("    ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			// The query is built and logged before the connection is taken, so a failure while
			// building or logging never leaves a connection to close.
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// prePersist runs after the statement is prepared and before any getter is read, so
			// whatever fields it sets from the configuration are the values that get bound; update
			// makes no such call and writes the model exactly as given.
			attribute.prePersist(configuration);
			// p is advanced once per binding, so inserting or removing a column means adding or
			// removing exactly one call at the matching position.
			int p = 1;
			super.setParameterString(statement, p++,attribute.getType());
			super.setParameterString(statement, p++,attribute.getCode());
			super.setParameterString(statement, p++,attribute.getOrganization());
			super.setParameterString(statement, p++,attribute.getLanguage());
			super.setParameterInteger(statement, p++, attribute.getOrdinamento());
			super.setParameterString(statement, p++,attribute.getDescription());
			super.setParameterString(statement, p++,attribute.getAttribute1());
			super.setParameterString(statement, p++,attribute.getAttribute2());
			super.setParameterString(statement, p++,attribute.getAttribute3());
			super.setParameterString(statement, p++,attribute.getAttribute4());
			super.setParameterString(statement, p++,attribute.getAttribute5());
			super.setParameterString(statement, p++,attribute.getAttribute6());
			super.setParameterString(statement, p++,attribute.getAttribute7());
			super.setParameterString(statement, p++,attribute.getAttribute8());
			super.setParameterString(statement, p++,attribute.getAttribute9());
			super.setParameterString(statement, p++,attribute.getAttribute10());
			super.setParameterBoolean(statement, p++,  attribute.isActiveFlag());
			super.setParameterBoolean(statement, p++,  attribute.isActiveFlagWK());
			super.setParameterDateTime(statement, p++, attribute.getDeleteDate());
			super.setParameterString(statement, p++,attribute.getDeleteUser());
			// Unlike the UPDATE, the INSERT writes id as its own column in position 21, between
			// deleteUser and updateDate.
			super.setParameterString(statement, p++,attribute.getId());
			super.setParameterDateTime(statement, p++, attribute.getUpdateDate());
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
		// An executeUpdate count of 0 becomes a checked DAOCreateException, while driver errors
		// become SystemException in the catch below, so callers see the two failures as different
		// exception types.
		if (numberOfCreatedRecord < 1){
				String msg = "An error occurred creating Attribute on database. No record created. Number of inserted rows: "+numberOfCreatedRecord;
if (log.isErrorEnabled()) log.error(msg);
				throw new DAOCreateException(msg);
			}
		} catch (SQLException ex) {
				String msg = "Unexpeted error on create Attribute on database.";
				if (log.isErrorEnabled()) log.error(msg, ex);
				throw new SystemException(msg, ex);
		} finally {
			// Statement before connection: each is closed by the superclass helper even when the
			// try block threw, including the case where prepareStatement failed and statement is
			// still null.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	
	/**
	 * Rewrites every stored column of the row whose id equals the model's id; it fails with
	 * DAOStoreException when no row matches, so it cannot be used to insert.
	 */
	public void update(Attribute attribute) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			// The SET list has 21 columns and leaves id out; id is bound last, at position 22, for
			// the WHERE clause, which is why its binding comes after updateDate here and not
			// before it as in create.
			query.append(" UPDATE ").append("FRMK_ATTRIBUTE").append(" SET ").append("\n");
			query.append("  ").append("type").append(" = ? , ")
					.append("code").append(" = ? , ")
					.append("organization").append(" = ? , ")
					.append("language").append(" = ? , ")
					.append("ordinamento").append(" = ? , ")
					.append("description").append(" = ? , ")
					.append("attribute1").append(" = ? , ")
					.append("attribute2").append(" = ? , ")
					.append("attribute3").append(" = ? ,  ").append("\n");
query.append("    ")
			.append("attribute4").append(" = ? , ")
			.append("attribute5").append(" = ? , ")
			.append("attribute6").append(" = ? , ")
			.append("attribute7").append(" = ? , ")
			.append("attribute8").append(" = ? , ")
			.append("attribute9").append(" = ? , ")
			.append("attribute10").append(" = ? , ")
			.append("activeFlag").append(" = ? , ")
			.append("activeFlagWK").append(" = ? , ")
			.append("deleteDate").append(" = ? ,  ").append("\n");
query.append("    ")
			.append("deleteUser").append(" = ? , ")
			.append("updateDate").append(" = ? ").append("\n");
			query.append("  WHERE ").append("id").append(" = ? ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++,attribute.getType());
			super.setParameterString(statement, p++,attribute.getCode());
			super.setParameterString(statement, p++,attribute.getOrganization());
			super.setParameterString(statement, p++,attribute.getLanguage());
			super.setParameterInteger(statement, p++, attribute.getOrdinamento());
			super.setParameterString(statement, p++,attribute.getDescription());
			super.setParameterString(statement, p++,attribute.getAttribute1());
			super.setParameterString(statement, p++,attribute.getAttribute2());
			super.setParameterString(statement, p++,attribute.getAttribute3());
			super.setParameterString(statement, p++,attribute.getAttribute4());
			super.setParameterString(statement, p++,attribute.getAttribute5());
			super.setParameterString(statement, p++,attribute.getAttribute6());
			super.setParameterString(statement, p++,attribute.getAttribute7());
			super.setParameterString(statement, p++,attribute.getAttribute8());
			super.setParameterString(statement, p++,attribute.getAttribute9());
			super.setParameterString(statement, p++,attribute.getAttribute10());
			super.setParameterBoolean(statement, p++,  attribute.isActiveFlag());
			super.setParameterBoolean(statement, p++,  attribute.isActiveFlagWK());
			super.setParameterDateTime(statement, p++, attribute.getDeleteDate());
			super.setParameterString(statement, p++,attribute.getDeleteUser());
			super.setParameterDateTime(statement, p++, attribute.getUpdateDate());
			super.setParameterString(statement, p++,attribute.getId());
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
			// A count of 0 means no row has this id; the message includes the model's toString
			// output so the failing record can be identified in the log.
			if (numberOfUpdatedRecord < 1){
				String msg = "An error occurred updated of record of type Attribute "+attribute+" on database. Number of updated rows: "+numberOfUpdatedRecord;
				if (log.isErrorEnabled()) log.error(msg);
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type Attribute "+attribute+" on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new SystemException(msg, ex);
		} finally {
			
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Reports whether any compared field differs between the two models, and returns at the first
	 * difference found. Each object field uses a null-safe pair of checks: old non-null and not
	 * equal to new, or old null and new non-null; both null counts as equal. For example, old type
	 * "A" and new type null gives "A".equals(null) false, so the result is true. Both arguments
	 * must be non-null, since the first getter call would otherwise throw.
	 */
	protected boolean isDirty(Attribute oldAttribute, Attribute newAttribute) {
if (oldAttribute.getId() != null && !oldAttribute.getId().equals(newAttribute.getId())) 
			return true;
		if (oldAttribute.getId() == null && newAttribute.getId() != null) 
			return true;
if (oldAttribute.getType() != null && !oldAttribute.getType().equals(newAttribute.getType())) 
			return true;
		if (oldAttribute.getType() == null && newAttribute.getType() != null) 
			return true;
if (oldAttribute.getCode() != null && !oldAttribute.getCode().equals(newAttribute.getCode())) 
			return true;
		if (oldAttribute.getCode() == null && newAttribute.getCode() != null) 
			return true;
if (oldAttribute.getOrganization() != null && !oldAttribute.getOrganization().equals(newAttribute.getOrganization())) 
			return true;
		if (oldAttribute.getOrganization() == null && newAttribute.getOrganization() != null) 
			return true;
if (oldAttribute.getLanguage() != null && !oldAttribute.getLanguage().equals(newAttribute.getLanguage())) 
			return true;
		if (oldAttribute.getLanguage() == null && newAttribute.getLanguage() != null) 
			return true;
if (oldAttribute.getOrdinamento() != null && !oldAttribute.getOrdinamento().equals(newAttribute.getOrdinamento())) 
			return true;
		if (oldAttribute.getOrdinamento() == null && newAttribute.getOrdinamento() != null) 
			return true;
if (oldAttribute.getDescription() != null && !oldAttribute.getDescription().equals(newAttribute.getDescription())) 
			return true;
		if (oldAttribute.getDescription() == null && newAttribute.getDescription() != null) 
			return true;
if (oldAttribute.getAttribute1() != null && !oldAttribute.getAttribute1().equals(newAttribute.getAttribute1())) 
			return true;
		if (oldAttribute.getAttribute1() == null && newAttribute.getAttribute1() != null) 
			return true;
if (oldAttribute.getAttribute2() != null && !oldAttribute.getAttribute2().equals(newAttribute.getAttribute2())) 
			return true;
		if (oldAttribute.getAttribute2() == null && newAttribute.getAttribute2() != null) 
			return true;
if (oldAttribute.getAttribute3() != null && !oldAttribute.getAttribute3().equals(newAttribute.getAttribute3())) 
			return true;
		if (oldAttribute.getAttribute3() == null && newAttribute.getAttribute3() != null) 
			return true;
if (oldAttribute.getAttribute4() != null && !oldAttribute.getAttribute4().equals(newAttribute.getAttribute4())) 
			return true;
		if (oldAttribute.getAttribute4() == null && newAttribute.getAttribute4() != null) 
			return true;
if (oldAttribute.getAttribute5() != null && !oldAttribute.getAttribute5().equals(newAttribute.getAttribute5())) 
			return true;
		if (oldAttribute.getAttribute5() == null && newAttribute.getAttribute5() != null) 
			return true;
if (oldAttribute.getAttribute6() != null && !oldAttribute.getAttribute6().equals(newAttribute.getAttribute6())) 
			return true;
		if (oldAttribute.getAttribute6() == null && newAttribute.getAttribute6() != null) 
			return true;
if (oldAttribute.getAttribute7() != null && !oldAttribute.getAttribute7().equals(newAttribute.getAttribute7())) 
			return true;
		if (oldAttribute.getAttribute7() == null && newAttribute.getAttribute7() != null) 
			return true;
if (oldAttribute.getAttribute8() != null && !oldAttribute.getAttribute8().equals(newAttribute.getAttribute8())) 
			return true;
		if (oldAttribute.getAttribute8() == null && newAttribute.getAttribute8() != null) 
			return true;
if (oldAttribute.getAttribute9() != null && !oldAttribute.getAttribute9().equals(newAttribute.getAttribute9())) 
			return true;
		if (oldAttribute.getAttribute9() == null && newAttribute.getAttribute9() != null) 
			return true;
if (oldAttribute.getAttribute10() != null && !oldAttribute.getAttribute10().equals(newAttribute.getAttribute10())) 
			return true;
		if (oldAttribute.getAttribute10() == null && newAttribute.getAttribute10() != null) 
			return true;
// The two flags are compared with != directly, with no null handling, unlike the other fields.
if (oldAttribute.isActiveFlag() != newAttribute.isActiveFlag()) 
			return true;
if (oldAttribute.isActiveFlagWK() != newAttribute.isActiveFlagWK()) 
			return true;
// Dates are compared with equals, so two instants differing by a single millisecond count as a
// change.
if (oldAttribute.getDeleteDate() != null && !oldAttribute.getDeleteDate().equals(newAttribute.getDeleteDate())) 
			return true;
		if (oldAttribute.getDeleteDate() == null && newAttribute.getDeleteDate() != null) 
			return true;
if (oldAttribute.getDeleteUser() != null && !oldAttribute.getDeleteUser().equals(newAttribute.getDeleteUser())) 
			return true;
		if (oldAttribute.getDeleteUser() == null && newAttribute.getDeleteUser() != null) 
			return true;
if (oldAttribute.getStyle() != null && !oldAttribute.getStyle().equals(newAttribute.getStyle())) 
			return true;
		if (oldAttribute.getStyle() == null && newAttribute.getStyle() != null) 
			return true;
if (oldAttribute.getUpdateDate() != null && !oldAttribute.getUpdateDate().equals(newAttribute.getUpdateDate())) 
			return true;
		if (oldAttribute.getUpdateDate() == null && newAttribute.getUpdateDate() != null) 
			return true;
return false;
	}
	
	/**
	 * Saves a database round trip when nothing changed; when isDirty finds a difference the whole
	 * row is rewritten through update, not only the changed fields.
	 */
	public void updateIfDirty(Attribute oldAttribute, Attribute newAttribute) throws DAOStoreException {
		if(isDirty(oldAttribute, newAttribute))
			update(newAttribute);
	}
	
	/**
	 * Builds a new jdbc-flagged Attribute bound to the source's manager and copies each scalar
	 * field across with its setter; it throws ModelJdbcException for a model whose isJdbc is
	 * false. Being static, it needs no DAO instance.
	 */
	public static Attribute cloneWithoutChildren(Attribute attribute) {
		if(!attribute.isJdbc())
			throw new ModelJdbcException("The method AttributeAbstractDAO.cloneWithoutChildren(Attribute attribute) can be executed only on jdbc model. The Attribute pass as parameter isn't jdbc model.");
		// The true flag and the source's own manager give the copy the same jdbc state that
		// buildModelFromResultSet gives to freshly loaded models.
		Attribute newAttribute = new Attribute(true, attribute.getFrameworkCoreManager());
newAttribute.setId(attribute.getId());
newAttribute.setType(attribute.getType());
newAttribute.setCode(attribute.getCode());
newAttribute.setOrganization(attribute.getOrganization());
newAttribute.setLanguage(attribute.getLanguage());
newAttribute.setOrdinamento(attribute.getOrdinamento());
newAttribute.setDescription(attribute.getDescription());
newAttribute.setAttribute1(attribute.getAttribute1());
newAttribute.setAttribute2(attribute.getAttribute2());
newAttribute.setAttribute3(attribute.getAttribute3());
newAttribute.setAttribute4(attribute.getAttribute4());
newAttribute.setAttribute5(attribute.getAttribute5());
newAttribute.setAttribute6(attribute.getAttribute6());
newAttribute.setAttribute7(attribute.getAttribute7());
newAttribute.setAttribute8(attribute.getAttribute8());
newAttribute.setAttribute9(attribute.getAttribute9());
newAttribute.setAttribute10(attribute.getAttribute10());
newAttribute.setActiveFlag(attribute.isActiveFlag());
newAttribute.setActiveFlagWK(attribute.isActiveFlagWK());
newAttribute.setDeleteDate(attribute.getDeleteDate());
newAttribute.setDeleteUser(attribute.getDeleteUser());
newAttribute.setStyle(attribute.getStyle());
newAttribute.setUpdateDate(attribute.getUpdateDate());
return newAttribute;
	}

	
	/**
	 * Loads the row with the given id through SELECT *, so buildModelFromResultSet can read every
	 * column by name; only the first row is used, and no row at all gives a DAOFinderException.
	 */
	public Attribute get(String id) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM ").append("FRMK_ATTRIBUTE").append(" ").append("\n");
			query.append("WHERE ").append("ID").append(" = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, id);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
			// Only one row is consumed; if several rows shared an id, the rest would be ignored
			// without notice.
			if (rs.next()){
				Attribute attributeModel = this.buildModelFromResultSet(rs);
				return attributeModel;
			} else {
				throw new DAOFinderException("Cannot find Attribute on database with id= .");
			}
		} catch (SQLException ex) {
				// A driver error becomes the unchecked SystemException carrying the cause, while a
				// missing row stays the checked DAOFinderException thrown above.
				String msg = "Error on method get(String id) for Attribute on database";
				if (log.isErrorEnabled()) log.error(msg);
				throw new SystemException(msg, ex);
		} finally {
			// Closed in reverse order of opening: result set, then statement, then connection.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Reads each column by name from the current row of rs without moving the cursor, so the
	 * caller must already have called next. The model is created with this DAO's
	 * frameworkCoreManager field, so setFrameworkCoreManager has to run before any read, or every
	 * loaded model gets whatever the field holds at that time.
	 */
	protected Attribute buildModelFromResultSet(ResultSet rs) throws SQLException {
		Attribute attribute = new Attribute(true, frameworkCoreManager);
attribute.setId(getParameterString(rs, "id"));
attribute.setType(getParameterString(rs, "type"));
attribute.setCode(getParameterString(rs, "code"));
attribute.setOrganization(getParameterString(rs, "organization"));
attribute.setLanguage(getParameterString(rs, "language"));
// ordinamento and the two dates go through typed helpers, and the two flags through
// getParameterBoolean; each column's type must match its helper.
attribute.setOrdinamento(getParameterInteger(rs, "ordinamento"));
attribute.setDescription(getParameterString(rs, "description"));
attribute.setAttribute1(getParameterString(rs, "attribute1"));
attribute.setAttribute2(getParameterString(rs, "attribute2"));
attribute.setAttribute3(getParameterString(rs, "attribute3"));
attribute.setAttribute4(getParameterString(rs, "attribute4"));
attribute.setAttribute5(getParameterString(rs, "attribute5"));
attribute.setAttribute6(getParameterString(rs, "attribute6"));
attribute.setAttribute7(getParameterString(rs, "attribute7"));
attribute.setAttribute8(getParameterString(rs, "attribute8"));
attribute.setAttribute9(getParameterString(rs, "attribute9"));
attribute.setAttribute10(getParameterString(rs, "attribute10"));
attribute.setActiveFlag(getParameterBoolean(rs, "activeFlag"));
attribute.setActiveFlagWK(getParameterBoolean(rs, "activeFlagWK"));
attribute.setDeleteDate(getParameterDate(rs, "deleteDate"));
attribute.setDeleteUser(getParameterString(rs, "deleteUser"));
attribute.setUpdateDate(getParameterDate(rs, "updateDate"));
return attribute;
	}

	
	/**
	 * Deletes the row with the given id and treats a count of 0 as an error, so deleting an id
	 * that does not exist throws DAODeleteException and is not a silent no-op.
	 */
	public void delete(String id) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM ").append("FRMK_ATTRIBUTE").append(" ").append("\n");
			query.append("WHERE ").append("ID").append(" = ?  ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, id);
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
			// Any count of 1 or more passes; the check only rules out zero.
			if (numberOfDeletedRecord < 1){
				String msg = "Error on get record of Attribute with parameter: ";
if (log.isErrorEnabled()) log.error(msg);
				throw new DAODeleteException(msg);
			}
		} catch (SQLException ex) {
				String msg = "Error during delete(String id)";
				if (log.isErrorEnabled()) log.error(msg);
				throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	//ATTRIBUTI UNIQUE
	
	public Attribute getAttributeByTypeCodeOrganizationAndLanguage(String type, String code, String organization, String language) throws DAOFinderException {
		// Looks up a row by exact equality on all four columns, unlike the LIKE matching in
		// getWhereQuery; the first matching row is returned and an empty result throws
		// DAOFinderException.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM ").append("FRMK_ATTRIBUTE").append(" ").append("\n");
			query.append("WHERE ").append("TYPE").append(" = ? ").append("\n");
			query.append("AND ").append("CODE").append(" = ? ").append("\n");
			query.append("AND ").append("ORGANIZATION").append(" = ? ").append("\n");
			query.append("AND ").append("LANGUAGE").append(" = ? ").append("\n");
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, type);
			super.setParameterString(statement, p++, code);
			super.setParameterString(statement, p++, organization);
			super.setParameterString(statement, p++, language);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
			Attribute attribute = null;
			// attribute stays null only on the else branch, which throws, so this method never
			// returns null.
			if (rs.next()){
				attribute = this.buildModelFromResultSet(rs);
			} else {
				throw new DAOFinderException("Attribute not found! ");
			}
	    return attribute;
				} catch (SQLException ex) {
			// Unlike get, a driver error here becomes a DAOFinderException, so callers see the
			// same checked type for "not found" and for a database failure; the SQLException is
			// written only to the log and is not attached to the new exception.
			String msg = "Unexpeted error on find Attribute with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + "  on database.";
			if (log.isErrorEnabled()) log.error(msg, ex);
			throw new DAOFinderException("Cannot find Attribute with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + " on database.");
				} finally {
	    	  closeResultSet(rs);
	    	  closeStatement(statement);
	    	  closeConnection(connection);
	  		}
 		}
	
	/**
	 * Deletes every row matching all four values exactly; more than one row may go, and only a
	 * count of 0 is an error.
	 */
	public void deleteAttributeByTypeCodeOrganizationAndLanguage(String type, String code, String organization, String language) throws DAODeleteException {
	Connection connection = null;
    PreparedStatement statement = null;
  	try {
		StringBuilder query = new StringBuilder("\n");
	   	query.append("DELETE FROM ").append("FRMK_ATTRIBUTE").append(" ").append("\n");
	   	query.append("WHERE ").append("TYPE").append(" = ? ").append("\n");
	   	query.append("AND ").append("CODE").append(" = ? ").append("\n");
	   	query.append("AND ").append("ORGANIZATION").append(" = ? ").append("\n");
	   	query.append("AND ").append("LANGUAGE").append(" = ? ").append("\n");
	   	if (queryLog.isInfoEnabled()) queryLog.info(query);
    	connection = getConnection();
    	statement = connection.prepareStatement(query.toString());
    	int p = 1;
    	super.setParameterString(statement, p++, type);
    	super.setParameterString(statement, p++, code);
    	super.setParameterString(statement, p++, organization);
    	super.setParameterString(statement, p++, language);
    	long startTime = System.currentTimeMillis();
    	int numberOfDeletedRecord = statement.executeUpdate();
    	long endTime = System.currentTimeMillis();
    	if (queryLog.isDebugEnabled())
    		queryLog.debug("Query time: "+(endTime-startTime));
    	// numberOfDeletedRecord is at least 1 past this check, whatever the number of rows
    	// removed.
    	if (numberOfDeletedRecord < 1){
    		String msg = "An error occurred delete Attribute with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + " on database. No record created. Number of deleted rows: "+numberOfDeletedRecord;
    		if (log.isErrorEnabled()) log.error(msg);
    		throw new DAODeleteException(msg);
    	}
      } catch (SQLException ex) {
    	String msg = "Unexpeted error on delete Attribute with type = " + type + ", code = " + code + ", organization = " + organization + ", language = " + language + "  on database.";
    	if (log.isErrorEnabled()) log.error(msg, ex);
    	throw new SystemException(msg, ex);
      } finally {
    	  closeStatement(statement);
    	  closeConnection(connection);
 		}
    	}
	
	
	
	
	/**
	 * Returns how many rows match the search filters, or 0 if the count query gives no row. Any
	 * exception, checked or not, is logged and rethrown as SystemException, which needs no throws
	 * clause and so must be unchecked.
	 */
	public Long count(AttributeSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE ").append("\n");
			// The always-true 1= 1 lets every optional clause from getWhereQuery start with AND,
			// whether or not any clause came before it; with no filters set, every row is counted.
			query.append(" WHERE 1= 1 ");
			Map<Integer, Object> parameters = new HashMap<Integer,Object>();
			// getWhereQuery fills parameters as it appends placeholders, so the map is complete
			// before setParameters binds it to the prepared statement.
			StringBuilder whereClause = this.getWhereQuery(parameters, search);
			query.append(whereClause);
			if (queryLog.isInfoEnabled()) queryLog.info(query);
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters); 
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: "+(endTime-startTime));
			long nRow = 0L;
			if (rs.next()){
				nRow = rs.getLong("TOT");
			}
			return nRow;
	    } catch (Exception ex) {
	        if (log.isErrorEnabled()) log.error(ex.getMessage(), ex);
	        throw new SystemException(ex);
	    } finally {
	    	  closeResultSet(rs);
	    	  closeStatement(statement);
	    	  closeConnection(connection);
	    }
	}
	
	/**
	 * Returns the rows matching the search, one page at a time, as newly built models; an empty
	 * result gives an empty list, never null. The inner try turns SQLException into
	 * SystemException, and the outer finally closes the resources on every path.
	 */
	public List<Attribute> getList(AttributeSearch search){
    	List<Attribute> list = new ArrayList<Attribute>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			try {
				StringBuilder query = new StringBuilder("\n");
				query.append(" SELECT * ").append("\n");
				query.append(" FROM FRMK_ATTRIBUTE ").append("\n");
				query.append(" WHERE 1= 1 ").append("\n");
				Map<Integer, Object> parameters = new HashMap<Integer,Object>();
				StringBuilder whereClause = this.getWhereQuery(parameters, search);
				query.append(whereClause);
				// Appended after the WHERE fragment so that any ORDER BY would follow the filters;
				// addOrderClause currently appends nothing for any order value, so no ORDER BY is
				// added.
				this.addOrderClause(search, query);
				if (queryLog.isInfoEnabled()) queryLog.info(query);
				connection = getConnection();
				// A scroll-insensitive result set is needed because skipFirstRows calls absolute;
				// on a forward-only result set, JDBC drivers reject that call with an
				// SQLException.
				statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				setParameters(statement, parameters); 
				long startTime = System.currentTimeMillis();
				rs = statement.executeQuery();
				long endTime = System.currentTimeMillis();
				if (queryLog.isDebugEnabled())
					queryLog.debug("Query time: "+(endTime-startTime));
				int count = 0;
				// The cursor is placed just before the first row of the page, so the first next
				// call in the loop returns that row.
				this.skipFirstRows(rs, search);
				while(rs.next()){
			    	Attribute attribute = this.buildModelFromResultSet(rs);
			    	list.add(attribute);
			    	count++;
			    	// The check runs after the add, so a page holds exactly rowPerPage models when
			    	// enough rows remain, and the loop is never entered when the page is past the
			    	// end of the data.
			    	if (this.stopRows(count, search))
			    		break;
			    }
				return list;
			} catch (SQLException ex) {
				String msg = "Unexpeted error on find Attribute  on database.";
				if (log.isErrorEnabled()) log.error(msg, ex);
				throw new SystemException(msg, ex);
			}
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}


	/**
	 * Appends one AND clause for each filter set in search, and puts its value in parameters under
	 * the next placeholder index starting at 1. p rises only when a clause is added, so the map
	 * keys stay contiguous and in the same order as the question marks; for example, type and
	 * activeFlag set alone give keys 1 and 2. Strings count as set only when non-null and
	 * non-empty; the other filters count when non-null.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, AttributeSearch search) {
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
			    if (StringUtils.isNotEmpty(search.getId())) {
				// id is the only text filter matched with equality, and its clause starts with a
				// space; the other clauses rely on the preceding text ending in a space or
				// newline, which both callers' WHERE 1= 1 lines and every clause here provide.
				whereClause.append(" AND ").append("id").append(" = ? ");
				parameters.put(new Integer(p), search.getId());
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getType())) {
				whereClause.append("AND ").append("type").append(" ")
						   .append(" LIKE ").append("? ");
                // The value is wrapped in % signs for a substring match: type "col" binds "%col%"
                // and matches "color" or "protocol". Any % or _ inside the value also act as SQL
                // wildcards.
                parameters.put(new Integer(p), "%"+search.getType()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getCode())) {
				whereClause.append("AND ").append("code").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getCode()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getOrganization())) {
				whereClause.append("AND ").append("organization").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getOrganization()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getLanguage())) {
				whereClause.append("AND ").append("language").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getLanguage()+"%" );
				p++;
			}
			    // From and To bounds are independent and both inclusive; setting only one gives an
			    // open range, and setting From above To matches nothing.
			    if (search.getOrdinamentoFrom() != null) {
				whereClause.append("AND ").append("ordinamento").append(" ")
						   .append(">= ").append("? ");
							parameters.put(new Integer(p), search.getOrdinamentoFrom());				
				p++;
			}
			    if (search.getOrdinamentoTo() != null) {
				whereClause.append("AND ").append("ordinamento").append(" ")
						   .append("<= ").append("? ");
							parameters.put(new Integer(p), search.getOrdinamentoTo());				
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getDescription())) {
				whereClause.append("AND ").append("description").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getDescription()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute1())) {
				whereClause.append("AND ").append("attribute1").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute1()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute2())) {
				whereClause.append("AND ").append("attribute2").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute2()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute3())) {
				whereClause.append("AND ").append("attribute3").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute3()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute4())) {
				whereClause.append("AND ").append("attribute4").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute4()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute5())) {
				whereClause.append("AND ").append("attribute5").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute5()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute6())) {
				whereClause.append("AND ").append("attribute6").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute6()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute7())) {
				whereClause.append("AND ").append("attribute7").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute7()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute8())) {
				whereClause.append("AND ").append("attribute8").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute8()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute9())) {
				whereClause.append("AND ").append("attribute9").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute9()+"%" );
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getAttribute10())) {
				whereClause.append("AND ").append("attribute10").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getAttribute10()+"%" );
				p++;
			}
			    // The flags are bound as the search object holds them and matched with equality;
			    // leaving them null means no filter on that column.
			    if (search.getActiveFlag() != null) {
				whereClause.append("AND ").append("activeFlag").append(" ")
						   .append(" = ").append("? ");
							parameters.put(new Integer(p), search.getActiveFlag());				
				p++;
			}
			    if (search.getActiveFlagWK() != null) {
				whereClause.append("AND ").append("activeFlagWK").append(" ")
						   .append(" = ").append("? ");
							parameters.put(new Integer(p), search.getActiveFlagWK());				
				p++;
			}
			    if (search.getDeleteDateFrom() != null) {
				whereClause.append("AND ").append("deleteDate").append(" ")
						   .append(">= ").append("? ");
							parameters.put(new Integer(p), search.getDeleteDateFrom());				
				p++;
			}
			    if (search.getDeleteDateTo() != null) {
				whereClause.append("AND ").append("deleteDate").append(" ")
						   .append("<= ").append("? ");
							parameters.put(new Integer(p), search.getDeleteDateTo());				
				p++;
			}
				    if (StringUtils.isNotEmpty(search.getDeleteUser())) {
				whereClause.append("AND ").append("deleteUser").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getDeleteUser()+"%" );
				p++;
			}
				    // style is filtered here and compared in isDirty, but it is neither written by
				    // create or update nor read by buildModelFromResultSet.
				    if (StringUtils.isNotEmpty(search.getStyle())) {
				whereClause.append("AND ").append("style").append(" ")
						   .append(" LIKE ").append("? ");
                parameters.put(new Integer(p), "%"+search.getStyle()+"%" );
				p++;
			}
			    if (search.getUpdateDateFrom() != null) {
				whereClause.append("AND ").append("updateDate").append(" ")
						   .append(">= ").append("? ");
							parameters.put(new Integer(p), search.getUpdateDateFrom());				
				p++;
			}
			    if (search.getUpdateDateTo() != null) {
				whereClause.append("AND ").append("updateDate").append(" ")
						   .append("<= ").append("? ");
							parameters.put(new Integer(p), search.getUpdateDateTo());				
				p++;
			}
		return whereClause;
	}

	/**
	 * Every value of search.getOrder() falls to the single default branch, which appends an empty
	 * string, so the query keeps the database's own row order.
	 */
	private void addOrderClause(AttributeSearch search, StringBuilder query) {
		switch (search.getOrder()) {
		default:
			query.append("");
		}
	}
	
	/**
	 * offset = (page - 1) * rowPerPage: page 3 with 20 rows per page gives 40, and absolute(40)
	 * puts the cursor on row 40 so that the next call reads row 41. Page 1 gives 0 and page 0
	 * gives a negative value; in both cases no move is made and reading starts at the first row.
	 */
	protected void skipFirstRows(ResultSet rs, AttributeSearch search) throws SQLException {
		int offset = ((search.getPage()-1)*search.getRowPerPage());
		if (offset > 0) {
			rs.absolute(offset);
		}
	}
	
	/**
	 * A page of 0 or less never stops the loop, so getList then returns every matching row;
	 * otherwise it stops once count reaches rowPerPage, which with a rowPerPage of 0 happens after
	 * the first row.
	 */
	protected boolean stopRows(int count, AttributeSearch search) {
		return search.getPage() > 0 && count >= search.getRowPerPage();
	}
	

	/**
	 * Filled by resource injection under the name frmk_configuration or through setConfiguration;
	 * create passes it to prePersist, and no other method here reads it.
	 */
	@Resource(name = "frmk_configuration")
	private Configuration configuration;
	/**
	 * Given to every model built by buildModelFromResultSet; it stays null until
	 * setFrameworkCoreManager is called.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

}
