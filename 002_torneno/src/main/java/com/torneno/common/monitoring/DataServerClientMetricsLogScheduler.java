/*
 * Logs data-client metrics as CSV rows at the configured period. getLoggingRunnable reads the
 * client's metric map and lays the values out in MetricsCsvLayout's header order. Each logged list
 * therefore lines up with the layout's columns that follow its leading Timestamp column. Nothing
 * is scheduled unless the logger has info enabled.
 */
package com.torneno.common.monitoring;

import com.appian.data.client.DataClient;
import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class DataServerClientMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger DATA_SERVER_CLIENT_METRICS_LOG = Logger.getLogger("com.appian.data-server-client-metrics");

  private final MonitoringConfiguration config;
  private final DataClient dataClient;

  public DataServerClientMetricsLogScheduler(MonitoringConfiguration config, DataClient dataClient) {
    this.config = config;
    this.dataClient = dataClient;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    // Metrics are read when the runnable is built; the scheduler builds a new one for each run.
    Map<String, Double> metricsMap = dataClient.getMetrics();
    // The order comes from METRICS_HEADERS, not from the map. A header the client does not report
    // yields the map's result for a missing key, null for standard maps, so later columns keep
    // their position.
    List<Double> metricsList = MetricsCsvLayout.METRICS_HEADERS.stream().map(metricsMap::get).collect(Collectors.toList());

    // The lambda captures the list built above, so running the same runnable twice logs identical
    // values.
    return () -> DATA_SERVER_CLIENT_METRICS_LOG.info(metricsList);
  }

  @Override
  protected boolean isLoggingEnabled() {
    return DATA_SERVER_CLIENT_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getDataServerClientMetricsPeriodMs();
  }

  public static class MetricsCsvLayout extends CsvLayout {
    /**
     * This one list fixes both the header order and the value order, so the two stay aligned; each
     * entry must be a key the data client reports.
     */
    private static final List<String> METRICS_HEADERS = ImmutableList.of(
        "ads_dataclient_create_branch_total_v202",
        "ads_dataclient_create_branch_seconds_total_v202",
        "ads_dataclient_merge_branch_total",
        "ads_dataclient_merge_branch_seconds_total",
        "ads_dataclient_merge_branch_failed_total",
        "ads_dataclient_merge_branch_failed_seconds_total",
        "ads_dataclient_write_total",
        "ads_dataclient_write_seconds_total",
        "ads_dataclient_write_failed_total",
        "ads_dataclient_write_failed_seconds_total",
        "ads_dataclient_query_total",
        "ads_dataclient_query_seconds_total",
        "ads_dataclient_query_failed_total",
        "ads_dataclient_query_failed_seconds_total");

    public MetricsCsvLayout() {
      // The header row is "Timestamp" plus the 14 metric names, 15 columns in all, with the
      // timestamp written in numeric form.
      super(new ImmutableList.Builder<String>().add("Timestamp").addAll(METRICS_HEADERS).build(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
