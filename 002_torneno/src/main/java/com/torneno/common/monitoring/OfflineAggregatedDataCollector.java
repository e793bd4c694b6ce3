/*
 * Collects offline logging data into one aggregate held in a static field, so every collector
 * instance adds to the same summary. Each record is first written as a trace row, only when that
 * logger has info enabled, and is then aggregated. No per-key details are kept, so both details
 * accessors return null and the key passed to createNewAggregatedData is ignored.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class OfflineAggregatedDataCollector extends
		AggregatedDataCollector<OfflineLoggingData,OfflineAggregatedData,String> {
	
	private static OfflineAggregatedData summaryData = new OfflineAggregatedData();

	@Override
	public void recordData(OfflineLoggingData loggingData) {
		
		Logger traceLogger = AggregatedDataCollectorType.OFFLINE.getTraceLogger();
		if(traceLogger.isInfoEnabled()) {
			traceLogger.info(summaryData.getTraceLine(loggingData));
		}
		
		summaryData.recordData(loggingData);
		
		
	}

	@Override
	public OfflineAggregatedData getSummaryData() {
		return summaryData;
	}

	@Override
	public ConcurrentHashMap<String, OfflineAggregatedData> getDetailsData() {
		return null;
	}

	@Override
	protected ConcurrentHashMap<String, OfflineAggregatedData> getAndResetDetailsData() {
		return null;
	}

	@Override
	protected OfflineAggregatedData createNewAggregatedData(String key,
			OfflineLoggingData loggingData) {
		return new OfflineAggregatedData();
	}
}
