/*
 * Checks the renewal job end to end. A user with an email goes into the user store, and CRM rows
 * give a contract plus its security group record. After the launch the test reads the mails
 * GreenMail caught and the opportunity rows reached through the contract's link table.
 * removeTestRows runs before and after, so rows left by an aborted run do not change the counts.
 */
package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * A contract whose expiration notice has come is mailed to the administration and to its
 * assignee, and a renewal opportunity is created, linked to the contract's account and contract.
 */
public class CrmRenewalOpportunitiesGeneratorJobTest extends QuixJobTestCase {

	@Test
	public void mailsExpiringContractsAndCreatesRenewals() throws Exception {
		// The job takes the user store from the web application, as ContextLoaderListener starts it.
		if (ContextLoader.getCurrentWebApplicationContext() == null) {
			// Registers the test's Spring context as the current web context, bound to a mock
			// servlet context; the null check keeps this to the first test that reaches it.
			new ContextLoader((WebApplicationContext) applicationContext).initWebApplicationContext(new MockServletContext());
		}
		user("util.owner", "email", "util.owner@company.example");
		// The contract's assigned_user_id util-u3 reaches the user-store entry util.owner only
		// through this user_name.
		sql("crmDataSource", "INSERT INTO users (id, user_name) VALUES ('util-u3', 'util.owner')");
		// Both dates lie before the run day: the notice one day back, the renewal due date two
		// days back.
		sql("crmDataSource", "INSERT INTO ua_contracts (id, name, deleted, assigned_user_id, status, reference_code, account_id, type,"
				+ " expiration_notice, maintenance_amount, renewal_opportunity_due_date) VALUES ('util-c3', 'UTIL maintenance', 0, 'util-u3', 'Active',"
				+ " 'UTIL-M', 'util-acc', 'Renewal', CURDATE() - INTERVAL 1 DAY, 1200, CURDATE() - INTERVAL 2 DAY)");
		sql("crmDataSource", "INSERT INTO securitygroups_records (id, securitygroup_id, record_id, module, deleted) VALUES ('util-sg', 'util-group', 'util-c3', 'UA_Contracts', 0)");

		launch("crmRenewalOpportunitiesGeneratorJob");

		MimeMessage[] mails = smtp.getReceivedMessages();
		// Two messages in all, while the first alone must carry both addresses in its TO header;
		// their order there is not fixed, hence the contains checks.
		assertEquals(2, mails.length);
		List<String> to = Arrays.asList(mails[0].getRecipients(Message.RecipientType.TO)[0].toString(), mails[0].getRecipients(Message.RecipientType.TO)[1].toString());
		assertTrue(to.contains("administration@company.example") && to.contains("util.owner@company.example"));
		assertEquals("crm@company.example", mails[0].getFrom()[0].toString());
		List<List<Object>> renewals = rows("crmDataSource", "SELECT o.opportunity_type, o.assigned_user_id, a.account_id, s.securitygroup_id FROM ua_contracts_opportunities c"
				+ " JOIN opportunities o ON o.id = c.opportunity_id JOIN accounts_opportunities a ON a.opportunity_id = o.id"
				+ " JOIN securitygroups_records s ON s.record_id = o.id WHERE c.contract_id = 'util-c3'");
		assertEquals(Arrays.<Object> asList("MaintenanceFee", "util-u3", "util-acc", "util-group"), renewals.get(0));
		assertEquals(1, renewals.size());
	}

	/** The test's CRM rows and user go, so that no later run meets them. */
	@Before
	@After
	public void removeTestRows() throws Exception {
		removeUser("util.owner");
		for (String table : new String[] { "opportunities", "accounts_opportunities", "securitygroups_records" }) {
			// Deletes opportunities and their account and group links through the contract's link
			// table, so it must run before the link rows are deleted next; the ternary picks id,
			// opportunity_id or record_id per table.
			sql("crmDataSource", "DELETE FROM " + table + " WHERE id IN (SELECT opportunity_id FROM ua_contracts_opportunities WHERE contract_id = 'util-c3')"
					+ " OR " + (table.equals("opportunities") ? "id" : table.equals("accounts_opportunities") ? "opportunity_id" : "record_id")
					+ " IN (SELECT opportunity_id FROM ua_contracts_opportunities WHERE contract_id = 'util-c3')");
		}
		sql("crmDataSource", "DELETE FROM ua_contracts_opportunities WHERE contract_id = 'util-c3'");
		sql("crmDataSource", "DELETE FROM ua_contracts WHERE id = 'util-c3'");
		sql("crmDataSource", "DELETE FROM users WHERE id = 'util-u3'");
		// The contract's own group record is not an opportunity, so the subqueries above never
		// reach it.
		sql("crmDataSource", "DELETE FROM securitygroups_records WHERE id = 'util-sg'");
	}
}
