package com.torneno.rdbms;

import com.torneno.common.monitoring.AggregatedDataCollector;
import com.torneno.common.monitoring.AggregatedDataCollectorProvider;
import com.torneno.common.monitoring.AggregatedDataCollectorType;
import com.torneno.common.monitoring.DataStoreLoggingData;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The performance log of the data store operations: one line per operation (data store, entity,
 * operation, its name, the milliseconds of each kind of work, the outcome), and a record of the
 * same timings in the data store metrics collector. The query text of an operation is logged
 * when the trace loggers ask for it.
 */
public class PerformanceLog {
  private static final Logger LOG = Logger.getLogger(PerformanceLog.class);
  /**
   * These are separate loggers, so DEBUG on ".trace" or ".failure-trace" turns on the query text
   * for successes or failures independently.
   */
  private static final Logger TRACE_LOG = Logger.getLogger(PerformanceLog.class.getName() + ".trace");
  private static final Logger FAILURE_TRACE_LOG = Logger.getLogger(PerformanceLog.class.getName() + ".failure-trace");

  /**
   * The kinds of data store operations.
   */
  public enum OpType {
    QUERY, WRITE, VERIFY, DELETE, SQL
  }

  /**
   * The kinds of work that an operation is timed by: preparing it, running it against the
   * database, and turning the results into values.
   */
  public enum WorkType {
    Prepare, Execute, Transform
  }

  /**
   * Whether the text of successful operations is logged.
   */
  public static boolean isOperationTraceLoggingEnabled() {
    return TRACE_LOG.isDebugEnabled();
  }

  /**
   * Whether the text of failed operations is logged.
   */
  public static boolean isOperationFailureTraceLoggingEnabled() {
    return FAILURE_TRACE_LOG.isDebugEnabled();
  }

  public void logEntityOp(String dataStore, String entity, OpType opType, String opName, String opDetail,
      Map<WorkType, Long> workTimes) {
    log(dataStore, entity, opType, opName, opDetail, workTimes, true);
  }

  public void logEntityOpFailure(String dataStore, String entity, OpType opType, String opName, String opDetail,
      Map<WorkType, Long> workTimes) {
    log(dataStore, entity, opType, opName, opDetail, workTimes, false);
  }

  /**
   * Logs the verification of a data store's schema against its entities: the milliseconds to
   * prepare it and to run it.
   */
  public void logVerify(String dataStore, long prepareMillis, long executeMillis) {
    Map<WorkType, Long> workTimes = new EnumMap<WorkType, Long>(WorkType.class);
    workTimes.put(WorkType.Prepare, prepareMillis);
    workTimes.put(WorkType.Execute, executeMillis);
    // A verify has no entity and no transform time, so the line shows null and 0 for them.
    log(dataStore, null, OpType.VERIFY, "verify", null, workTimes, true);
  }

  private void log(String dataStore, String entity, OpType opType, String opName, String opDetail,
      Map<WorkType, Long> workTimes, boolean succeeded) {
    // A missing time, or a null map, counts as 0.
    long prepare = time(workTimes, WorkType.Prepare);
    long execute = time(workTimes, WorkType.Execute);
    long transform = time(workTimes, WorkType.Transform);
    // The line is only built when INFO is on; the metrics record below is written in any case.
    if (LOG.isInfoEnabled()) {
      List<Object> fields = new ArrayList<Object>();
      fields.add(dataStore);
      fields.add(entity);
      fields.add(opType);
      fields.add(opName);
      fields.add(prepare);
      fields.add(execute);
      fields.add(transform);
      // The total is the sum: 5, 120 and 10 give 135.
      fields.add(prepare + execute + transform);
      fields.add(succeeded ? "success" : "failure");
      // The detail comes last and only when it is not null, so a line without it has nine fields.
      if (opDetail != null) {
        fields.add(opDetail);
      }
      // This logs the list's text form, e.g. "[ds, orders, QUERY, q1, 5, 120, 10, 135, success]".
      LOG.info(fields);
    }
    AggregatedDataCollector collector =
        AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.DATA_STORE);
    // With no collector registered, only the log line is written.
    if (collector != null) {
      collector.recordData(new DataStoreLoggingData(dataStore, entity, opName, opType, succeeded, prepare, execute,
          transform));
    }
  }

  private static long time(Map<WorkType, Long> workTimes, WorkType workType) {
    Long time = workTimes == null ? null : workTimes.get(workType);
    return time == null ? 0L : time.longValue();
  }
}
