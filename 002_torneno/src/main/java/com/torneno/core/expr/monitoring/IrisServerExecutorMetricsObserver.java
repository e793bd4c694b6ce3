/*
 * Reports metrics for a server-side executor that runs work on new threads or on the calling
 * thread. Each ServerExecutorMetric constant gets its own counter. Two gauges track active threads
 * and threads waiting for work to start, and a histogram records submit latency in milliseconds.
 * All of these are registered once by the nested Registry and shared through instance fields by
 * every observer, whose methods return this for chaining.
 */
package com.torneno.core.expr.monitoring;

import io.prometheus.client.Counter;
import io.prometheus.client.Gauge;
import io.prometheus.client.Histogram;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class IrisServerExecutorMetricsObserver {
  public enum ServerExecutorMetric {
    EXEC_NEW_THREAD_STARTED, //Thread created in exec
    EXEC_NEW_THREAD_RUNNING, //Thread started execute in child
    EXEC_NEW_THREAD_FINISHED, //Thread finish execute in child
    EXEC_SAME_THREAD, //Task exec in same thread
    EXEC_OUT_OF_MEMORY, //Task failed due to out of memory
    EXEC_LATENCY, //Latency distribution,
    EXEC_EXHAUSTED;
    /**
     * Computed once per constant, so EXEC_SAME_THREAD becomes exec_same_thread, which is the
     * counter name used at registration.
     */
    private final String metricName = name().toLowerCase();

    public String metricName() {
      return metricName;
    }
  }

  public IrisServerExecutorMetricsObserver observe(ServerExecutorMetric metric) {
    // Counts one event; every constant has a counter, EXEC_LATENCY and EXEC_EXHAUSTED included.
    counters.get(metric).inc();
    return this;
  }
  public IrisServerExecutorMetricsObserver observeActiveThreads(int threadsActive) {
    // Gauges are set to the caller's current value, not incremented, so a missed update is
    // corrected by the next call.
    activeThreads.set(threadsActive);
    return this;
  }
  public IrisServerExecutorMetricsObserver observeSubmitWaiters(int waiters) {
    submitWaiters.set(waiters);
    return this;
  }
  public IrisServerExecutorMetricsObserver observeSubmitLatencyNano(long latencyNano) {
    // TimeUnit conversion truncates, so 2,999,999 ns becomes 2 ms and is recorded in the 3 bucket,
    // and anything under 1 ms records as 0.
    submitLatencyMillis.observe(TimeUnit.NANOSECONDS.toMillis(latencyNano));
    return this;
  }

  /**
   * These fields read the Registry statics, so constructing the first instance triggers Registry
   * initialization in declaration order: counters, then both gauges, then the histogram.
   */
  private final Map<ServerExecutorMetric, Counter> counters = Registry.COUNTERS;
  private final Gauge activeThreads = Registry.ACTIVE_THREADS;
  private final Gauge submitWaiters = Registry.SUBMIT_WAITERS;
  private final Histogram submitLatencyMillis = Registry.SUBMIT_LATENCY_MILLIS;

  private static final class Registry {
    private static final Map<ServerExecutorMetric, Counter> COUNTERS = initCounters();
    private static final Gauge ACTIVE_THREADS = initActiveThreadsGauge();
    private static final Gauge SUBMIT_WAITERS = initSubmitWaitersGauge();
    private static final Histogram SUBMIT_LATENCY_MILLIS = initHistograms();

    private static Map<ServerExecutorMetric, Counter> initCounters() {
      Counter.Builder counterBuilder = Counter.build()
              .namespace("appian")
              .subsystem("evaluation");
      Map<ServerExecutorMetric, Counter> mapBuilder = new EnumMap<>(ServerExecutorMetric.class);
      for (ServerExecutorMetric metric : ServerExecutorMetric.values()) {
        Counter counter = counterBuilder
                .name(metric.metricName())
                .help("Counter for " + metric + " server executor metric")
                .create();
        mapBuilder.put(metric, counter);
        counter.register();
      }
      return Collections.unmodifiableMap(mapBuilder);
    }

    private static Gauge initSubmitWaitersGauge() {
      Gauge gauge = Gauge.build()
              .namespace("appian")
              .subsystem("evaluation")
              .name("exec_submit_waiter_count")
              .help("Number of threads waiting for parallel work to start")
              .create();
      gauge.register();
      return gauge;
    }

    private static Gauge initActiveThreadsGauge() {
      Gauge gauge = Gauge.build()
              .namespace("appian")
              .subsystem("evaluation")
              .name("exec_active_threads")
              .help("Number of active parallel evaluation thread")
              .create();
      gauge.register();
      return gauge;
    }

    private static Histogram initHistograms() {
      Histogram histogram = Histogram.build()
              .namespace("appian")
              .subsystem("evaluation")
              .name("exec_submit_latency_millis")
              .help("Time in milliseconds between Thread.start and exec")
              .buckets(1,3,10,31,100, 316,1000,3162,10000)
              .create();
      histogram.register();
      return histogram;
    }
  }
}
