/*
 * Runs every enabled notification row from the framework manager, executing its SQL on a JNDI
 * datasource and optionally sending Freemarker-rendered mails built from the query results.
 * execute loads the rows, filters each by frequency and start/end window, runs the main query,
 * hands result data to checkAndNotify, then runs an optional post query and stamps the last
 * execution date. checkAndNotify renders the row's inline template through processTemplate and
 * picks recipients either from result columns or from the row's own fields. manageResultSet and
 * extractTemplateVarsFromResultSet turn result rows into the variable maps the templates read.
 */
package it.norvitra.framework.core.job;

import freemarker.template.Configuration;
import freemarker.template.Template;

import it.norvitra.framework.core.exception.FrameworkFreemarkerException;
import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.JobNotification;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.search.JobNotificationSearch;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Job che sulla base della configurazione dei JobNotification ne esegue le query di riferimento
 * e notifica le notifiche dovute.
 */
public class NotificationJob extends AbstractJob {

	private Log log = LogFactory.getLog(NotificationJob.class);

	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "mailHandler")
	private MailHandler mailHandler;

	/**
	 * Freemarker configuration used only by processTemplate to compile each row's inline template
	 * text.
	 */
	@Resource(name = "freemarkerMailConfiguration")
	private Configuration configuration;

	/**
	 * Replaced with a fresh list on each execute call; nothing else in this class writes it.
	 */
	private List<JobNotification> jobNotificationList;


	/**
	 * Entry point del job.
	 */
	@Override
	public boolean execute() {

		log.info("*** NOTIFICATION JOB STARTS ***");
		log.info("Reads all records from table FRMK_JOBNOTIFICATION");

		//1. Leggo la configurazione dei job abilitati da frmk_jobnotification (tutte le pagine)
		JobNotificationSearch search = new JobNotificationSearch();
		// Page -1 together with the enabled flag asks the manager for every enabled row in a
		// single call rather than one page.
		search.setPage(-1);
		search.setEnableYN("Y");

		jobNotificationList = frameworkCoreManager.getJobNotificationList(search);

		// A null or empty list only logs and falls through to the final return true.
		if(jobNotificationList != null && jobNotificationList.size()>0) {
			log.info("Found " + jobNotificationList.size() + " jobNotification to execute");

			for (JobNotification jobNotification : jobNotificationList) {

				//0. Check se le frequenze/scadenze consentono di eseguire questa notification
				Boolean stop = false;
				//Nel caso in cui sia presente la frequenza procedo con i check (altrimenti lascio che segua l'esecuzione)
				if(jobNotification.getFrequenza() != null) {

					//2. E' passato il tempo necessario (in ore) per rilanciare la notifica?
					Calendar now = Calendar.getInstance();
					Calendar last = Calendar.getInstance(); 
					// A row that never ran has no last execution and is due at once.
					last.setTimeInMillis(jobNotification.getLastExecutionDate() != null ? jobNotification.getLastExecutionDate().getTime() : 0);
					// The last run plus the frequency in hours gives the earliest next run: last
					// run 10:00 with frequency 6 is due from 16:00, so a check at 15:00 sets stop.
					// The start and end checks below sit inside the frequency branch, so a row
					// with no frequency runs on every execute call whatever its window.
					last.add(Calendar.HOUR_OF_DAY, jobNotification.getFrequenza());
					if(now.before(last)) {
						log.info("non \u00e8 passato abbastanza tempo dell'ultima esecuzione");
						stop = true;
					}

					//3. E' passata la startTime?
					if(jobNotification.getStartTime() != null) {
						Calendar start = Calendar.getInstance();
						start.setTime(jobNotification.getStartTime());
						if(now.before(start)) {
							log.info("Non \u00e8 ancora la startTime");
							stop = true;
						}
					}

					//4. Non è ancora passata la endTime?
					if(jobNotification.getEndTime() != null) {
						Calendar end = Calendar.getInstance();
						end.setTime(jobNotification.getEndTime());
						if(now.after(end)) {
							log.info("E' passata la endTime");
							stop = true;
						}
					}

				}

				// Any one failed check is enough to skip the row; the later checks still run but
				// cannot clear stop.
				if(!stop) {
					try {
						String datasourceName = jobNotification.getDatasource();
						log.info("Job " + jobNotification.getName() + ", execution order nr. " + jobNotification.getExecOrder() + ", datasource " + datasourceName);

				    	//5. Apro la connessione e 6. eseguo la query
				        InitialContext initialContext = new InitialContext();
				        // The datasource field holds a JNDI name, looked up anew for every
				        // notification.
				        DataSource ds = (DataSource)initialContext.lookup(datasourceName);

				        Connection connection = null;
				        Connection connectionPostQuery = null;

				        PreparedStatement statement = null;
				        PreparedStatement statementPostQuery = null;
				        ResultSet rs = null;
				        Map<String,Object> vars = new HashMap<String, Object>();

				        try {
				        	connection = ds.getConnection();
				        	String query = jobNotification.getQuerySql();

				    		log.info("Query to execute: " + query);
				        	statement = connection.prepareStatement(query);

				        	// The flag decides executeUpdate versus executeQuery; a value that is
				        	// neither Y nor N prepares the statement but runs nothing, and the
				        	// post query still follows.
				        	if("N".equalsIgnoreCase(jobNotification.getQuerySqlAsRSYN())) {
				        		int countUpdate = statement.executeUpdate();
				        		log.info("Query executed successfully: " + countUpdate + " records updated");

				        	} else if("Y".equalsIgnoreCase(jobNotification.getQuerySqlAsRSYN())) {
				        		//6.2 la query restituisce un result set, faccio scorrere il risultato per leggere i dati
				        		rs = statement.executeQuery();
				        		log.info("Query executed successfully");

				        		// With N the whole result becomes one map holding a resultMap list
				        		// and a single notification is sent; with Y each row is its own
				        		// variable map and gets its own mail.
				        		if("N".equalsIgnoreCase(jobNotification.getNotifyFromRSYN())) {
				        			log.info("If this query is to be notified, it will not be done using its result set");
				        			vars=manageResultSet(rs, true);
				        			checkAndNotify(jobNotification, vars);
				        		} else if("Y".equalsIgnoreCase(jobNotification.getNotifyFromRSYN())) {
				        			log.info("This query is to be notified! It will done using its result set: an email for each record");
				        			while (rs.next()) {
				        				vars=manageResultSet(rs, false);
				        				checkAndNotify(jobNotification, vars);
				        			}
				        		}
				        	}

				        	//7. eseguo l'eventuale post query di aggiornamento
				        	if(jobNotification.getPostQuerySql()!=null) {
				        		log.info("There's another query to execute: " + jobNotification.getPostQuerySql());
				        		// The post query gets its own connection and runs only when the
				        		// main step above did not throw.
				        		connectionPostQuery = ds.getConnection();
				        		statementPostQuery = connectionPostQuery.prepareStatement(jobNotification.getPostQuerySql());
				        		int countUpdate = statementPostQuery.executeUpdate();
				        		log.info("Query executed successfully: " + countUpdate + " records updated");
				        	}

				        } finally  {

				        	// Result set, then statement, then connection are closed in dependency
				        	// order, and the post-query pair after them.
				        	if(rs!=null) rs.close();

				        	if(statement!=null) statement.close();
				            if(connection!=null) connection.close();

				            if(statementPostQuery!=null) statementPostQuery.close();
				            if(connectionPostQuery!=null) connectionPostQuery.close();

				            //9. aggiorno la lastExecutionDate 
				            log.info("Update lastExecutionDate for jobNotication name: " + jobNotification.getName());
				            // Inside finally, so the last execution date is stamped even when the
				            // query fails, which makes a failing row wait its full frequency
				            // before the next attempt.
				            frameworkCoreManager.updateJobNotificationLastExecutionDate(jobNotification.getId());
				        }


					} catch (Exception e) {
						// The catch is per notification, so one failing row is logged and reported
						// while the loop goes on with the next row.
						log.error("An error occurred executing NotificationJob", e);

						try {
							// sendErrorMail is inherited from AbstractJob; a failure there is only
							// logged so it cannot stop the loop.
							sendErrorMail(e.getMessage());
						} catch (Exception e1) {
							log.error("An error occurred sending error mail to administrator using configuration", e1);
						}
					}

				}

			}

		} else {
			log.info("No records found");
		}

		log.info("*** NOTIFICATION JOB ENDS ***");

		// Returns true in every case, including when rows failed.
		return true;
	}
	
	/**
	 * Sends nothing unless notifyYN is exactly "Y"; unlike the other flags this comparison is
	 * case-sensitive.
	 */
	private void checkAndNotify(JobNotification jobNotification, Map<String,Object> vars) {

		//8. se deve notificare procedo
		if("Y".equals(jobNotification.getNotifyYN())) {

			//faccio il processing del template
			String templateFtl = jobNotification.getTemplateFtl();
			Mail mail = new Mail();

			//Template processing
			try {
				// The template is rendered before any recipient is set; a render failure logs and
				// returns, so no mail goes out for this data.
				templateFtl = processTemplate(templateFtl, vars);
			} catch (FrameworkFreemarkerException e1) {
				log.error("An error occurred processing a template in freemarker: " + templateFtl, e1);
				return;
			}

			//Mail notification
			try {

				// In per-row mode the recipients, sender, reply-to and subject come from result
				// columns named mailTo, mailBcc, mailCc, mailFrom, mailReplyTo and mailSubject;
				// columns absent or null leave those mail fields unset.
				if("Y".equalsIgnoreCase(jobNotification.getNotifyFromRSYN())) {
					if(vars.get("mailTo")!=null) {
						// Each column value is cast to String and becomes a one-element list, so a
						// column must hold a single address and must be a character type or the
						// cast throws into the catch below.
						String to = (String)vars.get("mailTo");
						List<String> toList = new ArrayList<String>();
						toList.add(to);
						mail.setTo(toList);
					}
					if(vars.get("mailBcc")!=null) {
						String bcc = (String)vars.get("mailBcc");
						List<String> bccList = new ArrayList<String>();
						bccList.add(bcc);
						mail.setBcc(bccList);
					}
					if(vars.get("mailCc")!=null) {
						String cc = (String)vars.get("mailCc");
						List<String> ccList = new ArrayList<String>();
						ccList.add(cc);
						mail.setCc(ccList);
					}

					if(vars.get("mailFrom")!=null) {
						String from = (String)vars.get("mailFrom");
						mail.setFrom(from);
					}

					if(vars.get("mailReplyTo")!=null) {
						String replyTo = (String)vars.get("mailReplyTo");
						mail.setReplyTo(replyTo);
					}

					if(vars.get("mailSubject")!=null) {
						String subject = (String)vars.get("mailSubject");
						mail.setSubject(subject);
					}

				} else {

					// In aggregate mode addresses come from the notification row itself; empty or
					// null strings leave the list unset.
					if(StringUtils.isNotEmpty(jobNotification.getNotifyTo())) {
						List<String> toList = new ArrayList<String>();
						toList.add(jobNotification.getNotifyTo());
						mail.setTo(toList);
					}

					if(StringUtils.isNotEmpty(jobNotification.getNotifyBcc())) {
						List<String> bccList = new ArrayList<String>();
						bccList.add(jobNotification.getNotifyBcc());
						mail.setBcc(bccList);
					}

					if(StringUtils.isNotEmpty(jobNotification.getNotifyCc())) {
						List<String> ccList = new ArrayList<String>();
						ccList.add(jobNotification.getNotifyCc());
						mail.setCc(ccList);
					}

					mail.setFrom("noreply@sender.example");

					mail.setReplyTo(jobNotification.getNotifyReplyTo());
					mail.setSubject(jobNotification.getNotifySubject());
				}

				// The template name field receives the already rendered text, which is why the
				// send call below is the variant that skips processing.
				mail.setTemplateName(templateFtl);
				mail.setTemplateVars(vars);

				mailHandler.sendMailTemplateAlreadyProcessed(mail);
			} catch (Exception e) {
				// Send failures are logged and swallowed, so execute still stamps the last
				// execution date.
				log.error("An error occurred sending a mail: " + mail, e);
			}
		}

	}

	private String processTemplate(String templateText, Map<String,Object> templateModelMap) throws FrameworkFreemarkerException {

		// Null text renders as an empty string instead of reaching Freemarker.
		if(templateText == null){
			return "";
		} else if(templateText.indexOf("<#") < 0 && templateText.indexOf("$")<0) {
			return templateText;
		}

	    StringWriter out = new StringWriter();

	    // costruisco il template freemarker con la configurazione iniettata
	    Template template = null;
		try {
			StringReader reader = new StringReader(templateText);
			// The template is compiled with a null name from the in-memory text, so nothing is
			// loaded from the configuration's template loader.
			template = new Template(null, reader, configuration);
			template.process(templateModelMap,  out);
			out.flush();

		} catch (Exception e) {
			// Parse and render errors are wrapped together with the text and model so the caller's
			// log shows both.
			throw new FrameworkFreemarkerException("Error on parse freemarker template", e, templateText, templateModelMap);
		}
		return out.toString();
	}

	private Map<String, Object> manageResultSet(ResultSet rs, boolean singleMapAsResult) throws SQLException{

		Map<String,Object> mapFromResultSet = new HashMap<String, Object>();

		// True consumes the cursor from its current position to the end, collecting every
		// remaining row; false reads only the row the cursor is already on, so the caller must
		// have called rs.next() first.
		if(singleMapAsResult) {

			List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();

			// Counter exists only to number rows in the log, starting at 1.
			int count = 1;
			while (rs.next()) {
				Map<String,Object> map = extractTemplateVarsFromResultSet(rs);
				log.info("Record " + count + ": " + map.toString());
				count++;
				resultList.add(map);
			}

			// Templates in aggregate mode reach the rows through the single key resultMap, e.g.
			// iterating over resultMap.
			mapFromResultSet.put("resultMap", resultList);

		} else {

			mapFromResultSet = extractTemplateVarsFromResultSet(rs);
			log.info("Single record to notify: " + mapFromResultSet.toString());
		}

		return mapFromResultSet;
	}

	/**
	 * Utility method that extracts all variables, to be passed to the template email, from a result set.
	 * Using ResultSetMetaData, the column name and value are retrieved.
	 *
	 */
	private Map<String,Object> extractTemplateVarsFromResultSet(ResultSet rs) throws SQLException{

		Map<String,Object> vars = new HashMap<String, Object>();

		try {
			//Estrazione dei campi con le relative valorizzazioni dal resultset
			ResultSetMetaData metaData = rs.getMetaData();
			int columnCount = metaData.getColumnCount();

			// JDBC column indexes are 1-based, hence the inclusive bound.
			for(int i=1; i<=columnCount; i++) {
				String mapKey = metaData.getColumnName(i);
				Object value = rs.getObject(i);
				// Keys are the metadata column names; two columns with the same name keep only the
				// later value.
				vars.put(mapKey, value);
			}
		} catch (SQLException e) {
			log.error("An error occurred extracting a column name or a column value from result set", e);
			throw e;
		}

		return vars;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////
	// Standard methods JOB
	////////////////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	@Override
	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public List<JobNotification> getJobNotificationList() {
		return jobNotificationList;
	}

	public void setJobNotificationList(List<JobNotification> jobNotificationList) {
		this.jobNotificationList = jobNotificationList;
	}

	@Override
	public MailHandler getMailHandler() {
		return mailHandler;
	}

	@Override
	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
