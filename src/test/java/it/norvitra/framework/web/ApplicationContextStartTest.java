package it.norvitra.framework.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.sql.DataSource;

import org.flywaydb.core.QuixFlyway;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import it.norvitra.framework.core.handler.InitSystemHandler;
import it.norvitra.framework.core.handler.LabelHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.model.Application;
import it.norvitra.framework.core.model.Language;
import it.norvitra.framework.core.model.Organization;
import it.norvitra.framework.core.model.UserContext;

/**
 * The Spring context that web.xml names starts against the local MariaDB: the schema is migrated,
 * the settings are read through the handler, and the beans the code looks up by name resolve.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public class ApplicationContextStartTest {

	@Autowired
	private ApplicationContext ctx;

	@Test
	public void contextStartsMigratesAndReadsSettings() throws Exception {
		QuixFlyway flyway = ctx.getBean("frameworkFlyway", QuixFlyway.class);
		assertTrue(flyway.getErrorList().toString(), flyway.getErrorList().isEmpty());

		SysConfigHandler sysConfigHandler = (SysConfigHandler) ctx.getBean("sysConfigHandler");
		assertEquals(30, sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK001_MaxTimeToLockInMin").intValue());

		assertSame(ctx.getBean("labelHandler"), ctx.getBean("dbLabelHandler"));
		assertNotSame(ctx.getBean("userContext", UserContext.class), ctx.getBean("userContext", UserContext.class));
	}

	/** A label the start imports is found by the label handler in the same run, as on a new database. */
	@Test
	public void labelImportedAtStartIsFound() throws Exception {
		new JdbcTemplate(ctx.getBean("frameworkDataSource", DataSource.class)).update("DELETE FROM FRMK_LABEL WHERE application = 'DEFAULT' AND labelId = 'format.date'");
		LabelHandler labels = ctx.getBean("labelHandler", LabelHandler.class);
		labels.resetCache();
		ctx.getBean(InitSystemHandler.class).init();
		assertEquals("dd/MM/yyyy", labels.getLabelWithoutDefault("format.date", Language.DEFAULT, Organization.DEFAULT, Application.DEFAULT));
	}
}
