/*
 * Records evaluation measurements in labelled Prometheus histograms, one for each
 * EvaluationHistogramMetric constant, created and registered once in the Registry holder. Both
 * observe overloads fill the single label: one uses the evaluation type's category, the other uses
 * a literal-reference type. Because of this, both kinds of value appear under the same label name
 * in the same histogram.
 */
package com.torneno.core.expr.monitoring;

import com.torneno.core.evaluationstatus.EvaluationType;
import com.torneno.core.expr.tree.LiteralObjectReference;

import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class IrisEvaluationMetricsObserver implements EvaluationMetricsObserver {
  private final Map<EvaluationHistogramMetric, Histogram> histograms;

  public IrisEvaluationMetricsObserver() {
    this.histograms = Registry.HISTOGRAMS;
  }

  @Override
  public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, EvaluationType evaluationType) {
    // The label value is the category's enum name in lower case, so a constant FOO_BAR is recorded
    // as foo_bar.
    histograms.get(metric)
        .labels(evaluationType.getCategory().name().toLowerCase())
        .observe(value);
    return this;
  }

  @Override
  public EvaluationMetricsObserver observe(EvaluationHistogramMetric metric, double value, LiteralObjectReference.ReferenceType referenceType) {
    // This fills the evaluationTypeCategory label with the reference type's lower-cased name, not
    // a category.
    histograms.get(metric)
        .labels(referenceType.name().toLowerCase())
        .observe(value);

    return this;
  }

  private static final class Registry {
    private static final Map<EvaluationHistogramMetric, Histogram> HISTOGRAMS = init();

    private static Map<EvaluationHistogramMetric, Histogram> init() {
      Histogram.Builder histogramBuilder = Histogram.build()
        .namespace("appian")
        .subsystem("evaluation")
        .labelNames("evaluationTypeCategory");
      EnumMap mapBuilder = new EnumMap<EvaluationHistogramMetric, Histogram>(EvaluationHistogramMetric.class);
      for (final EvaluationHistogramMetric evaluationHistogramMetric : EvaluationHistogramMetric.values()) {
        Histogram histogram = histogramBuilder
          .name(evaluationHistogramMetric.metricName())
          .help("Histogram for " + evaluationHistogramMetric + " evaluation metric")
          .buckets(evaluationHistogramMetric.getBuckets())
          .create();
        mapBuilder.put(evaluationHistogramMetric, histogram);
        histogram.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }
  }
}
