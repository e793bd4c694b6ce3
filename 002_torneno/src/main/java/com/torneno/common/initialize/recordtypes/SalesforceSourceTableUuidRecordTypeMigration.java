/*
 * Rewrites the source UUID of synced Salesforce record types to the value the migration helper
 * derives, running as admin and guarded by a string-valued flag whose stored value is the flag
 * name itself. Every record type definition is passed to the helper, and only those it marks for
 * change are updated. Failed updates are logged and skipped, and they keep the flag unset so a
 * later startup retries.
 */
package com.torneno.common.initialize.recordtypes;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.initialize.MigrationFlag;
import com.torneno.connectedsystems.salesforce.migration.SalesforceSourceTableUuidToUrnMigrationHelper;
import com.torneno.record.domain.RecordTypeDefinition;
import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.sources.cfg.RecordSourceCfg;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.AppianException;

import java.util.List;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.log4j.Logger;

public class SalesforceSourceTableUuidRecordTypeMigration implements RecordTypeMigration<String> {
  public static final String SALESFORCE_SOURCE_TABLE_UUID_TO_URN_MIGRATION_FLAG_NAME = "SalesforceSourceTableUuidToUrnRecordTypeMigration";

  @Override
  public void migrate(MigrationFlag<String> flag, Logger log) throws Exception {
    RecordTypeDefinitionService recordTypeDefinitionService = ApplicationContextHolder.getBean(RecordTypeDefinitionService.class);
    SalesforceSourceTableUuidToUrnMigrationHelper salesforceSourceTableUuidToUrnMigrationHelper = ApplicationContextHolder.getBean(
        SalesforceSourceTableUuidToUrnMigrationHelper.class);
    // The helper logs through the same logger as this migration.
    salesforceSourceTableUuidToUrnMigrationHelper.setLogger(log);

    // The expected flag value is the constant flag name, so the check passes once that string has
    // been stored.
    if (flag.hasMigrationOccurred(SALESFORCE_SOURCE_TABLE_UUID_TO_URN_MIGRATION_FLAG_NAME)) {
      log.info("Synced Salesforce Record Types migration for source table uuid has already occurred");
    } else {
      SpringSecurityContextHelper.runAsAdmin(() -> {
        boolean setMigrationFlag = true;
        log.info("Migrating Synced Salesforce Record Types for source table uuid...");
        List<RecordTypeDefinition> recordTypes = recordTypeDefinitionService.getAll();

        for (RecordTypeDefinition recordType : recordTypes) {
          ImmutablePair<Boolean, String> result = salesforceSourceTableUuidToUrnMigrationHelper.getSourceTableUrn(recordType);
          // Left tells whether this record type needs the change; right holds the new source table
          // value.
          if (result.getLeft()) {
            String sourceTableUuid = result.getRight();
            RecordSourceCfg cfg = recordType.getSourceConfiguration();
            cfg.setSourceUuid(sourceTableUuid);

            try {
              recordTypeDefinitionService.update(recordType, true);
              log.info("Updated record source table uuid for record type " + recordType.getUuid());
            } catch (Exception e) {
              String message = "Unable to update record source table uuid for record type '" + recordType.getUuid() + "' during migration.";
              log.error(message, e);
              // The loop keeps going so other record types are still migrated; only the flag is
              // withheld.
              setMigrationFlag = false;
            }
          }
        }

        if (setMigrationFlag) {
          try {
            flag.setMigrationOccurred(SALESFORCE_SOURCE_TABLE_UUID_TO_URN_MIGRATION_FLAG_NAME);
            log.info("Synced Salesforce Record Types migration for source table uuid completed.");
          } catch (AppianException e) {
            log.error("Unable to set flag for Synced Salesforce Record Types migration", e);
            // Rethrown unchecked, so a failed flag write is not swallowed after the updates have
            // already been applied.
            throw new RuntimeException(e);
          }
        }
      });
    }
  }
}
