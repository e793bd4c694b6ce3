package com.torneno.monitoring.prometheus;

import io.prometheus.client.Histogram;

/**
 * Evaluation time of gridField, as the latency monitoring function reports it.
 */
public final class GridFieldPrometheusMetrics {
  private static final double[] BUCKETS = {.05, .1, .25, .5, 1, 2.5, 5};

  private GridFieldPrometheusMetrics() {}

  private static final Histogram histogram =
      Histogram.build().namespace("appian")
          .subsystem("sysrule")
          .name("grid_field_latency_seconds")
          .help("Histogram for gridField evaluation metrics")
          .buckets(BUCKETS)
          .register();

  /**
   * Records one evaluation; the histogram has no labels, so the label array is empty.
   */
  public static void logGridFieldEvalTime(long responseTimeInMs, String[] labels) {
    // The label array must be empty, as the histogram declares no labels. Example: 250 ms is
    // observed as 0.25 s.
    histogram.labels(labels).observe(responseTimeInMs / 1000.0);
  }
}
