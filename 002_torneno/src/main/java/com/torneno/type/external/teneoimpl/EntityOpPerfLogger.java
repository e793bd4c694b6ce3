/*
 * Reports the timings of one entity operation on a data store to a PerformanceLog, as either a
 * failure entry or a success entry. An optional override, set by the second public constructor,
 * replaces the failure flag each writePerfLog call passes in; without it the caller's flag
 * decides.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.rdbms.PerfLogger;
import com.torneno.rdbms.PerformanceLog;
import com.google.common.base.Optional;

import java.util.Map;

public class EntityOpPerfLogger implements PerfLogger {

  private final String dataStoreName;
  private final String entityName;
  private final PerformanceLog.OpType opType;
  private final PerformanceLog log;
  /**
   * Absent means the caller's flag is used as given.
   */
  private final Optional<Boolean> failureOverride;

  public EntityOpPerfLogger(String dataStoreName, String entityName,
      PerformanceLog.OpType opType, PerformanceLog log) {
    this(dataStoreName, entityName, opType, log, Optional.<Boolean>absent());
  }

  public EntityOpPerfLogger(String dataStoreName, String entityName,
      PerformanceLog.OpType opType, PerformanceLog log, boolean failureOverride) {
    this(dataStoreName, entityName, opType, log, Optional.of(Boolean.valueOf(failureOverride)));
  }

  private EntityOpPerfLogger(String dataStoreName, String entityName,
      PerformanceLog.OpType opType, PerformanceLog log, Optional<Boolean> failureOverride) {
    this.dataStoreName = dataStoreName;
    this.entityName = entityName;
    this.opType = opType;
    this.log = log;
    this.failureOverride = failureOverride;
  }

  @Override
  public void writePerfLog(boolean failure, Map<PerformanceLog.WorkType, Long> workTimes) {
    // With the override set to true, every call logs a failure, even when the operation reported
    // success.
    if (failureOverride.isPresent()) {
      failure = failureOverride.get().booleanValue();
    }
    if (failure) {
      log.logEntityOpFailure(dataStoreName, entityName, opType, null,
              null, workTimes);
    } else {
      log.logEntityOp(dataStoreName, entityName, opType, null,
              null, workTimes);
    }
  }

}
