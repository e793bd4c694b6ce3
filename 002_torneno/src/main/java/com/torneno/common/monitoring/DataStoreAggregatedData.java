/*
 * Aggregates data-store operation statistics for one data store, entity and operation name, or for
 * the summary. recordData feeds each record's four timings into Metric accumulators and counts
 * failures and query, write and verify operations. getValueForColumn maps a DataStoreColumn name
 * to the matching value for layouts. reset zeroes the figures between periods but keeps the
 * identity fields. SummaryLayout and DetailsLayout both take their columns from DataStoreColumn.
 */
package com.torneno.common.monitoring;

import com.torneno.rdbms.PerformanceLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class DataStoreAggregatedData extends AggregatedData<DataStoreLoggingData> {

  private String dataStore;
  private String entity;
  private String operationName;
  /**
   * The counters are AtomicLong so increments from concurrent recordData calls are not lost. A
   * reader may still see one counter updated before another from the same record.
   */
  private AtomicLong queryCount = new AtomicLong();
  private AtomicLong writeCount = new AtomicLong();
  private AtomicLong verifyCount = new AtomicLong();
  private AtomicLong failureCount = new AtomicLong();
  /**
   * Each Metric gets one value per recordData call; its count, mean, min and max feed the matching
   * columns.
   */
  private Metric totalTime = new Metric();
  private Metric prepareTime = new Metric();
  private Metric executeTime = new Metric();
  private Metric transformTime = new Metric();

  public DataStoreAggregatedData(String dataStore, String entity, String operationName) {
    this.dataStore = dataStore;
    this.entity = entity;
    this.operationName = operationName;
  }

  /**
   * Declaration order is the column order of both layouts. The three identity columns are marked
   * for trace and details but not summary, the rest for summary and details, and every column for
   * details.
   */
  public enum DataStoreColumn implements AggregatedColumn {
    DATA_STORE("Data Store", true, false, true),
    ENTITY("Entity", true, false, true),
    OPERATION_NAME("Operation Name", true, false, true),
    TOTAL_COUNT("Total Count", false, true, true),
    TOTAL_MEAN("Mean Total Time (ms)", false, true, true),
    QUERY_COUNT("Query Count", false, true, true),
    WRITE_COUNT("Write Count", false, true, true),
    VERIFY_COUNT("Verify Count", false, true, true),
    FAILURE_COUNT("Failure Count", false, true, true),
    PREPARE_COUNT("Prepare Count", false, true, true),
    PREPARE_MEAN("Mean Prepare Time (ms)", false, true, true),
    EXECUTE_COUNT("Execute Count", false, true, true),
    EXECUTE_MEAN("Mean Execute Time (ms)", false, true, true),
    TRANSFORM_COUNT("Transform Count", false, true, true),
    TRANSFORM_MEAN("Mean Transform Time (ms)", false, true, true),
    TOTAL_MIN("Minimum Total Time (ms)", false, true, true),
    TOTAL_MAX("Maximum Total Time (ms)", false, true, true),
    PREPARE_MIN("Minimum Prepare Time (ms)", false, true, true),
    PREPARE_MAX("Maximum Prepare Time (ms)", false, true, true),
    EXECUTE_MIN("Minimum Execute Time (ms)", false, true, true),
    EXECUTE_MAX("Maximum Execute Time (ms)", false, true, true),
    TRANSFORM_MIN("Minimum Transform Time (ms)", false, true, true),
    TRANSFORM_MAX("Maximum Transform Time (ms)", false, true, true);

    private final String label;
    private final boolean showInTrace;
    private final boolean showInSummary;
    private final boolean showInDetails;

    DataStoreColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
      this.label= label;
      this.showInTrace = showInTrace;
      this.showInSummary = showInSummary;
      this.showInDetails = showInDetails;
    }

    public String getColumnName() {
      return label;
    }

    public boolean isShownInTrace() {
      return showInTrace;
    }

    public boolean isShownInSummary() {
      return showInSummary;
    }

    public boolean isShownInDetails() {
      return showInDetails;
    }
  }

  /**
   * Only the metrics and counters are cleared; dataStore, entity and operationName stay, so the
   * instance can keep aggregating for the same key.
   */
  protected void reset() {
    totalTime.reset();
    prepareTime.reset();
    executeTime.reset();
    transformTime.reset();
    queryCount.set(0L);
    writeCount.set(0L);
    verifyCount.set(0L);
    failureCount.set(0L);
  }

  @Override
  public void recordData(DataStoreLoggingData loggingData) {
    // This relies on total time having been set beforehand. DataStoreAggregatedDataCollector sets
    // it to prepare plus execute plus transform, for example 2 + 5 + 1 = 8, before calling here.
    totalTime.record(loggingData.getTotalTime());
    prepareTime.record(loggingData.getPrepareTime());
    executeTime.record(loggingData.getExecuteTime());
    transformTime.record(loggingData.getTransformTime());
    // A failed operation still counts toward every timing metric and toward its type counter, not
    // only toward failureCount.
    if (!loggingData.isSucceeded()) {
      failureCount.incrementAndGet();
    }
    PerformanceLog.OpType operation = loggingData.getOperation();
    // DELETE and SQL show up only through the timing counts. Example: one failed QUERY adds 1 to
    // TOTAL_COUNT, QUERY_COUNT and FAILURE_COUNT. A null operation makes the switch throw
    // NullPointerException.
    switch (operation) {
      case QUERY: queryCount.incrementAndGet(); break;
      case WRITE: writeCount.incrementAndGet(); break;
      case VERIFY: verifyCount.incrementAndGet(); break;
      case DELETE: break;
      case SQL: break;
    }
  }

  public static class SummaryLayout extends AbstractLogLayout {
    public SummaryLayout() {
      super(DataStoreColumn.values(), AggregatedData.MonitoringLevel.SUMMARY);
    }
  }

  public static class DetailsLayout extends AbstractLogLayout {
    public DetailsLayout() {
      super(DataStoreColumn.values(), AggregatedData.MonitoringLevel.DETAILS);
    }
  }

  public Object getValueForColumn(String column) {
    // valueOf expects the constant name, such as "TOTAL_MEAN", not the label "Mean Total Time
    // (ms)"; an unknown name throws IllegalArgumentException.
    switch (DataStoreColumn.valueOf(column)) {
      case DATA_STORE: return dataStore;
      case ENTITY: return entity;
      case OPERATION_NAME: return operationName;
      case TOTAL_COUNT: return totalTime.getCount();
      case TOTAL_MEAN: return totalTime.getMean();
      case QUERY_COUNT: return queryCount.get();
      case WRITE_COUNT: return writeCount.get();
      case VERIFY_COUNT: return verifyCount.get();
      case FAILURE_COUNT: return failureCount.get();
      case PREPARE_COUNT: return prepareTime.getCount();
      case PREPARE_MEAN: return prepareTime.getMean();
      case EXECUTE_COUNT: return executeTime.getCount();
      case EXECUTE_MEAN: return executeTime.getMean();
      case TRANSFORM_COUNT: return transformTime.getCount();
      case TRANSFORM_MEAN: return transformTime.getMean();
      case TOTAL_MIN: return totalTime.getMin();
      case TOTAL_MAX: return totalTime.getMax();
      case PREPARE_MIN: return prepareTime.getMin();
      case PREPARE_MAX: return prepareTime.getMax();
      case EXECUTE_MIN: return executeTime.getMin();
      case EXECUTE_MAX: return executeTime.getMax();
      case TRANSFORM_MIN: return transformTime.getMin();
      case TRANSFORM_MAX: return transformTime.getMax();
    }
    // Reached only if a DataStoreColumn constant is added without a case above.
    return null;
  }

  public boolean isEmpty() {
    // Every recordData call records totalTime, so a zero count means nothing has been recorded
    // since creation or the last reset.
    return totalTime.getCount() == 0;
  }

  public AggregatedColumn[] getColumns() {
    return DataStoreColumn.values();
  }

  @Override
  public List<Object> getTraceLine(DataStoreLoggingData loggingData) {
    return null;
  }

}
