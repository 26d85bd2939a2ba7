/*
 * Reads and updates rows of FRMK_CONFIG over JDBC, relying on the inherited ConfigAbstractDAO for
 * connections, parameter binding, row mapping and the queryLog logger. Every method follows the
 * same sequence. It builds the SQL text, logs it at info level, takes a connection from
 * getConnection, binds the parameters, times the execution for a debug log, maps the rows, then
 * closes result set, statement and connection in finally. A SQLException is logged and rethrown as
 * SystemException. A missing row surfaces as DAOFinderException, and an update that changes
 * nothing surfaces as DAOStoreException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.ConfigAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigDAO extends ConfigAbstractDAO
{
   /**
    * Class logger for construction and error messages; SQL text and query times go to the
    * inherited queryLog instead.
    */
   private static Log log = LogFactory.getLog(ConfigDAO.class);
   
   /**
    * Builds the DAO over a pool; each method then fetches its own connection through getConnection
    * and closes it in its finally block.
    */
   public ConfigDAO(DataSource dataSource)
   {
      super(dataSource);
      if (log.isDebugEnabled())
      {
         log.debug("ConfigDAO initialized!");
      }
   }
   /**
    * Variant over one existing connection; unlike the DataSource constructor it logs nothing.
    */
   public ConfigDAO(Connection conn)
   {
      super(conn);
   }
   
   /**
    * Restituisce la lista di tutti i Config "orfani", cioè non presenti all'interno della lista dei Config del ConfigMetadata
    * @param configMetadata
    * @return
    */
   public List<Config> getOrphanList(ConfigMetadata configMetadata)
   {
      // Returns the configs stored under the given metadata whose ids are not among
      // configMetadata.getConfigs(), by adding one CONFIGID <> ? condition per known config. A
      // null configMetadata or a null config set fails before any connection is opened.
      StringBuilder query = new StringBuilder();
      List<Config> list = new ArrayList<Config>();

      // open database resources
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      try
      {
         query.append(" SELECT * ").append("\n");
         query.append(" FROM FRMK_CONFIG C ").append("\n");
         
         // Maps each 1-based placeholder position to its value: key 1 is the metadata id and keys
         // 2..n+1 are the n known config ids, in the iteration order of the set.
         Map<Integer,Object> parameters = new HashMap<Integer,Object>();
         
         // Example: metadata id 7 with configs 10 and 11 gives WHERE C.CONFIGMETADATA_ID = ? AND
         // C.CONFIGID <> ? AND C.CONFIGID <> ? with parameters {1=7, 2=10, 3=11}. With an empty
         // set only key 1 exists and every config of that metadata is returned.
         int p = 1;
         Integer par = new Integer(p);
         query.append(" WHERE C.CONFIGMETADATA_ID = ? ");
         parameters.put(par, configMetadata.getConfigMetadataId());
         Set<Config> configs = configMetadata.getConfigs();  
         for(Config config : configs)
         {
            query.append(" AND C.CONFIGID <> ? ").append("\n");
            p++;
            Integer par1 = new Integer(p);
            parameters.put(par1, config.getConfigId());
         }
         
         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         // Scroll-insensitive, read-only cursor, though the loop below only moves forward with
         // next(); the collected map is handed to setParameters in a single call.
         statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
         setParameters(statement, parameters);
         
         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String logMsg = StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(logMsg);

         // crea la lista da restituire
         while (rs.next())
         {
            // Each row becomes a Config through the inherited mapper; no rows yields an empty list
            // rather than null.
            Config config = buildModelFromResultSet(rs);       
            list.add(config);
         }

         return list;
      }
      catch (SQLException ex)
      {
         String msg = "Unexpeted error on find getOrphanList on database.";
         if (log.isErrorEnabled())
            log.error(msg, ex);

         // The SQLException is kept as the cause; the finally block still releases the resources.
         throw new SystemException(msg, ex);
      }
      finally
      {
         // close database resources
         closeResultSet(rs);
         closeStatement(statement);
         closeConnection(connection);
      }
   }

    /**
    * Restituisce la il Config con:
    * <ul>
    * <li>applicazione</li>
    * <li>azienda</li>
    * <li>codice del config metadata</li>
    * </ul>
    * @param applicationName
    * @param company
    * @param codeConfigMetadata
    * @return
    * @throws DAOFinderException
    */
   public Config getSimpleConfig(String applicationName,String company,String codeConfigMetadata) throws DAOFinderException
   {
      // open database resources
      Connection connection = null;
      // Looks up one config by joining it to its metadata, filtering on the metadata's APPLICATION
      // and on the config's own CODE and COMPANY.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" SELECT * ").append("\n");
         query.append(" FROM FRMK_CONFIG C ").append("\n");
         query.append(" INNER JOIN  FRMK_CONFIG_METADATA CM ON C.CONFIGMETADATA_ID = CM.CONFIGMETADATAID ").append("\n");
         query.append(" WHERE CM.APPLICATION = ? ").append("\n");
         query.append(" AND C.CODE = ? ").append("\n");
         query.append(" AND C.COMPANY = ? ").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         // Binding order must match the placeholders: application first, then codeConfigMetadata
         // against C.CODE, then company against C.COMPANY. Swapping the last two calls would
         // search the wrong columns without any error.
         statement = connection.prepareStatement(query.toString());
         int p = 1;
         super.setParameterString(statement, p++, applicationName);
         super.setParameterString(statement, p++, codeConfigMetadata);
         super.setParameterString(statement, p++, company);

         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String logMsg = StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(logMsg);

         // crea l'oggetto da restituire
         if (rs.next())
         {
            // Only the first row is mapped; if several configs match, the others are ignored.
            Config configModel = buildModelFromResultSet(rs);
            return configModel;
         }

         String logMessage = StringUtils.concat("Cannot find getSimpleConfig with: ","application = ",applicationName,", company = ",company,", codeConfigMetadata = ",codeConfigMetadata);
         // A missing match raises DAOFinderException, which is not a SQLException. It therefore
         // bypasses the catch below and reaches the caller, while finally still closes the
         // resources.
         throw new DAOFinderException(logMessage);
      }
      catch (SQLException ex)
      {
         String msg = StringUtils.concat("Error on method getSimpleConfig with: ","application = ",applicationName,", company = ",company,", codeConfigMetadata = ",codeConfigMetadata);
         if (log.isErrorEnabled())
            log.error(msg);

         throw new SystemException(msg, ex);
      }
      finally
      {
         // close database resources
         closeResultSet(rs);
         closeStatement(statement);
         closeConnection(connection);
      }
   }

   /**
    * Aggiornamento del solo campo value del Config con:
    * <ul>
    * <li>applicazione</li>
    * <li>azienda</li>
    * <li>codice</li>
    * </ul>
    * @param applicationName
    * @param company
    * @param code
    * @param value
    * @throws DAOStoreException
    */
   public void updateSimpleConfig(String applicationName,String company, String code, String value) throws  DAOStoreException
   {
      // open database resources
      Connection connection = null;
      // Changes only the VALUE column of FRMK_CONFIG rows with the given CODE and COMPANY whose
      // metadata, found by the subquery, has that same code and the given application.
      PreparedStatement statement = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" UPDATE FRMK_CONFIG  ").append("\n");
         query.append(" SET VALUE = ? ").append("\n");
         query.append(" WHERE CODE = ? ").append("\n");
         query.append(" AND COMPANY = ? ").append("\n");
         query.append(" AND FRMK_CONFIG.CONFIGMETADATA_ID = (SELECT CM.CONFIGMETADATAID ").append("\n");
         query.append(" \t\tFROM FRMK_CONFIG_METADATA CM ").append("\n");
         query.append(" \t\tWHERE CM.CODE = ? ").append("\n");
         query.append(" \t\tAND CM.APPLICATION = ? )").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());

         // stringhe
         int p = 1;
         // Five placeholders, bound in text order: value, code, company, then code again for
         // CM.CODE, then applicationName.
         super.setParameterString(statement, p++, value);
         super.setParameterString(statement, p++, code);
         super.setParameterString(statement, p++, company);
         super.setParameterString(statement, p++, code);
         super.setParameterString(statement, p++, applicationName);

         // esegue la query
         long startTime = System.currentTimeMillis();
         int numberOfUpdatedRecord = statement.executeUpdate();
         long endTime = System.currentTimeMillis();
         if(queryLog.isDebugEnabled())
            queryLog.debug("Query time: " + (endTime - startTime));

         // Zero affected rows, meaning no matching config or metadata, is reported as
         // DAOStoreException. More than one affected row is accepted without error.
         if(numberOfUpdatedRecord < 1)
         {
            String msg = StringUtils.concat("An error on method updateSimpleConfig(with: ","application = ",applicationName,", company = ",company,", code = ",code,", value = ",value,")");
            if(log.isErrorEnabled())
               log.error(msg);
            throw new DAOStoreException(msg);
         }
      }
      catch (SQLException ex)
      {
         String msg = StringUtils.concat("Unexpeted error during update of record on database. ","Error on method updateSimpleConfig(with: ","application = ",applicationName,", company = ",company,", code = ",code,", value = ",value,")");
         if (log.isErrorEnabled())
            log.error(msg, ex);

         throw new SystemException(msg, ex);
      }
      finally
      {
         // close database resources
         closeStatement(statement);
         closeConnection(connection);
      }
   }

}
