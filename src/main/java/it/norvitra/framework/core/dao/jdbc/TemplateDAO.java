/*
 * Reads the FRMK_TEMPLATE table in two ways. getList builds a filtered SELECT from a
 * TemplateSearch through inherited helpers. getWhereQuery and setParameters share one parameter
 * map, and skipFirstRows and stopRows set the window of rows that buildModelFromResultSet turns
 * into Template objects. The other three methods each return the distinct values of one column
 * (language, application or organization), and only the organization query takes a filter. The
 * only shared state is the static logger and the inherited queryLog, so calls can run in any
 * order.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.jdbc.generated.TemplateAbstractDAO;
import it.norvitra.framework.util.exceptions.SystemException;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.search.TemplateSearch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Adds list queries over FRMK_TEMPLATE to the inherited DAO. Every method opens its own
 * connection, wraps any SQLException in SystemException, and closes everything in finally before
 * the list is returned.
 */
public class TemplateDAO extends TemplateAbstractDAO {

  /**
   * The query text goes to this logger at debug level and failures at error level, while the
   * inherited queryLog gets the query text at info level and the timings at debug level.
   */
  private static Log log = LogFactory.getLog(TemplateDAO.class);

  /**
   * The data source is handed to the parent, which provides getConnection and the close helpers
   * used by every method below.
   */
  public TemplateDAO(DataSource dataSource) {
    super(dataSource);
    if (log.isDebugEnabled()) {
      log.debug("LabelDAO initialized!");
    }
  }

  /**
   * The result is ordered, filtered and limited by the search object. When nothing matches, the
   * result is an empty list, not an exception.
   */
  @Override
  public List<Template>  getList(TemplateSearch search){
    List<Template> list = new ArrayList<Template>();

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;

    try {

      StringBuilder query = new StringBuilder("\n");
      query.append(" SELECT * ").append("\n");
      query.append(" FROM FRMK_TEMPLATE ").append("\n");
      // The always-true WHERE means whatever getWhereQuery appends can follow directly, without
      // checking whether a WHERE is already present.
      query.append(" WHERE 1= 1 ").append("\n");

      // getWhereQuery fills this map with the values for the placeholders it writes, and
      // setParameters binds the same map. Both must receive this one instance.
      Map<Integer, Object> parameters = new HashMap<Integer, Object>();
      query.append(getWhereQuery(parameters, search));
      addOrderClause(search, query);
      // Newest updateDate comes first. This fixed ordering is appended after anything
      // addOrderClause has already written to the builder.
      query.append(" ORDER BY updateDate DESC ").append("\n");

      if (queryLog.isInfoEnabled()) {
          queryLog.info(query);
      }
      if (log.isDebugEnabled()) {
        log.debug(query);
      }
      connection = getConnection();
      // The result set is opened scrollable and read-only, so skipFirstRows is not limited to
      // forward-only cursor moves.
      statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Binding happens after prepareStatement and before executeQuery, using the same map that
      // getWhereQuery just filled.
      setParameters(statement, parameters);
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) {
        queryLog.debug("Query time: " + (endTime - startTime));
      }
      // stopRows is checked after each add, so the row that makes it true is kept. For example, if
      // it turns true at count 10, the list holds 10 rows.
      int count = 0;
      // The cursor is moved past the skipped rows before the loop, so the first rs.next() lands on
      // the first row to keep. count counts only the kept rows, not the skipped ones.
      skipFirstRows(rs, search);
      while (rs.next()) {
        Template template = buildModelFromResultSet(rs);
        list.add(template);
        count++;
        if (stopRows(count, search)) {
          break;
        }
      }

    } catch (final SQLException ex) {
      final String msg = "Unexpeted error on find Template on database.";
      if (log.isErrorEnabled()) {
        log.error(msg, ex);
      }
      // The stack trace is logged here, and the caller gets an unchecked SystemException with the
      // SQLException as its cause.
      throw new SystemException(msg, ex);
    } finally {
      closeResultSet(rs);
      closeStatement(statement);
      closeConnection(connection);
    }
    // The list is returned only after the finally block has closed the result set, statement and
    // connection. Every Template in it is already fully built from its row.
    return list;
  }

  /**
   * Returns each language value found in the table once. Without an ORDER BY, the order of the
   * list is whatever the database gives.
   */
  public List<String> getLanguageList(){
    List<String> list = new ArrayList<String>();

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;

    try {

      StringBuilder query = new StringBuilder("\n");
      // DISTINCT returns each language once. The always-true WHERE filters nothing here.
      query.append(" SELECT DISTINCT language ").append("\n");
      query.append(" FROM FRMK_TEMPLATE ").append("\n");
      query.append(" WHERE 1= 1 ").append("\n");

      if (queryLog.isInfoEnabled()) {
          queryLog.info(query);
      }
      if (log.isDebugEnabled()) {
        log.debug(query);
      }
      connection = getConnection();
      // The scrollable type is requested here too, but this method only moves forward with next().
      statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) {
        queryLog.debug("Query time: " + (endTime - startTime));
      }

      // The column is read by the name "language", which matches the single column in the SELECT
      // list.
      while (rs.next()) {
        String language = getParameterString(rs, "language");
        list.add(language);
      }

    } catch (final SQLException ex) {
      final String msg = "Unexpeted error on find langugae Template on database.";
      if (log.isErrorEnabled()) {
        log.error(msg, ex);
      }
      throw new SystemException(msg, ex);
    } finally {
      // Resources are closed in the reverse order of opening: result set, then statement, then
      // connection.
      closeResultSet(rs);
      closeStatement(statement);
      closeConnection(connection);
    }
    return list;
  }

  /**
   * Follows the same pattern as getLanguageList, returning each distinct application value once.
   */
  public List<String> getApplicationList(){
    List<String> list = new ArrayList<String>();

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;

    try {

      StringBuilder query = new StringBuilder("\n");
      query.append(" SELECT DISTINCT application ").append("\n");
      query.append(" FROM FRMK_TEMPLATE ").append("\n");
      // Nothing is filtered here, so every row's application value takes part in the DISTINCT.
      query.append(" WHERE 1 = 1 ").append("\n");

      if (queryLog.isInfoEnabled()) {
          queryLog.info(query);
      }
      if (log.isDebugEnabled()) {
        log.debug(query);
      }
      connection = getConnection();
      statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) {
        queryLog.debug("Query time: " + (endTime - startTime));
      }
      while (rs.next()) {
        String app = getParameterString(rs, "application");
        list.add(app);
      }
    } catch (final SQLException ex) {
      final String msg = "Unexpeted error on find application on table FRMK_TEMPLATE.";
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
   * For example, with application "crm" the query gets WHERE application = ? and "crm" is bound at
   * index 1. With null there is no WHERE clause and nothing is bound.
   */
  public List<String> getOrganizationList(String application){
    List<String> list = new ArrayList<String>();

    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;

    try {

      StringBuilder query = new StringBuilder("\n");
      query.append(" SELECT DISTINCT organization ").append("\n");
      query.append(" FROM FRMK_TEMPLATE ").append("\n");
      // A null application lists organizations across all applications. The placeholder is added
      // and bound under the same null check, so the two conditions must stay in step.
      if(application!=null) {
        query.append(" WHERE application = ? ").append("\n");
      }

      if (queryLog.isInfoEnabled()) {
          queryLog.info(query);
      }
      if (log.isDebugEnabled()) {
        log.debug(query);
      }
      connection = getConnection();
      statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // JDBC parameter indexes start at 1, and p moves forward only when the application filter is
      // present.
      int p = 1;
      if(application!=null) {
        super.setParameterString(statement, p++, application);
      }
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) {
        queryLog.debug("Query time: " + (endTime - startTime));
      }

      while (rs.next()) {
        // Each row holds one distinct organization. With the filter, it is limited to the given
        // application.
        String organization = getParameterString(rs, "organization");
        list.add(organization);
      }

    } catch (final SQLException ex) {
      final String msg = "Unexpeted error on find organization on table FRMK_TEMPLATE.";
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

}
