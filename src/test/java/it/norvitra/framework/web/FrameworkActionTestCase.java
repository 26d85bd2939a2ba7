package it.norvitra.framework.web;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.dispatcher.SessionMap;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import com.opensymphony.xwork2.ActionProxy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

import it.norvitra.framework.web.servlet.FrameworkServlet;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

/**
 * Runs actions in-process through the Struts dispatcher (struts.xml and the Spring object factory),
 * with the Spring context that web.xml names, on the local MariaDB. The licence filter in front of
 * the dispatcher is not part of this path. loginAs makes the request come from a user of the user store,
 * as the container does for a signed-in user.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration(locations = "classpath:applicationContext.xml")
public abstract class FrameworkActionTestCase<T> extends StrutsSpringJUnit4TestCase<T> {

	/** The Spring context is the container's current one, as ContextLoaderListener makes it; FrameworkServlet has started. */
	@Before
	public void registerCurrentContext() throws Exception {
		new FrameworkServlet().init();
		if (ContextLoader.getCurrentWebApplicationContext() == null) {
			new ContextLoader((WebApplicationContext) applicationContext).initWebApplicationContext(new MockServletContext());
		}
	}

	/** The session belongs to the same servlet context as the dispatcher, as in the container. */
	@Override
	protected void initServletMockObjects() {
		super.initServletMockObjects();
		request.setSession(new MockHttpSession(servletContext));
	}

	/** The action context sees the request's session, as the dispatcher gives it in the container. */
	@Override
	protected ActionProxy getActionProxy(String uri) {
		ActionProxy proxy = super.getActionProxy(uri);
		proxy.getInvocation().getInvocationContext().setSession(new SessionMap<String, Object>(request));
		return proxy;
	}

	/** The framework's database, as the actions' DAOs reach it. */
	protected JdbcTemplate frameworkDb() {
		return new JdbcTemplate((DataSource) applicationContext.getBean("frameworkDataSource"));
	}

	/** The users that the test made or signed in. */
	private final Set<String> users = new HashSet<String>();

	/** The framework's rows of the test's users go after it, so that the start's jobs meet none. */
	@After
	public void removeUsersRows() {
		JdbcTemplate framework = frameworkDb();
		for (String uid : users) {
			for (String table : new String[] { "FRMK_AUTHCODE", "FRMK_EVENTDISPATCHER_EVENT", "FRMK_EVENTDISPATCHER_HISTORY", "FRMK_NOTIFICATION", "FRMK_NOTIFICATION_HISTORY",
					"FRMK_NOTIFICATION_REGISTRY", "FRMK_NOT_USER_PREFERENCE", "FRMK_SAVED_ENTITY", "FRMK_USERPROFILE" }) {
				framework.update("DELETE FROM " + table + " WHERE userId = ?", uid);
			}
			framework.update("DELETE FROM FRMK_EXCEPTION_LOG WHERE applicationUser = ?", uid);
			framework.update("DELETE FROM FRMK_MAIL WHERE CONCAT('|', mailto) LIKE ?", "%|" + uid + "@%");
		}
	}

	protected void loginAs(String uid, String... roles) throws Exception {
		createUser(uid, "secret-" + uid, roles);
		request.setRemoteUser(uid);
	}

	protected void createUser(String uid, String password, String... roles) throws Exception {
		DataSource puma = (DataSource) applicationContext.getBean("pumaDataSource");
		PumaManager pumaManager = PumaManagerFactory.getPumaManager(puma);
		users.add(uid);
		try {
			pumaManager.getUser(uid);
		} catch (PumaFinderException e) {
			User user = new User();
			user.setDn(uid);
			user.setFullName(uid);
			user.setPassword(password);
			pumaManager.createUser(user);
		}
		try (Connection c = puma.getConnection()) {
			for (String role : roles) {
				try (PreparedStatement ps = c.prepareStatement("INSERT IGNORE INTO t_role (rid, fullname) VALUES (?, ?)")) {
					ps.setString(1, role);
					ps.setString(2, role);
					ps.executeUpdate();
				}
				try (PreparedStatement ps = c.prepareStatement("INSERT IGNORE INTO t_user_role (rid, uid) VALUES (?, ?)")) {
					ps.setString(1, role);
					ps.setString(2, uid);
					ps.executeUpdate();
				}
			}
		}
	}
}
