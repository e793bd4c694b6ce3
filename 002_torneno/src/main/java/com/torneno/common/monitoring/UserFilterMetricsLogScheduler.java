/*
 * Gives the base log scheduler a runnable, an enabled check and a period. Each run queries fresh
 * stats through UserFilterMetricsLogger and logs them as one list in UserFilterMetrics column
 * order. Logging counts as enabled when the dedicated logger accepts info level, and the period
 * comes from MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.record.userFilters.UserFilterStats;

import org.apache.log4j.Logger;

public class UserFilterMetricsLogScheduler extends AbstractLogScheduler {

	private static final Logger USER_FILTER_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.user-filters");

	private MonitoringConfiguration config;

	private UserFilterMetricsLogger userFilterMetricsLogger;

	UserFilterMetricsLogScheduler(MonitoringConfiguration config, UserFilterMetricsLogger userFilterMetricsLogger) {
		this.config = config;
		this.userFilterMetricsLogger = userFilterMetricsLogger;
	}

	@Override
	protected Runnable getLoggingRunnable() {
		return () -> {
			UserFilterStats stats = userFilterMetricsLogger.getUserFilterStats();
			USER_FILTER_METRICS_LOG.info(UserFilterMetrics.getStatsAsList(stats));
		};
	}

	@Override
	protected boolean isLoggingEnabled() {
		return USER_FILTER_METRICS_LOG.isInfoEnabled();
	}

	@Override
	protected long getLogPeriodMs() {
		return config.getUserFilterMetricsPeriodMs();
	}

}
