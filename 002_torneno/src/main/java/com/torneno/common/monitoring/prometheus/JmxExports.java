/*
 * Exposes JVM application-server and connection-pool figures as Prometheus gauges, reading each
 * value over JMX through JmxMetricsGatheringUtils on every scrape. collect may first force a
 * garbage collection, then builds the datasource gauges for two pools labelled "primary" and
 * "secondary", then appends the session, AJP-thread and HTTP-thread gauges. Each group is read
 * inside its own try block, so failures inside a group are logged and only that group is lost. No
 * values are cached between scrapes; the only state is the three injected collaborators.
 */
package com.torneno.common.monitoring.prometheus;

import com.torneno.common.monitoring.JmxMetricsGatheringUtils;
import com.torneno.common.web.ThreadLocalRequest;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.SuiteConfiguration;
import com.google.common.collect.Lists;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ReflectionException;

import org.apache.log4j.Logger;

public class JmxExports extends Collector {
  private static final Logger LOG = Logger.getLogger(JmxExports.class);

  private final DataConfiguration dataConfiguration;
  private final SuiteConfiguration suiteConfiguration;
  private JmxMetricsGatheringUtils jmxMetricsGatheringUtils;

  public JmxExports(DataConfiguration dataConfiguration, SuiteConfiguration suiteConfiguration, JmxMetricsGatheringUtils jmxMetricsGatheringUtils) {
    this.dataConfiguration = dataConfiguration;
    this.suiteConfiguration = suiteConfiguration;
    this.jmxMetricsGatheringUtils = jmxMetricsGatheringUtils;
  }

  @Override
  public List<MetricFamilySamples> collect() {

    // Garbage collection runs only when the scrape happens inside a request that has a
    // thread-local entry and carries the parameter gc=true in any letter case; a failure is logged
    // and collection continues.
    if (ThreadLocalRequest.get() != null && "true".equalsIgnoreCase(ThreadLocalRequest.get().getParameter("gc"))) {
      try {
        jmxMetricsGatheringUtils.invokeGarbageCollection();
        LOG.debug("Invoking garbage collection before gathering memory metrics");

      } catch (Exception e) {
        LOG.error("Unable to invoke garbage collection", e);
      }
    }

    List<MetricFamilySamples> allMetrics = Lists.newArrayList();

    // Only the first app-server datasource key is read, so that list must hold at least one key;
    // datasource families come before the appserver families in the result.
    allMetrics.addAll(getTomcatDatasourceMetrics(dataConfiguration.getPrimaryDataSourceKey(), dataConfiguration.getAppServerDataSourceKeys().get(0)));
    allMetrics.addAll(getAppserverMetrics());

    return allMetrics;
  }

  private List<MetricFamilySamples> getAppserverMetrics() {
    List<MetricFamilySamples> appserverMetrics = Lists.newArrayList();

    // Sessions sit in their own try block, so a missing session value leaves the thread gauges
    // unaffected; this failure is logged at debug level only.
    try {
      GaugeMetricFamily activeSessions = new GaugeMetricFamily("appserver_active_sessions",
          "Number of active sessions with the application server", jmxMetricsGatheringUtils.getActiveSessionsCount());
      appserverMetrics.add(activeSessions);
    } catch (Exception e) {
      LOG.debug("Error getting Tomcat Session metrics ", e);
    }

    // The three AJP gauges share one try block, and each is added right after it is built, so a
    // failure keeps the earlier gauges: if getBusyAjpThreadsCount throws, only
    // appserver_ajp_threads is returned from this group.
    try {
      GaugeMetricFamily currentAJPThreads = new GaugeMetricFamily("appserver_ajp_threads", "Number of ajp threads within the application server", jmxMetricsGatheringUtils.getAjpThreadsCount());
      appserverMetrics.add(currentAJPThreads);

      GaugeMetricFamily busyAJPThreads = new GaugeMetricFamily("appserver_ajp_busy_threads", "Number of ajp threads within the application server", jmxMetricsGatheringUtils.getBusyAjpThreadsCount());
      appserverMetrics.add(busyAJPThreads);

      GaugeMetricFamily maxAJPThreads = new GaugeMetricFamily("appserver_ajp_max_threads", "Number of ajp threads within the application server", jmxMetricsGatheringUtils.getMaxAjpThreads());
      appserverMetrics.add(maxAJPThreads);

    } catch (Exception e) {
      LOG.error("Error getting Tomcat AJP Thread metrics ", e);
    }


    // Same partial-success behaviour as the AJP group: gauges added before a failing getter stay
    // in the result.
    try {
      GaugeMetricFamily currentHttpThreads = new GaugeMetricFamily("appserver_http_threads", "Number of http threads within the application server", jmxMetricsGatheringUtils.getHttpThreadsCount());
      appserverMetrics.add(currentHttpThreads);

      GaugeMetricFamily busyHttpThreads = new GaugeMetricFamily("appserver_http_busy_threads", "Number of http threads within the application server", jmxMetricsGatheringUtils.getBusyHttpThreadsCount());
      appserverMetrics.add(busyHttpThreads);

      GaugeMetricFamily maxHttpThreads = new GaugeMetricFamily("appserver_http_max_threads", "Number of http threads within the application server",
          jmxMetricsGatheringUtils.getMaxHttpThreadsCount());
      appserverMetrics.add(maxHttpThreads);

    } catch (Exception e) {
      LOG.error("Error getting Tomcat HTTP Thread metrics ", e);
    }
    return appserverMetrics;
  }

  private List<MetricFamilySamples> getTomcatDatasourceMetrics(String primaryDataSourceName, String secondaryDataSourceName) {


    List<MetricFamilySamples> metrics = Lists.newArrayList();
    // All three families are added to the list before any samples are set, so an exception still
    // returns them: if the secondary lookup throws, they keep only the primary samples, and if the
    // primary lookup throws they are returned with no samples.
    try {
      GaugeMetricFamily availableConnections = new GaugeMetricFamily("ds_available_connection_count",
          "Number of connections available to the datasource, max - in use", Collections.singletonList("datasource"));
      metrics.add(availableConnections);

      GaugeMetricFamily connectionCount = new GaugeMetricFamily("ds_current_connection_count", "Number of current connections to the datasource",
          Collections.singletonList("datasource"));
      metrics.add(connectionCount);

      GaugeMetricFamily maxConnections = new GaugeMetricFamily("ds_max_connections", "Max number of connections to the datasource", Collections.singletonList("datasource"));
      metrics.add(maxConnections);

      setMetricsForDs(availableConnections, connectionCount, maxConnections, primaryDataSourceName, "primary");
      setMetricsForDs(availableConnections, connectionCount, maxConnections, secondaryDataSourceName, "secondary");

    } catch (Exception e) {
      LOG.debug("Error getting Tomcat Datasource metrics ", e);
    }

    return metrics;
  }

  /**
   * Adds one sample per family, each labelled datasource=metricLabelValue. Available connections
   * are derived rather than read: with maxActive 50 and inUse 12 the sample is 38.
   */
  private void setMetricsForDs(GaugeMetricFamily availableConnections, GaugeMetricFamily connectionCount, GaugeMetricFamily maxConnections, String dataSourceName,
      String metricLabelValue)
      throws MBeanException, AttributeNotFoundException, InstanceNotFoundException, ReflectionException, IOException, MalformedObjectNameException {


    long inUse = jmxMetricsGatheringUtils.getActiveDataSourceConnections(dataSourceName);
    // maxActive is read once and used both for the available-connection difference and the max
    // gauge, so those two samples come from the same JMX read.
    long maxActive = jmxMetricsGatheringUtils.getMaxDataSourceConnections(dataSourceName);

    availableConnections.addMetric(Collections.singletonList(metricLabelValue), maxActive - inUse);
    // The current connection count is a separate JMX read of the pool size, not inUse, so it need
    // not equal maxActive minus the available value.
    connectionCount.addMetric(Collections.singletonList(metricLabelValue), jmxMetricsGatheringUtils.getDataSourceConnectionSize(dataSourceName));
    maxConnections.addMetric(Collections.singletonList(metricLabelValue), maxActive);
  }
}
