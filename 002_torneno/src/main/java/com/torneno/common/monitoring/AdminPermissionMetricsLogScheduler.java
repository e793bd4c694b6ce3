package com.torneno.common.monitoring;

import com.torneno.suite.cfg.PermissionService;

import org.apache.log4j.Logger;

/**
 * Scheduler for admin permissions metric logging. If info logging is enabled, once the log period has elapsed
 * the admin permissions metrics are logged to the admin permission metrics logger.
 */
public class AdminPermissionMetricsLogScheduler extends AbstractLogScheduler {
    private static final Logger ADMIN_PERMISSION_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.admin-permission");

    private MonitoringConfiguration config;
    private PermissionService permissionService;

    public AdminPermissionMetricsLogScheduler(MonitoringConfiguration config, PermissionService permissionService) {
        this.config = config;
        this.permissionService = permissionService;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            // Permission stats are fetched fresh on each run, and each run writes exactly one row.
            AdminPermissionStats stats = permissionService.getPermissionStats();
            ADMIN_PERMISSION_METRICS_LOG.info(AdminPermissionMetrics.getStatsAsList(stats));
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Logging happens only when INFO is enabled on this logger.
        return ADMIN_PERMISSION_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getAdminPermissionMetricsPeriodMs();
    }
}
