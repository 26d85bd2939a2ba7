package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import flexjson.JSONDeserializer;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.model.Job;
import it.norvitra.framework.core.model.JobContext;

/**
 * A job is listed, scheduled, started and stopped from the scheduler screen; its runs and history are shown.
 */
public class SchedulerScreensTest extends ScreenTestCase {

	@Test
	public void jobIsListedScheduledStartedAndStopped() throws Exception {
		loginAs("schedulerAdmin", "FrameworkAdmin");
		assertEquals("success", run("scheduler", null));
		assertPage("/frmk/jsp/scheduler/success.jsp");

		assertEquals("redirectList", run("scheduler", "resetScheduler"));
		JobContext context = new JobContext();
		context.setName("/framework");
		context.setUrl("http://localhost:8180/framework/activateJob");
		((FrameworkCoreManager) applicationContext.getBean("frameworkCoreManager")).saveJobContext(context, null);
		String name = "ScreenJob" + System.nanoTime();
		assertEquals("redirectList", run("scheduler", "save", "job.name", name, "job.context", "/framework", "job.cronExpression", "0 0 3 * * ?",
				"job.className", "it.norvitra.framework.core.job.FrameworkJobRunningCleanerJob"));
		assertEquals("listJob", run("scheduler", "listJob", "searchJob.rowPerPage", "1000"));
		assertPage("/frmk/jsp/scheduler/listJob.jsp");
		boolean listed = false;
		for (Job job : ((SchedulerManagerAction) action).getListJob()) {
			listed |= name.equals(job.getName());
		}
		assertTrue(listed);

		// a node starts the job as CommunicationHandler.remoteJobCall does: with the authcode of the REST login alone
		createUser("schedulerGuest", "secret-schedulerGuest");
		assertEquals(HttpURLConnection.HTTP_FORBIDDEN, open("scheduler.action?task=forceJobStart&jobName=" + name + "&authcode=" + authcode("schedulerGuest"), null).getResponseCode());
		HttpURLConnection start = open("scheduler.action?task=forceJobStart&jobName=" + name + "&authcode=" + authcode("schedulerAdmin"), null);
		assertEquals(HttpURLConnection.HTTP_OK, start.getResponseCode());
		assertTrue(IOUtils.toString(start.getInputStream(), StandardCharsets.UTF_8).contains("true"));
		JdbcTemplate jdbc = frameworkDb();
		String running = "SELECT COUNT(*) FROM FRMK_JOB_RUNNING WHERE name = ? AND stopped = ?";
		for (int i = 0; i < 100 && jdbc.queryForObject(running, Integer.class, name, 0) == 0; i++) {
			Thread.sleep(100);
		}
		// the list's stop link stops the started run; the list has page links
		String list = page("scheduler", "listJob", "searchJob.rowPerPage", "1000");
		assertTrue(page(href(list, "task=stopJobRunning&amp;jobName=" + name)).contains("true"));
		assertEquals(Integer.valueOf(1), jdbc.queryForObject(running, Integer.class, name, 1));
		String second = page(href(page("scheduler", "listJob", "searchJob.rowPerPage", "1"), "searchJob.page=2"));
		assertEquals(second, 1, second.split("task=playJob").length - 1);
		assertEquals("ajax", run("scheduler", "delete", "jobName", name));
		// no bean runs the job: its started run goes too, so that no start meets it
		jdbc.update("DELETE FROM FRMK_JOB_RUNNING WHERE name = ?", name);
		jdbc.update("DELETE FROM FRMK_COUNTER WHERE name = ?", "job" + name);
	}

	/** The authcode that the REST login gives user, as remoteJobCall asks for it. */
	private String authcode(String user) throws Exception {
		String json = IOUtils.toString(open("framework-rest/login.action?task=login&usr=" + user + "&pwd=secret-" + user + "&authcodeVersion=2", null)
				.getInputStream(), StandardCharsets.UTF_8);
		return ((Map<?, ?>) new JSONDeserializer<Object>().deserialize(json)).get("authcode").toString();
	}

	@Test
	public void runsAndHistoryShowNameNodeAndDates() throws Exception {
		loginAs("schedulerAdmin");
		String name = "ScreenRun" + System.nanoTime();
		Date start = new Date(System.currentTimeMillis() / 1000 * 1000);
		Date end = new Date(start.getTime() + 60000);
		JdbcTemplate jdbc = frameworkDb();
		jdbc.update("INSERT INTO FRMK_JOB_RUNNING (name, context, counter, state, creationDate, startDate, nodeName, percentage, stopped) "
				+ "VALUES (?, '/framework', 1, 'RUNNING', ?, ?, 'node1', 0, 0)", name, start, start);
		jdbc.update("INSERT INTO FRMK_JOB_HISTORY (name, context, counter, nodeName, date_start, date_end, duration, result, state) "
				+ "VALUES (?, '/framework', 1, 'node1', ?, ?, 60000, 'true', 'FINISHED')", name, start, end);
		jdbc.update("INSERT INTO FRMK_JOB_HISTORY (name, context, counter, nodeName, date_start, date_end, duration, result, state) "
				+ "VALUES (?, '/framework', 0, 'node1', ?, ?, 60000, 'true', 'FINISHED')", name, new Date(start.getTime() - 3600000), start);
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			String running = page("scheduler", "listJobRunning");
			assertTrue(running, running.contains("<td>" + name + "</td><td>/framework</td><td>node1</td><td>" + format.format(start) + "</td>"));
			// the filter's times count: the run of an hour before is left out
			String history = page("scheduler", "listJobHistory", "searchJobHistory.name", name, "searchJobHistory.dateStartFrom", format.format(start),
					"searchJobHistory.dateStartTo", format.format(end));
			assertTrue(history, history.contains("<td>" + name + "</td><td>/framework</td><td>node1</td><td>" + format.format(start) + "</td><td>"
					+ format.format(end) + "</td>"));
			assertEquals(history, 1, history.split("<td>" + name + "</td>", -1).length - 1);
		} finally {
			jdbc.update("DELETE FROM FRMK_JOB_RUNNING WHERE name = ?", name);
			jdbc.update("DELETE FROM FRMK_JOB_HISTORY WHERE name = ?", name);
		}
	}
}
