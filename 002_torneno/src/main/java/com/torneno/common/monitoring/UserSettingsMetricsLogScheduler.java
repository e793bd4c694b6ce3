/*
 * Supplies AbstractLogScheduler with three hooks: a task that reads user settings counts from the
 * service and logs them as one list, an enabled check tied to the logger's INFO level, and a
 * period read from MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.usersettings.service.UserSettingsService;

import org.apache.log4j.Logger;

public class UserSettingsMetricsLogScheduler extends AbstractLogScheduler {
  private static final Logger USER_SETTINGS_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.user-settings");
  private final MonitoringConfiguration config;
  private final UserSettingsService userSettingsService;

  public UserSettingsMetricsLogScheduler(MonitoringConfiguration config, UserSettingsService userSettingsService) {
    this.config = config;
    this.userSettingsService = userSettingsService;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      UserSettingsStats userSettingsStats = userSettingsService.getUserSettingsStats();
      // The list's order matches the columns of UserSettingsMetrics.Layout.
      USER_SETTINGS_METRICS_LOG.info(UserSettingsMetrics.getStatsAsList(userSettingsStats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    // Turning the INFO level off for this logger turns the scheduled metrics off.
    return USER_SETTINGS_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getUserSettingsMetricsPeriodMs();
  }

}
