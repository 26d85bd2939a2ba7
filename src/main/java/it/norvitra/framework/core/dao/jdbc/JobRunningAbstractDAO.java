/*
 * Keeps the FRMK_JOB_RUNNING table in step with job runs spread across nodes, using plain JDBC. It
 * inserts a run only when no equal run is already active, lets a node claim the oldest waiting
 * run, and moves runs through their states. It also reads, counts, pages and deletes rows. Every
 * single-row read, update and delete finds its row by NAME plus COUNTER, and each public method
 * takes its own connection from getConnection and closes it in a finally block, so no transaction
 * spans two calls. SQL errors are logged and rethrown as the unchecked SystemException, while "no
 * row affected" becomes a checked DAO exception.
 */
package it.norvitra.framework.core.dao.jdbc;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.framework.core.exception.DAODeleteException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobRunning;
import it.norvitra.framework.core.model.enumeration.JobRunningStateEnum;
import it.norvitra.framework.core.search.JobRunningSearch;
import it.norvitra.framework.util.exceptions.SystemException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO JDBC per la tabella FRMK_JOB_RUNNING.
 * 
 * @see AbstractJDBCDAO
 * @see JobRunningDAO
 */
public class JobRunningAbstractDAO extends AbstractJDBCDAO {

    /**
     * Logger for errors and "not updated" messages; SQL text and timings go to the inherited
     * queryLog instead.
     */
    private static final Log log = LogFactory.getLog(JobRunningDAO.class);
    /**
     * Passed into every JobRunning built from a row; it stays null until setFrameworkCoreManager
     * is called, so models built before that receive null.
     */
    private FrameworkCoreManager frameworkCoreManager;

    
	/**
	 * The DataSource goes to the superclass, and each method later takes a fresh connection from
	 * it through getConnection.
	 */
	public JobRunningAbstractDAO(DataSource dataSource) {
		super(dataSource);
	}

    /**
     * Inserisce un nuovo <code>JobRunning</code> in stato RUNNABLE, solo se
     * non esiste gi&agrave; un job con lo stesso name, context e nodeName in
     * stato RUNNABLE, STARTING o RUNNING.
     * 
     * @param name
     * @param context
     * @param counter
     * @param nodeName
     * @throws DAOCreateException se il record non viene inserito
     */
    public void insert(String name, String context, long counter, String nodeName) throws DAOCreateException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {

        	// The duplicate check and the insert run as one INSERT ... SELECT guarded by NOT
        	// EXISTS, so no separate read can go stale between looking for an active twin and
        	// writing the new row.
        	StringBuilder query = new StringBuilder("\n");
        	query.append("INSERT INTO FRMK_JOB_RUNNING (").append("\n");
        	query.append(" NAME ,CONTEXT, COUNTER, STATE, CREATIONDATE, PERCENTAGE, STOPPED, NODENAME ").append("\n");
        	query.append(" ) ").append("\n");
            query.append("SELECT ?, ?, ?, ?, ?, ?, ?, ? ").append("\n");
            // The values come from a SELECT over FRMK_JOB_RUNNING_SUPPORT, so the rows inserted
            // are the rows that table yields when the guard passes; when the guard fails nothing
            // is inserted.
            query.append("FROM FRMK_JOB_RUNNING_SUPPORT ").append("\n");
            query.append("WHERE NOT EXISTS ( ").append("\n");
            query.append("  SELECT * ").append("\n");
            query.append("  FROM FRMK_JOB_RUNNING ").append("\n");
            query.append("  WHERE NAME = ? ").append("\n");
            query.append("  AND CONTEXT = ? ").append("\n");
            // Only RUNNABLE, STARTING and RUNNING count as active; a job with the same name and
            // context in any other state does not block a new row.
            query.append("  AND STATE IN (?, ?, ?) ").append("\n");
            // In SQL "NODENAME = NULL" never matches, so a null node needs IS NULL; the same null
            // test further down decides whether one more parameter is bound, keeping placeholders
            // and bindings aligned.
            if (nodeName != null) {
                query.append("  AND NODENAME = ? ").append("\n");
            } else {
                query.append("  AND NODENAME IS NULL ").append("\n");
            }
            query.append(" ) ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            // Bound in placeholder order: the eight inserted values, then name, context and the
            // three active states for the subquery, and the node name only when it is not null,
            // giving 13 or 14 parameters.
            int p = 1;
            super.setParameterString(statement, p++, name);
            super.setParameterString(statement, p++, context);
            super.setParameterLong(statement, p++, counter);
            super.setParameterString(statement, p++, JobRunningStateEnum.RUNNABLE.toString());
            Calendar cal = Calendar.getInstance();
            super.setParameterDateTime(statement, p++, cal.getTime());
            // A new run starts with percentage -1 and STOPPED 0, which buildModelFromResultSet
            // reads back as not stopped.
            super.setParameterBigDecimal(statement, p++, BigDecimal.ONE.negate());
            super.setParameterInteger(statement, p++, 0);
            super.setParameterString(statement, p++, nodeName);
            super.setParameterString(statement, p++, name);
            super.setParameterString(statement, p++, context);
            super.setParameterString(statement, p++, JobRunningStateEnum.RUNNABLE.toString());
            super.setParameterString(statement, p++, JobRunningStateEnum.STARTING.toString());
            super.setParameterString(statement, p++, JobRunningStateEnum.RUNNING.toString());
            if (nodeName != null) {
                super.setParameterString(statement, p++, nodeName);
            }

            // Only the executeUpdate call is timed; the elapsed milliseconds go to queryLog at
            // debug level.
            long startTime = System.currentTimeMillis();

            int numberOfCreatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Zero rows means the NOT EXISTS guard found an active job with the same name, context
            // and node, so the duplicate is reported as DAOCreateException rather than passing
            // silently.
            if (numberOfCreatedRecord < 1) {
                throw new DAOCreateException();
            }

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on create JobRunning with name=" + name + ", context=" + context
                    + ", counter=" + counter + ", nodeName=" + nodeName;
            log.error(msg, ex);
            throw new SystemException(msg, ex);
        }
        finally {
            // Statement and then connection are closed on every path, including the thrown
            // DAOCreateException.
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Ritorna il <code>JobRunning</code> presente su database che ha questo
     * name e counter
     * 
     * @param jobName
     * @param counter
     * @throws DAOFinderException se il job non esiste
     */
    public JobRunning get(String jobName, long counter) throws DAOFinderException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("SELECT * FROM FRMK_JOB_RUNNING ").append("\n");
            query.append("WHERE NAME = ?  ").append("\n");
            query.append("AND COUNTER = ?  ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, jobName);
            super.setParameterLong(statement, p++, counter);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Only the first row is read; should NAME and COUNTER match several rows, the rest are
            // ignored. An empty result is the checked DAOFinderException.
            if (!rs.next()) {
                throw new DAOFinderException("Cannot find Job on database ");
            }

            JobRunning jobRunning = buildModelFromResultSet(rs);

            return jobRunning;

        }
        catch (SQLException ex) {
            // Connection or SQL failures become SystemException, so the missing row is the only
            // checked outcome.
            String msg = "Error getting a job on database by name: " + jobName + ", counter: " + counter;
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Prende il primo <code>JobRunning</code> del context in stato
     * <code>state</code> (assegnato al nodo o a nessun nodo) e lo porta in
     * stato <code>endState</code> assegnandolo al nodo. Ritenta fino a 10
     * volte se un altro nodo lo ha preso nel frattempo.
     * 
     * @param context
     * @param nodename
     * @param state
     * @param endState
     * @return il job preso in carico, o null se non ce ne sono
     */
    public JobRunning jobRunningGetFirstElementToWork(String context, String nodename, JobRunningStateEnum state,
            JobRunningStateEnum endState) {
        // Arguments are checked before any connection is opened; because an empty context or node
        // name throws here, the NODENAME filter below never runs with a null value.
        if (state == null) {
            throw new SystemException("Cannot GetFirstElementToWork if state is null! ");
        }
        if (endState == null) {
            throw new SystemException("Cannot GetFirstElementToWork if endState is null! ");
        }
        if (StringUtils.isEmpty(context)) {
            throw new SystemException("Cannot GetFirstElementToWork if context is empty! ");
        }
        if (StringUtils.isEmpty(nodename)) {
            throw new SystemException("Cannot GetFirstElementToWork if nodename is empty! ");
        }

        // Each pass reads the oldest candidate and tries to claim it. The loop ends on a
        // successful claim, on an empty candidate list, or after ten lost races, after which null
        // is returned.
        for (int i = 0; i < 10; i++) {
            Connection connection = null;
            PreparedStatement statement = null;
            PreparedStatement statement2 = null;
            ResultSet rs = null;
            try {

                StringBuilder query = new StringBuilder("\n");
                query.append(" SELECT * ").append("\n");
                query.append(" FROM FRMK_JOB_RUNNING ").append("\n");
                query.append(" WHERE CONTEXT = ? ").append("\n");
                query.append(" AND STATE = ? ").append("\n");
                // Rows already assigned to this node and rows assigned to no node are both
                // candidates; ORDER BY CREATIONDATE puts the oldest first, and only that row is
                // used.
                query.append(" AND (NODENAME = ? OR NODENAME IS NULL) ").append("\n");
                query.append(" ORDER BY CREATIONDATE ").append("\n");

                if (queryLog.isTraceEnabled()) {
                    queryLog.trace(query);
                }

                connection = getConnection();
                statement = connection.prepareStatement(query.toString());

                int p = 1;
                // These bindings call setString directly instead of the inherited helpers; every
                // value is non-null here, given the checks above.
                statement.setString(p++, context);
                statement.setString(p++, state.toString());
                statement.setString(p++, nodename);

                rs = statement.executeQuery();

                // No candidate means no work, so null is returned at once without retrying.
                if (!rs.next()) {
                    return null;
                }

                JobRunning jobRunning = buildModelFromResultSet(rs);
                String name = jobRunning.getName();
                long counter = jobRunning.getCounter();

                // The UPDATE repeats the expected STATE in its WHERE clause, acting as a
                // compare-and-set: if another node moved the row out of that state after the
                // SELECT, the update matches zero rows and this node does not take it.
                statement2 = connection
                        .prepareStatement("UPDATE FRMK_JOB_RUNNING SET STATE = ?, NODENAME = ? WHERE STATE = ? AND NAME = ? AND COUNTER = ? ");
                p = 1;
                super.setParameterString(statement2, p++, endState.toString());
                super.setParameterString(statement2, p++, nodename);
                super.setParameterString(statement2, p++, state.toString());
                super.setParameterString(statement2, p++, name);
                super.setParameterLong(statement2, p++, counter);
                int updatedRows = statement2.executeUpdate();
                // Losing the race is not an error. continue still runs the finally block, closing
                // this pass's resources, and the next pass reads the new oldest candidate.
                // Example: two nodes both read job A; one updates 1 row and returns A, the other
                // gets 0 and retries, picking job B if one exists.
                if (updatedRows <= 0) {
                    continue;
                }

                // The model was read before the update, so its state and node are set by hand to
                // match what was just written.
                jobRunning.setState(endState.toString());
                jobRunning.setNodeName(nodename);

                return jobRunning;

            }
            catch (SQLException ex) {
                String msg = "Unexpeted error on method  jobRunningGetFirstElementToWork";
                if (log.isErrorEnabled()) {
                    log.error(msg, ex);
                }
                throw new SystemException(msg, ex);
            }
            finally {
                // Both statements are closed before the connection on each pass, so a retry opens
                // fresh ones and the ten passes never hold more than one connection at a time.
                closeResultSet(rs);
                closeStatement(statement2);
                closeStatement(statement);
                closeConnection(connection);
            }
        }
        // Reached only after ten passes in which every claim matched zero rows.
        return null;
    }

    /**
     * Aggiorna lo stato del <code>JobRunning</code> con questo name e counter,
     * impostando data di avvio e nome del thread.
     * 
     * @param name
     * @param counter
     * @param endState
     * @param threadName
     * @throws DAOStoreException se nessun record viene aggiornato
     */
    public void jobRunningUpdateToRunningState(String name, long counter, JobRunningStateEnum endState, String threadName) throws DAOStoreException {
        // Validation runs before a connection is opened; a null endState or empty name throws
        // SystemException, while threadName is not checked.
        if (endState == null) {
            throw new SystemException("Cannot update job status if endState is null! ");
        }
        if (StringUtils.isEmpty(name)) {
            throw new SystemException("Cannot update job status if name is empty! ");
        }

        Connection connection = null;
        PreparedStatement statement = null;
        try {

            // Sets the new state, stamps startDate with the current time and records the thread
            // name, matching the row by NAME and COUNTER only, whatever its current state.
            StringBuilder query = new StringBuilder("\n");
            query.append("UPDATE FRMK_JOB_RUNNING SET").append("\n");
            query.append("STATE = ?, startDate = ?, THREADNAME = ? ").append("\n");
            query.append("WHERE NAME = ? ").append("\n");
            query.append("AND COUNTER = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, endState.toString());
            super.setParameterDateTime(statement, p++, Calendar.getInstance().getTime());
            super.setParameterString(statement, p++, threadName);

            super.setParameterString(statement, p++, name);
            super.setParameterLong(statement, p++, counter);

            long startTime = System.currentTimeMillis();

            int numberOfCreatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Zero matched rows turn into DAOStoreException through checkNumberRecords; a count
            // above one passes this check.
            checkNumberRecords(name, counter, endState, numberOfCreatedRecord);

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on updating JobRunning= " + name + ", " + counter + " to status " + endState;
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Aggiorna lo stato del <code>JobRunning</code> con questo name e counter,
     * impostando risultato, log e data di fine.
     * 
     * @param name
     * @param counter
     * @param endState
     * @param result
     * @param message
     * @throws DAOStoreException se nessun record viene aggiornato
     */
    public void jobRunningUpdateToFinishedState(String name, long counter, JobRunningStateEnum endState, boolean result,
            String message) throws DAOStoreException {
        // Same argument checks as the running-state update, again before any connection is taken.
        if (endState == null) {
            throw new SystemException("Cannot update job status if endState is null! ");
        }
        if (StringUtils.isEmpty(name)) {
            throw new SystemException("Cannot update job status if name is empty! ");
        }

        Connection connection = null;
        PreparedStatement statement = null;
        try {

            // A finished row gets state, result, log text and ENDDATE set to now; its other
            // columns, STARTDATE included, keep their stored values.
            StringBuilder query = new StringBuilder("\n");
            query.append("UPDATE FRMK_JOB_RUNNING SET").append("\n");
            query.append("STATE = ?, RESULT = ?, LOG = ?, ENDDATE = ? ").append("\n");
            query.append("WHERE NAME = ? ").append("\n");
            query.append("AND COUNTER = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, endState.toString());
            // The boolean result is stored as the text "true" or "false", and
            // buildModelFromResultSet reads it back as a String.
            super.setParameterString(statement, p++, Boolean.toString(result));
            super.setParameterString(statement, p++, message);
            super.setParameterDateTime(statement, p++, Calendar.getInstance().getTime());

            super.setParameterString(statement, p++, name);
            super.setParameterLong(statement, p++, counter);

            long startTime = System.currentTimeMillis();

            int numberOfCreatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            checkNumberRecords(name, counter, endState, numberOfCreatedRecord);

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on updating JobRunning= " + name + ", " + counter + " to status " + endState;
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Lancia una DAOStoreException se nessun record &egrave; stato aggiornato.
     * 
     * @param name
     * @param counter
     * @param endState
     * @param numberOfCreatedRecord
     * @throws DAOStoreException
     */
    private void checkNumberRecords(String name, long counter, JobRunningStateEnum endState,
            int numberOfCreatedRecord) throws DAOStoreException {
        // Shared by both state-update methods: a count below one means no row had this NAME and
        // COUNTER. That case is logged at info level and raised as the checked DAOStoreException,
        // while any positive count passes.
        if (numberOfCreatedRecord < 1) {
            String msg = "Job " + name + ", " + counter + " not updated to status " + endState;
            if (log.isInfoEnabled()) {
                log.info(msg);
            }
            throw new DAOStoreException(msg);
        }
    }

    /**
     * Writes state, percentage, end date, log and the stop flag from the model exactly as they
     * are, nulls included; all other columns are left as stored.
     */
    public void update(JobRunning jobRunning) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_JOB_RUNNING SET").append("\n");
            query.append(" STATE = ? , PERCENTAGE = ? , ENDDATE = ? , LOG = ? , STOPPED = ? ").append("\n");
            query.append(" WHERE NAME = ? AND COUNTER = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, jobRunning.getState());
            super.setParameterBigDecimal(statement, p++, jobRunning.getPercentage());
            super.setParameterDateTime(statement, p++, jobRunning.getEndDate());
            super.setParameterString(statement, p++, jobRunning.getLog());
            // The boolean flag is stored as 1 or 0, the same encoding buildModelFromResultSet
            // reads back.
            super.setParameterInteger(statement, p++, jobRunning.isStopped() ? 1 : 0);

            super.setParameterString(statement, p++, jobRunning.getName());
            super.setParameterLong(statement, p++, jobRunning.getCounter());

            long startTime = System.currentTimeMillis();

            int numberOfUpdatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Exactly one row must change; zero (no such row) or more than one (NAME and COUNTER
            // matching several rows) both raise DAOStoreException.
            if (numberOfUpdatedRecord < 1 || numberOfUpdatedRecord > 1) {
                throw new DAOStoreException();
            }

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on updating JobRunning";
            log.error(msg, ex);
            throw new SystemException(msg, ex);
        }
        finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Writes only PERCENTAGE for the row with this name and counter. It returns normally even when
     * no row matches, because the count from executeUpdate is not inspected, and it sends no SQL
     * text to queryLog.
     */
    public void update(String jobName, Long counter, BigDecimal percentage) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" UPDATE FRMK_JOB_RUNNING SET").append("\n");
            query.append(" PERCENTAGE = ? ").append("\n");
            query.append(" WHERE NAME = ? AND COUNTER = ? ").append("\n");

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterBigDecimal(statement, p++, percentage);

            super.setParameterString(statement, p++, jobName);
            super.setParameterLong(statement, p++, counter);

            statement.executeUpdate();

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on updating JobRunning";
            log.error(msg, ex);
            throw new SystemException(msg, ex);
        }
        finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * @deprecated use jobRunningUpdateToFinishedState or
     *             jobRunningUpdateToRunningState instead
     */
    @Deprecated
    public Boolean updateState(JobRunning jobRunning, String endState) throws DAOStoreException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("UPDATE FRMK_JOB_RUNNING SET").append("\n");
            query.append("STATE = ? ").append("\n");
            // The single date placeholder lands on STARTDATE when the target state is RUNNING and
            // on ENDDATE otherwise; in both cases the same current time is bound at position 2.
            if (JobRunningStateEnum.RUNNING.name().equals(endState)) {
                query.append(", STARTDATE = ? ").append("\n");
            }
            else {
                query.append(", ENDDATE = ? ").append("\n");
            }
            // NODENAME is written only when the model carries one, so a null node name leaves the
            // stored node untouched; the same test below adds or skips its binding.
            if (jobRunning.getNodeName() != null) {
                query.append(", NODENAME = ? ").append("\n");
            }

            query.append("WHERE NAME = ? ").append("\n");
            query.append("AND COUNTER = ? ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            super.setParameterString(statement, p++, endState);
            Calendar cal = Calendar.getInstance();
            super.setParameterDateTime(statement, p++, cal.getTime());

            if (jobRunning.getNodeName() != null) {
                super.setParameterString(statement, p++, jobRunning.getNodeName());
            }

            super.setParameterString(statement, p++, jobRunning.getName());
            super.setParameterLong(statement, p++, jobRunning.getCounter());

            long startTime = System.currentTimeMillis();

            int numberOfCreatedRecord = statement.executeUpdate();

            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Unlike the newer state updates, zero matched rows is reported by returning false
            // rather than by throwing.
            if (numberOfCreatedRecord < 1) {
                String msg = "Job " + jobRunning.getName() + ", " + jobRunning.getCounter() + " not updated from status "
                        + jobRunning.getState() + " to " + endState;
                if (log.isInfoEnabled()) {
                    log.info(msg);
                }
                return false;
            }

            return true;
        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on updating JobRunning= " + jobRunning.getName() + ", "
                    + jobRunning.getCounter() + "from status " + jobRunning.getState() + " to " + endState;
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Builda l'oggetto JobRunning dal ResultSet restituito dalla query.
     * 
     * @param rs
     * @return
     * @throws SQLException
     */
    protected JobRunning buildModelFromResultSet(ResultSet rs) throws SQLException {
        // Columns are read by name, so their order in SELECT * does not matter; the manager field
        // is handed to every model built here.
        JobRunning jobRunning = new JobRunning(true, frameworkCoreManager);
        jobRunning.setName(getParameterString(rs, "name"));
        jobRunning.setContext(getParameterString(rs, "context"));
        jobRunning.setCounter(getParameterLong(rs, "counter"));
        jobRunning.setNodeName(getParameterString(rs, "nodeName"));
        jobRunning.setState(getParameterString(rs, "state"));
        jobRunning.setPercentage(getParameterBigDecimal(rs, "percentage"));
        jobRunning.setCreationDate(getParameterDate(rs, "creationDate"));
        jobRunning.setStartDate(getParameterDate(rs, "startDate"));
        jobRunning.setEndDate(getParameterDate(rs, "endDate"));
        jobRunning.setResult(getParameterString(rs, "result"));
        jobRunning.setLog(getParameterString(rs, "log"));
        jobRunning.setThreadName(getParameterString(rs, "threadName"));

        // A null STOPPED or any value other than 1 reads as not stopped; update writes only 1 or
        // 0.
        Integer stop = getParameterInteger(rs, "stopped");
        jobRunning.setStopped(stop != null && stop == 1);

        return jobRunning;
    }

    /**
     * Cancella il <code>JobRunning</code> presente su database che ha questo
     * name e counter
     * 
     * @param jobRunning
     * @throws DAODeleteException se nessun record viene cancellato
     */
    public void delete(JobRunning jobRunning) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_JOB_RUNNING ").append("\n");
            query.append("WHERE NAME = ?  ").append("\n");
            query.append("AND COUNTER = ?");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            // The row is chosen by the model's name and counter alone; its other fields are not
            // compared with the stored row.
            super.setParameterString(statement, p++, jobRunning.getName());
            super.setParameterLong(statement, p++, jobRunning.getCounter());

            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // Zero deleted rows raise DAODeleteException, so deleting a job that is already gone
            // is reported to the caller.
            if (numberOfDeletedRecord < 1) {
                String msg = "Error on get record of JobRunning with name: " + jobRunning.getName() + ", context: "
                        + jobRunning.getContext();
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAODeleteException(msg);
            }

        }
        catch (SQLException ex) {
            String msg = "Error during delete JobRunning=" + jobRunning.getName() + " in counter="
                    + jobRunning.getCounter();
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Count all the tasks running by nodename
     * 
     * @param nodename
     * @return
     */
    public Long countRunningByNodename(String nodename) {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT COUNT(*) AS TOT ").append("\n");
            query.append(" FROM FRMK_JOB_RUNNING ").append("\n");
            // Counts only RUNNING rows for this node; STARTING and RUNNABLE rows are left out.
            // Under SQL's NULL comparison a null nodename matches no rows and the count is 0.
            query.append(" WHERE STATE = ? AND NODENAME = ? ");

            if (queryLog.isTraceEnabled()) {
                queryLog.trace(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            statement.setString(p++, JobRunningStateEnum.RUNNING.toString());
            statement.setString(p++, nodename);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isTraceEnabled()) {
                queryLog.trace("Query time: " + (endTime - startTime));
            }

            // COUNT(*) yields one row, so the 0 default applies only if no row comes back.
            long nRow = 0;
            if (rs.next()) {
                nRow = rs.getLong("TOT");
            }

            return nRow;
        }
        catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error(ex.getMessage(), ex);
            }
            throw new SystemException(ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Count all the JobRunning on baseof the <code>jobRunningSearch</code>
     * 
     * @param jobRunningSearch
     * @return
     */
    public Long count(JobRunningSearch jobRunningSearch) {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT COUNT(*) AS TOT ").append("\n");
            query.append(" FROM FRMK_JOB_RUNNING ").append("\n");
            // "WHERE 1 = 1" lets each optional filter from getWhereQuery begin with AND, however
            // many of them apply.
            query.append(" WHERE 1 = 1 ");

            // getWhereQuery fills this map with placeholder position to value, and setParameters
            // binds it, so the SQL and the map come from the same search object in the same call.
            Map<Integer, Object> parameters = new HashMap<>();
            query.append(getWhereQuery(parameters, jobRunningSearch));

            if (queryLog.isDebugEnabled()) {
                queryLog.debug(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            setParameters(statement, parameters);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isTraceEnabled()) {
                queryLog.trace("Query time: " + (endTime - startTime));
            }

            long nRow = 0;
            if (rs.next()) {
                nRow = rs.getLong("TOT");
            }

            return nRow;
        }
        catch (Exception ex) {
            if (log.isErrorEnabled()) {
                log.error(ex.getMessage(), ex);
            }
            throw new SystemException(ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Cancella tutti i <code>JobRunning</code> presenti su database che sono
     * nello stato indicato.
     * 
     * @param state
     * @throws DAODeleteException se nessun record viene cancellato
     */
    public void deleteByState(String state) throws DAODeleteException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append("DELETE FROM FRMK_JOB_RUNNING ").append("\n");
            query.append("WHERE STATE = ?  ").append("\n");

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            statement = connection.prepareStatement(query.toString());

            int p = 1;
            // Every row in the given state is deleted by one statement; a null state matches
            // nothing under SQL's NULL comparison and ends in DAODeleteException.
            super.setParameterString(statement, p++, state);

            long startTime = System.currentTimeMillis();
            int numberOfDeletedRecord = statement.executeUpdate();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // No matching row raises DAODeleteException, so a caller clearing a state that may
            // already be empty has to expect it.
            if (numberOfDeletedRecord < 1) {
                String msg = "Error on get record of JobRunning with state: " + state;
                if (log.isErrorEnabled()) {
                    log.error(msg);
                }
                throw new DAODeleteException(msg);
            }

        }
        catch (SQLException ex) {
            String msg = "Error during delete JobRunning in state RUNNING";
            if (log.isErrorEnabled()) {
                log.error(msg);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }
    }

    /**
     * Ritorna l'elenco di <code>JobRunning</code> presenti su database
     * 
     * @return
     */
    public List<JobRunning> getList(JobRunningSearch search) {
        List<JobRunning> list = new ArrayList<JobRunning>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {

            StringBuilder query = new StringBuilder("\n");
            query.append(" SELECT * ").append("\n");
            query.append(" FROM FRMK_JOB_RUNNING ").append("\n");
            query.append(" WHERE 1 = 1 ").append("\n");
            // The same filter builder that count uses, so a page and its total apply the same
            // conditions.
            Map<Integer, Object> parameters = new HashMap<Integer, Object>();
            query.append(getWhereQuery(parameters, search));

            // Ordering is added after the filters, so pages are cut from one newest-first order.
            addOrderClause(search, query);

            if (queryLog.isInfoEnabled()) {
                queryLog.info(query);
            }

            connection = getConnection();
            // A scroll-insensitive result set is needed because skipFirstRows jumps with
            // ResultSet.absolute, which a forward-only set does not allow.
            statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            setParameters(statement, parameters);

            long startTime = System.currentTimeMillis();
            rs = statement.executeQuery();
            long endTime = System.currentTimeMillis();
            if (queryLog.isDebugEnabled()) {
                queryLog.debug("Query time: " + (endTime - startTime));
            }

            // The cursor is left just before the page's first row; the loop then reads until
            // stopRows reports the page full or the rows run out.
            skipFirstRows(rs, search);

            // stopRows is tested before rs.next(), so no row past the page is fetched once the
            // list is full.
            while (!stopRows(list.size(), search) && rs.next()) {
                JobRunning jobRunning = buildModelFromResultSet(rs);
                list.add(jobRunning);

            }

            // An empty list comes back when nothing matches or when the offset lies beyond the
            // last row, since rs.next() then returns false at once.
            return list;

        }
        catch (SQLException ex) {
            String msg = "Unexpeted error on find Job  on database.";
            if (log.isErrorEnabled()) {
                log.error(msg, ex);
            }
            throw new SystemException(msg, ex);
        }
        finally {
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
        }

    }

    /**
     * Each filter that is set appends one AND condition and stores its value under the next
     * placeholder position, starting at 1. Example: with only name "sync" and state "RUN" set, the
     * result is " AND NAME = ? AND STATE LIKE ? " with {1: "sync", 2: "%RUN%"}.
     */
    private StringBuilder getWhereQuery(Map<Integer, Object> parameters, JobRunningSearch search) {

        StringBuilder whereClause = new StringBuilder("");
        int p = 1;
        // Name is matched exactly, while context, node name and state below are matched as
        // substrings by wrapping the value in %.
        if (StringUtils.isNotEmpty(search.getName())) {
            whereClause.append(" AND NAME = ? ");
            parameters.put(new Integer(p), search.getName());
            p++;
        }
        if (StringUtils.isNotEmpty(search.getContext())) {
            whereClause.append("AND CONTEXT LIKE ? ");
            parameters.put(new Integer(p), "%" + search.getContext() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getNodeName())) {
            whereClause.append("AND NODENAME LIKE ? ");
            parameters.put(new Integer(p), "%" + search.getNodeName() + "%");
            p++;
        }
        if (StringUtils.isNotEmpty(search.getState())) {
            whereClause.append("AND STATE LIKE ? ");
            parameters.put(new Integer(p), "%" + search.getState() + "%");
            p++;
        }
        // Percentage acts as an inclusive upper bound.
        if (search.getPercentage() != null) {
            whereClause.append("AND PERCENTAGE <= ? ");
            parameters.put(new Integer(p), search.getPercentage());
            p++;
        }

        // All date bounds are inclusive; a From without a To leaves the range open at the top, and
        // a To without a From leaves it open at the bottom.
        if (search.getCreationDateFrom() != null) {
            whereClause.append("AND CREATIONDATE >= ? ");
            parameters.put(new Integer(p), search.getCreationDateFrom());
            p++;
        }
        if (search.getCreationDateTo() != null) {
            whereClause.append("AND CREATIONDATE <= ? ");
            parameters.put(new Integer(p), search.getCreationDateTo());
            p++;
        }

        if (search.getStartDateFrom() != null) {
            whereClause.append("AND STARTDATE >= ? ");
            parameters.put(new Integer(p), search.getStartDateFrom());
            p++;
        }
        if (search.getStartDateTo() != null) {
            whereClause.append("AND STARTDATE <= ? ");
            parameters.put(new Integer(p), search.getStartDateTo());
            p++;
        }

        if (search.getEndDateFrom() != null) {
            whereClause.append("AND ENDDATE >= ? ");
            parameters.put(new Integer(p), search.getEndDateFrom());
            p++;
        }
        if (search.getEndDateTo() != null) {
            whereClause.append("AND ENDDATE <= ? ");
            parameters.put(new Integer(p), search.getEndDateTo());
            p++;
        }

        // With no filter set, the builder is empty and the map stays empty, so every row matches.
        return whereClause;
    }

    private void addOrderClause(JobRunningSearch search, StringBuilder query) {
        // Every value of getOrder reaches the default branch, so all searches sort by newest
        // creation date first, then newest start date.
        switch (search.getOrder()) {
        default:
            query.append(" ORDER BY CREATIONDATE DESC, STARTDATE DESC ");
            break;
        }

    }

    /**
     * If we are in pagination, this method skips first rows based on page
     * request. First page row is 1.
     * 
     * @param rs
     * @param search
     * @throws SQLException
     */
    protected void skipFirstRows(ResultSet rs, JobRunningSearch search) throws SQLException {
        // Example: page 3 with 20 rows per page gives offset 40, and absolute(40) leaves the
        // cursor on row 40, so the next rs.next() reads row 41. Page 1 gives 0, and page 0 or
        // below gives a negative offset; in both cases nothing is skipped.
        int offset = (search.getPage() - 1) * search.getRowPerPage();
        if (offset > 0) {
            rs.absolute(offset);
        }
    }

    /**
     * Returns true when we had enought rows.
     * 
     * @param count
     * @param search
     * @return
     */
    protected boolean stopRows(int count, JobRunningSearch search) {
        // A negative page turns the limit off and every row is read; for page 0 or more, reading
        // stops once the list holds rowPerPage rows. Example: page 2 with 10 per page stops at 10
        // rows, and a rowPerPage of 0 with a non-negative page yields an empty list.
        return search.getPage() >= 0 && count >= search.getRowPerPage();
    }

    public FrameworkCoreManager getFrameworkCoreManager() {
        return frameworkCoreManager;
    }

    /**
     * Has to be called before any read that builds models, since buildModelFromResultSet passes
     * this field to each new JobRunning.
     */
    public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
        this.frameworkCoreManager = frameworkCoreManager;
    }

}
