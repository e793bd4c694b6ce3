/*
 * Plugs news metrics into the shared log scheduler. The base class decides when to run, and this
 * class supplies the enabling check, the period and the job. Each run first asks the predicate for
 * the cross-node lock, then reads news statistics through an administrator service context and
 * writes them as one CSV row.
 */
package com.torneno.common.monitoring.newsmetrics;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.core.configuration.FeatureToggles;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.tempo.rdbms.NewsStats;
import com.torneno.tempo.rdbms.RdbmsFeedSource;
import com.torneno.tempo.rdbms.RdbmsFeedSourceFactory;

import org.apache.log4j.Logger;

public class NewsMetricsLogScheduler extends AbstractLogScheduler {

  public static final Logger NEWS_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.news");

  private final FeatureToggles featureToggles;
  private final MonitoringConfiguration config;
  private final NewsMetricsLogPredicate newsMetricsLogPredicate;

  public NewsMetricsLogScheduler(final FeatureToggles featureToggles, final MonitoringConfiguration config,
      final NewsMetricsLogPredicate newsMetricsLogPredicate) {
    this.featureToggles = featureToggles;
    this.config = config;
    this.newsMetricsLogPredicate = newsMetricsLogPredicate;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return this::logNewsMetrics;
  }

  private void logNewsMetrics() {

    // Ends the run without querying anything when the predicate denies it, for example when
    // another node holds a fresh lock.
    if (!newsMetricsLogPredicate.shouldLogMetric()) {
      return;
    }

    final RdbmsFeedSource feedSource = RdbmsFeedSourceFactory.getFeedSource();
    final NewsStats stats = feedSource.getNewsStats(ServiceLocator.getAdministratorServiceContext());
    NEWS_METRICS_LOG.info(NewsMetrics.getStatsAsList(stats));
  }

  @Override
  protected boolean isLoggingEnabled() {
    // Logging runs only when both the feature toggle and the logger's info level are on.
    return featureToggles.isNewsMetricsLoggingEnabled() && NEWS_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getNewsMetricsPeriodMs();
  }
}
