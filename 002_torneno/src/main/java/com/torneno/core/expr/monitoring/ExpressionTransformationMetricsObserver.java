package com.torneno.core.expr.monitoring;

/**
 * Observes the metrics of transforming expressions between their stored and retrieved forms. Each method
 * returns the observer, so calls can be chained.
 */
public interface ExpressionTransformationMetricsObserver {

  ExpressionTransformationMetricsObserver observe(ExpressionTransformationHistogramMetric metric, double value);

  /**
   * Takes milliseconds, while the bucket bounds are in seconds.
   */
  ExpressionTransformationMetricsObserver observeElapsedMillis(ExpressionTransformationHistogramMetric metric,
      long elapsedMilis);
}
