package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * Each framework job started through JobHandler and StartJobHelper does its work on rows made for
 * it and leaves a finished run.
 */
public class FrameworkJobsTest extends JobTestCase {

	private static final long DAY = 86400000L;

	/** The rows made for the jobs, before and after each test, so the start's runs find none. */
	@Before
	@After
	public void removeTestRows() {
		db.update("DELETE FROM FRMK_MAIL WHERE mailId LIKE 'purge-%' OR mailId LIKE 'resend-%' OR body LIKE '%StaleRunJob%'");
		db.update("DELETE FROM FRMK_JOB_HISTORY WHERE name IN ('PurgedOldJob', 'StaleRunJob')");
		db.update("DELETE FROM FRMK_JOB_RUNNING WHERE name = 'StaleRunJob'");
	}

	/** Old successful mails, exception logs and job history are purged; recent ones stay. */
	@Test
	public void utilityJobPurgesOldRows() throws Exception {
		Timestamp old = new Timestamp(System.currentTimeMillis() - 400 * DAY);
		Timestamp recent = new Timestamp(System.currentTimeMillis());
		db.update("INSERT INTO FRMK_MAIL (mailId, sendResult, retryNr, lastRetryDatetime, sendDatetime) VALUES ('purge-old', 'OK', 0, ?, ?), ('purge-new', 'OK', 0, ?, ?)",
				old, old, recent, recent);
		db.update("INSERT INTO FRMK_JOB_HISTORY (name, context, counter, date_start, date_end, result, state) VALUES ('PurgedOldJob', '/framework', 1, ?, ?, 'true', 'FINISHED')", old, old);

		Map<String, Object> run = run("FrameworkUtilityJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_MAIL WHERE mailId = 'purge-old'"));
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_MAIL WHERE mailId = 'purge-new'"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_JOB_HISTORY WHERE name = 'PurgedOldJob'"));
	}

	/** A run left behind for days goes to the history and one mail lists it. */
	@Test
	public void cleanerMovesStaleRunsToHistoryAndMailsThem() throws Exception {
		db.update("INSERT INTO FRMK_JOB_RUNNING (name, context, counter, state, creationDate, percentage, stopped) VALUES ('StaleRunJob', '/framework', 7, 'RUNNING', ?, 10, 0)",
				new Timestamp(System.currentTimeMillis() - 3 * DAY));
		int mails = smtp.getReceivedMessages().length;

		Map<String, Object> run = run("FrameworkJobRunningCleanerJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_JOB_RUNNING WHERE name = 'StaleRunJob'"));
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_JOB_HISTORY WHERE name = 'StaleRunJob'"));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(mails + 1, received.length);
		assertTrue(GreenMailUtil.getBody(received[mails]).contains("StaleRunJob"));
	}

	/** A failed mail is sent again to the SMTP server; one past the retry limit is marked ERROR. */
	@Test
	public void mailJobResendsFailedMails() throws Exception {
		db.update("INSERT INTO FRMK_MAIL (mailId, mailfrom, mailto, subject, body, sendResult, retryNr) VALUES "
				+ "('resend-retry', 'framework@localhost', 'someone@localhost|', 'Mail resent', '<p>again</p>', 'KO', 1), "
				+ "('resend-limit', 'framework@localhost', 'someone@localhost|', 'Mail given up', '<p>no</p>', 'KO', 3)");

		Map<String, Object> run = run("FrameworkMailJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals("OK", db.queryForObject("SELECT sendResult FROM FRMK_MAIL WHERE mailId = 'resend-retry'", String.class));
		assertEquals("ERROR", db.queryForObject("SELECT sendResult FROM FRMK_MAIL WHERE mailId = 'resend-limit'", String.class));
		boolean resent = false;
		for (MimeMessage m : smtp.getReceivedMessages()) {
			resent |= "Mail resent".equals(m.getSubject());
		}
		assertTrue(resent);
	}
}
