package it.norvitra.framework.quix.utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.core.manager.FrameworkCoreManager;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

/**
 * Runs a utility-module job bean of the Spring context as the program does: a JobRunning row of the
 * job, then launch(), and the ended row is removed. Mail goes to a local SMTP server on the host and
 * port of the settings FRMK020/FRMK023.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class QuixJobTestCase {

	@Resource
	protected ApplicationContext applicationContext;

	@Resource(name = "frameworkCoreManager")
	protected FrameworkCoreManager frameworkCoreManager;

	@Resource(name = "sysConfigHandler")
	protected SysConfigHandler sysConfigHandler;

	protected GreenMail smtp;

	@Before
	public void startSmtp() throws Exception {
		String host = sysConfigHandler.getConfigAsString("Framework", "DEFAULT", "FRMK020_SmtpServerHost");
		int port = sysConfigHandler.getConfigAsInteger("Framework", "DEFAULT", "FRMK023_SmtpServerPort").intValue();
		// Other test runs on this machine may hold the port for a while: wait for it.
		for (int attempt = 0;; attempt++) {
			smtp = new GreenMail(new ServerSetup(port, host, "smtp"));
			try {
				smtp.start();
				return;
			} catch (IllegalStateException e) {
				smtp.stop();
				if (attempt == 60) {
					throw e;
				}
				Thread.sleep(2000);
			}
		}
	}

	@After
	public void stopSmtp() {
		smtp.stop();
	}

	protected AbstractJob launch(String beanName) throws Exception {
		AbstractJob job = applicationContext.getBean(beanName, AbstractJob.class);
		long counter = System.currentTimeMillis();
		frameworkCoreManager.saveJobRunning(job.getName(), System.getProperty("nodeName"), counter, "RUNNABLE");
		job.setJobRunning(frameworkCoreManager.getJobRunning(job.getName(), counter));
		job.launch();
		frameworkCoreManager.deleteJobRunning(job.getJobRunning());
		return job;
	}

	/** Removes the user from the user store, if there. */
	protected void removeUser(String uid) throws Exception {
		sql("frameworkDataSource", "DELETE FROM FRMK_MAIL WHERE CONCAT('|', mailto) LIKE ?", "%|" + uid + "@%");
		PumaManager puma = PumaManagerFactory.getPumaManager(applicationContext.getBean("pumaDataSource", DataSource.class));
		try {
			puma.removeUser(puma.getUser(uid));
		} catch (PumaFinderException e) {
			// not there
		}
	}

	/** A user of the user store, made again with the given attributes (name, value, ...). */
	protected void user(String uid, String... attributes) throws Exception {
		removeUser(uid);
		PumaManager puma = PumaManagerFactory.getPumaManager(applicationContext.getBean("pumaDataSource", DataSource.class));
		User user = new User();
		user.setDn(uid);
		user.setFullName(uid);
		user.setPassword("secret-" + uid);
		for (int i = 0; i < attributes.length; i += 2) {
			user.set(attributes[i], attributes[i + 1]);
		}
		puma.createUser(user);
	}

	protected void sql(String dataSource, String sql, Object... params) {
		new JdbcTemplate(applicationContext.getBean(dataSource, DataSource.class)).update(sql, params);
	}

	/** The rows of a query, each row as a list of its column values. */
	protected List<List<Object>> rows(String dataSource, String sql, Object... params) throws Exception {
		List<List<Object>> rows = new ArrayList<List<Object>>();
		try (Connection c = applicationContext.getBean(dataSource, DataSource.class).getConnection();
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Object[] row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(Arrays.asList(row));
				}
			}
		}
		return rows;
	}
}
