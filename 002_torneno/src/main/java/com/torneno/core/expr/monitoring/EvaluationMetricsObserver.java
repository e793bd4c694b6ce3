package com.torneno.core.expr.monitoring;

/**
 * Observes the metrics of expression evaluations.
 */
public interface EvaluationMetricsObserver {
}
