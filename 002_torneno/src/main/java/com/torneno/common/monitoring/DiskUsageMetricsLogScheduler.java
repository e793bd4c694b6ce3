/*
 * Plugs disk usage logging into AbstractLogScheduler by supplying the task, the on/off check and
 * the period from MonitoringConfiguration. Each run asks AppServerDiskUsageMetricsCollector for
 * its rows and writes one info line per row.
 */
package com.torneno.common.monitoring;

import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suite.cfg.FeatureToggleConfiguration;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Schedules periodic disk usage tracing.
 *
 */
public class DiskUsageMetricsLogScheduler extends AbstractLogScheduler  {
	
    public static final Logger DISK_USAGE_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.disk-usage");

	private MonitoringConfiguration config;
	
    public DiskUsageMetricsLogScheduler(MonitoringConfiguration config) {
    	this.config = config;
	}


	@Override
	protected Runnable getLoggingRunnable() {
		return () -> {
                // Each inner list is one row and is logged as a single entry.
                List<List<Object>> logList = AppServerDiskUsageMetricsCollector.getDiskUsage(); 
                for (List<Object> diskUsageList : logList) {
                    DISK_USAGE_METRICS_LOG.info(diskUsageList);
                }
            };
	}

	private FeatureToggleConfiguration getFeatureToggleConfiguration() {
        return (FeatureToggleConfiguration) ConfigurationFactory.getConfiguration(FeatureToggleConfiguration.class);
	}
	
	@Override
	protected boolean isLoggingEnabled() {
		// Logging runs only when the feature toggle is on and this logger accepts INFO, so turning
		// on the toggle alone does not produce output.
		return getFeatureToggleConfiguration().isDiskUsageMetricsLoggingEnabled() && DISK_USAGE_METRICS_LOG.isInfoEnabled(); 
	}
	
	@Override
	protected long getLogPeriodMs() {
		// The period is read from the configuration on each call.
		return config.getDiskUsageMetricsPeriodMs();
	} 
}
