package com.torneno.core.expr.monitoring;

/**
 * Observes the metrics of serializing the bindings of interfaces.
 */
public interface BindingsSerializationMetricsObserver {
}
