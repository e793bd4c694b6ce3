/*
 * Routes each report logging entry to a trace log line, to a single summary aggregate and to a
 * per-document aggregate. The summary and the details map are static, so all collector instances
 * share them. getAndResetDetailsData swaps in an empty map and hands back the filled one.
 */
package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.analytics2.ReportData;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class ReportAggregatedDataCollector extends AggregatedDataCollector<ReportLoggingData, ReportAggregatedData, Long> {
	private static ReportAggregatedData summaryData = new ReportAggregatedData();
	private static ConcurrentHashMap<Long, ReportAggregatedData> detailedData = new ConcurrentHashMap<Long, ReportAggregatedData>();

	@Override
	public void recordData(ReportLoggingData loggingData) {
		final ReportData spec = loggingData.getSpec();
		if(spec == null) {
			return;
		}
		
		// Reports without a document id are grouped under key -1 in the details map.
		Long id = spec.getArfDocumentId();
		if(id == null) {
			id = -1L;
		}
		// Generate trace file entry for the report
		final Logger traceLogger = AggregatedDataCollectorType.REPORT.getTraceLogger();
        if (traceLogger.isInfoEnabled()) {
			// Written before aggregation; summaryData only builds the row here, since getTraceLine
			// reads nothing but the entry.
			traceLogger.info(summaryData.getTraceLine(loggingData));
        }
		// Record report metadata in the general report summary
    	summaryData.recordData(loggingData);
    	
		// Record report metadata in the report details
    	recordDetailedData(id, loggingData);
	}

	@Override
	public ReportAggregatedData getSummaryData() {
		return summaryData;
	}

	public ConcurrentHashMap<Long, ReportAggregatedData> getDetailsData() {
		return detailedData;
	}

	@Override
	protected ConcurrentHashMap<Long, ReportAggregatedData> getAndResetDetailsData() {
		// The filled map goes to the caller while later records land in the new one; summaryData
		// is not reset here.
		ConcurrentHashMap<Long, ReportAggregatedData> oldDetailedData = detailedData;
		detailedData = new ConcurrentHashMap<Long, ReportAggregatedData>();
		return oldDetailedData;
	}

	@Override
	protected ReportAggregatedData createNewAggregatedData(Long key, ReportLoggingData loggingData) {
		return new ReportAggregatedData(key);
	}
}
