/*
 * Reads label rows from the FRMK_LABEL table over JDBC. On top of the inherited DAO it adds a
 * filtered count, per-application and per-organization counts of active labels, a paged filtered
 * list, and a merged translation map for one application, organization and language. Each method
 * builds its SQL, logs it, gets a connection from the superclass, binds parameters by position,
 * times the query, maps the rows, and closes result set, statement and connection in finally. SQL
 * errors are logged and rethrown wrapped in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.LabelAbstractDAO;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Label;
import it.norvitra.framework.core.search.LabelSearch;
import it.norvitra.framework.core.view.ApplicationLabelView;
import it.norvitra.framework.core.view.OrganizationLabelView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LabelDAO extends LabelAbstractDAO {

	/** The log. */
	private static Log log = LogFactory.getLog(LabelDAO.class);

	public LabelDAO(DataSource dataSource) {
		super(dataSource);
		if (log.isDebugEnabled()) {
			log.debug("LabelDAO initialized!");
		}
	}

	/**
	 * Count.
	 * 
	 * @param search
	 *            the search
	 * @return the long
	 */
	@Override
	public Long count(LabelSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// The subquery counts active rows grouped by labelId, organization and application, so
			// each distinct triple counts once. It is not tied to the outer row, so every outer
			// row carries the same TOT and DISTINCT reduces them to one row. For example, active
			// rows (A,O1,app), (A,O1,app) and (B,O1,app) give TOT 2.
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT DISTINCT ( ").append("\n");
			query.append(" SELECT COUNT(*) ").append("\n");
			query.append(" FROM ( ").append("\n");
			query.append(" SELECT labelId, organization, application ").append("\n");
			query.append(" FROM FRMK_LABEL l1 ").append("\n");
			query.append(" WHERE l1.activeFlagWk = 1 ").append("\n");
			query.append(" group by labelId, organization, application ").append("\n");
			query.append(" ) x ").append("\n");
			query.append(" ) TOT ").append("\n");
			query.append(" FROM FRMK_LABEL l ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			// getWhereQuery appends the search conditions after WHERE 1= 1 and records the values
			// they need in parameters, keyed by Integer, which setParameters binds once the
			// statement has been prepared.
			query.append(getWhereQuery(parameters, search));
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// The filters on the outer query decide only whether a row comes back. If none
			// matches, rs.next() is false and 0 is returned; otherwise the subquery count is
			// returned.
			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}
			return nRow;
		} catch (Exception ex) {
			if (log.isErrorEnabled()) {
				log.error(ex.getMessage(), ex);
			}
			throw new SystemException(ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Gets the application list.
	 * 
	 * @return the application list
	 */
	public List<ApplicationLabelView> getApplicationList() {
		List<ApplicationLabelView> list = new ArrayList<ApplicationLabelView>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// Returns one row per application value found in FRMK_LABEL, active or not. The
			// correlated subquery counts that application's active rows grouped by labelId and
			// organization, so an application whose rows are all inactive still appears with TOT
			// 0.
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT DISTINCT application, ( ").append("\n");
			query.append(" SELECT COUNT(*) ").append("\n");
			query.append(" FROM ( ").append("\n");
			query.append(" SELECT labelId, organization, application ").append("\n");
			query.append(" FROM FRMK_LABEL l1 ").append("\n");
			query.append(" WHERE l1.activeFlagWk = 1 ").append("\n");
			query.append(" group by labelId, organization, application ").append("\n");
			query.append(" ) x ").append("\n");
			query.append(" where x.application = l.application ").append("\n");
			query.append(" ) TOT ").append("\n");
			query.append(" FROM FRMK_LABEL l ").append("\n");
			query.append(" GROUP BY application ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			while (rs.next()) {
				ApplicationLabelView view = new ApplicationLabelView();
				view.setApplicationName(getParameterString(rs, "application"));
				view.setCountLabel(rs.getLong("TOT"));
				list.add(view);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Application  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return list;
	}

	/**
	 * Gets the organization list.
	 * 
	 * @param application the application
	 * @return the organization list
	 */
	public List<OrganizationLabelView> getOrganizationList(String application) {
		List<OrganizationLabelView> list = new ArrayList<OrganizationLabelView>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			// For each outer row the subquery counts the distinct active labelIds sharing that
			// row's organization and application, and DISTINCT then merges rows with equal
			// organization and count. Without an application filter, an organization used in two
			// applications with counts 3 and 5 appears twice.
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT DISTINCT organization ").append("\n");
			query.append(" , (SELECT COUNT(DISTINCT l1.labelId) ").append("\n");
			query.append(" FROM FRMK_LABEL l1 ").append("\n");
			query.append(" WHERE l1.organization = l.organization ").append("\n");
			query.append(" AND l1.application = l.application ").append("\n");
			query.append(" AND l1.activeFlagWk = 1) TOT ").append("\n");
			query.append(" FROM FRMK_LABEL l ").append("\n");
			if (StringUtils.isNotBlank(application)) {
				query.append(" WHERE application = ? ").append("\n");
			}			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// The placeholder is appended and bound under the same isNotBlank test, so the
			// parameter index stays in step with the SQL. A null or blank application yields rows
			// for all applications.
			int p=1;
			if (StringUtils.isNotBlank(application)) {
				super.setParameterString(statement, p++, application);
			}
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			while (rs.next()) {
				OrganizationLabelView view = new OrganizationLabelView();
				view.setOrganizationName(getParameterString(rs, "organization"));
				view.setCountLabel(rs.getLong("TOT"));
				list.add(view);
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Organization on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return list;
	}

	@Override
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
			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);
			query.append(" ORDER BY labelId ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// count is the number of rows added so far. skipFirstRows positions the cursor from
			// search before reading, and after each added row stopRows decides from count and
			// search whether to end the loop.
			int count = 0;
			skipFirstRows(rs, search);
			while (rs.next()) {
				Label label = buildModelFromResultSet(rs);
				list.add(label);
				count++;
				if (stopRows(count, search)) {
					break;
				}
			}
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Label  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return list;
	}

	/**
	 * Get the labels of an application, with organization- and language-specific
	 * translations overriding the DEFAULT ones.
	 * 
	 * @param application the application
	 * @param organization the organization
	 * @param language the language
	 * @return the translations by label id
	 */
	public Map<String, String> getListForAngular(String application, String organization, String language) {
		// Rows fall into four precedence levels. DEFAULT organization with DEFAULT language goes
		// straight into the result; DEFAULT organization with the given language goes into m3; the
		// given organization with DEFAULT language goes into m2; and the given organization with
		// the given language goes into m1.
		Map<String,String> translationByLabelId      =  new HashMap<String, String>();
		Map<String, String> m1             = new HashMap<String, String>();  //organization, language
		Map<String, String> m2             = new HashMap<String, String>();  //organization, DEFAULT language
		Map<String, String> m3             = new HashMap<String, String>();  //DEFAULT organization, language
		Connection connection   = null;
		PreparedStatement statement = null;
		ResultSet rs                = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT labelId, translation, language, organization ").append("\n");
			query.append("FROM FRMK_LABEL WHERE application = ? and (organization = 'DEFAULT' OR organization = ?) and (language = ? OR language = 'DEFAULT') ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			if (log.isDebugEnabled()) {
				log.debug(query);
			}
			connection = getConnection();
			statement  = connection.prepareStatement(query.toString());
			int p = 1;
			super.setParameterString(statement, p++, application);
			super.setParameterString(statement, p++, organization);
			// language must not be null, since toUpperCase is called on it; a value of it is bound
			// as IT.
			super.setParameterString(statement, p++, language.toUpperCase());
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			// There is no ORDER BY, so if two rows fall into the same level for one labelId,
			// whichever is read last wins.
			while (rs.next()) {
				String org = getParameterString(rs, "organization");
				String lang = getParameterString(rs, "language");
				String translation = getParameterString(rs, "translation");
				String labelId = getParameterString(rs, "labelId");
				if ("DEFAULT".equals(org) && "DEFAULT".equals(lang)) {
					translationByLabelId.put(labelId, translation);
				}else if ("DEFAULT".equals(org)) {
					m3.put(labelId, translation);
				} else if ("DEFAULT".equals(lang)) {
					m2.put(labelId, translation);
				} else  {
					m1.put(labelId, translation);
				} 
			}
			// Merging m3, then m2, then m1 over the DEFAULT base lets each later level override
			// the earlier ones per labelId. For example, with rows DEFAULT/DEFAULT Save,
			// DEFAULT/IT Salva and ORG/DEFAULT Store for labelId save, the result maps save to
			// Store. A labelId with only a DEFAULT/DEFAULT row keeps that text.
			translationByLabelId.putAll(m3);
			m3.clear();
			translationByLabelId.putAll(m2);
			m2.clear();
			translationByLabelId.putAll(m1);
			m1.clear();
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Label  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
		return translationByLabelId;
	}

}
