/*
 * Starts the shared web app and checks that metrics from both the global Micrometer registry and
 * the default Prometheus collector registry are served, first through the app's own /metrics path
 * and then through a separate listener whose port is read from a system property. Each test
 * increments its own uniquely named probe counter once, so a value of 1.0 identifies that test's
 * probe.
 */
package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.torneno.WebApp;

import io.micrometer.core.instrument.Metrics;
import io.prometheus.client.Counter;

public class MetricsEndpointTest {

  @Test
  public void metricsServesTheMicrometerAndTheDefaultRegistries() throws Exception {
    WebApp.start();
    // Micrometer's Prometheus naming adds a _total suffix to counters, so this one increment shows
    // as torneno_endpoint_probe_total 1.0.
    Metrics.counter("torneno_endpoint_probe").increment();
    Counter.build("torneno_collector_probe", "probe").register().inc();
    String body = WebApp.body("/metrics");
    assertTrue(body, body.contains("torneno_endpoint_probe_total 1.0"));
    assertTrue(body, body.contains("torneno_collector_probe_total 1.0"));
  }

  @Test
  public void metricsListenerServesOnItsOwnPortAndRefusesTrace() throws Exception {
    WebApp.start();
    Counter.build("torneno_listener_probe", "probe").register().inc();
    // The listener's port is read from the system property named by WebApp.METRICS_PORT, not taken
    // from the app's own URL.
    URL url = new URL("http://127.0.0.1:" + System.getProperty(WebApp.METRICS_PORT) + "/metrics");
    HttpURLConnection get = (HttpURLConnection) url.openConnection();
    try (InputStream in = get.getInputStream()) {
      String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      assertTrue(body, body.contains("torneno_listener_probe_total 1.0"));
    }
    HttpURLConnection trace = (HttpURLConnection) url.openConnection();
    trace.setRequestMethod("TRACE");
    // The same listener must refuse a TRACE request with 403 rather than answer it.
    assertEquals(403, trace.getResponseCode());
  }
}
