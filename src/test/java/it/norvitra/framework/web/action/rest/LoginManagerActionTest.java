/*
 * Tests the login REST action one request at a time: each step starts a new request and session,
 * sets parameters and calls a task of the "login" action, reading its JSON answer as a map. A
 * password login returns an auth code and the uid, and a wrong password gets a 403. The auth code
 * from login is then accepted by checkAuthcode on its own, with no session behind it. Device
 * registration is checked by counting registry rows, and subscription by reading the activation
 * mail from a local SMTP server and following its token.
 */
package it.norvitra.framework.web.action.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import it.norvitra.framework.core.handler.NotificationHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;

/**
 * REST login against the user store, the auth code it hands out, and device registration.
 */
public class LoginManagerActionTest extends RestActionTestCase<LoginManagerAction> {

	/**
	 * Starts a new request so no session from an earlier call carries over; authcodeVersion is
	 * sent only when non-null. The result is null when the action writes no body.
	 */
	private Map<String, Object> login(String usr, String pwd, String authcodeVersion) throws Exception {
		nextRequest();
		request.setParameter("usr", usr);
		request.setParameter("pwd", pwd);
		if (authcodeVersion != null) {
			request.setParameter("authcodeVersion", authcodeVersion);
		}
		return call("login", "login");
	}

	@Test
	public void loginWithStoredUserAndRefuseWrongPassword() throws Exception {
		createUser("restLoginUser", "pw-ok");
		Map<String, Object> answer = login("restLoginUser", "pw-ok", null);
		assertNotNull(answer.get("authcode"));
		assertEquals("restLoginUser", answer.get("uid"));

		// The answer is not used here; the refusal is read from the response status alone.
		login("restLoginUser", "pw-wrong", null);
		assertEquals(HttpServletResponse.SC_FORBIDDEN, response.getStatus());
	}

	@Test
	public void authcodeAcceptedOnSessionlessCall() throws Exception {
		createUser("restAuthcodeUser", "pw-ok");
		// Each auth code is checked in a request of its own, and nextRequest gives it a fresh
		// session, so acceptance can only come from the code and not from the session the login
		// opened.
		for (String version : new String[] { "1", "2" }) {
			String authcode = (String) login("restAuthcodeUser", "pw-ok", version).get("authcode");
			nextRequest();
			request.setParameter("authcode", authcode);
			Map<String, Object> answer = call("login", "checkAuthcode");
			assertEquals("version " + version, "restAuthcodeUser", answer.get("uid"));
		}
		// A code that no login handed out must get the same 403 as a wrong password.
		nextRequest();
		request.setParameter("authcode", "unknown-code");
		call("login", "checkAuthcode");
		assertEquals(HttpServletResponse.SC_FORBIDDEN, response.getStatus());
	}

	@Test
	public void deviceRegisteredAndDeregistered() throws Exception {
		NotificationHandler handler = (NotificationHandler) applicationContext.getBean("notificationHandler");
		// The nanoTime suffix keeps registry rows left by earlier runs from being counted.
		String channelId = "device-" + System.nanoTime();
		String[][] params = { { "channeltype", "ANDROID" }, { "channelid", channelId }, { "channeltoken", "token-1" },
				{ "appname", "app" }, { "appVersion", "1.0" }, { "timezone", "-60" } };
		// The order matters: deregisterApp runs second and must remove the row registerApp made,
		// so the expected count goes from 1 to 0 for the same user, ANDROID and channel id.
		for (String task : new String[] { "registerApp", "deregisterApp" }) {
			nextRequest();
			// Each task runs in a new session, so the user is logged in again before every call.
			loginAs("restDeviceUser");
			for (String[] p : params) {
				request.setParameter(p[0], p[1]);
			}
			assertEquals(task, "OK", call("login", task).get("message"));
			// Kept as a long so assertEquals compares it with getCount().longValue() as two longs
			// rather than as boxed objects.
			long expected = "registerApp".equals(task) ? 1 : 0;
			assertEquals(task, expected, handler.retrieveNotificationRegistryListByUserIdAndChannelTypeAndChannelId("restDeviceUser", "ANDROID", channelId).getCount().longValue());
		}
	}

	/** The subscribers' mails, before and after each test. */
	@Before
	@After
	public void removeSubscribersMails() {
		// The pattern matches the subscriber's uid@localhost address and the restSubscriberOther
		// address used in the second attempt.
		frameworkDb().update("DELETE FROM FRMK_MAIL WHERE mailto LIKE 'restSubscriber%'");
	}

	@Test
	public void subscribeMailsTheActivationLink() throws Exception {
		SysConfigHandler config = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		// The SMTP server listens on the host and port the framework reads for outgoing mail, so
		// the action's mail lands here. It is stopped in finally so the port is freed even when an
		// assertion fails.
		GreenMail smtp = new GreenMail(new ServerSetup(config.getConfigAsInteger("Framework", "DEFAULT", "FRMK023_SmtpServerPort").intValue(),
				config.getConfigAsString("Framework", "DEFAULT", "FRMK020_SmtpServerHost"), "smtp"));
		smtp.start();
		try {
			String uid = "restSubscriber" + System.nanoTime();
			nextRequest();
			request.setParameter("pumaUser.dn", uid);
			request.setParameter("pumaUser.password", "pw");
			request.setParameter("pumaUser.fullName", "New Subscriber");
			request.setParameter("pumaAttributes['email']", uid + "@localhost");
			assertEquals("OK", call("login", "subscribe").get("message"));
			MimeMessage[] mails = smtp.getReceivedMessages();
			assertEquals(1, mails.length);
			// Accepts the link's "&" either plain or HTML-escaped as "&amp;", and captures only
			// the digits of the token; "task=activate&amp;token=42" gives group(1) "42".
			Matcher link = Pattern.compile("task=activate&(?:amp;)?token=(\\d+)").matcher(GreenMailUtil.getBody(mails[0]));
			// The mail body is the assertion message, so a failure shows the text that lacked the
			// link.
			assertTrue(GreenMailUtil.getBody(mails[0]), link.find());

			// the account waiting for activation is not subscribed again from another address
			nextRequest();
			request.setParameter("pumaUser.dn", uid);
			request.setParameter("pumaUser.password", "other");
			request.setParameter("pumaUser.fullName", "Someone Else");
			request.setParameter("pumaAttributes['email']", "restSubscriberOther@localhost");
			// Same dn as the pending account, with another password and address: the answer must
			// carry error true.
			assertEquals(true, call("login", "subscribe").get("error"));
			// The count stays at 1, so the refused subscription sent no second mail.
			assertEquals(1, smtp.getReceivedMessages().length);

			nextRequest();
			// group(1) is readable here because find() succeeded above.
			request.setParameter("token", link.group(1));
			assertEquals("OK", call("login", "activate").get("message"));
			// Logging in with the first password "pw" shows that the refused attempt's password
			// "other" was not applied.
			assertEquals(uid, login(uid, "pw", null).get("uid"));
		} finally {
			smtp.stop();
		}
	}
}
