/*
 * Starts the web app and checks that MeasureStartupRequestFilter reports the start as complete. It
 * also checks that the collector's details hold both startup timing metrics, each counted exactly
 * once.
 */
package com.torneno.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.monitoring.ProductMetricsAggregatedData;
import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;

/**
 * MeasureStartupRequestFilter, initialized with the web app's filters, records the boot times and
 * marks the start as complete.
 */
public class MeasureStartupRequestFilterTest {

  @Test
  public void theStartRecordsItsBootTimeAndIsMarkedComplete() throws Exception {
    WebApp.start();
    assertTrue(MeasureStartupRequestFilter.isAppianCompletedStarting());
    for (String key : new String[] {"startup.totalTimeMs", "startup.totalTimeAppianMs"}) {
      // Details are keyed by metric name; a missing key gives null, which assertNotNull reports
      // under that key.
      ProductMetricsAggregatedData timing = ProductMetricsAggregatedDataCollector.getCollector().getDetailsData().get(key);
      assertNotNull(key, timing);
      assertEquals(1L, timing.getValueForColumn("TOTAL_COUNT"));
    }
  }
}
