/*
 * Checks that LogNodeManager, rebuilt by reset after the loggers exist, lists its nodes root
 * first, with each child placed right after its father.
 */
package it.norvitra.framework.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.apache.log4j.Logger;
import org.junit.Test;

public class LogNodeManagerTest {

	@Test
	public void loggersFormATreeListedRootFirst() {
		// Created before reset so that the rebuilt tree holds them; no "lnm.a" logger is made, and
		// the father of lnm.a.b is lnm.
		Logger.getLogger("lnm");
		Logger.getLogger("lnm.a.b");
		LogNodeManager.reset();
		List<LogNode> list = LogNodeManager.getInstance().getLogNodesAsList();

		assertSame(LogNodeManager.getInstance().getRootLogNode(), list.get(0));
		LogNode child = null;
		for (LogNode node : list) {
			if (node.getLogger().getName().equals("lnm.a.b")) {
				child = node;
			}
		}
		assertEquals("lnm", child.getFather().getLogger().getName());
		// The level is 2 under lnm, with the absent lnm.a not counted.
		assertEquals(2, child.getLevel());
		assertEquals(list.indexOf(child.getFather()) + 1, list.indexOf(child));
	}
}
