/*
 * Starts the web app and checks the monitoring that startup sets up. The root context must hold
 * the thread, work-queue and out-of-memory heap-dump beans, and the product metrics collector must
 * hold one timing per startup listener. The heap monitor must be enabled with its timer thread
 * running. The second test makes a signed-in request and checks that the system metrics collector
 * reports the app server as started with at least one session.
 */
package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;

public class StartupMonitoringTest {

  @Test
  public void startRecordsListenerTimingsAndStartsTheMonitors() throws Exception {
    // the root context builds the app server's thread, work-queue and out-of-memory monitors
    // (each off unless its setting is on)
    ApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start());
    for (Class<?> monitor : new Class<?>[] {AppServerThreadMonitor.class, AppServerJwqMonitor.class,
        AppServerOOMHeapDumpConfigurer.class}) {
      assertNotNull(root.getBean(monitor));
    }

    Map<String, ProductMetricsAggregatedData> details =
        ProductMetricsAggregatedDataCollector.getCollector().getDetailsData();
    for (String listener : new String[] {"StartupContextListener", "AppianSpringContextLoaderListener"}) {
      // Timing keys are the listener's simple class name after the startup.config. prefix; the key
      // set is put in the failure message so that a key under another name is visible.
      ProductMetricsAggregatedData timing = details.get("startup.config." + listener);
      assertNotNull(details.keySet().toString(), timing);
      assertEquals(1L, timing.getValueForColumn("TOTAL_COUNT"));
    }

    assertTrue(AppServerHeapMonitor.getInstance().isEnabled());
    // The timer thread is identified by its name, which equals the heap monitor's fully qualified
    // class name.
    assertTrue("heap monitor timer thread", Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t.getName().equals(AppServerHeapMonitor.class.getName())));
  }

  @Test
  public void theAppServerHasStartedForTheMonitorsAndCountsItsSessions() throws Exception {
    // a signed-in request keeps its user in a session
    assertEquals(200, WebApp.get("/api/tempo/subscription/subscribed-feeds"));
    // The session count is checked as at least one, covering the session of the request above
    // while allowing other sessions in the same app.
    assertTrue(AppServerSystemMetricsCollector.hasAppserverStarted());
    assertTrue(AppServerSystemMetricsCollector.collectSessionCountMetrics() >= 1);
  }
}
