/*
 * Implements every metrics observer interface with methods that ignore their arguments and return
 * this, so chained calls keep working and one instance can fill each observer slot of
 * ExpressionsMonitor.
 */
package com.torneno.core.expr.monitoring;

/**
 * An observer of every kind that records nothing, for the bootstrap environment.
 */
public class NoopMetricsObserver implements KeyInternMetricsObserver, EvaluationMetricsObserver,
    IllegalStatesMetricsObserver, BindingsSerializationMetricsObserver, LiteralObjectReferenceMetricsObserver,
    DiscoveryMetricsObserver, ExpressionTransformationMetricsObserver {

  /**
   * Each KeyInternMetricsObserver method returns this same object, so a chain such as
   * incrementRequestCounter().incrementHitCounter() stays on the no-op instance.
   */
  @Override
  public KeyInternMetricsObserver setMapEntryCount(int entryCount) {
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementRequestCounter() {
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementHitCounter() {
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementMissCounter() {
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementUpdateCounter() {
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementCleanupCounter() {
    return this;
  }

  @Override
  public KeyInternMetricsObserver observeDurationMillis(long keySetDurationMillis) {
    return this;
  }

  /**
   * The transformation methods return this typed as ExpressionTransformationMetricsObserver,
   * keeping that interface's chaining.
   */
  @Override
  public ExpressionTransformationMetricsObserver observe(ExpressionTransformationHistogramMetric metric, double value) {
    return this;
  }

  @Override
  public ExpressionTransformationMetricsObserver observeElapsedMillis(ExpressionTransformationHistogramMetric metric,
      long elapsedMilis) {
    return this;
  }
}
