package com.torneno.core.expr.monitoring;

/**
 * The histogram metrics of expression transformation, each with its name and bucket bounds (in seconds).
 */
public enum ExpressionTransformationHistogramMetric {
  ;

  private final double[] buckets;

  /**
   * Bucket bounds are in seconds.
   */
  ExpressionTransformationHistogramMetric(double... buckets) {
    this.buckets = buckets;
  }

  /**
   * The constant's name lower-cased: FOO_BAR gives "foo_bar".
   */
  public String metricName() {
    return name().toLowerCase();
  }

  public double[] getBuckets() {
    return buckets;
  }
}
