/*
 * Sends every recipient in one batch by mail. It writes one line per registry to a temporary file
 * and attaches that file to a single mail sent to a fixed address, with the configured password as
 * the subject. The outcome is all or nothing: every registry receives the same SUCCESS or
 * FAILURE_ERROR result. The temporary file is deleted whether or not sending worked.
 */
package it.norvitra.framework.core.notification;

import it.norvitra.framework.core.handler.MailHandler;
import it.norvitra.framework.core.handler.MailHandlerImpl;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Mail;
import it.norvitra.framework.core.view.NotificationRegistryNotification;
import it.norvitra.framework.util.exceptions.ExceptionUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.FileSystemResource;

/**
 * Implementation of NotificationSender. This implementation sends notifications
 * to the SmsSurfer service by mail, with the sms list as attachment.
 * 
 */
public class SmsSurferNotificationSender implements NotificationSender {
	private static final Log log = LogFactory.getLog(SmsSurferNotificationSender.class);

	@Resource(name = "sysConfigHandler")
	private SysConfigHandler sysConfigHandler;
	
	@Resource(name = "mailHandler")
	private MailHandler mailHandler;

	public void initialize() {
	}

	@Override
	public List<Result> send(Message m, List<NotificationRegistryNotification> nrns) throws NotificationException {
		// One result per registry, in the same order; an empty list still sends a mail with an
		// empty attachment.
		List<Result> results = new ArrayList<Result>();
		boolean success = false;
		String stackTrace = "";
		File file = null;
		try {
			file = File.createTempFile("sms_surfer_attachment", ".txt");
			Writer w = new BufferedWriter(new FileWriter(file));
			// The writer is closed in finally so the file is flushed before it is attached, even
			// if a config lookup fails.
			try {				
				String originator = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK065_SmsSurferOriginator");
				String smsType = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK066_SmsSurferSmsType");
				
				for (NotificationRegistryNotification nr : nrns) {
					// Each line is originator^channelId^body^smsType followed by CRLF, e.g.
					// originator "X", channel "39333", body "Hi", type "T" gives "X^39333^Hi^T".
					// The body is written as is, without placeholder substitution.
					w.write(originator+"^"+nr.getNotificationRegistry().getChannelId()+"^"+m.getBody()+"^"+smsType);
					w.write("\r\n");
				}
			} finally {
				w.close();				
			}

			// The password read from config is sent as the mail subject.
			String password = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK064_SmsSurferPassword");

			Mail mail = new Mail();
			mail.setSubject(password);
			mail.setBody("  ");
			List<MailHandlerImpl.InputStreamSourceContentType> attachmentFiles = new ArrayList<MailHandlerImpl.InputStreamSourceContentType>();
			attachmentFiles.add(new MailHandlerImpl.InputStreamSourceContentType("text/plain", new FileSystemResource(file), "smslist.txt"));
			mail.setAttachmentFiles(attachmentFiles);
			List<String> to = new ArrayList<String>();
			to.add("send@surfersms.it");
			mail.setTo(to);
			// Flags the mail so the handler does not retry it.
			mail.setSkipRetry(true);
			String from = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK021_SmtpServerUsername");
			mail.setFrom(from);
			mailHandler.sendMail(mail);
			
			// Set only after sendMail returns, so any exception above leaves every recipient
			// failed with the same stack trace.
			success = true;
		} catch (Exception e) {
			log.error("Error during notification send", e);
			stackTrace = ExceptionUtil.printStackTrace(e);
		}
		finally {
			// The temporary file is removed even when writing or sending failed.
			if (file!=null) {
				file.delete();
			}
		}
		
		for (NotificationRegistryNotification nr : nrns) {
			if (success) {
				Result r = new Result(Result.ResultEnum.SUCCESS, null,null);
				r.setNotification(nr.getNotification());
				results.add(r);
			} else {
				Result r = new Result(Result.ResultEnum.FAILURE_ERROR, null,"Error during notifications send: "+stackTrace);
				r.setNotification(nr.getNotification());
				results.add(r);
			}
		}
		return results;
	}

	@Override
	public void destroy() {
	}

	public MailHandler getMailHandler() {
		return mailHandler;
	}

	public void setMailHandler(MailHandler mailHandler) {
		this.mailHandler = mailHandler;
	}

	public SysConfigHandler getSysConfigHandler() {
		return sysConfigHandler;
	}

	public void setSysConfigHandler(SysConfigHandler sysConfigHandler) {
		this.sysConfigHandler = sysConfigHandler;
	}
}
