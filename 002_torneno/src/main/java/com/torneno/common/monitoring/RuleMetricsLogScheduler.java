/*
 * Supplies the periodic job that logs a rule-metrics CSV row: each run fetches the content service
 * under an administrator context and logs the row built by RuleMetrics. Logging is on only while
 * the logger allows INFO, and the period comes from the monitoring configuration.
 */
package com.torneno.common.monitoring;

import com.torneno.content.ExtendedContentService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;

public class RuleMetricsLogScheduler extends AbstractLogScheduler {

  public static final Logger RULE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.rules");

  private MonitoringConfiguration config;

  public RuleMetricsLogScheduler(MonitoringConfiguration config) {
    this.config = config;
  }

  @Override
  protected Runnable getLoggingRunnable()
  {
    // Context and service are looked up on every run rather than cached.
    return () -> {
      ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
      ExtendedContentService ecs = (ExtendedContentService) ServiceLocator.getService(ctx, "extended-content-service");
      RULE_METRICS_LOG.info(RuleMetrics.getStatsAsList(ecs.getRuleStats()));
    };
  }

  @Override
  protected boolean isLoggingEnabled()
  {
    return RULE_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs()
  {
    return config.getRuleMetricsPeriodMs();
  }
}
