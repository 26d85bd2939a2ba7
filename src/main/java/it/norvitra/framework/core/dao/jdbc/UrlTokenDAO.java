/*
 * Extends the generated UrlTokenAbstractDAO with two operations on FRMK_URL_TOKEN keyed by the
 * KEYVALUE column: fetch every matching token, or delete every matching token. Each method opens
 * and closes its own connection. A driver SQLException becomes a SystemException, and rows are
 * mapped by the inherited buildModelFromResultSet.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.UrlTokenAbstractDAO;
import it.norvitra.framework.core.model.UrlToken;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UrlTokenDAO  extends UrlTokenAbstractDAO {

  private static Log log = LogFactory.getLog(UrlTokenDAO.class);

  public UrlTokenDAO(DataSource dataSource) {
    super(dataSource);
    if (log.isDebugEnabled()) {
      log.debug("UrlTokenDAO initialized!");
    }
  }

  /**
   * Returns every token whose KEYVALUE equals keyValue, or an empty list when none match. Having
   * no match is not treated as an error.
   */
  public List<UrlToken> getUrlTokenListByKeyValue(String keyValue){
    List<UrlToken> list = new ArrayList<UrlToken>();

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;

    try {

      StringBuilder query = new StringBuilder("\n");
      query.append("SELECT * FROM FRMK_URL_TOKEN WHERE KEYVALUE = ? ").append("\n");

      if(queryLog.isInfoEnabled()){
          queryLog.info(query);
      }

      connection = getConnection();
      statement = connection.prepareStatement(query.toString());

      int p = 1;
        super.setParameterString(statement, p++, keyValue);

      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();

      if(queryLog.isDebugEnabled()) {
          queryLog.debug("Query time: " + (endTime - startTime));
      }

      // Each row is mapped while the ResultSet is still open, before finally closes it.
      while(rs.next()){
        UrlToken u = buildModelFromResultSet(rs);
        list.add(u);
      }

    } catch (final SQLException ex) {

      String msg = "Unexpeted error on get tokenList on database.";

      if(log.isErrorEnabled()) {
          log.error(msg,ex);
      }

      throw new SystemException(msg,ex);

    }finally {

      closeResultSet(rs);
      closeStatement(statement);
      closeConnection(connection);

    }
      // The return comes after finally, so it is reached only when no exception was thrown, and
      // the list is already complete.
      return list;
  }

  /**
   * Removes every token row with this KEYVALUE. Unlike the saved-search delete, a count of zero is
   * accepted and does not throw.
   */
  public void deleteByKeyValue(String keyValue){
    Connection connection = null;
    PreparedStatement statement = null;

    try {


      StringBuilder query = new StringBuilder("\n");
      query.append("DELETE FROM FRMK_URL_TOKEN WHERE KEYVALUE = ? ").append("\n");


      if(queryLog.isInfoEnabled()) {
          queryLog.info(query);
      }

      connection = getConnection();
      statement = connection.prepareStatement(query.toString());

      int p = 1;
      super.setParameterString(statement, p++, keyValue);

      long startTime = System.currentTimeMillis();
      int numberOfDeletedRecord = statement.executeUpdate();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) {
          queryLog.debug("Query time: " + (endTime - startTime));
      }

      // The deleted count is only logged, at debug level on queryLog, and is never returned to the
      // caller.
      queryLog.debug("deleted " + numberOfDeletedRecord + " rows");

    }catch (final SQLException ex ) {

      String msg = "Unexpeted error on delete token on database.";

      if(log.isErrorEnabled()){
          log.error(msg,ex);
      }

      throw new SystemException(msg,ex);

    }finally {

      closeStatement(statement);
      closeConnection(connection);
    }

  }


}
