/*
 * Checks authcode login of UserContext with an AuthcodeHandler stub: a found authorization gives
 * the work user, roles, language and organization, a missing one leaves no user, no role and the
 * default organization.
 */
package it.norvitra.framework.core.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import it.norvitra.framework.core.handler.AuthcodeHandler;
import it.norvitra.framework.core.view.UserInformation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UserContextTest {

	private static UserContext contextWithAuthcode(final UserInformation userInformation) {
		UserContext uc = new UserContext();
		uc.setAuthcodeHandler(new AuthcodeHandler() {
			@Override
			public UserInformation getUserInformationByToken(String token) throws Exception {
				// A null information makes the stub throw, standing for a token without an
				// authorization.
				if (userInformation == null) {
					throw new Exception("No authorization found for token " + token);
				}
				return userInformation;
			}
		});
		return uc;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void authcodeLoginGivesUserRolesLanguageAndOrganization() {
		UserWrapper user = new UserWrapper();
		user.setDn("mrossi");
		RoleWrapper admin = new RoleWrapper();
		admin.setDn("admin");
		// Roles read back from an authcode are role objects, whatever the declared list type.
		List roles = new ArrayList();
		roles.add(admin);
		// A plain String among role objects; the test expects it to count as a role as well.
		roles.add("viewer");
		UserInformation info = new UserInformation();
		info.setUser(user);
		info.setRoles(roles);
		info.setLanguage("en");
		info.setOrganization("ACME");

		UserContext uc = contextWithAuthcode(info);
		assertTrue(uc.authCodeLogin("v2-abc"));
		assertEquals("mrossi", uc.getWorkUserDn());
		assertTrue(uc.isUserInRole("admin"));
		assertTrue(uc.isUserInRole("viewer"));
		assertFalse(uc.isUserInRole("other"));
		assertEquals("en", uc.getLanguageForSysAttribute().getLanguage());
		assertEquals("ACME", uc.getOrganizationForSysSysAttribute().getCode());
	}

	@Test
	public void unknownAuthcodeLeavesNoUserAndNoRole() {
		UserContext uc = contextWithAuthcode(null);
		// The handler's exception makes login return false rather than reach the test.
		assertFalse(uc.authCodeLogin("v2-unknown"));
		assertNull(uc.getRealUser());
		assertFalse(uc.isUserInRole("admin"));
		// Without a login the organization falls back to Organization.DEFAULT.
		assertEquals(Organization.DEFAULT, uc.getOrganizationForSysSysAttribute());
	}
}
