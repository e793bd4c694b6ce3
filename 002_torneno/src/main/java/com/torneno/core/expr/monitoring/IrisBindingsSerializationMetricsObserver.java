/*
 * Reports binding-serialization statistics to the Prometheus client: one histogram per
 * BindingSerializationMetric constant, plus a counter for large-context failovers. The metrics are
 * built and registered in the nested Registry holder when the first instance is constructed. Every
 * instance then points at those same objects. The statistics overload reads four values and always
 * records the dedup, bytes-saved and compression-ratio metrics. It then records count and sizes
 * under either the stateful or the stateless metric set.
 */
package com.torneno.core.expr.monitoring;

import com.torneno.core.expr.bind.serialization.ValueSerializer;

import io.prometheus.client.Counter;
import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class IrisBindingsSerializationMetricsObserver implements BindingsSerializationMetricsObserver {
  /**
   * The map is shared and unmodifiable and has an entry for every enum constant, so the lookup in
   * observe never misses.
   */
  private final Map<BindingSerializationMetric, Histogram> histograms;
  private final Counter largeContextFailoverCounter;

  public IrisBindingsSerializationMetricsObserver() {
    this.histograms = Registry.HISTOGRAMS;
    this.largeContextFailoverCounter = Registry.LARGE_CONTEXT_FAILOVER_COUNTER;
  }

  @Override
  public BindingsSerializationMetricsObserver observe(BindingSerializationMetric metric, double value) {
    histograms.get(metric).observe(value);
    return this;
  }

  /**
   * observe is an opinionated way of reporting on data collected by a {@link com.torneno.core.expr.bind.serialization.ValueSerializer}.
   */
  @Override
  public BindingsSerializationMetricsObserver observe(ValueSerializer.SerializationStatistics stats, int compressedSize, boolean isStateful) {
    double dedupRatio = stats.get(ValueSerializer.SerializationStatistic.DEDUP_RATIO).doubleValue();
    double bytesSaved = stats.get(ValueSerializer.SerializationStatistic.BYTES_SAVED).doubleValue();
    double bindingCount = stats.get(ValueSerializer.SerializationStatistic.BINDING_COUNT).doubleValue();
    double serializedSize = stats.get(ValueSerializer.SerializationStatistic.BYTES_WRITTEN).doubleValue();
    this.observe(BindingSerializationMetric.DEDUP_RATIO, dedupRatio);
    this.observe(BindingSerializationMetric.BYTES_SAVED_BY_DEDUPING, bytesSaved);
    // The ratio is serialized size over compressed size; for example, 10,000 bytes written and
    // 2,500 compressed gives 4.0. The division is floating-point, so a compressedSize of zero
    // gives Infinity or NaN, not an exception.
    this.observe(BindingSerializationMetric.COMPRESSION_RATIO, (serializedSize / compressedSize));
    if (isStateful) {
      this.observe(BindingSerializationMetric.BINDING_COUNT_STATEFUL, bindingCount);
      this.observe(BindingSerializationMetric.SERIALIZED_BINDING_SIZE_STATEFUL, serializedSize);
      this.observe(BindingSerializationMetric.SERIALIZED_COMPRESSED_BINDING_SIZE_STATEFUL, compressedSize);
    } else {
      this.observe(BindingSerializationMetric.BINDING_COUNT_STATELESS, bindingCount);
      this.observe(BindingSerializationMetric.SERIALIZED_BINDING_SIZE_STATELESS, serializedSize);
      this.observe(BindingSerializationMetric.SERIALIZED_COMPRESSED_BINDING_SIZE_STATELESS, compressedSize);
    }
    return this;
  }

  @Override
  public IrisBindingsSerializationMetricsObserver observeLargeContextFailover() {
    largeContextFailoverCounter.inc();
    return this;
  }

  /**
   * The JVM initializes this holder class once, when a constructor first touches it, so each
   * metric is registered with the default registry only once. The default registry rejects a
   * second registration of the same names.
   */
  private static final class Registry {
    private static final Map<BindingSerializationMetric, Histogram> HISTOGRAMS = initHistogram();
    private static final Counter LARGE_CONTEXT_FAILOVER_COUNTER = initLargeContextFailoverCounter();

    private static Map<BindingSerializationMetric, Histogram> initHistogram() {
      // A single builder is reused: each loop pass overwrites the name, help and buckets before
      // create(). All histograms therefore share the names appian_evaluation_<metricName>.
      Histogram.Builder histogramBuilder = Histogram.build()
        .namespace("appian")
        .subsystem("evaluation");
      EnumMap<BindingSerializationMetric, Histogram> mapBuilder = new EnumMap<>(BindingSerializationMetric.class);
      for (final BindingSerializationMetric bindingSerializationMetric : BindingSerializationMetric.values()) {
        Histogram histogram = histogramBuilder
          .name(bindingSerializationMetric.metricName())
          .help("Histogram for " + bindingSerializationMetric + " binding serialization metric")
          .buckets(bindingSerializationMetric.getBuckets())
          .create();
        mapBuilder.put(bindingSerializationMetric, histogram);
        histogram.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }

    private static Counter initLargeContextFailoverCounter() {
      // The registered name becomes appian_evaluation_large_context_failover_counter; register()
      // returns the counter itself for storing.
      return Counter.build()
        .namespace("appian")
        .subsystem("evaluation")
        .name("large_context_failover_counter")
        .help("Count of contexts that do not fit in the normal stateful cache")
        .create()
        .register();
    }
  }
}
