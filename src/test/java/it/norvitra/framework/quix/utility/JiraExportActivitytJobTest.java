/*
 * Feeds Jira rows and an AM project through the export job and checks where each worklog ends up.
 * The first test runs the job twice: once to create activities, then again after approving one
 * activity, editing its worklog and deleting the other worklog. The second test adds an epic
 * linked to the worked issue. removeTestRows empties the whole export table and the test's Jira
 * and AM rows before and after each test.
 */
package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A Jira worklog (its id beyond the range of a short) becomes an AM activity of the project
 * named in its epic, and is recorded in the export table; a worklog gone from Jira is removed.
 */
public class JiraExportActivitytJobTest extends QuixJobTestCase {

	/** The test's Jira, export and AM rows go, so that no later run meets them. */
	@Before
	@After
	public void removeTestRows() {
		// No WHERE clause: every export row goes, so the row counts below see only this test's
		// exports.
		sql("jiraExportDataSource", "DELETE FROM jira_export_activity");
		sql("quixproDataSource", "DELETE FROM am_activity WHERE projectid = 15064");
		sql("quixproDataSource", "DELETE FROM am_project WHERE id = 15064");
		sql("jiraDataSource", "DELETE FROM worklog WHERE id IN (40001, 40002)");
		sql("jiraDataSource", "DELETE FROM issuelink WHERE id = 915201");
		sql("jiraDataSource", "DELETE FROM jiraissue WHERE id IN (915101, 915102)");
		sql("jiraDataSource", "DELETE FROM project WHERE id = 9151");
	}

	@Test
	public void turnsWorklogsIntoActivities() throws Exception {
		sql("quixproDataSource", "INSERT INTO am_project (id, name, companycode) VALUES (15064, 'UTILPRJ', '1')");
		// The bracketed UTILPRJ matches am_project.name above, and the query after the second run
		// expects the activity under project 15064.
		sql("jiraDataSource", "INSERT INTO project (id, pkey, pname) VALUES (9151, 'ITF', 'Support [UTILPRJ]')");
		sql("jiraDataSource", "INSERT INTO jiraissue (id, issuenum, project, summary) VALUES (915101, 7, 9151, 'Login fails')");
		// Worklog id 40001 exceeds Short.MAX_VALUE (32767), so the export row must keep it whole.
		sql("jiraDataSource", "INSERT INTO worklog (id, issueid, author, startdate, worklogbody, timeworked)"
				+ " VALUES (40001, 915101, 'util.dev', CURDATE() - INTERVAL 1 DAY, 'Fixed the login', 7200)");
		sql("jiraDataSource", "INSERT INTO worklog (id, issueid, author, startdate, worklogbody, timeworked)"
				+ " VALUES (40002, 915101, 'util.dev', CURDATE() - INTERVAL 1 DAY, 'Tested the login', 3600)");

		launch("jiraExportActivitytJob");

		List<List<Object>> exported = rows("jiraExportDataSource", "SELECT id, internal_token, elaborato, activityId FROM jira_export_activity ORDER BY id");
		assertEquals(2, exported.size());
		assertEquals(40001, ((Number) exported.get(0).get(0)).intValue());
		// The token is project key, hyphen, issue number: ITF and 7 give ITF-7.
		assertEquals("ITF-7", exported.get(0).get(1));
		assertEquals(1, ((Number) exported.get(0).get(2)).intValue());
		// The activity id comes back as BigDecimal, so later checks use compareTo, which ignores
		// scale, rather than equals.
		BigDecimal activityId = (BigDecimal) exported.get(0).get(3);
		List<List<Object>> activity = rows("quixproDataSource", "SELECT user, description, projectid FROM am_activity WHERE id = ?", activityId);
		assertEquals(1, activity.size());
		assertEquals("util.dev", activity.get(0).get(0));
		assertEquals("Fixed the login", activity.get(0).get(1));

		// a worklog changed in Jira after its activity was approved in AM keeps that activity
		sql("quixproDataSource", "UPDATE am_activity SET approval = 1 WHERE id = ?", activityId);
		sql("jiraDataSource", "UPDATE worklog SET worklogbody = 'Fixed the login page' WHERE id = 40001");
		sql("jiraDataSource", "DELETE FROM worklog WHERE id = 40002");
		launch("jiraExportActivitytJob");

		List<List<Object>> kept = rows("jiraExportDataSource", "SELECT activityId FROM jira_export_activity");
		// Worklog 40002 was deleted, so only 40001's export row is left, still pointing at the
		// approved activity.
		assertEquals(1, kept.size());
		assertEquals(0, activityId.compareTo((BigDecimal) kept.get(0).get(0)));
		List<List<Object>> left = rows("quixproDataSource", "SELECT id FROM am_activity WHERE projectid = 15064");
		assertEquals(1, left.size());
		// The id is rebuilt from its text, since the Java type of the AM column is not assumed
		// here.
		assertTrue(activityId.compareTo(new BigDecimal(left.get(0).get(0).toString())) == 0);
	}

	@Test
	public void aWorklogUnderAnEpicIsExportedOnceWithItsEpic() throws Exception {
		sql("quixproDataSource", "INSERT INTO am_project (id, name, companycode) VALUES (15064, 'UTILPRJ', '1')");
		sql("jiraDataSource", "INSERT INTO project (id, pkey, pname) VALUES (9151, 'ITF', 'Support [UTILPRJ]')");
		sql("jiraDataSource", "INSERT INTO jiraissue (id, issuenum, project, summary) VALUES (915101, 7, 9151, 'Login fails')");
		sql("jiraDataSource", "INSERT INTO jiraissue (id, issuenum, project, summary) VALUES (915102, 8, 9151, 'Login epic [UTILPRJ]')");
		// Link 915201 runs from the epic 915102 to the worked issue 915101.
		sql("jiraDataSource", "INSERT INTO issuelink (id, linktype, source, destination) VALUES (915201, 10200, 915102, 915101)");
		sql("jiraDataSource", "INSERT INTO worklog (id, issueid, author, startdate, worklogbody, timeworked)"
				+ " VALUES (40001, 915101, 'util.dev', CURDATE() - INTERVAL 1 DAY, 'Fixed the login', 7200)");

		launch("jiraExportActivitytJob");

		List<List<Object>> exported = rows("jiraExportDataSource", "SELECT id, epic FROM jira_export_activity");
		// One row despite the link, and its epic column holds the epic's summary.
		assertEquals(1, exported.size());
		assertEquals("Login epic [UTILPRJ]", exported.get(0).get(1));
	}
}
