/*
 * Builds a MimeMessage from a Mail, sends it through a JavaMailSenderImpl created for that one
 * call, then records the outcome on the mail and persists it. Every public send method ends in the
 * private send. The sys-config variants first assemble a Mail from configuration codes, sendMail
 * renders missing bodies from FreeMarker templates, and sendMailFromEml reuses a parsed message
 * file. send buffers the attachments, builds the sender from mail values or settings, fills
 * headers and body, and on failure marks the mail KO, counts the retry, stores it and rethrows.
 * Config lookups that fail are read as null by optionalString and optionalList.
 */
package it.norvitra.framework.core.handler;

import freemarker.template.Configuration;
import freemarker.template.Template;

import it.norvitra.framework.core.configuration.ConfigurationMail;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.model.enumeration.SendResultEnum;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamSource;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.ui.freemarker.FreeMarkerTemplateUtils;

/**
 * Sends mail through the SMTP server of the settings: FRMK020_SmtpServerHost,
 * FRMK023_SmtpServerPort, FRMK021_SmtpServerUsername and FRMK022_SmtpServerPassword (the last two
 * optional), and the optional map FRMK024_SmtpServerProperties of JavaMail properties. Values set
 * on the mail itself win over the settings. Each sent mail is stored in FRMK_MAIL with its
 * result, OK or KO, so that FrameworkMailJob can send the failed ones again; a mail marked
 * skipRetry is not stored.
 */
public class MailHandlerImpl implements MailHandler {

	private static Log log = LogFactory.getLog(MailHandlerImpl.class);

	/**
	 * Source of every setting used here, always queried with application "Framework" and company
	 * "DEFAULT".
	 */
	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;

	/**
	 * Persists each attempted mail through saveMail, called only from store.
	 */
	@Resource(name = "frameworkCoreManager")
	private FrameworkCoreManager frameworkCoreManager;

	/**
	 * FreeMarker configuration that processTemplate uses both to look up named templates and to
	 * parse inline template text.
	 */
	@Resource(name = "freemarkerMailConfiguration")
	private Configuration configuration;

	/**
	 * An attachment: its content, content type and file name.
	 */
	public static class InputStreamSourceContentType {
		private String contentType;
		private InputStreamSource inputStreamSource;
		private String fileName;

		/**
		 * Values are kept as given; send later swaps the source for an in-memory copy in
		 * keepAttachmentsReadable.
		 */
		public InputStreamSourceContentType(String contentType, InputStreamSource inputStreamSource, String fileName) {
			this.contentType = contentType;
			this.inputStreamSource = inputStreamSource;
			this.fileName = fileName;
		}

		public String getContentType() {
			return contentType;
		}

		public InputStreamSource getInputStreamSource() {
			return inputStreamSource;
		}

		public String getFileName() {
			return fileName;
		}
	}

	/**
	 * Single-recipient shortcut: a one-element recipient array, no attachments, html format.
	 */
	@Override
	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> attributesModelMap,
			Map<String, String> attributesSubstituteMap, String email) throws Exception {
		sendMailWithSysConfig(configurationMail, attributesModelMap, attributesSubstituteMap, new String[] { email }, null, "html");
	}

	/**
	 * Same as the full variant, with no attachments.
	 */
	@Override
	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> model, Map<String, String> attributesSubstituteMap,
			String[] toMail, String format) throws Exception {
		sendMailWithSysConfig(configurationMail, model, attributesSubstituteMap, toMail, null, format);
	}

	/**
	 * Subject, template, reply-to, cc, bcc and sender are read from the config codes that the
	 * ConfigurationMail names (application "Framework", company DEFAULT). A non-empty force-to list
	 * replaces the recipients. Each key of attributesSubstituteMap found in the subject is replaced
	 * by its value. format "text" sends plain text, anything else html.
	 */
	@Override
	public void sendMailWithSysConfig(ConfigurationMail configurationMail, Map<String, Object> model, Map<String, String> attributesSubstituteMap,
			String[] toMail, List<InputStreamSourceContentType> inputStreamSourceContentTypeList, String format) throws Exception {
		// A missing code or value gives a null subject; the substitutions are then skipped, and
		// send writes an empty subject.
		String subject = optionalString(configurationMail.getSubjectConfigurationName());
		if (subject != null && attributesSubstituteMap != null) {
			for (Map.Entry<String, String> e : attributesSubstituteMap.entrySet()) {
				// Plain text replacement, applied in map iteration order; for example, subject
				// "Order {id}" with the map {id -> 42} becomes "Order 42".
				subject = StringUtils.replace(subject, e.getKey(), e.getValue());
			}
		}
		// Copied into a mutable list; a null toMail array throws a NullPointerException here.
		List<String> to = new ArrayList<String>(Arrays.asList(toMail));
		List<String> forceTo = optionalList(configurationMail.getForceToConfigurationName());
		if (forceTo != null && !forceTo.isEmpty()) {
			// Force-to replaces the recipients rather than adding to them; an empty configured
			// list leaves the given recipients in place.
			to = forceTo;
		}
		Mail mail = new Mail();
		// A null sender address leaves From unset in fillHeaders.
		mail.setFrom(optionalString(configurationMail.getCollectionMailFrom()));
		mail.setReplyTo(optionalString(configurationMail.getReplyToConfigurationName()));
		mail.setTo(to);
		mail.setCc(optionalList(configurationMail.getCcconfigurationName()));
		mail.setBcc(optionalList(configurationMail.getBccconfigurationName()));
		mail.setSubject(subject);
		// The configured value may be a template name or the template text itself (see
		// processTemplate); a null value gives a null body.
		String body = processTemplate(optionalString(configurationMail.getTemplateConfigurationName()), model);
		// Only "text", in any case, fills the plain body; "html", null or any other value fills
		// the html body.
		if ("text".equalsIgnoreCase(format)) {
			mail.setBodyTextPlain(body);
		} else {
			mail.setBody(body);
		}
		// May be null, which keepAttachmentsReadable and send both treat as no attachments.
		mail.setAttachmentFiles(inputStreamSourceContentTypeList);
		sendMail(mail);
	}

	/**
	 * Renders the templates of the mail (templateName, templateNameTextPlain) with its
	 * templateVars, then sends it. A body already there, as a stored mail that is sent again has
	 * it, is sent as it is.
	 */
	@Override
	public void sendMail(Mail mail) throws Exception {
		// The html and plain templates are rendered independently, so a mail can carry both and go
		// out as a multipart alternative.
		if (StringUtils.isNotEmpty(mail.getTemplateName()) && mail.getBody() == null) {
			mail.setBody(processTemplate(mail.getTemplateName(), mail.getTemplateVars()));
		}
		if (StringUtils.isNotEmpty(mail.getTemplateNameTextPlain()) && mail.getBodyTextPlain() == null) {
			mail.setBodyTextPlain(processTemplate(mail.getTemplateNameTextPlain(), mail.getTemplateVars()));
		}
		send(mail, null);
	}

	/**
	 * The template name holds the template text itself, already processed by the caller.
	 */
	@Override
	@Deprecated
	public void sendMailTemplateAlreadyProcessed(Mail mail) throws Exception {
		// No FreeMarker processing: the string becomes the html body verbatim and overwrites any
		// body already set.
		mail.setBody(mail.getTemplateName());
		send(mail, null);
	}

	/**
	 * Sends the message stored in the .eml file, to the recipients of the mail.
	 */
	@Override
	public void sendMailFromEml(Mail mail, File tempFile) throws Exception {
		// Subject, body and parts come from the file; only the addresses that the mail sets are
		// overwritten in fillHeaders.
		send(mail, tempFile);
	}

	private void send(Mail mail, File eml) throws Exception {
		// Runs before the try, so a failure while reading an attachment propagates without marking
		// the mail KO or storing it.
		keepAttachmentsReadable(mail);
		try {
			// A fresh sender for each mail, so one mail's host, port or credentials never carry
			// over to the next.
			JavaMailSenderImpl sender = createSender(mail);
			MimeMessage message;
			if (eml != null) {
				// The stream is needed only while parsing and is closed even if parsing fails.
				InputStream in = new FileInputStream(eml);
				try {
					message = sender.createMimeMessage(in);
				} finally {
					in.close();
				}
				// A non-multipart helper over the parsed message, used only to set address
				// headers.
				MimeMessageHelper helper = new MimeMessageHelper(message);
				fillHeaders(helper, mail);
			} else {
				message = sender.createMimeMessage();
				// Multipart mode is required for the addInline and addAttachment calls below.
				MimeMessageHelper helper = new MimeMessageHelper(message, true, "UTF-8");
				fillHeaders(helper, mail);
				helper.setSubject(mail.getSubject() != null ? mail.getSubject() : "");
				String html = mail.getBody();
				String text = mail.getBodyTextPlain();
				// With both bodies the message becomes multipart/alternative; for example, html
				// "<b>Hi</b>" with plain "Hi" lets the client pick one.
				if (html != null && text != null) {
					helper.setText(text, html);
				} else if (html != null) {
					helper.setText(html, true);
				} else {
					// With neither body set, an empty plain-text part is sent instead of failing.
					helper.setText(text != null ? text : "", false);
				}
				if (mail.getEmbeddedimg() != null) {
					for (Map.Entry<String, String> img : mail.getEmbeddedimg().entrySet()) {
						File f = new File(img.getValue());
						// The value is a path: an existing file is read from disk, otherwise the
						// same string is looked up on the classpath; the key is the content id the
						// html refers to as cid:key.
						helper.addInline(img.getKey(), f.exists() ? new FileSystemResource(f) : new ClassPathResource(img.getValue()));
					}
				}
				if (mail.getAttachmentFiles() != null) {
					for (InputStreamSourceContentType a : mail.getAttachmentFiles()) {
						helper.addAttachment(a.getFileName(), a.getInputStreamSource(), a.getContentType());
					}
				}
			}
			sender.send(message);
			// Success clears any error message left by an earlier failed attempt of a resent mail.
			mail.setSendResult(SendResultEnum.OK.name());
			mail.setErrorMsg(null);
		} catch (Exception e) {
			log.error("Error on send mail " + mail.getSubject() + " to " + mail.getTo(), e);
			mail.setSendResult(SendResultEnum.KO.name());
			mail.setErrorMsg(ExceptionUtil.printStackTrace(e));
			// A new mail starts at 1 in the DAO; a resent one counts one more try.
			if (StringUtils.isNotBlank(mail.getMailId())) {
				mail.setRetryNr(mail.getRetryNr() == null ? 1 : mail.getRetryNr() + 1);
			}
			// The KO mail is stored before rethrowing, so the caller still sees the failure and
			// the mail is kept for another try.
			store(mail);
			throw e;
		}
		// Placed outside the try, so a storage problem after a successful send can never mark the
		// mail KO; store also swallows its own errors.
		store(mail);
	}

	private void store(Mail mail) {
		// A skipRetry mail is sent but never persisted, whatever the result.
		if (mail.isSkipRetry()) {
			return;
		}
		try {
			// Stamped on every store, success or failure, as the time of this attempt.
			mail.setLastRetryDateTime(new Date());
			frameworkCoreManager.saveMail(mail);
		} catch (Exception e) {
			log.error("Error on store mail " + mail.getSubject(), e);
		}
	}

	private void fillHeaders(MimeMessageHelper helper, Mail mail) throws Exception {
		// Each address field is applied only when it is non-null; an empty list still calls the
		// setter with an empty array.
		if (mail.getFrom() != null) {
			helper.setFrom(mail.getFrom());
		}
		if (mail.getReplyTo() != null) {
			helper.setReplyTo(mail.getReplyTo());
		}
		if (mail.getTo() != null) {
			helper.setTo(mail.getTo().toArray(new String[0]));
		}
		if (mail.getCc() != null) {
			helper.setCc(mail.getCc().toArray(new String[0]));
		}
		if (mail.getBcc() != null) {
			helper.setBcc(mail.getBcc().toArray(new String[0]));
		}
	}

	/**
	 * Reads every attachment into memory once, so that it can be sent and stored.
	 */
	private void keepAttachmentsReadable(Mail mail) throws Exception {
		if (mail.getAttachmentFiles() == null) {
			return;
		}
		List<InputStreamSourceContentType> copies = new ArrayList<InputStreamSourceContentType>();
		for (InputStreamSourceContentType a : mail.getAttachmentFiles()) {
			// Each source is read to the end once here, so send and store both work on a
			// ByteArrayResource that can be read again.
			InputStream in = a.getInputStreamSource().getInputStream();
			try {
				copies.add(new InputStreamSourceContentType(a.getContentType(), new ByteArrayResource(IOUtils.toByteArray(in)), a.getFileName()));
			} finally {
				in.close();
			}
		}
		// The mail now holds the byte copies, which is also what store persists.
		mail.setAttachmentFiles(copies);
	}

	private JavaMailSenderImpl createSender(Mail mail) throws Exception {
		JavaMailSenderImpl sender = new JavaMailSenderImpl();
		// Each value falls back to the settings on its own: a mail with its own host and a null
		// port still takes the port from FRMK023_SmtpServerPort.
		sender.setHost(mail.getSmtpHost() != null ? mail.getSmtpHost() : sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK020_SmtpServerHost"));
		BigInteger port = mail.getPort() != null ? mail.getPort() : sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK023_SmtpServerPort");
		// The port must come from the mail or from the setting, because intValue is called on it
		// unconditionally.
		sender.setPort(port.intValue());
		String username = mail.getUsername() != null ? mail.getUsername() : optionalString("FRMK021_SmtpServerUsername");
		String password = mail.getPassword() != null ? mail.getPassword() : optionalString("FRMK022_SmtpServerPassword");
		// Authentication is set only when a password is found; a username without a password is
		// ignored.
		if (StringUtils.isNotEmpty(password)) {
			sender.setUsername(username);
			sender.setPassword(password);
		}
		if (mail.getProtocol() != null) {
			sender.setProtocol(mail.getProtocol());
		}
		sender.setDefaultEncoding(mail.getDefaultEncoding() != null ? mail.getDefaultEncoding() : "UTF-8");
		Properties props = new Properties();
		try {
			// Settings are loaded first and the mail's props then overwrite shared keys; for
			// example, setting mail.smtp.auth=false with mail prop mail.smtp.auth=true gives true.
			Map<String, String> configProps = sysConfigHandler.getConfigAsMap("Framework", "DEFAULT", "FRMK024_SmtpServerProperties");
			if (configProps != null) {
				props.putAll(configProps);
			}
		} catch (Exception e) {
			// A missing or unreadable properties setting is treated as having no extra properties.
			log.debug("No FRMK024_SmtpServerProperties config");
		}
		if (mail.getProps() != null) {
			props.putAll(mail.getProps());
		}
		sender.setJavaMailProperties(props);
		return sender;
	}

	/**
	 * A name the FreeMarker configuration knows is loaded from it; any other text is used as the
	 * template source itself.
	 */
	private String processTemplate(String template, Map<String, ?> vars) throws Exception {
		// A null template gives a null body, so an unset template code is not an error.
		if (template == null) {
			return null;
		}
		Template t;
		try {
			t = configuration.getTemplate(template);
		} catch (FileNotFoundException e) {
			// When the name is not found, the string itself is parsed as a template named
			// "inline"; for example, "Hello ${n}" with vars {n -> 42} renders "Hello 42". Other
			// errors, such as a syntax error in a named template, propagate.
			t = new Template("inline", new StringReader(template), configuration);
		}
		return FreeMarkerTemplateUtils.processTemplateIntoString(t, vars);
	}

	private String optionalString(String code) {
		// An empty code means the item is unset, so no lookup is made.
		if (StringUtils.isEmpty(code)) {
			return null;
		}
		try {
			return sysConfigHandler.getConfigAsString("Framework", "DEFAULT", code);
		} catch (Exception e) {
			log.debug("Config " + code + " not found");
			return null;
		}
	}

	private List<String> optionalList(String code) {
		if (StringUtils.isEmpty(code)) {
			return null;
		}
		try {
			return sysConfigHandler.getConfigAsList("Framework", "DEFAULT", code);
		} catch (Exception e) {
			log.debug("Config " + code + " not found");
			return null;
		}
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}

	public FrameworkCoreManager getFrameworkCoreManager() {
		return frameworkCoreManager;
	}

	public void setFrameworkCoreManager(FrameworkCoreManager frameworkCoreManager) {
		this.frameworkCoreManager = frameworkCoreManager;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}
}
