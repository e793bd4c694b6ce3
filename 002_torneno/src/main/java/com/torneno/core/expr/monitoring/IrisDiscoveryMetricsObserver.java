/*
 * Records discovery measurements in Prometheus histograms, one for each DiscoveryHistogramMetric
 * constant. The histograms are created and registered once in the nested Registry holder, and
 * every instance shares them. observe looks up the metric's histogram and records the value
 * without labels.
 */
package com.torneno.core.expr.monitoring;

import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class IrisDiscoveryMetricsObserver implements DiscoveryMetricsObserver {
  private final Map<DiscoveryHistogramMetric, Histogram> histograms;

  public IrisDiscoveryMetricsObserver() {
    this.histograms = Registry.HISTOGRAMS;
  }

  @Override
  public DiscoveryMetricsObserver observe(DiscoveryHistogramMetric metric, double value) {
    histograms.get(metric).observe(value);
    return this;
  }

  private static final class Registry {
    private static final Map<DiscoveryHistogramMetric, Histogram> HISTOGRAMS = init();

    private static Map<DiscoveryHistogramMetric, Histogram> init() {
      Histogram.Builder histogramBuilder = Histogram.build()
        .namespace("appian")
        .subsystem("sail_discovery");
      // The raw EnumMap is filled with every enum constant before the map is wrapped as
      // unmodifiable. Histogram names come out as appian_sail_discovery_<metricName>.
      EnumMap mapBuilder = new EnumMap<DiscoveryHistogramMetric, Histogram>(DiscoveryHistogramMetric.class);
      for (final DiscoveryHistogramMetric metric : DiscoveryHistogramMetric.values()) {
        Histogram histogram = histogramBuilder
          .name(metric.metricName())
          .help("Histogram for " + metric + " discovery metric")
          .buckets(metric.getBuckets())
          .create();
        mapBuilder.put(metric, histogram);
        histogram.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }
  }
}
