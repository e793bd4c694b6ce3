/*
 * Sums, at each scrape, four counts of every monitored ThreadPoolExecutor by the name it was
 * given: active threads, threads in the pool, queued tasks and completed tasks. A call to monitor
 * adds a pool to the synchronized, weakly keyed map of the one registered instance, and collect
 * walks that map under its lock. Pools sharing a name add up into one sample, and the TreeMap puts
 * the pool labels in name order.
 */
package com.torneno.monitoring.prometheus;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Reports the state of the monitored thread pools at scrape time, summed by pool name. Pools are
 * held weakly, so a pool that is no longer used drops out of the metrics.
 */
final class ThreadPoolMetricsCollector extends Collector {

  /**
   * Registered in the default registry when the class is initialized, so the first call to monitor
   * also starts the reporting.
   */
  private static final ThreadPoolMetricsCollector INSTANCE = new ThreadPoolMetricsCollector().register();

  /**
   * Keyed by pool, so monitoring the same pool twice keeps only its last name, while several pools
   * may share one name.
   */
  private final Map<ThreadPoolExecutor, String> pools = Collections.synchronizedMap(new WeakHashMap<>());

  private ThreadPoolMetricsCollector() {
  }

  static void monitor(String name, ThreadPoolExecutor pool) {
    INSTANCE.pools.put(pool, name);
  }

  @Override
  public List<MetricFamilySamples> collect() {
    Map<String, long[]> totals = new TreeMap<>();
    // Iterating a synchronized map's view needs its lock held by hand; without it a concurrent
    // call to monitor could make the loop throw ConcurrentModificationException.
    synchronized (pools) {
      for (Map.Entry<ThreadPoolExecutor, String> entry : pools.entrySet()) {
        ThreadPoolExecutor pool = entry.getKey();
        // Slots are 0 active, 1 pool size, 2 queued and 3 completed; two pools named "io" with 3
        // and 2 active threads give one active sample of 5.
        long[] total = totals.computeIfAbsent(entry.getValue(), name -> new long[4]);
        total[0] += pool.getActiveCount();
        total[1] += pool.getPoolSize();
        total[2] += pool.getQueue().size();
        total[3] += pool.getCompletedTaskCount();
      }
    }
    GaugeMetricFamily active = new GaugeMetricFamily("thread_pool_active_threads",
        "Threads running a task", Collections.singletonList("pool"));
    GaugeMetricFamily size = new GaugeMetricFamily("thread_pool_threads",
        "Threads in the pool", Collections.singletonList("pool"));
    GaugeMetricFamily queued = new GaugeMetricFamily("thread_pool_queued_tasks",
        "Tasks waiting in the queue", Collections.singletonList("pool"));
    GaugeMetricFamily completed = new GaugeMetricFamily("thread_pool_completed_tasks",
        "Tasks completed since the pool started", Collections.singletonList("pool"));
    // With no pool monitored the four families are still returned, each with no samples.
    for (Map.Entry<String, long[]> entry : totals.entrySet()) {
      List<String> labels = Collections.singletonList(entry.getKey());
      long[] total = entry.getValue();
      active.addMetric(labels, total[0]);
      size.addMetric(labels, total[1]);
      queued.addMetric(labels, total[2]);
      completed.addMetric(labels, total[3]);
    }
    List<MetricFamilySamples> samples = new ArrayList<>();
    samples.add(active);
    samples.add(size);
    samples.add(queued);
    samples.add(completed);
    return samples;
  }
}
