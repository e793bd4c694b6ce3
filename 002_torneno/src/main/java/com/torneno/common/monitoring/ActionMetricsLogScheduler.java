/*
 * Schedules the periodic action-metrics log line. Each run takes an administrator service context,
 * loads action stats from the content service, fills in the starred and offline counts through
 * ActionMetrics and logs the row at INFO. A run is attempted only while that logger has INFO
 * enabled, and the period comes from the monitoring configuration.
 */
package com.torneno.common.monitoring;

import com.torneno.applications.ApplicationActionStats;
import com.torneno.content.ExtendedContentService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;

public class ActionMetricsLogScheduler extends AbstractLogScheduler {
    //Log4j Logger
    public static final Logger ACTION_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.action");

    //Properties
    private MonitoringConfiguration config;

    public ActionMetricsLogScheduler(MonitoringConfiguration config) {
        this.config = config;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        // A new runnable is built on each call, so each run reads fresh stats.
        return () -> {
            ServiceContext sc = ServiceLocator.getAdministratorServiceContext();
            ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(sc, "extended-content-service");
            ApplicationActionStats stats = ecs.getApplicationActionStats();
            ActionMetrics.populateActionMetrics(stats, sc);
            ACTION_METRICS_LOG.info(ActionMetrics.getStatsAsList(stats));
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return ACTION_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getActionMetricsPeriodMs();
    }

}
