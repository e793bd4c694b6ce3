/*
 * Accumulates REST call statistics for one bucket, either the overall summary or one masked API
 * path held in label, and exposes them as named columns for log layouts. recordData folds one
 * RestLoggingData into six per-phase Metric objects and into read/write and client-type counters.
 * getValueForColumn reads those back by RestColumn name, and reset clears them for a new period.
 * The counters are AtomicLong so concurrent recordData calls do not lose increments. RestColumn
 * lists the columns in output order and flags where each may appear; SummaryLayout and
 * DetailsLayout hand that full list to the shared layout base with their monitoring level.
 */
package com.torneno.common.monitoring;

import com.torneno.security.auth.UserAgent;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class RestAggregatedData extends AggregatedData<RestLoggingData> {

    /**
     * Fixed per instance and returned as the API_CALL value; reset leaves it unchanged.
     */
    private final String label;

    /**
     * One Metric per timed phase; each recordData call passes one value to every one of them, so
     * their counts advance together.
     */
    private final Metric totalTime = new Metric();
    private final Metric prepareTime = new Metric();
    private final Metric queryTime = new Metric();
    private final Metric renderTime = new Metric();
    private final Metric taskTime = new Metric();
    private final Metric userTime = new Metric();
    /**
     * Each recorded call increments exactly one of readCount and writeCount, so their sum equals
     * the number of recordData calls since the last reset.
     */
    private AtomicLong readCount = new AtomicLong();
    private AtomicLong writeCount = new AtomicLong();
    /**
     * Client counters; a call whose client matches none of the four handled cases adds to none of
     * them, so these may sum to less than the total count.
     */
    private AtomicLong webCount = new AtomicLong();
    private AtomicLong iosCount = new AtomicLong();
    private AtomicLong androidCount = new AtomicLong();
    private AtomicLong blackberryCount = new AtomicLong();

    public RestAggregatedData(String label) {
        this.label = label;
    }

    /**
     * Column order here is the order the layouts receive via values(); the three flags are, in
     * order, trace, summary and details visibility. No column is marked for traces, and API_CALL
     * plus the four client counts are marked for details but not for summary.
     */
    public static enum RestColumn implements AggregatedColumn {

        API_CALL("REST API Call", false, false, true),

        TOTAL_COUNT("Total Count", false, true, true),
        TOTAL_MEAN("Mean Total Time (ms)", false, true, true),
        PREPARE_COUNT("Prepare Phase Count", false, true, true),
        PREPARE_MEAN("Prepare Phase Mean Time (ms)", false, true, true),
        QUERY_COUNT("Query Phase Count", false, true, true),
        QUERY_MEAN("Query Phase Mean Time (ms)", false, true, true),
        RENDER_COUNT("Render Phase Count", false, true, true),
        RENDER_MEAN("Render Phase Mean Time (ms)", false, true, true),
        TASK_COUNT("Task Fetch Phase Count", false, true, true),
        TASK_MEAN("Task Fetch Phase Mean Time (ms)", false, true, true),
        USER_COUNT("User Fetch Phase Count", false, true, true),
        USER_MEAN("User Fetch Phase Mean Time (ms)", false, true, true),
        READ_COUNT("Read Count", false, true, true),
        WRITE_COUNT("Write Count", false, true, true),
        WEB_COUNT("Web Count", false, false, true),
        IOS_COUNT("iOS Count", false, false, true),
        ANDROID_COUNT("Android Count", false, false, true),
        BLACKBERRY_COUNT("Blackberry Count", false, false, true),
        TOTAL_MIN("Min Total Time (ms)", false, true, true),
        TOTAL_MAX("Max Total Time (ms)", false, true, true),
        PREPARE_MIN("Prepare Phase Min Time (ms)", false, true, true),
        PREPARE_MAX("Prepare Phase Max Time (ms)", false, true, true),
        QUERY_MIN("Query Phase Min Time (ms)", false, true, true),
        QUERY_MAX("Query Phase Max Time (ms)", false, true, true),
        RENDER_MIN("Render Phase Min Time (ms)", false, true, true),
        RENDER_MAX("Render Phase Max Time (ms)", false, true, true),
        TASK_MIN("Task Fetch Phase Min Time (ms)", false, true, true),
        TASK_MAX("Task Fetch Phase Max Time (ms)", false, true, true),
        USER_MIN("User Fetch Phase Min Time (ms)", false, true, true),
        USER_MAX("User Fetch Phase Max Time (ms)", false, true, true);

        private final String label;
        private final boolean showInTrace;
        private final boolean showInSummary;
        private final boolean showInDetails;

        private RestColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
            this.label = label;
            this.showInTrace = showInTrace;
            this.showInSummary = showInSummary;
            this.showInDetails = showInDetails;
        }

        public String getColumnName() {
            return label;
        }

        public boolean isShownInTrace() {
            return this.showInTrace;
        }

        public boolean isShownInSummary() {
            return this.showInSummary;
        }

        public boolean isShownInDetails() {
            return this.showInDetails;
        }
    }

    /**
     * Clears every metric and counter so the same instance can start a fresh period without being
     * reallocated.
     */
    protected void reset() {
        totalTime.reset();
        prepareTime.reset();
        queryTime.reset();
        renderTime.reset();
        taskTime.reset();
        userTime.reset();
        readCount.set(0);
        writeCount.set(0);
        webCount.set(0);
        iosCount.set(0);
        androidCount.set(0);
        blackberryCount.set(0);

    }

    @Override
    public void recordData(RestLoggingData loggingData) {
        totalTime.record(loggingData.getTotalTime());
        prepareTime.record(loggingData.getPrepareTime());
        queryTime.record(loggingData.getQueryTime());
        renderTime.record(loggingData.getRenderTime());
        taskTime.record(loggingData.getTaskFetchTime());
        userTime.record(loggingData.getUserFetchTime());
        // Relies on the write flag having been set before this call; RestAggregatedDataCollector
        // sets it from the HTTP method.
        if (loggingData.isWriteCall()) {
            writeCount.incrementAndGet();
        } else {
            readCount.incrementAndGet();
        }
        // The client comes from the UserAgent parsed when the logging data was constructed.
        UserAgent.Client client = loggingData.getUserAgent().getClient();
        switch (client) {
            case WEB:
                webCount.incrementAndGet();
                break;
            case IOS:
                iosCount.incrementAndGet();
                break;
            case ANDROID:
                androidCount.incrementAndGet();
                break;
            case BLACKBERRY:
                blackberryCount.incrementAndGet();
                break;
        }

    }

    /**
     * Both layouts get the full column list; only the MonitoringLevel argument differs between
     * them.
     */
    public static class SummaryLayout extends AbstractLogLayout {

        public SummaryLayout() {
            super(RestColumn.values(), MonitoringLevel.SUMMARY);
        }

    }

    public static class DetailsLayout extends AbstractLogLayout {

        public DetailsLayout() {
            super(RestColumn.values(), MonitoringLevel.DETAILS);
        }

    }

    /**
     * column must be a RestColumn constant name such as "TOTAL_MEAN", not its display label;
     * Enum.valueOf throws IllegalArgumentException for any other string. Counts, means and min/max
     * come from the matching Metric, the read/write and client counts from their AtomicLong.
     */
    public Object getValueForColumn(String column) {
        switch (RestColumn.valueOf(column)) {
            case API_CALL:
                return label;
            case TOTAL_COUNT:
                return totalTime.getCount();
            case TOTAL_MEAN:
                return totalTime.getMean();
            case PREPARE_COUNT:
                return prepareTime.getCount();
            case PREPARE_MEAN:
                return prepareTime.getMean();
            case QUERY_COUNT:
                return queryTime.getCount();
            case QUERY_MEAN:
                return queryTime.getMean();
            case RENDER_COUNT:
                return renderTime.getCount();
            case RENDER_MEAN:
                return renderTime.getMean();
            case TASK_COUNT:
                return taskTime.getCount();
            case TASK_MEAN:
                return taskTime.getMean();
            case USER_COUNT:
                return userTime.getCount();
            case USER_MEAN:
                return userTime.getMean();
            case READ_COUNT:
                return readCount.get();
            case WRITE_COUNT:
                return writeCount.get();
            case WEB_COUNT:
                return webCount.get();
            case IOS_COUNT:
                return iosCount.get();
            case ANDROID_COUNT:
                return androidCount.get();
            case BLACKBERRY_COUNT:
                return blackberryCount.get();
            case TOTAL_MIN:
                return totalTime.getMin();
            case TOTAL_MAX:
                return totalTime.getMax();
            case PREPARE_MIN:
                return prepareTime.getMin();
            case PREPARE_MAX:
                return prepareTime.getMax();
            case QUERY_MIN:
                return queryTime.getMin();
            case QUERY_MAX:
                return queryTime.getMax();
            case RENDER_MIN:
                return renderTime.getMin();
            case RENDER_MAX:
                return renderTime.getMax();
            case TASK_MIN:
                return taskTime.getMin();
            case TASK_MAX:
                return taskTime.getMax();
            case USER_MIN:
                return userTime.getMin();
            case USER_MAX:
                return userTime.getMax();
        }
        // Reached only if a RestColumn constant has no case above.
        return null;
    }

    /**
     * Emptiness is judged by the total-time metric alone, which receives a value on every
     * recordData call.
     */
    public boolean isEmpty() {
        return totalTime.getCount() == 0;
    }

    @Override
    public List<Object> getTraceLine(RestLoggingData loggingData) {
        return null;
    }

    /**
     * Same array order as the layouts use, so values fetched column by column line up with the
     * header.
     */
    public AggregatedColumn[] getColumns() {
        return RestColumn.values();
    }
}
