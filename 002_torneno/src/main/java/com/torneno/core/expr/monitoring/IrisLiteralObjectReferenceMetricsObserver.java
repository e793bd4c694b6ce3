/*
 * Records values into one Prometheus histogram per LiteralObjectReferenceMetric constant, each
 * built with the bucket bounds its constant supplies. The histograms are created and registered
 * once, when the nested Registry is first used, and are shared by every instance. observe only
 * looks up the metric's histogram and adds the value.
 */
package com.torneno.core.expr.monitoring;

import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class IrisLiteralObjectReferenceMetricsObserver implements LiteralObjectReferenceMetricsObserver {

  private final Map<LiteralObjectReferenceMetric, Histogram> histograms = Registry.HISTOGRAMS;

  @Override
  public LiteralObjectReferenceMetricsObserver observe (LiteralObjectReferenceMetric metric, double value){
    // The map covers every constant, so a lookup fails only for a null metric, which throws
    // NullPointerException here.
    histograms.get(metric).observe(value);
    return this;
  }

  private static final class Registry {
    private static final Map<LiteralObjectReferenceMetric, Histogram> HISTOGRAMS = init();

    private static Map<LiteralObjectReferenceMetric, Histogram> init() {
      Histogram.Builder histogramBuilder = Histogram.build()
        .namespace("appian")
        .subsystem("evaluation");
      Map<LiteralObjectReferenceMetric, Histogram> mapBuilder = new EnumMap<>(LiteralObjectReferenceMetric.class);

      for (LiteralObjectReferenceMetric literalObjectReferenceMetric : LiteralObjectReferenceMetric.values()) {
        Histogram histogram = histogramBuilder
          .name(literalObjectReferenceMetric.metricName())
          .help("Histogram for " + literalObjectReferenceMetric + " literal object reference metric")
          .buckets(literalObjectReferenceMetric.getBuckets())
          .create();
        mapBuilder.put(literalObjectReferenceMetric, histogram);
        histogram.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }
  }


}
