package com.torneno.monitoring;

import com.torneno.common.monitoring.Stopwatch;

import io.prometheus.client.Histogram;

/**
 * Times the operations of the entity (MDO) services in a Prometheus histogram, labelled by the
 * kind of operation, the service's subsystem, the method, whether it succeeded and whether it
 * worked on many objects at once.
 */
public final class MdoMetricsCollector {

  private static final double[] LATENCY_BUCKETS = {.005, .01, .025, .05, .1, .25, .5, 1, 2.5, 5, 10};

  private static final MdoMetricsCollector INSTANCE = new MdoMetricsCollector();

  /**
   * Registered once with the default registry, where a second registration of the same name
   * throws; hence the single instance.
   */
  private final Histogram latency = Histogram.build()
      .namespace("appian")
      .subsystem("mdo")
      .name("operation_latency_seconds")
      .help("Latency of the entity service operations")
      .labelNames("type", "subsystem", "operation", "status", "batch")
      .buckets(LATENCY_BUCKETS)
      .register();

  private MdoMetricsCollector() {
  }

  public static MdoMetricsCollector getMetricsCollector() {
    return INSTANCE;
  }

  /**
   * Records the time since the stopwatch was started.
   *
   * @param success whether the operation returned normally
   * @param batch whether the operation worked on a set of objects rather than one
   */
  public void recordMetric(MdoMetricName metricName, Stopwatch stopwatch, String subsystem, String operation,
      boolean success, boolean batch) {
    // Label values follow the labelNames order. Example: 250000000 ns is observed as 0.25 s; batch
    // becomes "true" or "false".
    latency.labels(metricName.getLabel(), subsystem, operation, success ? "success" : "failure", String.valueOf(batch))
        .observe(stopwatch.measureNanos() / 1e9);
  }
}
