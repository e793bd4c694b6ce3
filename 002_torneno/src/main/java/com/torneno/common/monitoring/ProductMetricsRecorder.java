package com.torneno.common.monitoring;

/**
 * Records product metrics events by feature key.
 */
public interface ProductMetricsRecorder {

  /**
   * Records one occurrence of the event identified by {@code key}.
   */
  void recordProductMetric(String key);

  /**
   * Records the event identified by {@code key} with the given count.
   */
  void recordProductMetricsDataWithCount(String key, long count);

  /**
   * Records one occurrence of the event identified by {@code key} with the given metric value.
   */
  void recordProductMetricsDataWithMetric(String key, long metric);

  /**
   * @return True if each recorded event is also written to the trace log.
   */
  boolean isTraceEnabled();
}
