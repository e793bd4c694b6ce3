package com.torneno.core.expr.monitoring;

/**
 * Observes the metrics of the discovery of expressions.
 */
public interface DiscoveryMetricsObserver {
}
