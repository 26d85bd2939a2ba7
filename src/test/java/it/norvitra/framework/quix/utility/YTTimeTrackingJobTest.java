package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import it.norvitra.stubs.youtrack.YouTrackServer;

/**
 * The activities of a user with a YouTrack password become work items of the issues their
 * tokens name; a token of no issue is reported to the user and in the job's mail.
 */
public class YTTimeTrackingJobTest extends QuixJobTestCase {

	/** The test's activities and users go, so that no later run meets them. */
	@Before
	@After
	public void removeTestRows() throws Exception {
		sql("quixproDataSource", "DELETE FROM qst2_activity WHERE id IN (15661, 15662, 15663, 15664)");
		sql("quixproDataSource", "DELETE FROM am_activity WHERE id IN (15661, 15662, 15663, 15664)");
		removeUser("util.yt");
		removeUser("util.yt2");
	}

	@Test
	public void sendsActivitiesAsWorkItems() throws Exception {
		user("util.yt", "youtrackPassword", "yt-pass");
		user("util.yt2", "youtrackPassword", "yt-pass2");
		String insert = "INSERT INTO am_activity (id, user, date, lenght, description, token, approval) VALUES (?, ?, CURDATE() - INTERVAL 1 DAY, ?, ?, ?, 0)";
		sql("quixproDataSource", insert, 15661, "util.yt", 1.5, "Login page", "ITT-1 login");
		sql("quixproDataSource", insert, 15662, "util.yt", 1, "Unknown", "NOPE-9");
		sql("quixproDataSource", insert, 15663, "util.yt2", 2, "Review", "ITT-1");
		sql("quixproDataSource", insert, 15664, "util.yt2", 1, "Unknown too", "NOPE-8");

		URI uri = URI.create(sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL001_youtrackURI"));
		YouTrackServer youTrack = new YouTrackServer(uri.getPort());
		youTrack.addUser("util.yt", "yt-pass");
		youTrack.addUser("util.yt2", "yt-pass2");
		youTrack.addProject("ITT", "UTIL time tracking");
		YouTrackServer.Issue issue = youTrack.addIssue("ITT", null, new HashMap<String, String>());
		youTrack.start();
		List<YouTrackServer.WorkItem> items;
		try {
			launch("yTTimeTrackingJob");
			assertEquals(2, issue.workItems.size());
			items = new ArrayList<YouTrackServer.WorkItem>(issue.workItems.values());
			assertEquals("util.yt", items.get(0).author);
			assertEquals(90, items.get(0).duration);

			// a changed duration updates the work item sent before, in whole minutes
			sql("quixproDataSource", "UPDATE am_activity SET lenght = 2 WHERE id = 15661");
			launch("yTTimeTrackingJob");

			// a token changed to no issue keeps the work item sent before, and the row keeps its id
			sql("quixproDataSource", "UPDATE am_activity SET token = 'NOPE-7' WHERE id = 15663");
			launch("yTTimeTrackingJob");
		} finally {
			youTrack.stop();
		}

		assertEquals(2, issue.workItems.size());
		assertEquals(120, items.get(0).duration);
		assertEquals("Login page", items.get(0).description);
		assertEquals("util.yt2", items.get(1).author);
		assertEquals(items.get(1).id, rows("quixproDataSource", "SELECT ytworkitemid FROM qst2_activity WHERE id = 15663").get(0).get(0));
		List<Object> sent = rows("quixproDataSource", "SELECT ytworkitemid, lenght FROM qst2_activity WHERE id = 15661").get(0);
		assertEquals(items.get(0).id, sent.get(0));
		assertEquals(0, new BigDecimal(2).compareTo(new BigDecimal(sent.get(1).toString())));
		assertTrue(rows("quixproDataSource", "SELECT id FROM qst2_activity WHERE id = 15662").isEmpty());

		// each user's wrong tokens are mailed to that user, the last user's too
		Map<String, String> wrongTokenMails = new HashMap<String, String>();
		String summaryMail = null;
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			if (mail.getSubject().contains("Token non corretti")) {
				wrongTokenMails.put(mail.getAllRecipients()[0].toString(), GreenMailUtil.getBody(mail));
			} else if (mail.getSubject().startsWith("Esito job YTTimeTrackingJob") && summaryMail == null) {
				summaryMail = mail.getSubject() + GreenMailUtil.getBody(mail);
			}
		}
		assertTrue(wrongTokenMails + "", wrongTokenMails.get("util.yt@company.example").contains("NOPE-9/15662"));
		assertTrue(wrongTokenMails + "", wrongTokenMails.get("util.yt2@company.example").contains("NOPE-8/15664"));
		assertTrue(summaryMail, summaryMail.contains("ERRORE") && summaryMail.contains("nuovo token in YT: 15662 / NOPE-9"));
	}
}
