package it.norvitra.framework.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import it.norvitra.framework.web.action.AttributeTypeManagerAction;

/**
 * An action reached through struts.xml, the interceptor stack and the Spring object factory
 * returns the result its task names; without a task the framework answers "error".
 */
public class StrutsDispatchTest extends FrameworkActionTestCase<AttributeTypeManagerAction> {

	@Test
	public void taskIsDispatchedToTheActionMethod() throws Exception {
		loginAs("dispatchUser");
		request.setParameter("task", "list");
		ActionProxy proxy = getActionProxy("/attributeType_list.action");
		proxy.setExecuteResult(false);
		assertEquals("list", proxy.execute());
	}

	@Test
	public void missingTaskAnswersError() throws Exception {
		loginAs("dispatchUser");
		ActionProxy proxy = getActionProxy("/attributeType.action");
		assertEquals("error", proxy.execute());
	}
}
