package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.apache.commons.io.FileUtils;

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

		// a Kitchen that ends with a nonzero exit code and no ERROR line fails the run too
		File kettleDir = Files.createTempDirectory("kitchen").toFile();
		File kitchen = new File(kettleDir, "kitchen.sh");
		Files.write(kitchen.toPath(), "#!/bin/sh\necho 'Kitchen - INFO  out of memory'\nexit 2\n".getBytes());
		kitchen.setExecutable(true);
		String seededDir = db.queryForObject("SELECT value FROM FRMK_CONFIG WHERE code = 'FrameworkKettleJob_kettleDirectory'", String.class);
		db.update("UPDATE FRMK_CONFIG SET value = ? WHERE code = 'FrameworkKettleJob_kettleDirectory'", kettleDir.getPath());
		try {
			sysConfigHandler.resetCache();
			assertEquals("FAILURE", run("FrameworkKettleJob").get("result"));
		} finally {
			db.update("UPDATE FRMK_CONFIG SET value = ? WHERE code = 'FrameworkKettleJob_kettleDirectory'", seededDir);
			sysConfigHandler.resetCache();
			FileUtils.deleteDirectory(kettleDir);
		}
	}
}
