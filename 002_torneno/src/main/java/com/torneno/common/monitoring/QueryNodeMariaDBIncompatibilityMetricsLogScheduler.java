package com.torneno.common.monitoring;

import com.torneno.rdbms.datasource.DataSourceConfig;
import com.torneno.rdbms.datasource.DatabaseType;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Schedules periodic logging of the MariaDB incompatibility counts by supplying three hooks to
 * AbstractLogScheduler: the task, the enable check and the period. The task runs a full scan
 * through the collector and logs the four values as one line.
 */
public class QueryNodeMariaDBIncompatibilityMetricsLogScheduler extends AbstractLogScheduler {

  private static final Logger QUERY_NODE_MARIADB_INCOMPATIBILITY_LOG =
      Logger.getLogger("com.appian.data-metrics.query-node-mariadb-incompatibility");

  private final MonitoringConfiguration config;
  private final QueryNodeMariaDBIncompatibilityMetricsCollector collector;
  private final DataSourceConfig dataSourceConfig;

  public QueryNodeMariaDBIncompatibilityMetricsLogScheduler(MonitoringConfiguration config,
      QueryNodeMariaDBIncompatibilityMetricsCollector queryNodeMariaDBIncompatibilityMetricsCollector,
      DataSourceConfig dataSourceConfig) {
    this.config = Objects.requireNonNull(config);
    this.collector = Objects.requireNonNull(queryNodeMariaDBIncompatibilityMetricsCollector);
    this.dataSourceConfig = Objects.requireNonNull(dataSourceConfig);
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // The List is logged through its toString, for example "[3, 1, 1, 1]", in column order with
      // the total first.
      QUERY_NODE_MARIADB_INCOMPATIBILITY_LOG.info(collector.getQueryNodeMariaDBIncompatibilityMetrics()
          .getDataMetricsAsList());
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    boolean isCloud = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).isCloud();
    boolean isMariaDB = dataSourceConfig.getPrimaryDatabaseType() == DatabaseType.MARIADB;
    // Logging runs only in cloud mode, only when the primary database type is not MariaDB, and
    // only when the logger has INFO enabled.
    return isCloud && !isMariaDB && QUERY_NODE_MARIADB_INCOMPATIBILITY_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getQueryNodeMariaDBIncompatibilityMetricsPeriodMs();
  }

}
