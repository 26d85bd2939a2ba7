package org.flywaydb.core;

import it.norvitra.framework.setup.FlyWayDbMigrationModel;
import it.norvitra.framework.setup.QuixCompositeMigrationResolver;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.flywaydb.core.api.FlywayException;
import org.flywaydb.core.api.MigrationInfo;
import org.flywaydb.core.api.MigrationInfoService;
import org.flywaydb.core.api.callback.FlywayCallback;
import org.flywaydb.core.api.resolver.MigrationResolver;
import org.flywaydb.core.internal.command.DbBaseline;
import org.flywaydb.core.internal.command.DbClean;
import org.flywaydb.core.internal.command.DbMigrate;
import org.flywaydb.core.internal.command.DbRepair;
import org.flywaydb.core.internal.command.DbSchemas;
import org.flywaydb.core.internal.command.DbValidate;
import org.flywaydb.core.internal.dbsupport.DbSupport;
import org.flywaydb.core.internal.dbsupport.Schema;
import org.flywaydb.core.internal.info.MigrationInfoServiceImpl;
import org.flywaydb.core.internal.metadatatable.AppliedMigration;
import org.flywaydb.core.internal.metadatatable.MetaDataTable;
import org.flywaydb.core.internal.metadatatable.MetaDataTableImpl;
import org.flywaydb.core.internal.util.Locations;
import org.flywaydb.core.internal.util.PlaceholderReplacer;
import org.flywaydb.core.internal.util.StringUtils;
import org.flywaydb.core.internal.util.jdbc.JdbcUtils;
import org.flywaydb.core.internal.util.jdbc.TransactionTemplate;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/* Subclass che eseguite il flyway in modo trasparente e privato */
public class QuixFlyway extends Flyway implements ApplicationContextAware {
	
	private static final Log log = LogFactory.getLog(QuixFlyway.class);
	
	private ApplicationContext ctx;
	
	private String resolverName;

	/** The warning kept when the database is not migrated because it has no metadata table. */
	private static final String NOT_EMPTY_WITHOUT_METADATA_TABLE = "Database is not empty and SCHEMA_VERSION table is not present. Not migrate database.";

	/** The name of the migrated database, as shown by the check system page. */
	private String name;

	/** The problems met by the last initAndMigrate. */
	private final List<String> errorList = new ArrayList<String>();

	
	/**
	 * Must run after setApplicationContext and setResolverName. It looks up the bean named
	 * resolverName, casts it to MigrationResolver and installs it as the only custom resolver.
	 */
	public void init() {
		/* register the configured resolver bean */
		setResolvers(new MigrationResolver[] {(MigrationResolver)ctx.getBean(this.resolverName)});
	}	
	
	/**
	 * Sets the Spring application context.
	 *
	 * @param ctx The Spring application context.
	 * @throws BeansException ioc container issue
	 */
	public void setApplicationContext(ApplicationContext ctx) throws BeansException {
		this.ctx = ctx;		
	}
	
	/**
	 * Builds the composite migration resolver from the current configuration.
	 */
	private MigrationResolver createMigrationResolver(DbSupport dbSupport) {
		// getResolvers() carries the bean installed by init into the composite resolver. The
		// configured locations, encoding, migration name prefix, separator, suffix and placeholder
		// handling, plus this instance, are also passed.
		return new QuixCompositeMigrationResolver(
				dbSupport, getClassLoader(), new Locations(getLocations()), getEncoding(), getSqlMigrationPrefix(),
				getSqlMigrationSeparator(), getSqlMigrationSuffix(), createPlaceholderReplacer(), getResolvers(),this);
	}
	
	
		/**
		 * Repairs the Flyway metadata table. This method will remove any failed migrations from the metadata table and update the checksums of
		 * applied migrations to match those of the migrations on the classpath.
		 *
		 * @throws FlywayException when the metadata table could not be repaired.
		 */
		public void repair() throws FlywayException {
			// The resolver and metadata table handed in by execute are ignored. Fresh ones come
			// from createMigrationResolver and the first schema, the same as in info, validate and
			// migrate.
			execute(new Command<Void>() {
				public Void execute(Connection connection, MigrationResolver migrationResolver, MetaDataTable metaDataTable, 
									DbSupport dbSupport, Schema[] schemas, FlywayCallback[] callbacks) {
		
					MigrationResolver migrationResolver2 = createMigrationResolver(dbSupport);
					// The metadata table is always looked up in the first configured schema.
					MetaDataTable metaDataTable2 = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
					new DbRepair(dbSupport, connection, schemas[0], migrationResolver2, metaDataTable2, getCallbacks()).repair();
					return null;
				}
			});
		}
		
		/**
		 * Retrieves the complete information about all the migrations including applied, current and future migrations with details
		 * and status.
		 *
		 * @return All migrations sorted by version.
		 */
		public MigrationInfoService info() {
			return execute(new Command<MigrationInfoService>() {
				public MigrationInfoService execute(final Connection connection, MigrationResolver migrationResolver, MetaDataTable metaDataTable, 
													final DbSupport dbSupport, final Schema[] schemas, FlywayCallback[] callbacks) {
				
					try {
						// Each beforeInfo callback runs in its own transaction, with the first
						// schema made current. They all run before any migration is resolved.
						FlywayCallback[] flywayCallbacks = getCallbacks();
						for (final FlywayCallback flywayCallback : flywayCallbacks) {
							new TransactionTemplate(connection).execute(new Callable<Object>() {
								public Object call() throws SQLException {
									dbSupport.changeCurrentSchemaTo(schemas[0]);
									flywayCallback.beforeInfo(connection);
									return null;
								}
							});
						}
				
						MigrationResolver migrationResolver2 = createMigrationResolver(dbSupport);
						MetaDataTable metaDataTable2 = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
				
						MigrationInfoServiceImpl migrationInfoService = new MigrationInfoServiceImpl(
								migrationResolver2, metaDataTable2, getTarget(), isOutOfOrder(), true, true, true);
						// Populates the service before the afterInfo callbacks run and before it
						// is returned.
						migrationInfoService.refresh();
				
						flywayCallbacks = getCallbacks();
						for (final FlywayCallback flywayCallback : flywayCallbacks) {
							new TransactionTemplate(connection).execute(new Callable<Object>() {
								public Object call() throws SQLException {
									dbSupport.changeCurrentSchemaTo(schemas[0]);
									flywayCallback.afterInfo(connection);
									return null;
								}
							});
						}
						return migrationInfoService;
					} finally {
						// Runs even when a callback or the refresh throws, so the schema switches
						// made by the callbacks never outlive this call.
						dbSupport.restoreCurrentSchema();
					}
				}
			});
		}
		
		/**
		 * Validate applied migrations against resolved ones on the classpath using matching versions and checksums.
		 *
		 * @throws FlywayException when the validation failed.
		 */
		public void validate() throws FlywayException {
			execute(new Command<Void>() {
				// Passes pending=false, so pending migrations do not fail a standalone validation.
				public Void execute(Connection connection, MigrationResolver unused, MetaDataTable unused2, DbSupport dbSupport, Schema[] schemas, FlywayCallback[] flywayCallbacks) {
		
					MetaDataTable metaDataTable = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
					MigrationResolver migrationResolver = createMigrationResolver(dbSupport);
					doValidate(connection, dbSupport, migrationResolver, metaDataTable, schemas, flywayCallbacks, false);
					return null;
				}
			});
		}
		
		/**
		 * Validate applied migrations against resolved ones (on the filesystem or classpath)
		 * to detect accidental changes that may prevent the schema(s) from being recreated exactly.
		 *
		 * @param metaDataTable The metadata table for the current database.
		 * @param migrationResolver The migration resolver for the available migrations.
		 * @param schemas The schemas managed by Flyway.
		 * @param flywayCallbacks The callbacks to invoke.
		 * @param pending Flag indicating whether to include pending migrations in the validation.
		 * @throws FlywayException when the validation failed.
		 */
		private void doValidate(Connection connection, DbSupport dbSupport, MigrationResolver migrationResolver, MetaDataTable metaDataTable,
								Schema[] schemas, FlywayCallback[] flywayCallbacks, boolean pending) {
			String validationError =  new DbValidate(connection, dbSupport,
					metaDataTable, schemas[0], migrationResolver, getTarget(), isOutOfOrder(), pending,
					isIgnoreMissingMigrations(), isIgnoreFutureMigrations(), getCallbacks()).validate();
			// A null result means validation passed.
			if (validationError != null) {
				// With cleanOnValidationError set, a failure cleans every configured schema
				// instead of throwing, subject to isCleanDisabled(). clearCache makes later reads
				// of the metadata table reflect the cleaned state.
				if (isCleanOnValidationError()) {
					new DbClean(connection, dbSupport, metaDataTable, schemas,
							getCallbacks(), isCleanDisabled()).clean();
					metaDataTable.clearCache();
				} else {
					throw new FlywayException("Validate failed. " + validationError);
				}
			}
		}
		
		
		/**
		 * Starts the actual migration. Each applicable pending migration will be applied in turn.
		 * Nothing will be done when the database is up to date.
		 *
		 * @return The number of successfully applied migrations.
		 * @throws FlywayException when the migration failed.
		 */
		public int migrate() throws FlywayException {
			
			
			return execute(new Command<Integer>() {
				public Integer execute(Connection connection, MigrationResolver unused, MetaDataTable unused2, DbSupport dbSupport, Schema[] schemas, FlywayCallback[] flywayCallbacks) {
					
					
					
					MetaDataTable metaDataTable = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
					MigrationResolver migrationResolver = createMigrationResolver(dbSupport);
					
					
					if (isValidateOnMigrate()) {
						// Passes pending=true, because migrate is expected to find migrations not
						// yet applied.
						doValidate(connection, dbSupport, migrationResolver, metaDataTable, schemas, getCallbacks(), true);
					}
					new DbSchemas(connection, schemas, metaDataTable).create();
		
					// Runs only for a database with no Flyway history. Here existing objects
					// either block migration or are baselined.
					if (!metaDataTable.hasSchemasMarker() && !metaDataTable.hasBaselineMarker() && !metaDataTable.hasAppliedMigrations()) {
						List<Schema> nonEmptySchemas = new ArrayList<Schema>();
						for (Schema schema : schemas) {
							if (!schema.empty()) {
								nonEmptySchemas.add(schema);
							}
						}
						if (!isBaselineOnMigrate() && !nonEmptySchemas.isEmpty()) {
							if (nonEmptySchemas.size() == 1) {
								Schema schema = nonEmptySchemas.get(0);
								// A single non-empty schema is still accepted when its one table
								// is the metadata table itself.
								if (!(schema.allTables().length == 1 && schema.getTable(getTable()).exists())) {
									throw new FlywayException("Found non-empty schema " + schema +
											" without metadata table! Use baseline()" +
											" or set baselineOnMigrate to true to initialize the metadata table.");
								}
							} else {
								throw new FlywayException("Found non-empty schemas " +
										StringUtils.collectionToCommaDelimitedString(nonEmptySchemas) + " without metadata table! Use baseline()" +
										" or set baselineOnMigrate to true to initialize the metadata table.");
							}
						} else if (isBaselineOnMigrate() && !nonEmptySchemas.isEmpty()) {
							new DbBaseline(connection, dbSupport, metaDataTable, schemas[0],
									getBaselineVersion(), getBaselineDescription(), getCallbacks()).baseline();
						}
					}
		
					Connection connectionUserObjects = null;
					try {
						// Where the database needs a single connection, user migrations share the
						// metadata connection. Otherwise a second connection is opened from the
						// data source and closed in the finally block.
						connectionUserObjects = dbSupport.useSingleConnection() ? connection : JdbcUtils.openConnection(getDataSource());
						DbMigrate  dbMigrate = new DbMigrate(connectionUserObjects, dbSupport, metaDataTable, schemas[0],
								migrationResolver, isIgnoreFailedFutureMigration(),QuixFlyway.this);
						return dbMigrate.migrate();
					} finally {
						if (!dbSupport.useSingleConnection()) {
							JdbcUtils.closeConnection(connectionUserObjects);
						}
					}
				}
			});
		}
	
		private PlaceholderReplacer createPlaceholderReplacer() {
		// With placeholder replacement off, NO_PLACEHOLDERS is used, so migration text is not
		// substituted.
		if (isPlaceholderReplacement()) {
			return new PlaceholderReplacer(getPlaceholders(), getPlaceholderPrefix(), getPlaceholderSuffix());
		} else {
			return PlaceholderReplacer.NO_PLACEHOLDERS;
		}
		}
		
		
		/**
		 * Start-up of the bean (its init-method): installs the resolver named by resolverName, when
		 * set, then migrates. A database that is not empty and has no metadata table is left as it is,
		 * and a failed migration does not stop the start: both are kept in the error list, which the
		 * check system page shows.
		 */
		public void initAndMigrate() {
			errorList.clear();
			try {
				if (resolverName != null) {
					init();
				}
				if (!isBaselineOnMigrate() && isNotEmptyWithoutMetaDataTable()) {
					log.warn(NOT_EMPTY_WITHOUT_METADATA_TABLE + " (" + name + ")");
					errorList.add(NOT_EMPTY_WITHOUT_METADATA_TABLE);
					return;
				}
				migrate();
			} catch (RuntimeException e) {
				log.error("Error on migrate database " + name, e);
				errorList.add(String.valueOf(e.getMessage()));
			}
		}

		/**
		 * @return true when the first schema holds objects but not the metadata table
		 */
		private boolean isNotEmptyWithoutMetaDataTable() {
			return execute(new Command<Boolean>() {
				public Boolean execute(Connection connection, MigrationResolver unused, MetaDataTable unused2, DbSupport dbSupport, Schema[] schemas, FlywayCallback[] flywayCallbacks) {
					return !schemas[0].getTable(getTable()).exists() && !schemas[0].empty();
				}
			});
		}

		/**
		 * @return the version of the last applied migration, or null when none is applied
		 */
		public String getCurrentVersion() {
			MigrationInfo current = info().current();
			return current == null || current.getVersion() == null ? null : current.getVersion().getVersion();
		}

		/**
		 * @return the rows of the metadata table, one per applied migration, with their stored checksum
		 */
		public List<FlyWayDbMigrationModel> getMigrationInfo() {
			return execute(new Command<List<FlyWayDbMigrationModel>>() {
				public List<FlyWayDbMigrationModel> execute(Connection connection, MigrationResolver unused, MetaDataTable unused2, DbSupport dbSupport, Schema[] schemas, FlywayCallback[] flywayCallbacks) {
					MetaDataTable metaDataTable = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
					List<FlyWayDbMigrationModel> list = new ArrayList<FlyWayDbMigrationModel>();
					for (AppliedMigration am : metaDataTable.allAppliedMigrations()) {
						FlyWayDbMigrationModel m = new FlyWayDbMigrationModel();
						m.setInstalledRank(am.getInstalledRank());
						m.setVersion(am.getVersion() == null ? null : am.getVersion().getVersion());
						m.setDescription(am.getDescription());
						m.setType(am.getType() == null ? null : am.getType().name());
						m.setScript(am.getScript());
						m.setChecksum(am.getChecksum());
						m.setInstalledBy(am.getInstalledBy());
						m.setInstalledOn(am.getInstalledOn());
						m.setExecutionTime(am.getExecutionTime());
						m.setSuccess(am.isSuccess());
						list.add(m);
					}
					return list;
				}
			});
		}

		/**
		 * Stores the checksum of the applied migration of the script in the metadata table, e.g. the
		 * checksum the changed script has now, so that validation accepts it.
		 *
		 * @throws FlywayException when no applied migration has the script
		 */
		public void updateChecksum(final String script, final int checksum) throws FlywayException {
			execute(new Command<Void>() {
				public Void execute(Connection connection, MigrationResolver unused, MetaDataTable unused2, DbSupport dbSupport, Schema[] schemas, FlywayCallback[] flywayCallbacks) {
					MetaDataTable metaDataTable = new MetaDataTableImpl(dbSupport, schemas[0].getTable(getTable()), getInstalledBy());
					for (AppliedMigration am : metaDataTable.allAppliedMigrations()) {
						if (script != null && script.equals(am.getScript())) {
							metaDataTable.update(am.getVersion(), am.getDescription(), checksum);
							return null;
						}
					}
					throw new FlywayException("No applied migration with script " + script);
				}
			});
		}

		/**
		 * @return the problems met by the last initAndMigrate
		 */
		public List<String> getErrorList() {
			return errorList;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Injections
		 */
	
		/**
		 * @return the resolverName
		 */
		public String getResolverName() {
			return resolverName;
		}
	
		/**
		 * @param resolverName the resolverName to set
		 */
		public void setResolverName(String resolverName) {
			// Read by init(), so it must be set before init runs.
			this.resolverName = resolverName;
		}		
		
}
