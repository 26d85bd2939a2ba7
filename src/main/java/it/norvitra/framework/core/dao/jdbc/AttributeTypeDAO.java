/*
 * Queries FRMK_ATTRIBUTE_TYPE over JDBC: the list of TIPO values, one row by its TIPO key, and a
 * filtered search that can be counted or read a page at a time. Both search methods use the same
 * two private helpers with the same AttributeTypeSearch: fromclauseAndWhereClauses writes FROM and
 * WHERE with one ? per active filter, then setParameters binds values to those placeholders, so
 * the two must test the same conditions in the same order. Each public method opens its own
 * connection, times only query execution, and wraps SQLException in SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.AttributeTypeAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.model.enumeration.AttributeTypeCategoriaEnum;
import it.norvitra.framework.core.model.enumeration.AttributeTypeSiNoEnum;
import it.norvitra.framework.core.search.AttributeTypeSearch;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttributeTypeDAO extends AttributeTypeAbstractDAO {
	private static Log log = LogFactory.getLog(AttributeTypeDAO.class);

	public AttributeTypeDAO(DataSource dataSource) {
		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("AttributeTypeDAO initialized!");
		}
	}

	/**
	 * Restituisce la lista di tutti i tipi di AttributeType presenti
	 * 
	 * @return lista di tipi
	 */
	public List<String> getAttributeTypeTipoList() {
		// Returns an empty list when the table has no rows; repeated TIPO values, if present, are
		// kept because no DISTINCT is used.
		List<String> list = new ArrayList<String>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT TIPO ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append(" ORDER BY TIPO "); // l'ordinamento di default

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msg = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msg);
			}

			while (rs.next()) {
				// Read by column name, so the selected column must keep the name TIPO.
				String tipo = rs.getString("TIPO");
				list.add(tipo);
			}

			return list;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on select AttributeType.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * 
	 * Popola il bean a partire dall'AK di FRMK_ATTRIBUTE_TYPE
	 * 
	 * @param attributeTypeTipo
	 *            il tipo dell'AttributeType
	 * @return AttributeType
	 * @throws DAOFinderException
	 *             genera un'eccezione se non troviamo nessun bean
	 */
	public AttributeType getAttributeTypeByAK(String attributeTypeTipo) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder();
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append(" WHERE TIPO = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// The single ? is bound to the TIPO value as an exact match, not as a LIKE pattern as
			// in the search.
			setParameterString(statement, p++, attributeTypeTipo);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msg = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msg);
			}

			// No row gives DAOFinderException; rows beyond the first are ignored.
			if (!rs.next()) {
				String logMessage = StringUtils.concat("Cannot find AttributeType on database with Type = ", attributeTypeTipo);
				throw new DAOFinderException(logMessage);
			}

			AttributeType attributeType = buildModelFromResultSet(rs);

			return attributeType;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on select AttributeType.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Counts the rows the search would match, using the same FROM and WHERE as
	 * getAttributeTypeList but without ordering or paging, so a caller can pair the total with one
	 * page of results.
	 */
	public Long getCountAttributeTypeList(AttributeTypeSearch attributeTypeSearch) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT COUNT(*) AS TOT ").append("\n");
			// The builder already ends with a newline, so FROM starts on its own line.
			fromclauseAndWhereClauses(query, attributeTypeSearch);

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			setParameters(statement, attributeTypeSearch);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msg = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msg);
			}

			// COUNT(*) yields one row, but 0 stays as the default if none comes back; the long is
			// boxed into the Long result.
			long nRow = 0;
			if (rs.next())
				nRow = rs.getLong("TOT");

			return nRow;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on query of count of AttributeType (on method getCountAttributeTypeList).";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Returns one page of the search ordered by TIPO; filters come from fromclauseAndWhereClauses
	 * and paging from the inherited skipFirstRows and stopRows.
	 */
	public List<AttributeType> getAttributeTypeList(AttributeTypeSearch attributeTypeSearch) {
		List<AttributeType> list = new ArrayList<AttributeType>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * ").append("\n");
			fromclauseAndWhereClauses(query, attributeTypeSearch);
			// The WHERE text ends with a newline and the bare FROM with a space, so ORDER BY is
			// separated either way, giving FROM FRMK_ATTRIBUTE_TYPE ORDER BY TIPO when no filter
			// is set.
			query.append("ORDER BY TIPO ");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			// Opened scroll-insensitive and read-only, unlike the other statements here;
			// skipFirstRows receives this result set before the first next().
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

			setParameters(statement, attributeTypeSearch);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String msg = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(msg);
			}

			// count tracks rows added to the list, and stopRows is checked after each add, so the
			// loop can end before the result set is exhausted.
			int count = 0;
			skipFirstRows(rs, attributeTypeSearch);
			while (rs.next()) {
				AttributeType attributeType = buildModelFromResultSet(rs);
				list.add(attributeType);
				count++;
				if (stopRows(count, attributeTypeSearch))
					break;
			}

			return list;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find list of AttributeType (on method getAttributeTypeList).";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Appends FROM and a WHERE built from the set filters in a fixed order: tipo,
	 * tipo_descrizione, categoria, multilinguaYN, multisocietaYN, ordinabileYN, cachebleYN,
	 * genere.
	 */
	private void fromclauseAndWhereClauses(StringBuilder query, AttributeTypeSearch attributeTypeSearch) {
		query.append("FROM FRMK_ATTRIBUTE_TYPE ");

		// Where clause:
		StringBuilder whereClause = new StringBuilder("");

		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getTipo())) {
			whereClause.append("AND TIPO LIKE ? ").append("\n");
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getTipo_descrizione())) {
			whereClause.append("AND tipo_descrizione LIKE ? ").append("\n");
		}
		// A null or Tutti value for categoria and for each SiNo flag means no filter, so no
		// placeholder is added.
		if (attributeTypeSearch.getCategoria() != null && !attributeTypeSearch.getCategoria().equals(AttributeTypeCategoriaEnum.Tutti)) {
			whereClause.append("AND categoria = ? ").append("\n");
		}
		if (attributeTypeSearch.getMultilinguaYN() != null && !attributeTypeSearch.getMultilinguaYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			whereClause.append("AND multilinguaYN = ? ").append("\n");
		}
		if (attributeTypeSearch.getMultisocietaYN() != null && !attributeTypeSearch.getMultisocietaYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			whereClause.append("AND multisocietaYN = ? ").append("\n");
		}
		if (attributeTypeSearch.getOrdinabileYN() != null && !attributeTypeSearch.getOrdinabileYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			whereClause.append("AND ordinabileYN = ? ").append("\n");
		}
		if (attributeTypeSearch.getCachebleYN() != null && !attributeTypeSearch.getCachebleYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			whereClause.append("AND cachebleYN = ? ").append("\n");
		}
		// genere is tested with equality, while tipo and tipo_descrizione use LIKE.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getGenere())) {
			whereClause.append("AND genere = ? ").append("\n");
		}

		// substring(4) drops the four characters of the first leading AND and its space; for tipo
		// abc and genere X the result is WHERE TIPO LIKE ? followed by AND genere = ?. With no
		// active filter nothing is appended.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(whereClause.toString())) {
			query.append("WHERE " + whereClause.substring(4));
		}
	}

	/**
	 * Binds values under the same conditions and in the same order as fromclauseAndWhereClauses; p
	 * advances only when a value is bound, so it stays aligned with the placeholders that were
	 * written.
	 */
	private void setParameters(PreparedStatement statement, AttributeTypeSearch attributeTypeSearch) throws SQLException {
		int p = 1;
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getTipo())) {
			// Wrapped in % for a substring match: tipo abc is bound as %abc%.
			super.setParameterString(statement, p++, "%" + attributeTypeSearch.getTipo() + "%");
		}
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getTipo_descrizione())) {
			super.setParameterString(statement, p++, "%" + attributeTypeSearch.getTipo_descrizione() + "%");
		}
		if (attributeTypeSearch.getCategoria() != null && !attributeTypeSearch.getCategoria().equals(AttributeTypeCategoriaEnum.Tutti)) {
			// The enum constant's name() is bound, so the column is compared with that name as
			// text.
			super.setParameterString(statement, p++, attributeTypeSearch.getCategoria().name());
		}
		if (attributeTypeSearch.getMultilinguaYN() != null && !attributeTypeSearch.getMultilinguaYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			// Si binds true and No binds false; null and Tutti were already excluded by the outer
			// test.
			if (attributeTypeSearch.getMultilinguaYN().equals(AttributeTypeSiNoEnum.Si)) {
				super.setParameterBoolean(statement, p++, true);
			}
			if (attributeTypeSearch.getMultilinguaYN().equals(AttributeTypeSiNoEnum.No)) {
				super.setParameterBoolean(statement, p++, false);
			}
		}
		if (attributeTypeSearch.getMultisocietaYN() != null && !attributeTypeSearch.getMultisocietaYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			if (attributeTypeSearch.getMultisocietaYN().equals(AttributeTypeSiNoEnum.Si)) {
				super.setParameterBoolean(statement, p++, true);
			}
			if (attributeTypeSearch.getMultisocietaYN().equals(AttributeTypeSiNoEnum.No)) {
				super.setParameterBoolean(statement, p++, false);
			}
		}
		if (attributeTypeSearch.getOrdinabileYN() != null && !attributeTypeSearch.getOrdinabileYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			if (attributeTypeSearch.getOrdinabileYN().equals(AttributeTypeSiNoEnum.Si)) {
				super.setParameterBoolean(statement, p++, true);
			}
			if (attributeTypeSearch.getOrdinabileYN().equals(AttributeTypeSiNoEnum.No)) {
				super.setParameterBoolean(statement, p++, false);
			}
		}
		if (attributeTypeSearch.getCachebleYN() != null && !attributeTypeSearch.getCachebleYN().equals(AttributeTypeSiNoEnum.Tutti)) {
			if (attributeTypeSearch.getCachebleYN().equals(AttributeTypeSiNoEnum.Si)) {
				super.setParameterBoolean(statement, p++, true);
			}
			if (attributeTypeSearch.getCachebleYN().equals(AttributeTypeSiNoEnum.No)) {
				super.setParameterBoolean(statement, p++, false);
			}
		}
		// Bound as the exact value with no % around it, matching the = test in the WHERE clause.
		if (org.apache.commons.lang.StringUtils.isNotEmpty(attributeTypeSearch.getGenere())) {
			super.setParameterString(statement, p++, attributeTypeSearch.getGenere());
		}
	}
}
