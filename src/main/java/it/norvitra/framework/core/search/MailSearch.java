/*
 * Holds the filters for a query on stored mails, one field per mail attribute: addresses, subject
 * and bodies, template names, SMTP connection settings, send outcome, retry data, locale fields
 * and read-tracking data. Most fields hold single values; only send time and last retry time come
 * as From/To ranges. Every setter stores its argument as given and every getter returns it, so the
 * class contains no logic and does no validation.
 */
package it.norvitra.framework.core.search;

import it.norvitra.framework.core.model.AbstractSearchModel;

import java.math.BigInteger;
import java.util.Date;

/**
 * Search model used to query stored mails.
 */
public class MailSearch extends AbstractSearchModel {

	private static final long serialVersionUID = 1L;

	private String mailId;

	private String mailFrom;

	private String replyTo;

	/**
	 * Spelled mailto in lower case, unlike mailFrom; its accessors follow that spelling, getMailto
	 * and setMailto, so callers must use that exact case.
	 */
	private String mailto;

	private String cc;

	private String bcc;

	private String subject;

	private String templateName;

	/**
	 * body and bodyTextPlain are two separate filters, as are templateName and
	 * templateNameTextPlain; filling one field of a pair does not fill the other.
	 */
	private String body;

	private String templateNameTextPlain;

	private String bodyTextPlain;

	private String templateVars;

	private String embeddedimg;

	private String attachmentFiles;

	private String smtpHost;

	/**
	 * A BigInteger, so an unset port is null rather than zero.
	 */
	private BigInteger port;

	private String username;

	private String password;

	private String protocol;

	/**
	 * props and variables are single strings; any structure inside them is not parsed here.
	 */
	private String props;

	private String variables;

	/**
	 * sendDateTimeFrom and sendDateTimeTo bound the send time as a pair; either may stay null.
	 */
	private Date sendDateTimeFrom;

	private Date sendDateTimeTo;

	/**
	 * A boxed Integer, so it can be left null rather than defaulting to zero.
	 */
	private Integer retryNr;

	private String sendResult;

	private String errorMsg;

	private String defaultEncoding;

	/**
	 * lastRetryDateTimeFrom and lastRetryDateTimeTo bound the last retry time, paired like the
	 * send-time range above.
	 */
	private Date lastRetryDateTimeFrom;

	private Date lastRetryDateTimeTo;

	private Integer priority;

	/**
	 * A String, not a Boolean, so any code value can be stored in it.
	 */
	private String readReceipt;

	private String category;

	private String subjectTemplate;

	/**
	 * application, organization and language are free strings; nothing here normalizes their case.
	 */
	private String application;

	private String organization;

	private String language;

	/**
	 * A single Date rather than a From/To pair like the send and retry times.
	 */
	private Date dataOraLettura;

	private String remoteAddress;

	private String userAgent;

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getMailFrom() {
		return mailFrom;
	}

	public void setMailFrom(String mailFrom) {
		this.mailFrom = mailFrom;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public String getMailto() {
		return mailto;
	}

	public void setMailto(String mailto) {
		this.mailto = mailto;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getBcc() {
		return bcc;
	}

	public void setBcc(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getTemplateNameTextPlain() {
		return templateNameTextPlain;
	}

	public void setTemplateNameTextPlain(String templateNameTextPlain) {
		this.templateNameTextPlain = templateNameTextPlain;
	}

	public String getBodyTextPlain() {
		return bodyTextPlain;
	}

	public void setBodyTextPlain(String bodyTextPlain) {
		this.bodyTextPlain = bodyTextPlain;
	}

	public String getTemplateVars() {
		return templateVars;
	}

	public void setTemplateVars(String templateVars) {
		this.templateVars = templateVars;
	}

	public String getEmbeddedimg() {
		return embeddedimg;
	}

	public void setEmbeddedimg(String embeddedimg) {
		this.embeddedimg = embeddedimg;
	}

	public String getAttachmentFiles() {
		return attachmentFiles;
	}

	public void setAttachmentFiles(String attachmentFiles) {
		this.attachmentFiles = attachmentFiles;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public BigInteger getPort() {
		return port;
	}

	/**
	 * BigInteger is immutable, so keeping the caller's instance cannot change the port later.
	 */
	public void setPort(BigInteger port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getProps() {
		return props;
	}

	public void setProps(String props) {
		this.props = props;
	}

	public String getVariables() {
		return variables;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}

	public Date getSendDateTimeFrom() {
		return sendDateTimeFrom;
	}

	/**
	 * Keeps the caller's Date itself; changing that Date afterwards moves this bound.
	 */
	public void setSendDateTimeFrom(Date sendDateTimeFrom) {
		this.sendDateTimeFrom = sendDateTimeFrom;
	}

	public Date getSendDateTimeTo() {
		return sendDateTimeTo;
	}

	public void setSendDateTimeTo(Date sendDateTimeTo) {
		this.sendDateTimeTo = sendDateTimeTo;
	}

	public Integer getRetryNr() {
		return retryNr;
	}

	public void setRetryNr(Integer retryNr) {
		this.retryNr = retryNr;
	}

	public String getSendResult() {
		return sendResult;
	}

	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	public void setDefaultEncoding(String defaultEncoding) {
		this.defaultEncoding = defaultEncoding;
	}

	public Date getLastRetryDateTimeFrom() {
		return lastRetryDateTimeFrom;
	}

	public void setLastRetryDateTimeFrom(Date lastRetryDateTimeFrom) {
		this.lastRetryDateTimeFrom = lastRetryDateTimeFrom;
	}

	public Date getLastRetryDateTimeTo() {
		return lastRetryDateTimeTo;
	}

	public void setLastRetryDateTimeTo(Date lastRetryDateTimeTo) {
		this.lastRetryDateTimeTo = lastRetryDateTimeTo;
	}

	public Integer getPriority() {
		return priority;
	}

	public void setPriority(Integer priority) {
		this.priority = priority;
	}

	public String getReadReceipt() {
		return readReceipt;
	}

	public void setReadReceipt(String readReceipt) {
		this.readReceipt = readReceipt;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getSubjectTemplate() {
		return subjectTemplate;
	}

	public void setSubjectTemplate(String subjectTemplate) {
		this.subjectTemplate = subjectTemplate;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public Date getDataOraLettura() {
		return dataOraLettura;
	}

	public void setDataOraLettura(Date dataOraLettura) {
		this.dataOraLettura = dataOraLettura;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		this.remoteAddress = remoteAddress;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}
