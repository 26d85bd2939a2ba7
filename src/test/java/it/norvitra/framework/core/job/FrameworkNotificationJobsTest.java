package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.norvitra.stubs.push.PushServer;

import java.net.URL;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;
import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.jndi.SimpleNamingContext;

import com.icegreen.greenmail.util.GreenMailUtil;

/**
 * The notification jobs started through JobHandler and StartJobHelper: push sending through the
 * NotificationSender beans, the queue dispatcher, the saved-entity expiry and the
 * SQL-report mailer with its JNDI data source.
 */
public class FrameworkNotificationJobsTest extends JobTestCase {

	private static final long DAY = 86400000L;

	/** The rows of the test users and the test report, before and after each test, so the start's runs find none. */
	@Before
	@After
	public void removeTestRows() {
		for (String table : new String[] { "FRMK_NOTIFICATION", "FRMK_NOTIFICATION_HISTORY", "FRMK_NOTIFICATION_REGISTRY", "FRMK_NOT_USER_PREFERENCE", "FRMK_SAVED_ENTITY" }) {
			db.update("DELETE FROM " + table + " WHERE userId IN ('pushuser', 'queueuser', 'owneruser')");
		}
		db.update("DELETE FROM FRMK_NOTIFICATION_TO_SEND WHERE id = 'queued-1'");
		db.update("DELETE FROM FRMK_JOBNOTIFICATION WHERE id = 'sql-report'");
		db.update("DELETE FROM FRMK_MAIL WHERE subject = 'SQL report'");
	}

	/** Registry row of a device and a preference that lets every notification of the user through. */
	private void device(String user, String channelType, String channelId, String token) {
		db.update("INSERT INTO FRMK_NOTIFICATION_REGISTRY (id, userId, channelType, channelId, channelToken, timezone, creationDate) VALUES (UUID(), ?, ?, ?, ?, 'Europe/Rome', NOW(3))",
				user, channelType, channelId, token);
		db.update("INSERT INTO FRMK_NOT_USER_PREFERENCE (id, userId, notificationType, channel, channelId, enabled) VALUES (UUID(), ?, '*', '*', '*', 1)", user);
	}

	/** Pending notifications go to the push service (ANDROID) and the tray queue, and are marked SUCCESS. */
	@Test
	public void notificationJobSendsThroughTheChannelSenders() throws Exception {
		device("pushuser", "ANDROID", "phone1", "tok-push");
		db.update("INSERT INTO FRMK_NOTIFICATION_REGISTRY (id, userId, channelType, channelId, channelToken, timezone) VALUES (UUID(), 'pushuser', 'TRAY_ICON', 'tray1', NULL, 'Europe/Rome')");
		db.update("INSERT INTO FRMK_NOTIFICATION (id, userId, channelType, channelId, title, body, insertDate, retryNr) VALUES "
				+ "('push-android', 'pushuser', 'ANDROID', 'phone1', 'Push title', 'Push body', NOW(3), 0), "
				+ "('push-tray', 'pushuser', 'TRAY_ICON', 'tray1', 'Push tray', 'Push body', NOW(3), 0)");
		PushServer push = new PushServer(new URL(sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK067_GCMServiceUrl")).getPort());
		push.start();
		try {
			assertEquals("SUCCESS", run("FrameworkNotificationJob").get("result"));
		} finally {
			push.stop();
		}
		for (String id : new String[] { "push-android", "push-tray" }) {
			Map<String, Object> n = db.queryForMap("SELECT result, sendDate FROM FRMK_NOTIFICATION WHERE id = ?", id);
			assertEquals(id, "SUCCESS", n.get("result"));
			assertNotNull(id, n.get("sendDate"));
		}
		boolean pushed = false;
		for (Map<String, Object> request : push.getRequests()) {
			pushed |= ((List<?>) request.get("registration_ids")).contains("tok-push")
					&& "Push title".equals(((Map<?, ?>) request.get("notification")).get("title"));
		}
		assertTrue(pushed);
	}

	/** A queued notification becomes a notification for each device of the user and leaves the queue. */
	@Test
	public void notificationToSendJobDispatchesTheQueue() throws Exception {
		device("queueuser", "TRAY_ICON", "tray6", null);
		db.update("INSERT INTO FRMK_NOTIFICATION_TO_SEND (id, title, body, pushTitle, pushBody, category, externalId, doNotSendMultipleNotification, userId) "
				+ "VALUES ('queued-1', 'Queued title', 'Queued body', 'Queued push', 'Queued push body', 'Queued', 'queued-ext', 0, 'queueuser')");

		assertEquals("SUCCESS", run("FrameworkNotificationToSendJob").get("result"));

		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_NOTIFICATION_TO_SEND WHERE id = 'queued-1'"));
		assertEquals("Queued push", db.queryForObject("SELECT title FROM FRMK_NOTIFICATION WHERE userId = 'queueuser' AND channelType = 'TRAY_ICON'", String.class));
		assertEquals(1, count("SELECT COUNT(*) FROM FRMK_NOTIFICATION_HISTORY WHERE userId = 'queueuser' AND title = 'Queued title'"));
	}

	/** The owner is notified of entities near expiry with the DB template; expired ones are deleted. */
	@Test
	public void savedEntityJobNotifiesOwnersAndDeletesExpiredEntities() throws Exception {
		device("owneruser", "TRAY_ICON", "tray7", null);
		db.update("INSERT INTO FRMK_SAVED_ENTITY (id, entityModel, entityName, entityId, saveDateAndTime, userId) VALUES "
				+ "('entity-expired', 'Order', 'Order', 'order-1', ?, 'owneruser'), ('entity-near', 'Order', 'Order', 'order-2', ?, 'owneruser'), "
				+ "('entity-fresh', 'Order', 'Order', 'order-3', ?, 'owneruser')",
				new Timestamp(System.currentTimeMillis() - 40 * DAY), new Timestamp(System.currentTimeMillis() - 27 * DAY), new Timestamp(System.currentTimeMillis()));

		assertEquals("SUCCESS", run("FrameworkNotificationAndDeleteSavedEntityJob").get("result"));

		assertEquals(0, count("SELECT COUNT(*) FROM FRMK_SAVED_ENTITY WHERE id = 'entity-expired'"));
		assertEquals(2, count("SELECT COUNT(*) FROM FRMK_SAVED_ENTITY WHERE id IN ('entity-near', 'entity-fresh')"));
		String body = db.queryForObject("SELECT body FROM FRMK_NOTIFICATION_HISTORY WHERE userId = 'owneruser' AND icon = 'SavedEntity'", String.class);
		assertTrue(body, body.contains("order-2") && !body.contains("order-3"));
	}

	/** An enabled report row runs its query on the data source named by JNDI and mails the result. */
	@Test
	public void reportJobMailsTheQueryResult() throws Exception {
		Jndi.bound.put("java:comp/env/jdbc/framework", frameworkDataSource);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		db.update("INSERT INTO FRMK_JOBNOTIFICATION (id, name, execOrder, datasource, querySql, querySqlAsRSYN, notifyYN, notifyFromRSYN, notifyTo, notifySubject, templateFtl, enableYN) "
				+ "VALUES ('sql-report', 'SqlReport', 1, 'java:comp/env/jdbc/framework', 'SELECT name FROM FRMK_JOB WHERE name = ''NotificationJob''', 'Y', 'Y', 'N', "
				+ "'report@localhost', 'SQL report', '<#list resultMap as r><p>job ${r.name}</p></#list>', 'Y')");
		try {
			int mails = smtp.getReceivedMessages().length;
			assertEquals("SUCCESS", run("NotificationJob").get("result"));

			assertNotNull(db.queryForObject("SELECT lastExecutionDate FROM FRMK_JOBNOTIFICATION WHERE id = 'sql-report'", Timestamp.class));
			MimeMessage report = null;
			for (MimeMessage m : smtp.getReceivedMessages()) {
				report = "SQL report".equals(m.getSubject()) ? m : report;
			}
			assertNotNull(report);
			assertTrue(smtp.getReceivedMessages().length > mails);
			assertEquals("report@localhost", report.getAllRecipients()[0].toString());
			assertTrue(GreenMailUtil.getBody(report).contains("job NotificationJob"));
		} finally {
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	/** The container's JNDI for this test: the names bound here, nothing else. */
	public static class Jndi implements InitialContextFactory {
		static final Hashtable<String, Object> bound = new Hashtable<String, Object>();

		@SuppressWarnings("unchecked")
		public javax.naming.Context getInitialContext(Hashtable<?, ?> environment) {
			return new SimpleNamingContext("", bound, (Hashtable<String, Object>) environment);
		}
	}
}
