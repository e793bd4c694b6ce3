/*
 * Logs process model statistics on the configured period: each run gets the administrator service
 * context, looks up the extended process design service by its registered name, fetches the model
 * stats and writes them as a single info line built by ProcessModelMetrics. Logging is active only
 * while the logger accepts info level.
 */
package com.torneno.common.monitoring;

import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.process.design.ProcessModelStats;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import org.apache.log4j.Logger;

public class ModelMetricsLogScheduler extends AbstractLogScheduler {

    public static final Logger MODEL_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.model");

    private MonitoringConfiguration config;

    public ModelMetricsLogScheduler(MonitoringConfiguration config) {
        this.config = config;
    }

    @Override
    protected Runnable getLoggingRunnable() {
        return () -> {
            // The context and the service are looked up on every run instead of being held from
            // construction.
            ServiceContext ctx = ServiceLocator.getAdministratorServiceContext();
            ExtendedProcessDesignService eds = (ExtendedProcessDesignService) ServiceLocator.getService(ctx,
                    "extended-process-design-service");
            ProcessModelStats stats = eds.getProcessModelStats();
            MODEL_METRICS_LOG.info(ProcessModelMetrics.getStatsAsList(stats));
        };
    }

    @Override
    protected boolean isLoggingEnabled() {
        return MODEL_METRICS_LOG.isInfoEnabled();
    }

    @Override
    protected long getLogPeriodMs() {
        // The period is read from the configuration on each call, so it follows the current
        // setting.
        return config.getModelMetricsPeriodMs();
    }
}
