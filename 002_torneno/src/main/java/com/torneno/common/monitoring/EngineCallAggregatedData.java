/*
 * Aggregates timings and counts for calls to one engine function at one address, and defines how
 * calls appear in trace, summary and detail logs. Each instance is identified by a key built from
 * engine display name, address and function; equality, hashing and ordering use only that key.
 * recordData folds each call into three Metric objects and two counters, getValueForColumn reads
 * them back per column, and reset clears them. EngineCallColumn decides which columns each log
 * level shows, and the three layout classes use it.
 */
package com.torneno.common.monitoring;

import com.google.common.net.HostAndPort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EngineCallAggregatedData extends AggregatedData<EngineCallLoggingData> {
    private final String engine;
    private final String function;
    private final HostAndPort hostAndPort;
    private final String key;
    /**
     * One metric per timing component of a call; totalTime's count also serves as the total call
     * count.
     */
    private Metric totalTime = new Metric(true);
    private Metric executeTime = new Metric(true);
    private Metric otherTime = new Metric(true);

    /**
     * Atomic so increments from several threads are not lost.
     */
    private AtomicLong writeCount = new AtomicLong(0);
    private AtomicLong rejectedCount = new AtomicLong(0);

    /**
     * Maps engine topology names to the names shown in logs; engines not listed keep their own
     * name.
     */
    static final Map<String,String> ENGINE_DISPLAY_NAMES = new HashMap<>();
    static {
        ENGINE_DISPLAY_NAMES.put("channels", "channels");
        ENGINE_DISPLAY_NAMES.put("collaboration-statistics", "download-stats");
        ENGINE_DISPLAY_NAMES.put("content", "content");
        ENGINE_DISPLAY_NAMES.put("forums", "forums");
        ENGINE_DISPLAY_NAMES.put("notify", "notifications");
        ENGINE_DISPLAY_NAMES.put("notify-email", "notifications-email");
        ENGINE_DISPLAY_NAMES.put("personalization", "groups");
        ENGINE_DISPLAY_NAMES.put("portal", "portal");
        ENGINE_DISPLAY_NAMES.put("process-design", "process-design");

        // Covers engine instances 0 to 99, zero-padding single digits: "process-execution3" maps
        // to "execution03", and "process-analytics42" maps to "analytics42".
        for (int i=0; i<100; i++) {
            if (i<10) {
                ENGINE_DISPLAY_NAMES.put("process-execution" + i, "execution0" + i);
                ENGINE_DISPLAY_NAMES.put("process-analytics" + i, "analytics0" + i);
            } else {
                ENGINE_DISPLAY_NAMES.put("process-execution" + i, "execution" + i);
                ENGINE_DISPLAY_NAMES.put("process-analytics" + i, "analytics" + i);
            }
        }
    }

    /**
     * The key joins display name, address and function with no separator, skipping null parts. For
     * example, engine "notify" at host:5000 with function "f" gives "notificationshost:5000f".
     */
    public EngineCallAggregatedData(String engine, String function, HostAndPort hostAndPort) {
        this.engine = engine;
        this.function = function;
        this.hostAndPort = hostAndPort;

        StringBuilder keyBuilder = new StringBuilder(ENGINE_DISPLAY_NAMES.getOrDefault(engine, engine));
        if (hostAndPort!=null) {
            keyBuilder.append(hostAndPort);
        }
        if (function!=null) {
            keyBuilder.append(function);
        }
        key = keyBuilder.toString();
    }

    /**
     * Orders by key against other instances of this class and reports 0 against any other
     * AggregatedData.
     */
    @Override
    public int compareTo(AggregatedData o) {
        if (o instanceof EngineCallAggregatedData){
            return (getKey().compareTo(((EngineCallAggregatedData) o).getKey()));
        }
        return 0;
    }

    /**
     * Instances are equal when their keys match, whatever data they have recorded.
     */
    @Override
    public boolean equals(Object o){
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        EngineCallAggregatedData that = (EngineCallAggregatedData) o;

        return key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * Each column carries a header label and flags for trace, summary and details output. For
     * example, USERNAME appears only in trace, and FUNCTION appears in trace and details but not
     * summary.
     */
    enum EngineCallColumn implements AggregatedColumn {
        ENGINE("Engine",true,true,true),
        HOST_AND_PORT("Address",true,true,false),
        FUNCTION("Function",true,false,true),
        USERNAME("Username",true,false,false),
        THREAD("Thread Name",true,false,false),

        /**
         * Per-call timings, shown only in trace lines.
         */
        TOTAL_TIME("Total Time (ms)",true,false,false),
        EXECUTE_TIME("Execute Time (ms)",true,false,false),
        OTHER_TIME("Other Time (ms)",true,false,false),

        /**
         * Aggregate columns, never shown in trace.
         */
        TOTAL_COUNT("Total Count",false,true,true),
        WRITE_COUNT("Write Count",false,true,true),
        READ_COUNT("Read Count",false,true,true),

        TOTAL_MEAN("Mean Total Time (ms)",false,true,true),
        EXECUTE_MEAN("Mean Execute Time (ms)",false,true,true),
        OTHER_MEAN("Mean Other Time (ms)",false,true,true),
        TOTAL_MIN("Minimum Total Time (ms)",false,true,true),
        TOTAL_MAX("Maximum Total Time (ms)",false,true,true),
        EXECUTE_MIN("Minimum Execute Time (ms)",false,true,true),
        EXECUTE_MAX("Maximum Execute Time (ms)",false,true,true),
        OTHER_MIN("Minimum Other Time (ms)",false,true,true),
        OTHER_MAX("Maximum Other Time (ms)",false,true,true),

        REJECTED_COUNT("Rejected Count",false,true,true);

        private final String label;
        private final boolean showInTrace;
        private final boolean showInSummary;
        private final boolean showInDetails;

        EngineCallColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
            this.label = label;
            this.showInTrace = showInTrace;
            this.showInSummary = showInSummary;
            this.showInDetails = showInDetails;
        }

        @Override
        public String getColumnName() {
            return label;
        }

        @Override
        public boolean isShownInTrace() {
            return showInTrace;
        }

        @Override
        public boolean isShownInSummary() {
            return showInSummary;
        }

        @Override
        public boolean isShownInDetails() {
            return showInDetails;
        }
    }

    /**
     * Clears all metrics and counters but keeps the key fields, so aggregation continues under the
     * same key.
     */
    @Override
    protected void reset() {
        totalTime.reset();
        executeTime.reset();
        otherTime.reset();
        writeCount.set(0);
        rejectedCount.set(0);
    }

    /**
     * All three timings are recorded for every call; the counters grow only for writes or
     * rejections, and reads are derived later.
     */
    @Override
    public void recordData(EngineCallLoggingData loggingData) {
        totalTime.record(loggingData.getTotalTime());
        executeTime.record(loggingData.getExecuteTime());
        otherTime.record(loggingData.getOtherTime());

        if (loggingData.isWriteRequest()) {
            writeCount.incrementAndGet();
        }
        if (loggingData.isRejectedRequest()) {
            rejectedCount.incrementAndGet();
        }
    }

    /**
     * Builds one trace row from a single call, independent of any aggregate. It walks the columns
     * in declaration order and adds a value for each trace column: engine display name, address,
     * function, username, thread name, then the three times.
     */
    public final static List<Object> generateTraceLine(EngineCallLoggingData loggingData){
        List<Object> traceLine = new ArrayList<>();

        // The engine name comes from the call's engine id and goes through the same display table
        // as the key.
        String logEngine = loggingData.getEngineId().toTopologyName();
        for (EngineCallColumn column : EngineCallColumn.values()) {
            if (column.isShownInTrace()) {
                switch (column) {
                    case ENGINE:
                        traceLine.add(ENGINE_DISPLAY_NAMES.getOrDefault(logEngine, logEngine));
                        break;
                    case HOST_AND_PORT:
                        traceLine.add(loggingData.getHostAndPort().toString());
                        break;
                    case FUNCTION:
                        traceLine.add(loggingData.getFunction());
                        break;
                    case USERNAME:
                        traceLine.add(loggingData.getUsername());
                        break;
                    case THREAD:
                        traceLine.add(loggingData.getThreadName());
                        break;
                    case TOTAL_TIME:
                        traceLine.add(loggingData.getTotalTime());
                        break;
                    case EXECUTE_TIME:
                        traceLine.add(loggingData.getExecuteTime());
                        break;
                    case OTHER_TIME: 
                        traceLine.add(loggingData.getOtherTime());
                        break;
                }
            }
        }
        return traceLine;
    }

    @Override
    public List<Object> getTraceLine(EngineCallLoggingData loggingData) {
        return generateTraceLine(loggingData);
    }

    /**
     * The column is passed by enum constant name, e.g. "TOTAL_MEAN", so an unknown name makes
     * valueOf throw IllegalArgumentException. Per-call columns such as USERNAME have no aggregate
     * value and return null.
     */
    @Override
    public Object getValueForColumn(String column) {
        switch (EngineCallColumn.valueOf(column)) {

            case ENGINE:
                return ENGINE_DISPLAY_NAMES.getOrDefault(engine, engine);
            case HOST_AND_PORT:
                return getAddressString();
            case FUNCTION:
                return function;
            case TOTAL_COUNT:
                return totalTime.getCount();
            case WRITE_COUNT:
                return writeCount.get();
            case READ_COUNT:
                // Reads are all calls minus writes, e.g. 10 calls with 3 writes gives 7.
                return totalTime.getCount() - writeCount.get();
            case REJECTED_COUNT:
                return rejectedCount.get();
            case TOTAL_MEAN:
                return totalTime.getMean();
            case EXECUTE_MEAN:
                return executeTime.getMean();
            case OTHER_MEAN:
                return otherTime.getMean();
            case TOTAL_MIN:
                return totalTime.getMin();
            case TOTAL_MAX:
                return totalTime.getMax();
            case EXECUTE_MIN:
                return executeTime.getMin();
            case EXECUTE_MAX:
                return executeTime.getMax();
            case OTHER_MIN:
                return otherTime.getMin();
            case OTHER_MAX:
                return otherTime.getMax();
            default:
                return null;
        }
    }

    private String getAddressString() {
        // The address column is null when the instance has no address.
        return hostAndPort==null? null: hostAndPort.toString();
    }

    String getKey() {
        return key;
    }

    @Override
    public boolean isEmpty(){
        // Empty means no call has been recorded since construction or the last reset.
        return totalTime.getCount()==0;
    }

    @Override
    public AggregatedColumn[] getColumns() {
        return EngineCallColumn.values();
    }

    /**
     * Each layout passes the full column set together with its level.
     */
    public static class TraceLayout extends AbstractLogLayout {
        public TraceLayout() {
            super(EngineCallColumn.values(), MonitoringLevel.TRACE);
        }

    }

    public static class SummaryLayout extends AbstractLogLayout {
        public SummaryLayout() {
            super(EngineCallColumn.values(), MonitoringLevel.SUMMARY);
        }
    }

    public static class DetailsLayout extends AbstractLogLayout {
        public DetailsLayout() {
            super(EngineCallColumn.values(), MonitoringLevel.DETAILS);
        }
    }
}
