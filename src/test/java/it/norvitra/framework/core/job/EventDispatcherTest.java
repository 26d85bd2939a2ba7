/*
 * Drives one round trip of the event dispatcher through the database. The servlet's init registers
 * the listeners, and a setting is changed behind the cache. A resetCache command is then written
 * for this context and node, and the history table is polled until that command's row shows OK.
 * The finally block stops the servlet, restores the setting and resets the cache, so later tests
 * see the original key.
 */
package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;

import it.norvitra.framework.core.utils.EventDispatcherUtils;
import it.norvitra.framework.web.servlet.InitServlet;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.junit.Test;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * InitServlet registers the FrameworkEventListener beans of this context and node; a
 * resetCache command sent to SysConfigHandler through the event tables is consumed by it within
 * the dispatcher's 30 s poll, so a changed setting is read anew, and the run is kept in the history.
 */
public class EventDispatcherTest extends JobTestCase {

	@Resource
	private ServletContext servletContext;

	@Test
	public void commandSentToANodeIsConsumedByItsListener() throws Exception {
		// Adds the context-path init parameter, set to CONTEXT, only when it is absent.
		if (servletContext.getInitParameter("context-path") == null) {
			((MockServletContext) servletContext).addInitParameter("context-path", CONTEXT);
		}
		// The system property's name comes from SysConfigHandler; its value keys the register and
		// history rows of this node.
		String node = System.getProperty(sysConfigHandler.getNodeNameSystemProps());
		InitServlet servlet = new InitServlet();
		servlet.init(new MockServletConfig(servletContext, "initServlet"));
		String key = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK068_GCMApiKey");
		try {
			assertEquals(1, count("SELECT COUNT(*) FROM FRMK_EVENTDISPATCHER_REGISTER WHERE component = 'SysConfigHandler' AND context = ? AND node = ?", CONTEXT, node));
			db.update("UPDATE FRMK_CONFIG SET value = 'dispatched-key' WHERE code = 'FRMK068_GCMApiKey'");
			// The cache still returns the old key, so the update alone is not seen.
			assertEquals(key, sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK068_GCMApiKey"));

			Integer nr = EventDispatcherUtils.sendCommandEventContextAndNode("SysConfigHandler", CONTEXT, node, "resetCache",
					new HashMap<String, Object>(), "dispatcher-test", 0, frameworkDataSource.getConnection());
			String sql = "SELECT COUNT(*) FROM FRMK_EVENTDISPATCHER_HISTORY WHERE component = 'SysConfigHandler' AND context = ? AND node = ? AND progressiveNumber = ? AND successYN = 'OK'";
			// Polls up to 90 times, 500 ms apart (about 45 s), which covers the dispatcher's 30 s
			// poll.
			for (int i = 0; i < 90 && count(sql, CONTEXT, node, nr) == 0; i++) {
				Thread.sleep(500);
			}
			assertEquals(1, count(sql, CONTEXT, node, nr));
			assertEquals("dispatched-key", sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK068_GCMApiKey"));
		} finally {
			servlet.destroy();
			db.update("UPDATE FRMK_CONFIG SET value = ? WHERE code = 'FRMK068_GCMApiKey'", key);
			sysConfigHandler.resetCache();
		}
	}
}
