/*
 * Tests the notification REST action end to end for one tray channel. registerTray saves a
 * TRAY_ICON registry row with a unique channel id. A notification is queued through the send task
 * or the sender handler, and deliver runs the notification job in the test itself, so delivery
 * finishes before the inbox is read. inbox lists that channel in a fresh request and expects
 * exactly one entry, which the unique channel id makes possible. The long-poll test blocks the
 * test thread on the action while a second thread delivers. The icon test compares the served
 * bytes with a file and with the placeholder.
 */
package it.norvitra.framework.web.action.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.handler.NotificationSenderHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.job.FrameworkNotificationJob;
import it.norvitra.framework.core.model.NotificationRegistry;

/**
 * A user's inbox: a notification sent through the REST call, delivered by the notification job, listed and read;
 * and the tray long poll answering when a notification for its channel is delivered.
 */
public class NotificationRestManagerActionTest extends RestActionTestCase<NotificationRestManagerAction> {

	/**
	 * Every request logs in as this user, and sent notifications are addressed to it.
	 */
	private static final String USER = "restNotificationUser";

	/** send makes the notification job due, which the test runs itself: its due run goes, before and after each test. */
	@Before
	@After
	public void removeDueRun() {
		frameworkDb().update("DELETE FROM FRMK_JOB_RUNNING WHERE name = 'FrameworkNotificationJob' AND state = 'RUNNABLE'");
	}

	/**
	 * Saves the registry row directly through the handler, not through a REST call. Its channel id
	 * is returned and reused as externalId and in the title, to tell this test's notification
	 * apart.
	 */
	private String registerTray() throws Exception {
		NotificationRegistry nr = new NotificationRegistry();
		nr.setUserId(USER);
		nr.setChannelType("TRAY_ICON");
		nr.setChannelId("tray-" + System.nanoTime());
		nr.setAppName("tray");
		nr.setCreationDate(new Date());
		nr.setLastAccessDate(new Date());
		nr.setAccessCounter(1);
		((NotificationHandler) applicationContext.getBean("notificationHandler")).saveNotificationRegistry(nr);
		return nr.getChannelId();
	}

	/** Runs the notification job once, as the job runtime does when send starts it. */
	private void deliver() {
		// The job is created with new, so its dependencies are autowired and the context is set by
		// hand before executeJob, as the job runtime would do.
		FrameworkNotificationJob job = new FrameworkNotificationJob();
		applicationContext.getAutowireCapableBeanFactory().autowireBean(job);
		job.setApplicationContext(applicationContext);
		job.executeJob();
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> inbox(String channelId) throws Exception {
		nextRequest();
		loginAs(USER);
		request.setParameter("channelType", "TRAY_ICON");
		request.setParameter("channelId", channelId);
		// The answer's "result" entry is a list of notification maps. Exactly one is expected,
		// since the channel is new.
		List<Map<String, Object>> result = (List<Map<String, Object>>) call("notification", "listNotifications").get("result");
		assertEquals(1, result.size());
		return result.get(0);
	}

	@Test
	public void notificationSentListedAndRead() throws Exception {
		String channelId = registerTray();
		nextRequest();
		loginAs(USER);
		request.setParameter("userId", USER);
		request.setParameter("title", "Hello " + channelId);
		request.setParameter("body", "body");
		request.setParameter("category", "app-info");
		request.setParameter("externalId", channelId);
		// The payload goes in as JSON text and comes back as a map; room is compared with the Long
		// 12L, since an Integer 12 would not be equal as an object.
		request.setParameter("payload", "{\"class\": \"3B\", \"room\": 12}");
		assertEquals("OK", call("notification", "send").get("message"));
		// Without this run the notification is only queued, so the inbox would be empty and its
		// size check would fail.
		deliver();

		Map<String, Object> notification = inbox(channelId);
		assertEquals("Hello " + channelId, notification.get("title"));
		assertEquals(12L, ((Map<?, ?>) notification.get("payload")).get("room"));
		assertEquals(false, notification.get("readYN"));

		nextRequest();
		loginAs(USER);
		// The listed id arrives as a String and is passed back unchanged as the request parameter.
		request.setParameter("id", (String) notification.get("id"));
		assertEquals("OK", call("notification", "read").get("message"));
		// A fresh listing shows the read flag was stored, not just echoed in the read answer.
		assertEquals(true, inbox(channelId).get("readYN"));
	}

	@Test
	public void trayPollAnswersWhenNotificationArrives() throws Exception {
		final String channelId = registerTray();
		final NotificationSenderHandler sender = (NotificationSenderHandler) applicationContext.getBean("notificationSenderHandler");
		// Waits one second so the poll below is already waiting, then sends to this channel and
		// delivers. run cannot throw checked exceptions, so they are wrapped.
		Thread arrival = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					sender.sendNotification("Tray " + channelId, "body", null, "app-info", channelId, false, false, USER);
					deliver();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		arrival.start();
		nextRequest();
		loginAs(USER);
		request.setParameter("task", "trayIconLongPolling");
		request.setParameter("channelId", channelId);
		long start = System.currentTimeMillis();
		// Executed directly rather than through call, because the answer is checked as raw text.
		// This blocks the test thread until the action answers.
		getActionProxy("/framework-rest/notification.action").execute();
		// join makes sure the sender thread has finished before the content is checked.
		arrival.join();
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("Tray " + channelId));
		// The poll must have answered within 30 seconds of starting.
		assertTrue(System.currentTimeMillis() - start < 30000);
	}

	/**
	 * The icon answer is raw bytes, not JSON, so the proxy is executed directly and the bytes are
	 * read instead of being parsed.
	 */
	private byte[] icon(String icon) throws Exception {
		nextRequest();
		loginAs(USER);
		request.setParameter("task", "icon");
		request.setParameter("icon", icon);
		getActionProxy("/framework-rest/notification.action").execute();
		return response.getContentAsByteArray();
	}

	@Test
	public void iconIsTheConfiguredPngOrThePlaceholder() throws Exception {
		String dir = ((SysConfigHandler) applicationContext.getBean("sysConfigHandler")).getConfigAsString("Framework", "DEFAULT", "FRMK051_NotificationIconBasePath");
		File png = new File(dir, "restIcon.png");
		// A few bytes written as the icon file under the configured base path; the action must
		// return them unchanged.
		FileUtils.writeByteArrayToFile(png, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		try {
			assertArrayEquals(FileUtils.readFileToByteArray(png), icon("restIcon"));
		} finally {
			// Deleted in finally, so the next call for the same name finds no file.
			png.delete();
		}
		byte[] placeholder = IOUtils.toByteArray(getClass().getResourceAsStream("/images/default.jpg"));
		assertArrayEquals(placeholder, icon("restIcon"));
		// With the file gone, the answer is the placeholder image from the classpath, and the
		// declared length must match it.
		assertEquals(placeholder.length, response.getContentLength());
	}
}
