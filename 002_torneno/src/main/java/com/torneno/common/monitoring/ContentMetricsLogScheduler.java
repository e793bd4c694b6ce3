/*
 * Writes content statistics to their own log at a period set in the monitoring configuration. On
 * each run the runnable gets content stats as administrator from the legacy content service. It
 * then passes that same stats object through the collaboration and default-object metric steps,
 * and logs its list form at info level. Scheduling is skipped unless that logger has info enabled.
 */
package com.torneno.common.monitoring;

import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.content.ContentStats;
import com.torneno.object.AppianObjectService;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.collaboration.StatisticsService;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.content.ContentStatisticsService;

import org.apache.log4j.Logger;

public class ContentMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger CONTENT_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.content");

  private MonitoringConfiguration config;
  private LegacyServiceProvider legacyServiceProvider;
  private AppianObjectService aos;

  public ContentMetricsLogScheduler(MonitoringConfiguration config, LegacyServiceProvider legacyServiceProvider, AppianObjectService aos) {
    this.config = config;
    this.legacyServiceProvider = legacyServiceProvider;
    this.aos = aos;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // The lookup goes through SpringSecurityContextHelper.runAsAdmin, which hands back an
      // untyped result, so it is cast to ContentStats here.
      ContentStats stats = (ContentStats) SpringSecurityContextHelper.runAsAdmin(() -> legacyServiceProvider.getExtendedContentService().getContentStats());
      final ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
      final StatisticsService ss = ServiceLocator.getStatisticsService(ctx);
      final ContentStatisticsService css = ServiceLocator.getContentStatisticsService(ctx);
      ContentMetrics.populateCollabStatMetrics(stats, css, ss);
      ContentMetrics.populateDefaultObjectsMetrics(stats, aos);
      CONTENT_METRICS_LOG.info(ContentMetrics.getStatsAsList(stats));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return CONTENT_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getContentMetricsPeriodMs();
  }
}
