package it.norvitra.framework.web.action.rest;

import java.util.Map;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.opensymphony.xwork2.ActionProxy;

import flexjson.JSONDeserializer;
import it.norvitra.framework.web.FrameworkActionTestCase;

/**
 * Calls of the /framework-rest actions: each call is a request of its own, as a REST client makes them.
 */
public abstract class RestActionTestCase<T> extends FrameworkActionTestCase<T> {

	/** Starts a new request, in a new session. */
	protected void nextRequest() {
		request = new MockHttpServletRequest(servletContext);
		request.setSession(new MockHttpSession(servletContext));
		response = new MockHttpServletResponse();
	}

	/** Calls action.action?task=task, as the framework's own callers do, and returns the JSON answer, null when none (403). */
	@SuppressWarnings("unchecked")
	protected Map<String, Object> call(String action, String task) throws Exception {
		request.setParameter("task", task);
		ActionProxy proxy = getActionProxy("/framework-rest/" + action + ".action");
		proxy.execute();
		String body = response.getContentAsString();
		return body.isEmpty() ? null : (Map<String, Object>) new JSONDeserializer<Object>().deserialize(body);
	}
}
