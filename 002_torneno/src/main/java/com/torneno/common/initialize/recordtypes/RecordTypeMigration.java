package com.torneno.common.initialize.recordtypes;

import com.torneno.common.initialize.MigrationFlag;

import org.apache.log4j.Logger;

/**
 * A migration of Record Type content, guarded by a migration flag.
 */
public interface RecordTypeMigration<T> {
  /**
   * Implementations check the flag themselves and set it only after migrating successfully.
   */
  void migrate(MigrationFlag<T> flag, Logger log) throws Exception;

}
