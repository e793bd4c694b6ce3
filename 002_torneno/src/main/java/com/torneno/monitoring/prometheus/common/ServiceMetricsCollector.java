package com.torneno.monitoring.prometheus.common;

import io.prometheus.client.Histogram;

/**
 * Base class of the Prometheus metrics of one service; every metric it builds is named within the
 * service's subsystem and registered in the default registry.
 */
public abstract class ServiceMetricsCollector {

  private final String subsystem;

  protected ServiceMetricsCollector(String subsystem) {
    this.subsystem = subsystem;
  }

  /**
   * Builds and registers a histogram {@code <subsystem>_<name>} with the given bucket upper bounds.
   */
  protected Histogram buildHistogram(String name, String help, double[] buckets) {
    // There is no namespace, so the full name is subsystem_name. Registering the same name twice
    // in the default registry throws, so build each histogram once.
    return Histogram.build()
        .subsystem(subsystem)
        .name(name)
        .help(help)
        .buckets(buckets)
        .register();
  }
}
