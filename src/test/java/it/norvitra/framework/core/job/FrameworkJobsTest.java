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
		db.update("DELETE FROM FRMK_MAIL WHERE mailId LIKE 'j02-%' OR mailId LIKE 'j04-%' OR body LIKE '%J03Stale%'");
		db.update("DELETE FROM FRMK_JOB_HISTORY WHERE name IN ('J02Old', 'J03Stale')");
		db.update("DELETE FROM FRMK_JOB_RUNNING WHERE name = 'J03Stale'");
	}

	/** J02: old successful mails, exception logs and job history are purged; recent ones stay. */
	@Test
	public void utilityJobPurgesOldRows() throws Exception {
		Timestamp old = new Timestamp(System.currentTimeMillis() - 400 * DAY);
		Timestamp recent = new Timestamp(System.currentTimeMillis());
		db.update("INSERT INTO FRMK_MAIL (mailId, sendResult, retryNr, lastRetryDatetime, sendDatetime) VALUES ('j02-old', 'OK', 0, ?, ?), ('j02-new', 'OK', 0, ?, ?)",
				old, old, recent, recent);
		db.update("INSERT INTO FRMK_JOB_HISTORY (name, context, counter, date_start, date_end, result, state) VALUES ('J02Old', '/framework', 1, ?, ?, 'true', 'FINISHED')", old, old);

		Map<String, Object> run = run("FrameworkUtilityJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_MAIL WHERE mailId = 'j02-old'"));
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_MAIL WHERE mailId = 'j02-new'"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_JOB_HISTORY WHERE name = 'J02Old'"));
	}

	/** J03: a run left behind for days goes to the history and one mail lists it. */
	@Test
	public void cleanerMovesStaleRunsToHistoryAndMailsThem() throws Exception {
		db.update("INSERT INTO FRMK_JOB_RUNNING (name, context, counter, state, creationDate, percentage, stopped) VALUES ('J03Stale', '/framework', 7, 'RUNNING', ?, 10, 0)",
				new Timestamp(System.currentTimeMillis() - 3 * DAY));
		int mails = smtp.getReceivedMessages().length;

		Map<String, Object> run = run("FrameworkJobRunningCleanerJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_JOB_RUNNING WHERE name = 'J03Stale'"));
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_JOB_HISTORY WHERE name = 'J03Stale'"));
		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(mails + 1, received.length);
		assertTrue(GreenMailUtil.getBody(received[mails]).contains("J03Stale"));
	}

	/** J04: a failed mail is sent again to the SMTP server; one past the retry limit is marked ERROR. */
	@Test
	public void mailJobResendsFailedMails() throws Exception {
		db.update("INSERT INTO FRMK_MAIL (mailId, mailfrom, mailto, subject, body, sendResult, retryNr) VALUES "
				+ "('j04-retry', 'framework@localhost', 'someone@localhost|', 'J04 resent', '<p>again</p>', 'KO', 1), "
				+ "('j04-limit', 'framework@localhost', 'someone@localhost|', 'J04 given up', '<p>no</p>', 'KO', 3)");

		Map<String, Object> run = run("FrameworkMailJob");

		assertEquals("SUCCESS", run.get("result"));
		assertEquals("OK", db.queryForObject("SELECT sendResult FROM FRMK_MAIL WHERE mailId = 'j04-retry'", String.class));
		assertEquals("ERROR", db.queryForObject("SELECT sendResult FROM FRMK_MAIL WHERE mailId = 'j04-limit'", String.class));
		boolean resent = false;
		for (MimeMessage m : smtp.getReceivedMessages()) {
			resent |= "J04 resent".equals(m.getSubject());
		}
		assertTrue(resent);
	}
}
