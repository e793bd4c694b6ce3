package com.torneno.common.monitoring.prometheus;

import io.prometheus.client.Gauge;

/**
 * Prometheus metrics of the work pollers.
 */
public final class WorkPollerMetrics {

  private WorkPollerMetrics() {
  }

  /**
   * The most work poller threads active at once in the current work poller logging period.
   */
  public static final Gauge maxThreadGuage = Gauge.build()
      .name("work_poller_max_active_threads")
      .help("Maximum number of work poller threads active at once in the current logging period")
      .register();
}
