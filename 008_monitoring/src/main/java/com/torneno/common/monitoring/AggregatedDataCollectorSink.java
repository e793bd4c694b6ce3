package com.torneno.common.monitoring;

import java.util.List;

/**
 * Interface for handling data pushed from a pipeline.
 */
public interface AggregatedDataCollectorSink {

    /**
     * Defaults do nothing, so a sink can take only summaries or only details.
     */
    default void acceptForSummary(List<Object> data) {};

    default void acceptForDetails(List<List<Object>> data) {};
}
