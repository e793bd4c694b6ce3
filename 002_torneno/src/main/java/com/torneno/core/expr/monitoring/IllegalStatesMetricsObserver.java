package com.torneno.core.expr.monitoring;

/**
 * Observes the illegal states that expression evaluations run into, such as timeouts.
 */
public interface IllegalStatesMetricsObserver {
}
