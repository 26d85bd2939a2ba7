/*
 * Runs the CRM API action for two opportunities of one sales user against CRM, framework and
 * user-store data. The approve task by the presales user must create one presales card linked to
 * the opportunity, owner and account and redirect to the presales link plus the card id; the
 * reject task by the sales user must create no card, redirect to the opportunity link and mail the
 * refusal, read from a local SMTP server on the configured host and port. A last call without a
 * task must return error.
 */
package it.norvitra.framework.quix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.opensymphony.xwork2.ActionProxy;

import it.norvitra.framework.core.handler.SysConfigHandler;
import it.norvitra.framework.quix.utility.action.CrmApiManagerAction;
import it.norvitra.framework.web.FrameworkActionTestCase;
import it.norvitra.puma.core.PumaFinderException;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;
import it.norvitra.puma.core.User;

/**
 * The approve link of the mail makes a presales card for the opportunity and lands on it; the
 * reject link mails the refusal to the sales owner and lands on the opportunity; without a task the
 * action answers "error".
 */
public class CrmApiManagerActionTest extends FrameworkActionTestCase<CrmApiManagerAction> {

	/** The test's CRM rows, template and users go, so that no later run meets them. */
	@Before
	@After
	public void removeTestRows() throws Exception {
		// Users missing from the store make getUser throw PumaFinderException, which is ignored so
		// cleanup works from either state.
		PumaManager puma = PumaManagerFactory.getPumaManager((DataSource) applicationContext.getBean("pumaDataSource"));
		for (String uid : new String[] { "presales.planner", "sales.user1" }) {
			try {
				puma.removeUser(puma.getUser(uid));
			} catch (PumaFinderException e) {
				// not there
			}
		}
		sql("frameworkDataSource", "DELETE FROM FRMK_TEMPLATE WHERE templateId = 'util-nega'");
		// Cards are found through the link table, so they go before the links that point to them.
		sql("crmDataSource", "DELETE FROM pre_schedapresales WHERE id IN (SELECT pre_schedapresales_opportunitiespre_schedapresales_ida"
				+ " FROM pre_schedapresales_opportunities_c WHERE pre_schedapresales_opportunitiesopportunities_idb LIKE 'util-%')");
		sql("crmDataSource", "DELETE FROM pre_schedapresales_opportunities_c WHERE pre_schedapresales_opportunitiesopportunities_idb LIKE 'util-%'");
		for (String table : new String[] { "users", "accounts", "opportunities", "accounts_opportunities" }) {
			sql("crmDataSource", "DELETE FROM " + table + " WHERE id LIKE 'util-%'");
		}
		sql("crmDataSource", "DELETE FROM opportunities_cstm WHERE id_c LIKE 'util-%'");
	}

	@Test
	public void approvesAndRejectsPresalesActivities() throws Exception {
		SysConfigHandler config = (SysConfigHandler) applicationContext.getBean("sysConfigHandler");
		PumaManager puma = PumaManagerFactory.getPumaManager((DataSource) applicationContext.getBean("pumaDataSource"));
		for (String uid : new String[] { "presales.planner", "sales.user1" }) {
			// Each user's email is built from the uid; the mail assertions expect these addresses.
			User user = new User();
			user.setDn(uid);
			user.setFullName(uid);
			user.setPassword("secret");
			user.set("email", uid + "@company.example");
			puma.createUser(user);
		}
		// The refusal mail is expected to fill o.name with the opportunity name and o.customer
		// with the account name.
		sql("frameworkDataSource", "INSERT INTO FRMK_TEMPLATE (templateId, application, organization, language, name, ftl)"
				+ " VALUES ('util-nega', 'FRAMEWORK', 'DEFAULT', 'IT', 'INVIA_NOTIFICA_NEGA_OPPORTUNITA', 'Presales refused for ${o.name}, ${o.customer}')");
		// Its user_name matches the store user that the refusal mail is expected to reach.
		sql("crmDataSource", "INSERT INTO users (id, user_name) VALUES ('util-s1', 'sales.user1')");
		sql("crmDataSource", "INSERT INTO accounts (id, name) VALUES ('util-acc', 'ACME')");
		for (String opp : new String[] { "util-opp1", "util-opp2" }) {
			sql("crmDataSource", "INSERT INTO opportunities (id, name, deleted, assigned_user_id, amount, sales_stage) VALUES (?, ?, 0, 'util-s1', 5000, 'Prospecting')", opp, "Portal " + opp);
			sql("crmDataSource", "INSERT INTO opportunities_cstm (id_c, problem_c, date_start_development_c) VALUES (?, 'Slow orders', CURDATE())", opp);
			sql("crmDataSource", "INSERT INTO accounts_opportunities (id, opportunity_id, account_id, deleted) VALUES (?, ?, 'util-acc', 0)", opp + "-a", opp);
		}
		// Host and port come from the framework SMTP settings, so the mails the action sends
		// arrive in this server.
		GreenMail smtp = new GreenMail(new ServerSetup(config.getConfigAsInteger("Framework", "DEFAULT", "FRMK023_SmtpServerPort").intValue(),
				config.getConfigAsString("Framework", "DEFAULT", "FRMK020_SmtpServerHost"), "smtp"));
		smtp.start();
		try {
			loginAs("presales.planner");
			request.setParameter("task", "approva");
			request.setParameter("id", "util-opp1");
			getActionProxy("/crmApi.action").execute();
			List<String> cards = strings("SELECT l.pre_schedapresales_opportunitiespre_schedapresales_ida FROM pre_schedapresales_opportunities_c l"
					+ " JOIN pre_schedapresales p ON p.id = l.pre_schedapresales_opportunitiespre_schedapresales_ida"
					+ " WHERE l.pre_schedapresales_opportunitiesopportunities_idb = 'util-opp1' AND p.user_id1_c = 'util-s1' AND p.account_id_c = 'util-acc'");
			assertEquals(1, cards.size());
			// The redirect is the CRM004_Presales_Link setting followed by the new card's id.
			assertEquals(config.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM004_Presales_Link") + cards.get(0), response.getRedirectedUrl());

			// Fresh request and response mocks for the next call, so the earlier parameters and
			// redirect are not seen again.
			initServletMockObjects();
			loginAs("sales.user1");
			request.setParameter("task", "rifiuta");
			request.setParameter("id", "util-opp2");
			getActionProxy("/crmApi.action").execute();
			assertEquals(config.getConfigAsString("FrameworkUtil", "DEFAULT", "CRM007_LinkOpportunity") + "util-opp2", response.getRedirectedUrl());
			assertTrue(strings("SELECT id FROM pre_schedapresales_opportunities_c WHERE pre_schedapresales_opportunitiesopportunities_idb = 'util-opp2'").isEmpty());
			MimeMessage[] mails = smtp.getReceivedMessages();
			// Two mails arrive in all; the first is the refusal, to the owner with the presales
			// user in copy.
			assertEquals(2, mails.length);
			assertEquals("sales.user1@company.example", mails[0].getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("presales.planner@company.example", mails[0].getRecipients(Message.RecipientType.CC)[0].toString());
			assertTrue(GreenMailUtil.getBody(mails[0]).contains("Presales refused for Portal util-opp2, ACME"));
		} finally {
			smtp.stop();
		}

		// With no task parameter set on the fresh request the action is expected to answer error.
		initServletMockObjects();
		loginAs("sales.user1");
		ActionProxy proxy = getActionProxy("/crmApi.action");
		assertEquals("error", proxy.execute());
	}

	private void sql(String dataSource, String sql, Object... params) {
		// A new JdbcTemplate on the named data source for each call; params bind to the ? markers
		// in order.
		new JdbcTemplate(applicationContext.getBean(dataSource, DataSource.class)).update(sql, params);
	}

	private List<String> strings(String sql) {
		return new JdbcTemplate(applicationContext.getBean("crmDataSource", DataSource.class)).queryForList(sql, String.class);
	}
}
