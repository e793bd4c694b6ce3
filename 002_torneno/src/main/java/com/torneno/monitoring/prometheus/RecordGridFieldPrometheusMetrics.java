package com.torneno.monitoring.prometheus;

import io.prometheus.client.Histogram;

/**
 * Evaluation time of the record data of gridField, as the latency monitoring function reports it under the grid field type label.
 */
public final class RecordGridFieldPrometheusMetrics {
  /**
   * Upper bounds in seconds. A 300 ms evaluation falls in the 0.5 bucket, and anything above 5 s
   * counts only in +Inf.
   */
  private static final double[] BUCKETS = {.05, .1, .25, .5, 1, 2.5, 5};

  private RecordGridFieldPrometheusMetrics() {}

  private static final Histogram histogram =
      Histogram.build().namespace("appian")
          .subsystem("sysrule")
          .name("record_grid_field_latency_seconds")
          .help("Histogram for the record data of gridField evaluation metrics")
          .labelNames("grid_field_type")
          .buckets(BUCKETS)
          .register();

  /**
   * Records one evaluation; the labels are one value, the grid field type.
   */
  public static void logRecordGridFieldEvalTime(long responseTimeInMs, String[] labels) {
    // Milliseconds become seconds: 1500 ms is observed as 1.5. The labels array must hold exactly
    // one value, or labels() throws.
    histogram.labels(labels).observe(responseTimeInMs / 1000.0);
  }
}
