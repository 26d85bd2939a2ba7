/*
 * Maps rows of the FRMK_ATTRIBUTE_TYPE_ATTRIBUTE table to AttributeTypeAttribute models and back
 * using plain JDBC. Each create, update, get, delete and per-attribute-type method builds its SQL
 * text, binds values by 1-based position through inherited setParameter helpers, runs it, and
 * closes the statement and connection in finally. Every read goes through buildModelFromResultSet,
 * which gives each new model the frameworkCoreManager field, so models read before
 * setFrameworkCoreManager is called get a null manager. count and getList share getWhereQuery,
 * which builds the AND clauses and the position-to-value map in one pass so placeholders and
 * bindings stay aligned. SQLException becomes the unchecked SystemException, while a write that
 * affects no row raises that method's checked DAO exception.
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
import it.norvitra.framework.core.model.AttributeTypeAttribute;
import it.norvitra.framework.core.search.AttributeTypeAttributeSearch;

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
 * Abstract, so the instance comes from a subclass; it inherits connection handling, parameter
 * binding, closing helpers and the queryLog used for SQL text and timings.
 */
public abstract class AttributeTypeAttributeAbstractDAO extends AbstractJDBCDAO {

  /**
   * Error log for this class, kept apart from the inherited queryLog, which receives the SQL text
   * at info level and execution times at debug level.
   */
  private static Log log = LogFactory.getLog(AttributeTypeAttributeAbstractDAO.class);

  /**
   * Passed to every model built by buildModelFromResultSet; it stays null until
   * setFrameworkCoreManager is called.
   */
  private FrameworkCoreManager frameworkCoreManager;

  /**
   * Filled by the container from the resource named frmk_configuration, or through
   * setConfiguration; create hands it to prePersist.
   */
  @Resource(name="frmk_configuration")
  private Configuration configuration;

  /**
   * The data source goes to AbstractJDBCDAO, which this class relies on for getConnection.
   */
  public AttributeTypeAttributeAbstractDAO(DataSource dataSource) {
    super(dataSource);
  }

  /**
   * Inserts one row from the model; the caller must supply the id, because it is bound like any
   * other column.
   */
  public void create(AttributeTypeAttribute attributeTypeAttribute) throws DAOCreateException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append("INSERT INTO FRMK_ATTRIBUTE_TYPE_ATTRIBUTE (").append("\n");
      query.append("  code  , visibileYN  , tipo  , tipoAttribute  , obbligatorioYN  , ricercaYN , ").append(   "autogeneratoYN , autogenBeanName  , posizioneInLista  ,  ").append("\n");
      query.append("    precisionInt  , scale , attributeType_id, id, defaultValue   ").append("\n");
      query.append(" ) VALUES ").append("\n");
      // Fourteen placeholders, one per listed column in the same order; the fourteen binds below
      // must follow this exact order.
      query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      // prePersist runs after the statement is prepared but before any getter is read, so whatever
      // it sets on the model is what gets inserted; update never calls it.
      attributeTypeAttribute.prePersist(this.configuration);
      // p is the JDBC position, and each p++ binds and then advances, so code lands at 1,
      // attributeType_id at 12, id at 13 and defaultValue at 14; adding a column means adding a
      // bind at the matching place.
      int p = 1;

      super.setParameterString(statement, p++, attributeTypeAttribute.getCode());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isVisibileYN());
      super.setParameterString(statement, p++, attributeTypeAttribute.getTipo());
      super.setParameterString(statement, p++, attributeTypeAttribute.getTipoAttribute());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isObbligatorioYN());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isRicercaYN());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isAutogeneratoYN());
      super.setParameterString(statement, p++, attributeTypeAttribute.getAutogenBeanName());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getPosizioneInLista());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getPrecisionInt());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getScale());
      super.setParameterString(statement, p++, attributeTypeAttribute.getAttributeType_id());
      super.setParameterString(statement, p++, attributeTypeAttribute.getId());
      super.setParameterString(statement, p++, attributeTypeAttribute.getDefaultValue());
      // Wall-clock time around the execute only, logged at debug level; it excludes preparing and
      // binding.
      long startTime = System.currentTimeMillis();
      int numberOfCreatedRecord = statement.executeUpdate();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // executeUpdate returns the number of inserted rows, and zero is reported as the checked
      // DAOCreateException; the SQLException catch does not intercept it, and finally still closes
      // the resources.
      if (numberOfCreatedRecord < 1) {
        String msg = "An error occurred creating AttributeTypeAttribute on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
        if (log.isErrorEnabled()) log.error(msg);
        throw new DAOCreateException(msg);
      }
    } catch (SQLException ex) {
      // Driver failures such as a duplicate id or a violated constraint become SystemException,
      // which is undeclared and therefore unchecked.
      String msg = "Unexpeted error on create AttributeTypeAttribute on database.";
      if (log.isErrorEnabled()) log.error(msg, ex);
      throw new SystemException(msg, ex);
    } finally {
      // Runs on success and on every exception; the statement is closed before the connection that
      // created it.
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Overwrites every column of the row whose id matches the model's id, using the model's current
   * values even if they are unchanged.
   */
  public void update(AttributeTypeAttribute attributeTypeAttribute) throws DAOStoreException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append(" UPDATE FRMK_ATTRIBUTE_TYPE_ATTRIBUTE SET ").append("\n");
      query.append("  code = ? , visibileYN = ? , tipo = ? , tipoAttribute = ? , obbligatorioYN = ? , ricercaYN = ? , ").append(   "autogeneratoYN = ? , autogenBeanName = ? , posizioneInLista = ? ,  ").append("\n");
      query.append("    precisionInt = ? , scale = ? , attributeType_id = ? , defaultValue = ? ").append("\n");
      // id moves into the WHERE clause, so it is bound last: defaultValue takes position 13 and id
      // 14, unlike the order in create.
      query.append("  WHERE id = ? ").append("\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      int p = 1;

      super.setParameterString(statement, p++, attributeTypeAttribute.getCode());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isVisibileYN());
      super.setParameterString(statement, p++, attributeTypeAttribute.getTipo());
      super.setParameterString(statement, p++, attributeTypeAttribute.getTipoAttribute());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isObbligatorioYN());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isRicercaYN());
      super.setParameterBoolean(statement, p++, attributeTypeAttribute.isAutogeneratoYN());
      super.setParameterString(statement, p++, attributeTypeAttribute.getAutogenBeanName());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getPosizioneInLista());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getPrecisionInt());
      super.setParameterInteger(statement, p++, attributeTypeAttribute.getScale());
      super.setParameterString(statement, p++, attributeTypeAttribute.getAttributeType_id());
      super.setParameterString(statement, p++, attributeTypeAttribute.getDefaultValue());
      // Must stay the final bind because it fills the WHERE placeholder.
      super.setParameterString(statement, p++, attributeTypeAttribute.getId());
      long startTime = System.currentTimeMillis();
      int numberOfUpdatedRecord = statement.executeUpdate();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // Zero rows means no row has this id; that becomes DAOStoreException, not a silent no-op.
      if (numberOfUpdatedRecord < 1) {
        String msg = "An error occurred updated of record of type AttributeTypeAttribute " + attributeTypeAttribute + " on database. Number of updated rows: " + numberOfUpdatedRecord;
        if (log.isErrorEnabled()) log.error(msg);
        throw new DAOStoreException(msg);
      }
    } catch (SQLException ex) {
      // The model's toString is part of both the message and the log.
      String msg = "Unexpeted error during update of record of type AttributeTypeAttribute " + attributeTypeAttribute + " on database.";
      if (log.isErrorEnabled()) log.error(msg, ex);
      throw new SystemException(msg, ex);
    } finally {
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Compares the two models field by field and returns true at the first difference; both models
   * must be non-null.
   */
  protected boolean isDirty(AttributeTypeAttribute oldAttributeTypeAttribute, AttributeTypeAttribute newAttributeTypeAttribute) {
    // Reference fields use a pair of checks: the first catches a non-null old value that differs
    // from the new one, including a null new value; the second catches a null old value replaced
    // by a non-null one. For example, old code "A" and new null returns true on the first check,
    // while both null counts as unchanged.
    if (oldAttributeTypeAttribute.getId() != null && !oldAttributeTypeAttribute.getId().equals(newAttributeTypeAttribute.getId()) ) return true;
    if (oldAttributeTypeAttribute.getId() == null && newAttributeTypeAttribute.getId() != null ) return true;
    if (oldAttributeTypeAttribute.getCode() != null && !oldAttributeTypeAttribute.getCode().equals(newAttributeTypeAttribute.getCode()) ) return true;
    if (oldAttributeTypeAttribute.getCode() == null && newAttributeTypeAttribute.getCode() != null ) return true;
    // The flag getters are compared directly with != instead of equals.
    if (oldAttributeTypeAttribute.isVisibileYN() !=  newAttributeTypeAttribute.isVisibileYN() ) return true;
    if (oldAttributeTypeAttribute.getTipo() != null && !oldAttributeTypeAttribute.getTipo().equals(newAttributeTypeAttribute.getTipo()) ) return true;
    if (oldAttributeTypeAttribute.getTipo() == null && newAttributeTypeAttribute.getTipo() != null ) return true;
    if (oldAttributeTypeAttribute.getTipoAttribute() != null && !oldAttributeTypeAttribute.getTipoAttribute().equals(newAttributeTypeAttribute.getTipoAttribute()) ) return true;
    if (oldAttributeTypeAttribute.getTipoAttribute() == null && newAttributeTypeAttribute.getTipoAttribute() != null ) return true;
    if (oldAttributeTypeAttribute.isObbligatorioYN() !=  newAttributeTypeAttribute.isObbligatorioYN() ) return true;
    if (oldAttributeTypeAttribute.isRicercaYN() !=  newAttributeTypeAttribute.isRicercaYN() ) return true;
    if (oldAttributeTypeAttribute.isAutogeneratoYN() !=  newAttributeTypeAttribute.isAutogeneratoYN() ) return true;
    if (oldAttributeTypeAttribute.getAutogenBeanName() != null && !oldAttributeTypeAttribute.getAutogenBeanName().equals(newAttributeTypeAttribute.getAutogenBeanName()) ) return true;
    if (oldAttributeTypeAttribute.getAutogenBeanName() == null && newAttributeTypeAttribute.getAutogenBeanName() != null ) return true;
    if (oldAttributeTypeAttribute.getPosizioneInLista() != null && !oldAttributeTypeAttribute.getPosizioneInLista().equals(newAttributeTypeAttribute.getPosizioneInLista()) ) return true;
    if (oldAttributeTypeAttribute.getPosizioneInLista() == null && newAttributeTypeAttribute.getPosizioneInLista() != null ) return true;
    if (oldAttributeTypeAttribute.getPrecisionInt() != null && !oldAttributeTypeAttribute.getPrecisionInt().equals(newAttributeTypeAttribute.getPrecisionInt()) ) return true;
    if (oldAttributeTypeAttribute.getPrecisionInt() == null && newAttributeTypeAttribute.getPrecisionInt() != null ) return true;
    if (oldAttributeTypeAttribute.getScale() != null && !oldAttributeTypeAttribute.getScale().equals(newAttributeTypeAttribute.getScale()) ) return true;
    if (oldAttributeTypeAttribute.getScale() == null && newAttributeTypeAttribute.getScale() != null ) return true;
    // The related attribute type is compared as an object through its equals, not by the
    // attributeType_id string.
    if (oldAttributeTypeAttribute.getAttributeType() != null && !oldAttributeTypeAttribute.getAttributeType().equals(newAttributeTypeAttribute.getAttributeType()) ) return true;
    if (oldAttributeTypeAttribute.getAttributeType() == null && newAttributeTypeAttribute.getAttributeType() != null ) return true;
    if (oldAttributeTypeAttribute.getDefaultValue() != null && !oldAttributeTypeAttribute.getDefaultValue().equals(newAttributeTypeAttribute.getDefaultValue()) ) return true;
    if (oldAttributeTypeAttribute.getDefaultValue() == null && newAttributeTypeAttribute.getDefaultValue() != null ) return true;
    // Reached only when every pair of fields matched.
    return false;
  }

  /**
   * Skips the database round trip when isDirty reports no change; otherwise it writes the new
   * model with update, which throws DAOStoreException if the id matches no row. The old model is
   * used only for the comparison.
   */
  public void updateIfDirty(AttributeTypeAttribute oldAttributeTypeAttribute, AttributeTypeAttribute newAttributeTypeAttribute) throws DAOStoreException {
    if (this.isDirty(oldAttributeTypeAttribute, newAttributeTypeAttribute)){
      this.update(newAttributeTypeAttribute);
    }
  }

  /**
   * Builds a detached copy of the scalar fields without touching the database; it is static and
   * needs no instance.
   */
  public static AttributeTypeAttribute cloneWithoutChildren(AttributeTypeAttribute attributeTypeAttribute) {
    // Only models whose isJdbc is true are accepted; any other model gets ModelJdbcException,
    // which is unchecked since the method declares no throws.
    if (!attributeTypeAttribute.isJdbc()) throw new ModelJdbcException("The method AttributeTypeAttributeAbstractDAO.cloneWithoutChildren(AttributeTypeAttribute attributeTypeAttribute) can be executed only on jdbc model. The AttributeTypeAttribute pass as parameter isn't jdbc model.");
    // The copy is flagged true and shares the source's manager rather than this DAO's field.
    AttributeTypeAttribute newAttributeTypeAttribute = new AttributeTypeAttribute(true, attributeTypeAttribute.getFrameworkCoreManager());
    newAttributeTypeAttribute.setId(attributeTypeAttribute.getId());
    newAttributeTypeAttribute.setCode(attributeTypeAttribute.getCode());
    newAttributeTypeAttribute.setVisibileYN(attributeTypeAttribute.isVisibileYN());
    newAttributeTypeAttribute.setTipo(attributeTypeAttribute.getTipo());
    newAttributeTypeAttribute.setTipoAttribute(attributeTypeAttribute.getTipoAttribute());
    newAttributeTypeAttribute.setObbligatorioYN(attributeTypeAttribute.isObbligatorioYN());
    newAttributeTypeAttribute.setRicercaYN(attributeTypeAttribute.isRicercaYN());
    newAttributeTypeAttribute.setAutogeneratoYN(attributeTypeAttribute.isAutogeneratoYN());
    newAttributeTypeAttribute.setAutogenBeanName(attributeTypeAttribute.getAutogenBeanName());
    newAttributeTypeAttribute.setPosizioneInLista(attributeTypeAttribute.getPosizioneInLista());
    newAttributeTypeAttribute.setPrecisionInt(attributeTypeAttribute.getPrecisionInt());
    newAttributeTypeAttribute.setScale(attributeTypeAttribute.getScale());
    // The reference itself is passed, so the copy and the source point to the same attribute type
    // object.
    newAttributeTypeAttribute.setAttributeType(attributeTypeAttribute.getAttributeType());
    newAttributeTypeAttribute.setDefaultValue(attributeTypeAttribute.getDefaultValue());
    return newAttributeTypeAttribute;
  }

  /**
   * Loads the single row with this id.
   */
  public AttributeTypeAttribute get( String id) throws DAOFinderException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append("SELECT * FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append( "\n");
      query.append("WHERE ID = ?  ").append( "\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      int p = 1;
      super.setParameterString(statement, p++, id);
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // No row raises the checked DAOFinderException; if several rows shared the id, only the
      // first would be read.
      if (!rs.next()) {
        throw new DAOFinderException("Cannot find AttributeTypeAttribute on database with id=" + " .");
      }
      // The model is built while the cursor is still on the row, before finally closes the result
      // set.
      AttributeTypeAttribute attributeTypeAttributeModel = buildModelFromResultSet(rs);
      return attributeTypeAttributeModel;
    } catch (SQLException ex) {
      String msg = "Error on method get(String id) for AttributeTypeAttribute on database";
      // Logs only the message here, while the cause travels inside the SystemException.
      if (log.isErrorEnabled()) log.error(msg);
      throw new SystemException(msg, ex);
    } finally {
      super.closeResultSet(rs);
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Reads the row under the cursor by column name, so the column order of SELECT * does not
   * matter; callers must already have moved the cursor with next(). It sets the attributeType_id
   * string, not the attribute type object, and passes the frameworkCoreManager field to the new
   * model.
   */
  protected AttributeTypeAttribute buildModelFromResultSet(ResultSet rs) throws SQLException {
    AttributeTypeAttribute attributeTypeAttribute = new AttributeTypeAttribute(true, frameworkCoreManager);
    attributeTypeAttribute.setAttributeType_id(super.getParameterString(rs, "attributeType_id"));
    attributeTypeAttribute.setId(super.getParameterString(rs, "id"));
    attributeTypeAttribute.setCode(super.getParameterString(rs, "code"));
    attributeTypeAttribute.setVisibileYN(super.getParameterBoolean(rs, "visibileYN"));
    attributeTypeAttribute.setTipo(super.getParameterString(rs, "tipo"));
    attributeTypeAttribute.setTipoAttribute(super.getParameterString(rs, "tipoAttribute"));
    attributeTypeAttribute.setObbligatorioYN(super.getParameterBoolean(rs, "obbligatorioYN"));
    attributeTypeAttribute.setRicercaYN(super.getParameterBoolean(rs, "ricercaYN"));
    attributeTypeAttribute.setAutogeneratoYN(super.getParameterBoolean(rs, "autogeneratoYN"));
    attributeTypeAttribute.setAutogenBeanName(super.getParameterString(rs, "autogenBeanName"));
    attributeTypeAttribute.setPosizioneInLista(super.getParameterInteger(rs, "posizioneInLista"));
    attributeTypeAttribute.setPrecisionInt(super.getParameterInteger(rs, "precisionInt"));
    attributeTypeAttribute.setScale(super.getParameterInteger(rs, "scale"));
    attributeTypeAttribute.setDefaultValue(super.getParameterString(rs, "defaultValue"));
    return attributeTypeAttribute;
  }

  /**
   * Removes the row with this id.
   */
  public void delete( String id) throws DAODeleteException {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append("DELETE FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append( "\n");
      query.append("WHERE ID = ?  ").append( "\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      int p = 1;
      super.setParameterString(statement, p++, id);
      long startTime = System.currentTimeMillis();
      int numberOfDeletedRecord = statement.executeUpdate();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // Zero rows means the id was not found, and that is raised as DAODeleteException.
      if (numberOfDeletedRecord < 1) {
        String msg = "Error on get record of AttributeTypeAttribute with parameter: ";
        if (log.isErrorEnabled()) log.error(msg);
        throw new DAODeleteException(msg);
      }
    } catch (SQLException ex) {
      String msg = "Error during delete(String id)";
      if (log.isErrorEnabled()) log.error(msg);
      throw new SystemException(msg, ex);
    } finally {
      super.closeResultSet(rs);
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

   /**
    * Returns every row that points to the given attribute type, in the order the database returns
    * them; no match gives an empty list, not an exception.
    */
   public List<AttributeTypeAttribute> getAttributeTypeAttributeListByAttributeType(String attributeType_id) {
    List<AttributeTypeAttribute> list = new ArrayList<AttributeTypeAttribute>();
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append("SELECT * FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append( "\n");
      query.append("WHERE attributeType_id = ?  ").append( "\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      int p = 1;
      super.setParameterString(statement, p++, attributeType_id);
      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // Each model is built while the cursor is on its row, so all of them are complete before the
      // result set is closed.
      while (rs.next()) {
        AttributeTypeAttribute attributeTypeAttribute = this.buildModelFromResultSet(rs);
        list.add(attributeTypeAttribute);
      }
      return list;
    } catch (SQLException ex) {
      String msg = "Unexpeted error on find AttributeTypeAttribute with attributeType_id = " + attributeType_id + "  on database.";
      if (log.isErrorEnabled()) log.error(msg, ex);
      throw new SystemException(msg, ex);
    } finally {
      super.closeResultSet(rs);
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Removes all rows for an attribute type in one statement.
   */
  public void deleteAttributeTypeAttributeListByAttributeType(String attributeType_id) throws DAODeleteException {
    Connection connection = null;
    PreparedStatement statement = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append("DELETE FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append( "\n");
      query.append("WHERE attributeType_id = ?  ").append( "\n");
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      int p = 1;
      super.setParameterString(statement, p++, attributeType_id);
      long startTime = System.currentTimeMillis();
      int numberOfDeletedRecord = statement.executeUpdate();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // Unlike the list finder, finding nothing is an error here: an attribute type with no rows
      // makes this throw DAODeleteException.
      if (numberOfDeletedRecord < 1) {
        String msg = "An error occurred delete AttributeTypeAttribute with attributeType_id = " + attributeType_id + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
        if (log.isErrorEnabled()) log.error(msg);
        throw new DAODeleteException(msg);
      }
    } catch (SQLException ex) {
      String msg = "Unexpeted error on delete AttributeTypeAttribute with attributeType_id = " + attributeType_id + "  on database.";
      if (log.isErrorEnabled()) log.error(msg, ex);
      throw new SystemException(msg, ex);
    } finally {
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Counts the rows that match the same filters as getList, ignoring paging and ordering.
   */
  public Long count(AttributeTypeAttributeSearch search) {
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append(" SELECT COUNT(*) AS TOT ").append("\n");
      query.append(" FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append("\n");
      // The always-true condition lets every clause from getWhereQuery start with AND; no newline
      // is added, but the trailing space keeps the tokens apart.
      query.append(" WHERE 1= 1 ");
      Map<Integer, Object> parameters = new HashMap<Integer, Object>();
      query.append(getWhereQuery(parameters, search));
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      statement = connection.prepareStatement(query.toString());
      // Binds the position-to-value map filled by getWhereQuery; an empty map leaves the query
      // without placeholders.
      this.setParameters(statement, parameters);

      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));

      // Stays 0 if no row comes back; the primitive is boxed to Long on return.
      long nRow = 0;
      if (rs.next()) {
        nRow = rs.getLong("TOT");
      }
      return nRow;
    } catch (Exception ex) {
      // Catches any Exception, not only SQLException, so a failure while building the filter
      // clause is wrapped as well.
      if (log.isErrorEnabled()) log.error(ex.getMessage(), ex);
      throw new SystemException(ex);
    } finally {
      super.closeResultSet(rs);
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Returns one page of matching rows; the page is chosen in Java by moving the cursor, not in
   * SQL.
   */
  public List<AttributeTypeAttribute> getList(AttributeTypeAttributeSearch search) {
    List<AttributeTypeAttribute> list = new ArrayList<AttributeTypeAttribute>();
    Connection connection = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      StringBuilder query = new StringBuilder("\n");
      query.append(" SELECT * ").append("\n");
      query.append(" FROM FRMK_ATTRIBUTE_TYPE_ATTRIBUTE ").append("\n");
      query.append(" WHERE 1= 1 ").append("\n");
      Map<Integer, Object> parameters = new HashMap<Integer, Object>();
      query.append(getWhereQuery(parameters, search));
      addOrderClause(search, query);
      if (queryLog.isInfoEnabled()) queryLog.info(query);

      connection = this.getConnection();
      // A scroll-insensitive result set is needed because skipFirstRows calls absolute, which a
      // forward-only result set does not support.
      statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      this.setParameters(statement, parameters);

      long startTime = System.currentTimeMillis();
      rs = statement.executeQuery();
      long endTime = System.currentTimeMillis();
      if (queryLog.isDebugEnabled()) queryLog.debug("Query time: " + (endTime - startTime));
      // Counts only the rows added to this page, not the skipped ones.
      int count = 0;
      // Runs before the loop, so the first next() lands on the first row of the requested page.
      this.skipFirstRows(rs, search);
      while (rs.next()) {
        AttributeTypeAttribute attributeTypeAttribute = buildModelFromResultSet(rs);
        list.add(attributeTypeAttribute);
        count=count+1;
        // Checked after the add, so a page holds exactly rowPerPage rows when enough rows remain.
        if (this.stopRows(count, search)) break;
      }
      return list;
    } catch (SQLException ex) {
      String msg = "Unexpeted error on find AttributeTypeAttribute  on database.";
      if (log.isErrorEnabled()) log.error(msg, ex);
      throw new SystemException(msg, ex);
    } finally {
      super.closeResultSet(rs);
      super.closeStatement(statement);
      super.closeConnection(connection);
    }
  }

  /**
   * Appends one AND clause per filled search field and records its value under the same position
   * in parameters. For example, a search with only code "abc" and scaleFrom 2 gives "AND code LIKE
   * ? AND scale >= ?" with {1: "%abc%", 2: 2}.
   */
  private StringBuilder getWhereQuery(Map<Integer, Object> parameters, AttributeTypeAttributeSearch search) {
    StringBuilder whereClause = new StringBuilder("");
    // p starts at 1 and grows only when a clause is added, so the positions stay consecutive and
    // follow the order of the placeholders.
    int p = 1;
    if (StringUtils.isNotEmpty(search.getId())) {
      whereClause.append(" AND id = ? ");
      parameters.put(new Integer(p),search.getId());
      p = p +1;
    }
    if (StringUtils.isNotEmpty(search.getCode())) {
      whereClause.append("AND code  LIKE ? ");
      // Text filters match a substring by wrapping the value in %; null or empty strings are
      // skipped by isNotEmpty, so they do not filter.
      parameters.put(new Integer(p), "%" + search.getCode() + "%" );
      p = p +1;
    }
    // Flag filters are skipped only when null, so both true and false can be searched for
    // explicitly.
    if (search.getVisibileYN() != null) {
      whereClause.append("AND visibileYN  = ? ");
      parameters.put(new Integer(p), search.getVisibileYN());
      p = p +1;
    }
    if (StringUtils.isNotEmpty(search.getTipo())) {
      whereClause.append("AND tipo  LIKE ? ");
      parameters.put(new Integer(p), "%" + search.getTipo() + "%" );
      p = p +1;
    }
    if (StringUtils.isNotEmpty(search.getTipoAttribute())) {
      whereClause.append("AND tipoAttribute  LIKE ? ");
      parameters.put(new Integer(p), "%" + search.getTipoAttribute() + "%" );
      p = p +1;
    }
    if (search.getObbligatorioYN() != null) {
      whereClause.append("AND obbligatorioYN  = ? ");
      parameters.put(new Integer(p), search.getObbligatorioYN());
      p = p +1;
    }
    if (search.getRicercaYN() != null) {
      whereClause.append("AND ricercaYN  = ? ");
      parameters.put(new Integer(p), search.getRicercaYN());
      p = p +1;
    }
    if (search.getAutogeneratoYN() != null) {
      whereClause.append("AND autogeneratoYN  = ? ");
      parameters.put(new Integer(p), search.getAutogeneratoYN());
      p = p +1;
    }
    if (StringUtils.isNotEmpty(search.getAutogenBeanName())) {
      whereClause.append("AND autogenBeanName  LIKE ? ");
      parameters.put(new Integer(p), "%" + search.getAutogenBeanName() + "%" );
      p = p +1;
    }
    // The From and To bounds are inclusive and independent; for example, from 2 to 5 matches
    // positions 2 through 5, and setting only From leaves the top open.
    if (search.getPosizioneInListaFrom() != null) {
      whereClause.append("AND posizioneInLista >= ? ");
      parameters.put(new Integer(p), search.getPosizioneInListaFrom());
      p = p +1;
    }
    if (search.getPosizioneInListaTo() != null) {
      whereClause.append("AND posizioneInLista <= ? ");
      parameters.put(new Integer(p), search.getPosizioneInListaTo());
      p = p +1;
    }
    if (search.getPrecisionIntFrom() != null) {
      whereClause.append("AND precisionInt >= ? ");
      parameters.put(new Integer(p), search.getPrecisionIntFrom());
      p = p +1;
    }
    if (search.getPrecisionIntTo() != null) {
      whereClause.append("AND precisionInt <= ? ");
      parameters.put(new Integer(p), search.getPrecisionIntTo());
      p = p +1;
    }
    if (search.getScaleFrom() != null) {
      whereClause.append("AND scale >= ? ");
      parameters.put(new Integer(p), search.getScaleFrom());
      p = p +1;
    }
    if (search.getScaleTo() != null) {
      whereClause.append("AND scale <= ? ");
      parameters.put(new Integer(p), search.getScaleTo());
      p = p +1;
    }
    // Filters by the id of the search's attribute type object, not by a plain id string.
    if (search.getAttributeType() != null) {
      whereClause.append("AND attributeType_id = ?  ");
      parameters.put(new Integer(p), search.getAttributeType().getId());
      p = p +1;
    }
    return whereClause;
  }

  /**
   * The switch has only a default branch, which appends nothing, so getList returns rows in
   * whatever order the database produces.
   */
  private void addOrderClause(AttributeTypeAttributeSearch search, StringBuilder query) {
		switch (search.getOrder()) {
			default:
				query.append("");
			}
  }

  /**
   * Moves the cursor to just before the page. For example, page 3 with 20 rows per page gives
   * offset 40, absolute(40) puts the cursor on row 40, and the next call to next() reads row 41;
   * page 1 gives 0 and leaves the cursor before the first row.
   */
  protected void skipFirstRows(ResultSet rs, AttributeTypeAttributeSearch search) throws SQLException {
    int offset = (search.getPage() - 1) * search.getRowPerPage();
    // Page 0 or a negative page gives an offset of zero or less, so no skip happens and reading
    // starts at the first row.
    if (offset > 0) {
      rs.absolute(offset);
    }
  }

  /**
   * Ends the page once count reaches rowPerPage. A negative page always returns false, so getList
   * then reads every remaining row, and with no skip that means all matching rows.
   */
  protected boolean stopRows(int count, AttributeTypeAttributeSearch search) {
    return (search.getPage() >= 0 && count >= search.getRowPerPage());
  }

  /**
   * Must be called before any read method so the built models receive a manager.
   */
  public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
    this.frameworkCoreManager = frameworkCoreManager;
  }

  public FrameworkCoreManager getFrameworkCoreManager() {
    return this.frameworkCoreManager;
  }

  /**
   * Replaces the injected configuration that create later passes to prePersist.
   */
  public void setConfiguration(Configuration configuration) {
    this.configuration = configuration;
  }

  public Configuration getConfiguration() {
    return this.configuration;
  }
}
