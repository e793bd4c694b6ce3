/*
 * Periodically logs typeface statistics as an INFO row on a dedicated logger, using a typeface
 * service passed in by the caller. Each run asks the service for current stats and converts them
 * with TypefaceMetrics.getStatsAsList. The period comes from the monitoring configuration.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.cfg.TypefaceService;

import org.apache.log4j.Logger;

public class TypefaceMetricsLogScheduler extends AbstractLogScheduler {
  private static final Logger TYPEFACE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.typeface");
  private MonitoringConfiguration config;
  private TypefaceService typefaceService;

  public TypefaceMetricsLogScheduler(MonitoringConfiguration config, TypefaceService typefaceService) {
    this.config = config;
    this.typefaceService = typefaceService;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      TypefaceStats typefaceStats = typefaceService.getTypefaceStats();
      TYPEFACE_METRICS_LOG.info(TypefaceMetrics.getStatsAsList(typefaceStats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return TYPEFACE_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getTypefaceMetricsPeriodMs();
  }
}
