package com.torneno.common.monitoring;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Scheduler for admin console metric logging. If info logging is enabled, once the log period has elapsed
 * the admin console metrics are logged to the admin console metrics logger.
 */
public class AdminConsoleMetricsLogScheduler extends AbstractLogScheduler {
    public static final Logger ADMIN_CONSOLE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.admin-console");

    private MonitoringConfiguration config;
    private AdminConsoleMetrics adminConsoleMetrics;

    public AdminConsoleMetricsLogScheduler(MonitoringConfiguration config,
        AdminConsoleMetrics adminConsoleMetrics) {
        this.config = config;
        this.adminConsoleMetrics = adminConsoleMetrics;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        // Writes one log line per non-default property, plus the THEMES line when there are
        // themes. When nothing qualifies, this run writes nothing.
        return () -> {
            List<AdminConsoleMetrics.AdminConsoleMetricStat> adminConsoleStats = adminConsoleMetrics.getAdminConsoleStats();
            for (AdminConsoleMetrics.AdminConsoleMetricStat stat : adminConsoleStats) {
                ADMIN_CONSOLE_METRICS_LOG.info(AdminConsoleMetrics.getStatAsList(stat));
            }
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Logging happens only when this logger has INFO enabled, so lowering its level turns
        // these metrics off.
        return ADMIN_CONSOLE_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getAdminConsoleMetricsPeriodsMs();
    }
}
