/*
 * Schedules the periodic logging of one app-server metrics row to a dedicated logger, using the
 * system-metrics period from the monitoring configuration.
 */
package com.torneno.common.monitoring;

import org.apache.log4j.Logger;

/**
 * Periodically logs the application server system metrics.
 */
public class AppServerSystemMetricsLogScheduler extends AbstractLogScheduler {

    public static final Logger SYSTEM_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.system");

    private final MonitoringConfiguration config;

    public AppServerSystemMetricsLogScheduler(final MonitoringConfiguration config) {
        this.config = config;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        // Each run refreshes the metrics and logs the value list, which is rendered through its
        // toString.
        return () -> SYSTEM_METRICS_LOG.info(AppServerSystemMetricsCollector.getAndResetAppServerSystemMetrics());
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Logging is enabled only while the system metrics logger accepts INFO.
        return SYSTEM_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getSystemMetricsPeriodMs();
    }
}
