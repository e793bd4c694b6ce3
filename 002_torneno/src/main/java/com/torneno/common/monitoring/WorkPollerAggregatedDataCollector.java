/*
 * Routes each work poller event, usually through the static recordStartData and recordEndData
 * helpers, to one shared summary aggregate and to an aggregate per engine and work type. Both are
 * held in static fields, so every instance shares them. getAndResetDetailsData swaps in an empty
 * map and returns the old one for reporting, while the summary object is kept and reset in place.
 */
package com.torneno.common.monitoring;

import com.appian.komodo.config.EngineId;

import java.util.concurrent.ConcurrentHashMap;

public class WorkPollerAggregatedDataCollector extends AggregatedDataCollector<WorkPollerLoggingData, WorkPollerAggregatedData, String> {
	private static WorkPollerAggregatedData summaryData = new WorkPollerAggregatedData();
	private static ConcurrentHashMap<String, WorkPollerAggregatedData> detailedData = new ConcurrentHashMap<>();
	
	public static WorkPollerAggregatedDataCollector getCollector() {
		return (WorkPollerAggregatedDataCollector)AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.WORK_POLLER);
	}
	
	public static void recordStartData(EngineId engineId, String workType) {
		getCollector().recordData(WorkPollerLoggingData.createStartData(engineId, workType));
	}
	
	public static void recordEndData(EngineId engineId, String workType, long executionTimeNanos) {
		getCollector().recordData(WorkPollerLoggingData.createEndData(engineId, workType, executionTimeNanos));
	}
	
	@Override
	public void recordData(WorkPollerLoggingData loggingData) {
		// The key joins the external id and the work type with no separator, so "E1" and "poll"
		// give "E1poll".
		String detailKey = loggingData.getEngineId().getExternalId() + loggingData.getWorkType();
		summaryData.recordData(loggingData);
		recordDetailedData(detailKey, loggingData);
	}
	
	@Override
	public WorkPollerAggregatedData getSummaryData() {
		return summaryData;
	}
	
	@Override
	public ConcurrentHashMap<String, WorkPollerAggregatedData> getDetailsData() {
		return detailedData;
	}

	@Override
	protected ConcurrentHashMap<String, WorkPollerAggregatedData> getAndResetDetailsData() {
		ConcurrentHashMap<String, WorkPollerAggregatedData> oldDetailedData = detailedData;
		detailedData = new ConcurrentHashMap<>();
		return oldDetailedData;
	}
	
	@Override
	protected WorkPollerAggregatedData createNewAggregatedData(String key, WorkPollerLoggingData loggingData) {
		// The key and event are ignored here; the new aggregate takes its engine and work type
		// from the events it records later.
		return new WorkPollerAggregatedData();
	}

}
