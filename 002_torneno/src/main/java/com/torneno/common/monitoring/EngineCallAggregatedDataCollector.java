/*
 * Feeds each engine call into three aggregates: one overall summary record, a map with one record
 * per engine and address, and a map with one record per engine and function. The function map is
 * updated through the base class's recordDetailedData. logSummaryData swaps out the address map,
 * resets the overall record and writes each address record's summary row in sorted order.
 * getAndResetDetailsData swaps out the function map the same way, for the base class to drain.
 */
package com.torneno.common.monitoring;

import com.google.common.net.HostAndPort;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Aggregates engine calls. The summary log has one row per engine and address, the details log one
 * row per engine and function; so the summary is written by {@link #logSummaryData()} rather than
 * from the single summary record.
 */
public class EngineCallAggregatedDataCollector
    extends AggregatedDataCollector<EngineCallLoggingData, EngineCallAggregatedData, String> {

  private final EngineCallAggregatedData summaryData = new EngineCallAggregatedData("summary", null, null);
  /**
   * Keyed by each record's own getKey, which is built from engine and address, so one record is
   * kept per pair.
   */
  private ConcurrentHashMap<String, EngineCallAggregatedData> summaryByAddress = new ConcurrentHashMap<>();
  private ConcurrentHashMap<String, EngineCallAggregatedData> detailedData = new ConcurrentHashMap<>();

  @Override
  public void recordData(EngineCallLoggingData loggingData) {
    Logger traceLogger = AggregatedDataCollectorType.ENGINE_CALL.getTraceLogger();
    // The trace line is only built when the trace logger has info enabled.
    if (traceLogger.isInfoEnabled()) {
      traceLogger.info(EngineCallAggregatedData.generateTraceLine(loggingData));
    }
    summaryData.recordData(loggingData);

    String engine = loggingData.getEngineId().toTopologyName();
    HostAndPort hostAndPort = loggingData.getHostAndPort();
    EngineCallAggregatedData addressRecord = new EngineCallAggregatedData(engine, null, hostAndPort);
    // putIfAbsent keeps the first record stored under a key. A thread whose new record loses
    // records into the stored one instead, so its call is still counted and the unused record is
    // dropped.
    EngineCallAggregatedData existing = summaryByAddress.putIfAbsent(addressRecord.getKey(), addressRecord);
    (existing != null ? existing : addressRecord).recordData(loggingData);

    // A record with engine and function but no address is built only to get the details key.
    // createNewAggregatedData builds the same shape when the base class needs a new entry under
    // that key.
    recordDetailedData(new EngineCallAggregatedData(engine, loggingData.getFunction(), null).getKey(), loggingData);
  }

  /**
   * Writes one summary row per engine and address to the summary logger and resets them.
   */
  public void logSummaryData() {
    ConcurrentHashMap<String, EngineCallAggregatedData> currentValues = summaryByAddress;
    // Replacing the map before the loop sends calls made meanwhile to the fresh map while the old
    // one is written out.
    summaryByAddress = new ConcurrentHashMap<>();
    summaryData.reset();
    Logger summaryLogger = AggregatedDataCollectorType.ENGINE_CALL.getSummaryLogger();
    // The TreeSet orders the rows by the records' natural ordering, not by hash order.
    for (EngineCallAggregatedData addressRecord : new TreeSet<>(currentValues.values())) {
      List<Object> row = addressRecord.getAndReset(AggregatedData.MonitoringLevel.SUMMARY, Environment.LOW_CODE_PLATFORM);
      summaryLogger.info(row);
    }
  }

  @Override
  public EngineCallAggregatedData getSummaryData() {
    return summaryData;
  }

  @Override
  public ConcurrentHashMap<String, EngineCallAggregatedData> getDetailsData() {
    return detailedData;
  }

  @Override
  protected ConcurrentHashMap<String, EngineCallAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<String, EngineCallAggregatedData> oldDetailedData = detailedData;
    detailedData = new ConcurrentHashMap<>();
    return oldDetailedData;
  }

  @Override
  protected EngineCallAggregatedData createNewAggregatedData(String key, EngineCallLoggingData loggingData) {
    return new EngineCallAggregatedData(loggingData.getEngineId().toTopologyName(), loggingData.getFunction(), null);
  }
}
