/*
 * Starts the web app and checks that the monitoring config's exports are registered: the
 * data-source family ds_max_connections must appear in the default collector registry, and the JVM
 * memory family must appear in the served /metrics text.
 */
package com.torneno.common.monitoring;

import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

import com.torneno.WebApp;

import io.prometheus.client.CollectorRegistry;

public class MonitoringExportsTest {

  @Test
  public void theMonitoringConfigRegistersTheJmxAndJvmExports() throws Exception {
    WebApp.start();
    // MonitoringSpringConfig's PrometheusMetricsExports: the data sources' JMX families and the JVM's.
    List<String> families = Collections.list(CollectorRegistry.defaultRegistry.metricFamilySamples()).stream()
        .map(f -> f.name).collect(Collectors.toList());
    // The data-source family is read directly from the registry, while the JVM family below is
    // checked in the served output.
    assertTrue(families.toString(), families.contains("ds_max_connections"));
    String body = WebApp.body("/metrics");
    assertTrue(body, body.contains("jvm_memory_bytes_used"));
  }
}
