package com.torneno.core.expr.monitoring;

import com.torneno.core.util.TemporalWrapper;

/**
 * Watches expression evaluations for timeouts and reports them to the illegal-states observer.
 */
public class EvaluationTimeoutMonitor {
  private final IllegalStatesMetricsObserver illegalStatesMetricsObserver;
  private final TemporalWrapper temporalWrapper;

  /**
   * The observer timeouts are reported to and the time source are kept as given, with no null
   * check.
   */
  public EvaluationTimeoutMonitor(IllegalStatesMetricsObserver illegalStatesMetricsObserver,
      TemporalWrapper temporalWrapper) {
    this.illegalStatesMetricsObserver = illegalStatesMetricsObserver;
    this.temporalWrapper = temporalWrapper;
  }
}
