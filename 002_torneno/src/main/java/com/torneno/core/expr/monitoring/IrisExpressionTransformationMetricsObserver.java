/*
 * Records expression-transformation measurements in Prometheus histograms, one for each
 * ExpressionTransformationHistogramMetric constant, created and registered once in the nested
 * Registry holder. observe records a value as given. observeElapsedMillis converts a millisecond
 * count to seconds and then forwards it to observe, so both paths feed the same histogram.
 */
package com.torneno.core.expr.monitoring;

import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IrisExpressionTransformationMetricsObserver implements ExpressionTransformationMetricsObserver {
  /**
   * Holding 1000 as a double makes the conversion below floating-point division.
   */
  private static final double MILLIS_PER_SECOND = TimeUnit.SECONDS.toMillis(1);

  private final Map<ExpressionTransformationHistogramMetric, Histogram> histograms;

  public IrisExpressionTransformationMetricsObserver() {
    histograms = Registry.HISTOGRAMS;
  }

  @Override
  public ExpressionTransformationMetricsObserver observe(ExpressionTransformationHistogramMetric metric, double value) {
    histograms.get(metric).observe(value);
    return this;
  }

  @Override
  public ExpressionTransformationMetricsObserver observeElapsedMillis(
      ExpressionTransformationHistogramMetric metric,
      long elapsedMilis
  ) {
    // Because the divisor is a double, 1,500 ms is recorded as 1.5 seconds rather than a truncated
    // 1.
    return observe(metric, elapsedMilis / MILLIS_PER_SECOND);
  }

  private static final class Registry {
    private static final Map<ExpressionTransformationHistogramMetric, Histogram> HISTOGRAMS = init();

    private static Map<ExpressionTransformationHistogramMetric, Histogram> init() {
      Histogram.Builder histogramBuilder = Histogram.build()
        .namespace("appian")
        .subsystem("expression_transformation");
      // The raw EnumMap is filled with every constant before it is wrapped. Histogram names come
      // out as appian_expression_transformation_<metricName>.
      EnumMap mapBuilder = new EnumMap<ExpressionTransformationHistogramMetric, Histogram>(ExpressionTransformationHistogramMetric.class);
      for (final ExpressionTransformationHistogramMetric expressionTransformationHistogramMetric : ExpressionTransformationHistogramMetric.values()) {
        Histogram histogram = histogramBuilder
          .name(expressionTransformationHistogramMetric.metricName())
          .help("Histogram for " + expressionTransformationHistogramMetric + " expression transformation metric")
          .buckets(expressionTransformationHistogramMetric.getBuckets())
          .create();
        mapBuilder.put(expressionTransformationHistogramMetric, histogram);
        histogram.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }
  }
}
