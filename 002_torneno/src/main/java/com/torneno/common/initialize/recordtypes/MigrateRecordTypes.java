/*
 * Runs the record type migrations at the finish phase in a fixed order: the two proxy datatype
 * passes, the header config migration, the importance score migration, and then each String-valued
 * migration registered in the map. Each migration checks its own flag to decide whether to run.
 * The Integer-valued migrations get DefaultMigrationFlag instances, while the registered ones get
 * HashMigrationFlag instances, each keyed by a flag name.
 */
package com.torneno.common.initialize.recordtypes;

import com.torneno.common.config.ConfigObject;
import com.torneno.common.initialize.DefaultMigrationFlag;
import com.torneno.common.initialize.HashMigrationFlag;
import com.torneno.common.initialize.MigrationFlag;
import com.torneno.record.config.HeaderConfigRecordTypeMigration;
import com.torneno.record.persistence.migration.PopulateImportanceScoreRecordTypeMigration;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class MigrateRecordTypes extends ConfigObject {
  private static final Logger LOG = Logger.getLogger(MigrateRecordTypes.class);

  public static final String PROXY_DATATYPES_FLAG_NAME = "RecordTypeMigration";
  public static final String HEADER_CONFIG_FLAG_NAME = "RecordTypeExpressionMigration";
  public static final String POPULATE_IMPORTANCE_SCORE_FLAG_NAME = "RecordTypeImportanceScoreMigration";

  // Record type migrations implementing RecordTypeMigration<String>, mapped to their
  // corresponding migration flag name, run in insertion order.
  private static final LinkedHashMap<RecordTypeMigration<String>, String> recordTypeMigrationToFlagNameMap = initializeMigrations();

  /**
   * Builds the registry once, when the class is initialized; to add a String-valued migration, put
   * it here with its flag name, and its position decides when it runs.
   */
  private static LinkedHashMap<RecordTypeMigration<String>, String> initializeMigrations() {
    LinkedHashMap<RecordTypeMigration<String>, String> recordTypeMigrations = new LinkedHashMap<>();
    // Salesforce uuid changed to urn migration
    recordTypeMigrations.put(new SalesforceSourceTableUuidRecordTypeMigration(),
        SalesforceSourceTableUuidRecordTypeMigration.SALESFORCE_SOURCE_TABLE_UUID_TO_URN_MIGRATION_FLAG_NAME);
    return recordTypeMigrations;
  }

  @Override
  public void finish() throws Exception {
    // Migration relating to the proxy Datatypes
    MigrationFlag<Integer> proxyDatatypesMigrationFlag = new DefaultMigrationFlag(PROXY_DATATYPES_FLAG_NAME);
    new AddProxyDatatypesMigration().migrate(proxyDatatypesMigrationFlag, LOG);
    // Shares one flag with the line above: the base pass writes version 1 and this pass writes
    // version 2 into the same flag content.
    new AddProxyDatatypesMigration.UserProxyDatatypesMigration().migrate(proxyDatatypesMigrationFlag, LOG);

    // Header config migration
    MigrationFlag<Integer> headerConfigMigrationFlag = new DefaultMigrationFlag(HEADER_CONFIG_FLAG_NAME);
    new HeaderConfigRecordTypeMigration().migrate(headerConfigMigrationFlag, LOG);

    // Populate Importance Score migration
    MigrationFlag<Integer> importanceScoreMigrationFlag = new DefaultMigrationFlag(POPULATE_IMPORTANCE_SCORE_FLAG_NAME);
    new PopulateImportanceScoreRecordTypeMigration().migrate(importanceScoreMigrationFlag, LOG);

    // Migrations registered in recordTypeMigrationToFlagNameMap
    for (Map.Entry<RecordTypeMigration<String>, String> migrationEntry : recordTypeMigrationToFlagNameMap.entrySet()) {
      RecordTypeMigration<String> migration = migrationEntry.getKey();
      // A new flag object is built for each entry from the mapped name, so each registered
      // migration is tracked under its own flag content.
      MigrationFlag<String> flag = new HashMigrationFlag(migrationEntry.getValue());
      migration.migrate(flag, LOG);
    }
  }
}
