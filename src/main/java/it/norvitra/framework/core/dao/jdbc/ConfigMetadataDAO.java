/*
 * Reads FRMK_CONFIG_METADATA over JDBC in several ways. It loads every metadata of an application
 * with its configs attached, finds one metadata by application and code, and lists section or
 * application values. Each method builds the SQL, logs it to queryLog, takes a connection, binds
 * parameters, times the execution, maps the rows, then closes result set, statement and connection
 * in finally. In loadCache the config rows are mapped through the static ConfigAbstractDAO mapper,
 * which is given this DAO's framework core manager. A SQLException becomes SystemException; a
 * missing metadata becomes DAOFinderException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.ConfigAbstractDAO;
import it.norvitra.framework.core.dao.jdbc.generated.ConfigMetadataAbstractDAO;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.model.Config;
import it.norvitra.framework.core.model.ConfigMetadata;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigMetadataDAO extends ConfigMetadataAbstractDAO
{
   /**
    * Class logger for construction and error messages; SQL text and timings go to the inherited
    * queryLog.
    */
   private static Log log = LogFactory.getLog(ConfigMetadataDAO.class);
   
   /**
    * Only a DataSource constructor exists here, so every method opens and closes its own
    * connection.
    */
   public ConfigMetadataDAO(DataSource dataSource)
   {
      super(dataSource);
      if (log.isDebugEnabled())
      {
         log.debug("ConfigMetadataDAO initialized!");
      }
   }
   
   public List<ConfigMetadata> loadCache(String applicationName)
   {
      // Returns every metadata of the application, each holding its configs in a fresh HashSet. A
      // metadata without configs gets an empty set, and an unknown application gives an empty
      // list.
      List<ConfigMetadata> list = new ArrayList<ConfigMetadata>();
      
      // open database resources
      Connection connection = null;
      PreparedStatement statement = null;
      ResultSet rs = null;
      try
      {
         StringBuilder query = new StringBuilder("\n");
         // The config's position is also selected under the alias config_position, so it can be
         // read by a label distinct from the columns brought in by m.* and c.*.
         query.append(" SELECT m.*, c.*, c.position as config_position ").append("\n");
         // The LEFT JOIN keeps metadata that have no config; the config columns of such rows come
         // back NULL.
         query.append(" FROM FRMK_CONFIG_METADATA m LEFT JOIN FRMK_CONFIG c ON m.configMetadataId = c.configMetadata_id ").append("\n");
         query.append(" WHERE application  = ? ");
         // This ordering is what lets the loop below group rows, because all rows of one metadata
         // arrive consecutively. Without it the same metadata could appear several times in the
         // result, each copy holding part of its configs.
         query.append(" ORDER BY m.configMetadataId ");
         
         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);
         
         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());

         int p = 1;
         super.setParameterString(statement, p++, applicationName);

         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         if(queryLog.isDebugEnabled())
            queryLog.debug("Query time: " + (endTime - startTime));
         
         // m is the metadata currently being filled. It is added to the list only when a row with
         // a different id arrives, or after the loop ends.
         ConfigMetadata m = null;
         
         // rows are ordered by metadata id: group the joined configs under their metadata
         while(rs.next())
         {
            // Example: rows with metadata ids 1, 1, 2. The first row starts metadata 1, and the
            // second adds its config to it. The third row adds metadata 1 to the list and starts
            // metadata 2, which the check after the loop adds. The result is [1 with two configs,
            // 2 with one].
            ConfigMetadata configMetadata = buildModelFromResultSet(rs);
            if(m == null || !m.getConfigMetadataId().equals(configMetadata.getConfigMetadataId()))
            {
               if(m != null)
                  list.add(m);
               
               m = configMetadata;
               // The new metadata is flagged and given an empty set before any config is added, so
               // the set exists even when the join found none.
               m.setConfigsJdbcAlreadyChecked(true);
               m.setConfigs(new HashSet<Config>());
            }
            // A config is mapped from every row, including LEFT JOIN rows that have none. For
            // those rows its metadata id is null and the check below drops it.
            Config config = ConfigAbstractDAO.buildModelFromResultSet(rs, this.getFrameworkCoreManager());
            // Position is read through the alias rather than the plain column name.
            config.setPosition(getParameterBigInteger(rs, "config_position"));
            if (config.getConfigMetadataId() != null)
            {
               m.getConfigs().add(config);
            }
         }
         // Adds the last group, which the loop never adds itself; skipped when the query returned
         // no rows.
         if(m != null)
            list.add(m);

         return list;
      }
      catch (SQLException ex)
      {
         String msg = "Unexpeted error on find ConfigMetadata  on database.";
         if (log.isErrorEnabled())
            log.error(msg, ex);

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
    * Restituisce l'entità con:
    * <ul>
    * <li>applicazione</li>
    * <li>codice</li>
    * </ul>
    * @param application
    * @param code
    * @return
    * @throws DAOFinderException
    */
   public ConfigMetadata getConfigMetadataByAK(String application,String code) throws DAOFinderException
   {
      // open database resources
      Connection connection = null;
      // Finds a metadata by application and code, returning only the first matching row.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" SELECT * ").append("\n");
         query.append(" FROM FRMK_CONFIG_METADATA CM ").append("\n");
         query.append(" WHERE CM.APPLICATION = ? ").append("\n");
         query.append(" AND CM.CODE = ? ").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());
         int p = 1;
         // Each value is bound only if StringUtils.isNotBlank accepts it, that is, when it is not
         // null, empty or whitespace only. p advances only after a bind.
         if (StringUtils.isNotBlank(application))
            super.setParameterString(statement, p++, application);
         if (StringUtils.isNotBlank(code))
            super.setParameterString(statement, p++, code);

         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String queryTyme = it.norvitra.framework.core.utils.StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(queryTyme);

         // crea l'oggetto da restituire
         if (rs.next())
         {
            ConfigMetadata configMetadataModel = buildModelFromResultSet(rs);
            return configMetadataModel;
         }

         String logMsg = it.norvitra.framework.core.utils.StringUtils.concat("Cannot find ConfigMetadata on database. ", "Executed method getConfigMetadataByAK(with application = ",application,", code = ",code,")");
         // Absence is signalled with DAOFinderException, which is not caught below and so reaches
         // the caller after finally closes the resources.
         throw new DAOFinderException(logMsg);
      }
      catch (SQLException ex)
      {
         String msg = it.norvitra.framework.core.utils.StringUtils.concat("Error on method getConfigMetadataByAK(with ","application = ",application,", code = ",code,")");
         if (log.isErrorEnabled())
            log.error(msg);

         // Only the message is logged, but the SQLException travels as the cause of the
         // SystemException.
         throw new it.norvitra.framework.util.exceptions.SystemException(msg, ex);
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
    * Individua le sezioni che sono "appese", ovvero quelle cui non corrisponde alcun attributo di tipo "FR002_ConfigSectionList"
    * @return
    */
   public List<String> getDanglingSections()
   {
      // open database resources
      Connection connection = null;
      // Lists, sorted and without duplicates, the SECTION values of FRMK_CONFIG_METADATA for which
      // no FRMK_ATTRIBUTE row of type FR002_ConfigSectionList has that value as its CODE.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" SELECT DISTINCT CFG.SECTION AS SECTION ").append("\n");
         query.append(" FROM FRMK_CONFIG_METADATA AS CFG ").append("\n");
         // Under SQL comparison rules a NULL section equals no attribute code, so NOT EXISTS holds
         // for it and NULL is listed too whenever some metadata row has it.
         query.append(" WHERE NOT EXISTS (SELECT * ").append("\n");
         query.append(" \tFROM FRMK_ATTRIBUTE AS ATT ").append("\n");
         query.append(" \tWHERE ATT.TYPE = 'FR002_ConfigSectionList' ").append("\n");
         query.append(" \tAND CFG.SECTION = ATT.CODE )").append("\n");
         query.append(" ORDER BY SECTION").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         // No parameters are bound; the attribute type is a literal inside the SQL text.
         statement = connection.prepareStatement(query.toString());

         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String queryTyme = it.norvitra.framework.core.utils.StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(queryTyme);

         // crea l'oggetto da restituire
         List<String> danglingSections = new ArrayList<String>();
         // Yields an empty list, not null, when every section has its attribute.
         while(rs.next())
         {
            danglingSections.add(getParameterString(rs, "SECTION"));
         }
         return danglingSections;
      }
      catch (SQLException ex)
      {
         String msg = it.norvitra.framework.core.utils.StringUtils.concat("Error on method getDanglingSections()");
         if (log.isErrorEnabled())
            log.error(msg);

         throw new it.norvitra.framework.util.exceptions.SystemException(msg, ex);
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
    * Individua le applicazioni che sono "appese", ovvero quelle cui non corrisponde alcun attributo di tipo "FR001_ConfigApplicationList"
    * @return
    */
   public List<String> getDanglingApplications()
   {
      // open database resources
      Connection connection = null;
      // Same shape as getDanglingSections, applied to APPLICATION values checked against
      // attributes of type FR001_ConfigApplicationList; the NULL rule of NOT EXISTS applies here
      // as well.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" SELECT DISTINCT CFG.APPLICATION AS APPLICATION").append("\n");
         query.append(" FROM FRMK_CONFIG_METADATA AS CFG ").append("\n");
         query.append(" WHERE NOT EXISTS (SELECT * ").append("\n");
         query.append(" \tFROM FRMK_ATTRIBUTE AS ATT ").append("\n");
         query.append(" \tWHERE ATT.TYPE = 'FR001_ConfigApplicationList' ").append("\n");
         query.append(" \tAND CFG.APPLICATION = ATT.CODE )").append("\n");
         query.append(" ORDER BY APPLICATION ").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());

         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String queryTyme = it.norvitra.framework.core.utils.StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(queryTyme);

         // crea l'oggetto da restituire
         List<String> danglingAppliactions = new ArrayList<String>();
         while(rs.next())
         {
            // Read through the APPLICATION alias set in the SELECT; renaming that alias requires
            // changing this label too.
            danglingAppliactions.add(getParameterString(rs, "APPLICATION"));
         }
         return danglingAppliactions;
      }
      catch (SQLException ex)
      {
         String msg = it.norvitra.framework.core.utils.StringUtils.concat("Error on method getDanglingApplications()");
         if (log.isErrorEnabled())
            log.error(msg);

         throw new it.norvitra.framework.util.exceptions.SystemException(msg, ex);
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
    * Restituisce una lista di sezioni che stanno nella tabella Config_metadata, relative ad una certa applicazione.
    * Vengono restituite solo le sezioni "utilizzate", ovvero quelle per cui esistono configurazioni
    * @param application
    * @return
    */
   public List<String> getApplicationUsedSections(String application)
   {
      // open database resources
      Connection connection = null;
      // Returns the distinct SECTION values of every metadata row of the given application,
      // sorted. The filter is on FRMK_CONFIG_METADATA alone, with no join to FRMK_CONFIG.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" SELECT DISTINCT SECTION").append("\n");
         query.append(" FROM FRMK_CONFIG_METADATA ").append("\n");
         query.append(" WHERE APPLICATION = ? ").append("\n");
         query.append(" ORDER BY SECTION ").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
           queryLog.info(query);

         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());
         int p = 1;
         super.setParameterString(statement, p++, application);
         
         // esegue la query
         long startTime = System.currentTimeMillis();
         rs = statement.executeQuery();
         long endTime = System.currentTimeMillis();
         long time = endTime - startTime;
         String queryTyme = it.norvitra.framework.core.utils.StringUtils.concat("Query time: ", time);
         if(queryLog.isDebugEnabled())
            queryLog.debug(queryTyme);

         // crea l'oggetto da restituire
         List<String> usedSections = new ArrayList<String>();
         while(rs.next())
         {
            // An application with no metadata rows yields an empty list.
            usedSections.add(getParameterString(rs, "SECTION"));
         }
         return usedSections;
      }
      catch (SQLException ex)
      {
         String msg = it.norvitra.framework.core.utils.StringUtils.concat("Error on method getApplicationUsedSections()");
         if (log.isErrorEnabled())
            log.error(msg);

         throw new it.norvitra.framework.util.exceptions.SystemException(msg, ex);
      }
      finally
      {
         // close database resources
         closeResultSet(rs);
         closeStatement(statement);
         closeConnection(connection);
      }
   }
}
