package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

/**
 * Class that holds the data to be logged by the {@link SmartServicesAggregatedDataCollector}.
 */
public class SmartServicesLoggingData extends LoggingData {
    private ActivityExecutionMetadata metadata;

    /*
     * This class is constructed with the ActivityExecutionMetadata that contains all of the necessary
     * information. A total time is also passed for further statistics.
     */
    public SmartServicesLoggingData(ActivityExecutionMetadata metadata, long totalTime) {
        super(totalTime);
        this.metadata = metadata;
    }

    /**
     * @return the metadata
     */
    public ActivityExecutionMetadata getMetadata() {
        return metadata;
    }

    /**
     * Setter for the {@link ActivityExecutionMetadata}.
     */
    void setMetadata(ActivityExecutionMetadata metadata) {
        this.metadata = metadata;
    }
}
