/*
 * Maps ListPreference models to rows of the FRMK_LISTPREF table through plain JDBC: insert,
 * update, lookup and delete by id or by action and user name, plus a filtered count and a paged
 * list. Each method that runs SQL builds the statement in a StringBuilder, logs it through the
 * inherited queryLog, opens its own connection from the base class, binds parameters by position,
 * times the execute call and closes its resources in a finally block. Rows become models only
 * through buildModelFromResultSet, which gives each one the injected FrameworkCoreManager. count
 * and getList share getWhereQuery, which fills a position-to-value map, and getList pages a
 * scrollable result set with skipFirstRows and stopRows. A zero-row result raises the method's
 * checked DAO exception, while driver errors mostly surface as the unchecked SystemException.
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
import it.norvitra.framework.core.model.ListPreference;
import it.norvitra.framework.core.search.ListPreferenceSearch;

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
 *    LISTPREFERENCE DAO CLASS.
 */
public abstract class ListPreferenceAbstractDAO extends AbstractJDBCDAO
{

    /**
     * Used only for error messages; the SQL text and the query timings go to queryLog, which comes
     * from AbstractJDBCDAO.
     */
    private static Log log = LogFactory.getLog(ListPreferenceAbstractDAO.class);
    
    /**
     * Read by buildModelFromResultSet for every row it turns into a model; until
     * setFrameworkCoreManager is called, models are built with a null manager.
     */
    private FrameworkCoreManager frameworkCoreManager;
    
    /**
     * Filled by the container under the resource name frmk_configuration or through
     * setConfiguration; inside this class it is read only by create, which passes it to
     * prePersist.
     */
    @Resource(name = "frmk_configuration")
    private Configuration configuration;


    /**
     * The DataSource goes to the base class, which supplies getConnection; every method opens and
     * closes its own connection, so no connection is held between calls.
     */
    public ListPreferenceAbstractDAO(DataSource dataSource) {
        super(dataSource);
    }
    
/**
     *  Create listPreference
     *  @param listPreference listPreference object
     * */    
    public void create(ListPreference listPreference) throws DAOCreateException
    {

        Connection connection = null;
        PreparedStatement statement = null;

        try {
            StringBuilder query = new StringBuilder("\n");
            // The column order here fixes the bind order below: ID, ACTIONNAME, USERNAME and
            // ROWPERPAGE are placeholders 1 to 4.
            query.append("INSERT INTO FRMK_LISTPREF ").append("\n");
            query.append("   (ID, ACTIONNAME, USERNAME, ROWPERPAGE) ").append("\n");
            query.append(" VALUES ").append("\n");
            query.append(" (?, ?, ?, ?) ").append("\n");

            
            
            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();

            statement = connection.prepareStatement(query.toString());
            // prePersist runs before any getter is read, so whatever it sets on the model is what
            // gets bound and inserted.
            listPreference.prePersist(configuration);

            // p is the 1-based placeholder index and is incremented after each bind, so these
            // calls must stay in the column-list order; for example ROWPERPAGE is placeholder 4
            // and is bound as an Integer.
            int p = 1;
            super.setParameterString(statement, p++, listPreference.getId());
            super.setParameterString(statement, p++, listPreference.getActionName());
            super.setParameterString(statement, p++, listPreference.getUserName());
            super.setParameterInteger(statement, p++, listPreference.getRowPerPage());

            
            // Only executeUpdate is timed; the elapsed milliseconds are logged at debug level.
            long startTime = System.currentTimeMillis();
            int numberOfCreatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // An INSERT that reports zero rows is treated as a failure and raised as the checked
            // DAOCreateException.
            if (numberOfCreatedRecord < 1) {

                String msg = "An error occurred creating ListPreference on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
                if (log.isErrorEnabled()) {
                    log.error(msg);                    
                }

                throw new DAOCreateException(msg);
            }
        } catch (SQLException ex) {
            String msg = "Unexpeted error on create ListPreference on database.";
            if(log.isErrorEnabled()){
                log.error(msg, ex);
            }
            
            // SystemException is unchecked, which is why the throws clause declares only
            // DAOCreateException; the SQLException is logged with its stack trace and kept as the
            // cause.
            throw new SystemException(msg,ex);

        } finally {
            // The statement is closed before the connection, on success, on a zero-row result and
            // on SQLException alike.
            closeStatement(statement);
            closeConnection(connection);
        }

    }



    /**
     *  Update listPreference
     *  @param listPreference
     * */
    public void update(ListPreference listPreference) throws DAOStoreException
    {
        Connection connection = null;
        PreparedStatement statement = null;

        try {


            StringBuilder query = new StringBuilder("\n");
            // The SET columns come first and the id is the last placeholder, so getId is bound
            // fourth below; reordering either side would write values into the wrong columns.
            query.append(" UPDATE FRMK_LISTPREF SET ").append("\n");
            query.append("  actionName = ? ");
            query.append(", userName = ? ");
            query.append(", rowPerPage = ?  ").append("\n");
            query.append("  WHERE id = ? ").append("\n");


            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();

            // Unlike create, update does not call prePersist, so the model's current values are
            // written as they stand.
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, listPreference.getActionName());
            super.setParameterString(statement, p++, listPreference.getUserName());
            super.setParameterInteger(statement, p++, listPreference.getRowPerPage());
            super.setParameterString(statement, p++, listPreference.getId());

            long startTime = System.currentTimeMillis();
            int numberOfUpdatedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Zero updated rows, for example when no row has this id, is reported as
            // DAOStoreException, with the model's toString in the message.
            if (numberOfUpdatedRecord < 1) {

                String msg = "An error occurred updated of record of type ListPreference " + listPreference + " on database. Number of updated rows: " + numberOfUpdatedRecord;
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }

                throw new DAOStoreException(msg); 
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error during update of record of type ListPreference " + listPreference + " on database.";
            if (log.isErrorEnabled()){
                log.error(msg, ex);
            }
            throw new SystemException(msg,ex);

        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }

    }


    /**
     * Compares id, actionName, userName and rowPerPage in that order and returns true at the first
     * difference. A field counts as changed when the old value is non-null and not equal to the
     * new one, which includes a null new value, or when the old value is null and the new one is
     * not; both null counts as unchanged. Both models must be non-null. For example old rowPerPage
     * 10 and new 20 returns true.
     */
    protected boolean isDirty(ListPreference oldListPreference, ListPreference newListPreference) {

        if (oldListPreference.getId() != null && !oldListPreference.getId().equals(newListPreference.getId())) {
            return true;
        }

        if (oldListPreference.getId() == null && newListPreference.getId() != null) {
            return true;
        }

        if (oldListPreference.getActionName() != null && !oldListPreference.getActionName().equals(newListPreference.getActionName())) {
            return true;
        }

        if (oldListPreference.getActionName() == null && newListPreference.getActionName() != null) {
            return true;
        }
        if (oldListPreference.getUserName() != null && !oldListPreference.getUserName().equals(newListPreference.getUserName())) {
            return true;
        }

        if (oldListPreference.getUserName() == null && newListPreference.getUserName() != null) {
            return true;
        }
        if (oldListPreference.getRowPerPage() != null && !oldListPreference.getRowPerPage().equals(newListPreference.getRowPerPage())) {
            return true;
        }

        if (oldListPreference.getRowPerPage() == null && newListPreference.getRowPerPage() != null) {
            return true;
        }

        return false;
    }


    /**
     *  Update listPreference se differente da l'oldListPreference
     *  @param oldListPreference
     */
    public void updateIfDirty(ListPreference oldListPreference, ListPreference newListPreference) throws DAOStoreException {
        // The UPDATE is issued only when isDirty finds a difference, so an unchanged model costs
        // no database round trip and cannot raise DAOStoreException.
        if (isDirty(oldListPreference, newListPreference)) {
            update(newListPreference);
        }

    }

    /**
     * Copies the four column fields into a new model built with the same manager and the same true
     * flag that buildModelFromResultSet uses. A model whose isJdbc returns false is rejected with
     * ModelJdbcException before anything is copied.
     */
    public static ListPreference cloneWithoutChildren(ListPreference listPreference) {
        if(!listPreference.isJdbc()){
            throw new ModelJdbcException("The method ListPreferenceAbstractDAO.cloneWithoutChildren(ListPreference listPreference) "+
                                         "can be executed only on jdbc model. The ListPreference pass as parameter isn't jdbc model.");
        }

        ListPreference newListPreference = new ListPreference(true,listPreference.getFrameworkCoreManager());
        newListPreference.setId(listPreference.getId());
        newListPreference.setActionName(listPreference.getActionName());
        newListPreference.setUserName(listPreference.getUserName());
        newListPreference.setRowPerPage(listPreference.getRowPerPage());

        return newListPreference;
    }
    
    /**
     *  Recupera un listPreference .
     *  @return ListPreference L'oggetto cercato
     *  @param id id
     *  @throws DAOFinderException
     * */
    public ListPreference get(String id) throws DAOFinderException
    {
                
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            // SELECT * works because buildModelFromResultSet reads its four columns by name; any
            // other columns are not read.
            query.append("SELECT * FROM FRMK_LISTPREF ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");


            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, id);


            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // No matching row raises the checked DAOFinderException, whereas
            // getListPreferenceByActionNameAndUserName returns null; only the first row is ever
            // read.
            if (!rs.next()) {
                throw new DAOFinderException("Cannot find ListPreference on database with id=" + " " + ".");
            }

            // The cursor is already on the row after next(), which buildModelFromResultSet needs.
            ListPreference listPreferenceModel = buildModelFromResultSet(rs);

           
            return listPreferenceModel;
        } catch (SQLException ex) {
            // The error log line carries only the message; the SQLException travels as the cause
            // of the SystemException.
            String msg = "Error on method get(String id) for " +  "ListPreference on database";
            if(log.isErrorEnabled()){
                log.error(msg);
            }
            

            throw new SystemException(msg,ex);
        } finally {
            // Resources are closed in reverse order of opening: result set, statement, connection.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    
    

    /**
     * Reads the four columns by name from the row under the cursor, so callers must have advanced
     * it with next() first. Each model receives this DAO's frameworkCoreManager at the moment of
     * the call; the column getters come from the base class.
     */
    protected ListPreference buildModelFromResultSet(ResultSet rs) throws SQLException {
        ListPreference listPreference = new ListPreference(true,frameworkCoreManager);
        listPreference.setId(getParameterString(rs, "id"));
        listPreference.setActionName(getParameterString(rs, "actionName"));
        listPreference.setUserName(getParameterString(rs, "userName"));
        listPreference.setRowPerPage(getParameterInteger(rs, "rowPerPage"));
        
        
        
        return listPreference;
    }

    /**
     *  Cancella un listPreference. Una exception viene lanciata se l'oggetto
     *  non esiste.
     *  @param id id
     *  @throws DAODeleteException se l'oggetto non esiste
     * */
    public void delete(String id) throws DAODeleteException
    {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_LISTPREF ").append("\n");
            query.append("WHERE ID = ?  ").append("\n");


            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();

            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, id);


            long startTime = System.currentTimeMillis();
            // Any positive row count counts as success; the exact number is not checked.
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            if (numberOfDeletedRecord < 1) {

                String msg = "Error on get record of ListPreference with parameter: ";
                if (log.isErrorEnabled()){
                    log.error(msg);
                }

                throw new DAODeleteException(msg);
            }
        } catch (SQLException ex) {
            String msg = "Error during delete(String id)";
            if (log.isErrorEnabled()){
                log.error(msg);
            }

            throw new SystemException(msg,ex);

        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     *  
     * @param actionName 
     * @param userName 
     *  @return Object ListPreference
     * @throws it.norvitra.lib.exception.DAOFinderException
     */
    public ListPreference getListPreferenceByActionNameAndUserName(String actionName , String userName) throws DAOFinderException {
        
     
                
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_LISTPREF ").append("\n");
            query.append("WHERE ACTIONNAME = ? ").append("\n");
            query.append("AND USERNAME = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, actionName);
            super.setParameterString(statement, p++, userName);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // No matching row returns null rather than throwing, so callers must test the result.
            // When several rows share the pair, only the first one the database returns is built.
            if(!rs.next()){
                return null;
            }

            ListPreference listPreference = buildModelFromResultSet(rs);
            return listPreference;

        } catch (SQLException ex) {
            // Here an SQLException becomes the checked DAOFinderException instead of
            // SystemException; the original exception appears only in the error log, not as a
            // cause.
            String msg = "Unexpeted error on find ListPreference with actionName = " + actionName + ", userName = " + userName + "  on database.";
            if(log.isErrorEnabled()){
                log.error(msg, ex);
            }
            throw new DAOFinderException("Cannot find ListPreference with actionName = " + actionName + ", userName = " + userName + " on database.");
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
        }
    
    /**
     *  
     * @param actionName 
     * @param userName 
     */
    public void deleteListPreferenceByActionNameAndUserName(String actionName, String userName) throws DAODeleteException {
         Connection connection = null;
        PreparedStatement statement = null;
        

        try {

            StringBuilder query = new StringBuilder("\n");
            // Removes every row matching both names, not just one; any positive count succeeds and
            // zero rows raises DAODeleteException.
            query.append("DELETE FROM FRMK_LISTPREF ").append("\n");
            query.append("WHERE ACTIONNAME = ? ").append("\n");
            query.append("AND USERNAME = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, actionName);
            super.setParameterString(statement, p++, userName);

            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            if (numberOfDeletedRecord < 1) {

                String msg = "An error occurred delete ListPreference with actionName = " + actionName + ", userName = " + userName + " on database. No record created. Number of deleted rows: " + numberOfDeletedRecord;
                if (log.isErrorEnabled()){
                    log.error(msg);
                }

                throw new DAODeleteException(msg);
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error on delete ListPreference with actionName = " + actionName + ", userName = " + userName + "  on database.";
            if(log.isErrorEnabled()){
                log.error(msg, ex);
            }
            throw new SystemException(msg,ex);

        } finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }
    
    
/**
 *  Permette di contare la lista di ListPreference selezionate
 *  @param  search  Search object
 * */
    public Long count(ListPreferenceSearch search)
    {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            // The total is read back by the alias TOT below.
            query.append(" SELECT COUNT(*) AS TOT ").append("\n");
            query.append(" FROM FRMK_LISTPREF ").append("\n");
            // WHERE 1= 1 is always true and lets every clause from getWhereQuery start with AND
            // whichever filters are present; with no filters the whole table is counted.
            query.append(" WHERE 1= 1 ");

            // Maps 1-based placeholder positions to values; getWhereQuery fills it in the same
            // order it appends clauses, and setParameters from the base class binds it to the
            // statement.
            Map<Integer,Object> parameters = new HashMap<Integer,Object>();
            query.append(getWhereQuery(parameters,search));

            

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());
            setParameters(statement,parameters);
            
            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }


            // A COUNT query yields one row; the zero default applies only if no row comes back.
            long nRow = 0 ;
            if (rs.next()) {
                nRow = rs.getLong("TOT");
            }
            
            return nRow;

        } catch (Exception ex) {
            // Every Exception, not only SQLException, is caught here, including any thrown while
            // building the filters or binding, and rethrown wrapped in SystemException.
            if(log.isErrorEnabled()){
                log.error(ex.getMessage(),ex);
            }
            throw new SystemException(ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

/**
 *  Permette di recuperare la lista di oggetti ListPreference corrispondenti a search
 *  @param  search  Search object
 * */
    public List<ListPreference> getList(ListPreferenceSearch search)
    {

        List<ListPreference> list = new ArrayList<ListPreference>();

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT * ").append("\n");
            query.append(" FROM FRMK_LISTPREF ").append("\n");
            // Same filter construction as count, so count and getList agree on which rows match a
            // search.
            query.append(" WHERE 1= 1 ").append("\n");

            Map<Integer,Object> parameters = new HashMap<Integer,Object>();
            query.append(getWhereQuery(parameters,search));

            // Appended after the filters so any ordering text follows the WHERE conditions.
            addOrderClause(search, query);

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            // The result set must be scrollable because skipFirstRows jumps with
            // ResultSet.absolute, which a forward-only result set does not allow; read-only is
            // enough since rows are only read.
            statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            setParameters(statement,parameters);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Counts the models added to this page so stopRows can end the loop at the page size.
            int count = 0;
            // After the skip, the next call to next() lands on the first row of the requested
            // page.
            skipFirstRows(rs,search);
            while (rs.next()) {

                ListPreference listPreference = buildModelFromResultSet(rs);
                list.add(listPreference);
                count++;
                // With page 2 and rowPerPage 10, rows 11 to 20 are added and the loop breaks after
                // the tenth; with a negative page stopRows never fires and every remaining row is
                // returned.
                if(stopRows(count,search)){
                    break;
                }
            }

        } catch (SQLException ex) {
            String msg = "Unexpeted error on find ListPreference  on database.";
            if(log.isErrorEnabled()){
                log.error(msg, ex);
            }
            throw new SystemException(msg,ex);
        } finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
        return list;
    }

    /**
     * Appends one AND clause per filled search field and stores its value under the next
     * placeholder position, so clause order and map keys stay in step. Null or empty strings,
     * tested with StringUtils.isNotEmpty, and a null rowPerPagePref add no clause.
     */
    private StringBuilder getWhereQuery(Map<Integer,Object> parameters,ListPreferenceSearch search) {
        StringBuilder whereClause = new StringBuilder("");
        int p = 1;






        // id is matched exactly, while actionName and userName below are wrapped in % for LIKE and
        // match any value containing the text; for example actionName "list" becomes "%list%". A %
        // or _ inside the search text also acts as a wildcard.
        if(StringUtils.isNotEmpty(search.getId())){
            whereClause.append(" AND id = ? ");
            parameters.put(new Integer(p),search.getId());
            p++;
        }




        if(StringUtils.isNotEmpty(search.getActionName())){
            whereClause.append("AND actionName  LIKE ? ");
            parameters.put(new Integer(p),"%"+search.getActionName()+"%");
            p++;
        }




        if(StringUtils.isNotEmpty(search.getUserName())){
            whereClause.append("AND userName  LIKE ? ");
            parameters.put(new Integer(p),"%"+search.getUserName()+"%");
            p++;
        }




        // Filters on the stored rowPerPage column using getRowPerPagePref, which is separate from
        // getRowPerPage, the page size used by skipFirstRows and stopRows.
        if(search.getRowPerPagePref()!=null){
            whereClause.append("AND rowPerPage = ? ");
            parameters.put(new Integer(p),search.getRowPerPagePref());
        }



        return whereClause;
    }

    private void addOrderClause(ListPreferenceSearch search, StringBuilder query) {
        // Only the default branch exists and it appends an empty string, so no ORDER BY is
        // produced and rows come back in whatever order the database returns.
        switch (search.getOrder()) {


        default:
            query.append("");
        }
    }

    protected void skipFirstRows(ResultSet rs,ListPreferenceSearch search) throws SQLException {
        // The offset is (page - 1) times the page size: page 3 with 10 rows per page gives 20, and
        // absolute(20) puts the cursor on row 20 so the following next() reads row 21. An offset
        // of zero or less, as page 1 gives, skips nothing; an offset past the last row leaves the
        // cursor after the end, so the list comes back empty.
        int offset = (search.getPage()-1)*search.getRowPerPage();
        if(offset > 0){
            rs.absolute(offset);
        }
    }

    protected boolean stopRows(int count, ListPreferenceSearch search) {
        // A negative page turns the limit off so every row from the cursor on is returned;
        // otherwise the loop stops once count reaches rowPerPage, for example after the tenth row
        // when rowPerPage is 10.
        return search.getPage() < 0 ? false : count >= search.getRowPerPage();
    }

    /**
     * buildModelFromResultSet reads this field on every row, so a manager set later affects only
     * models built afterwards.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    public void setConfiguration(Configuration configuration)
    {
        this.configuration = configuration;
    }

    public Configuration getConfiguration()
    {
        return this.configuration;
    }


}
