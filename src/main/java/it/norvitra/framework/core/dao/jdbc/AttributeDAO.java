/*
 * Reads and writes rows of the FRMK_ATTRIBUTE table over JDBC, using the connection,
 * parameter-binding, row-mapping and closing helpers of its superclass. Each public method opens
 * its own connection, builds SQL in a StringBuilder, binds positional parameters, times the
 * execution for the query log, and closes its resources in finally, turning SQLException into the
 * unchecked SystemException. Updates and deletes raise a checked DAO exception when no row
 * matches. The filtered search writes its WHERE text and binds its values in two separate passes
 * over the same AttributeSearch and ten-slot lists, so the two passes must keep the same tests in
 * the same order.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.AttributeAbstractDAO;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Attribute;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.model.UserContext;
import it.norvitra.framework.core.model.enumeration.AttributeTypeEnumTipo;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;
import it.norvitra.framework.core.search.AttributeSearch;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds hand-written operations beside those of AttributeAbstractDAO; getConnection, queryLog,
 * buildModelFromResultSet, the setParameter* helpers and the close* methods used below are not
 * declared here and are inherited from the superclass.
 */
public class AttributeDAO extends AttributeAbstractDAO {
	
	/**
	 * Static logger shared by all instances, used for error messages and the constructor debug
	 * line; SQL text and timings go to queryLog instead.
	 */
	private static Log log = LogFactory.getLog(AttributeDAO.class);

	/**
	 * Passes the DataSource to the superclass, from which every method here later obtains a fresh
	 * connection through getConnection.
	 */
	public AttributeDAO(javax.sql.DataSource dataSource) {
		super(dataSource);
		
		if (log.isDebugEnabled()) {
			log.debug("AttributeDAO initialized!");
		}
	}
	
	/**
	 * Copies the working flag ACTIVEFLAGWK into ACTIVEFLAG for every row of the given type in one
	 * UPDATE, the counterpart of setAllWrkActiveFlag, which writes ACTIVEFLAGWK. The
	 * DAOFinderException for zero rows is thrown inside the try but is not an SQLException, so it
	 * passes the catch and reaches the caller after finally has run.
	 */
	public void copyWrkActiveFlag(String type) throws DAOFinderException {
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			
			query.append(" UPDATE FRMK_ATTRIBUTE ").append("\n");
			query.append(" SET ACTIVEFLAG = ACTIVEFLAGWK ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			// The post-increment keeps p aligned with the ? markers of the SQL; here there is only
			// one marker, bound to TYPE.
			super.setParameterString(statement, p++, type);
			
			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			// executeUpdate returns the number of rows changed, and that count is the only success
			// signal checked below.
			int numberOfUpdatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			// Elapsed wall-clock milliseconds of the execution alone; building the SQL and binding
			// are outside the measured span.
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);
			
			// Zero rows means the type has no attributes at all; a type with five rows returns 5
			// and passes the check.
			if (numberOfUpdatedRecord < 1) {
				String msg = StringUtils.concat("No record found for the method copyWrkActiveFlag(String type) where type = ", type);
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAOFinderException(msg);
			}
			
		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("Error during copyWrkActiveFlag(String type) where type = ", type);
			if (log.isErrorEnabled())
				log.error(msg);
			// The original SQLException is kept as cause, so callers only declare the checked DAO
			// exception while SQL failures still surface.
			throw new SystemException(msg, ex);
		}
		finally {
			// Runs on success and on either exception, releasing the statement before the
			// connection it belongs to.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Sets ACTIVEFLAGWK to the same value on every row of a type, preparing a value that
	 * copyWrkActiveFlag can later move into ACTIVEFLAG. Zero matched rows raise
	 * DAOFinderException.
	 */
	public void setAllWrkActiveFlag(String type, boolean value) throws DAOFinderException {
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder();
			
			query.append(" UPDATE FRMK_ATTRIBUTE ").append("\n");
			query.append(" SET ACTIVEFLAGWK = ? ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			// Binding order follows the SQL: the new ACTIVEFLAGWK value first, then the TYPE
			// filter; swapping the two calls would send the boolean to TYPE.
			super.setParameterBoolean(statement, p++, value);
			super.setParameterString(statement, p++, type);
			
			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);
			
			// A value equal to the current flag still counts its rows here, since executeUpdate
			// counts matched rows by TYPE; only an unknown type gives 0.
			if (numberOfUpdatedRecord < 1) {
				String msg = StringUtils.concat("No record found for the method setAllWrkActiveFlag(String type, boolean value) where type = ", type, " and value = ", value);
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAOFinderException(msg);
			}
			
		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("Error during setAllWrkActiveFlag(String type, boolean value) where type = ", type, " value = ", value);
			if (log.isErrorEnabled())
				log.error(msg);
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Soft-deletes one attribute: ACTIVEFLAG becomes false, DELETEDATE the current date and time,
	 * and DELETEUSER the DN of the user the context works as, with the row found by type, code,
	 * organization and language. Zero matched rows raise DAODeleteException; restoreByAK resets
	 * the same columns.
	 */
	public void deleteAttributeLogic(Attribute attribute, UserContext userContext) throws DAODeleteException {
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append(" UPDATE FRMK_ATTRIBUTE ").append("\n");
			query.append(" SET ACTIVEFLAG = ?, DELETEDATE = ?, DELETEUSER = ? ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			query.append(" AND CODE = ? ").append("\n");
			query.append(" AND ORGANIZATION = ? ").append("\n");
			query.append(" AND LANGUAGE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			
			// Calendar.getInstance() yields the current instant in the default time zone; it is
			// bound through setParameterDateTime so the time of day is kept.
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			java.util.Date today = calendar.getTime();
			
			super.setParameterBoolean(statement, p++, false);
			super.setParameterDateTime(statement, p++, today);
			// userContext and its getWorkAsUser() result must both be non-null here, or a
			// NullPointerException leaves the method before the update runs.
			super.setParameterString(statement, p++, userContext.getWorkAsUser().getDn());
			// The four key values bind in the order of the WHERE clause: TYPE, CODE, ORGANIZATION,
			// LANGUAGE.
			super.setParameterString(statement, p++, attribute.getType());
			super.setParameterString(statement, p++, attribute.getCode());
			super.setParameterString(statement, p++, attribute.getOrganization());
			super.setParameterString(statement, p++, attribute.getLanguage());
			
			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);
			
			// With all four key columns in the filter, a successful soft delete normally touches
			// exactly the one row named by the model.
			if (numberOfDeletedRecord < 1) {
				String msg = StringUtils.concat("An error occurred delete AttributeType with tipo = ", attribute.getType(), " on database. No record created. Number of deleted rows: ", numberOfDeletedRecord);
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAODeleteException(msg);
			}
			
		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("Unexpeted error on delete AttributeType with tipo = ", attribute.getType(), "  on database.");
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Runs the same soft-delete UPDATE as deleteAttributeLogic, but binds DELETEDATE through
	 * setParameterDate rather than setParameterDateTime, and reports zero matched rows as
	 * DAOStoreException instead of DAODeleteException.
	 */
	public void deleteAttribute(Attribute attribute, UserContext userContext) throws DAOStoreException {
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append(" UPDATE FRMK_ATTRIBUTE ").append("\n");
			query.append(" SET ACTIVEFLAG = ? , DELETEDATE = ? , DELETEUSER = ? ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			query.append(" AND CODE = ? ").append("\n");
			query.append(" AND ORGANIZATION = ? ").append("\n");
			query.append(" AND LANGUAGE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			java.util.Date today = calendar.getTime();
			
			super.setParameterBoolean(statement, p++, false);
			super.setParameterDate(statement, p++, today);
			super.setParameterString(statement, p++, userContext.getWorkAsUser().getDn());
			super.setParameterString(statement, p++, attribute.getType());
			super.setParameterString(statement, p++, attribute.getCode());
			super.setParameterString(statement, p++, attribute.getOrganization());
			super.setParameterString(statement, p++, attribute.getLanguage());
			
			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			// Counted rows are the ones matched by the full four-column key given by the
			// attribute.
			int numberOfUpdatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);
			
			if (numberOfUpdatedRecord < 1) {
				String msg = StringUtils.concat("An error occurred update Attribute with tipo = ", attribute.getType(), " and code = ", attribute.getCode(), " on database. No record updated. ");
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAOStoreException(msg);
			}
			
		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("An error occurred update Attribute with tipo = ", attribute.getType(), " and code = ", attribute.getCode(), " on database. No record updated. ");
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Reactivates one attribute identified by type, code, organization and language: ACTIVEFLAG
	 * true, DELETEDATE and DELETEUSER null, UPDATEDATE now. Zero matched rows raise
	 * DAOStoreException.
	 */
	public void restoreByAK(Attribute attribute) throws DAOStoreException {
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append(" UPDATE FRMK_ATTRIBUTE ").append("\n");
			query.append(" SET ACTIVEFLAG = ? , DELETEDATE = ? , DELETEUSER = ?, UPDATEDATE = ? ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			query.append(" AND CODE = ? ").append("\n");
			query.append(" AND ORGANIZATION = ? ").append("\n");
			query.append(" AND LANGUAGE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			java.util.Date today = calendar.getTime();
			
			int p = 1;
			// The four SET values bind in SET-list order: ACTIVEFLAG, DELETEDATE, DELETEUSER,
			// UPDATEDATE; the two nulls clear the deletion stamps left by a soft delete.
			super.setParameterBoolean(statement, p++, true);
			super.setParameterDate(statement, p++, null);
			super.setParameterString(statement, p++, null);
			super.setParameterDate(statement, p++, today);
			super.setParameterString(statement, p++, attribute.getType());
			super.setParameterString(statement, p++, attribute.getCode());
			super.setParameterString(statement, p++, attribute.getOrganization());
			super.setParameterString(statement, p++, attribute.getLanguage());
			
			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			// Restoring a row that is already active still succeeds, because the WHERE clause does
			// not test ACTIVEFLAG.
			int numberOfUpdatedRecord = statement.executeUpdate();
			
			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);
			
			if (numberOfUpdatedRecord < 1) {
				String msg = StringUtils.concat("An error occurred update Attribute with tipo = ", attribute.getType(), " and code = ", attribute.getCode(), " on database. No record updated. ");
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAOStoreException(msg);
			}
			
		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("An error occurred update Attribute with tipo = ", attribute.getType(), " and code = ", attribute.getCode(), " on database. No record updated. ");
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Removes rows outright instead of flagging them. Only TYPE and CODE are matched, so every
	 * organization and language variant of the pair goes together: a pair stored in three
	 * languages returns 3 and passes, while an unknown pair returns 0 and raises
	 * DAODeleteException.
	 */
	public void deleteAttributePhysically(String type, String code) throws DAODeleteException {

		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;

		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append(" DELETE FROM FRMK_ATTRIBUTE ").append("\n");
			query.append(" WHERE TYPE = ? ").append("\n");
			query.append(" AND CODE = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// Type binds to the first marker and code to the second, following the WHERE clause.
			super.setParameterString(statement, p++, type);
			super.setParameterString(statement, p++, code);

			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);

			if (numberOfDeletedRecord < 1) {
				String msg = "An error occurred delete Attribute with type = " + type + ", code = " + code +  " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
				if (log.isErrorEnabled())
					log.error(msg);
				throw new DAODeleteException(msg);
			}

		} catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("An error occurred delete Attribute with type = " + type + ", code = " + code +  " on database. No record created.");
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Returns every row whose TYPE contains the given text anywhere and whose CODE equals code
	 * exactly, in database order; no match yields an empty list rather than an exception.
	 */
	public List<Attribute> getLabelHelperAttributeByTypeAndCode(String type, String code) {

		List<Attribute> list = new ArrayList<Attribute>();

		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE ").append("\n");
			query.append(" WHERE TYPE LIKE ? ").append("\n");
			query.append(" AND CODE = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// Wrapping in % makes LIKE a substring test: type "LABEL" matches TYPE values such as
			// "ATT1_LABEL" or "CODE_LABEL".
			super.setParameterString(statement, p++, "%" + type + "%");
			super.setParameterString(statement, p++, code);

			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);

			while (rs.next()) {
				// Each row is mapped to a model object through the inherited
				// buildModelFromResultSet.
				Attribute attribute = buildModelFromResultSet(rs);

				list.add(attribute);
			}
			return list;
		}
		catch (java.sql.SQLException ex) {
			String msg = StringUtils.concat("Unexpeted error on find Attribute on database with TYPE = ", type, " and code = ", code, ".");
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Get the count of attributes.
	 * 
	 * @param attributeSearch
	 * @param attributeType
	 * @return Count of attributes list.
	 */
	public Long getCountAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {

		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder( "\n" );
			// The three ten-slot lists are built once and passed to both fromclauseAndWhereClauses
			// and setParameters, so the WHERE text and the bound values come from identical
			// inputs. getAttributeList applies the same filter, so this count equals the size of
			// that result before ordering and row selection.
			List<String> attributes = this.getAttributes(attributeSearch);
			List<String> attributesFrom = this.getAttributesFrom(attributeSearch);
			List<String> attributesTo = this.getAttributesTo(attributeSearch);

			// TOT names the single count column that is read back by name below.
			query.append("SELECT COUNT(*) AS TOT ").append("\n");
			this.fromclauseAndWhereClauses(query, attributeSearch, attributeType, attributes, attributesFrom, attributesTo);
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			setParameters(statement, attributeSearch, attributeType, attributes, attributesFrom, attributesTo);

			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logTime);

			// A COUNT query returns one row; nRow stays 0 only if none comes back at all.
			long nRow = 0;
			if (rs.next())
				nRow = rs.getLong("TOT");

			// The primitive long is autoboxed to the Long return type.
			return nRow;
		} catch (java.sql.SQLException ex) {
				String msg = "Unexpeted error on query of count of Attribute (on method getCountAttributeList).";
				if (log.isErrorEnabled())
					log.error(msg, ex);
				throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Get list of attributes filtering by attributeSearch.
	 * 
	 * @param attributeSearch
	 * @param attributeType
	 * @return List of attributes.
	 */
	public List<Attribute> getAttributeList(AttributeSearch attributeSearch, AttributeType attributeType) {

		List<Attribute> list = new ArrayList<Attribute>();

		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;

		try {
			// The filter is written first and the ordering after it, because orderClause appends
			// to the same builder and may look in it for an existing " ORDER BY ".
			StringBuilder query = new StringBuilder( "\n" );
			List<String> attributes = this.getAttributes(attributeSearch);
			List<String> attributesFrom = this.getAttributesFrom(attributeSearch);
			List<String> attributesTo = this.getAttributesTo(attributeSearch);
			
			query.append("SELECT * ").append("\n");
			this.fromclauseAndWhereClauses(query, attributeSearch, attributeType, attributes, attributesFrom, attributesTo);
			this.orderClause(attributeSearch, attributeType, query);
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			// A scroll-insensitive, read-only cursor lets the result set be repositioned; it is
			// handed to skipFirstRows before the loop reads any row.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			setParameters(statement, attributeSearch, attributeType, attributes, attributesFrom, attributesTo);

			// ********** EXECUTE QUERY ************
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			long time = endTime - startTime;
			String logMsg = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled())
				queryLog.debug(logMsg);

			// ********* SCROLL RESULT SET *********
			Attribute attribute;
			// count holds the number of rows added to the list so far, not the position in the
			// result set.
			int count = 0;
			
			skipFirstRows(rs, attributeSearch);

			while (rs.next())
			{	
				attribute = buildModelFromResultSet(rs);				
				list.add(attribute);
				
				// Check how many rows have been read.
				count++;
				
				// stopRows sees the count after each add; the loop ends at its first true result
				// or when the rows run out, whichever comes first.
				if ( stopRows(count, attributeSearch) )
					break;					
			}
		}
		catch (java.sql.SQLException ex) {
			String msg = "Unexpeted error on find list of Attribute (on method getAttributeList).";
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg, ex);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		// Reached only on success, after finally has closed the result set, statement and
		// connection.
		return list;
	}
	
	/**
	 * Set the parameters of the PreparedStatement in the same order as the where clauses built by fromclauseAndWhereClauses.
	 * 
	 * @param statement
	 * @param attributeSearch
	 * @param attributeType
	 * @param attributes
	 * @param attributesFrom
	 * @param attributesTo
	 * @throws SQLException
	 */
	private void setParameters(java.sql.PreparedStatement statement, AttributeSearch attributeSearch, AttributeType attributeType, List<String> attributes, List<String> attributesFrom, List<String> attributesTo) throws SQLException {
		// p counts ? markers from 1. Every test below must match the corresponding test in
		// fromclauseAndWhereClauses in both condition and position, or values shift onto the wrong
		// columns; for example, with only code and activeFlag set, code binds to 1 and activeFlag
		// to 2.
		int p = 1;
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getType()) )
			super.setParameterString(statement, p++, attributeSearch.getType());

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getCode()) )
			super.setParameterString(statement, p++, "%"+attributeSearch.getCode().toLowerCase()+"%");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getLanguage()) )
			super.setParameterString(statement, p++, attributeSearch.getLanguage());

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getOrganization()) )
			super.setParameterString(statement, p++, attributeSearch.getOrganization());
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getDescription()) )
			super.setParameterString(statement, p++, "%"+attributeSearch.getDescription().toLowerCase()+"%");
		
		// Slot i of the three lists stands for column ATTRIBUTE(i+1). An exact value takes
		// precedence over the range, so From and To are bound only when the exact value is empty.
		for (int i = 0; i < attributes.size(); i++){ 
				int index = i + 1;

				if (org.apache.commons.lang.StringUtils.isNotEmpty(attributes.get(i))){
					// The type definition is read at the same index, so
					// getAttributeTypeAttributes() needs an entry for every slot whose exact value
					// is set.
					AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(i);

					// For a Vero_Falso attribute, Tutti binds nothing because no clause was
					// written, Si or any casing of "true" binds "true", and every other value
					// binds "false"; for example, "No" gives "false". Other attribute kinds bind
					// the raw value.
					if(atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())){

						if(!attributes.get(i).equals(AttributeTypeSiNoEnum.Tutti.name())){

							if(attributes.get(i).equals(AttributeTypeSiNoEnum.Si.name()) || "true".equalsIgnoreCase( attributes.get(i)) )
								super.setParameterString(statement, p++, "true");
							else
								super.setParameterString(statement, p++, "false");
						}
					}else
						super.setParameterString(statement, p++, attributes.get(i));
				}else{					
					// Each bound is bound only if present, so a slot may add zero, one or two
					// values, just as the clause builder adds zero, one or two conditions.
					if (org.apache.commons.lang.StringUtils.isNotEmpty(attributesFrom.get(i)))
						super.setParameterString(statement, p++, attributesFrom.get(i));

					if (org.apache.commons.lang.StringUtils.isNotEmpty(attributesTo.get(i)))
						super.setParameterString(statement, p++, attributesTo.get(i));
				}
		}
		
		// activeFlag is a nullable Boolean: null leaves active and soft-deleted rows together, and
		// true or false selects one group.
		if (attributeSearch.getActiveFlag() != null )
			super.setParameterBoolean(statement, p++, attributeSearch.getActiveFlag());

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getDeleteUser()) )
			super.setParameterString(statement, p++, attributeSearch.getDeleteUser().toLowerCase());

		// All four date bounds are inclusive and bound with setParameterDateTime, matching the >=
		// and <= conditions written by the clause builder.
		if (attributeSearch.getDeleteDateFrom() != null )
			super.setParameterDateTime(statement, p++, attributeSearch.getDeleteDateFrom());

		if (attributeSearch.getDeleteDateTo() != null )
			super.setParameterDateTime(statement, p++, attributeSearch.getDeleteDateTo());

		if (attributeSearch.getUpdateDateFrom() != null )
			super.setParameterDateTime(statement, p++, attributeSearch.getUpdateDateFrom());

		if (attributeSearch.getUpdateDateTo() != null )
			super.setParameterDateTime(statement, p++, attributeSearch.getUpdateDateTo());	
	}
	
	/**
	 * Create order clauses of the sql.
	 * 
	 * @param attributeSearch
	 * @param attributeType
	 * @param query
	 */
	private void orderClause(AttributeSearch attributeSearch, AttributeType attributeType, StringBuilder query) {
		boolean ordinabile = false; // true when the attribute type is orderable
		
		// An orderable type always sorts first by ordinamento, and after that every further key is
		// appended with a leading comma.
		if(attributeType.isOrdinabileYN()){
			ordinabile = true;
			query.append(" ORDER BY ordinamento ");
		}
		
		// Each orderBy code adds one key: 0 code ASC, 1 code DESC, 2 language ASC, 3 language
		// DESC; other codes add nothing. Only the first key opens with ORDER BY, and only when
		// there is no ordinamento clause. Example: an orderable type with {1, 2} gives ORDER BY
		// ordinamento , code DESC , language ASC.
		if (attributeSearch.getOrderBy() != null && attributeSearch.getOrderBy().length > 0) 
		{
			for (int i=0; i < attributeSearch.getOrderBy().length; i++)
			{
				int order = attributeSearch.getOrderBy()[i];
				switch (order)
				{
					case 0:
						if(i == 0 && !ordinabile)
							query.append(" ORDER BY code ASC ");
						else
							query.append(" , code ASC ");
						break;
		
					case 1:
						if(i == 0 && !ordinabile)
							query.append(" ORDER BY code DESC ");
						else
							query.append(" , code DESC ");
						break;
		
					case 2:
						if(i == 0 && !ordinabile)
							query.append(" ORDER BY language ASC ");
						else
							query.append(" , language ASC ");
						break;
		
					case 3:
						if(i == 0 && !ordinabile)
							query.append(" ORDER BY language DESC ");
						else
							query.append(" , language DESC ");
						break;
				}
			}
		} else if (ordinabile) {
			// With no orderBy codes, an orderable type uses description as its second key.
			query.append(" , description ");
		}
		// The single order value applies only to types that are not orderable, with 0 meaning
		// none: 1 code ASC, 2 code DESC, 3 description ASC, 4 description DESC. Example: orderBy
		// {2} with order 4 gives ORDER BY language ASC , description DESC.
		if (!ordinabile && attributeSearch.getOrder() != 0)
		{
			// Searching the text built so far decides whether this key opens the clause or extends
			// one already written by the orderBy loop.
			String orderPrefix = query.indexOf(" ORDER BY ") >= 0 ? " , " : " ORDER BY ";
			switch (attributeSearch.getOrder())
			{
				case 1:
					query.append(orderPrefix).append("code ASC ");
					break;
	
				case 2:
					query.append(orderPrefix).append("code DESC ");
					break;
	
				case 3:
					query.append(orderPrefix).append("description ASC ");
					break;
	
				case 4:
					query.append(orderPrefix).append("description DESC ");
					break;
			}
		}
	}
	
	
	/**
	 * Create the FROM clause and WHERE clauses of the sql.
	 * 
	 * @param query
	 * @param attributeSearch
	 * @param attributeType
	 * @param attributes
	 * @param attributesFrom
	 * @param attributesTo
	 */
	private void fromclauseAndWhereClauses(StringBuilder query, AttributeSearch attributeSearch, AttributeType attributeType, List<String> attributes, List<String> attributesFrom, List<String> attributesTo) {
		
		query.append("FROM FRMK_ATTRIBUTE ");
		// Every condition is written with a leading " AND " so conditions can be appended in any
		// combination; the first AND is cut off at the end.
		StringBuilder whereClause = new StringBuilder("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getType()) )
			whereClause.append(" AND TYPE = ? ").append("\n");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getCode()) )
			whereClause.append(" AND LOWER(CODE) LIKE ? ").append("\n");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getLanguage()) )
			whereClause.append(" AND LANGUAGE = ? ").append("\n");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getOrganization()) )
			whereClause.append(" AND ORGANIZATION = ? ").append("\n");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getDescription()) )
			whereClause.append(" AND LOWER(DESCRIPTION) LIKE ? ").append("\n");
		
		// Writes up to two conditions per slot: ATTRIBUTE(i+1) = ? for an exact value, otherwise
		// >= ? and/or <= ? for each non-empty bound. Slot 0 with From "10" and To "20" gives
		// ATTRIBUTE1 >= ? and ATTRIBUTE1 <= ?, with the bounds bound as strings.
		for (int i = 0; i < attributes.size(); i++){
				int index = i + 1;

				if (org.apache.commons.lang.StringUtils.isNotEmpty(attributes.get(i))){
					AttributeTypeAttribute atAttribute = attributeType.getAttributeTypeAttributes().get(i);
					
					if(atAttribute.getTipo().equals(AttributeTypeEnumTipo.Vero_Falso.name())){
						
						// A Vero_Falso slot set to Tutti accepts any value, so it adds no
						// condition; setParameters skips the same case.
						if(!attributes.get(i).equals(AttributeTypeSiNoEnum.Tutti.name()))
							whereClause.append(" AND ATTRIBUTE"+index+" = ? ").append("\n");
						
					}else
						whereClause.append(" AND ATTRIBUTE"+index+" = ? ").append("\n");
				}else{					
					if (org.apache.commons.lang.StringUtils.isNotEmpty(attributesFrom.get(i)))
						whereClause.append(" AND ATTRIBUTE"+index+" >= ? ").append("\n");

					if (org.apache.commons.lang.StringUtils.isNotEmpty(attributesTo.get(i)))
						whereClause.append(" AND ATTRIBUTE"+index+" <= ? ").append("\n");
				}
		}
		
		if (attributeSearch.getActiveFlag() != null )
			whereClause.append(" AND ACTIVEFLAG = ? ").append("\n");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getDeleteUser()) )
			whereClause.append(" AND LOWER(DELETEUSER) = ? ").append("\n");

		if (attributeSearch.getDeleteDateFrom() != null )
			whereClause.append(" AND DELETEDATE >= ? ").append("\n");

		if (attributeSearch.getDeleteDateTo() != null )
			whereClause.append(" AND DELETEDATE <= ? ").append("\n");

		if (attributeSearch.getUpdateDateFrom() != null )
			whereClause.append(" AND UPDATEDATE >= ? ").append("\n");

		if (attributeSearch.getUpdateDateTo() != null )
			whereClause.append(" AND UPDATEDATE <= ? ").append("\n");

		// substring(4) drops the four characters " AND" of the first condition: " AND TYPE = ? "
		// becomes " TYPE = ? ", giving FROM FRMK_ATTRIBUTE  WHERE  TYPE = ?. With no filters set,
		// no WHERE is written and every row is included.
		if(org.apache.commons.lang.StringUtils.isNotEmpty(whereClause.toString()))
			query.append(" WHERE " + whereClause.substring(4));
	}
	
	/**
	 * Get the list of attribute of the attributeSearch
	 * 
	 * @param attributeSearch
	 * @return The list of strings
	 */
	private List<String> getAttributes(AttributeSearch attributeSearch){
		// Always returns exactly ten entries, one per attribute field in order, with "" for an
		// unset field, so index i maps to ATTRIBUTE(i+1) and both builders can index the list
		// without gaps.
		List<String> attributes = new ArrayList<String>();

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute1()) )
			attributes.add(attributeSearch.getAttribute1());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute2()) )
			attributes.add(attributeSearch.getAttribute2());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute3()) )
			attributes.add(attributeSearch.getAttribute3());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute4()) )
			attributes.add(attributeSearch.getAttribute4());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute5()) )
			attributes.add(attributeSearch.getAttribute5());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute6()) )
			attributes.add(attributeSearch.getAttribute6());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute7()) )
			attributes.add(attributeSearch.getAttribute7());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute8()) )
			attributes.add(attributeSearch.getAttribute8());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute9()) )
			attributes.add(attributeSearch.getAttribute9());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute10()) )
			attributes.add(attributeSearch.getAttribute10());
		else
			attributes.add("");
	
		return attributes;
	}
	
	/**
	 * Get the list of attributesFrom of the attributeSearch
	 * 
	 * @param attributeSearch
	 * @return The list of strings
	 */
	private List<String> getAttributesFrom(AttributeSearch attributeSearch){
		// Same ten-slot layout as getAttributes, holding the lower range bounds; null and empty
		// both become "", which the builders skip through isNotEmpty.
		List<String> attributes = new ArrayList<String>();

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute1From()) )
			attributes.add(attributeSearch.getAttribute1From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute2From()) )
			attributes.add(attributeSearch.getAttribute2From());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute3From()) )
			attributes.add(attributeSearch.getAttribute3From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute4From()) )
			attributes.add(attributeSearch.getAttribute4From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute5From()) )
			attributes.add(attributeSearch.getAttribute5From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute6From()) )
			attributes.add(attributeSearch.getAttribute6From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute7From()) )
			attributes.add(attributeSearch.getAttribute7From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute8From()) )
			attributes.add(attributeSearch.getAttribute8From());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute9From()) )
			attributes.add(attributeSearch.getAttribute9From());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute10From()) )
			attributes.add(attributeSearch.getAttribute10From());
		else
			attributes.add("");
	
		return attributes;
	}
	
	
	/**
	 * Get the list of attributesTo of the attributeSearch
	 * 
	 * @param attributeSearch
	 * @return The list of strings
	 */
	private List<String> getAttributesTo(AttributeSearch attributeSearch){
		// Same ten-slot layout again, holding the upper range bounds that become inclusive <=
		// conditions.
		List<String> attributes = new ArrayList<String>();

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute1To()) )
			attributes.add(attributeSearch.getAttribute1To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute2To()) )
			attributes.add(attributeSearch.getAttribute2To());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute3To()) )
			attributes.add(attributeSearch.getAttribute3To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute4To()) )
			attributes.add(attributeSearch.getAttribute4To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute5To()) )
			attributes.add(attributeSearch.getAttribute5To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute6To()) )
			attributes.add(attributeSearch.getAttribute6To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute7To()) )
			attributes.add(attributeSearch.getAttribute7To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute8To()) )
			attributes.add(attributeSearch.getAttribute8To());
		else
			attributes.add("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute9To()) )
			attributes.add(attributeSearch.getAttribute9To());
		else
			attributes.add("");
		
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeSearch.getAttribute10To()) )
			attributes.add(attributeSearch.getAttribute10To());
		else
			attributes.add("");
	
		return attributes;
	}
	
	/**
	 * Tells whether any row already has this type and code, whether active or soft-deleted, across
	 * all organizations and languages.
	 */
	public boolean checkIfAlreadyPresent (String type, String code) {
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {			
			StringBuilder query = new StringBuilder( "\n" );
			query.append("SELECT * FROM FRMK_ATTRIBUTE ").append("\n");
			query.append("WHERE TYPE = ? ").append("\n");
			query.append("AND CODE = ? ").append("\n");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, type);
			super.setParameterString(statement, p++, code);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
			
			// Only existence matters, so the first row decides the answer and any further rows are
			// never read.
			if (rs.next()) // Answer exists
				return true;
			return false;
		}
		catch (java.sql.SQLException ex) {
			String msg = "Unexpeted error on checkIfAlreadyPresent with type = " + type + ", code = " + code + "  on database.";
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}	
	}
	
	/**
	 * 
	 * @param count
	 * 		extra attribute count number
	 * @param tipo
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<Attribute> getExtraAttLabelsAndHelpersByTypeUsedAsCode (int count, String tipo) throws SQLException {
		
		// Loads the label and helper rows for extra attribute number count, with tipo matched
		// against CODE rather than TYPE. count is written into the SQL text: 3 gives type IN
		// ('ATT3_LABEL', 'ATT3_HELPER'). Although the signature declares SQLException, SQL
		// failures are caught and rethrown as SystemException.
		List<Attribute> list = new ArrayList<Attribute>();
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append("SELECT * ");
			query.append("FROM FRMK_ATTRIBUTE ");
			query.append("WHERE type IN ('ATT").append(count).append("_LABEL', 'ATT").append(count).append("_HELPER')");
			query.append("AND code = ? ");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			// The only marker is CODE; the two type names were already fixed in the SQL text by
			// count.
			super.setParameterString(statement, p++, tipo);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
			
			while (rs.next()) {
				Attribute attribute = buildModelFromResultSet(rs);
				list.add(attribute);
			}
			return list;
		}
		catch (java.sql.SQLException ex) {
			String msg = "Unexpeted error on getExtraAttLabelsAndHelpersByTypeUsedAsCode with type IN (ATT" + count + "_LABEL, ATT" + count + "_HELPER) and code = " + tipo + " on database.";
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * 
	 * @param tipo
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<Attribute> getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode (String tipo) throws SQLException {
		
		// Fetches rows of the four fixed types CODE_LABEL, CODE_HELPER, DESCR_LABEL and
		// DESCR_HELPER whose CODE equals tipo, in database order; an unmatched tipo yields an
		// empty list.
		List<Attribute> list = new ArrayList<Attribute>();
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append("SELECT * ");
			query.append("FROM FRMK_ATTRIBUTE ");
			query.append("WHERE type IN ('CODE_LABEL', 'CODE_HELPER', 'DESCR_LABEL', 'DESCR_HELPER') ");
			query.append("AND code = ? ");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, tipo);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
			
			while (rs.next()) {
				Attribute attribute = buildModelFromResultSet(rs);
				list.add(attribute);
			}
			return list;
		}
		catch (java.sql.SQLException ex) {
			String msg = "Unexpeted error on getCodeDescrAttLabelsAndHelpersByTypeUsedAsCode with type IN ('CODE_LABEL', 'CODE_HELPER', 'DESCR_LABEL', 'DESCR_HELPER') and code = " + tipo + " on database.";
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * 
	 * @param tipo
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<Attribute> getAttibuteListByType (String tipo) throws SQLException {
		
		// Returns every row of one type, active and soft-deleted alike, sorted by code and then by
		// language, so the language variants of a code come out next to each other.
		List<Attribute> list = new ArrayList<Attribute>();
		
		java.sql.Connection connection = null;
		java.sql.PreparedStatement statement = null;
		java.sql.ResultSet rs = null;
		
		try {
			StringBuilder query = new StringBuilder( "\n" );
			query.append("SELECT * ");
			query.append("FROM FRMK_ATTRIBUTE ");
			query.append("WHERE type = ? ");
			query.append("ORDER BY code, language ");
			
			if (queryLog.isInfoEnabled())
				queryLog.info(query);
			
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, tipo);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));
			
			while (rs.next()) {
				Attribute attribute = buildModelFromResultSet(rs);
				list.add(attribute);
			}
			return list;
		}
		catch (java.sql.SQLException ex) {
			String msg = "Unexpeted error on getAttibuteListByType with type = " + tipo + " on database.";
			if (log.isErrorEnabled())
				log.error(msg, ex);
			throw new SystemException(msg);
		}
		finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
}
