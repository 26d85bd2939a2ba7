package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import it.norvitra.stubs.youtrack.YouTrackServer;

/**
 * J66: the activities of a user with a YouTrack password become work items of the issues their
 * tokens name; a token of no issue is reported to the user and in the job's mail.
 */
public class YTTimeTrackingJobTest extends QuixJobTestCase {

	@Test
	public void sendsActivitiesAsWorkItems() throws Exception {
		sql("quixproDataSource", "DELETE FROM qst2_activity WHERE id IN (15661, 15662, 15663)");
		sql("quixproDataSource", "DELETE FROM am_activity WHERE id IN (15661, 15662, 15663)");
		user("it15.yt", "youtrackPassword", "yt-pass");
		user("it15.yt2", "youtrackPassword", "yt-pass2");
		String insert = "INSERT INTO am_activity (id, user, date, lenght, description, token, approval) VALUES (?, ?, CURDATE() - INTERVAL 1 DAY, ?, ?, ?, 0)";
		sql("quixproDataSource", insert, 15661, "it15.yt", 1.5, "Login page", "ITT-1 login");
		sql("quixproDataSource", insert, 15662, "it15.yt", 1, "Unknown", "NOPE-9");
		sql("quixproDataSource", insert, 15663, "it15.yt2", 2, "Review", "ITT-1");

		URI uri = URI.create(sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL001_youtrackURI"));
		YouTrackServer youTrack = new YouTrackServer(uri.getPort());
		youTrack.addUser("it15.yt", "yt-pass");
		youTrack.addUser("it15.yt2", "yt-pass2");
		youTrack.addProject("ITT", "IT15 time tracking");
		YouTrackServer.Issue issue = youTrack.addIssue("ITT", null, new HashMap<String, String>());
		youTrack.start();
		try {
			launch("yTTimeTrackingJob");
		} finally {
			youTrack.stop();
		}

		assertEquals(2, issue.workItems.size());
		List<YouTrackServer.WorkItem> items = new ArrayList<YouTrackServer.WorkItem>(issue.workItems.values());
		assertEquals("it15.yt", items.get(0).author);
		assertEquals(90, items.get(0).duration);
		assertEquals("Login page", items.get(0).description);
		assertEquals("it15.yt2", items.get(1).author);
		assertEquals(items.get(0).id, rows("quixproDataSource", "SELECT ytworkitemid FROM qst2_activity WHERE id = 15661").get(0).get(0));
		assertTrue(rows("quixproDataSource", "SELECT id FROM qst2_activity WHERE id = 15662").isEmpty());

		String wrongTokenMail = null;
		String summaryMail = null;
		for (MimeMessage mail : smtp.getReceivedMessages()) {
			if (mail.getAllRecipients()[0].toString().equals("it15.yt@company.example")) {
				wrongTokenMail = GreenMailUtil.getBody(mail);
			} else if (mail.getSubject().startsWith("Esito job YTTimeTrackingJob")) {
				summaryMail = mail.getSubject() + GreenMailUtil.getBody(mail);
			}
		}
		assertTrue(wrongTokenMail, wrongTokenMail.contains("NOPE-9/15662"));
		assertTrue(summaryMail, summaryMail.contains("ERRORE") && summaryMail.contains("NOPE-9"));
	}
}
