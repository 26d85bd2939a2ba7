/*
 * storeExternalLog only writes message to the info log and ignores strlog and level.
 */
package it.norvitra.framework.core.job;

import it.norvitra.commons.quartz.manager.SysJobLogManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * SysJobLogManager mock che scrive i messaggi sul log.
 */
@Deprecated
public class MockSysJobLogManager extends SysJobLogManager {

	private Log log = LogFactory.getLog(MockSysJobLogManager.class);

	public MockSysJobLogManager() {
		super();
	}

	public void storeExternalLog(String message, String strlog, int level) {
		log.info(message);
	}
}
