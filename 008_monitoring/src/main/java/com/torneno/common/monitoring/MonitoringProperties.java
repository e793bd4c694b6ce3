/*
 * Supplies summary and details periods looked up by key, an aggregation thread period of 15000 ms
 * unless overridden, and the metrics environment.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.TimeUnit;

public interface MonitoringProperties {
    long DEFAULT_SAMPLING_PERIOD_MS = TimeUnit.SECONDS.toMillis(15);

    long getSummaryPeriodMs(String summaryPeriodKey);
    long getDetailsPeriodMs(String detailsPeriodKey);
    default long getAggregationThreadPeriodMs() {
        return DEFAULT_SAMPLING_PERIOD_MS;
    }
    Environment getMetricsEnvironment();
}
