/*
 * Wraps the metrics log scheduler in an outer scheduler that runs on the sampling period. On each
 * tick the outer scheduler asks the inner one to log if necessary. Both schedulers receive the
 * same time increments.
 */
package com.torneno.common.monitoring;

public class AppServerSystemMetricsSamplerLogScheduler extends AbstractLogScheduler {

    private final AppServerSystemMetricsLogScheduler appServerSystemMetricsLogScheduler;
    private MonitoringConfiguration config;

    public AppServerSystemMetricsSamplerLogScheduler(final MonitoringConfiguration config) {
        this.config = config;
        appServerSystemMetricsLogScheduler = new AppServerSystemMetricsLogScheduler(config);
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> appServerSystemMetricsLogScheduler.logIfNecessary();
    }

    @Override
    protected boolean isLoggingEnabled() {
        return true;
    }

    /**
     * Forwards every interval to the inner scheduler as well, so its own period keeps advancing
     * while only the outer one is ticked.
     */
    @Override
    public void incrementBy(long interval) {
        super.incrementBy(interval);
        appServerSystemMetricsLogScheduler.incrementBy(interval);
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getSamplingPeriodMs();
    }

}
