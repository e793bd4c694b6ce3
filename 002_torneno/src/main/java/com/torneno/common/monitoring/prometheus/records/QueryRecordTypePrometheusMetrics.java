/*
 * Records queryRecordType evaluation latency in one histogram, built directly with the Prometheus
 * client under a fixed namespace and subsystem.
 */
package com.torneno.common.monitoring.prometheus.records;

import io.prometheus.client.Histogram;

public final class QueryRecordTypePrometheusMetrics {
  private static final double[] QUERY_RECORD_TYPE_BUCKETS = {.05, .1, .25, .5, 1};

  private QueryRecordTypePrometheusMetrics() {}

  private static final Histogram queryRecordTypeHistogram =
      Histogram.build().namespace("appian")
          .subsystem("sysrule")
          .name("query_record_type_latency_seconds")
          .help("Histogram for queryRecordType evaluation metrics")
          .buckets(QUERY_RECORD_TYPE_BUCKETS)
          .register();

  public static void logQueryRecordTypeEvalTime(long responseTimeInMs) {
    // Milliseconds become seconds to match the buckets, so 250 ms is observed as 0.25 and falls
    // under le=.25.
    queryRecordTypeHistogram.observe(responseTimeInMs / 1000.0);
  }
}
