package com.torneno.monitoring.prometheus;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * A {@link ScheduledThreadPoolExecutor} whose threads, queue and completed tasks are exported to
 * Prometheus under the given pool name.
 */
public class MonitoredScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

  private MonitoredScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, String name) {
    super(corePoolSize, threadFactory);
    // Monitoring starts in the constructor, before any task runs; the pool is handed over while
    // still being built.
    ThreadPoolMetricsCollector.monitor(name, this);
  }

  /**
   * The only way to build one, so every instance is monitored.
   */
  public static MonitoredScheduledThreadPoolExecutor newMonitoredScheduledThreadPool(int corePoolSize,
      ThreadFactory threadFactory, String name) {
    return new MonitoredScheduledThreadPoolExecutor(corePoolSize, threadFactory, name);
  }
}
