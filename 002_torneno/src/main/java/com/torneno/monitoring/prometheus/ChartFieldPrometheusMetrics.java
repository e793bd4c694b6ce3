package com.torneno.monitoring.prometheus;

import io.prometheus.client.Histogram;

/**
 * Evaluation time of chartField, as the latency monitoring function reports it under the chart field type label.
 */
public final class ChartFieldPrometheusMetrics {
  private static final double[] BUCKETS = {.05, .1, .25, .5, 1, 2.5, 5};

  private ChartFieldPrometheusMetrics() {}

  private static final Histogram histogram =
      Histogram.build().namespace("appian")
          .subsystem("sysrule")
          .name("chart_field_latency_seconds")
          .help("Histogram for chartField evaluation metrics")
          .labelNames("chart_type")
          .buckets(BUCKETS)
          .register();

  /**
   * Records one evaluation; the labels are one value, the chart field type.
   */
  public static void logChartFieldEvalTime(long responseTimeInMs, String[] labels) {
    // labels must hold exactly one value, else the histogram throws. Example: 1500 ms is observed
    // as 1.5 s.
    histogram.labels(labels).observe(responseTimeInMs / 1000.0);
  }
}
