package it.norvitra.framework.core.job;

import static org.junit.Assert.assertNotNull;

import it.norvitra.framework.core.handler.JobHandler;
import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.core.scheduler.SchedulerStarter;
import it.norvitra.framework.core.scheduler.StartJobHelper;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Runs jobs the way the web application does: the job bean is registered as InitServlet registers
 * it, JobHandler.startJob makes it due through the scheduler, and StartJobHelper launches the
 * JobRunning row on this node. Mail goes to a local SMTP server on the port of the settings.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class JobTestCase {

	protected static final String CONTEXT = "/framework";

	protected static GreenMail smtp;

	@Resource
	protected ApplicationContext applicationContext;
	@Resource
	protected JobHandler jobHandler;
	@Resource
	protected SchedulerStarter schedulerStarter;
	@Resource
	protected StartJobHelper startJobHelper;
	@Resource
	protected SysConfigHandler sysConfigHandler;
	@Resource(name = "frameworkDataSource")
	protected DataSource frameworkDataSource;

	protected JdbcTemplate db;

	@BeforeClass
	public static void startSmtp() {
		smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
	}

	@AfterClass
	public static void stopSmtp() {
		smtp.stop();
	}

	@Before
	public void startScheduler() throws Exception {
		db = new JdbcTemplate(frameworkDataSource);
		schedulerStarter.startScheduler(false);
		sysConfigHandler.resetCache();
	}

	/** Registers the job as InitServlet does and removes its earlier runs. */
	protected void register(String jobName) {
		applicationContext.getBean(StringUtils.uncapitalize(jobName), AbstractJob.class).autoregister(CONTEXT);
		db.update("DELETE FROM FRMK_JOB_RUNNING WHERE name = ?", jobName);
		db.update("DELETE FROM FRMK_JOB_HISTORY WHERE name = ?", jobName);
	}

	/** Starts the job through JobHandler and returns its run once finished and in the history. */
	protected Map<String, Object> run(String jobName) throws Exception {
		register(jobName);
		jobHandler.startJob(jobName);
		return awaitRun(jobName, "FINISHED");
	}

	/**
	 * Polls as InitServlet's timer does until the last run of the job reaches the state; a FINISHED
	 * run is looked for in the history. Its columns are read by name in any case.
	 */
	protected Map<String, Object> awaitRun(String jobName, String state) throws Exception {
		String table = "FINISHED".equals(state) ? "FRMK_JOB_HISTORY" : "FRMK_JOB_RUNNING";
		for (int i = 0; i < 300; i++) {
			startJobHelper.invoke(CONTEXT);
			List<Map<String, Object>> rows = db.queryForList("SELECT * FROM " + table + " WHERE name = ? ORDER BY counter DESC", jobName);
			if (!rows.isEmpty() && state.equals(rows.get(0).get("state"))) {
				return rows.get(0);
			}
			Thread.sleep(100);
		}
		assertNotNull(jobName + " did not reach " + state, null);
		return null;
	}

	protected int count(String sql, Object... args) {
		return db.queryForObject(sql, Integer.class, args);
	}
}
