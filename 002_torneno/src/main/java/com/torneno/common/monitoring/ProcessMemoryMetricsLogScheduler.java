/*
 * Periodically logs process memory calculation statistics. Each run looks up the extended process
 * execution service through ServiceLocator, logs one aggregate row, then logs one detail row per
 * entry from getStatsByServer, and finally resets the service's statistics so the next run starts
 * from zero. The two loggers are checked separately, so either output can be enabled without the
 * other. Logging counts as enabled only when at least one of the two loggers accepts INFO and the
 * process memory calculation feature toggle is on. The period comes from MonitoringConfiguration.
 */
package com.torneno.common.monitoring;

import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.process.execution.service.ProcessMemoryCalcStats;
import com.torneno.services.ServiceContext;
import com.torneno.suite.cfg.FeatureToggleConfiguration;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;

/**
 * Schedules the logging of process memory metrics
 */
public class ProcessMemoryMetricsLogScheduler extends AbstractLogScheduler {

    private static final Logger PROCESS_MEMORY_METRICS_LOG = Logger.getLogger("com.appian.internal.process-memory");
    private static final Logger PROCESS_MEMORY_DETAILS_METRICS_LOG = Logger
            .getLogger("com.appian.internal.process-memory-details");

    private MonitoringConfiguration config;
    private ServiceContext serviceContext;
    private FeatureToggleConfiguration featureToggleConfiguration;

    ProcessMemoryMetricsLogScheduler(MonitoringConfiguration config, ServiceContext serviceContext,
            FeatureToggleConfiguration featureToggleConfiguration) {
        this.config = config;
        this.serviceContext = serviceContext;
        this.featureToggleConfiguration = featureToggleConfiguration;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return  () -> {
            // The service is looked up on every run rather than being held in a field.
            ExtendedProcessExecutionService ees = (ExtendedProcessExecutionService) ServiceLocator
                    .getService(serviceContext, "extended-process-execution-service");
            ProcessMemoryCalcStats calcStats = ees.getProcessMemoryCalcStats();
            if(PROCESS_MEMORY_METRICS_LOG.isInfoEnabled()) {
                PROCESS_MEMORY_METRICS_LOG.info(ProcessMemoryMetrics.getStatsAsList(calcStats));
            }

            if(PROCESS_MEMORY_DETAILS_METRICS_LOG.isInfoEnabled()) {
                for (ProcessMemoryCalcStats p : calcStats.getStatsByServer()) {
                    PROCESS_MEMORY_DETAILS_METRICS_LOG.info(ProcessMemoryDetailsMetrics.getStatsAsList(p));
                }
            }

            // The reset is unconditional, so it runs even when neither logger accepts INFO.
            // Statistics gathered during such a period are dropped rather than carried into the
            // next row.
            ees.resetProcessMemoryCalcStats();
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return (PROCESS_MEMORY_METRICS_LOG.isInfoEnabled() || PROCESS_MEMORY_DETAILS_METRICS_LOG.isInfoEnabled()) && featureToggleConfiguration
                .isProcessMemoryCalcEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        return config.getProcessMemoryMetricsPeriodMs();
    }
}
