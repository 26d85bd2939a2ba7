/*
 * Recreates an empty database and runs the migrations once for the class in migrateCleanDatabase.
 * The tests then check that the migrations applied without errors and seeded their rows, and that
 * TemplateDAO can write and find a row on the new schema. Both tests share the static data source
 * and Flyway object.
 */
package it.norvitra.framework.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.sql.DataSource;

import org.flywaydb.core.QuixFlyway;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import it.norvitra.framework.core.dao.jdbc.TemplateDAO;
import it.norvitra.framework.core.model.Template;
import it.norvitra.framework.core.search.TemplateSearch;

/**
 * The program's own migration code on a new, empty MariaDB database (started by scripts/start-db.sh),
 * then a DAO round trip on the schema it made.
 */
public class FrameworkMigrationTest {

	static final String HOST = System.getProperty("jdbc.host", "127.0.0.1:3306");
	static DataSource dataSource;
	static QuixFlyway flyway;

	@BeforeClass
	public static void migrateCleanDatabase() throws Exception {
		// The URL names no database, so this connection can drop and create one.
		DriverManagerDataSource admin = new DriverManagerDataSource("jdbc:mariadb://" + HOST + "/", "framework", "framework");
		try (Connection c = admin.getConnection(); Statement s = c.createStatement()) {
			// Dropping first makes every run start from an empty database, including rows the DAO
			// test left.
			s.execute("DROP DATABASE IF EXISTS framework_migration_test");
			s.execute("CREATE DATABASE framework_migration_test");
		}
		dataSource = new DriverManagerDataSource("jdbc:mariadb://" + HOST + "/framework_migration_test?useMysqlMetadata=true", "framework", "framework");
		flyway = new QuixFlyway();
		flyway.setName("framework");
		flyway.setDataSource(dataSource);
		flyway.setLocations("it/norvitra/framework/setup/db/framework");
		// With placeholder replacement off, ${...} text in the scripts stays literal.
		flyway.setPlaceholderReplacement(false);
		flyway.initAndMigrate();
	}

	@Test
	public void migrationCreatesTheSchemaAndSeedsTheSystemAttributes() throws Exception {
		assertTrue(flyway.getErrorList().toString(), flyway.getErrorList().isEmpty());
		// Nothing is pending, and QuixFlyway's own version matches Flyway's current one.
		assertEquals(0, flyway.info().pending().length);
		assertEquals(flyway.info().current().getVersion().getVersion(), flyway.getCurrentVersion());
		try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
			ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM FRMK_ATTRIBUTE_TYPE WHERE tipo LIKE 'FR00%'");
			rs.next();
			// Five attribute types have a tipo beginning with FR00.
			assertEquals(5, rs.getInt(1));
			rs = s.executeQuery("SELECT COUNT(*) FROM FRMK_JOB_RUNNING_SUPPORT");
			rs.next();
			assertEquals(1, rs.getInt(1));
		}
		List<?> applied = flyway.getMigrationInfo();
		// One entry per applied migration.
		assertEquals(flyway.info().applied().length, applied.size());
	}

	@Test
	public void rowCreatedByTheDaoIsFoundByItsSearch() throws Exception {
		TemplateDAO dao = new TemplateDAO(dataSource);
		Template template = new Template();
		template.setApplication("FRAMEWORK");
		template.setOrganization("DEFAULT");
		template.setLanguage("IT");
		template.setName("migrationTest.ftl");
		template.setFtl("Hello ${name}");
		dao.create(template);

		TemplateSearch search = new TemplateSearch();
		// The name without .ftl still finds migrationTest.ftl, so the search matches part of the
		// name.
		search.setName("migrationTest");
		search.setPage(-1);
		List<Template> found = dao.getList(search);
		assertEquals(1, found.size());
		assertEquals("Hello ${name}", found.get(0).getFtl());
	}
}
