package com.torneno.core.expr.monitoring;

/**
 * Observes the metrics of the literal references to design objects in expressions.
 */
public interface LiteralObjectReferenceMetricsObserver {
}
