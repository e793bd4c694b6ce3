/*
 * Periodic task that logs one statistics row per cache to a dedicated logger, supplying
 * AbstractLogScheduler with the runnable, an enabled check tied to that logger, and the period
 * from MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.cache.AppianCacheFactory;
import com.torneno.cache.CacheStats;

import java.util.Set;

import org.apache.log4j.Logger;

public class CacheMetricsLogScheduler extends AbstractLogScheduler {

    public static final Logger CACHE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.cache");

    private final MonitoringConfiguration config;

    public CacheMetricsLogScheduler(MonitoringConfiguration config) {
        this.config = config;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            // Cache names are read fresh on each run, so caches created later are picked up on the
            // next period.
            Set<String> cacheNames = AppianCacheFactory.getInstance().getCaches();
            for (String name : cacheNames) {
                CacheStats stats = new CacheStats();
                stats.setName(name);
                stats.setCacheStatistics(AppianCacheFactory.getInstance().getCache(name).getCacheStatistics());
                CACHE_METRICS_LOG.info(CacheMetrics.getStatsAsList(stats));
            }
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        // Tied to the logger's INFO level, so the logger configuration alone turns this output on
        // or off.
        return CACHE_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getCacheMetricsPeriodMs();
    }
}
