/*
 * Carries one mail through its life: who it goes to, its content (a ready body or a template name
 * with variables), per-mail SMTP settings, and the outcome of sending and retrying. It also holds
 * when and from where it was read. Unlike the other models it extends AbstractModel, so it has no
 * jdbc constructor or manager. The mailId comes from prePersist, and equals and hashCode rest on
 * it alone.
 */
package it.norvitra.framework.core.model;

import it.norvitra.framework.Configuration;
import it.norvitra.framework.core.handler.MailHandlerImpl;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A mail to send (FRMK_MAIL). The body is either given or made from a template and its
 * variables; a mail that failed is retried up to the configured number of times.
 */
public class Mail extends AbstractModel {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until prePersist or setMailId. Until then every Mail is equal to every other under
	 * equals.
	 */
	private String mailId;
	private String from;
	private String replyTo;
	/**
	 * The recipient lists and maps are kept as the same objects the caller passed in. Later
	 * changes made by the caller show up here.
	 */
	private List<String> to;
	private List<String> cc;
	private List<String> bcc;
	private String subject;
	private String templateName;
	/**
	 * The HTML pair is templateName/body and the plain-text pair is
	 * templateNameTextPlain/bodyTextPlain. This class keeps all four and does not choose between
	 * them.
	 */
	private String body;
	private String templateNameTextPlain;
	private String bodyTextPlain;
	private Map<String, Object> templateVars;
	/**
	 * Content id to image path.
	 */
	private Map<String, String> embeddedimg;
	/**
	 * Attachments use the stream-and-content-type holder nested in MailHandlerImpl.
	 */
	private List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles;
	/**
	 * The SMTP host, port, login, protocol and extra properties belong to this mail. The model
	 * gives them no defaults; they are null unless set.
	 */
	private String smtpHost;
	/**
	 * A BigInteger, so it is not limited to the int range.
	 */
	private BigInteger port;
	private String username;
	private String password;
	private String protocol;
	private Map<String, String> props;
	private Map<String, String> variables;
	private Date sendDatetime;
	/**
	 * A SendResultEnum name.
	 */
	private String sendResult;
	/**
	 * A boxed Integer, null until set. Code that counts retries must handle null as well as 0.
	 */
	private Integer retryNr;
	private String errorMsg;
	private String defaultEncoding;
	/**
	 * Its counterpart is sendDatetime. Neither is set by this class.
	 */
	private Date lastRetryDateTime;
	private Integer priority;
	private String readReceipt;
	private String category;
	private String subjectTemplate;
	private String application;
	private String organization;
	private String language;
	/**
	 * When the mail was read.
	 */
	private Date dataOraLettura;
	/**
	 * Stored next to dataOraLettura. Like every field here, it is only a value the model holds.
	 */
	private String remoteAddress;
	private String userAgent;
	/**
	 * Not stored: a mail that must not be retried when sending fails.
	 */
	private boolean skipRetry;

	public Mail() {
	}

	/**
	 * Gives a new model its id, a random UUID, before it is inserted.
	 */
	public void prePersist() {
		// Every call makes a new mailId. Calling it on a mail already saved would change its
		// identity and hashCode.
		mailId = UUID.randomUUID().toString();
	}

	/**
	 * The configuration is not used; this call is the same as prePersist().
	 */
	public void prePersist(Configuration configuration) {
		prePersist();
	}

	/**
	 * Sets only addressing, subject, template, variables, images and attachments. mailId stays
	 * null until prePersist, and body, SMTP fields, sendResult and retryNr stay null. skipRetry
	 * stays false.
	 */
	public Mail(String from, String replyTo, List<String> to, List<String> cc, List<String> bcc, String subject, String templateName,
			Map<String, Object> templateVars, Map<String, String> embeddedimg, List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles) {
		this.from = from;
		this.replyTo = replyTo;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.templateName = templateName;
		this.templateVars = templateVars;
		this.embeddedimg = embeddedimg;
		this.attachmentFiles = attachmentFiles;
	}

	public String getMailId() {
		return mailId;
	}

	public void setMailId(String mailId) {
		this.mailId = mailId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getReplyTo() {
		return replyTo;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	public List<String> getTo() {
		return to;
	}

	public void setTo(List<String> to) {
		this.to = to;
	}

	public List<String> getCc() {
		return cc;
	}

	public void setCc(List<String> cc) {
		this.cc = cc;
	}

	public List<String> getBcc() {
		return bcc;
	}

	public void setBcc(List<String> bcc) {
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

	public Map<String, Object> getTemplateVars() {
		return templateVars;
	}

	/**
	 * Takes String or Object values alike; the map is kept as it is.
	 */
	@SuppressWarnings("unchecked")
	public void setTemplateVars(Map<String, ?> templateVars) {
		// The cast only changes the static type; the caller's map is kept as it is. If a
		// Map<String, String> was passed in, non-String values added through getTemplateVars would
		// fail only where the caller reads them as Strings.
		this.templateVars = (Map<String, Object>) templateVars;
	}

	public Map<String, String> getEmbeddedimg() {
		return embeddedimg;
	}

	public void setEmbeddedimg(Map<String, String> embeddedimg) {
		this.embeddedimg = embeddedimg;
	}

	public List<MailHandlerImpl.InputStreamSourceContentType> getAttachmentFiles() {
		return attachmentFiles;
	}

	public void setAttachmentFiles(List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles) {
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

	public Map<String, String> getProps() {
		return props;
	}

	public void setProps(Map<String, String> props) {
		this.props = props;
	}

	public Map<String, String> getVariables() {
		return variables;
	}

	public void setVariables(Map<String, String> variables) {
		this.variables = variables;
	}

	public Date getSendDatetime() {
		return sendDatetime;
	}

	public void setSendDatetime(Date sendDatetime) {
		this.sendDatetime = sendDatetime;
	}

	public String getSendResult() {
		return sendResult;
	}

	public void setSendResult(String sendResult) {
		this.sendResult = sendResult;
	}

	public Integer getRetryNr() {
		return retryNr;
	}

	public void setRetryNr(Integer retryNr) {
		this.retryNr = retryNr;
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

	public Date getLastRetryDateTime() {
		return lastRetryDateTime;
	}

	public void setLastRetryDateTime(Date lastRetryDateTime) {
		this.lastRetryDateTime = lastRetryDateTime;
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

	public boolean isSkipRetry() {
		return skipRetry;
	}

	public void setSkipRetry(boolean skipRetry) {
		this.skipRetry = skipRetry;
	}

	/**
	 * Identity is the mailId alone.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;
		// A subclass instance is never equal, because getClass is compared first.
		return java.util.Objects.equals(mailId, ((Mail) obj).mailId);
	}

	@Override
	public int hashCode() {
		// Gives 0 for a null mailId, which matches equals treating all null ids as equal.
		return java.util.Objects.hashCode(mailId);
	}

	@Override
	public String toString() {
		// Prints only the mailId, so addresses, body and SMTP login fields are left out.
		return getClass().getSimpleName() + "(mailId=" + mailId + ")";
	}
}
