/*
 * Holds one data-store operation's measurements: store, entity, operation name and type, success
 * flag and three phase timings. Getters are public, but setters are package-private, so only code
 * in this package can change a record after construction. The collector, for example, writes the
 * total time and the operation name.
 */
package com.torneno.common.monitoring;

import com.torneno.rdbms.PerformanceLog;

public class DataStoreLoggingData extends LoggingData {
  private String dataStore;
  /* In most cases, "entity" is synonymous with table in a database.
   * However, it is simply a way of logically grouping data such that an operation in one "entity" cannot be combined with an
   * operation in another entity. */
  private String entity;
  /**
   * May be null on input. For QUERY the collector then fills in a default text, and for other
   * types it always overwrites this value.
   */
  private String operationName;
  /**
   * Decides which operation counter is incremented in DataStoreAggregatedData and which name the
   * collector assigns.
   */
  private PerformanceLog.OpType operation;
  /**
   * False adds one to the aggregate's failure count, while the timings are still recorded.
   */
  private boolean succeeded;
  /**
   * The collector sums these three timings into the record's total time.
   */
  private long prepareTime;
  private long executeTime;
  private long transformTime;

  public DataStoreLoggingData(String dataStore, String entity, String operationName, PerformanceLog.OpType operation, boolean succeeded, long prepareTime, long executeTime, long transformTime) {
    this.dataStore = dataStore;
    this.entity = entity;
    this.operationName = operationName;
    this.operation = operation;
    this.succeeded = succeeded;
    this.prepareTime = prepareTime;
    this.executeTime = executeTime;
    this.transformTime = transformTime;
  }

  public String getDataStore() {
    return dataStore;
  }
  void setDataStore(String dataStore) {
    this.dataStore = dataStore;
  }
  public String getEntity() {
    return entity;
  }
  void setEntity(String entity) {
    this.entity = entity;
  }
  public PerformanceLog.OpType getOperation() {
    return operation;
  }
  public String getOperationName() {
    return operationName;
  }
  void setOperationName(String operationName) {
    this.operationName = operationName;
  }
  void setOperation(PerformanceLog.OpType operation) {
    this.operation = operation;
  }
  public boolean isSucceeded() {
    return succeeded;
  }
  void setSucceeded(boolean succeeded) {
    this.succeeded = succeeded;
  }
  public long getPrepareTime() {
    return prepareTime;
  }
  void setPrepareTime(long prepareTime) {
    this.prepareTime = prepareTime;
  }
  public long getExecuteTime() {
    return executeTime;
  }
  void setExecuteTime(long executeTime) {
    this.executeTime = executeTime;
  }
  public long getTransformTime() {
    return transformTime;
  }
  void setTransformTime(long transformTime) {
    this.transformTime = transformTime;
  }
}
