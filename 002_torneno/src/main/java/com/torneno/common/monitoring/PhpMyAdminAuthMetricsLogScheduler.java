/*
 * Periodically logs phpMyAdmin auth statistics as a three-value list to a dedicated logger, and
 * only on cloud sites where the schema-specific phpMyAdmin access toggle is on. It supplies
 * AbstractLogScheduler with the task, the enable check and the period, which comes from the
 * monitoring configuration.
 */
package com.torneno.common.monitoring;

import com.torneno.features.FeatureToggleClient;
import com.torneno.security.auth.phpmyadmin.PhpMyAdminAuthStats;
import com.torneno.security.auth.phpmyadmin.PhpMyAdminUserHelper;
import com.torneno.suite.SuiteConfiguration;

import org.apache.log4j.Logger;

public class PhpMyAdminAuthMetricsLogScheduler extends AbstractLogScheduler {
  /**
   * A fixed category name rather than this class's name, so log configuration can address these
   * metrics on their own.
   */
  private static final Logger PHPMYADMIN_AUTH_METRICS_LOG = Logger.getLogger("com.torneno.phpmyadmin.auth");
  
  private FeatureToggleClient featureToggleClient;
  private MonitoringConfiguration monitoringConfiguration;
  private PhpMyAdminUserHelper phpMyAdminUserHelper;
  private SuiteConfiguration suiteConfiguration;

  public PhpMyAdminAuthMetricsLogScheduler(FeatureToggleClient featureToggleClient, MonitoringConfiguration monitoringConfiguration, 
      PhpMyAdminUserHelper phpMyAdminUserHelper, SuiteConfiguration suiteConfiguration) {
    this.featureToggleClient = featureToggleClient;
    this.monitoringConfiguration = monitoringConfiguration;
    this.phpMyAdminUserHelper = phpMyAdminUserHelper;
    this.suiteConfiguration = suiteConfiguration;
  }
  
  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // Stats are fetched fresh on each run, so each log line reflects current counts.
      PhpMyAdminAuthStats phpAuthStats = phpMyAdminUserHelper.getPhpMyAdminAuthStats();
      PHPMYADMIN_AUTH_METRICS_LOG.info(PhpMyAdminAuthMetrics.getStatsAsList(phpAuthStats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    // Short-circuits: the feature toggle is not queried at all on non-cloud sites.
    return suiteConfiguration.isCloudSite()
        && featureToggleClient.isFeatureEnabled("ae.databases-and-search.schema-specific-phpmyadmin-access");
  }

  @Override
  protected long getLogPeriodMs() {
    return monitoringConfiguration.getPhpMyAdminAuthMetricsPeriodMs();
  }
}
