package it.norvitra.framework.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.struts2.dispatcher.Dispatcher;
import org.apache.struts2.dispatcher.multipart.MultiPartRequestWrapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

import com.opensymphony.xwork2.ActionContext;

import it.norvitra.commons.quartz.manager.DatasourceManager;
import it.norvitra.commons.quartz.model.JobInfoView;
import it.norvitra.framework.core.exception.AlreadyLockedException;
import it.norvitra.framework.core.handler.LockManagerHandler;
import it.norvitra.framework.core.job.QuixSpringJobThread;
import it.norvitra.framework.core.model.ExceptionLog;
import it.norvitra.framework.core.model.LockGroup;
import it.norvitra.framework.core.model.LockItem;

/**
 * Locks, exception log, loggers, node logs, system pages, diagnostics, locale, dynamic content, upload
 * progress and the legacy run-job action.
 */
public class SystemScreensTest extends ScreenTestCase {

	@Test
	public void locksAreListedAndReleased() throws Exception {
		loginAs("lockAdmin");
		LockItem item = new LockItem();
		item.setName("ScreenEntity");
		item.setKeyId("K" + System.nanoTime());
		LockGroup group = ((LockManagerHandler) applicationContext.getBean("lockManagerHandler")).acquireLock("lockAdmin", false, Collections.singletonList(item));

		assertEquals("list", run("lockManager", "list", "reset", "true", "lockGroupSearch.rowPerPage", "1000"));
		assertPage("/frmk/jsp/lockManager/list.jsp");
		assertTrue(ids(((LockManagerManagerAction) action).getLockGroupList()).contains(group.getId()));

		assertEquals("list", run("lockManager", "unlock", "lockGroupId", group.getId()));
		assertFalse(ids(((LockManagerManagerAction) action).getLockGroupList()).contains(group.getId()));
	}

	@Test
	public void aLockOverAnItemOfAnotherUserIsRefused() throws Exception {
		LockManagerHandler locks = (LockManagerHandler) applicationContext.getBean("lockManagerHandler");
		String key = "K" + System.nanoTime();
		LockGroup other = locks.acquireLock("otherUser", false, Collections.singletonList(lockItem(key + "X")));
		LockGroup own = locks.acquireLock("lockAdmin", false, Collections.singletonList(lockItem(key + "Y")));
		try {
			locks.acquireLock("lockAdmin", false, Arrays.asList(lockItem(key + "X"), lockItem(key + "Y")));
			fail("an item that otherUser holds was locked for lockAdmin");
		} catch (AlreadyLockedException e) {
			assertEquals(other.getId(), e.getLockGroup().getId());
		} finally {
			locks.releaseLock(other.getId(), "otherUser");
			locks.releaseLock(own.getId(), "lockAdmin");
		}
	}

	private static LockItem lockItem(String keyId) {
		LockItem item = new LockItem();
		item.setName("ScreenEntity");
		item.setKeyId(keyId);
		return item;
	}

	private static String ids(List<LockGroup> groups) {
		StringBuilder sb = new StringBuilder();
		for (LockGroup g : groups) {
			sb.append(g.getId()).append(' ');
		}
		return sb.toString();
	}

	@Test
	public void failedTaskIsLoggedAndFoundInTheExceptionLog() throws Exception {
		loginAs("exceptionAdmin");
		assertEquals("ajax", run("notification", "delete"));
		assertTrue(body(), body().contains("\"error\": true"));

		assertEquals("list", run("exceptionLog", "list", "reset", "true", "exceptionLogSearch.applicationUser", "exceptionAdmin"));
		assertPage("/frmk/jsp/exceptionLog/list.jsp");
		List<ExceptionLog> logged = ((ExceptionLogManagerAction) action).getExceptionLogList();
		assertFalse(logged.isEmpty());
		assertTrue(logged.get(0).getMessage(), logged.get(0).getMessage().contains("Error on delete Notification"));

		assertEquals("select", run("exceptionLog", "select", "exceptionLogSelectSearch.applicationUser", "exceptionAdmin"));
		assertFalse(((List<?>) request.getAttribute("result")).isEmpty());
	}

	@Test
	public void loggerLevelIsChanged() throws Exception {
		loginAs("loggerAdmin");
		assertEquals("list", run("logger", "newLog", "loggerName", "it.norvitra.screen", "level", "WARN"));
		assertEquals(Level.WARN, Logger.getLogger("it.norvitra.screen").getLevel());
		assertEquals("list", run("logger", "updateLog", "loggerName", "it.norvitra.screen", "level", "DEBUG"));
		assertEquals(Level.DEBUG, Logger.getLogger("it.norvitra.screen").getLevel());
		assertEquals("list", run("logger", "list", "reset", "true"));
		assertPage("/frmk/jsp/logger/list.jsp");
		// a page past the end of a filtered list is empty
		assertEquals("pagedList", run("logger", "listPage", "nameSearch", "it.norvitra.screen", "page", "50"));
		assertTrue(((LoggerManagerAction) action).getListResult().isEmpty());
	}

	@Test
	public void nodeLogsAreListedAndOneDownloaded() throws Exception {
		File logDir = new File(System.getProperty("logDir"));
		logDir.mkdirs();
		File log = new File(logDir, "screen-test.log");
		FileUtils.writeStringToFile(log, "a line of the node log", StandardCharsets.UTF_8);
		assertEquals("ajax", run("sendNode", "sendNodeLog"));
		assertTrue(body(), body().contains("screen-test.log"));
		loginAs("logAdmin");
		String html = page("admin", "logFileList");
		assertTrue(html, html.contains("<h2>" + System.getProperty("nodeName") + "</h2>") && html.contains(">screen-test.log</a>")
				&& html.contains(">framework.log</a>"));
		try {
			assertEquals("file", run("sendNode", "sendDownloadLog", "downloadDir", logDir.getPath(), "downloadLog", log.getName()));
			assertEquals("a line of the node log", body());
		} finally {
			new File(log.getName()).delete();
		}
	}

	@Test
	public void systemPagesAnswer() throws Exception {
		loginAs("systemAdmin");
		for (String page : new String[] { "memory", "thread", "database" }) {
			assertEquals("success", run(page, null));
			assertPage("/frmk/jsp/" + page + "/success.jsp");
		}
		for (String page : new String[] { "memory", "thread", "database", "admin" }) {
			// the page opened without a task links to its version
			assertTrue(page, page(href(page(page, null), "task=showVersion")).contains("03.00.168"));
			assertEquals("showVersion", run(page, "showVersion"));
			assertPage("/frmk/jsp/" + page + "/showVersion.jsp");
			assertEquals(page, "03.00.168", ActionContext.getContext().getValueStack().findString("version"));
		}
		assertEquals("ajax", run("setting", "getFrmkInfo"));
		assertTrue(body(), body().contains("03.00.168"));
		assertEquals("ajax", run("setting", "checkSystem"));
		assertTrue(body(), body().contains("errorMessage"));
	}

	/** A value that does not convert answers what the task's callers read: JSON errors, the task's page, or K0 for a job. */
	@Test
	public void refusedValuesAnswerWhatTheirTaskGives() throws Exception {
		loginAs("refusedAdmin");
		String[][] json = { { "setting", "updateChecksum", "checksum" }, { "listPreference", "columnPosition", "firstPosition" },
				{ "framework-rest/userProfile", "getAttributeValue", "order" }, { "framework-rest/userProfile", "setAttributeValue", "order" },
				{ "framework-rest/login", "login", "authcodeVersion" }, { "framework-rest/notification", "countNotifications", "apiVersion" },
				{ "framework-rest/notification", "listNotifications", "apiVersion" }, { "framework-rest/notification", "read", "apiVersion" },
				{ "attributeType", "listJson", "attributeTypeSearch.rowPerPage" }, { "scheduler", "listJobHistoryJson", "searchJobHistory.dateStartFrom" },
				{ "notification", "save", "notification.retryNr" }, { "template", "list", "search.page" } };
		for (String[] call : json) {
			assertEquals(call[0], "ajax", run(call[0], call[1], call[2], "x", "attribute", "theme"));
			assertTrue(body(), body().contains("\"Response\":\"Ko\"") && body().contains("\"property\":\"" + call[2] + "\""));
		}
		String[][] pages = { { "logger", "listPage", "page", "logger/pagedList" }, { "scheduler", "listJobPage", "searchJob.page", "scheduler/pagedListJob" },
				{ "configMetadata", "deleteConfig", "configNumber", "configMetadata/editValues" }, { "attribute", "detail", "attribute", "attribute/detail" },
				{ "attributeType", "detail", "attributeType", "attributeType/detail" } };
		for (String[] call : pages) {
			assertEquals(call[0], "input" + Character.toUpperCase(call[1].charAt(0)) + call[1].substring(1), run(call[0], call[1], call[2], "x"));
			assertPage("/frmk/jsp/" + call[3] + ".jsp");
		}
		JdbcTemplate commons = new JdbcTemplate((DataSource) applicationContext.getBean("commonsDataSource"));
		try {
			for (String task : new String[] { "start", "update", "test" }) {
				run("runJob", task, "id", "x");
				assertEquals("K0", body());
			}
			run("runJob", "test");
			assertEquals("K0", body());
		} finally {
			// update logs the id that is no number under no job
			commons.update("DELETE FROM sys_job_log WHERE idjob = 0 AND subject = 'RunJobAction' AND message = 'Id parsing error'");
		}
	}

	/** An admin action answers only at its own path, where the role filter checks it; sign-in asks a request without credentials. */
	@Test
	public void adminActionsAnswerOnlyWhereTheRoleIsChecked() throws Exception {
		loginAs("pathAdmin", "FrameworkAdmin");
		createUser("pathGuest", "secret-pathGuest");
		for (String path : new String[] { "x/memory.action", "x/admin.action", "a/b/logger.action", "x/scheduler.action", "activateJob/memory.action" }) {
			assertEquals(path, HttpURLConnection.HTTP_UNAUTHORIZED, open(path, null).getResponseCode());
			assertEquals(path, HttpURLConnection.HTTP_NOT_FOUND, open(path, "pathGuest").getResponseCode());
			assertEquals(path, HttpURLConnection.HTTP_NOT_FOUND, open(path, "pathAdmin").getResponseCode());
		}
		assertEquals(HttpURLConnection.HTTP_FORBIDDEN, open("memory.action", "pathGuest").getResponseCode());
		assertEquals(HttpURLConnection.HTTP_OK, open("memory.action", "pathAdmin").getResponseCode());
	}

	@Test
	public void publicDiagnosticsListSystemProperties() throws Exception {
		System.setProperty("screen.debug.probe", "probe-value");
		assertEquals("ajax", run("debug", "getSystemProperties"));
		assertTrue(body(), body().contains("\"screen.debug.probe\"") && body().contains("\"probe-value\""));
	}

	/** A legacy job registered in the commons tables: it reads its stored parameter. */
	public static class GreetingJob extends QuixSpringJobThread {
		static final BlockingQueue<GreetingJob> RAN = new LinkedBlockingQueue<GreetingJob>();
		String greeting;

		public GreetingJob(DatasourceManager dm, JobInfoView jobInfo) {
			super(dm, jobInfo);
		}

		@Override
		protected void execute() throws Exception {
			greeting = getParameterString("greeting");
			RAN.add(this);
		}
	}

	@Test
	public void registeredJobIsRunAndLogged() throws Exception {
		GenericBeanDefinition bean = new GenericBeanDefinition();
		bean.setBeanClass(GreetingJob.class);
		bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		((BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory()).registerBeanDefinition("greetingJob", bean);
		long id;
		try (Connection c = ((DataSource) applicationContext.getBean("commonsDataSource")).getConnection();
				PreparedStatement ps = c.prepareStatement("INSERT INTO sys_job (job_name, classname, debuglevelexec) VALUES (?, ?, 3)", Statement.RETURN_GENERATED_KEYS)) {
			ps.setString(1, "greeting");
			ps.setString(2, GreetingJob.class.getName());
			ps.executeUpdate();
			try (ResultSet keys = ps.getGeneratedKeys()) {
				keys.next();
				id = keys.getLong(1);
			}
			try (PreparedStatement param = c.prepareStatement("INSERT INTO sys_job_param (idjob, name, value) VALUES (?, 'greeting', 'hello')")) {
				param.setLong(1, id);
				param.executeUpdate();
			}
		}
		try {
			runAndLog(id);
		} finally {
			// the job goes with its runs, so that the start meets no job that only the test defines
			JdbcTemplate commons = new JdbcTemplate((DataSource) applicationContext.getBean("commonsDataSource"));
			for (String table : new String[] { "sys_job_log", "sys_job_param" }) {
				commons.update("DELETE FROM " + table + " WHERE idjob = ?", id);
			}
			commons.update("DELETE FROM sys_job WHERE id = ?", id);
		}
	}

	private void runAndLog(long id) throws Exception {
		loginAs("jobAdmin");
		assertEquals("success", run("runJob", "start", "id", String.valueOf(id)));
		assertEquals("OK", body());
		GreetingJob job = GreetingJob.RAN.poll(10, TimeUnit.SECONDS);
		assertNotNull("the job did not run", job);
		job.join(10000);
		assertEquals("hello", job.greeting);
		try (Connection c = ((DataSource) applicationContext.getBean("commonsDataSource")).getConnection();
				PreparedStatement ps = c.prepareStatement("SELECT j.numberofexecution, j.lastexecutionresult, l.message FROM sys_job j JOIN sys_job_log l ON l.idjob = j.id WHERE j.id = ? ORDER BY l.id DESC")) {
			ps.setLong(1, id);
			try (ResultSet rs = ps.executeQuery()) {
				assertTrue("the run was not logged", rs.next());
				assertEquals(1, rs.getInt(1));
				assertEquals(1, rs.getInt(2));
				assertEquals("Job greeting ended", rs.getString(3));
			}
		}
	}

	@Test
	public void localeIsSwitched() throws Exception {
		loginAs("localeUser");
		assertEquals("ajax", run("locale", "changeLocale", "newLocale", "en"));
		assertEquals(Locale.ENGLISH, request.getSession().getAttribute("WW_TRANS_I18N_LOCALE"));
	}

	/**
	 * The .jsx page is rendered by the container's JSP engine, mapped to *.jsx as web.xml maps it, after the
	 * Struts dispatcher forwards to it; the request comes from a user signed in as web.xml's filters sign in,
	 * and only a FrameworkAdmin gets the page.
	 */
	@Test
	public void dynamicScriptIsRendered() throws Exception {
		loginAs("dynamicUser", "FrameworkAdmin");
		createUser("dynamicGuest", "secret-dynamicGuest");
		File root = new File("target/dynamic-content");
		FileUtils.writeStringToFile(new File(root, "scripts/screen.jsx"),
				"<%@ page contentType=\"text/javascript\" %>var user = '<%= request.getRemoteUser() %>';", StandardCharsets.UTF_8);
		Server server = startContainer(root, (WebApplicationContext) applicationContext, "*.jsx");
		try {
			String url = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
					+ "/framework/dynamicContent.action?contentPath=/scripts/screen.jsx";
			assertEquals(HttpURLConnection.HTTP_UNAUTHORIZED, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
			String[] users = { "dynamicGuest", "dynamicUser" };
			int[] codes = { HttpURLConnection.HTTP_FORBIDDEN, HttpURLConnection.HTTP_OK };
			HttpURLConnection c = null;
			for (int i = 0; i < users.length; i++) {
				c = (HttpURLConnection) new URL(url).openConnection();
				c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((users[i] + ":secret-" + users[i]).getBytes(StandardCharsets.UTF_8)));
				assertEquals(users[i], codes[i], c.getResponseCode());
			}
			assertTrue(c.getContentType(), c.getContentType().startsWith("text/javascript"));
			assertEquals("var user = 'dynamicUser';", IOUtils.toString(c.getInputStream(), StandardCharsets.UTF_8));
		} finally {
			server.stop();
		}
	}

	@Test
	public void uploadProgressIsPolled() throws Exception {
		loginAs("uploadUser");
		String boundary = "screenBoundary";
		String body = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n"
				+ "uploaded content\r\n--" + boundary + "--\r\n";
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=" + boundary);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		MultiPartRequestWrapper upload = (MultiPartRequestWrapper) Dispatcher.getInstance().wrapRequest(request, servletContext);
		assertNotNull(upload.getFiles("upload"));

		request.setMethod("GET");
		request.setContentType(null);
		request.setContent(null);
		assertEquals("success", run("upload", null));
		assertTrue(body(), body().contains("<percentuale>100"));
	}
}
