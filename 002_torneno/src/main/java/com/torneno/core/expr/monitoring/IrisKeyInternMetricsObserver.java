/*
 * Publishes Prometheus metrics for a key-interning map: a gauge for the number of interned key
 * sets, counters for requests, hits, misses, stale-value updates and cleanups, and a histogram of
 * key set durations. All metrics are static and registered in the default registry when the class
 * is initialized, so every instance writes to the same series. Each method forwards one value and
 * returns this so calls can be chained.
 */
package com.torneno.core.expr.monitoring;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;
import io.prometheus.client.Histogram;

public final class IrisKeyInternMetricsObserver implements KeyInternMetricsObserver {
  public static final String NAMESPACE = "appian";
  public static final String SUBSYSTEM = "expression";

  private static final Gauge mapEntryCountGauge = Gauge.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_map_entry_count_experimental")
    .help("Number of key sets currently interned")
    .register();
  private static final Counter requestCounter = Counter.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_requests")
    .help("Count of intern requests")
    .register();
  private static final Counter hitCounter = Counter.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_hits_experimental")
    .help("Count of intern requests that were retrieved from the map")
    .register();
  private static final Counter missCounter = Counter.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_misses_experimental")
    .help("Count of intern requests that were not found in the map")
    .register();
  private static final Counter updateCounter = Counter.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_updates_experimental")
    .help("Count of intern requests that were found in the map with a stale value")
    .register();
  private static final Counter cleanupCounter = Counter.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_cleanups_experimental")
    .help("Count of intern requests")
    .register();
  /**
   * Buckets grow by a factor of four, from 1/16 second (62.5 ms) up to 256 seconds; larger values
   * land only in the implicit +Inf bucket that Prometheus adds.
   */
  private static final Histogram keySetDurationSecondsHistogram = Histogram.build()
    .namespace(NAMESPACE)
    .subsystem(SUBSYSTEM)
    .name("key_intern_keyset_duration_secs_experimental")
    .help("Interned Key Set Duration In Seconds Histogram")
    .buckets(new double[] { 1.0 / 16, 1.0 / 4, 1, 4, 16, 64, 256 })
    .register();

  @Override
  public KeyInternMetricsObserver setMapEntryCount(int entryCount) {
    // Sets the absolute current size rather than adding to it, so callers pass the whole count
    // each time.
    mapEntryCountGauge.set(entryCount);
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementRequestCounter() {
    requestCounter.inc();
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementHitCounter() {
    hitCounter.inc();
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementMissCounter() {
    missCounter.inc();
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementUpdateCounter() {
    updateCounter.inc();
    return this;
  }

  @Override
  public KeyInternMetricsObserver incrementCleanupCounter() {
    cleanupCounter.inc();
    return this;
  }

  @Override
  public KeyInternMetricsObserver observeDurationMillis(long keySetDurationMillis) {
    // Floating division converts to the histogram's unit of seconds: 1500 ms is recorded as 1.5,
    // falling in the 4-second bucket, and 30 ms becomes 0.03, in the 1/16 bucket.
    keySetDurationSecondsHistogram.observe(keySetDurationMillis / 1000.0);
    return this;
  }
}
