/*
 * Periodically calls GetProcessModelMemoryStats and logs the returned ProcessModelMemoryStats as
 * one row of ProcessModelMemoryStatsMetrics values. Nothing is reset after logging, because each
 * run requests the statistics anew instead of draining counters. Logging counts as enabled only
 * when the logger accepts INFO and the process memory calculation toggle is on.
 */
package com.torneno.common.monitoring;

import com.torneno.common.monitoring.process.GetProcessModelMemoryStats;
import com.torneno.common.monitoring.process.ProcessModelMemoryStats;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import org.apache.log4j.Logger;

/**
 * Schedules logging of the stats found in `GetProcessModelMemoryStats`, which represent process memory related properties of the process models.
 */
public class ProcessModelMemoryStatsLogScheduler extends AbstractLogScheduler {
    private static final Logger PROCESS_MODEL_MEMORY_STATS_LOG = Logger.getLogger("com.appian.internal.process-model-memory-stats");
    private MonitoringConfiguration config;
    private GetProcessModelMemoryStats getProcessModelMemoryStats;
    private FeatureToggleConfiguration featureToggleConfiguration;

    ProcessModelMemoryStatsLogScheduler(MonitoringConfiguration config, GetProcessModelMemoryStats getProcessModelMemoryStats, FeatureToggleConfiguration featureToggleConfiguration) {
        this.config = config;
        this.getProcessModelMemoryStats = getProcessModelMemoryStats;
        this.featureToggleConfiguration = featureToggleConfiguration;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            // The statistics are fetched only inside the INFO check, so a run does no work while
            // the logger is off.
            if (PROCESS_MODEL_MEMORY_STATS_LOG.isInfoEnabled()) {
                ProcessModelMemoryStats processModelMemoryStats = getProcessModelMemoryStats.getProcessModelMemoryStats();
                PROCESS_MODEL_MEMORY_STATS_LOG.info(ProcessModelMemoryStatsMetrics.getStatsAsList(processModelMemoryStats));
            }
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return PROCESS_MODEL_MEMORY_STATS_LOG.isInfoEnabled() && featureToggleConfiguration.isProcessMemoryCalcEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        // The value returned by getProcessModelMemoryStatsMetrics is used directly as the period
        // in milliseconds.
        return config.getProcessModelMemoryStatsMetrics();
    }
}
