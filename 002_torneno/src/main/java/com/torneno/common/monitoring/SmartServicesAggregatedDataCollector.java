/*
 * Routes each smart service entry to three places: a trace log row when that logger has info
 * enabled, the shared summary aggregate, and a detail aggregate keyed by the activity class name.
 * Both aggregates are static, so every collector instance feeds and reads the same data.
 */
package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class SmartServicesAggregatedDataCollector extends AggregatedDataCollector<SmartServicesLoggingData, SmartServicesAggregatedData, String> {

    private static SmartServicesAggregatedData summaryData = new SmartServicesAggregatedData("summary");
    private static ConcurrentHashMap<String, SmartServicesAggregatedData> detailedData = new ConcurrentHashMap<>();

    @Override
    public void recordData(SmartServicesLoggingData loggingData) {
        ActivityExecutionMetadata metadata = loggingData.getMetadata();
        // A null class name becomes "unknown", so all such entries share one detail key.
        String className = metadata.getJavaActivityClassname() == null ? "unknown" : metadata.getJavaActivityClassname();
        // At the Trace level we log the actual entries
        Logger traceLogger = AggregatedDataCollectorType.SMART_SERVICES.getTraceLogger();
        if (traceLogger.isInfoEnabled()) {
            // The check avoids building the row when trace logging is off.
            traceLogger.info(summaryData.getTraceLine(loggingData));
        }
        // Calculate Summary statistics
        summaryData.recordData(loggingData);
        // Now, let's calculate data for Details
        recordDetailedData(className, loggingData);
    }

    @Override
    public SmartServicesAggregatedData getSummaryData() {
        return summaryData;
    }

    public ConcurrentHashMap<String, SmartServicesAggregatedData> getDetailsData() {
        return detailedData;
    }

    protected ConcurrentHashMap<String, SmartServicesAggregatedData> getAndResetDetailsData() {
        // Callers receive the old map while later entries go into the new, empty one. The summary
        // aggregate is not touched here.
        ConcurrentHashMap<String, SmartServicesAggregatedData> oldDetailedData = detailedData;
        detailedData = new ConcurrentHashMap<>();
        return oldDetailedData;
    }

    @Override
    protected SmartServicesAggregatedData createNewAggregatedData(String key, SmartServicesLoggingData loggingData) {
        return new SmartServicesAggregatedData(key); // No need to access loggingData to create anything in this case
    }

}
