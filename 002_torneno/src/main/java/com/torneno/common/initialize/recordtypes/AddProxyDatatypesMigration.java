/*
 * Registers a proxy datatype for record types, running as admin and guarded by an integer version
 * stored in a migration flag. The base class covers every record type the record type service
 * returns and uses version 1. The nested subclass reuses the same flow for only the system user
 * record type and uses version 2. Subclasses change the scope and version by overriding
 * recordTypesToMigrate and getMigrationFlagVersion.
 */
package com.torneno.common.initialize.recordtypes;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.FatalConfigurationException;
import com.torneno.common.initialize.MigrationFlag;
import com.torneno.record.domain.RecordType;
import com.torneno.record.service.RecordProxyDatatypeHelper;
import com.torneno.record.service.RecordTypeService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class AddProxyDatatypesMigration implements RecordTypeMigration<Integer> {
  public static final Integer ADD_PROXY_DATATYPES_MIGRATION_VALUE = 1;

  /**
   * Package-private so the nested subclass can override it; the same value is both checked against
   * and written to the flag.
   */
  Integer getMigrationFlagVersion() {
    return ADD_PROXY_DATATYPES_MIGRATION_VALUE;
  }

  @Override
  public void migrate(MigrationFlag<Integer> flag, Logger log) throws Exception {
    RecordProxyDatatypeHelper recordProxyDatatypeHelper = ApplicationContextHolder.getBean(RecordProxyDatatypeHelper.class);
    RecordTypeService recordTypeService = ApplicationContextHolder.getBean(RecordTypeService.class);
    if (flag.hasMigrationOccurred(getMigrationFlagVersion())) {
      log.info("Record Types' proxy Datatypes migration has already occurred");
    } else {
      SpringSecurityContextHelper.runAsAdmin(() -> {
        log.info("Migrating Record Types' proxy Datatypes...");
        List<String> recordTypeUuids = recordTypesToMigrate(recordTypeService);
        log.info("Starting migration for " + recordTypeUuids.size() + " Record Types...");
        for (String recordTypeUuid : recordTypeUuids) {
          try {
            recordProxyDatatypeHelper.registerProxyDataTypeForRecord(recordTypeUuid);
            log.info("Registered proxy data type for record type " + recordTypeUuid);
          } catch (Exception e) {
            // Unable to migrate proxy Datatype for a Record
            log.error("Proxy Type migration failed for Record Type " + recordTypeUuid, e);
            // One failed record type aborts the whole run with a fatal configuration error; the
            // flag line below is then not reached, so the next startup retries all record types.
            throw new FatalConfigurationException(e, ErrorCode.RECORD_PROXY_TYPE_CREATION_FAILED);
          }
        }
        log.info("Record Types' proxy Datatypes migration complete");
      });
      // Reached only when no exception escaped the loop, and records this class's version in the
      // flag.
      flag.setMigrationOccurred(getMigrationFlagVersion());
    }
  }

  /**
   * Default scope is the UUID of every record type the service returns; an empty result registers
   * nothing but still lets the flag be set.
   */
  protected List<String> recordTypesToMigrate(RecordTypeService recordTypeService) {
    List<RecordType> recordTypes = recordTypeService.getAll();
    return recordTypes.stream().map(rt -> rt.getUuid())
        .collect(Collectors.toList());
  }

  public static class UserProxyDatatypesMigration extends AddProxyDatatypesMigration {
    public static final Integer ADD_USER_PROXY_DATATYPES_MIGRATION_VERSION = 2;

    @Override
    Integer getMigrationFlagVersion() {
      return ADD_USER_PROXY_DATATYPES_MIGRATION_VERSION;
    }

    @Override
    protected List<String> recordTypesToMigrate(RecordTypeService recordTypeService) {
      // Restricts this pass to the built-in user record type.
      return Arrays.asList(RecordType.SYSTEM_RECORD_TYPE_USER_UUID);
    }
  }
}
