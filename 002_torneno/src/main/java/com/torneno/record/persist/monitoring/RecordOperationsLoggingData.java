package com.torneno.record.persist.monitoring;

import com.torneno.common.monitoring.LoggingData;

/**
 * One operation on the records of a record type, and how long it took (nanoseconds).
 */
public final class RecordOperationsLoggingData extends LoggingData {
  private final String operation;

  /**
   * The time must be in nanoseconds; it becomes milliseconds only when shown.
   */
  public RecordOperationsLoggingData(String operation, long executionTimeNanos) {
    super(executionTimeNanos);
    this.operation = operation;
  }

  public String getOperation() {
    return operation;
  }
}
