package com.torneno.selftest.api;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One run of self tests: collects the data points that the tests log, by name, in the order they
 * were logged.
 */
public class SelfTestRunContext {
  private final Map<String, Long> dataPoints = new LinkedHashMap<>();

  /**
   * Records a data point of the running test; a data point logged again replaces the earlier one.
   */
  public synchronized void logDataPoint(Enum<?> dataPoint, long value) {
    // Keyed by the constant's name only, so constants of the same name from different enums share
    // one entry.
    dataPoints.put(dataPoint.name(), value);
  }

  /**
   * @return the data points logged so far, by name
   */
  public synchronized Map<String, Long> getDataPoints() {
    // A snapshot, so a reader does not see data points logged after this call.
    return Collections.unmodifiableMap(new LinkedHashMap<>(dataPoints));
  }
}
