/*
 * Builds a three-level chain in a YouTrack stub: a feature, a task under it and a subtask under
 * the task. The stub uses the port and credentials the job reads from settings. The test runs the
 * job, then checks the yt_issue rows and the single report mail.
 */
package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMailUtil;

import it.norvitra.stubs.youtrack.YouTrackServer;

/**
 * The issues of every YouTrack project are stored in yt_issue, a subtask with the summary and
 * project code of its feature, and the report mail goes to the job's recipients.
 */
public class YTDownloadIssueJobTest extends QuixJobTestCase {

	@Test
	public void storesIssuesAndMailsTheReport() throws Exception {
		URI uri = URI.create(sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL001_youtrackURI"));
		YouTrackServer youTrack = new YouTrackServer(uri.getPort());
		youTrack.addUser(sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL003_youtrackUser"),
				sysConfigHandler.getConfigAsString("FrameworkUtil", "DEFAULT", "FRMKUTIL004_youtrackPassword"));
		youTrack.addProject("ITF", "UTIL features");
		// One map serves all three issues; the subtask call still carries the Type Task and
		// Estimation 90 set for the task.
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("summary", "[SSO] Single sign-on");
		fields.put("Type", "Feature");
		fields.put("created", "1700000000000");
		String feature = youTrack.addIssue("ITF", null, fields).id;
		fields.put("summary", "Login page");
		fields.put("Type", "Task");
		fields.put("Estimation", "90");
		String task = youTrack.addIssue("ITF", feature, fields).id;
		// the task's links list its own subtask before its feature
		fields.put("summary", "Login form");
		youTrack.addIssue("ITF", task, fields);
		youTrack.start();
		try {
			launch("yTDownloadIssueJob");
		} finally {
			// Stopping in finally frees the port even when the job throws.
			youTrack.stop();
		}

		// ORDER BY on the text id keeps ITF-1, ITF-2, ITF-3 in creation order, since each number
		// has one digit.
		List<List<Object>> issues = rows("quixproDataSource", "SELECT idissue, projectshortname, type, estimation, parentid, parentsummary, parentprojectid FROM yt_issue ORDER BY idissue");
		assertEquals(3, issues.size());
		assertEquals("ITF-1", issues.get(0).get(0));
		assertEquals("ITF", issues.get(0).get(1));
		assertEquals("ITF-2", issues.get(1).get(0));
		assertEquals(90, ((Number) issues.get(1).get(3)).intValue());
		assertEquals("ITF-1", issues.get(1).get(4));
		assertEquals("[SSO] Single sign-on", issues.get(1).get(5));
		// SSO is taken from the bracketed prefix of the feature's summary.
		assertEquals("SSO", issues.get(1).get(6));
		// The subtask's parent is the task, not the feature.
		assertEquals("ITF-2", issues.get(2).get(4));
		assertEquals(1, smtp.getReceivedMessages().length);
		assertEquals("jobs@company.example", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
		// stored: 3 matches the three rows counted above.
		String body = GreenMailUtil.getBody(smtp.getReceivedMessages()[0]); assertTrue(body, body.contains("stored: 3"));
	}
}
