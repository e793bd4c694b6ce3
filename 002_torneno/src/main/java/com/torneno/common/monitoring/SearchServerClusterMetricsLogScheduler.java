/*
 * Periodically logs the search cluster's health by supplying the AbstractLogScheduler hooks: the
 * task to run, whether logging is on, and the period. Each run asks the collector for fresh health
 * metrics and writes their list form at info level to a dedicated logger.
 */
package com.torneno.common.monitoring;

import org.apache.log4j.Logger;

public class SearchServerClusterMetricsLogScheduler extends AbstractLogScheduler {

    public static final Logger SEARCH_CLUSTER_HEALTH_METRICS_LOG = Logger.getLogger(
        "com.appian.data-metrics.search-cluster-health"
    );

    private MonitoringConfiguration config;
    private SearchClusterHealthMetricsCollector searchClusterHealthMetricsCollector;

    public SearchServerClusterMetricsLogScheduler(
        MonitoringConfiguration config,
        SearchClusterHealthMetricsCollector searchClusterHealthMetricsCollector
    ) {
        this.config = config;
        this.searchClusterHealthMetricsCollector = searchClusterHealthMetricsCollector;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return (() -> SEARCH_CLUSTER_HEALTH_METRICS_LOG.info(searchClusterHealthMetricsCollector
            .getSearchClusterHealthMetrics()
            .getDataMetricsAsList()));
    }

    @Override
    protected boolean isLoggingEnabled() {
        // True exactly when this logger would emit the info lines that the runnable writes.
        return SEARCH_CLUSTER_HEALTH_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        // Read from the configuration on every call rather than cached here.
        return config.getSearchServerMetricsPeriodMs();
    }

}
