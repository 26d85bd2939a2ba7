package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * J09: the Kettle job runs the Kitchen script of its settings (the stand-in in stubs/) and reports
 * the result; a failed run mails the error list through the SMTP server.
 */
public class FrameworkKettleJobTest extends JobTestCase {

	@Test
	public void kitchenResultDecidesTheRunAndAFailureIsMailed() throws Exception {
		// Kitchen is started inside its directory, so the setting must name it absolutely.
		db.update("UPDATE FRMK_CONFIG SET value = ? WHERE code = 'FrameworkKettleJob_kettleDirectory'", new File("stubs/src/main/resources/kettle").getAbsolutePath());
		sysConfigHandler.resetCache();
		assertEquals("SUCCESS", run("FrameworkKettleJob").get("result"));

		int mails = smtp.getReceivedMessages().length;
		db.update("UPDATE FRMK_CONFIG SET value = '' WHERE code = 'FrameworkKettleJob_jobName'");
		try {
			sysConfigHandler.resetCache();
			assertEquals("FAILURE", run("FrameworkKettleJob").get("result"));
		} finally {
			db.update("UPDATE FRMK_CONFIG SET value = 'load' WHERE code = 'FrameworkKettleJob_jobName'");
			sysConfigHandler.resetCache();
		}
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(mails + 1, received.length);
		assertEquals("[ERROR] Execution of job FrameworkKettleJob", received[mails].getSubject());
		assertEquals("jobs@localhost", received[mails].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(received[mails]).contains("no job given"));
	}
}
