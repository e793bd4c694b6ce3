package com.torneno.common.monitoring;

import com.torneno.monitoring.prometheus.common.ServiceMetricsCollector;

import io.prometheus.client.Histogram;

public final class SolutionMetricsRecorderMetricsCollector extends ServiceMetricsCollector {

    private static final String SUBSYSTEM = "solution_metrics";

    /**
     * Metrics Collector Singleton
     */
    private static SolutionMetricsRecorderMetricsCollector singleton;

    /**
     * Time buckets to be used for the Solution Metrics Timers (type histogram in the metric system).
     */
    private static final String OBJECT_UUIDS_LOAD_DURATION = "load_uuids_duration_seconds";
    /**
     * Upper bounds in seconds; a load taking longer than 3 s falls only into the implicit +Inf
     * bucket.
     */
    private static final double[] TIME_BUCKETS_SECONDS = new double[] { 0.3, 0.5, 0.7, 1, 3 };
    private final Histogram loadDurationHistogram;

    /*
     * Duration of Measurement metrics
     */
    private static final String POPULATE_OBJECT_UUIDS_DURATION_HISTOGRAM_HELP = "Solution Metrics populating object UUIDs map duration in seconds";

    /**
     * Private constructor of the Singleton
     */
    private SolutionMetricsRecorderMetricsCollector() {
        super(SUBSYSTEM);
        loadDurationHistogram = buildHistogram(OBJECT_UUIDS_LOAD_DURATION, POPULATE_OBJECT_UUIDS_DURATION_HISTOGRAM_HELP, TIME_BUCKETS_SECONDS);
    }

    /**
     * Synchronized so that concurrent first calls build the histogram only once.
     */
    public static synchronized SolutionMetricsRecorderMetricsCollector getInstance() {
        if (singleton == null) {
            singleton = new SolutionMetricsRecorderMetricsCollector();
        }
        return singleton;
    }

    /**
     * Every call starts a new independent measurement; the caller must call observeDuration once
     * to record it.
     */
    public Timer startLoadObjectUuidsTimer() {
        return new Timer(loadDurationHistogram.startTimer());
    }

    /**
     * Provides simple wrapper over the Prometheus Histogram Timer class, to free the caller of the timer measurements from the bookkeeping
     * aspects of registering with a Histogram
     */
    public static class Timer {

        final private Histogram.Timer histogramTimer;

        public Timer(Histogram.Timer histogramTimer) {
            super();
            this.histogramTimer = histogramTimer;
        }

        /**
         * Records the seconds elapsed since the timer was started into the histogram.
         */
        public void observeDuration() {
            histogramTimer.observeDuration();
        }
    }
}
