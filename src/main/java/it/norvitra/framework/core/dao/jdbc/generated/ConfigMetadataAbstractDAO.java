/*
 * Maps ConfigMetadata models to rows of the FRMK_CONFIG_METADATA table over plain JDBC. It
 * supports single-row insert, update, fetch and delete by id, fetch and delete by application and
 * code, and a filtered count and paged list driven by a ConfigMetadataSearch. Each database method
 * opens its own connection, builds the SQL text, logs it through the inherited queryLog, binds
 * positional parameters in placeholder order, times the execution, and closes what it opened in a
 * finally block. getWhereQuery feeds both count and getList, so the two apply the same filter, and
 * buildModelFromResultSet turns each fetched row into a model.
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
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.model.enumeration.ConfigSiNoEnum;
import it.norvitra.framework.core.search.ConfigMetadataSearch;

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
 * JDBC DAO for {@link it.norvitra.framework.core.model.ConfigMetadata} domain: core module
 **/
public abstract class ConfigMetadataAbstractDAO extends AbstractJDBCDAO {
    /**
     * Error log for failures; SQL text and execution times go to the inherited queryLog instead.
     */
    private static Log log = LogFactory.getLog(ConfigMetadataAbstractDAO.class);
    
    // Resources
    private FrameworkCoreManager frameworkCoreManager;
    /**
     * Injected by the resource name "frmk_configuration", or set through setConfiguration; within
     * this class its only use is as the argument to prePersist in create.
     */
    @Resource(name="frmk_configuration")
    private Configuration configuration;
    
    /**
     * The DataSource is handed to AbstractJDBCDAO; every method below obtains its connection
     * through the inherited getConnection.
     */
    public ConfigMetadataAbstractDAO(DataSource dataSource) {
        super(dataSource);
    }

    /**
    * Create the ConfigMetadata on database
    * @param configMetadata ConfigMetadata to create
    **/
    public void create(ConfigMetadata configMetadata) throws DAOCreateException{
        // Both start as null so the finally block can always call the close helpers, even when a
        // failure happens before either is assigned.
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("INSERT INTO FRMK_CONFIG_METADATA (").append("\n");
            // These 23 columns must stay in the same order as the bind calls below;
            // CONFIGMETADATAID is the 18th column here, not the first.
            query.append("  code , application , section  , fieldset , position  , label  , helper  , type, typeDomain  ,  ").append("\n");
            query.append("    multipleYN  , mapYN , companyYN  , clusterYN , systemYN  , mandatoryYN  , configurableValuesYN  , mandatoryConfigCodeLeader,  CONFIGMETADATAID , metadataVersion, valuesVersion, ").append("\n");
            query.append("  kind, fromVersion, defaultValue  ").append("\n");
            query.append(" ) VALUES ").append("\n");
            // Holds 23 placeholders, one per listed column; adding a column means adding a ? here
            // and a bind call at the matching position.
            query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,? ,? ,?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // prePersist runs after the statement is prepared but before any getter is read, so
            // whatever it changes on the model is what gets inserted.
            configMetadata.prePersist(configuration);
            // p is the 1-based JDBC parameter index and is incremented after each bind: code binds
            // at 1, position at 5, getConfigMetadataId at 18 and defaultValue at 23.
            int p = 1;
            super.setParameterString(statement, p++, configMetadata.getCode());
            super.setParameterString(statement, p++, configMetadata.getApplication());
            super.setParameterString(statement, p++, configMetadata.getSection());
            super.setParameterString(statement, p++, configMetadata.getFieldset());
            super.setParameterBigInteger(statement, p++, configMetadata.getPosition());
            super.setParameterString(statement, p++, configMetadata.getLabel());
            super.setParameterString(statement, p++, configMetadata.getHelper());
            super.setParameterString(statement, p++, configMetadata.getType());
            super.setParameterString(statement, p++, configMetadata.getTypeDomain());
            super.setParameterBoolean(statement, p++, configMetadata.isMultipleYN());
            super.setParameterBoolean(statement, p++, configMetadata.isMapYN());
            super.setParameterBoolean(statement, p++, configMetadata.isCompanyYN());
            super.setParameterBoolean(statement, p++, configMetadata.isClusterYN());
            super.setParameterBoolean(statement, p++, configMetadata.isSystemYN());
            super.setParameterBoolean(statement, p++, configMetadata.isMandatoryYN());
            super.setParameterBoolean(statement, p++, configMetadata.isConfigurableValuesYN());
            super.setParameterString(statement, p++, configMetadata.getMandatoryConfigCodeLeader());
            // The id is bound from the model like any other column, so the row key is whatever the
            // model carries once prePersist has run.
            super.setParameterString(statement, p++, configMetadata.getConfigMetadataId());
            super.setParameterInteger(statement, p++, configMetadata.getMetadataVersion());
            super.setParameterInteger(statement, p++, configMetadata.getValuesVersion());
            super.setParameterString(statement, p++, configMetadata.getKind());
            super.setParameterString(statement, p++, configMetadata.getFromVersion());
            super.setParameterString(statement, p++, configMetadata.getDefaultValue());
            // Only executeUpdate is timed; the logged difference is in milliseconds.
            long startTime = System.currentTimeMillis();
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            // executeUpdate returns the affected row count; zero means nothing was inserted and is
            // reported as the declared DAOCreateException.
            if (numberOfCreatedRecord < 1) {
                String msg = "An error occurred creating ConfigMetadata on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
                if(log.isErrorEnabled()) log.error(msg);
                throw new DAOCreateException(msg);
            }
        }
        catch (SQLException ex) {
            // A failing statement, such as a constraint violation, ends up here. It is wrapped in
            // SystemException, which this method does not declare, so it is unchecked and reaches
            // callers outside the DAOCreateException contract.
            String msg = "Unexpeted error on create ConfigMetadata on database.";
            if(log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            // Statement is closed before the connection, on success and on every failure path.
            closeStatement(statement);
            closeConnection(connection);
        }
    }

     /**
     * Update the ConfigMetadata on database
     * @param configMetadata ConfigMetadata to update
     **/
    public void update(ConfigMetadata configMetadata) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_CONFIG_METADATA SET ").append("\n");
            // Same columns as create except configMetadataId, which moves to the WHERE clause;
            // prePersist is not called here, so the model is written exactly as given.
            query.append("  code = ? , application = ? , section = ? , fieldset = ? , position = ? , label = ? , helper = ? , type = ? , typeDomain = ? ,  ").append("\n");
            query.append("    multipleYN = ? , mapYN = ? , companyYN = ? , clusterYN = ? , systemYN = ? , mandatoryYN = ? , configurableValuesYN = ? , mandatoryConfigCodeLeader = ?, metadataVersion = ?, valuesVersion = ? , ").append("\n");
            query.append("  kind = ? , fromVersion = ? , defaultValue = ? ").append("\n");
            // The id is the 23rd and last placeholder, so it must be bound after all 22 SET
            // values.
            query.append("  WHERE configMetadataId = ? ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // p runs from 1 to 22 over the SET columns in the listed order, then reaches 23 for
            // the WHERE id.
            int p = 1;
            super.setParameterString(statement, p++, configMetadata.getCode());
            super.setParameterString(statement, p++, configMetadata.getApplication());
            super.setParameterString(statement, p++, configMetadata.getSection());
            super.setParameterString(statement, p++, configMetadata.getFieldset());
            super.setParameterBigInteger(statement, p++, configMetadata.getPosition());
            super.setParameterString(statement, p++, configMetadata.getLabel());
            super.setParameterString(statement, p++, configMetadata.getHelper());
            super.setParameterString(statement, p++, configMetadata.getType());
            super.setParameterString(statement, p++, configMetadata.getTypeDomain());
            super.setParameterBoolean(statement, p++, configMetadata.isMultipleYN());
            super.setParameterBoolean(statement, p++, configMetadata.isMapYN());
            super.setParameterBoolean(statement, p++, configMetadata.isCompanyYN());
            super.setParameterBoolean(statement, p++, configMetadata.isClusterYN());
            super.setParameterBoolean(statement, p++, configMetadata.isSystemYN());
            super.setParameterBoolean(statement, p++, configMetadata.isMandatoryYN());
            super.setParameterBoolean(statement, p++, configMetadata.isConfigurableValuesYN());
            super.setParameterString(statement, p++, configMetadata.getMandatoryConfigCodeLeader());
            super.setParameterInteger(statement, p++, configMetadata.getMetadataVersion());
            super.setParameterInteger(statement, p++, configMetadata.getValuesVersion());
            super.setParameterString(statement, p++, configMetadata.getKind());
            super.setParameterString(statement, p++, configMetadata.getFromVersion());
            super.setParameterString(statement, p++, configMetadata.getDefaultValue());
            super.setParameterString(statement, p++, configMetadata.getConfigMetadataId());
            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            // Zero updated rows means no row matched the id; this is raised as the declared
            // DAOStoreException rather than silently ignored.
            if (numberOfUpdatedRecord < 1) {
                String msg = "An error occurred updated of record of type ConfigMetadata "+configMetadata+" on database. Number of updated rows: " + numberOfUpdatedRecord;
                if(log.isErrorEnabled()) log.error(msg);
                throw new DAOStoreException(msg);
            }
        } catch (SQLException ex) {
            // The model is concatenated into the message through its toString; the SQLException is
            // kept as the cause of the unchecked SystemException.
            String msg = "Unexpeted error during update of record of type ConfigMetadata "+configMetadata+" on database.";
            if(log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Checker dirty informations
     **/
    protected boolean isDirty(ConfigMetadata oldConfigMetadata, ConfigMetadata newConfigMetadata) {
        // Each object field uses the same null-safe pair of checks. The pair is dirty if old is
        // non-null and not equal to new, or if old is null and new is non-null; two nulls count as
        // equal. For example, old code "A" against new code null fails equals and returns true.
        // Both arguments must be non-null themselves.
        if (oldConfigMetadata.getConfigMetadataId() != null && !oldConfigMetadata.getConfigMetadataId().equals(newConfigMetadata.getConfigMetadataId())) return true;
        if (oldConfigMetadata.getConfigMetadataId() == null && newConfigMetadata.getConfigMetadataId() != null) return true;
        if (oldConfigMetadata.getCode() != null && !oldConfigMetadata.getCode().equals(newConfigMetadata.getCode())) return true;
        if (oldConfigMetadata.getCode() == null && newConfigMetadata.getCode() != null) return true;
        if (oldConfigMetadata.getApplication() != null && !oldConfigMetadata.getApplication().equals(newConfigMetadata.getApplication())) return true;
        if (oldConfigMetadata.getApplication() == null && newConfigMetadata.getApplication() != null) return true;
        if (oldConfigMetadata.getSection() != null && !oldConfigMetadata.getSection().equals(newConfigMetadata.getSection())) return true;
        if (oldConfigMetadata.getSection() == null && newConfigMetadata.getSection() != null) return true;
        if (oldConfigMetadata.getFieldset() != null && !oldConfigMetadata.getFieldset().equals(newConfigMetadata.getFieldset())) return true;
        if (oldConfigMetadata.getFieldset() == null && newConfigMetadata.getFieldset() != null) return true;
        if (oldConfigMetadata.getPosition() != null && !oldConfigMetadata.getPosition().equals(newConfigMetadata.getPosition())) return true;
        if (oldConfigMetadata.getPosition() == null && newConfigMetadata.getPosition() != null) return true;
        if (oldConfigMetadata.getLabel() != null && !oldConfigMetadata.getLabel().equals(newConfigMetadata.getLabel())) return true;
        if (oldConfigMetadata.getLabel() == null && newConfigMetadata.getLabel() != null) return true;
        if (oldConfigMetadata.getHelper() != null && !oldConfigMetadata.getHelper().equals(newConfigMetadata.getHelper())) return true;
        if (oldConfigMetadata.getHelper() == null && newConfigMetadata.getHelper() != null) return true;
        if (oldConfigMetadata.getType() != null && !oldConfigMetadata.getType().equals(newConfigMetadata.getType())) return true;
        if (oldConfigMetadata.getType() == null && newConfigMetadata.getType() != null) return true;
        if (oldConfigMetadata.getTypeDomain() != null && !oldConfigMetadata.getTypeDomain().equals(newConfigMetadata.getTypeDomain())) return true;
        if (oldConfigMetadata.getTypeDomain() == null && newConfigMetadata.getTypeDomain() != null) return true;
        // Primitive boolean flags are compared directly with !=.
        if (oldConfigMetadata.isMultipleYN() != newConfigMetadata.isMultipleYN()) return true;
        if (oldConfigMetadata.isMapYN() != newConfigMetadata.isMapYN()) return true;
        if (oldConfigMetadata.isCompanyYN() != newConfigMetadata.isCompanyYN()) return true;
        if (oldConfigMetadata.isClusterYN() != newConfigMetadata.isClusterYN()) return true;
        if (oldConfigMetadata.isSystemYN() != newConfigMetadata.isSystemYN()) return true;
        if (oldConfigMetadata.isMandatoryYN() != newConfigMetadata.isMandatoryYN()) return true;
        if (oldConfigMetadata.isConfigurableValuesYN() != newConfigMetadata.isConfigurableValuesYN()) return true;
        if (oldConfigMetadata.getMandatoryConfigCodeLeader() != null && !oldConfigMetadata.getMandatoryConfigCodeLeader().equals(newConfigMetadata.getMandatoryConfigCodeLeader())) return true;
        if (oldConfigMetadata.getMandatoryConfigCodeLeader() == null && newConfigMetadata.getMandatoryConfigCodeLeader() != null) return true;
        // These four flags are not among the columns written by create or update, yet a difference
        // in them alone makes the pair dirty and so triggers an update.
        if (oldConfigMetadata.isMissingConfig() != newConfigMetadata.isMissingConfig()) return true;
        if (oldConfigMetadata.isMissingMadatoryConfigField() != newConfigMetadata.isMissingMadatoryConfigField()) return true;
        if (oldConfigMetadata.isConversionConfigError() != newConfigMetadata.isConversionConfigError()) return true;
        if (oldConfigMetadata.isDuplicateConfigError() != newConfigMetadata.isDuplicateConfigError()) return true;
        if (oldConfigMetadata.getKind() != null && !oldConfigMetadata.getKind().equals(newConfigMetadata.getKind())) return true;
        if (oldConfigMetadata.getKind() == null && newConfigMetadata.getKind() != null) return true;
        if (oldConfigMetadata.getFromVersion() != null && !oldConfigMetadata.getFromVersion().equals(newConfigMetadata.getFromVersion())) return true;
        if (oldConfigMetadata.getFromVersion() == null && newConfigMetadata.getFromVersion() != null) return true;
        if (oldConfigMetadata.getDefaultValue() != null && !oldConfigMetadata.getDefaultValue().equals(newConfigMetadata.getDefaultValue())) return true;
        if (oldConfigMetadata.getDefaultValue() == null && newConfigMetadata.getDefaultValue() != null) return true;
        // metadataVersion and valuesVersion are not compared, so a change limited to them returns
        // false and updateIfDirty skips the write.
        return false;
    }

    /**
     * Update the ConfigMetadata if dirty
     * @param oldConfigMetadata Old ConfigMetadata
     * @param newConfigMetadata New ConfigMetadata
     **/
    public void updateIfDirty(ConfigMetadata oldConfigMetadata, ConfigMetadata newConfigMetadata) throws DAOStoreException {
        // Only newConfigMetadata is written; the old model serves just as the comparison baseline.
        // A missing row still surfaces as DAOStoreException from update.
        if (isDirty(oldConfigMetadata, newConfigMetadata)) update(newConfigMetadata);
    }

    /**
     * Clone ConfigMetadata without children info
     * @param configMetadata ConfigMetadata to clone
     * @return cloned ConfigMetadata
     **/
    public static ConfigMetadata cloneWithoutChildren(ConfigMetadata configMetadata) {
        // Only models flagged as jdbc may be cloned; any other model raises ModelJdbcException
        // before anything is copied.
        if (!configMetadata.isJdbc()) throw new ModelJdbcException("The method ConfigMetadataAbstractDAO.cloneWithoutChildren(ConfigMetadata configMetadata) can be executed only on jdbc model. The ConfigMetadata pass as parameter isn't jdbc model.");
        // The static method has no instance state, so the clone takes the source's
        // FrameworkCoreManager and the same true flag buildModelFromResultSet uses.
        ConfigMetadata newConfigMetadata = new ConfigMetadata(true, configMetadata.getFrameworkCoreManager());
        // Copies exactly the fields isDirty compares, so isDirty(source, clone) is false right
        // after cloning. metadataVersion and valuesVersion are not copied and keep whatever the
        // constructor gives them.
        newConfigMetadata.setConfigMetadataId(configMetadata.getConfigMetadataId());
        newConfigMetadata.setCode(configMetadata.getCode());
        newConfigMetadata.setApplication(configMetadata.getApplication());
        newConfigMetadata.setSection(configMetadata.getSection());
        newConfigMetadata.setFieldset(configMetadata.getFieldset());
        newConfigMetadata.setPosition(configMetadata.getPosition());
        newConfigMetadata.setLabel(configMetadata.getLabel());
        newConfigMetadata.setHelper(configMetadata.getHelper());
        newConfigMetadata.setType(configMetadata.getType());
        newConfigMetadata.setTypeDomain(configMetadata.getTypeDomain());
        newConfigMetadata.setMultipleYN(configMetadata.isMultipleYN());
        newConfigMetadata.setMapYN(configMetadata.isMapYN());
        newConfigMetadata.setCompanyYN(configMetadata.isCompanyYN());
        newConfigMetadata.setClusterYN(configMetadata.isClusterYN());
        newConfigMetadata.setSystemYN(configMetadata.isSystemYN());
        newConfigMetadata.setMandatoryYN(configMetadata.isMandatoryYN());
        newConfigMetadata.setConfigurableValuesYN(configMetadata.isConfigurableValuesYN());
        newConfigMetadata.setMandatoryConfigCodeLeader(configMetadata.getMandatoryConfigCodeLeader());
        newConfigMetadata.setMissingConfig(configMetadata.isMissingConfig());
        newConfigMetadata.setMissingMadatoryConfigField(configMetadata.isMissingMadatoryConfigField());
        newConfigMetadata.setConversionConfigError(configMetadata.isConversionConfigError());
        newConfigMetadata.setDuplicateConfigError(configMetadata.isDuplicateConfigError());
        newConfigMetadata.setKind(configMetadata.getKind());
        newConfigMetadata.setFromVersion(configMetadata.getFromVersion());
        newConfigMetadata.setDefaultValue(configMetadata.getDefaultValue());
        return newConfigMetadata;
    }

    /**
    * Get the ConfigMetadata from database
    * @param configMetadataId ConfigMetadata id 
    * @return ConfigMetadata
    **/
    public ConfigMetadata get(String configMetadataId) throws DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            // SELECT * lets buildModelFromResultSet read every column by name, independent of
            // table column order.
            query.append("SELECT * FROM FRMK_CONFIG_METADATA ").append("\n");
            query.append("WHERE CONFIGMETADATAID = ?  ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, configMetadataId);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            // No matching row raises the checked DAOFinderException. If several rows shared the
            // id, only the first would be read.
            if(!rs.next()) throw new DAOFinderException("Cannot find ConfigMetadata on database with id= .");
            // The model must be built while the cursor sits on the row, before the finally block
            // closes the result set.
            ConfigMetadata configMetadataModel = buildModelFromResultSet(rs);
            return configMetadataModel;
        } catch (SQLException ex) {
            String msg = "Error on method get(String configMetadataId) for ConfigMetadata on database";
            // Only the message is logged here; the SQLException travels as the cause of the
            // SystemException.
            if(log.isErrorEnabled()) log.error(msg);
            throw new SystemException(msg, ex);
        } finally {
            // Resources close in reverse order of opening: result set, statement, then connection.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Build a ConfigMetadata from a result set row
     * @param rs Result set
     * @return ConfigMetadata
     **/
    protected ConfigMetadata buildModelFromResultSet(ResultSet rs) throws SQLException {
        // Each model gets this DAO's frameworkCoreManager, so setFrameworkCoreManager must be
        // called before rows are read, otherwise models receive the field's default null.
        ConfigMetadata configMetadata = new ConfigMetadata(true, frameworkCoreManager);
        // Columns are read by name through the inherited getters. The four error flags compared by
        // isDirty are not read here and stay at the model's own defaults.
        configMetadata.setConfigMetadataId(getParameterString(rs, "configMetadataId"));
        configMetadata.setCode(getParameterString(rs, "code"));
        configMetadata.setApplication(getParameterString(rs, "application"));
        configMetadata.setSection(getParameterString(rs, "section"));
        configMetadata.setFieldset(getParameterString(rs, "fieldset"));
        configMetadata.setPosition(getParameterBigInteger(rs, "position"));
        configMetadata.setLabel(getParameterString(rs, "label"));
        configMetadata.setHelper(getParameterString(rs, "helper"));
        configMetadata.setType(getParameterString(rs, "type"));
        configMetadata.setTypeDomain(getParameterString(rs, "typeDomain"));
        configMetadata.setMultipleYN(getParameterBoolean(rs, "multipleYN"));
        configMetadata.setMapYN(getParameterBoolean(rs, "mapYN"));
        configMetadata.setCompanyYN(getParameterBoolean(rs, "companyYN"));
        configMetadata.setClusterYN(getParameterBoolean(rs, "clusterYN"));
        configMetadata.setSystemYN(getParameterBoolean(rs, "systemYN"));
        configMetadata.setMandatoryYN(getParameterBoolean(rs, "mandatoryYN"));
        configMetadata.setConfigurableValuesYN(getParameterBoolean(rs, "configurableValuesYN"));
        configMetadata.setMetadataVersion(getParameterInteger(rs, "metadataVersion"));
        configMetadata.setValuesVersion(getParameterInteger(rs, "valuesVersion"));
        configMetadata.setMandatoryConfigCodeLeader(getParameterString(rs, "mandatoryConfigCodeLeader"));
        configMetadata.setKind(getParameterString(rs, "kind"));
        configMetadata.setFromVersion(getParameterString(rs, "fromVersion"));
        configMetadata.setDefaultValue(getParameterString(rs, "defaultValue"));
        return configMetadata;
    }

    /**
     * Removes the row with the given id. Zero deleted rows raise DAODeleteException, and an
     * SQLException is wrapped in the unchecked SystemException.
     */
    public void delete(String configMetadataId) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_CONFIG_METADATA ").append("\n");
            query.append("WHERE CONFIGMETADATAID = ?  ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, configMetadataId);
            long startTime = System.currentTimeMillis();
            // executeUpdate reports how many rows the DELETE removed, which drives the zero-row
            // check below.
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            if(numberOfDeletedRecord < 1) {
                String msg = "Error on get record of ConfigMetadata with parameter: ";
                if(log.isErrorEnabled()) log.error(msg);
                throw new DAODeleteException(msg);
            }
        } catch (SQLException ex) {
            String msg = "Error during delete(String configMetadataId)";
            if(log.isErrorEnabled()) log.error(msg);
            throw new SystemException(msg, ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
    * Get the ConfigMetadata from database
    * @param application     ConfigMetadata application
    * @param code            ConfigMetadata code
    * @return ConfigMetadata
    **/
    public ConfigMetadata getConfigMetadataByApplicationAndCode(String application, String code) throws DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_CONFIG_METADATA ").append("\n");
            // Both columns use exact equality here, unlike the LIKE matching that getWhereQuery
            // applies to search filters.
            query.append("WHERE APPLICATION = ? ").append("\n");
            query.append("AND CODE = ? ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, application);
            super.setParameterString(statement, p++, code);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            // Returns the first matching row, or null when none matches, unlike get, which throws.
            // Callers must check for null.
            if(rs.next()) {
                ConfigMetadata configMetadata = buildModelFromResultSet(rs);
                return configMetadata;
            } else {
                return null;
            }
        } catch (SQLException ex) {
            String msg = "Unexpeted error on find ConfigMetadata with application = "+application+", code = "+code+"  on database.";
            if(log.isErrorEnabled()) log.error(msg, ex);
            // Here the SQLException is only logged above. The thrown exception is the checked
            // DAOFinderException with just a message, not SystemException.
            throw new DAOFinderException("Cannot find ConfigMetadata with application = "+application+", code = "+code+" on database.");
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
    * Delete ConfigMetadata from database
    * @param application     ConfigMetadata application
    * @param code            ConfigMetadata code
    **/
    public void deleteConfigMetadataByApplicationAndCode(String application, String code) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_CONFIG_METADATA ").append("\n");
            query.append("WHERE APPLICATION = ? ").append("\n");
            query.append("AND CODE = ? ").append("\n");
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, application);
            super.setParameterString(statement, p++, code);
            long startTime = System.currentTimeMillis();
            // Every row sharing the application and code pair is removed; only a count of zero is
            // treated as an error.
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            if (numberOfDeletedRecord < 1) {
                String msg = "An error occurred delete ConfigMetadata with application = "+application+", code = "+code+" on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
                if(log.isErrorEnabled()) log.error(msg);
                throw new DAODeleteException(msg);
            }
        } catch (SQLException ex) {
            String msg = "Unexpeted error on delete ConfigMetadata with application = "+application+", code = "+code+"  on database.";
            if(log.isErrorEnabled()) log.error(msg, ex);
            throw new SystemException(msg, ex);
        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Counts rows matching the search filters without ordering or paging, giving the total before
     * paging. Any Exception, including one thrown while reading the search object, is logged and
     * rethrown as SystemException.
     */
    public Long count(ConfigMetadataSearch search) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT COUNT(*) AS TOT ").append("\n");
            query.append(" FROM FRMK_CONFIG_METADATA ").append("\n");
            // The constant true condition lets every appended filter start with AND whatever
            // filters are set. It has no placeholders, so getWhereQuery can number parameters from
            // 1.
            query.append(" WHERE 1= 1 "); 
            // Maps placeholder index to value. getWhereQuery fills it in the same pass that
            // appends the SQL, which keeps indices and text aligned.
            Map<Integer, Object> parameters = new HashMap<Integer, Object>();
            query.append(this.getWhereQuery(parameters, search));
            if(queryLog.isInfoEnabled()) queryLog.info(query);
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            this.setParameters(statement, parameters);
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
            // COUNT(*) yields a single row; the 0 fallback covers a result with no row. The long
            // is autoboxed to Long on return.
            long nRow = 0;
            if (rs.next()) {
                nRow = rs.getLong("TOT");
            }
            return nRow;
        } catch (Exception ex) {
            if(log.isErrorEnabled()) log.error(ex.getMessage(), ex);    
            throw new SystemException(ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);    
            closeConnection(connection);    
        }
    }

    public List<ConfigMetadata> getList(ConfigMetadataSearch search) {
        // Created before any query runs, so a search with no matches returns an empty list rather
        // than null.
        List<ConfigMetadata> list = new ArrayList<ConfigMetadata>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            try {
                StringBuilder query = new StringBuilder("\n");
                query.append(" SELECT * ").append("\n");
                query.append(" FROM FRMK_CONFIG_METADATA ").append("\n");
                query.append(" WHERE 1= 1 ").append("\n");
                Map<Integer, Object> parameters = new HashMap<Integer, Object>();
                query.append(this.getWhereQuery(parameters, search));
                // Ordering is appended after the filters and before execution, so paging below
                // slices the ordered result.
                addOrderClause(search, query);
                if(queryLog.isInfoEnabled()) queryLog.info(query);
                connection = getConnection();
                // A scroll-insensitive result set is needed because skipFirstRows calls absolute,
                // which forward-only result sets do not support.
                statement = connection.prepareStatement(query.toString(), java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
                this.setParameters(statement, parameters);
                long startTime = System.currentTimeMillis();
                rs = statement.executeQuery();
                long endTime = System.currentTimeMillis();
                if(queryLog.isDebugEnabled()) queryLog.debug("Query time: "+(endTime - startTime));
                int count = 0;
                // Moves the cursor onto the last row of the previous pages, so the first next() in
                // the loop lands on the first row of the requested page.
                this.skipFirstRows(rs, search);
                while (rs.next()) {
                    ConfigMetadata configMetadata = buildModelFromResultSet(rs);
                    list.add(configMetadata);
                    count++;
                    // The limit is checked after adding, so a page holds at most rowPerPage rows
                    // when page is zero or more.
                    if (stopRows(count, search)) break;
                }
            } catch (SQLException ex) {
                // Only SQLException is caught and wrapped here; other runtime exceptions pass
                // through unchanged, and the outer finally still closes every resource.
                String msg = "Unexpeted error on find ConfigMetadata  on database.";
                if(log.isErrorEnabled()) log.error(msg, ex);
                throw new SystemException(msg, ex);
            }    
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
        return list;
    }

    /**
     * Appends an AND condition for each filter that is set and stores its value under the matching
     * placeholder index. For example, code "ab" plus application "x" yields "AND code LIKE ?" with
     * 1 -> "ab%", then "AND application LIKE ?" with 2 -> "%x%".
     */
    private StringBuilder getWhereQuery(Map<Integer, Object> parameters, ConfigMetadataSearch search) {
        StringBuilder whereClause = new StringBuilder("");
        int p = 1;
        // isNotEmpty treats both null and "" as unset, so an empty string adds no condition.
        if (StringUtils.isNotEmpty(search.getConfigMetadataId())) {
            whereClause.append(" AND configMetadataId = ? ");
            parameters.put(new Integer(p), search.getConfigMetadataId());
            p++;
        }
        if (StringUtils.isNotEmpty(search.getCode())) {
            whereClause.append("AND code  LIKE ? ");
            // Code is a prefix match; the other text filters below wrap the value in % for a
            // contains match.
            parameters.put(new Integer(p), search.getCode() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getValue())) {
            // Keeps a metadata row only if some FRMK_CONFIG row linked to it has a value
            // containing the search text.
            whereClause.append("AND EXISTS (SELECT value FROM FRMK_CONFIG WHERE value LIKE ? AND configMetadata_id = configMetadataId) ");
            parameters.put(new Integer(p), "%" + search.getValue() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getKeyValue())) {
            // The same text is matched against value or mapkey, so two placeholders are bound with
            // identical values and p advances by two.
            whereClause.append("AND EXISTS (SELECT value FROM FRMK_CONFIG WHERE (value LIKE ? OR mapkey LIKE ?) AND configMetadata_id = configMetadataId) ");
            parameters.put(new Integer(p), "%" + search.getKeyValue() + "%");
            p++;
            parameters.put(new Integer(p), "%" + search.getKeyValue() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getApplication())) {
            whereClause.append("AND application  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getApplication() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getSection())) {
            whereClause.append("AND section  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getSection() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getFieldset())) {
            whereClause.append("AND fieldset  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getFieldset() + "%");
            p++;
        }
        // Inclusive range on position; either bound may be set alone.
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
        if (StringUtils.isNotEmpty(search.getLabel())) {
            whereClause.append("AND label  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getLabel() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getHelper())) {
            whereClause.append("AND helper  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getHelper() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getType())) {
            whereClause.append("AND type  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getType() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getTypeDomain())) {
            whereClause.append("AND typeDomain  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getTypeDomain() + "%");
            p++;
        }
        // Tri-state filter: null or Tutti adds nothing, Si binds true, and any other value binds
        // false. The six flag filters that follow work the same way.
        if (search.getMultipleYN() != null && !search.getMultipleYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND multipleYN  = ? ");
            if (search.getMultipleYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getMapYN() != null && !search.getMapYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND mapYN  = ? ");
            if (search.getMapYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getCompanyYN() != null && !search.getCompanyYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND companyYN  = ? ");
            if (search.getCompanyYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getClusterYN() != null && !search.getClusterYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND clusterYN  = ? ");
            if (search.getClusterYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getSystemYN() != null && !search.getSystemYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND systemYN  = ? ");
            if (search.getSystemYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getMandatoryYN() != null && !search.getMandatoryYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND mandatoryYN  = ? ");
            if (search.getMandatoryYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (search.getConfigurableValuesYN() != null && !search.getConfigurableValuesYN().equals(ConfigSiNoEnum.Tutti)) {
            whereClause.append("AND configurableValuesYN  = ? ");
            if (search.getConfigurableValuesYN().equals(ConfigSiNoEnum.Si)) {
                parameters.put(new Integer(p), true);
            } else {
                parameters.put(new Integer(p), false);
            }
            p++;
        }
        if (StringUtils.isNotEmpty(search.getMandatoryConfigCodeLeader())) {
            whereClause.append("AND mandatoryConfigCodeLeader  LIKE ? ");
            parameters.put(new Integer(p), "%"+ search.getMandatoryConfigCodeLeader() + "%");
            p++;
        }
        // Exact match on the version numbers, not LIKE.
        if (search.getMetadataVersion() != null) {
            whereClause.append("AND metadataVersion  = ? ");
            parameters.put(new Integer(p), search.getMetadataVersion());
            p++;
        }
        if (search.getValuesVersion() != null) {
            whereClause.append("AND valuesVersion  = ? ");
            parameters.put(new Integer(p), search.getValuesVersion());
            p++;
        }
        // With no filter set the builder stays empty, and the query keeps only the constant true
        // condition.
        return whereClause;
    }

    /**
     * Only order code 1 adds ORDER BY CODE; every other value leaves rows in database order. The
     * final empty append changes nothing.
     */
    private void addOrderClause(ConfigMetadataSearch search, StringBuilder query) {
        switch (search.getOrder()) {
            case 1: query.append(" ORDER BY CODE "); break;
            default: break;
        }
        query.append("");
    }

    /**
     * With page 3 and rowPerPage 10, offset is 20, so absolute(20) puts the cursor on row 20 and
     * the loop starts at row 21. Page 1 gives offset 0, and page 0 or below gives a negative
     * offset; neither moves the cursor. An offset past the last row leaves the cursor after it, so
     * nothing is read.
     */
    protected void skipFirstRows(ResultSet rs, ConfigMetadataSearch search) throws SQLException {
        int offset = (search.getPage() - 1) * search.getRowPerPage();
        if (offset > 0) rs.absolute(offset);
    }
    
    /**
     * Stops once count reaches rowPerPage while page is zero or more. A negative page never stops,
     * so all remaining rows are returned: page -1 with rowPerPage 10 skips nothing and reads
     * everything. With rowPerPage 0 and page 0 or more, it stops after the first row, since count
     * is already 1 at the first check.
     */
    protected boolean stopRows(int count, ConfigMetadataSearch search) {
        return (search.getPage() >= 0 && count >= search.getRowPerPage());
    }

    /**
     * The manager set here is handed to every model built by buildModelFromResultSet.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * Alternative to resource injection; the value is used only by create when it calls
     * prePersist.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
