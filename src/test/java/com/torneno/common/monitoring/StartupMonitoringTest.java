package com.torneno.common.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.torneno.WebApp;

public class StartupMonitoringTest {

  @Test
  public void startRecordsListenerTimingsAndStartsTheHeapMonitor() throws Exception {
    WebApp.start();

    Map<String, ProductMetricsAggregatedData> details =
        ProductMetricsAggregatedDataCollector.getCollector().getDetailsData();
    for (String listener : new String[] {"StartupContextListener", "AppianSpringContextLoaderListener"}) {
      ProductMetricsAggregatedData timing = details.get("startup.config." + listener);
      assertNotNull(details.keySet().toString(), timing);
      assertEquals(1L, timing.getValueForColumn("TOTAL_COUNT"));
    }

    assertTrue(AppServerHeapMonitor.getInstance().isEnabled());
    assertTrue("heap monitor timer thread", Thread.getAllStackTraces().keySet().stream()
        .anyMatch(t -> t.getName().equals(AppServerHeapMonitor.class.getName())));
  }
}
