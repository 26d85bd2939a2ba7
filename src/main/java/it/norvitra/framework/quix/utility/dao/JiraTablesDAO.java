/*
 * Loads Jira worklog entries over JDBC and turns each row into a JiraExportActivity.
 * getJiraExportActivity takes a connection from the overridden getConnection and runs one UNION
 * ALL query; both halves filter on the same three date values. It maps each row by column position
 * and, in finally, closes the result set, then the statement, then the connection. The first half
 * keeps worklogs whose issue reaches an epic summary, either directly or through a story link; the
 * second half keeps only worklogs that have neither and uses the project name as the epic. As a
 * result a worklog appears in at most one half.
 */
package it.norvitra.framework.quix.utility.dao;

import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.quix.utility.model.JiraExportActivity;
import it.norvitra.framework.util.exceptions.SystemException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DAO of Jira tables
 *
 */
public class JiraTablesDAO extends AbstractJDBCDAO{
    
	private static Log log = LogFactory.getLog(JiraTablesDAO.class);
	
	/**
	 * Held here so getConnection can draw connections straight from the DataSource passed to the
	 * constructor, which is also handed to the superclass.
	 */
	private DataSource dataSource;

    public JiraTablesDAO(DataSource dataSource){
        super(dataSource);
        this.dataSource = dataSource;
    }

    /**
     * Each call returns a new connection from the DataSource; the caller owns it and must hand it
     * back to closeConnection.
     */
    @Override
    protected Connection getConnection() throws SQLException{
        Connection dsConnection = dataSource.getConnection();
        if (log.isDebugEnabled()) {
            log.debug("Get connection from DataSource.");
        }
        return dsConnection;
    }
    
    /**
     * Accepts null, so a finally block can call it even when getConnection threw; an SQLException
     * on close is caught here and never propagates, so cleanup cannot replace the caller's result
     * or exception.
     */
    @Override
    protected void closeConnection(Connection connection){
        try{
        	if (log.isDebugEnabled()) {
        		log.debug("closeConnection: closing connection");
        	}
            if (connection != null) connection.close();
        }catch(SQLException ex){
        	if (log.isTraceEnabled()) {
        		log.error(ex.getMessage(), ex);
        	}
        }
    }

    /**
     * Returns worklogs whose StartDate lies between two months ago and tomorrow (inclusive,
     * BETWEEN) and is also strictly after inizioProcedura; the list is empty when nothing matches,
     * and SQL failures come out as SystemException.
     */
    public List<JiraExportActivity> getJiraExportActivity(Date inizioProcedura) throws SQLException {
        Connection  connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        List<JiraExportActivity> worklogList = new ArrayList<JiraExportActivity>();

        try{
            connection = getConnection();
            //intervallo: da due mesi fa fino a domani
            Date today = new Date();
            // Both bounds start from the current instant and keep its time of day: run on 15 March
            // at 10:00, the window is 15 January 10:00 to 16 March 10:00; from 30 April the month
            // step clamps to the last day of February.
            Calendar startDate = new GregorianCalendar();
            Calendar endDate = new GregorianCalendar();
            startDate.setTime(today);
            endDate.setTime(today);
            startDate.add(Calendar.MONTH, -2);
            endDate.add(Calendar.DATE, 1);

            StringBuilder query = new StringBuilder();
            query.append("SELECT w.id, w.author as UserEmail, w.startDate as StartDate,").append("\n");
            query.append("CONCAT(p.pkey, '-', j.issuenum) as internalToken,").append("\n");
            query.append("CONCAT(sdp.pkey, '-', sdj.issuenum) as sdToken,").append("\n");
            query.append("IFNULL(epic1.summary, epic2.summary) as epic,").append("\n");
            query.append("j.summary as title, w.worklogbody as descr,").append("\n");
            query.append("w.timeworked as durata").append("\n");
            query.append("FROM worklog w").append("\n");
            query.append("INNER JOIN jiraissue j on w.issueid = j.id").append("\n");
            query.append("INNER JOIN project p on j.project = p.id").append("\n");
            // l1, sdj and sdp are left joins, so a worklog without this link still appears, with a
            // null sdToken because MySQL CONCAT returns null when any argument is null.
            query.append("LEFT JOIN issuelink l1 on j.id = l1.DESTINATION AND  l1.LINKTYPE = 10003").append("\n");
            query.append("LEFT JOIN jiraissue sdj on l1.SOURCE = sdj.ID").append("\n");
            query.append("LEFT JOIN project sdp on sdj.project = sdp.id").append("\n");
            query.append("LEFT JOIN issuelink l2 on j.id = l2.DESTINATION  AND  l2.LINKTYPE = 10100").append("\n");
            query.append("LEFT JOIN jiraissue story on l2.SOURCE = story.ID").append("\n");
            // The epic is found either through the issue's own link (l3/epic1) or through its
            // story's link of the same type (l4/epic2); IFNULL takes the direct epic first.
            query.append("LEFT JOIN issuelink l3 on j.id = l3.DESTINATION  AND  l3.LINKTYPE = 10200").append("\n");
            query.append("LEFT JOIN jiraissue epic1 on l3.SOURCE = epic1.ID").append("\n");
            query.append("LEFT JOIN issuelink l4 on story.id = l4.DESTINATION  AND  l4.LINKTYPE = 10200").append("\n");
            query.append("LEFT JOIN jiraissue epic2 on l4.SOURCE = epic2.ID").append("\n");
            // Placeholders 1 to 3 of this half: window start, window end, inizioProcedura.
            query.append("WHERE (StartDate BETWEEN ? AND ?  )  ").append("\n");
            query.append("AND  StartDate > ? AND IFNULL(epic1.summary, epic2.summary) is not null ").append("\n");

            //worklog con il nome del progetto usato come epic
            query.append(" union all ").append("\n");
            query.append(" SELECT  w.id, w.author as UserEmail, w.startDate as StartDate, ").append("\n");
            query.append(" CONCAT(p.pkey, '-', j.issuenum) as internalToken, ").append("\n");
            // In this half sdToken repeats the issue's own key and the project name stands in for
            // the epic.
            query.append(" CONCAT(p.pkey, '-', j.issuenum) as sdToken, ").append("\n");
            query.append(" p.pName as epic, ").append("\n");
            query.append(" j.summary as title, w.worklogbody as descr, ").append("\n");
            query.append(" w.timeworked as durata ").append("\n");
            query.append(" from jira.worklog w ").append("\n");
            query.append(" INNER JOIN jiraissue j on w.issueid = j.id ").append("\n");
            query.append(" INNER JOIN project p on j.project = p.id ").append("\n");
            query.append("WHERE (StartDate BETWEEN ? AND ?  )  ").append("\n");
            query.append("AND  StartDate > ? AND p.pName is not null ").append("\n");
            // These two NOT EXISTS clauses mirror the first half's two epic paths, so any worklog
            // already returned above with a non-null epic summary is left out here.
            query.append("AND NOT EXISTS (SELECT 1 FROM issuelink l3 INNER JOIN jiraissue epic1 on l3.SOURCE = epic1.ID").append("\n");
            query.append(" WHERE l3.DESTINATION = j.id AND l3.LINKTYPE = 10200 AND epic1.summary is not null) ").append("\n");
            query.append("AND NOT EXISTS (SELECT 1 FROM issuelink l2 INNER JOIN jiraissue story on l2.SOURCE = story.ID").append("\n");
            query.append(" INNER JOIN issuelink l4 on story.id = l4.DESTINATION AND l4.LINKTYPE = 10200").append("\n");
            query.append(" INNER JOIN jiraissue epic2 on l4.SOURCE = epic2.ID").append("\n");
            query.append(" WHERE l2.DESTINATION = j.id AND l2.LINKTYPE = 10100 AND epic2.summary is not null) ").append("\n");


            // Binding order must match the placeholders: 4 to 6 repeat 1 to 3 for the second half,
            // so editing either WHERE clause means updating this sequence.
            statement = connection.prepareStatement(query.toString());
            super.setParameterDate(statement,1, startDate.getTime());
            super.setParameterDate(statement,2, endDate.getTime());
            super.setParameterDate(statement,3, inizioProcedura);
            super.setParameterDate(statement,4, startDate.getTime());
            super.setParameterDate(statement,5, endDate.getTime());
            super.setParameterDate(statement,6, inizioProcedura);

            log.info("***** JiraTablesDAO getJiraExportActivity: loading jira worklog  ");
            log.debug("***** getJiraExportActivity : "+query.toString());
            log.debug("***** StartDate between:");
            log.debug("***** start date: "+startDate.getTime());
            log.debug("***** end date: "+endDate.getTime());
            log.debug("***** inizioProcedura: "+inizioProcedura);

            rs = statement.executeQuery();

            log.info("***** JiraTablesDAO getJiraExportActivity: building Models worklog from Resulset  ");
            JiraExportActivity model = null;
            // Positions 1 to 9 follow the SELECT list, which both halves share as UNION ALL
            // requires; getDate keeps only the date part, and a null duration reads as 0 through
            // getLong.
            while (rs.next()){
                model = new JiraExportActivity();
                model.setId(rs.getInt(1));
                model.setAuthor(rs.getString(2));
                model.setStart_date(rs.getDate(3));
                model.setInternal_token(rs.getString(4));
                model.setSd_token(rs.getString(5));
                model.setEpic(rs.getString(6));
                model.setTitle(rs.getString(7));
                model.setDescr(rs.getString(8));
                model.setDurata(rs.getLong(9));
                worklogList.add(model);
            }
            log.info("***** JiraTablesDAO getJiraExportActivity: Done Buling Models Objects from resultset  ");
        }catch(SQLException e){
            throw new SystemException("Errore durante il recupero delle jira action's activities " + e.getMessage());
        }finally{
            // Closed in reverse order of opening; each helper runs even when the query failed,
            // with null values for whatever was never opened.
            closeResultSet(rs);
            closeStatement(statement);
            closeConnection(connection);
            log.info("***** JiraTablesDAO getJiraExportActivity: Closing Connection  ");
        }
        return worklogList;
    }

}
