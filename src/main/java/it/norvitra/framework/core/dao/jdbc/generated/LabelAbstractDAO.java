package it.norvitra.framework.core.dao.jdbc.generated;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.search.LabelSearch;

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
 * Data Access Object for <code>FRMK_LABEL</code> table.
 */
public abstract class LabelAbstractDAO extends AbstractJDBCDAO {

	/**
	 * Logger.
	 */
	private static Log log = LogFactory.getLog(LabelAbstractDAO.class);

	/**
	 * Manager.
	 */
	
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Injected by resource name "frmk_configuration".
	 */
	@Resource(name="frmk_configuration") 
	private Configuration configuration;
		
	/**
	 * Constructor.
	 */
	
	public LabelAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}
	
	/**
	 * Create model on database.
	 *
	 * @param label Model.
	 * @throws DAOCreateException
	 */
	public void create(Label label) throws DAOCreateException{
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_LABEL (").append("\n");
			// The column order here fixes the order of the seven parameters bound below.
			query.append("  application , organization, language, labelId , translation , ").append("\n");
			query.append(" technicalLabel, activeFlagWk ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ? ) ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			// A null language raises NullPointerException before the statement runs. The language
			// is stored uppercase so lookups through getWhereQuery match.
			int p = 1;
				
					// Application.
					super.setParameterString(statement, p++, label.getApplication());
				
					// Organization.
					super.setParameterString(statement, p++, label.getOrganization());
				
					// LanguageLabel.
					super.setParameterString(statement, p++, label.getLanguage().toUpperCase());
				
					
					// LabelId.
					super.setParameterString(statement, p++, label.getLabelId());
				
					// LabelTranslation.
					super.setParameterString(statement, p++, label.getTranslation());
				
					// TechnicalLabel.
					super.setParameterBoolean(statement, p++, label.isTechnicalLabel());
				
					// ActiveFlagWK.
					super.setParameterBoolean(statement, p++, label.isActiveFlagWK());
				
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			// Zero inserted rows is reported as the checked DAOCreateException, while any
			// SQLException becomes the unchecked SystemException below.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Label on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				} 
				throw new DAOCreateException(msg);
			}
		}catch (SQLException ex) {		
			String msg = "Unexpeted error on create Label on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			} 
			throw new SystemException(msg, ex);
		}finally{
			//Close statement and connection.
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Update model on database.
	 * 
	 * @param label Model.
	 * @throws DAOStoreException
	 */
	public void update(Label label) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_LABEL SET ").append("\n");
			// Only translation, technicalLabel and activeFlagWK change. Application, organization,
			// language and labelId select the row and are never updated.
			query.append(" translation = ? ,  technicalLabel = ? , activeFlagWK = ?   ").append("\n");
			query.append("  WHERE application = ?  ").append("\n");
			query.append("  AND organization = ?  ").append("\n");
			query.append("  AND language = ?  ").append("\n");
			query.append("  AND labelId = ?  ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			// The three SET columns are bound first and the four WHERE keys after them, matching
			// the placeholder order in the query.
			int p = 1;
			
				// translation.
				super.setParameterString(statement, p++, label.getTranslation());
				
				//TechnicalLabel
				super.setParameterBoolean(statement,p++,label.isTechnicalLabel());
			
				//Active Flag WK field
				super.setParameterBoolean(statement, p++, label.isActiveFlagWK());
				
				// Application.
				super.setParameterString(statement, p++, label.getApplication());
				
				// Organization.
				super.setParameterString(statement, p++, label.getOrganization());
				
				// LanguageLabel.
				super.setParameterString(statement, p++, label.getLanguage().toUpperCase());
				
				// LabelId.
				super.setParameterString(statement, p++, label.getLabelId());
			
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			// No matching row raises DAOStoreException; the update never falls back to an insert.
			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type Label " + label + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type Label " + label + " on database.";
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Inserts labels that do not exist yet. An existing label is overwritten only while its stored
	 * translation is still the placeholder "???" + labelId + "???", and only when the incoming
	 * translation is not that placeholder. Returns the number of inserts plus updates.
	 */
	public int labelInsertOnly(List<Label> labelList) throws DAOCreateException, DAOStoreException {

		int count = 0;
		
		// for each entry in labelList
		for (Label l : labelList) {
			// check if exist
			LabelSearch search = new LabelSearch();
			search.setPage(-1); // no pagination
			search.setApplication(l.getApplication());
			search.setOrganization(l.getOrganization());
			search.setLabelId(l.getLabelId());
			// The language is not uppercased here because getWhereQuery uppercases it.
			search.setLanguage(l.getLanguage());
			
			Long result = count(search);
			if (result == 0) {
				// not exist -> insert
				create(l);
				count = count + 1;
			} else {
				// exist -> do nothing except if ???labelId???
				String labelDoubleQMKPadding = "???" + l.getLabelId() + "???";
				// For labelId "home.title" the placeholder is "???home.title???". The search keeps
				// the key criteria of the first count, so the second count matches only the same
				// row when it still holds the placeholder.
				search.setTranslation(labelDoubleQMKPadding);
				
				if (!labelDoubleQMKPadding.equals(l.getTranslation())) {
					result = count(search);
					if (result > 0L) {
						// exist default
						update(l);
						count = count + 1;
					}
				}
			}
			
		}
		return count;
	}

	/**
	 * Inserts missing labels and overwrites existing ones. Every entry is counted, so a run
	 * without exceptions returns the list size.
	 */
	public int labelInsertUpdate(List<Label> labelList) throws DAOCreateException, DAOStoreException {

		int count = 0;
		
		// for each entry in labelList
		for (Label l : labelList) {
			// check if exist
			LabelSearch search = new LabelSearch();
			search.setPage(-1); // no pagination
			search.setApplication(l.getApplication());
			search.setOrganization(l.getOrganization());
			search.setLabelId(l.getLabelId());
			search.setLanguage(l.getLanguage().toUpperCase());
			
			Long result = count(search);
			if (result == 0) {
				// not exist -> insert
				create(l);
			} else {
				// exist -> update
				update(l);
			}
			count = count + 1;
		}
		return count;
	}
	

	/**
	 * Brings the stored labels of one application and organization in line with the list. Every
	 * existing row is first marked inactive, then each listed label is inserted or updated as
	 * active, and rows still inactive afterwards are deleted. Application and organization come
	 * from the first entry only, so all entries are expected to share them. Returns the list size;
	 * an empty list changes nothing and returns 0.
	 */
	public int labelInsertUpdateDelete(List<Label> labelList) throws DAOStoreException, DAOCreateException, DAODeleteException {
		int count = 0;
		if (labelList.size() > 0) {
			// This must run before the loop so that only rows absent from the list keep
			// activeFlagWk false. It throws DAOStoreException when no row exists yet for this
			// application and organization; there is nothing to mark then, so the sync goes on.
			try {
				updateActiveFlgWkField(false,labelList.get(0).getApplication(),labelList.get(0).getOrganization());
			} catch (DAOStoreException e) {
				// no stored labels yet
			}
		}
				// for each entry in labelList
		for (Label l : labelList) {
			// check if exist
			LabelSearch search = new LabelSearch();
			search.setPage(-1); // no pagination
			search.setApplication(l.getApplication());
			search.setOrganization(l.getOrganization());
			search.setLabelId(l.getLabelId());
			search.setLanguage(l.getLanguage());
			// Sets the flag on the caller's object so that create or update writes the row as
			// active and it survives the final delete.
			l.setActiveFlagWK(true);
			Long result = count(search);
			if (result == 0) {
				// not exist -> insert
				create(l);
			} else {
				// exist -> update
				update(l);
			}
			count = count + 1;
		}
		if (labelList.size() > 0) {
			// Must run after the loop; running it earlier would delete every existing label of the
			// application and organization.
			deleteWithActiveFlgWkZero(labelList.get(0).getApplication(),labelList.get(0).getOrganization());
		}
		
		return count;
	}

	/**
	 * Return true if the old model is different from the new model.
	 * 
	 * @param oldLabel Old model.
	 * @param newLabel New model.
	 * @return true if the old model is different from the new model.
	 */
	protected boolean isDirty(Label oldLabel, Label newLabel) {
		// Each field is compared null-safely: two nulls count as equal, and a null on only one
		// side counts as a change. Language is compared case-sensitively here, while create and
		// update store it uppercase.
		if (oldLabel.getApplication() != null && !oldLabel.getApplication().equals(newLabel.getApplication())) {
			return true;
		} else if (oldLabel.getApplication() == null && newLabel.getApplication() != null) {
			return true;
		}
		if (oldLabel.getOrganization() != null && !oldLabel.getOrganization().equals(newLabel.getOrganization())) {
			return true;
		} else if (oldLabel.getOrganization() == null && newLabel.getOrganization() != null) {
			return true;
		}
		if (oldLabel.getLanguage() != null && !oldLabel.getLanguage().equals(newLabel.getLanguage())) {
			return true;
		} else if (oldLabel.getLanguage() == null && newLabel.getLanguage() != null) {
			return true;
		}
		if (oldLabel.getLabelId() != null && !oldLabel.getLabelId().equals(newLabel.getLabelId())) {
			return true;
		} else if (oldLabel.getLabelId() == null && newLabel.getLabelId() != null) {
			return true;
		}
		if (oldLabel.getTranslation() != null && !oldLabel.getTranslation().equals(newLabel.getTranslation())) {
			return true;
		} else if (oldLabel.getTranslation() == null && newLabel.getTranslation() != null) {
			return true;
		}
		if (oldLabel.isTechnicalLabel() != newLabel.isTechnicalLabel()) {
			return true;
		}
		if (oldLabel.isActiveFlagWK() != newLabel.isActiveFlagWK()) {
			return true;
		}
		return false;		
	}
	
	/**
	 * Update the new model on database only if is different from the old model.
	 * 
	 * @param oldLabel Old model.
	 * @param newLabel New model.
	 * @throws DAOStoreException
	 */
	public void updateIfDirty(Label oldLabel, Label newLabel) throws DAOStoreException {
		// Key fields are compared too, but update uses only newLabel's keys, so a changed key
		// targets a different row.
		if (isDirty(oldLabel, newLabel)) {
			update(newLabel);
		} 
	}
		
	/**
	 * Counts the number of records of type Label that satisfying the searching criteria passed as input parameter.
	 * @param search Metadata for the search.
	 * @return Total number of records of type Label that satisfying the searching criteria.
	 */
	public Long count(LabelSearch search) {
		// Any exception, including one raised while binding parameters, is logged and rethrown as
		// SystemException. With no result row the count is 0.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_LABEL ").append("\n");
			// WHERE 1= 1 lets every criterion from getWhereQuery start with AND, and keeps the
			// query valid when no criterion is set.
			query.append(" WHERE 1= 1 ");

			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(this.getWhereQuery(parameters, search));
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			this.setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
					
			long nRow = 0L;
			
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			} 
			return nRow;
		}catch(Exception ex){
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		}finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}
	
	/**
	 * Create model from result set.
	 * @param rs Result set.
	 * @return Model.
	 * @throws SQLException
	 */
	protected Label buildModelFromResultSet(ResultSet rs) throws SQLException {
		// Columns are read by name, so the SELECT * in getList must keep returning these columns.
		Label label = new Label(true, frameworkCoreManager);
		
		// Application.
		label.setApplication(this.getParameterString(rs, "application"));
		
		// Organization.
		label.setOrganization(this.getParameterString(rs, "organization"));

		// LanguageLabel.
		label.setLanguage(this.getParameterString(rs, "language"));
		
		// LabelId.
		label.setLabelId(this.getParameterString(rs, "labelId"));
		
		// LabelTranslation.
		label.setTranslation(this.getParameterString(rs, "translation"));
		
		// TechnicalLabel.
		label.setTechnicalLabel(this.getParameterBoolean(rs, "technicalLabel"));
		
		// ActiveFlagWK.
		label.setActiveFlagWK(this.getParameterBoolean(rs, "activeFlagWk"));
		 
		return label;
	}

	/**
	 * Extract all records of type Label that satisfying the searching criteria.
	 * @param search Metadata for the search.
	 * @return List of records of type Label that satisfying the searching criteria.
	 */
	public List<Label> getList(LabelSearch search) {
		List<Label> list = new ArrayList<Label>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_LABEL ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(this.getWhereQuery(parameters, search));
			
			// add order
			this.addOrderClause(search, query);
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			
			connection = this.getConnection();
			// A scrollable result set is needed because skipFirstRows positions it with
			// absolute().
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			this.setParameters(statement, parameters);
			
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			int count = 0;
			this.skipFirstRows(rs, search);
			while (rs.next()) {
				Label label = this.buildModelFromResultSet(rs);
				list.add(label);
				count++;
				if (this.stopRows(count, search)) {
					break;
				}
			}
			
			return list;
		} catch (SQLException ex) {		
			String msg = "Unexpeted error on find Label " +  " on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			} 
			throw new SystemException(msg, ex);
		}finally{
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Extract the query part related to the search criteria WHERE clause.
	 * @param search Search criteria.
	 * @param parameters Hashmap for parameters.
	 * @return Query part relative to search criteria WHERE clause.
	 */
	protected StringBuilder getWhereQuery(Map<Integer, Object> parameters,LabelSearch search) {
		// Parameter indexes start at 1 and advance only when a criterion is appended, so they stay
		// aligned with the placeholders in order. Application, organization and language are
		// ignored when empty, while labelId and translation are ignored only when null, so an
		// empty string filters on an empty value. Boolean criteria are bound as 1 or 0.
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
		// Search by criteria: application
		if (StringUtils.isNotEmpty(search.getApplication())) {
			whereClause.append("AND application  = ? ");
			parameters.put(new Integer(p), search.getApplication());
			p++;
		}
		// Search by criteria: organization
		if (StringUtils.isNotEmpty(search.getOrganization())) {
			whereClause.append("AND organization  = ? ");
			parameters.put(new Integer(p), search.getOrganization());
			p++;
		}
		// Search by criteria: language
		if (StringUtils.isNotEmpty(search.getLanguage())) {
			whereClause.append("AND language  = ? ");
			// Create and update store the language uppercase, so the filter is uppercased to match
			// whatever case the caller passes.
			parameters.put(new Integer(p), search.getLanguage().toUpperCase());
			p++;
		}
		// Search by criteria: labelId
		if (search.getLabelId() != null) {
			whereClause.append("AND labelId = ? ");
			parameters.put(new Integer(p), search.getLabelId());
			p++;
		}
		// Search by criteria: labelTranslation
		if (search.getTranslation() != null) {
			whereClause.append("AND translation = ? ");
			parameters.put(new Integer(p), search.getTranslation());
			p++;
		}
		// Search by criteria: technicalLabel
		if (search.getTechnicalLabel() != null) {
			whereClause.append("AND technicalLabel = ? ");
			parameters.put(new Integer(p), search.getTechnicalLabel() ? 1 : 0);
			p++;
		}
		// Search by criteria: activeFlagWK
		if (search.getActiveFlagWk() != null) {
			whereClause.append("AND activeFlagWk = ? ");
			parameters.put(new Integer(p), search.getActiveFlagWk() ? 1 : 0);
			p++;
		}
		
		return whereClause;
	}
	
	/**
	 * Update the activeFlagWK field of all labels of the given application and organization.
	 * @throws DAOStoreException 
	 */
	public void updateActiveFlgWkField(boolean value,String applicationCode , String organizationCode) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_LABEL SET ").append("\n");
			query.append(" activeFlagWK = ?   ").append("\n");
			
			query.append(" WHERE application = ? ").append("\n");
			query.append(" AND organization = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			
				//Active Flag WK field
				super.setParameterBoolean(statement, p++, value);
				
				//application
				super.setParameterString(statement, p++, applicationCode);
				
				//organization
				super.setParameterString(statement, p++, organizationCode);
						
			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			// Matching no rows is treated as failure and raises DAOStoreException.
			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updating ActiveFlgWkField on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error during update ActiveFlgWkField on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	} 	

	/**
	 * delete the row by searching criteria
	 * @param applicationCode
	 * @param organizationCode
	 * @param language
	 * @param labelKey
	 */
	public void labelDelete(String applicationCode , String organizationCode , String language,String labelKey) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			
			query.append("DELETE FROM FRMK_LABEL ").append("\n");
			query.append("WHERE application = ? ").append("\n");
			query.append("AND organization = ? ").append("\n");
			query.append("AND language = ? ").append("\n");
			query.append("AND labelId = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, applicationCode);
			super.setParameterString(statement, p++, organizationCode);
			// A null language raises NullPointerException. Deleting no row is not an error.
			super.setParameterString(statement, p++, language.toUpperCase());
			super.setParameterString(statement, p++, labelKey);
					
			long startTime = System.currentTimeMillis();
			statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
		} catch (SQLException ex) {		
			String msg = "Error during delete record (application: " + applicationCode +", organization: " + organizationCode + ", language: " + language + ", labelKey: "+ labelKey + ".";
			if (log.isErrorEnabled()) {
				log.error(msg);
			} 
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}			
	} 	
	
	
	/**
	 * delete the row by searching criteria
	 * @param applicationCode
	 * @param organizationCode
	 * @param labelKey
	 */
	public void labelDelete(String applicationCode , String organizationCode , String labelKey) {
		// Without a language, this removes the label in every language of the application and
		// organization.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			
			query.append("DELETE FROM FRMK_LABEL ").append("\n");
			query.append("WHERE application = ? ").append("\n");
			query.append("AND organization = ? ").append("\n");
			query.append("AND labelId = ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			
			int p = 1;
			super.setParameterString(statement, p++, applicationCode);
			super.setParameterString(statement, p++, organizationCode);
			super.setParameterString(statement, p++, labelKey);
					
			long startTime = System.currentTimeMillis();
			statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
		} catch (SQLException ex) {		
			String msg = "Error during delete record (application: " + applicationCode +", organization: " + organizationCode +  ", labelKey: "+ labelKey + ".";
			if (log.isErrorEnabled()) {
				log.error(msg);
			} 
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}			
	} 
	
	/**
	 * delete all labels of the given application and organization wich activeFlgWk = 0
	 * @throws DAODeleteException 
	 */
	public void deleteWithActiveFlgWkZero(String applicationCode , String organizationCode) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			
			query.append("DELETE FROM FRMK_LABEL ").append("\n");
			query.append("WHERE activeFlagWk = 0  ").append("\n");
			query.append("AND application = ? ").append("\n");
			query.append("AND organization = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			
			connection = this.getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			
			super.setParameterString(statement, p++, applicationCode);
			super.setParameterString(statement, p++, organizationCode);
			long startTime = System.currentTimeMillis();
			// The deleted row count is not checked, so removing nothing is not an error.
			statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime-startTime));
			}
			
		} catch (SQLException ex) {		
			String msg = "Error during delete record with activeFlagWk = 0";
			if (log.isErrorEnabled()) {
				log.error(msg);
			} 
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}			
	}

	/**
	 * Add order clause to query.
	 * 
	 * @param search Search criteria.
	 * @param query Query.
	 */
	protected void addOrderClause(LabelSearch search, StringBuilder query) {
		// Every order value falls into the default branch, which appends nothing, so rows come
		// back in whatever order the database returns.
		switch (search.getOrder()) {
		default:
			query.append("");
			return;
		}
	}

	/**
	 * Skip the first rows of the result set according to the search parameters (page & rowPerPage).
	 * @param rs Result set.
	 * @param search Search criteria.
	 * @throws SQLException
	 */
	protected void skipFirstRows(ResultSet rs, LabelSearch search) throws SQLException{
		// With page 3 and rowPerPage 20 the offset is 40; absolute(40) leaves the cursor on row
		// 40, so the next call to next() reads row 41. Page 1 gives offset 0 and page -1 gives a
		// negative offset, and neither moves the cursor.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0) {
			rs.absolute(offset);
		}
	}
	
	/**
	 * Check if it needs to stop reading rows.
	 * @param count Number of read rows.
	 * @param search Search criteria.
	 * @return true if reading must be stopped
	 */
	protected boolean stopRows(int count, LabelSearch search) {
		// Reading is capped at rowPerPage only when page is positive; page -1 returns every
		// matching row.
		return (search.getPage() > 0 && count >= search.getRowPerPage());
	}


	/**
	 * @param frameworkCoreManager the frameworkCoreManager to set
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}


	/**
	 * @return the frameworkCoreManager
	 */
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	/**
	 * @param configuration the configuration to set
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	/**
	 * @return the configuration
	 */
	public Configuration getConfiguration() {
		return configuration;
	}
}
