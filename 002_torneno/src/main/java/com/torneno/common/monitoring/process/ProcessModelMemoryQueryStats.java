/*
 * Accumulates outcomes of memory queries. Every recorded query, whether it finished with latencies
 * or failed some other way, bumps a shared count, and timeouts and other failures are tallied
 * separately. Two Dropwizard histograms keep the overall and average engine latencies from the
 * last seven days for percentile, min and max reads.
 */
package com.torneno.common.monitoring.process;

import com.codahale.metrics.Histogram;
import com.codahale.metrics.SlidingTimeWindowReservoir;

import java.util.concurrent.TimeUnit;

public class ProcessModelMemoryQueryStats {
    private int count = 0;
    private int timeoutErrorCount = 0;
    private int otherErrorCount = 0;
    /**
     * A SlidingTimeWindowReservoir keeps every sample from the last seven days, so memory use
     * grows with the query rate and older samples drop out on their own.
     */
    private Histogram overallLatencyHistogram = new Histogram(new SlidingTimeWindowReservoir(7, TimeUnit.DAYS));
    private Histogram averageEngineLatencyHistogram = new Histogram(new SlidingTimeWindowReservoir(7, TimeUnit.DAYS));

    /**
     * A timeout still records both latencies, so timeoutErrorCount is a subset of count, while
     * recordOtherError calls add nothing to either histogram.
     */
    public void recordLatency(long overallLatency, long averageEngineLatency, boolean isTimeoutError) {
        this.count++;
        this.overallLatencyHistogram.update(overallLatency);
        this.averageEngineLatencyHistogram.update(averageEngineLatency);
        if (isTimeoutError) {
            this.timeoutErrorCount++;
        }
    }

    public void recordOtherError() {
        this.otherErrorCount++;
        count++;
    }

    public int getCount() {
        return count;
    }

    public int getTimeoutErrorCount() {
        return timeoutErrorCount;
    }

    public int getOtherErrorCount() {
        return otherErrorCount;
    }

    /**
     * Each read takes a fresh snapshot; percentile is a quantile between 0 and 1, such as 0.95 for
     * the 95th percentile.
     */
    public double getOverallLatencyPercentile(double percentile) {
        return this.overallLatencyHistogram.getSnapshot().getValue(percentile);
    }

    public double getOverallLatencyMin() {
        return this.overallLatencyHistogram.getSnapshot().getMin();
    }

    public double getOverallLatencyMax() {
        return this.overallLatencyHistogram.getSnapshot().getMax();
    }

    public double getAverageEngineLatencyPercentile(double percentile) {
        return this.averageEngineLatencyHistogram.getSnapshot().getValue(percentile);
    }

    public double getAverageEngineLatencyMin() {
        return this.averageEngineLatencyHistogram.getSnapshot().getMin();
    }

    public double getAverageEngineLatencyMax() {
        return this.averageEngineLatencyHistogram.getSnapshot().getMax();
    }

    /**
     * Only the three counters go back to zero; latency samples stay until they age out of the
     * seven-day window.
     */
    public void reset() {
        this.count = 0;
        this.timeoutErrorCount = 0;
        this.otherErrorCount = 0;
    }
}
