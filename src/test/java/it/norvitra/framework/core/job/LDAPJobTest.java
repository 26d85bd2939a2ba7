/*
 * Runs an LDAP import job against an in-memory directory and checks the user store afterwards. A
 * t_domain_server row named TESTLDAP points at the directory's port, a prototype job bean and its
 * FRMK_CONFIG settings are registered, and run must report SUCCESS. The finally block stops the
 * directory and removes the job's framework rows before the store is checked for mails, domain and
 * group.
 */
package it.norvitra.framework.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.norvitra.framework.core.scheduler.AbstractLDAPJob;
import it.norvitra.puma.core.Group;
import it.norvitra.puma.core.PumaManager;
import it.norvitra.puma.core.PumaManagerFactory;

import java.util.Collections;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.jdbc.core.JdbcTemplate;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;

/**
 * An application's LDAP job (a subclass of AbstractLDAPJob) imports the users of the LDAP
 * server listed in the user store (t_domain_server) into the user store and its domain group.
 */
public class LDAPJobTest extends JobTestCase {

	/** The subclass an application supplies. */
	public static class DirectoryImportJob extends AbstractLDAPJob {
		@Override
		protected boolean execute() {
			// Checked exceptions from process are wrapped in IllegalStateException, so a failing
			// import ends the run with an exception instead of returning false.
			try {
				process();
				return true;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Resource(name = "pumaDataSource")
	private DataSource pumaDataSource;

	@Test
	public void usersOfTheDirectoryAreImported() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=local");
		// Matches the principal and credential columns of the server row inserted below, so the
		// job can bind with them.
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=local", "secret");
		// A null schema turns off schema checking in the in-memory server, so the entries below
		// are added without validation against their object classes.
		config.setSchema(null);
		InMemoryDirectoryServer ldap = new InMemoryDirectoryServer(config);
		ldap.add("dn: dc=example,dc=local", "objectClass: domain", "dc: example");
		ldap.add("dn: ou=people,dc=example,dc=local", "objectClass: organizationalUnit", "ou: people");
		ldap.add("dn: uid=alice,ou=people,dc=example,dc=local", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice Rossi", "sn: Rossi", "mail: alice@example.local");
		ldap.add("dn: uid=bob,ou=people,dc=example,dc=local", "objectClass: inetOrgPerson", "uid: bob", "cn: Bob Bianchi", "sn: Bianchi");
		ldap.startListening();

		JdbcTemplate puma = new JdbcTemplate(pumaDataSource);
		PumaManager pumaManager = PumaManagerFactory.getPumaManagerWithException(pumaDataSource);
		// Groups go before the user; a user not yet in the store makes the lookup throw, which is
		// ignored so the test starts from either state.
		for (String uid : new String[] { "alice", "bob" }) {
			try {
				pumaManager.removeGroups(pumaManager.getUser(uid));
				pumaManager.removeUser(pumaManager.getUser(uid));
			} catch (Exception e) {
				// not there yet
			}
		}
		puma.update("DELETE FROM t_domain_server WHERE name = 'TESTLDAP'");
		puma.update("INSERT INTO t_domain_server (name, url, context, query, principal, credential) VALUES ('TESTLDAP', ?, 'ou=people,dc=example,dc=local', '(objectClass=inetOrgPerson)', 'cn=admin,dc=example,dc=local', 'secret')",
				"ldap://localhost:" + ldap.getListenPort());

		GenericBeanDefinition bean = new GenericBeanDefinition();
		bean.setBeanClass(DirectoryImportJob.class);
		bean.setScope(BeanDefinition.SCOPE_PROTOTYPE);
		// The cron expression is due once a year at 05:00; the node list holds the nodeName system
		// property, which is null when that property is unset.
		bean.getPropertyValues().add("name", "DirectoryImportJob").add("cronExpression", "0 0 5 1 1 ?")
				.add("jobNodeList", Collections.singletonList(System.getProperty("nodeName")));
		((BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory()).registerBeanDefinition("directoryImportJob", bean);
		register("DirectoryImportJob");
		String[][] settings = { { "ldap_portal", "portal" }, { "ldap_organization", "DEFAULT" }, { "fake_email", "nobody@example.local" },
				{ "user_default_language", "it" }, { "users_logical_deletion", "false" } };
		for (String[] setting : settings) {
			String code = "DirectoryImportJob_" + setting[0];
			db.update("DELETE FROM FRMK_CONFIG WHERE code = ?", code);
			// The INSERT ... SELECT writes nothing if no FRMK_CONFIG_METADATA row of application
			// Framework has the code, and LIMIT 1 keeps it to one row if several do.
			db.update("INSERT INTO FRMK_CONFIG (configId, code, position, company, value, configMetadata_id) SELECT UUID(), ?, 1, 'DEFAULT', ?, configMetadataId FROM FRMK_CONFIG_METADATA WHERE code = ? AND application = 'Framework' LIMIT 1",
					code, setting[1], code);
		}
		// Called after the direct writes so that settings cached earlier do not hide them from the
		// job.
		sysConfigHandler.resetCache();
		try {
			assertEquals("SUCCESS", run("DirectoryImportJob").get("result"));
		} finally {
			ldap.shutDown(true);
			// the job exists only here: the start keeps none of its rows
			db.update("DELETE FROM FRMK_JOB WHERE name = 'DirectoryImportJob'");
			db.update("DELETE FROM FRMK_JOB_NODE WHERE jobName = 'DirectoryImportJob'");
			db.update("DELETE FROM FRMK_JOB_HISTORY WHERE name = 'DirectoryImportJob'");
			db.update("DELETE FROM FRMK_COUNTER WHERE name = 'jobDirectoryImportJob'");
			// The escaped underscore matches a literal underscore, so only codes starting with
			// DirectoryImportJob_ are removed.
			db.update("DELETE FROM FRMK_CONFIG WHERE code LIKE 'DirectoryImportJob\\_%'");
			db.update("DELETE FROM FRMK_CONFIG_METADATA WHERE code LIKE 'DirectoryImportJob\\_%'");
		}

		assertEquals("alice@example.local", pumaManager.getUser("alice").get("email"));
		// The second entry has no mail attribute, so its address is expected to come from the
		// fake_email setting.
		assertEquals("nobody@example.local", pumaManager.getUser("bob").get("email"));
		assertEquals("TESTLDAP", pumaManager.getUser("bob").get("userdomain"));
		boolean inDomainGroup = false;
		// Passes when any of the user's groups has the server name as its dn.
		for (Group group : pumaManager.getGroups("alice")) {
			inDomainGroup |= "TESTLDAP".equals(group.getDn());
		}
		assertTrue(inDomainGroup);
	}
}
