/*
 * Reads rows of FRMK_ATTRIBUTE_TYPE_ATTRIBUTE over JDBC for one attribute type: either a single
 * row by type id plus code, or every row of that type ordered by POSIZIONEINLISTA. Both queries
 * inner-join FRMK_ATTRIBUTE_TYPE, so only rows whose ATTRIBUTETYPE_ID matches an existing type are
 * returned, and only the ATA columns are selected. Connections, parameter binding, row mapping and
 * closing come from the inherited base DAO. Each method opens and closes its own connection within
 * the call and turns SQL errors into SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.AttributeTypeAttributeAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.AttributeTypeAttribute;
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

public class AttributeTypeAttributeDAO extends AttributeTypeAttributeAbstractDAO {
	private static Log log = LogFactory.getLog(AttributeTypeAttributeDAO.class);

	public AttributeTypeAttributeDAO(DataSource dataSource) {
		super(dataSource);

		if (log.isDebugEnabled()) {
			log.debug("AttributeTypeAttributeDAO initialized!");
		}
	}
	
	/**
	 * Popola il bean a partire dall'AK di FRMK_ATTRIBUTE_TYPE_ATTRIBUTE
	 * @param attributeTypeId
	 * @param code
	 * @return AttributeTypeAttribute
	 * @throws DAOFinderException genera un'eccezione se non troviamo nessun bean 
	 */
	public AttributeTypeAttribute getAttributeTypeAttributeByAK(String attributeTypeId, String code) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT ATA.* FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ATA ").append("\n");
			query.append(" INNER JOIN FRMK_ATTRIBUTE_TYPE AT ON AT.ID = ATA.ATTRIBUTETYPE_ID ").append("\n");
			query.append(" WHERE ATA.ATTRIBUTETYPE_ID = ? ").append("\n");
			query.append(" AND ATA.CODE = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			// Binding is positional: the first ? takes the type id and the second the code, in the
			// same order as the WHERE conditions above.
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			setParameterString(statement, p++, attributeTypeId);
			setParameterString(statement, p++, code);

			// Only executeQuery is timed, so the logged milliseconds leave out reading and mapping
			// the row afterwards.
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			// The timing text is built even when debug logging is off; only the output is guarded.
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(logTime);
			}

			// A missing row is reported as DAOFinderException rather than null; if several rows
			// match, only the first is mapped.
			if (!rs.next()) {
				String logMessage = StringUtils.concat("Cannot find AttributeTypeAttribute on database with attributeTypeId = ", attributeTypeId, " and code = ", code, ".");
				throw new DAOFinderException(logMessage);
			}

			AttributeTypeAttribute attributeTypeAttributeModel = buildModelFromResultSet(rs);

			return attributeTypeAttributeModel;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on select AttributeType.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			// Closing runs in reverse order of opening, and also after a failure, when some of
			// these variables may still be null.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Recupera la lista degli attributetypeattribute relativi al type_id passato
	 * @param attributeTypeId
	 * @return List<AttributeTypeAttribute>
	 */
	public List<AttributeTypeAttribute> getAttributeTypeAttributeListByAttributeTypeId(String attributeTypeId) {
		// The list starts empty and is returned as it is when no row matches, so this method gives
		// callers an empty list instead of an exception.
		List<AttributeTypeAttribute> list = new ArrayList<AttributeTypeAttribute>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT ATA.* FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ATA ").append("\n");
			query.append(" INNER JOIN FRMK_ATTRIBUTE_TYPE AT ON AT.ID = ATA.ATTRIBUTETYPE_ID ").append("\n");
			query.append(" WHERE ATA.ATTRIBUTETYPE_ID = ? ").append("\n");
			// Ascending POSIZIONEINLISTA sets the order of the returned list.
			query.append(" ORDER BY ATA.POSIZIONEINLISTA ASC ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			int p = 1;
			setParameterString(statement, p++, attributeTypeId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();

			long time = endTime - startTime;
			String logTime = StringUtils.concat("Query time: ", time);
			if (queryLog.isDebugEnabled()) {
				queryLog.debug(logTime);
			}

			while (rs.next()) {
				AttributeTypeAttribute attributeTypeAttributeModel = buildModelFromResultSet(rs);

				list.add(attributeTypeAttributeModel);
			}

			return list;
		} catch (SQLException ex) {
			// The message carries the type id; the SQLException is logged and rethrown unchecked
			// as SystemException, so the method declares no checked exception.
			String msg = StringUtils.concat("Unexpeted error on select AttributeTypeAttribute with attributeTypeId = ", attributeTypeId, ".");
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

}
