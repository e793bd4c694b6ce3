/*
 * Routes each SAIL call into a shared summary bucket and a detail bucket per key, after optionally
 * writing a trace line. Calls whose endpoint type is UNSET get a warning and are dropped, reaching
 * neither bucket nor the trace log. The summary and the detail map are static, shared by all
 * instances.
 */
package com.torneno.common.monitoring;

import com.torneno.core.evaluationstatus.SailEndpointData;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SailAggregatedDataCollector extends AggregatedDataCollector<SailXrayLoggingData, SailAggregatedData, SailXrayLoggingData.Key> {

  /**
   * Summary bucket is built from an empty SailXrayLoggingData; each detail bucket from the logging
   * data passed in when it is created.
   */
  private static SailAggregatedData summaryData = new SailAggregatedData(new SailXrayLoggingData());
  private static ConcurrentHashMap<SailXrayLoggingData.Key, SailAggregatedData> detailedData = new ConcurrentHashMap<>();
  
  private final static Logger LOG = Logger.getLogger(SailAggregatedDataCollector.class);
      
  @Override
  public void recordData(SailXrayLoggingData loggingData) {
    
    if(loggingData.getEndpointType() == SailEndpointData.EndpointType.UNSET){
      LOG.warn("recordTime called for an unknown endpoint.  This means SAIL X-Ray logging is not fully implemented for that endpoint");
      return;
    }
    
    Logger traceLogger = AggregatedDataCollectorType.SAIL.getTraceLogger();
    
      // Trace line is written before recording, and only when the SAIL trace logger has INFO
      // enabled.
      if (traceLogger.isInfoEnabled()) {
        traceLogger.info(summaryData.getTraceLine(loggingData));

      }

    summaryData.recordData(loggingData);
    SailXrayLoggingData.Key key = loggingData.getKey();
    recordDetailedData(key, loggingData);
  }

  @Override
  public SailAggregatedData getSummaryData() {
    return summaryData;
  }

  public ConcurrentHashMap<SailXrayLoggingData.Key, SailAggregatedData> getDetailsData() {
    return detailedData;
  }

  /**
   * Swaps in an empty map and returns the old one; the summary is left as it is.
   */
  protected ConcurrentHashMap<SailXrayLoggingData.Key, SailAggregatedData> getAndResetDetailsData() {
    ConcurrentHashMap<SailXrayLoggingData.Key, SailAggregatedData> oldDetailedData = detailedData;
    detailedData = new ConcurrentHashMap<>();
    return oldDetailedData;
  }

  @Override
  protected SailAggregatedData createNewAggregatedData(SailXrayLoggingData.Key key, SailXrayLoggingData loggingData) {
    return new SailAggregatedData(loggingData);
  }

}
