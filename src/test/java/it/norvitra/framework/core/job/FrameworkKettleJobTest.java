package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * The Kettle job runs the Kitchen script of its seeded settings (the stand-in in stubs/) and
 * reports the result; a run mails its success, or the error list of a failure, through the SMTP server.
 */
public class FrameworkKettleJobTest extends JobTestCase {

	@Test
	public void kitchenResultDecidesTheRunAndItIsMailed() throws Exception {
		int mails = smtp.getReceivedMessages().length;
		assertEquals("SUCCESS", run("FrameworkKettleJob").get("result"));
		assertEquals("[SUCCESS] Execution of job FrameworkKettleJob", smtp.getReceivedMessages()[mails].getSubject());

		mails = smtp.getReceivedMessages().length;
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
