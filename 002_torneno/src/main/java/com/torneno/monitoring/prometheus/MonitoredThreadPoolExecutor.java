package com.torneno.monitoring.prometheus;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A {@link ThreadPoolExecutor} whose threads, queue and completed tasks are exported to
 * Prometheus under the given pool name.
 */
public class MonitoredThreadPoolExecutor extends ThreadPoolExecutor {

  public MonitoredThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, String name) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    // Every instance is registered under the given name before it can take tasks.
    ThreadPoolMetricsCollector.monitor(name, this);
  }
}
