/*
 * Periodically writes a row of type statistics to its own log4j logger by filling in three
 * scheduler hooks: the task to run, whether logging is on, and the period. The constructor
 * resolves the extended type service once under the administrator service context. Each run
 * fetches fresh stats and logs them through TypeMetrics.getStatsAsList. Logging counts as enabled
 * only while the logger accepts INFO.
 */
package com.torneno.common.monitoring;

import com.torneno.process.design.TypeStats;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.type.ExtendedTypeService;

import org.apache.log4j.Logger;

public class TypeMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger TYPE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.types");

  private final ExtendedTypeService extendedTypeService;
  private MonitoringConfiguration config;

  public TypeMetricsLogScheduler(MonitoringConfiguration config) {
    this.config = config;

    ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
    extendedTypeService = (ExtendedTypeService) ServiceLocator.getService(ctx, "extended-type-service");
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      TypeStats stats = extendedTypeService.getTypeStats();
      TYPE_METRICS_LOG.info(TypeMetrics.getStatsAsList(stats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return TYPE_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getTypeMetricsPeriodMs();
  }
}
