/*
 * Routes each web API record. A trace line is written when the trace logger is at INFO; then only
 * records with a UUID are added to one shared summary and to the per-UUID detail data. Both stores
 * are static, so every collector instance feeds and reads the same data. getAndResetDetailsData
 * hands over the current detail map and starts an empty one for later records.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class WebApiAggregatedDataCollector extends AggregatedDataCollector<WebApiLoggingData, WebApiAggregatedData, String> {
  public static final Logger TRACE_LOG = Logger.getLogger("com.appian.perflogs.web-api-trace");
  private static final WebApiAggregatedData summaryData = new WebApiAggregatedData();
  /**
   * Not final because getAndResetDetailsData swaps in a new map.
   */
  private static ConcurrentHashMap<String, WebApiAggregatedData> detailedDataMap = new ConcurrentHashMap<>();

  @Override
  public void recordData(WebApiLoggingData loggingData) {
    String uuid = loggingData.getUuid();
    if (TRACE_LOG.isInfoEnabled()) {
      // Written before the UUID check, so records without a UUID still appear in the trace.
      TRACE_LOG.info(summaryData.getTraceLine(loggingData));
    }

    if (uuid != null) {
      summaryData.recordData(loggingData);
      recordDetailedData(uuid, loggingData);
    }
  }

  @Override
  public WebApiAggregatedData getSummaryData() {
    return summaryData;
  }

  public ConcurrentHashMap<String, WebApiAggregatedData> getDetailsData() {
    return detailedDataMap;
  }

  protected ConcurrentHashMap<String, WebApiAggregatedData> getAndResetDetailsData() {
    // The caller owns the returned map, and records after the swap go into the new map.
    ConcurrentHashMap<String, WebApiAggregatedData> oldDetailedDataMap = detailedDataMap;
    detailedDataMap = new ConcurrentHashMap<>();
    return oldDetailedDataMap;
  }

  @Override
  protected WebApiAggregatedData createNewAggregatedData(String key, WebApiLoggingData loggingData) {
    return new WebApiAggregatedData(key, loggingData.getUrlAlias(),
        loggingData.getUsername(), loggingData.getHttpMethod(), loggingData.getPortalName());
  }
}
