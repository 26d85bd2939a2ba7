/*
 * Exercises servlet filters directly, without a container. init turns name/value pairs into a
 * MockFilterConfig, and run builds a fresh request, session, response and chain, then calls
 * doFilter. Whether chain.getRequest() is null tells whether the filter passed the request on or
 * stopped it. The tests cover the role filters, the setup login filter, the job validation filter
 * and the encoding filter.
 */
package it.norvitra.framework.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import flexjson.JSONDeserializer;
import it.norvitra.framework.core.scheduler.AbstractJob;
import it.norvitra.framework.web.FrameworkActionTestCase;

/**
 * The filters of web.xml on mock requests, in the servlet context that carries the Spring context.
 */
public class FrameworkFiltersTest extends FrameworkActionTestCase<Object> {

	/**
	 * Replaced on every run; getRequest() stays null when the filter did not call the chain.
	 */
	private MockFilterChain chain;

	/**
	 * initParams alternates name and value, so ("roleName", "FrameworkAdmin") gives one parameter;
	 * an odd count makes initParams[i + 1] throw.
	 */
	private Filter init(Filter filter, String... initParams) throws Exception {
		MockFilterConfig config = new MockFilterConfig(servletContext);
		for (int i = 0; i < initParams.length; i += 2) {
			config.addInitParameter(initParams[i], initParams[i + 1]);
		}
		filter.init(config);
		return filter;
	}

	/**
	 * remoteUser may be null for an anonymous request; params is in name/value pairs, as in init.
	 */
	private void run(Filter filter, String servletPath, String remoteUser, String... params) throws Exception {
		request = new MockHttpServletRequest(servletContext);
		request.setSession(new MockHttpSession(servletContext));
		request.setServletPath(servletPath);
		request.setRemoteUser(remoteUser);
		for (int i = 0; i < params.length; i += 2) {
			request.setParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		chain = new MockFilterChain();
		filter.doFilter(request, response, chain);
	}

	@Test
	public void roleFiltersRefuseUserWithoutRoleAndPassUserWithIt() throws Exception {
		createUser("filterPlainUser", "pw");
		createUser("filterAdminUser", "pw", "FrameworkAdmin");
		// Both role filters get the same roleName and go through the same steps, and the class
		// name labels each assertion.
		for (Filter filter : new Filter[] { init(new RoleFilter(), "roleName", "FrameworkAdmin"), init(new PumaRoleFilter(), "roleName", "FrameworkAdmin") }) {
			String name = filter.getClass().getSimpleName();
			run(filter, "/attributeType.action", "filterPlainUser");
			assertEquals(name, HttpServletResponse.SC_FORBIDDEN, response.getStatus());
			assertNull(name, chain.getRequest());
			run(filter, "/attributeType.action", "filterAdminUser");
			assertNotNull(name, chain.getRequest());
		}
	}

	@Test
	public void setupActionNeedsItsOwnLogin() throws Exception {
		createUser("filterSetupUser", "setup-pw");
		Filter filter = init(new SetupFilter());
		// A wrong password redirects to the setup login page and stops the chain.
		run(filter, "/setup.action", null, "username", "filterSetupUser", "password", "wrong");
		assertEquals("/setupLogin.jsp", response.getRedirectedUrl());
		assertNull(chain.getRequest());
		// Read from the source tree relative to the working directory. This checks that the page
		// posts username and password to setup.action, the names the filter reads.
		String page = FileUtils.readFileToString(new File("src/main/webapp/setupLogin.jsp"), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("action=\"setup.action\"") && page.contains("name=\"username\"") && page.contains("name=\"password\""));

		// With the right password the chain runs, the session holds the setup user, and the
		// request is marked as having passed the license check.
		run(filter, "/setup.action", null, "username", "filterSetupUser", "password", "setup-pw");
		assertNotNull(chain.getRequest());
		assertEquals("filterSetupUser", request.getSession().getAttribute("SETUP_USER"));
		assertEquals(Boolean.TRUE, request.getAttribute("LICENSE_FILTER_APPLIED"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void readJobFilterAnswersJobValidation() throws Exception {
		// Set on the servlet context before init.
		servletContext.addInitParameter("context-path", "/framework");
		Filter filter = init(new ReadJobFilter());
		String jobName = "readJobFilterTestJob";
		// With AbstractJob as the class, the answer is KO and its errors name the config key built
		// from the job name, "readJobFilterTestJob_ErrorMailToList".
		run(filter, "/activateJob", null, "jobName", jobName, "jobClass", AbstractJob.class.getName());
		Map<String, Object> answer = (Map<String, Object>) new JSONDeserializer<Object>().deserialize(response.getContentAsString());
		assertEquals("KO", answer.get("message"));
		assertTrue(String.valueOf(answer), String.valueOf(answer.get("errors")).contains(jobName + "_ErrorMailToList"));

		// A class name that cannot be loaded gives error true instead of a list of validation
		// errors.
		run(filter, "/activateJob", null, "jobName", jobName, "jobClass", "no.such.Job");
		answer = (Map<String, Object>) new JSONDeserializer<Object>().deserialize(response.getContentAsString());
		assertEquals(true, answer.get("error"));
	}

	@Test
	public void encodingFilterAppliesConfiguredEncoding() throws Exception {
		// Initialized with no parameters; both the request, which starts as ISO-8859-1, and the
		// response must end up UTF-8.
		Filter filter = init(new SetCharacterEncodingFilter());
		request = new MockHttpServletRequest(servletContext);
		request.setCharacterEncoding("ISO-8859-1");
		response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		assertEquals("UTF-8", request.getCharacterEncoding());
		assertEquals("UTF-8", response.getCharacterEncoding());
	}
}
