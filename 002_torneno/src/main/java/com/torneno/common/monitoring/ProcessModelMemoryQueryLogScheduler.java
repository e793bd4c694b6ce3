/*
 * Periodically writes one row of process model memory query statistics, then resets the injected
 * ProcessModelMemoryQueryStats so that each row covers only the queries since the previous logged
 * run. Logging counts as enabled whenever the logger accepts INFO, and the period comes from
 * MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.common.monitoring.process.ProcessModelMemoryQueryStats;

import org.apache.log4j.Logger;

/**
 * Schedules the logging of Process Model Memory Query Metrics
 */
public class ProcessModelMemoryQueryLogScheduler extends AbstractLogScheduler {
    private static final Logger PROCESS_MODEL_MEMORY_QUERY_LOG = Logger.getLogger("com.appian.internal.process-model-memory-query");
    private MonitoringConfiguration config;
    private ProcessModelMemoryQueryStats processModelMemoryQueryStats;

    ProcessModelMemoryQueryLogScheduler(MonitoringConfiguration config, ProcessModelMemoryQueryStats processModelMemoryQueryStats) {
        this.config = config;
        this.processModelMemoryQueryStats = processModelMemoryQueryStats;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            if (PROCESS_MODEL_MEMORY_QUERY_LOG.isInfoEnabled()) {
                PROCESS_MODEL_MEMORY_QUERY_LOG.info(ProcessModelMemoryQueryMetrics.getStatsAsList(processModelMemoryQueryStats));
                // The reset happens only inside the INFO check, so while the logger is off the
                // statistics keep accumulating across periods.
                processModelMemoryQueryStats.reset();
            }
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return PROCESS_MODEL_MEMORY_QUERY_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getProcessModelMemoryQueryMetricsPeriodMs();
    }
}
