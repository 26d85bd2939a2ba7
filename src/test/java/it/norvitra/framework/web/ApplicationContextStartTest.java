package it.norvitra.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.flywaydb.core.QuixFlyway;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.UserContext;

/**
 * The Spring context that web.xml names starts against the local MariaDB: the schema is migrated,
 * the settings are read through the handler, and the beans the code looks up by name resolve.
 */
public class ApplicationContextStartTest {

	@Test
	public void contextStartsMigratesAndReadsSettings() throws Exception {
		try (ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext("applicationContext.xml")) {
			QuixFlyway flyway = ctx.getBean("frameworkFlyway", QuixFlyway.class);
			assertTrue(flyway.getErrorList().toString(), flyway.getErrorList().isEmpty());

			SysConfigHandler sysConfigHandler = (SysConfigHandler) ctx.getBean("sysConfigHandler");
			assertEquals(30, sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK001_MaxTimeToLockInMin").intValue());

			assertSame(ctx.getBean("labelHandler"), ctx.getBean("dbLabelHandler"));
			assertNotSame(ctx.getBean("userContext", UserContext.class), ctx.getBean("userContext", UserContext.class));
		}
	}
}
