package com.torneno.monitoring.prometheus;

import io.prometheus.client.Histogram;

/**
 * Evaluation time of the record grid layout columns, as the latency monitoring function reports it.
 */
public final class RecordGridLayoutPrometheusMetrics {
  /**
   * Upper bounds in seconds. Anything above 5 s counts only in +Inf.
   */
  private static final double[] BUCKETS = {.05, .1, .25, .5, 1, 2.5, 5};

  private RecordGridLayoutPrometheusMetrics() {}

  private static final Histogram histogram =
      Histogram.build().namespace("appian")
          .subsystem("sysrule")
          .name("record_grid_layout_latency_seconds")
          .help("Histogram for the record grid layout columns evaluation metrics")
          .buckets(BUCKETS)
          .register();

  /**
   * Records one evaluation; the histogram has no labels, so the label array is empty.
   */
  public static void logRecordGridLayoutEvalTime(long responseTimeInMs, String[] labels) {
    // The histogram declares no label names, so the array must be empty or labels() throws. 1500
    // ms is observed as 1.5.
    histogram.labels(labels).observe(responseTimeInMs / 1000.0);
  }
}
