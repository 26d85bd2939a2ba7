/*
 * Maps rows of the FRMK_LISTPREF_COL table to ListPreferenceColumn models and back, through plain
 * JDBC. Each public method takes its own connection from getConnection, builds its SQL in a
 * StringBuilder, binds positional parameters through the inherited setParameter helpers, logs the
 * SQL at info level and the elapsed milliseconds at debug level, and closes everything in a
 * finally block. Any SQLException is wrapped in the unchecked SystemException, while a write that
 * touches zero rows raises the matching checked DAO exception. Three readers share
 * buildModelFromResultSet as the row mapper, and count and getList share getWhereQuery, whose
 * parameter map feeds the inherited setParameters.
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
import it.norvitra.framework.core.model.ListPreferenceColumn;
import it.norvitra.framework.core.search.ListPreferenceColumnSearch;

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
 * Abstract DAO for mapped object {@link it.norvitra.framework.core.model.ListPreferenceColumn} 
 */
public abstract class ListPreferenceColumnAbstractDAO extends AbstractJDBCDAO {
    /**
     * Used for error messages only; the SQL text and timings go to the inherited queryLog.
     */
    private static Log log = LogFactory.getLog(ListPreferenceColumnAbstractDAO.class);

    /**
     * Handed to every model that buildModelFromResultSet creates, and it stays null until
     * setFrameworkCoreManager is called.
     */
    private FrameworkCoreManager frameworkCoreManager;
    /**
     * Filled either by injection of the resource named frmk_configuration or through
     * setConfiguration, and used only by create, which passes it to prePersist.
     */
    @Resource(name = "frmk_configuration")
    private Configuration configuration;

    
    
    /**
     * The data source goes to AbstractJDBCDAO, and every method here obtains its connections from
     * that superclass.
     */
    public ListPreferenceColumnAbstractDAO(DataSource dataSource) {
        super(dataSource);
    }




    /**
     * Inserts one row holding all seven columns, and throws DAOCreateException when the driver
     * reports no inserted row.
     */
    public void create(ListPreferenceColumn listPreferenceColumn) throws DAOCreateException  {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            // The newlines only format the logged query text, because SQL treats them as ordinary
            // whitespace.
            StringBuilder query = new StringBuilder("\n");
            query.append("INSERT INTO FRMK_LISTPREF_COL ").append("\n");
            query.append("   (ID, COLUMNNAME, POSITION, WIDTH, VISIBLE, LISTPREFERENCE_ID, ORDERTYPE) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // prePersist runs before any getter is read below, so any value it sets on the model
            // is the value that gets bound.
            listPreferenceColumn.prePersist(configuration);
            // JDBC parameters are numbered from 1, and the order of the calls below must match the
            // column list: ID is bound as 1, COLUMNNAME as 2, and so on up to ORDERTYPE as 7.
            int p = 1;
                super.setParameterString(statement, p++, listPreferenceColumn.getId());
                super.setParameterString(statement, p++, listPreferenceColumn.getColumnName());
                super.setParameterInteger(statement, p++, listPreferenceColumn.getPosition());
                super.setParameterInteger(statement, p++, listPreferenceColumn.getWidth());
                super.setParameterBoolean(statement, p++, listPreferenceColumn.getVisible());
                super.setParameterString(statement, p++, listPreferenceColumn.getListPreferenceId());
                super.setParameterString(statement, p++, listPreferenceColumn.getOrderType());
            long startTime = System.currentTimeMillis();
            // executeUpdate returns the number of affected rows, which the check below relies on.
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            // A zero count becomes a checked DAOCreateException, which keeps it apart from driver
            // failures, and those become SystemException below.
            if (numberOfCreatedRecord < 1) { // ckeck if one record has
                                             // been inserted successfully
                String msg = "An error occurred creating ListPreferenceColumn on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAOCreateException(msg);
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error on create ListPreferenceColumn on database.";
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            // create declares only DAOCreateException, so SystemException must be unchecked, and
            // callers will not be forced to handle it.
            throw new SystemException(msg, ex);
        } finally {
            // This block runs on every exit path, including the DAOCreateException throw, and it
            // closes the statement before the connection.
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Rewrites every non-key column of the row whose id matches the model's id, and throws
     * DAOStoreException when no row matches.
     */
    public void update(ListPreferenceColumn listPreferenceColumn) throws DAOStoreException  {
        Connection connection = null;
        PreparedStatement statement = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_LISTPREF_COL SET ").append("\n");

            query.append("  columnName = ? , position = ? , width = ? , visible = ? , listPreference_Id = ?, orderType = ?  ").append("\n");
            query.append("  WHERE id = ? ").append("\n");
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            // The six SET placeholders are bound first, in the order of the SET list, starting
            // from parameter 1.
            int p = 1;
            super.setParameterString(statement, p++, listPreferenceColumn.getColumnName());
            super.setParameterInteger(statement, p++, listPreferenceColumn.getPosition());
            super.setParameterInteger(statement, p++, listPreferenceColumn.getWidth());
            super.setParameterBoolean(statement, p++, listPreferenceColumn.getVisible());
            super.setParameterString(statement, p++, listPreferenceColumn.getListPreferenceId());
            super.setParameterString(statement, p++, listPreferenceColumn.getOrderType());

            // The id is bound last as parameter 7, because the WHERE placeholder follows all the
            // SET placeholders.
            super.setParameterString(statement, p++, listPreferenceColumn.getId());
            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            // Zero rows means that no row has this id; the model's toString is included in the
            // message to help locate it.
            if (numberOfUpdatedRecord < 1) { // ckeck if one record has been updated successfully
                String msg = "An error occurred updated of record of type ListPreferenceColumn " + listPreferenceColumn + " on database. Number of updated rows: " + numberOfUpdatedRecord;
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAOStoreException(msg);
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error during update of record of type ListPreferenceColumn " + listPreferenceColumn + " on database.";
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
     * Compares the two models field by field and returns true at the first difference. For each
     * field the value counts as changed when old is non-null and not equal to new, or when old is
     * null and new is not; two nulls count as equal. For example, an old position of 3 against a
     * new null gives 3.equals(null), which is false, so the result is dirty. Calling this with a
     * null old model throws NullPointerException on the first getter.
     */
    protected boolean isDirty(ListPreferenceColumn oldListPreferenceColumn, ListPreferenceColumn newListPreferenceColumn) {
        if ((oldListPreferenceColumn.getId() != null) && !oldListPreferenceColumn.getId().equals(newListPreferenceColumn.getId())) {
            return true;
        } else if ((oldListPreferenceColumn.getId() == null) && (newListPreferenceColumn.getId() != null)) {
            return true;
        }
        if ((oldListPreferenceColumn.getColumnName() != null) && !oldListPreferenceColumn.getColumnName().equals(newListPreferenceColumn.getColumnName())) {
            return true;
        } else if ((oldListPreferenceColumn.getColumnName() == null) && (newListPreferenceColumn.getColumnName() != null)) {
            return true;
        }
        if ((oldListPreferenceColumn.getPosition() != null) && !oldListPreferenceColumn.getPosition().equals(newListPreferenceColumn.getPosition())) {
            return true;
        } else if ((oldListPreferenceColumn.getPosition() == null) && (newListPreferenceColumn.getPosition() != null)) {
            return true;
        }
        if ((oldListPreferenceColumn.getWidth() != null) && !oldListPreferenceColumn.getWidth().equals(newListPreferenceColumn.getWidth())) {
            return true;
        } else if ((oldListPreferenceColumn.getWidth() == null) && (newListPreferenceColumn.getWidth() != null)) {
            return true;
        }
        if ((oldListPreferenceColumn.getVisible() != null) && !oldListPreferenceColumn.getVisible().equals(newListPreferenceColumn.getVisible())) {
            return true;
        } else if ((oldListPreferenceColumn.getVisible() == null) && (newListPreferenceColumn.getVisible() != null)) {
            return true;
        }
            // This check uses getListPreference and the related object's own equals; it does not
            // compare the listPreferenceId string.
            if ((oldListPreferenceColumn.getListPreference() != null) && !oldListPreferenceColumn.getListPreference().equals(newListPreferenceColumn.getListPreference())) {
                return true;
            } else if ((oldListPreferenceColumn.getListPreference() == null) && (newListPreferenceColumn.getListPreference() != null)) {
                return true;
            }
        if ((oldListPreferenceColumn.getOrderType() != null) && !oldListPreferenceColumn.getOrderType().equals(newListPreferenceColumn.getOrderType())) {
            return true;
        } else if ((oldListPreferenceColumn.getOrderType() == null) && (newListPreferenceColumn.getOrderType() != null)) {
            return true;
        }


        return false;
    }

    /**
     * Skips the database round trip when isDirty finds no difference, and otherwise writes the new
     * model through update with the same exceptions.
     */
    public void updateIfDirty(ListPreferenceColumn oldListPreferenceColumn, ListPreferenceColumn newListPreferenceColumn) throws DAOStoreException  {
        if (isDirty(oldListPreferenceColumn, newListPreferenceColumn)) {
            update(newListPreferenceColumn);
        }
    }

    /**
     * Builds a new jdbc-flagged model that carries the same FrameworkCoreManager and copies id,
     * columnName, position, width, visible, orderType and the ListPreference reference. The
     * reference is shared, not copied. A model whose isJdbc is false is rejected with
     * ModelJdbcException before anything is copied.
     */
    public static ListPreferenceColumn cloneWithoutChildren(ListPreferenceColumn listPreferenceColumn) {
        if (!listPreferenceColumn.isJdbc()) {
            throw new ModelJdbcException("The method ListPreferenceColumnAbstractDAO.cloneWithoutChildren(ListPreferenceColumn listPreferenceColumn) can be"
                    + " executed only on jdbc model. " + "The ListPreferenceColumn pass as parameter isn't jdbc model.");
        }
        ListPreferenceColumn newListPreferenceColumn = new ListPreferenceColumn(true, listPreferenceColumn.getFrameworkCoreManager());
        newListPreferenceColumn.setId(listPreferenceColumn.getId());
        newListPreferenceColumn.setColumnName(listPreferenceColumn.getColumnName());
        newListPreferenceColumn.setPosition(listPreferenceColumn.getPosition());
        newListPreferenceColumn.setWidth(listPreferenceColumn.getWidth());
        newListPreferenceColumn.setVisible(listPreferenceColumn.getVisible());
        newListPreferenceColumn.setListPreference(listPreferenceColumn.getListPreference());
        newListPreferenceColumn.setOrderType(listPreferenceColumn.getOrderType());
        return newListPreferenceColumn;
    }
    // method get
    public ListPreferenceColumn get(String id) throws DAOFinderException {
        // Loads a single row by primary key, and throws DAOFinderException when there is none.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_LISTPREF_COL ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            
            
            //Parametri Query
            int p = 1;
            // The id is the query's only placeholder.
            super.setParameterString(statement, p++, id);
            
             long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            // Only the first row is mapped, so any further rows matching the id are ignored.
            if (!rs.next()) {
                throw new DAOFinderException("Cannot find ListPreferenceColumn on database with id= ."); // throw exception if no records found
            }
            ListPreferenceColumn listPreferenceColumnModel = buildModelFromResultSet(rs);
            return listPreferenceColumnModel;
        } catch (SQLException ex) {
            // The log entry here omits the exception, but the exception is still chained into the
            // SystemException that is thrown.
            String msg = "Error on method get(String id) for ListPreferenceColumn on database";
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        } finally {
            // closeResultSet comes first because the result set depends on the statement, which
            // depends on the connection.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    // buld model from resultSet
    protected ListPreferenceColumn buildModelFromResultSet(ResultSet rs) throws SQLException {
        // Each model is created with the jdbc flag set and with this DAO's manager. Columns are
        // read by name through the inherited getters, so the column order of SELECT * does not
        // matter. Only the parent's id is filled here; the ListPreference object itself is not
        // loaded.
        ListPreferenceColumn listPreferenceColumn = new ListPreferenceColumn(true, frameworkCoreManager);
        
               listPreferenceColumn.setListPreferenceId(this.getParameterString(rs, "listPreference_Id"));
                
        listPreferenceColumn.setId(this.getParameterString(rs, "id"));
        listPreferenceColumn.setColumnName(this.getParameterString(rs, "columnName"));
        listPreferenceColumn.setPosition(this.getParameterInteger(rs, "position"));
        listPreferenceColumn.setWidth(this.getParameterInteger(rs, "width"));
        listPreferenceColumn.setVisible(this.getParameterBoolean(rs, "visible"));
        listPreferenceColumn.setOrderType(this.getParameterString(rs, "orderType"));
        return listPreferenceColumn;
    }

    // method delete
    public void delete(String id) throws DAODeleteException {
        // Removes the row with the given id, and throws DAODeleteException when no row was
        // removed.
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_LISTPREF_COL ").append("\n");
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
            // Zero deleted rows means that no row had this id.
            if (numberOfDeletedRecord < 1) { // check idf one record has been deleted successfully
                String msg = "Error on get record of ListPreferenceColumn with parameter: ";
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAODeleteException(msg);
            }
            // The early return still passes through the finally block, which releases the
            // connection.
            return;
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
    

    // get list by parent

    public List<ListPreferenceColumn> getListPreferenceColumnListByListPreference(String listPreference_id) {
        // The list is returned empty, not null, when the parent has no columns.
        List<ListPreferenceColumn> list = new ArrayList<>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_LISTPREF_COL ").append("\n");
            query.append("WHERE listPreference_Id = ?  ").append("\n");
        // The rows come back sorted by position, so the list follows the column order stored for
        // that preference.
        query.append("ORDER BY position  ").append("\n");
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, listPreference_id);
            

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Every matching row is mapped; this method has no paging.
            while (rs.next()) {
                ListPreferenceColumn listPreferenceColumn = buildModelFromResultSet(rs);
                list.add(listPreferenceColumn);
            }
            return list;
        } catch (SQLException ex) {
            String msg = "Unexpeted error on find ListPreferenceColumn with listPreference_id = " + listPreference_id + "  on database.";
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
     * Deletes every column row of one list preference in a single statement.
     */
    public void deleteListPreferenceColumnListByListPreference(String listPreference_id) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_LISTPREF_COL ").append("\n");
            query.append("WHERE listPreference_Id = ?  ").append("\n");
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            int p = 1;
            super.setParameterString(statement, p++, listPreference_id);
            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            // A preference with no column rows also ends here with DAODeleteException, so callers
            // that delete a parent with no columns must expect it.
            if (numberOfDeletedRecord < 1) {
                String msg = "An error occurred delete ListPreferenceColumn with listPreference_id = " + listPreference_id + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAODeleteException(msg);
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error on delete ListPreferenceColumn with listPreference_id = " + listPreference_id + "  on database.";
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
     * Counts the rows that pass the same filters as getList, with no ordering or paging.
     */
    public Long count(ListPreferenceColumnSearch search) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
                    StringBuilder query = new StringBuilder("\n");
                    query.append(" SELECT COUNT(*) AS TOT ").append("\n");
                    query.append(" FROM FRMK_LISTPREF_COL ").append("\n");
                    // The always-true condition lets every fragment from getWhereQuery start with
                    // AND, whichever filters are present.
                    query.append(" WHERE 1= 1 ");
                    Map<Integer, Object> parameters = new HashMap<>();
                    // getWhereQuery fills the parameters map as it appends placeholders, so the
                    // map is complete before setParameters binds it.
                    query.append(this.getWhereQuery(parameters, search));
                    if (queryLog.isInfoEnabled()) {
                        queryLog.info(query);
                    }
                    connection = getConnection();
                    statement = connection.prepareStatement(query.toString());
                    this.setParameters(statement, parameters);
                    long startTime = System.currentTimeMillis();
                    rs = statement.executeQuery();
                    long endTime = System.currentTimeMillis();
                    if (queryLog.isDebugEnabled()) {
                        queryLog.debug("Query time: " + (endTime - startTime));
                    }
                    // The count stays 0 if the query returns no row.
                    long nRow = 0;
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
    

    /**
     * Returns one page of the rows that match the search filters, mapped into models, with paging
     * done on the client side.
     */
    public List<ListPreferenceColumn> getList(ListPreferenceColumnSearch search) {
        List<ListPreferenceColumn> list = new ArrayList<>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT * ").append("\n");
            query.append(" FROM FRMK_LISTPREF_COL ").append("\n");
            query.append(" WHERE 1= 1 ").append("\n");

            Map<Integer, Object> parameters = new HashMap<>();
            query.append(this.getWhereQuery(parameters, search));
            // addOrderClause appends nothing for any order value, so the row order is whatever the
            // database returns.
            this.addOrderClause(search, query);
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }
            connection = getConnection();
            // A scrollable result set is needed because skipFirstRows moves the cursor with
            // absolute.
            statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            this.setParameters(statement, parameters);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }
            int count = 0;
            // For example, page 3 with 10 rows per page gives an offset of 20. absolute(20) places
            // the cursor on row 20, so the first next() reads row 21, and the loop stops after row
            // 30. For page 1 the offset is 0, no skip happens, and rows 1 to 10 are read.
            this.skipFirstRows(rs, search);
            while (rs.next()) {
                ListPreferenceColumn listPreferenceColumn = buildModelFromResultSet(rs);
                list.add(listPreferenceColumn);
                count++;
                // A negative page never stops this loop, so every remaining row is returned.
                if (this.stopRows(count, search)) {
                    break;
                }
            }
            return list;
        } catch (SQLException ex) {
            String msg = "Unexpeted error on find ListPreferenceColumn  on database.";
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
     * Builds the optional AND fragments and stores each bound value in parameters, keyed by its
     * 1-based placeholder position. p grows only when a filter is present, so the keys stay
     * contiguous and follow the placeholder order. For example, a search with only columnName abc
     * and visible true yields "AND columnName LIKE ? AND visible = ?" with 1 mapped to %abc% and 2
     * mapped to true. String filters that are null or zero-length are skipped; the other filters
     * are skipped only when they are null.
     */
    private StringBuilder getWhereQuery(Map<Integer, Object> parameters, ListPreferenceColumnSearch search) {
        StringBuilder whereClause = new StringBuilder("");
        int p = 1;
        
        if (StringUtils.isNotEmpty(search.getId())) {
            whereClause.append(" AND id = ? ");
            parameters.put(new Integer(p), search.getId());
            p++;
        }
        if (StringUtils.isNotEmpty(search.getColumnName())) {
            whereClause.append("AND columnName  LIKE ? ");
            // Wrapping the value in % turns it into a substring match, and any % or _ inside the
            // search text also act as LIKE wildcards.
            parameters.put(new Integer(p), "%" + search.getColumnName() + "%");
            p++;
        }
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
        if (search.getWidthFrom() != null) {
            whereClause.append("AND width >= ? ");
            parameters.put(new Integer(p), search.getWidthFrom());
            p++;
        }
        if (search.getWidthTo() != null) {
            whereClause.append("AND width <= ? ");
            parameters.put(new Integer(p), search.getWidthTo());
            p++;
        }
        if (search.getVisible() != null) {
            whereClause.append("AND visible  = ? ");
            parameters.put(new Integer(p), search.getVisible());
            p++;
        }
        if (search.getListPreference() != null) {
                    whereClause.append("AND listPreference_Id = ?  ");
                    // Filters by the id of the related ListPreference object, which must therefore
                    // have an id.
                    parameters.put(new Integer(p), search.getListPreference().getId());
                    p++;
        }
        if (search.getOrderTypePref() != null) {
            whereClause.append("AND orderType = ?  ");
            parameters.put(new Integer(p), search.getOrderTypePref());
            p++;
        }
        return whereClause;
    }

    private void addOrderClause(ListPreferenceColumnSearch search, StringBuilder query) {
        // Only a default branch exists, and it appends nothing, so no ORDER BY is ever added.
        switch (search.getOrder()) {
            default:
                query.append("");
        }
    }

    protected void skipFirstRows(ResultSet rs, ListPreferenceColumnSearch search) throws SQLException {
        // Pages are numbered from 1. Page 0 or a negative page gives a negative offset, so no rows
        // are skipped.
        int offset = (search.getPage() - 1) * search.getRowPerPage();
        if (offset > 0) {
            // absolute(offset) places the cursor on the last row to skip, so the next call to
            // rs.next() lands on the first row of the page.
            rs.absolute(offset);
        }
    }
    
    protected boolean stopRows(int count, ListPreferenceColumnSearch search) {
        // The row limit applies only when the page is 0 or more. With rowPerPage 0, the count is 1
        // after the first row, 1 >= 0 is true, and so exactly one row is returned.
        if (search.getPage() >= 0 && count >= search.getRowPerPage()) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * Must be called before any read, because buildModelFromResultSet passes this manager to each
     * model it builds.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * Replaces the configuration injected as frmk_configuration, and it is read only by create,
     * through prePersist.
     */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

}
