/*
 * Periodically writes search-server data metrics to their own log4j category. The inherited
 * scheduler is handed three things: a task that asks the collector for the current metrics and
 * logs each entry as one INFO line, a period read from the monitoring configuration, and an on/off
 * check tied to that logger's INFO level.
 */
package com.torneno.common.monitoring;

import java.util.List;

import org.apache.log4j.Logger;

public class SearchServerMetricsLogScheduler extends AbstractLogScheduler {
  private MonitoringConfiguration config;
  private SearchServerDataMetricsCollector searchServerDataMetricsCollector;

  public static final Logger SEARCH_SERVER_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.search-server");

  public SearchServerMetricsLogScheduler(MonitoringConfiguration config, SearchServerDataMetricsCollector searchServerDataMetricsCollector) {
    this.config = config;
    this.searchServerDataMetricsCollector = searchServerDataMetricsCollector;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      List<SearchServerDataMetrics> searchServerMetricsData = searchServerDataMetricsCollector.getSearchServerDataMetrics();

      // Each element becomes its own log line, so an empty list from the collector writes nothing
      // for that run.
      for (SearchServerDataMetrics metrics : searchServerMetricsData) {
        SEARCH_SERVER_METRICS_LOG.info(metrics.getDataMetricsAsList());
      }
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return SEARCH_SERVER_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getSearchServerMetricsPeriodMs();
  }
}
