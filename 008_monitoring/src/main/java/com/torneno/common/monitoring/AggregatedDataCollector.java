package com.torneno.common.monitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class of classes which will aggregate data for logging as well as provide summary data and detailed data for periodic logging.
 * @param <L> The type of logging data being recorded.
 * @param <A> The type of aggregate data being recorded and logged.
 * @param <K> The type of the key used to identify detailed data groups
 */
public abstract class AggregatedDataCollector<L extends LoggingData, A extends AggregatedData<L>, K> {

    /**
     * Records a logging event within the monitoring data.
     */
    public abstract void recordData(L loggingData);

    /**
     * Gets the object which accumulates the summary data. Note that this is unsynchronized and might not be logging-safe - these
     * objects shouldn't otherwise be returned from the collector.
     */
    public abstract A getSummaryData();

    /**
     * Retrieves the details map while preserving its contents.
     * This method grants full access to the detailed data for use outside of logging operations.
     */
    public abstract ConcurrentHashMap<K, A> getDetailsData();

    /**
     * Returns the collected details to be logged and resets the retained data.
     */
    protected abstract ConcurrentHashMap<K, A> getAndResetDetailsData();

    /**
     * Creates a new instance of aggregated data from the given key and logging data.
     *
     * @param key The key to use for comparison when matching subsequent logging events.
     * @param loggingData The first logging event to be used for aggregation.
     */
    protected abstract A createNewAggregatedData(K key, L loggingData);

    /**
     * Returns the summary data to be logged and resets the previous summary information.
     * @deprecated Use {@link #getAndResetSummary(Environment)} instead.
     */
    @Deprecated
    public List<Object> getAndResetSummary() throws Exception {
        // The deprecated form always uses LOW_CODE_PLATFORM for column visibility.
        return this.getSummaryData().getAndReset(
            AggregatedData.MonitoringLevel.SUMMARY,
            Environment.LOW_CODE_PLATFORM
        );
    }

    /**
     * Returns the summary data to be logged and resets the previous summary information.
     * @param environment The environment context (e.g., LOW_CODE_PLATFORM)
     */
    public List<Object> getAndResetSummary(Environment environment) throws Exception {
        return this.getSummaryData().getAndReset(AggregatedData.MonitoringLevel.SUMMARY, environment);
    }

    /**
     * Returns the details data to be logged and resets the previous details information.
     * @deprecated Use {@link #getAndResetDetails(Environment)} instead.
     */
    @Deprecated
    public List<List<Object>> getAndResetDetails() throws Exception {
        // Same default environment as the deprecated summary method.
        return getAndResetDetails(Environment.LOW_CODE_PLATFORM);
    }

    /**
     * Returns the details data to be logged and resets the previous details information.
     * @param environment The environment context (e.g., LOW_CODE_PLATFORM)
     */
    public List<List<Object>> getAndResetDetails(Environment environment) throws Exception {
        // Implementations hand over the current map and start a new one; a null return is treated
        // as no details.
        Map<?, A> detailsData = this.getAndResetDetailsData();
        if (detailsData == null) {
            return new ArrayList<List<Object>>();
        }

        // Only the values are used; keys play no part in row order.
        return AggregatedData.getAndResetDetails(detailsData.values(), environment);
    }
    
    /**
     * Records detailed performance data.
     */
    protected void recordDetailedData(K key, L loggingData) {
        // Get the detailed data for this event.
        // This common behaviour allows for configuring particular loggers to access the data that are collected here
        // according to specific domain knowledge, such as of previously collected data in the same listener.
        ConcurrentHashMap<K, A> detailsData = this.getDetailsData();
        // Fast path: an existing record is used without creating a new object.
        A detailedRecord = detailsData.get(key);
        if (detailedRecord == null) {
            // This may create an object that is then dropped if another thread inserts first, so
            // createNewAggregatedData must have no side effects that matter.
            detailedRecord = createNewAggregatedData(key, loggingData);

            // putIfAbsent is atomic on ConcurrentHashMap, so only one record per key ever ends up
            // in the map.
            A alreadyExists = detailsData.putIfAbsent(key, detailedRecord);

            // If two threads both concurrently detect that there is no pre-existing data in the details map, they will
            // each have their own copy of the record added. If the putIfAbsent fails, it signals this has happened meaning
            // that we have a stale reference and need to get the winner of the race to actually be the record and ensure
            // all metrics are recorded in the same object.
            detailedRecord = alreadyExists != null ? alreadyExists : detailedRecord;
        }
        // Recording happens outside any map lock, so the record's own recordData must be
        // thread-safe.
        detailedRecord.recordData(loggingData);
    }

}
