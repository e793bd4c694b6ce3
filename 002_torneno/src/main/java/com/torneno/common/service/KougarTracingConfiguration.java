package com.torneno.common.service;

import com.torneno.common.config.AbstractConfiguration;

/**
 * Reads its settings under the "conf.kougar.tracing" prefix; both thresholds are compared against
 * whole milliseconds.
 */
public class KougarTracingConfiguration extends AbstractConfiguration {

  public static final String KOUGAR_TRACING_CONF_PREFIX = "conf.kougar.tracing";

  public static final String SLOW_K_CALL_TOTAL_THRESHOLD = "slowKCallTotalThreshold";
  private static final long DEFAULT_SLOW_K_CALL_TOTAL_TRESHOLD_MILLIS = 500L;

  public static final String SLOW_K_CALL_EXEC_THRESHOLD = "slowKCallExecThreshold";
  private static final long DEFAULT_SLOW_K_CALL_EXEC_TRESHOLD_MILLIS = 100L;

  public KougarTracingConfiguration() {
    super(KOUGAR_TRACING_CONF_PREFIX, true);
  }

  /**
   * Threshold for Kougar calls in milliseconds that should be considered slow
   */
  public Long getSlowKCallTotalThresholdMillis() {
    // Defaults to 500 ms when the key is absent; the tracer treats a call at or above this as
    // slow.
    return this.getLong(SLOW_K_CALL_TOTAL_THRESHOLD, DEFAULT_SLOW_K_CALL_TOTAL_TRESHOLD_MILLIS);
  }

  /**
   * Threshold for Kougar call execution time in milliseconds that should be considered slow
   */
  public Long getSlowKCallExecThresholdMillis() {
    // Defaults to 100 ms; exceeding only this one is enough to trace a call even when the total is
    // fast.
    return this.getLong(SLOW_K_CALL_EXEC_THRESHOLD, DEFAULT_SLOW_K_CALL_EXEC_TRESHOLD_MILLIS);
  }
}
