/*
 * Stores, changes, removes and reads FRMK_SAVED_SEARCH rows through plain JDBC, mapping each row
 * to a SavedSearch model. Every public method runs the same steps: build the SQL text, log it,
 * take a connection from the base class, bind parameters by position, execute it while timing the
 * call, check the result, and close the statement and connection in finally. No connection is kept
 * between calls, so each method is independent and callers need no particular call order. A driver
 * SQLException becomes a SystemException carrying the cause. An insert, update or delete that
 * touches no row, or a lookup that finds no row, throws the DAO exception the method declares.
 * Reads turn rows into models only through buildModelFromResultSet.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.model.SavedSearch;
import it.norvitra.framework.util.FrameworkStringUtils;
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

/**
 * <pre>
 * Method for Implements DAO for Table frmk_saved_search
 * </pre>
 */
public class SavedSearchDAO extends AbstractJDBCDAO {

    /**
     * Hands the DataSource to AbstractJDBCDAO, which supplies the getConnection and close helpers
     * used by every method here.
     */
    public SavedSearchDAO(DataSource dataSource) {
        super(dataSource);
    }

    /**
     * Holds warnings and errors for this class; the SQL text and query timings go to the inherited
     * queryLog.
     */
    private static Log log = LogFactory.getLog(SavedSearchDAO.class);

    /**
     * <pre>
     * Method for create(SavedSearch savedSearch) in the table FRMK_SAVED_SEARCH
     * </pre>
     *
     * @param   savedSearch
     * @throws it.norvitra.framework.core.exception.DAOCreateException
     */
    public void create(SavedSearch savedSearch) throws DAOCreateException {


        // Both start as null so that finally can close whatever was actually opened, even when
        // getConnection or prepareStatement fails first.
        Connection connection = null;
        PreparedStatement statement = null;

        try {


            // The leading newline makes the logged SQL start on its own line; the same string is
            // what gets prepared.
            StringBuilder query = new StringBuilder("\n");
            query.append("INSERT INTO FRMK_SAVED_SEARCH ").append("\n");
            query.append("   (ID, ACTIONNAME, NAME, OWNER, CREATEDATE, UPDATEDATE, FILTERJSON) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?, ?, ?, ?) ").append("\n");


            if(queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
 	        statement = connection.prepareStatement(query.toString());

            //call model prePersist method before reading its values

 	        savedSearch.prePersist();


 	        //set parameters

            int p = 1;
            // p starts at 1 because JDBC parameters are 1-based, and each p++ moves to the next
            // placeholder. The seven setters must follow the column order in the INSERT: ID=1
            // through FILTERJSON=7.
            super.setParameterString(statement, p++, savedSearch.getId());
            super.setParameterString(statement, p++, savedSearch.getActionName());
            super.setParameterString(statement, p++, savedSearch.getName());
            super.setParameterString(statement, p++, savedSearch.getOwner());
            super.setParameterDateTime(statement, p++, savedSearch.getCreateDate());
            super.setParameterDateTime(statement, p++, savedSearch.getUpdateDate());
            super.setParameterString(statement, p++, savedSearch.getFilterJson());


            // execute "INSERT"

            long startTime = System.currentTimeMillis();
            // executeUpdate returns the number of inserted rows. Only this call sits between the
            // two timestamps, so the logged time leaves out connection, prepare and binding.
            final int numberOfCreatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat("Query time: ",time);

            if(queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // An insert that reports no row throws DAOCreateException. That exception is not an
            // SQLException, so the catch below lets it through, and finally still closes the
            // resources.
            if(numberOfCreatedRecord<1) {
                String msg = FrameworkStringUtils.concat("An error occurred creating saved search on database. No record created. Number of inserted rows: ",  numberOfCreatedRecord);
                if(log.isWarnEnabled()) {
                    log.warn(msg);
                }
                throw new DAOCreateException(msg);
            }

        }catch (final SQLException ex ) {

            String msg = "Unexpeted error on create saved search on database.";

            if(log.isErrorEnabled()){
                log.error(msg , ex);
            }

            // The original SQLException is kept as the cause, so the driver's error code stays
            // available to whoever handles the SystemException.
            throw new SystemException(msg,ex);

        }finally {
            // The statement is closed before its connection, matching the order in which they were
            // opened.
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * <pre>
     * Method for update(SavedSearch savedSearch) in the table FRMK_SAVED_SEARCH
     * </pre>
     *
     * @param   savedSearch
     * @throws it.norvitra.framework.core.exception.DAOStoreException
     */
    public void update(SavedSearch savedSearch) throws DAOStoreException {

        Connection connection = null;
        PreparedStatement statement = null;

        try {


            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_SAVED_SEARCH SET ").append("\n");
            // Every non-key column is written from the model, createDate included, so the caller
            // must pass a fully populated SavedSearch. Any field left null is bound as whatever
            // setParameterString or setParameterDateTime produces for null.
            query.append(" actionName = ?, name = ?, owner = ?, createDate = ?, updateDate = ?, filterJson = ?").append("\n");
            query.append("  WHERE id = ? ").append("\n");

            if(queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

 	        connection = getConnection();
 	        statement = connection.prepareStatement(query.toString());

 	        //set parameters

            int p = 1;
            super.setParameterString(statement, p++, savedSearch.getActionName());
            super.setParameterString(statement, p++, savedSearch.getName());
            super.setParameterString(statement, p++, savedSearch.getOwner());
            super.setParameterDateTime(statement, p++, savedSearch.getCreateDate());
            super.setParameterDateTime(statement, p++, savedSearch.getUpdateDate());
            super.setParameterString(statement, p++, savedSearch.getFilterJson());
            // The id is bound last, at index 7, because its placeholder sits in the WHERE clause
            // after the six SET placeholders.
            super.setParameterString(statement, p++, savedSearch.getId());

 	        long startTime = System.currentTimeMillis();
 	        int numberOfUpdatedRecord = statement.executeUpdate();

 	        long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat("Query time: ",time);

            if(queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

 	        // Zero updated rows means no row has this id. The method reports it as
 	        // DAOStoreException instead of inserting the row.
 	        if(numberOfUpdatedRecord < 1) {

 	            // Concatenating savedSearch puts the model's toString into the message.
 	            String msg = FrameworkStringUtils.concat("Error while updating the record of type savedSearch ", savedSearch," on database. Number of updated rows: ",numberOfUpdatedRecord);

 	            if(log.isWarnEnabled()){
 	                log.warn(msg);
 	            }

 	            throw  new DAOStoreException(msg);
            }

 	    }catch (final SQLException ex ) {

 	        String msg = FrameworkStringUtils.concat("Unexpeted error during update of record of type savedSearch ",savedSearch," on database.");

 	        if(log.isErrorEnabled()) {
                log.error(msg , ex);
            }

            throw new SystemException(msg,ex);

        }finally {
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * <pre>
     * Method for delete(final String id) in the table FRMK_SAVED_SEARCH
     * </pre>
     *
     * @param   id
     * @throws it.norvitra.framework.core.exception.DAODeleteException
     */
    public void delete(final String id) throws DAODeleteException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_SAVED_SEARCH ").append("\n");
            query.append("WHERE ID = ? ").append("\n");


            if(queryLog.isInfoEnabled()){
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, id);

            long startTime = System.currentTimeMillis();
            // A DELETE by primary key affects either zero rows or one row.
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat("Query time: ",time);

            if(queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // Deleting an id that is not present is an error here, not a silent no-op.
            if(numberOfDeletedRecord < 1){
                String msg = FrameworkStringUtils.concat("No record of savedSearch deleted with id =",id);

                if(log.isWarnEnabled()) {
                    log.warn(msg);
                }

                throw new DAODeleteException(msg);
            }

        }catch (final SQLException ex){
            String msg = FrameworkStringUtils.concat("Error during delete records on savedSearch with id =",id);

            if(log.isErrorEnabled()){
                log.error(msg);
            }

            throw new SystemException(msg,ex);

        }finally {

            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);

        }

    }

    /**
     * <pre>
     * Method for getSavedSearchById(final String id) in the table FRMK_SAVED_SEARCH
     * </pre>
     *
     * @param   id
     * @return  SavedSearch
     * @throws it.norvitra.lib.exception.DAOFinderException
     */
    public SavedSearch getSavedSearchById(final String id) throws DAOFinderException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_SAVED_SEARCH ").append("\n");
            query.append("WHERE ID = ? ").append("\n");


            if(queryLog.isInfoEnabled()){
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, id);

            long startTime = System.currentTimeMillis();
            // Only the execution of the query is timed; reading and mapping the row happen after
            // endTime.
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat("Query time: ",time);

            if(queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // With no matching row, DAOFinderException is thrown from inside try. It is not caught
            // as an SQLException, so it reaches the caller after the resources are closed.
            if(!rs.next()) {
                throw new DAOFinderException(FrameworkStringUtils.concat("Cannot find savedSearch on database with id = ",id));
            }

            // Only the first row is mapped. The model is built before finally runs, because
            // closing the ResultSet would make the row unreadable.
            SavedSearch savedSearch = buildModelFromResultSet(rs);

            return savedSearch;

        }catch (final SQLException ex) {

            String msg = FrameworkStringUtils.concat("Error on method getsavedSearchByUniqueKey(String entityModel,String entityName,String userId) for savedSearch on database with unique id = ",id);

            if(log.isErrorEnabled()){
                log.error(msg);
            }

            throw new SystemException(msg,ex);


        }finally {

            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);

        }

    }

    /**
     * <pre>
     * Method for getSavedSearchList() in the table FRMK_SAVED_SEARCH
     * </pre>
     *
     * @return  List
     * @throws it.norvitra.lib.exception.DAOFinderException
     */
    public List<SavedSearch> getSavedSearchList() throws DAOFinderException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            // There is no WHERE or ORDER BY, so every row is returned in whatever order the
            // database produces.
            query.append("SELECT * FROM FRMK_SAVED_SEARCH ").append("\n");


            if(queryLog.isInfoEnabled()){
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            final long time = endTime - startTime;

            String msgTime = FrameworkStringUtils.concat("Query time: ",time);

            if(queryLog.isDebugEnabled()) {
                queryLog.debug(msgTime);
            }

            // An empty table yields an empty list, not an exception.
            List<SavedSearch> savedSearchList = new ArrayList<>();

            while(rs.next()) {

                SavedSearch savedSearch = buildModelFromResultSet(rs);

                savedSearchList.add(savedSearch);
            }

            return savedSearchList;

        }catch (final SQLException ex) {

            String msg = FrameworkStringUtils.concat("Error on method getSavedSearchList");

            if(log.isErrorEnabled()){
                log.error(msg);
            }

            throw new SystemException(msg,ex);


        }finally {

            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);

        }

    }

    /**
     * <pre>
     * Method for set model's member from resultset
     * </pre>
     */
    protected SavedSearch buildModelFromResultSet(ResultSet rs) throws SQLException {

        // Reads the row the cursor is on now, so the caller must already have called rs.next()
        // with a true result. Columns are fetched by the same names that create and update write,
        // and both dates go through getParameterDate.
        SavedSearch savedSearch = new SavedSearch();

        savedSearch.setId(getParameterString(rs, "id"));
        savedSearch.setActionName(getParameterString(rs, "actionName"));
        savedSearch.setName(getParameterString(rs, "name"));
        savedSearch.setOwner(getParameterString(rs, "owner"));
        savedSearch.setCreateDate(getParameterDate(rs, "createDate"));
        savedSearch.setUpdateDate(getParameterDate(rs, "updateDate"));
        savedSearch.setFilterJson(getParameterString(rs, "filterJson"));

        return savedSearch;
    }

}
