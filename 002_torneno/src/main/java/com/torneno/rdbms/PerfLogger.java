package com.torneno.rdbms;

import java.util.Map;

/**
 * Writes the performance log entry of one data store operation, once its timings are known.
 */
public interface PerfLogger {

  /**
   * @param failure whether the operation failed
   * @param workTimes the milliseconds spent in each kind of work of the operation
   */
  void writePerfLog(boolean failure, Map<PerformanceLog.WorkType, Long> workTimes);
}
