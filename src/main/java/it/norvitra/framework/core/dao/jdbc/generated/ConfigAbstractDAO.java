/*
 * Maps the FRMK_CONFIG table to Config models over plain JDBC, with insert, update, delete, lookup
 * by id or by metadata id, and paged, filtered search. Each public method builds its SQL text,
 * logs it through queryLog, opens a connection from the base class, binds parameters by position
 * and times the execution. Search methods share getWhereQuery, which fills a position-to-value map
 * that setParameters binds later. Rows become models through buildModelFromResultSet, which gives
 * each one the frameworkCoreManager held by this DAO. SQLException is wrapped in SystemException,
 * and the statement and connection are closed in every finally block.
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
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.search.ConfigSearch;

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
 * Abstract base holding the table mapping, so subclasses inherit the CRUD and search SQL and add
 * their own queries.
 */
public abstract class ConfigAbstractDAO extends AbstractJDBCDAO {

	private static Log		log						= LogFactory.getLog(ConfigAbstractDAO.class);
	/**
	 * Handed to every Config built by the instance buildModelFromResultSet, so it must be set
	 * through the setter before reading rows.
	 */
	private FrameworkCoreManager						frameworkCoreManager;
	/**
	 * Passed to Config.prePersist in create; it can come from the named resource or from
	 * setConfiguration.
	 */
	@Resource(name = "frmk_configuration")
	private Configuration configuration;

	public ConfigAbstractDAO(DataSource dataSource) {

		super(dataSource);
	}

	public ConfigAbstractDAO(Connection conn) {
		super(conn);
	}

	/**
	 * Inserts one row; a row count under 1 ends in DAOCreateException, and a driver error ends in
	 * SystemException.
	 */
	public void create(Config config) throws DAOCreateException {
		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append("INSERT INTO FRMK_CONFIG ").append("\n");
			// The eight columns here must stay in the same order as the eight setParameter calls
			// below, because binding is by position only.
			query.append("   (CONFIGID, CODE, position,  MAPKEY, COMPANY, NODENAME, VALUE, CONFIGMETADATA_ID) ").append("\n");
			query.append(" VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			// The connection is opened only after the SQL text is built, so the finally block may
			// see a null connection or statement if getConnection fails.
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// preparo il model al salvataggio
			config.prePersist(configuration);
			// Running parameter index; each p++ binds one placeholder, so the first binding goes
			// to index 1, the JDBC start value.
			int p = 1;

			// configId PK
			super.setParameterString(statement, p++, config.getConfigId());
			super.setParameterString(statement, p++, config.getCode());
			super.setParameterBigInteger(statement, p++, config.getPosition());
			super.setParameterString(statement, p++, config.getMapKey());

			super.setParameterString(statement, p++, config.getCompany());
			super.setParameterString(statement, p++, config.getNodeName());
			super.setParameterString(statement, p++, config.getValue());

			// Only the metadata id is written, not the metadata object, so the id must already be
			// set on the model.
			super.setParameterString(statement, p++, config.getConfigMetadataId());


			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfCreatedRecord < 1) {

				String msg = "An error occurred creating Config on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;

				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			}

		} catch (SQLException ex) {

			String msg = "Unexpeted error on create Config on database.";

			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			// SystemException is thrown without being declared, so it is unchecked and callers of
			// create are not forced to catch it.
			throw new SystemException(msg, ex);

		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Rewrites every column of the row matched by configId; zero matched rows, such as for an
	 * unknown id, raise DAOStoreException.
	 */
	public void update(Config config) throws DAOStoreException{

		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
		query.append(" UPDATE FRMK_CONFIG SET ").append("\n");
		query.append("  code = ? , position = ? , mapKey = ? , company = ? , nodeName = ? , value = ? , configMetadata_id = ?  ").append("\n");
		query.append("  WHERE configId = ? ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// The seven SET values take indexes 1 to 7 and the configId for the WHERE clause takes
			// index 8, so the key is bound last here, unlike in create.
			int p = 1;

			// dal secondo in poi
			super.setParameterString(statement, p++, config.getCode());
			super.setParameterBigInteger(statement, p++, config.getPosition());
			super.setParameterString(statement, p++, config.getMapKey());

			super.setParameterString(statement, p++, config.getCompany());
			super.setParameterString(statement, p++, config.getNodeName());
			super.setParameterString(statement, p++, config.getValue());

			super.setParameterString(statement, p++, config.getConfigMetadataId());


			super.setParameterString(statement, p++, config.getConfigId());



			long startTime = System.currentTimeMillis();
			int numberOfUpdatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfUpdatedRecord < 1) {
				String msg = "An error occurred updated of record of type Config " + config + " on database. Number of updated rows: " + numberOfUpdatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			}

		} catch (SQLException ex) {
			String msg = "Unexpeted error during update of record of type Config " + config + " on database.";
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
	 * Both models must be non-null; each field pair counts as changed when the old value is
	 * non-null and not equal, or null while the new one is set.
	 */
	protected boolean isDirty(Config oldConfig, Config newConfig) {

		// Example: old id "A" and new id null fails equals, so the models are dirty; old id null
		// and new id null passes both checks and moves on.
		if (oldConfig.getConfigId() != null && !oldConfig.getConfigId().equals(newConfig.getConfigId()))
			return true;

		if (oldConfig.getConfigId() == null && newConfig.getConfigId() != null)
			return true;


		if (oldConfig.getCode() != null && !oldConfig.getCode().equals(newConfig.getCode()))
			return true;

		if (oldConfig.getCode() == null && newConfig.getCode() != null)
			return true;


		if (oldConfig.getPosition() != null && !oldConfig.getPosition().equals(newConfig.getPosition()))
			return true;

		if (oldConfig.getPosition() == null && newConfig.getPosition() != null)
			return true;


		if (oldConfig.getMapKey() != null && !oldConfig.getMapKey().equals(newConfig.getMapKey()))
			return true;

		if (oldConfig.getMapKey() == null && newConfig.getMapKey() != null)
			return true;


		if (oldConfig.getCompany() != null && !oldConfig.getCompany().equals(newConfig.getCompany()))
			return true;

		if (oldConfig.getCompany() == null && newConfig.getCompany() != null)
			return true;


		if (oldConfig.getNodeName() != null && !oldConfig.getNodeName().equals(newConfig.getNodeName()))
			return true;

		if (oldConfig.getNodeName() == null && newConfig.getNodeName() != null)
			return true;


		if (oldConfig.getValue() != null && !oldConfig.getValue().equals(newConfig.getValue()))
			return true;

		if (oldConfig.getValue() == null && newConfig.getValue() != null)
			return true;


		// This pair compares the metadata objects with equals, while update writes the metadata
		// id, so the result depends on how the metadata class defines equals.
		if (oldConfig.getConfigMetadata() != null && !oldConfig.getConfigMetadata().equals(newConfig.getConfigMetadata()))
			return true;

		if (oldConfig.getConfigMetadata() == null && newConfig.getConfigMetadata() != null)
			return true;


		return false;
	}

	/**
	 * Skips the database call entirely when isDirty finds no difference, so no DAOStoreException
	 * can come from an unchanged model.
	 */
	public void updateIfDirty(Config oldConfig, Config newConfig) throws DAOStoreException {

			if(isDirty(oldConfig, newConfig)) {
				this.update(newConfig);
			}
	}

	/**
	 * Clones the given jdbc Config creating a new Config without children (fks).
	 * @param config
	 * @return Config WITHOUT CHILDREN
	 */
	public static Config cloneWithoutChildren(Config config) {

		// Rejects a non-jdbc model with ModelJdbcException before anything is copied.
		if (!config.isJdbc())
			throw new ModelJdbcException("The method ConfigAbstractDAO.cloneWithoutChildren(Config config) can be executed only on jdbc model. The Config pass as parameter isn't jdbc model.");

		// The copy is built as a jdbc model with the same manager as the source, so it can be
		// passed to other methods of this DAO.
		Config newConfig = new Config(true, config.getFrameworkCoreManager());


		newConfig.setConfigId(config.getConfigId());

		newConfig.setCode(config.getCode());

		newConfig.setPosition(config.getPosition());

		newConfig.setMapKey(config.getMapKey());

		newConfig.setCompany(config.getCompany());

		newConfig.setNodeName(config.getNodeName());

		newConfig.setValue(config.getValue());


		newConfig.setConfigMetadata(config.getConfigMetadata());


		return newConfig;
	}

	/**
	 * Looks up one row by primary key; only the first row of the result is turned into a model.
	 */
	public Config get(String configId) throws DAOFinderException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
		query.append("SELECT * FROM FRMK_CONFIG ").append("\n");
		query.append("WHERE CONFIGID = ?  ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, configId);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// se non trova nulla viene lanciata l'eccezione
			if (!rs.next()) {
				throw new DAOFinderException("Cannot find Config on database with id= .");
			}

			Config configModel = buildModelFromResultSet(rs);

			return configModel;

		} catch (SQLException ex) {

			String msg = "Error on method get(String configId) for Config on database";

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
	 * Instance form that supplies this DAO's manager to the static builder.
	 */
	protected Config buildModelFromResultSet(ResultSet rs) throws SQLException {
		return buildModelFromResultSet(rs, frameworkCoreManager);
	}

	/**
	 * Static so callers with a ResultSet and their own manager can build models without a DAO;
	 * columns are read by label, so the query must return these column names.
	 */
	public static Config buildModelFromResultSet(ResultSet rs, FrameworkCoreManager frameworkCoreManager) throws SQLException{

		Config config = new Config(true, frameworkCoreManager);
			// Reads the metadata id column into the model; only the id is set, not the metadata
			// object.
			config.setConfigMetadataId(getParameterString(rs, "configMetadata_id") );
		config.setConfigId(getParameterString(rs, "configId") );
		config.setCode(getParameterString(rs, "code") );
		config.setPosition(getParameterBigInteger(rs, "position") );
		config.setMapKey(getParameterString(rs, "mapKey") );
		config.setCompany(getParameterString(rs, "company") );
		config.setNodeName(getParameterString(rs, "nodeName") );
		config.setValue(getParameterString(rs, "value") );

		return config;
	}

	/**
	 * Deletes one row by primary key; zero deleted rows, as for an unknown id, raise
	 * DAODeleteException.
	 */
	public void delete(String configId) throws DAODeleteException{
		Connection connection = null;
		PreparedStatement statement = null;
		// This ResultSet is never assigned by the method, so closeResultSet receives null here.
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
		query.append("DELETE FROM FRMK_CONFIG ").append("\n");
		query.append("WHERE CONFIGID = ?  ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, configId);
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfDeletedRecord < 1) {
				String msg = "Error on get record of Config with parameter: ";
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}

		}catch (SQLException ex) {
			String msg = "Error during delete(String configId)";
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
	 * Returns every row for one metadata id as a new list, empty when none match; no checked
	 * exception is declared, so failures arrive only as SystemException.
	 */
	public List<Config> getConfigListByConfigMetadata(String configMetadata_configMetadataId){



		List<Config> list     = new ArrayList<Config>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
		query.append("SELECT * FROM FRMK_CONFIG ").append("\n");
		query.append("WHERE configMetadata_id = ?  ").append("\n");
		// Sorting by company, then node name, then position keeps rows of the same company and
		// node together, in position order.
		query.append("ORDER BY company, nodename, position ASC ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, configMetadata_configMetadataId);


		long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			 long endTime = System.currentTimeMillis();
			 if (queryLog.isDebugEnabled())
			 	queryLog.debug("Query time: " + (endTime -startTime));

			while (rs.next()) {
				Config config=  buildModelFromResultSet(rs);
				list.add(config);
			}
			return list;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Config with configMetadata_configMetadataId = " + configMetadata_configMetadataId + "  on database.";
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
	 * Removes every row for one metadata id in a single statement; a metadata id with no rows
	 * still raises DAODeleteException, since zero deleted rows count as a failure.
	 */
	public void deleteConfigListByConfigMetadata(String configMetadata_configMetadataId) throws DAODeleteException{

		Connection connection = null;
		PreparedStatement statement = null;
		try {

			StringBuilder query = new StringBuilder("\n");
		query.append("DELETE FROM FRMK_CONFIG ").append("\n");
		query.append("WHERE configMetadata_id = ?  ").append("\n");

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			super.setParameterString(statement, p++, configMetadata_configMetadataId);
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			if (numberOfDeletedRecord < 1) {

				String msg = "An error occurred delete Config with configMetadata_configMetadataId = " + configMetadata_configMetadataId + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;

				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAODeleteException(msg);
			}

		} catch (SQLException ex) {

			String msg = "Unexpeted error on delete Config with configMetadata_configMetadataId = " + configMetadata_configMetadataId + "  on database.";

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
	 * Counts rows that match the same filters as getList, with no paging; a result with no row
	 * gives 0.
	 */
	public Long count(ConfigSearch search) {
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT ").append("\n");
			query.append(" FROM FRMK_CONFIG ").append("\n");
			// The always-true condition lets every filter from getWhereQuery begin with AND,
			// whichever filters are present.
			query.append(" WHERE 1= 1 ");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			long nRow = 0;
			if (rs.next()) {
				nRow = rs.getLong("TOT");
			}

			return nRow;
		} catch (Exception ex) {
			if (log.isErrorEnabled())
				log.error(ex.getMessage(), ex);
			throw new SystemException(ex);

		} finally {
			closeResultSet(rs);
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	/**
	 * Returns one page of matching rows, with the page chosen by skipFirstRows and stopRows from
	 * the search.
	 */
	public List<Config> getList(ConfigSearch search) {
		List<Config> list = new ArrayList<Config>();
		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * ").append("\n");
			query.append(" FROM FRMK_CONFIG ").append("\n");
			query.append(" WHERE 1= 1 ").append("\n");
			Map<Integer, Object> parameters = new HashMap<Integer, Object>();
			query.append(getWhereQuery(parameters, search));
			addOrderClause(search, query);

			if (queryLog.isInfoEnabled())
				queryLog.info(query);

			connection = getConnection();
			// A scrollable result set is needed because skipFirstRows moves the cursor with
			// absolute, which a forward-only set cannot do.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);

			long startTime = System.currentTimeMillis();
			rs = statement.executeQuery();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled())
				queryLog.debug("Query time: " + (endTime - startTime));

			// Counts only rows added to the list, so stopRows compares the page size with the rows
			// already read on this page.
			int count = 0;
			skipFirstRows(rs, search);
			while (rs.next()) {
				Config config = buildModelFromResultSet(rs);
				list.add(config);

				count++;
				if (stopRows(count, search))
					break;
			}

			return list;
		} catch (SQLException ex) {
			String msg = "Unexpeted error on find Config  on database.";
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
	 * Appends one AND clause per filled search field and puts its value in parameters under the
	 * next index, starting at 1, so clause order and index order always match.
	 */
	public StringBuilder getWhereQuery(Map<Integer, Object> parameters, ConfigSearch search){

		StringBuilder whereClause = new StringBuilder("");
		int p = 1;

			// String filters use StringUtils.isNotEmpty, so both null and "" leave the filter out.
			if (StringUtils.isNotEmpty(search.getConfigId())){
			whereClause.append(" AND configId = ? ");
			parameters.put(p, search.getConfigId());
			p++;
		}
			if (StringUtils.isNotEmpty(search.getCode())){
			whereClause.append("AND code  LIKE ? ");
			// Code matches as a prefix: "MAIL" binds "MAIL%"; the other text filters below wrap
			// the value in % on both sides and match anywhere in the column.
			parameters.put(p, search.getCode() + "%");
			p++;
		}
			// Both position bounds are inclusive; with from 2 and to 5 and no filter before them,
			// the map gets {1: 2, 2: 5}.
			if (search.getPositionFrom() != null) {
				whereClause.append("AND position >= ? ");
				parameters.put(new Integer(p), search.getPositionFrom());
				p++;
			}

			if (search.getPositionTo() != null) {
				whereClause.append("AND position <= ? ");
				parameters.put(new Integer(p), search.getPositionTo());
				p++;
			}
			if (StringUtils.isNotEmpty(search.getMapKey())){
			whereClause.append("AND mapKey  LIKE ? ");
			parameters.put(p, "%" +search.getMapKey() + "%");
			p++;
		}
			if (StringUtils.isNotEmpty(search.getCompany())){
			whereClause.append("AND company  LIKE ? ");
			parameters.put(p, "%" +search.getCompany() + "%");
			p++;
		}
			if (StringUtils.isNotEmpty(search.getNodeName())){
			whereClause.append("AND nodeName  LIKE ? ");
			parameters.put(p, "%" +search.getNodeName() + "%");
			p++;
		}
			if (StringUtils.isNotEmpty(search.getValue())){
			whereClause.append("AND value  LIKE ? ");
			parameters.put(p, "%" +search.getValue() + "%");
			p++;
		}
			// A non-null metadata object filters by its id; with a code "MAIL" and this filter
			// alone, the map holds {1: "MAIL%", 2: metadata id}.
			if (search.getConfigMetadata() != null) {
				whereClause.append("AND configMetadata_id = ?  ");
				parameters.put(p, search.getConfigMetadata().getConfigMetadataId());
			p++;
		}

		return whereClause;
	}

	/**
	 * Every order value falls into the default branch, which appends nothing, so no ORDER BY is
	 * added and row order is left to the database.
	 */
	private void addOrderClause(ConfigSearch search, StringBuilder query) {

		switch (search.getOrder()) {
		default:
			query.append("");
		}
	}

	/**
	 * Offset is (page - 1) times page size: page 3 with 10 rows per page gives 20, so absolute(20)
	 * leaves the cursor on row 20 and the next call to next reads row 21.
	 */
	protected void skipFirstRows(ResultSet rs, ConfigSearch search) throws SQLException {
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		// Page 1 gives offset 0 and pages 0 or below give a negative offset, so in all these cases
		// the cursor is not moved and reading starts at the first row.
		if (offset > 0)
			rs.absolute(offset);
	}

	/**
	 * A negative page turns the limit off and returns all remaining rows; page 0 or above stops
	 * once rowPerPage rows have been added.
	 */
	protected boolean stopRows(int count, ConfigSearch search) {
		return ((search.getPage() >= 0) && (count >= search.getRowPerPage()));
	}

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
