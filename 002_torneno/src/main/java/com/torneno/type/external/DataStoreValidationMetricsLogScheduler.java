/*
 * Periodically logs data store validation metrics. Each run validates all published configs under
 * admin privileges through the shared validation logger and writes one info line per data store
 * from its stats list. Runs are enabled only while that metrics logger has info enabled, at the
 * period set in the monitoring configuration.
 */
package com.torneno.type.external;

import com.torneno.common.monitoring.AbstractLogScheduler;
import com.torneno.common.monitoring.MonitoringConfiguration;
import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.List;

import org.apache.log4j.Logger;

public class DataStoreValidationMetricsLogScheduler extends AbstractLogScheduler {

  private static final Logger DATA_STORE_VALIDATION_METRICS_LOG = Logger.getLogger(
      "com.appian.data-metrics.data_store_validation");

  private MonitoringConfiguration config;
  private DataStoreValidationLogger dataStoreValidationLogger;

  public DataStoreValidationMetricsLogScheduler(
      MonitoringConfiguration config, DataStoreValidationLogger dataStoreValidationLogger) {
    this.config = config;
    this.dataStoreValidationLogger = dataStoreValidationLogger;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // Validation runs as admin so every published config is read, whatever context the scheduler
      // thread carries.
      List<DataStoreValidationStats> metrics = SpringSecurityContextHelper.runAsAdmin(() -> dataStoreValidationLogger.getMetrics());
      metrics.forEach(metric -> DATA_STORE_VALIDATION_METRICS_LOG.info(metric.getAsList()));
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    return DATA_STORE_VALIDATION_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getDataStoreValidationMetricsPeriodMs();
  }
}
