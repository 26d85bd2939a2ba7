package it.norvitra.framework.web;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.opensymphony.xwork2.ActionProxy;

import it.norvitra.framework.web.action.AttributeTypeManagerAction;

/**
 * An action reached through struts.xml, the interceptor stack and the Spring object factory without a
 * task answers "error" (the screen tests run the tasks).
 */
public class StrutsDispatchTest extends FrameworkActionTestCase<AttributeTypeManagerAction> {

	@Test
	public void missingTaskAnswersError() throws Exception {
		loginAs("dispatchUser");
		ActionProxy proxy = getActionProxy("/attributeType.action");
		assertEquals("error", proxy.execute());
	}
}
