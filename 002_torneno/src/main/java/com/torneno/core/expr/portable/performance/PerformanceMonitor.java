package com.torneno.core.expr.portable.performance;

/**
 * Collects timings and counts of the steps of some work, keyed by a detail string.
 */
public interface PerformanceMonitor {

  /**
   * Starts a measurement of the given detail; {@link Measurement#end()} records it.
   */
  Measurement begin(String detail);

  /**
   * Starts a measurement of this monitor's own detail.
   */
  Measurement begin();

  /**
   * The time elapsed since the given start, read from the clock that the measurements use.
   */
  long elapsed(long start);

  /**
   * Adds an elapsed time, in nanoseconds, to the total of the given detail.
   */
  void record(String detail, long elapsed);

  /**
   * Counts one occurrence of the given detail.
   */
  void count(String detail);
}
