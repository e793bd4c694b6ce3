/*
 * Feeds each logged record operation to two places: a single summary aggregate, and, through
 * recordDetailedData with the operation name as the key, an aggregate for that operation. Reading
 * and resetting the details swaps the whole map of aggregates at once.
 */
package com.torneno.record.persist.monitoring;

import com.torneno.common.monitoring.AggregatedDataCollector;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Collects the operations on records: a summary, and details by operation.
 */
public class RecordOperationsAggregatedDataCollector
    extends AggregatedDataCollector<RecordOperationsLoggingData, RecordOperationsAggregatedData, String> {
  private final RecordOperationsAggregatedData summaryData = new RecordOperationsAggregatedData();
  /**
   * Volatile because getAndResetDetailsData replaces the whole map, and recording threads must see
   * the new one.
   */
  private volatile ConcurrentHashMap<String, RecordOperationsAggregatedData> detailedData = new ConcurrentHashMap<>();

  @Override
  public void recordData(RecordOperationsLoggingData loggingData) {
    summaryData.recordData(loggingData);
    recordDetailedData(loggingData.getOperation(), loggingData);
  }

  @Override
  public RecordOperationsAggregatedData getSummaryData() {
    return summaryData;
  }

  @Override
  public ConcurrentHashMap<String, RecordOperationsAggregatedData> getDetailsData() {
    return detailedData;
  }

  @Override
  protected ConcurrentHashMap<String, RecordOperationsAggregatedData> getAndResetDetailsData() {
    // Swaps in an empty map and hands back the old one, so records that arrive afterwards start
    // new detail rows instead of mixing into the returned ones.
    ConcurrentHashMap<String, RecordOperationsAggregatedData> old = detailedData;
    detailedData = new ConcurrentHashMap<>();
    return old;
  }

  @Override
  protected RecordOperationsAggregatedData createNewAggregatedData(String key, RecordOperationsLoggingData loggingData) {
    // The key and the logging data are unused here; the new aggregate learns its operation from
    // its first recordData call.
    return new RecordOperationsAggregatedData();
  }
}
