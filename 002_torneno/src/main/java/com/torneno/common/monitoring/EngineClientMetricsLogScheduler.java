package com.torneno.common.monitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.apache.log4j.Logger;

/**
 * Periodically writes the engine client's call counts, one CSV row per engine and function, to the
 * engine client metrics logger. The counts are read from the engine call collector without
 * resetting it, so the engine call performance logs are left as they are.
 */
public class EngineClientMetricsLogScheduler extends AbstractLogScheduler {

  public static final Logger ENGINE_CLIENT_METRICS_LOG = Logger.getLogger("com.appian.data-metrics.engine-client");

  private final MonitoringConfiguration config;

  public EngineClientMetricsLogScheduler(MonitoringConfiguration config) {
    this.config = config;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    return () -> {
      // The cast holds only while the ENGINE_CALL collector is of this class.
      EngineCallAggregatedDataCollector collector = (EngineCallAggregatedDataCollector) AggregatedDataCollectorProvider
          .getAggregatedDataCollector(AggregatedDataCollectorType.ENGINE_CALL);
      // The TreeSet gives a stable row order, and the live map is only read, never reset.
      for (EngineCallAggregatedData data : new TreeSet<>(collector.getDetailsData().values())) {
        List<Object> row = new ArrayList<>();
        for (AggregatedData.AggregatedColumn column : data.getColumns()) {
          // Only the columns visible at DETAILS level for the low-code platform are written, so
          // the row matches that level's columns.
          if (AggregatedData.MonitoringLevel.DETAILS.isColumnVisible(column, Environment.LOW_CODE_PLATFORM)) {
            row.add(data.getValueForColumn(column));
          }
        }
        ENGINE_CLIENT_METRICS_LOG.info(row);
      }
    };
  }

  @Override
  protected boolean isLoggingEnabled() {
    // Building rows is worthwhile only when this logger has info enabled.
    return ENGINE_CLIENT_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getEngineClientMetricsPeriodMs();
  }
}
