package com.torneno.common.monitoring;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;

import io.micrometer.core.instrument.Metrics;
import io.prometheus.client.Counter;

public class MetricsEndpointTest {

  @Test
  public void metricsServesTheMicrometerAndTheDefaultRegistries() throws Exception {
    WebApp.start();
    Metrics.counter("torneno_endpoint_probe").increment();
    Counter.build("torneno_collector_probe", "probe").register().inc();
    String body = WebApp.body("/metrics");
    assertTrue(body, body.contains("torneno_endpoint_probe_total 1.0"));
    assertTrue(body, body.contains("torneno_collector_probe_total 1.0"));
  }
}
