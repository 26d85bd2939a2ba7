package it.norvitra.framework.setup;

import java.util.Collection;

import org.flywaydb.core.QuixFlyway;
import org.flywaydb.core.api.resolver.MigrationResolver;
import org.flywaydb.core.api.resolver.ResolvedMigration;
import org.flywaydb.core.internal.dbsupport.DbSupport;
import org.flywaydb.core.internal.resolver.CompositeMigrationResolver;
import org.flywaydb.core.internal.util.Locations;
import org.flywaydb.core.internal.util.PlaceholderReplacer;
import org.flywaydb.core.internal.util.scanner.Scanner;

/**
 * Resolves the migrations of a QuixFlyway: the SQL and Java migrations found in its locations,
 * plus those of the custom resolvers, ordered and checked together by Flyway's own composite
 * resolver. Encoding, prefix, separator and suffix are read by Flyway from the QuixFlyway
 * configuration itself; they are taken here for the callers that pass them.
 */
public class QuixCompositeMigrationResolver implements MigrationResolver {

	private final CompositeMigrationResolver resolver;

	public QuixCompositeMigrationResolver(DbSupport dbSupport, ClassLoader classLoader, Locations locations, String encoding,
			String sqlMigrationPrefix, String sqlMigrationSeparator, String sqlMigrationSuffix, PlaceholderReplacer placeholderReplacer,
			MigrationResolver[] customMigrationResolvers, QuixFlyway flyway) {
		MigrationResolver[] custom = customMigrationResolvers != null ? customMigrationResolvers : new MigrationResolver[0];
		this.resolver = new CompositeMigrationResolver(dbSupport, new Scanner(classLoader), flyway, locations, placeholderReplacer, custom);
	}

	@Override
	public Collection<ResolvedMigration> resolveMigrations() {
		return resolver.resolveMigrations();
	}
}
