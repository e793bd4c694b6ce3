package com.torneno.common.monitoring.prometheus;

import io.prometheus.client.Counter;

/**
 * Prometheus metrics of the datatype cache: how often a forced clear of the cache let a failed
 * conversion succeed on its retry, and how often it did not.
 */
public final class DatatypeCachePrometheusMetrics {

  private DatatypeCachePrometheusMetrics() {
  }

  /**
   * Registered in the default registry when the class loads. The exported name is
   * appian_datatype_cache_force_clear_count, with result "success" or "fail".
   */
  private static final Counter forceClearCount = Counter.build()
      .namespace("appian")
      .subsystem("datatype_cache")
      .name("force_clear_count")
      .help("Number of forced clears of the datatype cache, by whether the retry after the clear succeeded")
      .labelNames("result")
      .register();

  /**
   * Called when the retry after a forced clear succeeded.
   */
  public static void incrementForceClearCountSuccessful() {
    forceClearCount.labels("success").inc();
  }

  /**
   * Called when the retry after a forced clear failed as well.
   */
  public static void incrementForceClearCountFail() {
    forceClearCount.labels("fail").inc();
  }
}
