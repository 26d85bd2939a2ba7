/*
 * Sets the theme attribute at order 1 in one request and reads it back in a new request and
 * session, so the value has to come from storage. The nanoTime suffix makes a value left by an
 * earlier run fail the check.
 */
package it.norvitra.framework.web.action.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A user-profile attribute set through the REST call is read back by a later call.
 */
public class UserProfileRestManagerActionTest extends RestActionTestCase<UserProfileRestManagerAction> {

	@Test
	public void attributeSetAndReadBack() throws Exception {
		String value = "dark-" + System.nanoTime();
		loginAs("restProfileUser");
		request.setParameter("attribute", "theme");
		request.setParameter("order", "1");
		request.setParameter("value", value);
		assertEquals("OK", call("userProfile", "setAttributeValue").get("message"));

		nextRequest();
		loginAs("restProfileUser");
		request.setParameter("attribute", "theme");
		request.setParameter("order", "1");
		assertEquals(value, call("userProfile", "getAttributeValue").get("value"));
	}
}
