/*
 * Logs data-server product metrics as CSV rows at the configured period, and works like the
 * data-client scheduler. The difference is that the metric map is fetched as administrator through
 * runAsAdmin. Column names and value order come from DataClientProductMetrics.HEADERS through
 * Layout, so logged lists match the layout's columns after Timestamp.
 */
package com.torneno.common.monitoring;

import com.appian.data.client.DataClient;
import com.appian.data.client.DataClientProductMetrics;
import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class DataServerProductMetricsLogScheduler extends AbstractLogScheduler {
  public static final Logger DATA_SERVER_PRODUCT_METRICS_LOG = Logger.getLogger("com.appian.data-server");

  private final MonitoringConfiguration config;
  private final DataClient dataClient;

  public DataServerProductMetricsLogScheduler(MonitoringConfiguration config, DataClient dataClient) {
    this.config = config;
    this.dataClient = dataClient;
  }

  @Override
  protected Runnable getLoggingRunnable() {
    // Fetched as admin when the runnable is built; the scheduler builds a new one for each run.
    Map<String, Double> metricsMap = (Map<String, Double>) SpringSecurityContextHelper.runAsAdmin((Callable<Map>) dataClient::getProductMetrics);
    // runAsAdmin returns a raw Map, which is cast unchecked to Map<String, Double> above. Values
    // are then picked in header order, and missing keys give the map's missing-key result.
    List<Double> metricsList = Layout.METRICS_HEADERS.stream().map(metricsMap::get).collect(Collectors.toList());

    return () -> DATA_SERVER_PRODUCT_METRICS_LOG.info(metricsList);
  }

  @Override
  protected boolean isLoggingEnabled() {
    return DATA_SERVER_PRODUCT_METRICS_LOG.isInfoEnabled();
  }

  @Override
  protected long getLogPeriodMs() {
    return config.getDataServerProductMetricsPeriodMs();
  }

  public static class Layout extends CsvLayout {
    /**
     * The same header list drives both the values and the layout, so changing
     * DataClientProductMetrics.HEADERS changes both together.
     */
    private static final List<String> METRICS_HEADERS = DataClientProductMetrics.HEADERS;

    public Layout() {
      super(new ImmutableList.Builder<String>().add("Timestamp").addAll(METRICS_HEADERS).build(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
