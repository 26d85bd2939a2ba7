/*
 * Updates a named counter in FRMK_COUNTER as a compare-and-set. The new value is written only
 * where the stored value still equals the previous value the caller passes in. The caller supplies
 * the counter carrying the new value and the name, plus that previous value. When no row
 * qualifies, because the stored value differs or the name is absent, the method throws
 * DAOStoreException.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.CounterAbstractDAO;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Counter;
import it.norvitra.framework.core.utils.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Counter data access object su database.
 */
public class CounterDAO extends CounterAbstractDAO
{
   private static Log log = LogFactory.getLog(CounterDAO.class);
   
   public CounterDAO(DataSource dataSource)
   {
      super(dataSource);
      if (log.isDebugEnabled())
      {
         log.debug("CounterDAO initialized!");
      }
   }
   
   /**
    * Variant over one existing connection, which getConnection and closeConnection then work with;
    * it logs nothing on creation.
    */
   public CounterDAO(Connection conn)
   {
      super(conn);
   }

   /**
    * Metodo di aggiornamento pessimistico di un record tabella FRMK_COUNTER
    * @param counter
    * @param valPrec
    * @throws DAOStoreException
    */
   public void updateCounter(Counter counter,long valPrec) throws DAOStoreException
   {
      // open database resources
      Connection connection = null;
      // Expects counter to hold the new value and name, and valPrec the value read earlier. For
      // example, counter value 42 with valPrec 41 writes 42 only if the row still holds 41.
      PreparedStatement statement = null;
      ResultSet rs = null;

      try
      {
         StringBuilder query = new StringBuilder("\n");
         query.append(" UPDATE FRMK_COUNTER ").append("\n");
         query.append(" SET value = ? ").append("\n");
         query.append(" WHERE value = ? ").append("\n");
         query.append(" AND name = ? ").append("\n");

         // check query logger
         if (queryLog.isInfoEnabled())
            queryLog.info(query);

         // search connection
         connection = getConnection();
         statement = connection.prepareStatement(query.toString());
         
         int p = 1;

         super.setParameterLong(statement, p++, counter.getValue());
         // valPrec is the guard in the WHERE clause; the binding order value, valPrec, name
         // follows the placeholders.
         super.setParameterLong(statement, p++, valPrec);
         super.setParameterString(statement, p++, counter.getName());

         // esegue la query
         long startTime = System.currentTimeMillis();
         int numberOfDeletedRecord = statement.executeUpdate();
         long endTime = System.currentTimeMillis();
         if(queryLog.isDebugEnabled())
         {
            long queryTime = endTime - startTime;
            String logMessage = StringUtils.concat("Query time: ", queryTime);
            queryLog.debug(logMessage);
         }

         // controllo di avvenuta aggiornamento atomico
         if (numberOfDeletedRecord < 1)
         {
            // Zero updated rows means the guard failed: the stored value differs from valPrec, or
            // no counter has that name. Nothing has changed in the table when DAOStoreException is
            // raised.
            String msg = "Error on get record of Counter. ";
            if (log.isErrorEnabled())
               log.error(msg);

            throw new DAOStoreException(msg);
         }
      }
      catch (SQLException ex)
      {
         String msg = "Error during updateCounter(Counter counter, long valPrec)";
         if (log.isErrorEnabled())
            log.error(msg);
         // A SQL failure is rethrown as SystemException with the cause attached, which keeps it
         // apart from the DAOStoreException of a failed guard.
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
}
