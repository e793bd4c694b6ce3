/*
 * Schedules the periodic admin-branding log line. Each run asks the branding service given at
 * construction for current stats and logs them at INFO as an AdminBrandingMetrics row. It runs
 * only while that logger has INFO enabled, once per period set in the monitoring configuration.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.cfg.CustomBrandingService;

import org.apache.log4j.Logger;

public class AdminBrandingMetricsLogScheduler extends AbstractLogScheduler {

    final private static Logger ADMIN_BRANDING_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.admin-branding");

    private MonitoringConfiguration config;
    private CustomBrandingService customBrandingService;

    public AdminBrandingMetricsLogScheduler(MonitoringConfiguration config, CustomBrandingService customBrandingService) {
        this.config = config;
        this.customBrandingService = customBrandingService;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            // Stats are fetched anew on every run.
            AdminBrandingStats adminBrandingStats = customBrandingService.getAdminBrandingStats();
            ADMIN_BRANDING_METRICS_LOG.info(AdminBrandingMetrics.getStatsAsList(adminBrandingStats));
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return ADMIN_BRANDING_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getAdminBrandingMetricsPeriodMs();
    }
}
