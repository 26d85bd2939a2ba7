/*
 * Reads and writes rows of the FRMK_ATTRIBUTE_TYPE table as AttributeType models over plain JDBC,
 * each method opening its own connection and prepared statement and closing them in a finally
 * block. Writes bind model fields to positional placeholders in the same order as their column
 * list, while reads map a row back by column name through buildModelFromResultSet, which hands
 * every model the DAO's frameworkCoreManager. Searches share getWhereQuery, which grows an
 * AND-chained filter plus a position-to-value map that setParameters then binds, and getList adds
 * page skipping and stopping on a scrollable result set. SQL failures mostly surface as the
 * unchecked SystemException, while missing rows and zero-row writes raise the declared DAO
 * exceptions, except getAttributeTypeByTipo, which returns null.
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
import it.norvitra.framework.core.model.AttributeType;
import it.norvitra.framework.core.search.AttributeTypeSearch;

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
 * Declared abstract but defines no abstract methods here; a subclass is what gets instantiated,
 * and it can override the protected hooks isDirty, buildModelFromResultSet, skipFirstRows and
 * stopRows.
 */
public abstract class AttributeTypeAbstractDAO extends AbstractJDBCDAO {
	

	/**
	 * Error log for failed writes and lookups; the SQL text and timings go to queryLog instead,
	 * which comes from the superclass.
	 */
	private static Log log = LogFactory.getLog(AttributeTypeAbstractDAO.class);

	/**
	 * Given to every model built by buildModelFromResultSet; it stays null until
	 * setFrameworkCoreManager is called, so models read before that carry a null manager.
	 */
	private FrameworkCoreManager frameworkCoreManager;
	
	/**
	 * Injected by resource name and read only by create, which passes it to prePersist;
	 * setConfiguration can replace it.
	 */
	@Resource(name = "frmk_configuration")
	private Configuration configuration;

	/**
	 * The DataSource goes to AbstractJDBCDAO, whose getConnection each method here calls once per
	 * operation.
	 */
	public AttributeTypeAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

	/**
	 * Inserts one row, binding sixteen values in column-list order; typeVersion and valuesVersion
	 * are not listed, so they get whatever the table gives unlisted columns. A zero row count
	 * raises DAOCreateException, and an SQLException becomes SystemException, which compiles
	 * undeclared only because it is unchecked.
	 */
	public void create(AttributeType attributeType) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {

			// Build sql query
			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_ATTRIBUTE_TYPE (").append("\n");
			// The column order here must match the setParameter calls below one for one; these
			// sixteen names pair with the sixteen placeholders on the VALUES line.
			query.append("  tipo , tipo_descrizione , categoria  , multilinguaYN  , linguaDefault , multisocietaYN  , ordinabileYN , descrizioneUnivocaYN  , validatorBeanName  ,  ").append("\n");
			query.append("    codiceEditabileYN  , cachebleYN, id, genere, usatoDa, fromVersion, cancellazioneFisicaYN ").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Prepare data before create
			attributeType.prePersist(configuration);
			// Set query parameters

			int p = 1;
			super.setParameterString(statement, p++, attributeType.getTipo());
			super.setParameterString(statement, p++, attributeType.getTipo_descrizione());
			super.setParameterString(statement, p++, attributeType.getCategoria());
			super.setParameterBoolean(statement, p++, attributeType.isMultilinguaYN());
			super.setParameterString(statement, p++, attributeType.getLinguaDefault());
			super.setParameterBoolean(statement, p++, attributeType.isMultisocietaYN());
			super.setParameterBoolean(statement, p++, attributeType.isOrdinabileYN());
			super.setParameterBoolean(statement, p++, attributeType.isDescrizioneUnivocaYN());
			super.setParameterString(statement, p++, attributeType.getValidatorBeanName());
			super.setParameterBoolean(statement, p++, attributeType.isCodiceEditabileYN());
			super.setParameterBoolean(statement, p++, attributeType.isCachebleYN());
			super.setParameterString(statement, p++, attributeType.getId());
			super.setParameterString(statement, p++, attributeType.getGenere());
			super.setParameterString(statement, p++, attributeType.getUsatoDa());
			super.setParameterString(statement, p++, attributeType.getFromVersion());
			// This flag is bound with setParameterInteger rather than setParameterBoolean like the
			// other YN fields.
			super.setParameterInteger(statement, p++, attributeType.isCancellazioneFisicaYN());

			// Elapsed wall-clock milliseconds around the execute, logged only at debug level.
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// executeUpdate returns the affected row count; below one means nothing was inserted,
			// which is reported as DAOCreateException instead of passing silently.
			if (numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating AttributeType on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create AttributeType on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// The SQLException is kept as the cause so callers and logs still see the driver
			// error.
			throw new SystemException(msg, ex);
		} finally {
			// Runs on success and on every exception path; the statement is closed before its
			// connection.
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Rewrites every column except id for the row whose id matches the model's id. Seventeen SET
	 * placeholders come first and the id fills the eighteenth, the WHERE placeholder. Unlike
	 * create, it does not call prePersist, and it does write typeVersion and valuesVersion.
	 */
	public void update(AttributeType attributeType) throws DAOStoreException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {

			// Build sql query
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_ATTRIBUTE_TYPE SET ").append("\n");
			query.append("  tipo = ? , tipo_descrizione = ? , categoria = ? , multilinguaYN = ? , linguaDefault = ? , multisocietaYN = ? , ordinabileYN = ? , descrizioneUnivocaYN = ? , validatorBeanName = ? ,  ").append("\n");
			query.append("    codiceEditabileYN = ? , cachebleYN = ? , typeVersion = ? , valuesVersion = ?, genere = ?, usatoDa = ?, fromVersion = ?, cancellazioneFisicaYN = ? ").append("\n");
			query.append("  WHERE id = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Set query parameters
			int p = 1;
			super.setParameterString(statement, p++, attributeType.getTipo());
			super.setParameterString(statement, p++, attributeType.getTipo_descrizione());
			super.setParameterString(statement, p++, attributeType.getCategoria());
			super.setParameterBoolean(statement, p++, attributeType.isMultilinguaYN());
			super.setParameterString(statement, p++, attributeType.getLinguaDefault());
			super.setParameterBoolean(statement, p++, attributeType.isMultisocietaYN());
			super.setParameterBoolean(statement, p++, attributeType.isOrdinabileYN());
			super.setParameterBoolean(statement, p++, attributeType.isDescrizioneUnivocaYN());
			super.setParameterString(statement, p++, attributeType.getValidatorBeanName());
			super.setParameterBoolean(statement, p++, attributeType.isCodiceEditabileYN());
			super.setParameterBoolean(statement, p++, attributeType.isCachebleYN());
			super.setParameterInteger(statement, p++, attributeType.getTypeVersion());
			super.setParameterInteger(statement, p++, attributeType.getValuesVersion());
			super.setParameterString(statement, p++, attributeType.getGenere());
			super.setParameterString(statement, p++, attributeType.getUsatoDa());
			super.setParameterString(statement, p++, attributeType.getFromVersion());
			super.setParameterInteger(statement, p++, attributeType.isCancellazioneFisicaYN());
			// End-Set query parameters

			super.setParameterString(statement, p++, attributeType.getId());

			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// An id with no matching row updates zero rows, so a missing record raises
			// DAOStoreException instead of a silent no-op.
			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type AttributeType " + attributeType + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}
		} catch (SQLException ex) {
			String msg = "Unexpected error during update of record of type AttributeType " + attributeType + " on database.";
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
	 * Reports whether any persisted field differs, returning at the first difference found. Object
	 * fields use a null-aware test: dirty if old is non-null and not equal to new, or old is null
	 * and new is not; both null count as equal. For example old tipo null and new tipo "X" is
	 * dirty, both null is not. isHaveAttributes is compared too, so a difference there alone also
	 * makes updateIfDirty write. Neither argument may be null, since both are dereferenced.
	 */
	protected boolean isDirty(AttributeType oldAttributeType, AttributeType newAttributeType) {
		if (oldAttributeType.getId() != null && !oldAttributeType.getId().equals(newAttributeType.getId())) {
			return true;
		}

		if (oldAttributeType.getId() == null && newAttributeType.getId() != null) {
			return true;
		}
		if (oldAttributeType.getTipo() != null && !oldAttributeType.getTipo().equals(newAttributeType.getTipo())) {
			return true;
		}

		if (oldAttributeType.getTipo() == null && newAttributeType.getTipo() != null) {
			return true;
		}
		if (oldAttributeType.getTipo_descrizione() != null && !oldAttributeType.getTipo_descrizione().equals(newAttributeType.getTipo_descrizione())) {
			return true;
		}

		if (oldAttributeType.getTipo_descrizione() == null && newAttributeType.getTipo_descrizione() != null) {
			return true;
		}
		if (oldAttributeType.getCategoria() != null && !oldAttributeType.getCategoria().equals(newAttributeType.getCategoria())) {
			return true;
		}

		if (oldAttributeType.getCategoria() == null && newAttributeType.getCategoria() != null) {
			return true;
		}
		if (oldAttributeType.isMultilinguaYN() != newAttributeType.isMultilinguaYN()) {
			return true;
		}

		if (oldAttributeType.getLinguaDefault() != null && !oldAttributeType.getLinguaDefault().equals(newAttributeType.getLinguaDefault())) {
			return true;
		}

		if (oldAttributeType.getLinguaDefault() == null && newAttributeType.getLinguaDefault() != null) {
			return true;
		}
		if (oldAttributeType.isMultisocietaYN() != newAttributeType.isMultisocietaYN()) {
			return true;
		}

		if (oldAttributeType.isOrdinabileYN() != newAttributeType.isOrdinabileYN()) {
			return true;
		}

		if (oldAttributeType.isDescrizioneUnivocaYN() != newAttributeType.isDescrizioneUnivocaYN()) {
			return true;
		}
		if (oldAttributeType.getValidatorBeanName() != null && !oldAttributeType.getValidatorBeanName().equals(newAttributeType.getValidatorBeanName())) {
			return true;
		}

		if (oldAttributeType.getValidatorBeanName() == null && newAttributeType.getValidatorBeanName() != null) {
			return true;
		}
		if (oldAttributeType.isCodiceEditabileYN() != newAttributeType.isCodiceEditabileYN()) {
			return true;
		}

		if (oldAttributeType.isCachebleYN() != newAttributeType.isCachebleYN()) {
			return true;
		}

		if (oldAttributeType.isHaveAttributes() != newAttributeType.isHaveAttributes()) {
			return true;
		}

		if (oldAttributeType.getTypeVersion() != null && !oldAttributeType.getTypeVersion().equals(newAttributeType.getTypeVersion())) {
			return true;
		}
		if (oldAttributeType.getTypeVersion() == null && newAttributeType.getTypeVersion() != null) {
			return true;
		}
		if (oldAttributeType.getValuesVersion() != null && !oldAttributeType.getValuesVersion().equals(newAttributeType.getValuesVersion())) {
			return true;
		}
		if (oldAttributeType.getValuesVersion() == null && newAttributeType.getValuesVersion() != null) {
			return true;
		}

		if (oldAttributeType.getGenere() != null && !oldAttributeType.getGenere().equals(newAttributeType.getGenere())) {
			return true;
		}
		if (oldAttributeType.getGenere() == null && newAttributeType.getGenere() != null) {
			return true;
		}
		if (oldAttributeType.getUsatoDa() != null && !oldAttributeType.getUsatoDa().equals(newAttributeType.getUsatoDa())) {
			return true;
		}
		if (oldAttributeType.getUsatoDa() == null && newAttributeType.getUsatoDa() != null) {
			return true;
		}
		if (oldAttributeType.getFromVersion() != null && !oldAttributeType.getFromVersion().equals(newAttributeType.getFromVersion())) {
			return true;
		}
		if (oldAttributeType.getFromVersion() == null && newAttributeType.getFromVersion() != null) {
			return true;
		}
		if (oldAttributeType.isCancellazioneFisicaYN() != null && !oldAttributeType.isCancellazioneFisicaYN().equals(newAttributeType.isCancellazioneFisicaYN())) {
			return true;
		}
		if (oldAttributeType.isCancellazioneFisicaYN() == null && newAttributeType.isCancellazioneFisicaYN() != null) {
			return true;
		}
		return false;

	}

	/**
	 * Skips the database round trip when isDirty finds no difference; otherwise it writes
	 * newAttributeType, so the new model's id selects the row.
	 */
	public void updateIfDirty(AttributeType oldAttributeType, AttributeType newAttributeType) throws DAOStoreException {
		if (isDirty(oldAttributeType, newAttributeType)) {
			update(newAttributeType);
		}

	}

	/**
	 * Static, so it needs no DAO instance. Non-jdbc input is refused with ModelJdbcException
	 * before anything is copied; otherwise the scalar fields go into a fresh jdbc-flagged model
	 * that receives the same manager reference as the source.
	 */
	public static AttributeType cloneWithoutChildren(AttributeType attributeType) {
		if (!attributeType.isJdbc()) {
			throw new ModelJdbcException("The method AttributeTypeAbstractDAO.cloneWithoutChildren(AttributeType attributeType) can be executed" + " only on jdbc model. The AttributeType pass as parameter isn't jdbc model.");
		}
		AttributeType newAttributeType = new AttributeType(true, attributeType.getFrameworkCoreManager());

		newAttributeType.setId(attributeType.getId());

		newAttributeType.setTipo(attributeType.getTipo());

		newAttributeType.setTipo_descrizione(attributeType.getTipo_descrizione());

		newAttributeType.setCategoria(attributeType.getCategoria());

		newAttributeType.setMultilinguaYN(attributeType.isMultilinguaYN());

		newAttributeType.setLinguaDefault(attributeType.getLinguaDefault());

		newAttributeType.setMultisocietaYN(attributeType.isMultisocietaYN());

		newAttributeType.setOrdinabileYN(attributeType.isOrdinabileYN());

		newAttributeType.setDescrizioneUnivocaYN(attributeType.isDescrizioneUnivocaYN());

		newAttributeType.setValidatorBeanName(attributeType.getValidatorBeanName());

		newAttributeType.setCodiceEditabileYN(attributeType.isCodiceEditabileYN());

		newAttributeType.setCachebleYN(attributeType.isCachebleYN());

		newAttributeType.setHaveAttributes(attributeType.isHaveAttributes());

		newAttributeType.setTypeVersion(attributeType.getTypeVersion());

		newAttributeType.setValuesVersion(attributeType.getValuesVersion());

		newAttributeType.setGenere(attributeType.getGenere());

		newAttributeType.setUsatoDa(attributeType.getUsatoDa());

		newAttributeType.setFromVersion(attributeType.getFromVersion());

		newAttributeType.setCancellazioneFisicaYN(attributeType.isCancellazioneFisicaYN());

		return newAttributeType;
	}
	// Finder

	public AttributeType get(String id) throws DAOFinderException {
		// Loads the row with this id; no row raises DAOFinderException, so callers never get null
		// here, unlike getAttributeTypeByTipo.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// rs.next moves onto the first row; only that row is mapped, and any further matches
			// are ignored.
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find AttributeType on database with id= .");
			}
			AttributeType attributeTypeModel = buildModelFromResultSet(rs);
			return attributeTypeModel;

		} catch (SQLException ex) {
			String msg = "Error on method get(String id) for AttributeType on database";
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);

		} finally {

			// Closed in reverse order of opening: result set, statement, connection.
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Maps the current row by column name, so column order in SELECT * does not matter. The cursor
	 * must already sit on a row, which get, getAttributeTypeByTipo and getList ensure by calling
	 * rs.next first. typeVersion, valuesVersion and cancellazioneFisicaYN are read as integers,
	 * the other YN flags as booleans.
	 */
	protected AttributeType buildModelFromResultSet(ResultSet rs) throws SQLException {
		// Uses the DAO's manager field, not anything taken from the row.
		AttributeType attributeType = new AttributeType(true, frameworkCoreManager);

		attributeType.setId(getParameterString(rs, "id"));
		attributeType.setTipo(getParameterString(rs, "tipo"));
		attributeType.setTipo_descrizione(getParameterString(rs, "tipo_descrizione"));
		attributeType.setCategoria(getParameterString(rs, "categoria"));
		attributeType.setMultilinguaYN(getParameterBoolean(rs, "multilinguaYN"));
		attributeType.setLinguaDefault(getParameterString(rs, "linguaDefault"));
		attributeType.setMultisocietaYN(getParameterBoolean(rs, "multisocietaYN"));
		attributeType.setOrdinabileYN(getParameterBoolean(rs, "ordinabileYN"));
		attributeType.setDescrizioneUnivocaYN(getParameterBoolean(rs, "descrizioneUnivocaYN"));
		attributeType.setValidatorBeanName(getParameterString(rs, "validatorBeanName"));
		attributeType.setCodiceEditabileYN(getParameterBoolean(rs, "codiceEditabileYN"));
		attributeType.setCachebleYN(getParameterBoolean(rs, "cachebleYN"));
		attributeType.setTypeVersion(getParameterInteger(rs, "typeVersion"));
		attributeType.setValuesVersion(getParameterInteger(rs, "valuesVersion"));
		attributeType.setGenere(getParameterString(rs, "genere"));
		attributeType.setUsatoDa(getParameterString(rs, "usatoDa"));
		attributeType.setFromVersion(getParameterString(rs, "fromVersion"));
		attributeType.setCancellazioneFisicaYN(getParameterInteger(rs, "cancellazioneFisicaYN"));

		return attributeType;
	}

	// Delete

	public void delete(String id) throws DAODeleteException {
		// Removes the row with this id; zero deleted rows raises DAODeleteException.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append("WHERE ID = ?  ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, id);

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			if (numberOfDeletedRecord < 1) {
				String msg = "Error on get record of AttributeType with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Error during delete(String id)";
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
	 * Looks up by tipo and returns null when no row matches. On SQLException the error is logged
	 * here with its stack trace, and the thrown DAOFinderException carries only a message.
	 */
	public AttributeType getAttributeTypeByTipo(String tipo) throws DAOFinderException {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			// Build sql query
			StringBuilder query = new StringBuilder("\n");
			query.append("SELECT * FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append("WHERE TIPO = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			// Set query parameters

			int p = 1;
			super.setParameterString(statement, p++, tipo);
			// End-Set query parameters

			// Execute query
			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Build model from result
			if (!rs.next()) {
				return null;
			}

			AttributeType attributeType = buildModelFromResultSet(rs);
			return attributeType;

		} catch (

		SQLException ex) {
			String msg = "Unexpeted error on find AttributeType with tipo = " + tipo + "  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new DAOFinderException("Cannot find AttributeType with tipo = " + tipo + " on database.");
		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Deletes every row with this tipo; the count check only needs at least one, so removing
	 * several rows also succeeds, while none raises DAODeleteException.
	 */
	public void deleteAttributeTypeByTipo(String tipo) throws DAODeleteException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {

			// Build sql query
			StringBuilder query = new StringBuilder("\n");
			query.append("DELETE FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append("WHERE TIPO = ? ").append("\n");

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			// Set query parameters
			super.setParameterString(statement, p++, tipo);
			// End-Set query parameters

			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();

			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			if (numberOfDeletedRecord < 1) {
				String msg = "An error occurred delete AttributeType with tipo = " + tipo + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on delete AttributeType with tipo = " + tipo + "  on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	// count
	public Long count(AttributeTypeSearch search) {
		// Counts rows matching the same filters getList uses, with no paging. Any Exception, not
		// only SQLException, is logged and rethrown as SystemException; with no result row the
		// count is 0.
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			// 1= 1 is always true so each condition from getWhereQuery can start with AND; this
			// line has no trailing newline, and the appended conditions depend on the space after
			// it.
			query.append(" WHERE 1= 1 ");

			// Create where
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			// getWhereQuery fills parameters as a side effect; it must run before setParameters so
			// the map holds each placeholder's value.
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

			long nRow = 0L;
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

	// Get list
	public List<AttributeType> getList(AttributeTypeSearch search) {

		// Returns one page of matching rows, or all of them when page is below 1 and rowPerPage is
		// not negative; an empty result gives an empty list, never null.
		List<AttributeType> list = new ArrayList<AttributeType>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_ATTRIBUTE_TYPE ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");

			// Create where
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			// End-Create where

			// Create order query
			addOrderClause(search, query);

			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			// Scroll-insensitive so skipFirstRows can jump with rs.absolute; a forward-only result
			// set does not allow that move.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);
			long startTime = System.currentTimeMillis();

			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			int count = 0;
			// Example: page 3 with rowPerPage 10 gives offset (3 - 1) * 10 = 20, the cursor lands
			// on row 20, and the first next() reads row 21.
			skipFirstRows(rs, search);

			while (rs.next()) {
				AttributeType attributeType = buildModelFromResultSet(rs);

				list.add(attributeType);

				// count rises before the check, so stopRows sees 10 right after the tenth row of a
				// 10-row page and ends the loop there.
				count++;
				if (stopRows(count, search)) {
					break;
				}
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find AttributeType  on database.";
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
	 * Builds the optional filters and records their values keyed by 1-based placeholder position;
	 * p grows only when a condition is added, so keys stay consecutive. Example: empty id, tipo
	 * "ab" and multilinguaYN true give AND tipo LIKE ? with key 1 = "%ab%" and AND multilinguaYN =
	 * ? with key 2 = true. search must not be null.
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, AttributeTypeSearch search) {
		StringBuilder whereClause = new StringBuilder("");
		int p = 1;
		// isNotEmpty skips both null and empty strings, so "" never filters.
		if (StringUtils.isNotEmpty(search.getId())) {

			whereClause.append(" AND id = ? ");
			parameters.put(new Integer(p), search.getId());
			p++;
		}
		if (StringUtils.isNotEmpty(search.getTipo())) {
			whereClause.append("AND tipo  LIKE ? ");
			// Wrapping in % makes this a substring match; % or _ typed by the caller also act as
			// wildcards.
			parameters.put(new Integer(p), "%" + search.getTipo() + "%");
			p++;
		}
		if (StringUtils.isNotEmpty(search.getTipo_descrizione())) {
			whereClause.append("AND tipo_descrizione  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getTipo_descrizione() + "%");
			p++;
		}
		if (search.getCategoria() != null) {
			whereClause.append("AND categoria  LIKE ? ");
			// categoria is matched on the enum constant's name().
			parameters.put(new Integer(p), "%" + search.getCategoria().name() + "%");
			p++;
		}
		// Flag filters apply only when non-null, so null means any value, and they compare with
		// equality rather than LIKE.
		if (search.getMultilinguaYN() != null) {
			whereClause.append("AND multilinguaYN  = ? ");
			parameters.put(new Integer(p), search.getMultilinguaYN());
			p++;
		}
		if (StringUtils.isNotEmpty(search.getLinguaDefault())) {
			whereClause.append("AND linguaDefault  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getLinguaDefault() + "%");
			p++;
		}
		if (search.getMultisocietaYN() != null) {
			whereClause.append("AND multisocietaYN  = ? ");
			parameters.put(new Integer(p), search.getMultisocietaYN());
			p++;
		}
		if (search.getOrdinabileYN() != null) {
			whereClause.append("AND ordinabileYN  = ? ");
			parameters.put(new Integer(p), search.getOrdinabileYN());
			p++;
		}
		if (search.getDescrizioneUnivocaYN() != null) {
			whereClause.append("AND descrizioneUnivocaYN  = ? ");
			parameters.put(new Integer(p), search.getDescrizioneUnivocaYN());
			p++;
		}
		if (StringUtils.isNotEmpty(search.getValidatorBeanName())) {
			whereClause.append("AND validatorBeanName  LIKE ? ");
			parameters.put(new Integer(p), "%" + search.getValidatorBeanName() + "%");
			p++;
		}
		if (search.getCodiceEditabileYN() != null) {
			whereClause.append("AND codiceEditabileYN  = ? ");
			parameters.put(new Integer(p), search.getCodiceEditabileYN());
			p++;
		}
		if (search.getCachebleYN() != null) {
			whereClause.append("AND cachebleYN  = ? ");
			parameters.put(new Integer(p), search.getCachebleYN());
			p++;
		}
		if (StringUtils.isNotEmpty(search.getGenere())) {
			// genere uses exact equality, unlike the other text filters.
			whereClause.append("AND genere  = ? ");
			parameters.put(new Integer(p), search.getGenere());
			p++;
		}
		return whereClause;
	}

	// No order is applied for any value of the search order
	private void addOrderClause(AttributeTypeSearch search, StringBuilder query) {
		// Nothing is appended, so rows come back in whatever order the database chooses, and the
		// pages cut by skipFirstRows follow that order.
		switch (search.getOrder()) {
		default:
			query.append("");

		}
	}

	// This method is used in pagination
	protected void skipFirstRows(ResultSet rs, AttributeTypeSearch search) throws SQLException {
		// offset counts the rows before the requested page; page 1 gives 0 and skips nothing.
		// absolute(offset) leaves the cursor on the last skipped row, so the next next() reads the
		// page's first row. An offset past the last row puts the cursor after the end, and the
		// list comes back empty.
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		if (offset > 0)
			rs.absolute(offset);
	}

	// This method is used in pagination
	protected boolean stopRows(int count, AttributeTypeSearch search) {
		// Stopping needs page above 0; with page 0 or less every remaining row is read. A
		// rowPerPage of 0 with page 1 stops after the first row, since 1 >= 0.
		return (search.getPage() > 0) && count >= search.getRowPerPage();
	}

	/**
	 * The field is read at each buildModelFromResultSet call, so a later change affects only
	 * models built afterwards.
	 */
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return this.frameworkCoreManager;
	}

	/**
	 * Replaces the injected value; create reads the field on each call.
	 */
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}

}
