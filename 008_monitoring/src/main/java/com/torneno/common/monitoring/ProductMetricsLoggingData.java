/*
 * Holds one product-metrics event: a feature key with a metric and a count, built only through the
 * nested Builder since the constructor is private. The Builder accepts a metric or a count, not
 * both, and build fills in the other field.
 */
package com.torneno.common.monitoring;

import com.google.common.base.Preconditions;

public final class ProductMetricsLoggingData extends LoggingData{

  public static final class Builder {
    final String featureKey;
    Long         metric;
    Long         count;

    public Builder(String featureKey) {
      this.featureKey = featureKey;
    }

    public Builder metric(Long metric) {
      // Calling count and then metric fails here with IllegalStateException; count makes the
      // matching check.
      Preconditions.checkState(count == null, "You can either set the metric or count, but not both");
      this.metric = metric;
      return this;
    }

    public Builder count(Long count) {
      Preconditions.checkState(metric == null, "You can either set the metric or count, but not both");
      this.count = count;
      return this;
    }

    public ProductMetricsLoggingData build() {
      // A metric counts as one occurrence: metric(250L) builds metric 250 with count 1, while
      // count(3L) builds metric 0 with count 3.
      if (metric != null) {
        return new ProductMetricsLoggingData(featureKey, metric, 1L);
      } else if (count != null) {
        return new ProductMetricsLoggingData(featureKey, 0L, count);
      }
      throw new IllegalStateException("Expected metric or count for logging data");
    }

  }

  private ProductMetricsLoggingData(String featureKey, long metric, long count) {
    super(-1L);
    this.featureKey = featureKey;
    this.metric = metric;
    this.count = count;
  }

  final String featureKey;
  final long   metric;
  final long   count;

  public long getMetric() {
    return metric;
  }

  public long getCount() {
    return count;
  }

  public String getFeatureKey() {
    return featureKey;
  }
}
