/*
 * Stores Mail objects in the FRMK_MAIL table over plain JDBC and reads them back. create and
 * update flatten a Mail into one row: recipient lists become pipe-joined strings, maps become
 * JSON, and attachment streams are read into memory, Base64-encoded and stored as a JSON list.
 * buildMailFromResultSet undoes each of these conversions for every read method. Searches build
 * one shared WHERE fragment from a MailSearch, so getMailList and getMailCount filter the same
 * rows, and getMailList also pages over a scrollable cursor. Each public method opens its own
 * connection and statement and releases them in its finally block, and SQL errors leave as
 * SystemException.
 */
package it.norvitra.framework.core.dao.jdbc;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.dao.AbstractJDBCDAO;
import it.norvitra.framework.core.exception.DAOCreateException;
import it.norvitra.lib.exception.DAOFinderException;
import it.norvitra.framework.core.exception.DAOStoreException;
import it.norvitra.framework.core.handler.MailHandlerImpl;
import it.norvitra.framework.core.model.Attachment;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.enumeration.SendResultEnum;
import it.norvitra.framework.core.search.MailSearch;
import it.norvitra.framework.util.exceptions.SystemException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.InputStreamSource;

/**
 * Relies on the superclass for connections, the queryLog logger and the typed
 * setParameter/getParameter helpers; this class holds no per-call state, only the logger and the
 * injected configuration.
 */
public class MailDAO extends AbstractJDBCDAO {

	/**
	 * Class-wide logger for errors and debug messages; SQL text and query timings go to the
	 * inherited queryLog instead.
	 */
	private static Log log = LogFactory.getLog(MailDAO.class);
	
	/**
	 * Injected by the container under the name frmk_configuration; only create reads it, passing
	 * it to Mail.prePersist, so an instance built outside the container has it null at that point
	 * unless it is set otherwise.
	 */
	@Resource(name="frmk_configuration")
	protected Configuration configuration;

	public MailDAO(DataSource dataSource){
		// The DataSource goes to AbstractJDBCDAO, from which every method below obtains its
		// connection through getConnection.
		super(dataSource);
		if (log.isDebugEnabled()){
			log.debug("MailDAO initialized!");
		}
	}

	public Mail create(Mail mail) throws DAOCreateException, UnsupportedEncodingException {

		Connection connection = null;
		PreparedStatement statement = null;

		try {

			// Crea la stringa
			StringBuilder query = new StringBuilder("\n");
			// The column list, the placeholder row and the setParameter calls below must stay in
			// step: 37 columns, 37 placeholders and 37 calls in the same order, so adding a column
			// means touching all three.
			query.append("INSERT INTO FRMK_MAIL (").append("\n");
			query.append(" mailId, mailfrom, replyTo, mailto, cc, bcc, subject, templateName, body, templateNameTextPlain, bodyTextPlain, templateVars, embeddedimg, attachmentFiles,  smtpHost, port, username, password, protocol, props, variables, sendDatetime, sendResult, retryNr, errorMsg, defaultEncoding, lastRetryDatetime, priority, read_receipt,  category, subjectTemplate, application, organization, language, dataOraLettura, remoteAddress, userAgent").append("\n");
			query.append(" ) VALUES ").append("\n");
			query.append(" (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}
			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Runs before any getter below is read, so whatever prePersist changes on the mail is
			// what ends up in the row.
			mail.prePersist(configuration);
			
			// Dati convertiti in stringa (liste separate da '|', mappe in JSON)
			String toList = fromListToString(mail.getTo());
			String ccList = fromListToString(mail.getCc());
			String bccList = fromListToString(mail.getBcc());
			String templateVars = fromObjectToJson(mail.getTemplateVars());
			String embeddedimg = fromObjectToJson(mail.getEmbeddedimg());
			String props = fromObjectToJson(mail.getProps());
			String variables = fromObjectToJson(mail.getVariables());
			// Gestisci file in input
			String attachmentListString = fromInputStreamListToString(mail.getAttachmentFiles());

			// One timestamp serves both sendDatetime and lastRetryDatetime, so a freshly created
			// row has the two equal.
			Date now = Calendar.getInstance().getTime();

			// p is the 1-based placeholder index; each call consumes the next one, so the order of
			// these calls is the column order of the INSERT.
			int p = 1;
			setParameterString(statement, p++, mail.getMailId());			
			setParameterString(statement, p++, mail.getFrom());
			setParameterString(statement, p++, mail.getReplyTo());
			setParameterString(statement, p++, toList);
			setParameterString(statement, p++, ccList);
			setParameterString(statement, p++, bccList);
			setParameterString(statement, p++, mail.getSubject());
			setParameterString(statement, p++, mail.getTemplateName());
			setParameterString(statement, p++, mail.getBody());
			setParameterString(statement, p++, mail.getTemplateNameTextPlain());
			setParameterString(statement, p++, mail.getBodyTextPlain());
			setParameterString(statement, p++, templateVars);
			setParameterString(statement, p++, embeddedimg);
			setParameterString(statement, p++, attachmentListString);
			setParameterString(statement, p++, mail.getSmtpHost());
			setParameterBigInteger(statement, p++, mail.getPort());
			setParameterString(statement, p++, mail.getUsername());
			setParameterString(statement, p++, mail.getPassword());
			setParameterString(statement, p++, mail.getProtocol());
			setParameterString(statement, p++, props);
			setParameterString(statement, p++, variables);
			setParameterDateTime(statement, p++, now);
			setParameterString(statement, p++, mail.getSendResult());
			// A mail without a retry count is stored with 1, so the first attempt already counts
			// as one try.
			setParameterInteger(statement, p++, mail.getRetryNr() != null ? mail.getRetryNr() : 1);
			setParameterString(statement, p++, mail.getErrorMsg());
			setParameterString(statement, p++, mail.getDefaultEncoding());
			setParameterDateTime(statement, p++, now);
			setParameterInteger(statement, p++, mail.getPriority());
			setParameterString(statement, p++, mail.getReadReceipt());
			setParameterString(statement, p++, mail.getCategory());
			setParameterString(statement, p++, mail.getSubjectTemplate());
			setParameterString(statement, p++, mail.getApplication());
			setParameterString(statement, p++, mail.getOrganization());
			setParameterString(statement, p++, mail.getLanguage());
			setParameterDateTime(statement, p++, mail.getDataOraLettura());
			setParameterString(statement, p++, mail.getRemoteAddress());
			setParameterString(statement, p++, mail.getUserAgent());

			// Esegui query
			long startTime = System.currentTimeMillis();
			// executeUpdate returns the affected row count; a successful single-row INSERT returns
			// 1, and anything below 1 becomes a DAOCreateException below.
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred creating Mail on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOCreateException(msg);
			} 

			// Returns the same instance passed in, as left by prePersist; the timestamps written
			// to the row are not copied onto it.
			return mail;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on create Mail on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			// Runs on success and on every exception, releasing the statement before the
			// connection.
			closeStatement(statement);
			closeConnection(connection);
		}

	}

	public Mail update(Mail mail) throws DAOStoreException, UnsupportedEncodingException {

		Connection connection = null;
		PreparedStatement statement = null;

		try {
			// Creazione query
			StringBuilder query = new StringBuilder("\n");
			query.append(" UPDATE FRMK_MAIL SET ").append("\n");
			// Sets every column except mailId, which is the key, and sendDatetime, which keeps the
			// value written by create; lastRetryDatetime is refreshed to the current time on each
			// update.
			query.append(" mailfrom = ?, replyTo = ?, mailto = ?, cc = ?, bcc = ?, subject = ?, templateName = ?, body = ?, templateNameTextPlain = ?, bodyTextPlain = ?, templateVars = ?, embeddedimg = ?, attachmentFiles = ?,  smtpHost = ?, port = ?, username = ?, password = ?, protocol = ?, props = ?, variables = ?, sendResult = ?, retryNr = ?, errorMsg = ?, defaultEncoding = ?, lastRetryDatetime = ?, priority = ? , read_receipt = ?, category = ?, subjectTemplate = ?, application = ?, organization = ?, language = ?, dataOraLettura = ?, remoteAddress = ?, userAgent = ?").append("\n");
			query.append(" WHERE mailId = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Dati convertiti in stringa (liste separate da '|', mappe in JSON)
			String toList = fromListToString(mail.getTo());
			String ccList = fromListToString(mail.getCc());
			String bccList = fromListToString(mail.getBcc());
			String templateVars = fromObjectToJson(mail.getTemplateVars());
			String embeddedimg = fromObjectToJson(mail.getEmbeddedimg());
			String props = fromObjectToJson(mail.getProps());
			String variables = fromObjectToJson(mail.getVariables());
			// Gestisci file in input
			String attachmentListString = fromInputStreamListToString(mail.getAttachmentFiles());

			// Used only for lastRetryDatetime; sendDatetime is not part of this statement.
			Date now = Calendar.getInstance().getTime();

			int p = 1;
			setParameterString(statement, p++, mail.getFrom());
			setParameterString(statement, p++, mail.getReplyTo());
			setParameterString(statement, p++, toList);
			setParameterString(statement, p++, ccList);
			setParameterString(statement, p++, bccList);
			setParameterString(statement, p++, mail.getSubject());
			setParameterString(statement, p++, mail.getTemplateName());
			setParameterString(statement, p++, mail.getBody());
			setParameterString(statement, p++, mail.getTemplateNameTextPlain());
			setParameterString(statement, p++, mail.getBodyTextPlain());
			setParameterString(statement, p++, templateVars);
			setParameterString(statement, p++, embeddedimg);
			setParameterString(statement, p++, attachmentListString);
			setParameterString(statement, p++, mail.getSmtpHost());
			setParameterBigInteger(statement, p++, mail.getPort());
			setParameterString(statement, p++, mail.getUsername());
			setParameterString(statement, p++, mail.getPassword());
			setParameterString(statement, p++, mail.getProtocol());
			setParameterString(statement, p++, props);
			setParameterString(statement, p++, variables);
			setParameterString(statement, p++, mail.getSendResult());
			// Unlike create, retryNr is written as given with no default of 1, so a null count is
			// passed to setParameterInteger as it is.
			setParameterInteger(statement, p++, mail.getRetryNr());
			setParameterString(statement, p++, mail.getErrorMsg());
			setParameterString(statement, p++, mail.getDefaultEncoding());
			setParameterDateTime(statement, p++, now);
			setParameterInteger(statement, p++, mail.getPriority());
			setParameterString(statement, p++, mail.getReadReceipt());
			setParameterString(statement, p++, mail.getCategory());
			setParameterString(statement, p++, mail.getSubjectTemplate());
			setParameterString(statement, p++, mail.getApplication());
			setParameterString(statement, p++, mail.getOrganization());
			setParameterString(statement, p++, mail.getLanguage());
			setParameterDateTime(statement, p++, mail.getDataOraLettura());
			setParameterString(statement, p++, mail.getRemoteAddress());
			setParameterString(statement, p++, mail.getUserAgent());
			// mailId is bound last because its placeholder sits in the WHERE clause after the 35
			// SET placeholders, making it parameter 36.
			setParameterString(statement, p++, mail.getMailId());

			// Esegui query
			long startTime = System.currentTimeMillis();
			int numberOfCreatedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}

			// Zero affected rows means no row has this mailId, so updating a mail that was never
			// created raises DAOStoreException rather than inserting it.
			if(numberOfCreatedRecord < 1) {
				String msg = "An error occurred update Mail on database. No record created. Number of inserted rows: " + numberOfCreatedRecord;
				if (log.isErrorEnabled()) {
					log.error(msg);
				}
				throw new DAOStoreException(msg);
			} 

			return mail;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on update Mail on database.";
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
	 * Loads every mail whose sendResult equals the name of SendResultEnum.KO, with no paging or
	 * ordering, each fully rebuilt including decoded attachments, so the whole failed backlog is
	 * held in memory at once.
	 */
	public List<Mail> getMailListToResend() throws Exception {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		List<Mail> list = new ArrayList<Mail>();

		try {
			// Creazione query
			StringBuilder query = new StringBuilder("\n");
			// SELECT * feeds buildMailFromResultSet, which reads the columns by name.
			query.append(" SELECT * FROM FRMK_MAIL ").append("\n");
			query.append(" WHERE sendResult = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Impostazione parametri
			int p = 1;
			// The enum constant's name() is the string compared with sendResult, so rows must
			// carry exactly that text to be picked up for resending.
			setParameterString(statement, p++, SendResultEnum.KO.name());

			rs = statement.executeQuery();

			while (rs.next()) {
				Mail m = buildMailFromResultSet(rs);
				list.add(m);
			}

			return list;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on list Mail on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
			closeResultSet(rs);
		}

	}

	/**
	 * Returns one page of mails matching the search, ordered by sendDatetime from newest to
	 * oldest.
	 */
	public List<Mail> getMailList(MailSearch search) throws Exception {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		List<Mail> list = new ArrayList<Mail>();

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * FROM FRMK_MAIL ").append("\n");
			// The always-true 1=1 lets every optional clause from getWhereQuery start with AND,
			// whether or not another clause comes before it.
			query.append(" WHERE 1=1 ").append("\n");
			Map<Integer,Object> parameters = new HashMap<Integer,Object>();
			query.append(getWhereQuery(parameters,search));
			query.append(" ORDER BY sendDatetime DESC ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			// A scroll-insensitive cursor is requested because skipFirstRows jumps with
			// ResultSet.absolute, which a forward-only result set does not allow.
			statement = connection.prepareStatement(query.toString(), ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			setParameters(statement, parameters);

			rs = statement.executeQuery();

			int count = 0;
			// Must run after executeQuery and before the first next(): it parks the cursor on the
			// last row of the previous pages, so next() returns the first row of the requested
			// page.
			skipFirstRows(rs, search);
			while (rs.next()) {
				Mail m = buildMailFromResultSet(rs);
				list.add(m);
				//Stop dopo n record
				count++;
				// Checked after the row is added, so a page holds rowPerPage rows when the loop
				// breaks; the SQL itself has no row limit, and paging happens only in this loop.
				if (stopRows(count, search)) {
					break;
				}
			}

			return list;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on list Mail on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
			closeResultSet(rs);
		}

	}

	/**
	 * Counts rows matching the same filter as getMailList, without paging or ordering, so a caller
	 * can work out how many pages exist.
	 */
	public Integer getMailCount(MailSearch search) throws Exception {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;
		List<Mail> list = new ArrayList<Mail>();

		try {

			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT COUNT(*) AS TOT FROM FRMK_MAIL ").append("\n");
			query.append(" WHERE 1=1 ").append("\n");
			Map<Integer,Object> parameters = new HashMap<Integer,Object>();
			query.append(getWhereQuery(parameters,search));
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());
			setParameters(statement, parameters);

			rs = statement.executeQuery();

			Integer count = 0;
			// COUNT(*) yields one row even when nothing matches, giving 0; the initial 0 covers
			// the case of no row at all.
			if (rs.next()) {
				count = rs.getInt("TOT");
			}

			return count;

		} catch (SQLException ex) {
			String msg = "Unexpeted error on list Mail on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
			closeResultSet(rs);
		}

	}

	/**
	 * Skip records in paged result sets
	 * @param rs
	 * @param search
	 * @throws SQLException
	 */
	protected void skipFirstRows(ResultSet rs, MailSearch search) throws SQLException {
		// Number of records to skip
		int offset = (search.getPage() - 1) * search.getRowPerPage();
		// Example: page 3 with rowPerPage 10 gives offset 20, and absolute(20) places the cursor
		// on row 20, so the next next() reads row 21. Page 1 gives 0 and leaves the cursor before
		// the first row; page 0 or a negative page gives an offset of zero or less and also skips
		// nothing.
		if (offset > 0) {
			rs.absolute(offset);				
		}
	}

	/**
	 * Stop records return in paged result sets
	 * @param count
	 * @param search
	 * @return
	 */
	protected boolean stopRows(int count, MailSearch search) {
		// Paging stops only for a page of 0 or more. With page 3 and rowPerPage 10 the loop ends
		// after the tenth row read, returning rows 21 to 30. A negative page never stops and
		// returns every matching row.
		return (search.getPage() >= 0 && count >= search.getRowPerPage());
	}

	/**
	 * Costruisci la query di filtro sui campi di MailSearch
	 * @param parameters
	 * @param search
	 */
	private StringBuilder getWhereQuery(Map<Integer, Object> parameters, MailSearch search) {
		// Each non-empty string field or non-null object field of the search adds one AND
		// condition; per StringUtils.isNotEmpty, both null and "" count as absent.
		StringBuilder whereClause = new StringBuilder("");

		// p counts placeholders in the order the clauses are appended and rises only when a clause
		// is added, so each key in parameters is the 1-based position of its '?'. Example: with
		// only mailFrom and port set, MAILFROM gets key 1 and PORT key 2.
		int p = 1;
		if(StringUtils.isNotEmpty(search.getMailId())) {
			whereClause.append(" AND MAILID = ? ");
			parameters.put(new Integer(p), search.getMailId());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getMailFrom())) {
			whereClause.append(" AND MAILFROM = ? ");
			parameters.put(new Integer(p), search.getMailFrom());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getReplyTo())) {
			whereClause.append(" AND REPLYTO = ? ");
			parameters.put(new Integer(p), search.getReplyTo());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getMailto())) {
			whereClause.append(" AND MAILTO LIKE ? ");
			// mailto holds the pipe-joined recipient list, so the value is wrapped in % for a
			// substring LIKE that matches a recipient anywhere in the list; % and _ typed in the
			// search also act as LIKE wildcards.
			parameters.put(new Integer(p), "%" + search.getMailto() + "%");
			p++;
		}
		
		if(StringUtils.isNotEmpty(search.getCc())) {
			whereClause.append(" AND CC = ? ");
			parameters.put(new Integer(p), search.getCc());
			p++;
		}
		
		if(StringUtils.isNotEmpty(search.getBcc())) {
			whereClause.append(" AND BCC = ? ");
			parameters.put(new Integer(p), search.getBcc());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getSubject())) {
			whereClause.append(" AND SUBJECT = ? ");
			parameters.put(new Integer(p), search.getSubject());
			p++;
		}
		
		if(StringUtils.isNotEmpty(search.getTemplateName())) {
			whereClause.append(" AND TEMPLATENAME LIKE ? ");
			// Template names are also matched by substring, unlike the exact comparisons used for
			// most other fields.
			parameters.put(new Integer(p), "%" + search.getTemplateName() + "%");
			p++;
		}
		
		if(StringUtils.isNotEmpty(search.getBody())) {
			whereClause.append(" AND BODY = ? ");
			parameters.put(new Integer(p), search.getBody());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getTemplateNameTextPlain())) {
			whereClause.append(" AND TEMPLATENAMETEXTPLAIN = ? ");
			parameters.put(new Integer(p), search.getTemplateNameTextPlain());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getBodyTextPlain())) {
			whereClause.append(" AND BODYTEXTPLAIN = ? ");
			parameters.put(new Integer(p), search.getBodyTextPlain());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getTemplateVars())) {
			whereClause.append(" AND TEMPLATEVARS = ? ");
			parameters.put(new Integer(p), search.getTemplateVars());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getEmbeddedimg())) {
			whereClause.append(" AND EMBEDDEDIMG = ? ");
			parameters.put(new Integer(p), search.getEmbeddedimg());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getEmbeddedimg())) {
			whereClause.append(" AND EMBEDDEDIMG = ? ");
			parameters.put(new Integer(p), search.getEmbeddedimg());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getAttachmentFiles())) {
			whereClause.append(" AND ATTACHMENTFILES = ? ");
			parameters.put(new Integer(p), search.getAttachmentFiles());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getSmtpHost())) {
			whereClause.append(" AND SMTPHOST = ? ");
			parameters.put(new Integer(p), search.getSmtpHost());
			p++;
		}

		if(search.getPort() != null) {
			whereClause.append(" AND PORT = ? ");
			parameters.put(new Integer(p), search.getPort());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getUsername())) {
			whereClause.append(" AND USERNAME = ? ");
			parameters.put(new Integer(p), search.getUsername());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getPassword())) {
			whereClause.append(" AND PASSWORD = ? ");
			parameters.put(new Integer(p), search.getPassword());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getProtocol())) {
			whereClause.append(" AND PROTOCOL = ? ");
			parameters.put(new Integer(p), search.getProtocol());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getProps())) {
			whereClause.append(" AND PROPS = ? ");
			parameters.put(new Integer(p), search.getProps());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getVariables())) {
			whereClause.append(" AND VARIABLES = ? ");
			parameters.put(new Integer(p), search.getVariables());
			p++;
		}

		// Both send-date bounds are inclusive, so From and To together form a closed range; either
		// one alone gives an open-ended range.
		if (search.getSendDateTimeFrom() != null) {
			whereClause.append("AND SENDDATETIME >= ? ");
			parameters.put(new Integer(p), search.getSendDateTimeFrom());
			p++;
		}
		
		if (search.getSendDateTimeTo() != null) {
			whereClause.append("AND SENDDATETIME <= ? ");
			parameters.put(new Integer(p), search.getSendDateTimeTo());
			p++;
		}
		
		if (search.getRetryNr() != null) {
			whereClause.append(" AND RETRYNR = ? ");
			parameters.put(new Integer(p), search.getRetryNr());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getSendResult())) {
			whereClause.append(" AND SENDRESULT = ? ");
			parameters.put(new Integer(p), search.getSendResult());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getErrorMsg())) {
			whereClause.append(" AND ERRORMSG = ? ");
			parameters.put(new Integer(p), search.getErrorMsg());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getDefaultEncoding())) {
			whereClause.append(" AND DEFAULTENCODING = ? ");
			parameters.put(new Integer(p), search.getDefaultEncoding());
			p++;
		}

		// The same inclusive range logic applies to lastRetryDatetime.
		if (search.getLastRetryDateTimeFrom() != null) {
			whereClause.append("AND LASTRETRYDATETIME >= ? ");
			parameters.put(new Integer(p), search.getLastRetryDateTimeFrom());
			p++;
		}
		
		if (search.getLastRetryDateTimeTo() != null) {
			whereClause.append("AND LASTRETRYDATETIME <= ? ");
			parameters.put(new Integer(p), search.getLastRetryDateTimeTo());
			p++;
		}
		
		if (search.getPriority() != null) {
			whereClause.append(" AND PRIORITY = ? ");
			parameters.put(new Integer(p), search.getPriority());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getReadReceipt())) {
			whereClause.append(" AND read_receipt = ? ");
			parameters.put(new Integer(p), search.getReadReceipt());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getCategory())) {
			whereClause.append(" AND category = ? ");
			parameters.put(new Integer(p), search.getCategory());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getSubjectTemplate())) {
			whereClause.append(" AND subjectTemplate = ? ");
			parameters.put(new Integer(p), search.getSubjectTemplate());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getApplication())) {
			whereClause.append(" AND application = ? ");
			parameters.put(new Integer(p), search.getApplication());
			p++;
		}
		
		if(StringUtils.isNotEmpty(search.getOrganization())) {
			whereClause.append(" AND organization = ? ");
			parameters.put(new Integer(p), search.getOrganization());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getLanguage())) {
			whereClause.append(" AND language = ? ");
			parameters.put(new Integer(p), search.getLanguage());
			p++;
		}
		
		if (search.getDataOraLettura() != null) {
			whereClause.append(" AND dataOraLettura = ? ");
			parameters.put(new Integer(p), search.getDataOraLettura());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getRemoteAddress())) {
			whereClause.append(" AND remoteAddress = ? ");
			parameters.put(new Integer(p), search.getRemoteAddress());
			p++;
		}

		if(StringUtils.isNotEmpty(search.getUserAgent())) {
			whereClause.append(" AND userAgent = ? ");
			parameters.put(new Integer(p), search.getUserAgent());
			p++;
		}
		
		// Returns only the fragment; the caller appends it after WHERE 1=1 and binds the collected
		// values with setParameters.
		return whereClause;
	}

	/**
	 * Looks up a mail by its key and rebuilds it with buildMailFromResultSet; only the first row
	 * of the result is read.
	 */
	public Mail get(String mailId) throws DAOFinderException {

		Connection connection = null;
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			StringBuilder query = new StringBuilder("\n");
			query.append(" SELECT * FROM FRMK_MAIL ").append("\n");
			query.append(" WHERE mailId = ? ").append("\n");
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			int p = 1;
			setParameterString(statement, p++, mailId);

			rs = statement.executeQuery();

			// No row for the id: a DAOFinderException is raised with the id in its message.
			if(!rs.next()){
				throw new DAOFinderException("Cannot find Mail on database with id = " + mailId);
			}

			Mail m = buildMailFromResultSet(rs);

			return m;

		} catch(Exception ex){
			String msg = "Unexpeted error on find Mail on database.";
			if (log.isErrorEnabled()) {
				log.error(msg, ex);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
			closeResultSet(rs);
		}

	}
	
	/**
	 * Purges mails that were sent successfully: rows whose sendResult equals the OK name and whose
	 * sendDatetime is strictly before deleteDate. KO rows stay however old they are, so
	 * getMailListToResend still finds them. Returns the number of rows removed, 0 when none match.
	 */
	public int deleteSuccessMailBeforeDate(Date deleteDate) {
		Connection connection = null;
		PreparedStatement statement = null;

		try {
			// Creazione query
			StringBuilder query = new StringBuilder("\n");
			query.append(" DELETE FROM FRMK_MAIL ").append("\n");
			query.append(" WHERE sendResult = ? ").append("\n");
			query.append(" AND sendDatetime < ? ").append("\n");
			
			if (queryLog.isInfoEnabled()) {
				queryLog.info(query);
			}

			connection = getConnection();
			statement = connection.prepareStatement(query.toString());

			// Impostazione parametri
			int p = 1;
			setParameterString(statement, p++, SendResultEnum.OK.name());
			setParameterDate(statement, p++, deleteDate);

			// Esecuzione query
			long startTime = System.currentTimeMillis();
			int numberOfDeletedRecord = statement.executeUpdate();
			long endTime = System.currentTimeMillis();
			if (queryLog.isDebugEnabled()) {
				queryLog.debug("Query time: " + (endTime - startTime));
			}
			
			// Recupero risultati
			log.debug("numberOfDeletedRecord: " + numberOfDeletedRecord);

			return numberOfDeletedRecord;

		} catch (SQLException ex) {
			String msg = "Error during deleteMailBeforeDate(Date deleteDate)";
			if (log.isErrorEnabled()) {
				log.error(msg);
			}
			throw new SystemException(msg, ex);
		} finally {
			closeStatement(statement);
			closeConnection(connection);
		}
	}

	/**
	 * Mappatura record per oggetto Mail
	 * @param rs
	 * @return
	 * @throws Exception
	 */
	private Mail buildMailFromResultSet(ResultSet rs) throws Exception {

		// Each column is read by name, so the column order of SELECT * does not matter; each
		// stored format is decoded by the inverse of the helper that create and update used.
		Mail m = new Mail();

		m.setMailId(getParameterString(rs, "mailId"));

		String to = getParameterString(rs, "mailto");
		// A NULL mailto, which is what an empty list was stored as, comes back as an empty list,
		// not null.
		m.setTo(fromStringToList(to));

		String cc = getParameterString(rs, "cc");
		m.setCc(fromStringToList(cc));

		String bcc = getParameterString(rs, "bcc");
		m.setBcc(fromStringToList(bcc));

		m.setFrom(getParameterString(rs, "mailfrom"));
		m.setReplyTo(getParameterString(rs, "replyTo"));
		m.setSubject(getParameterString(rs, "subject"));
		m.setTemplateName(getParameterString(rs, "templateName"));
		m.setBody(getParameterString(rs, "body"));
		m.setTemplateNameTextPlain(getParameterString(rs, "templateNameTextPlain"));
		m.setBodyTextPlain(getParameterString(rs, "bodyTextPlain"));

		String templateVars = getParameterString(rs, "templateVars");
		// templateVars, embeddedimg and props come back as maps of strings; an empty column or
		// JSON that fails to parse gives null.
		m.setTemplateVars(fromStringToMap(templateVars));

		String embeddedimg = getParameterString(rs, "embeddedimg");
		m.setEmbeddedimg(fromStringToMap(embeddedimg));

		String attachmentFiles = getParameterString(rs, "attachmentFiles");
		// Attachments are rebuilt as in-memory streams from the stored Base64; a NULL or empty
		// column gives null, not an empty list.
		m.setAttachmentFiles(fromStringToInputStreamList(attachmentFiles));

		m.setSmtpHost(getParameterString(rs, "smtpHost"));
		m.setPort(getParameterBigInteger(rs, "port"));
		m.setUsername(getParameterString(rs, "username"));
		m.setPassword(getParameterString(rs, "password"));
		m.setProtocol(getParameterString(rs, "protocol"));

		String props = getParameterString(rs, "props");
		m.setProps(fromStringToMap(props));

		// variables is read through the inherited getParameterStringMap helper rather than
		// fromStringToMap.
		m.setVariables(getParameterStringMap(rs, "variables"));

		m.setRetryNr(getParameterInteger(rs, "retryNr"));
		m.setSendResult(getParameterString(rs, "sendResult"));
		m.setDefaultEncoding(getParameterString(rs, "defaultEncoding"));
		m.setErrorMsg(getParameterString(rs, "errorMsg"));
		m.setPriority(getParameterInteger(rs, "priority"));
		m.setReadReceipt(getParameterString(rs, "read_receipt"));
		m.setSendDatetime(getParameterDate(rs, "sendDatetime"));
		m.setLastRetryDateTime(getParameterDate(rs, "lastRetryDatetime"));
		m.setCategory(getParameterString(rs, "category"));
		m.setSubjectTemplate(getParameterString(rs, "subjectTemplate"));
		m.setApplication(getParameterString(rs, "application"));
		m.setOrganization(getParameterString(rs, "organization"));
		m.setLanguage(getParameterString(rs, "language"));
		m.setDataOraLettura(getParameterDate(rs, "dataOraLettura"));
		m.setRemoteAddress(getParameterString(rs, "remoteAddress"));
		m.setUserAgent(getParameterString(rs, "userAgent"));

		return m;
	}

	private String fromListToString(List<String> list) {
		if (list != null && list.size() > 0) {
			StringBuilder str = new StringBuilder("");
			for (String string : list) {
				str.append(string).append("|");
			}
			return str.toString();
		}
		return null;
	}

	private List<String> fromStringToList(String str) {
		if (str == null) {
			return new ArrayList<String>();
		} else {
			// "|" is the regex alternation operator, so it is wrapped in a character class to
			// split on the literal bar; String.split drops trailing empty strings, so the
			// separator after the last element adds no empty entry.
			String[] split = str.split("[|]");
			// Arrays.asList returns a fixed-size list backed by the array, so adding or removing
			// recipients on a mail loaded from the table throws UnsupportedOperationException.
			return Arrays.asList(split);
		}
	}

	/**
	 * Parses a flat JSON object into a map; any parse error is swallowed and yields null, the same
	 * result as a null or empty column.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> fromStringToMap(String str) throws SQLException {
		if (StringUtils.isNotEmpty(str)) {
			try {
				return new JSONDeserializer<Map<String,String>>().deserialize(str);
			} catch (Exception e) {
				return null;
			}			
		}
		return null;
	}

	/**
	 * Serializes with flexjson deepSerialize, so nested collections and maps inside obj are
	 * written out too, pretty-printed; null gives null and the column stays NULL.
	 */
	private String fromObjectToJson(Object obj) {
		if (obj == null) {
			return null;
		}
		JSONSerializer s = new JSONSerializer();
		return s.prettyPrint(true).deepSerialize(obj);
	}
	
	/**
	 * Turns each attachment into an Attachment holding its content type, Base64 content and file
	 * name, then serializes the list as JSON; a null or empty list gives null.
	 */
	private String fromInputStreamListToString(List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles) throws UnsupportedEncodingException {
		if (attachmentFiles != null && attachmentFiles.size() > 0) {
			List<Attachment> attachments = new ArrayList<Attachment>();
			for (MailHandlerImpl.InputStreamSourceContentType attachmentFile : attachmentFiles) {
				//Stringa base64
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				InputStream in = null;
				try {
					in = attachmentFile.getInputStreamSource().getInputStream();
					IOUtils.copy(in, output);
				} catch (IOException e) {
					log.error("An error occurred coping an attachment file", e);
					// A failed read is logged and that attachment is left out, so the stored list
					// can be shorter than the mail's list without any error reaching the caller.
					continue;
				} finally {
					IOUtils.closeQuietly(in);
				}
				// Base64 turns every 3 bytes into 4 ASCII characters, so a 300-byte file is stored
				// as 400 characters; because the output is ASCII, the UTF-8 conversion below keeps
				// it unchanged.
				byte[] base64Bytes = Base64.encodeBase64(output.toByteArray());
				// Informazioni sul tipo di contenuto MIME
				String contentType = attachmentFile.getContentType();
				// Base64
				String contentBase64 = new String(base64Bytes, "UTF-8");
				attachments.add(new Attachment(contentType, contentBase64, attachmentFile.getFileName()));
			}
			JSONSerializer s = new JSONSerializer();
			return s.prettyPrint(true).deepSerialize(attachments);
		}
		return null;
	}
	
	/**
	 * Reverses fromInputStreamListToString: reads the JSON list of Attachment objects and decodes
	 * each Base64 content back into bytes; a null or empty string gives null.
	 */
	@SuppressWarnings("unchecked")
	private List<MailHandlerImpl.InputStreamSourceContentType> fromStringToInputStreamList(String str) throws UnsupportedEncodingException {
		if (StringUtils.isEmpty(str)) {
			return null;
		}
		JSONDeserializer<List<Attachment>> d = new JSONDeserializer<List<Attachment>>();
		List<Attachment> list = d.deserialize(str);
		
		List<MailHandlerImpl.InputStreamSourceContentType> rList = new ArrayList<MailHandlerImpl.InputStreamSourceContentType>();
		for (Attachment attachment : list) {
			String contentBase64 = attachment.getContentBase64(); 
			String contentType = attachment.getContentType();
			String fileName = attachment.getFileName();
			byte[] buf = Base64.decodeBase64(contentBase64.getBytes("UTF-8"));
			// Spring's InputStreamResource hands out its stream only once, so each rebuilt
			// attachment can be read a single time; reading it again requires loading the mail
			// from the table again.
			InputStreamSource iss = new InputStreamResource(new ByteArrayInputStream(buf));
			MailHandlerImpl.InputStreamSourceContentType is = new MailHandlerImpl.InputStreamSourceContentType(contentType, iss, fileName);
			rList.add(is);
		}
		return rList;
	}

}
