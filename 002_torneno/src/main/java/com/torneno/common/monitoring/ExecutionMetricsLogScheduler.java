/*
 * Collects process execution figures on a schedule and records them as metrics. The runnable gets
 * the extended process execution service with an administrator service context and writes its
 * ExecutionStats to EXECUTION_METRICS_LOG. It then records used process ids and engine performance
 * counters into ProductMetricsAggregatedDataCollector, one value per server, under names that
 * start with "process.exec.usedIdCount.". Each counter step catches its own exceptions, so one
 * step that fails does not stop the next. The scheduler runs only while the log's info level is
 * on, at the period that MonitoringConfiguration gives.
 */
package com.torneno.common.monitoring;

import com.torneno.naming.MultipleLocator;
import com.torneno.process.common.service.ProcessExecutionLocator;
import com.torneno.process.execution.service.ExecutionStats;
import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.google.common.annotations.VisibleForTesting;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;

public class ExecutionMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger EXECUTION_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.execution");
  private static final String EXECUTION_METRICS_KEY_BASE = "process.exec.usedIdCount.";
  private static final String EXECUTION_METRICS_KEY_PROCESS = "process";
  private static final String EXECUTION_METRICS_KEY_NODE = "node";
  private static final String EXECUTION_METRICS_KEY_TASK = "task";

  private static final String EXTENDED_EXECUTION_SERVICE_BASE = "extended-process-execution-service-";
  /**
   * Both keys are read and added together per server, so they come out as a single "task" metric.
   */
  private static final String[] TASK_PERF_COUNTER_KEYS = new String[]{"kactivities", "jactivities"};
  private static final String NODE_PERF_COUNTER_KEYS = "nodes";
  private MonitoringConfiguration config;
  private MultipleLocator multipleLocator;

  public ExecutionMetricsLogScheduler(MonitoringConfiguration config) {
    this.config = config;
    // The locator is used only for its server count, which sets the size of the per-server count
    // arrays.
    this.multipleLocator = new ProcessExecutionLocator(EXTENDED_EXECUTION_SERVICE_BASE);
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      /* Log execution metrics */
      ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
      ExtendedProcessExecutionService ees = (ExtendedProcessExecutionService) ServiceLocator.getService(ctx, "extended-process-execution-service");
      ExecutionStats stats = ees.getExecutionStats();
      EXECUTION_METRICS_LOG.info(ExecutionMetrics.getStatsAsList(stats));
      logUsedProcessIdCounts(ees);
      logEnginePerformanceCounts(ees, TASK_PERF_COUNTER_KEYS, EXECUTION_METRICS_KEY_TASK);  // K & J Activities
      logEnginePerformanceCounts(ees, NODE_PERF_COUNTER_KEYS, EXECUTION_METRICS_KEY_NODE);
    };
  }

  @VisibleForTesting
  void logUsedProcessIdCounts(ExtendedProcessExecutionService ees) {
    // A PrivilegeException skips only the process id count; the runnable still goes on to the
    // engine counters.
    try {
      logExecutionMetrics(ees.getUsedProcessIdCount(), EXECUTION_METRICS_KEY_BASE + EXECUTION_METRICS_KEY_PROCESS);
    } catch(PrivilegeException e) {
      // ignore
    }
  }

  private void logEnginePerformanceCounts(ExtendedProcessExecutionService ees, String performanceCounterKey, String metricCounterKey) {
    // Wraps the single key in an array so that the node counter goes through the same summing path
    // as the task counters.
    logEnginePerformanceCounts(ees, new String[]{performanceCounterKey}, metricCounterKey);
  }

  @VisibleForTesting
  void logEnginePerformanceCounts(ExtendedProcessExecutionService ees, String[] performanceCounterKeys, String metricCounterKey) {
    try {
      // One slot per server. If a counter array is shorter than this, or has a null entry, the
      // exception is caught below and nothing is recorded for this metric.
      Long[] performanceCounts = new Long[multipleLocator.getNumServers()];

      // A new Long[] holds nulls, and unboxing a null in setAll would throw, so every slot starts
      // at zero.
      Arrays.fill(performanceCounts, 0L);
      for (String key : performanceCounterKeys) {
        Long[] counts = ees.getEnginePerformanceCounter(key);
        // Adds this key's counts into the running totals server by server; for example,
        // kactivities [3, 5] plus jactivities [1, 2] gives [4, 7].
        Arrays.setAll(performanceCounts, j -> performanceCounts[j] + counts[j]);
      }

      logExecutionMetrics(performanceCounts, EXECUTION_METRICS_KEY_BASE + metricCounterKey);
    } catch (Exception e) {
      // ignore
    }
  }

  private void logExecutionMetrics(Long[] metricCounts, String metricName) {
    IntStream.range(0, metricCounts.length)
       .forEach(i -> {
         // Every server's value also goes to ".summary", so that name receives one sample per
         // server. The per-server name pads the index to two digits: server 3 becomes ".03" and
         // server 12 stays ".12". For "task" with [4, 7] this records .summary 4 and 7, .00 4 and
         // .01 7.
         ProductMetricsAggregatedDataCollector.recordData(metricName + ".summary", metricCounts[i]);
         ProductMetricsAggregatedDataCollector
            .recordData(metricName + "." + ((i < 10) ? ("0" + i) : i), metricCounts[i]);
       });

    // Adds all servers together; with [4, 7] the ".total" value is 11.
    ProductMetricsAggregatedDataCollector.recordData(metricName + ".total",
        Arrays.stream(metricCounts)
       .mapToLong(l -> l)
            .sum());
  }

  @Override
  protected boolean isLoggingEnabled() {
    // Scheduling depends on this logger's level, so turning it above info stops both the stats
    // line and the metric recording.
    return EXECUTION_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getExecutionMetricsPeriodMs();
  }

}
