/*
 * Moves aggregated monitoring data from a collector to a sink, driven by calls to tick. Each tick
 * adds the elapsed interval to separate summary and details counters. When a counter reaches its
 * configured period, it resets and that stream is drained into the sink. A stream with no period
 * is drained and dropped on every tick. flush drains both streams into the sink regardless of the
 * counters.
 */
package com.torneno.common.monitoring;

import java.util.concurrent.atomic.AtomicLong;

public class AggregatedDataPipeline<L extends LoggingData, A extends AggregatedData<L>, K> {

    protected final AggregatedDataCollector<L, A, K> source;
    protected final AggregatedDataCollectorSink sink;

    private final PipelineConfig configuration;
    private final AtomicLong summaryTime = new AtomicLong(0);
    private final AtomicLong detailsTime = new AtomicLong(0);

    public AggregatedDataPipeline(
        AggregatedDataCollector<L, A, K> source,
        AggregatedDataCollectorSink sink,
        PipelineConfig configuration
    ) {
        this.source = source;
        this.sink = sink;
        this.configuration = configuration;
    }

    protected void transferSummary() {
        sink.acceptForSummary(attempt(() -> source.getAndResetSummary(configuration.environment())));
    }

    protected void transferDetails() {
        sink.acceptForDetails(attempt(() -> source.getAndResetDetails(configuration.environment())));
    }

    public final void tick(long interval) {
        // If a period is configured but has not yet elapsed, neither branch runs, so data keeps
        // accumulating in the collector until a later tick.
        if (shouldFlush(interval, summaryTime, configuration.summaryPeriod())) {
            transferSummary();
        } else if (isNotConfigured(configuration.summaryPeriod())) {
            // These data aren't being exposed anywhere but we still need to reset the state
            attempt(() -> source.getAndResetSummary(configuration.environment()));
        }
        if (shouldFlush(interval, detailsTime, configuration.detailsPeriod())) {
            transferDetails();
        } else if (isNotConfigured(configuration.detailsPeriod())) {
            // These data aren't being exposed anywhere but we still need to reset the state
            attempt(() -> source.getAndResetDetails(configuration.environment()));
        }
    }

    public final void flush() {
        transferSummary();
        transferDetails();
    }

    private static boolean isNotConfigured(long period) {
        return PipelineConfig.NOT_CONFIGURED == period;
    }

    private static boolean shouldFlush(long interval, AtomicLong clockState, long configuredPeriodMs) {
        if (PipelineConfig.NOT_CONFIGURED == configuredPeriodMs) return false;

        // Time past the period is dropped, not carried over. With a 50000 ms period and 15000 ms
        // ticks, the counter goes 15000, 30000, 45000, then 60000 reaches the period and resets to
        // 0, so the next flush again takes four ticks.
        long newPeriodState = clockState.accumulateAndGet(interval, (currentValue, i) -> {
            long elapsedPeriod = currentValue + i;
            if (configuredPeriodMs <= elapsedPeriod) {
                return 0L;
            }
            return elapsedPeriod;
        });
        return newPeriodState == 0;
    }

    public interface PipelineConfig {

        long NOT_CONFIGURED = -1L;

        default long summaryPeriod() {return NOT_CONFIGURED;}

        default long detailsPeriod() {return NOT_CONFIGURED;}

        Environment environment();
    }

    private interface ThrowingProducer<T, E extends Exception>  {
        T get() throws E;
    }

    /**
     * Every exception, checked or not, is rethrown wrapped, so a failure while draining the
     * summary skips the details step of that tick.
     */
    private static <T, E extends Exception> T attempt(ThrowingProducer<T, E> producer) {
        try {
            return producer.get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
