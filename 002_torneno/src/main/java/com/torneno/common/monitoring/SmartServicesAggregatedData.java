/*
 * Accumulates statistics on smart service executions. recordData folds each logged entry into a
 * running time metric and four atomic counters, and getTraceLine turns a single entry into one row
 * of raw values. The nested column enum drives both paths: its declaration order and its three
 * visibility flags decide which values appear at the trace, summary and details levels, and
 * getValueForColumn reads the aggregate back one column at a time. The counters are AtomicLong so
 * that concurrent recordData calls on a shared instance do not lose increments, and reset clears
 * all of them together with the time metric.
 */
package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.ActivityProperties;
import com.torneno.suiteapi.process.ProcessModelProperties;
import com.torneno.suiteapi.process.ProcessProperties;
import com.torneno.suiteapi.process.framework.ActivityExecutionMetadata;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Storage of the &quot;raw&quot; Smart Services recorded data that is captured, upon arrival from the {@link SmartServicesLoggingData} entry, for subsequent calculation of
 * statistics relative to the smart service
 */
public class SmartServicesAggregatedData extends AggregatedData<SmartServicesLoggingData> {

    /**
     * Returned as the SMART_SERVICE_NAME value of the aggregate. The collector in this document
     * passes "summary" for its summary instance and builds detail instances with their map key as
     * the label.
     */
    private final String label;
    /**
     * Counts entries whose user matched the process initiator. The designer, chained and quick
     * task counters below count their own flags the same way, and a single entry can raise several
     * of them.
     */
    private AtomicLong initiatorCount = new AtomicLong();
    private AtomicLong designerCount = new AtomicLong();
    private AtomicLong chainedCount = new AtomicLong();
    private AtomicLong quickTaskCount = new AtomicLong();
    /**
     * Holds the count, mean, min and max of the entries' total times. Its count is the number of
     * recorded entries, which both isEmpty and TOTAL_COUNT rely on.
     */
    private Metric totalTime = new Metric();

    public SmartServicesAggregatedData(String label) {
        super();
        this.label = label;
    }

    /**
     * Each constant carries its display label and whether it appears at the trace, summary or
     * details level. For example, TOTAL_MEAN (false, true, true) is left out of trace rows but
     * shown in summary and details, while PROCESS_ID appears only in traces.
     */
    public enum SmartServiceColumn implements AggregatedColumn {
        SMART_SERVICE_NAME("Activity Name", true, false, true),
        PROCESS_MODEL_ID("Process Model ID", true, false, false),
        PROCESS_ID("Process ID", true, false, false),
        USERNAME("Username", true, false, false),
        RUN_BY_INITIATOR("Run by Initiator", true, false, false),
        RUN_BY_DESIGNER("Run by Designer", true, false, false),
        RUN_IN_ACTIVITY_CHAIN("Run in Activity Chain", true, false, false),
        RUN_AS_QUICK_TASK("Run as Quick Task", true, false, false),
        TOTAL_TIME("Total Time", true, false, false),
        TOTAL_COUNT("Total Count", false, true, true),
        TOTAL_MEAN("Mean Total Time (ms)", false, true, true),
        INITIATOR_COUNT("Initiator Count", false, true, true),
        DESIGNER_COUNT("Designer Count", false, true, true),
        CHAINED_COUNT("Chained Count", false, true, true),
        QUICK_TASK_COUNT("Quick Task Count", false, true, true),
        TOTAL_MIN("Minimum Total Time (ms)", false, true, true),
        TOTAL_MAX("Maximum Total Time (ms)", false, true, true);

        private final String label;
        private final boolean showInTrace;
        private final boolean showInSummary;
        private final boolean showInDetails;

        SmartServiceColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
            this.label = label;

            this.showInTrace = showInTrace;
            this.showInSummary = showInSummary;
            this.showInDetails = showInDetails;
        }

        public String getColumnName() {
            return label;
        }

        public boolean isShownInTrace() {
            return showInTrace;
        }

        public boolean isShownInSummary() {
            return showInSummary;
        }

        public boolean isShownInDetails() {
            return showInDetails;
        }
    }

    /**
     * The label is left unchanged, so the same instance can start counting again under the same
     * name.
     */
    protected void reset() {
        totalTime.reset();
        initiatorCount.set(0L);
        designerCount.set(0L);
        chainedCount.set(0L);
        quickTaskCount.set(0L);
    }

    @Override
    public void recordData(SmartServicesLoggingData loggingData) {
        ActivityExecutionMetadata metadata = loggingData.getMetadata();
        String user = metadata.getUser();
        ActivityProperties activityProperties = metadata.getActivityProperties();
        boolean initiatorContext = false;
        boolean designerContext = false;
        // The metadata may carry a user without any process information
        if (activityProperties != null) {
            // When process information is present, user must be non-null and both property objects
            // must be non-null, because equals and the getters are called on them without checks.
            initiatorContext = user.equals(activityProperties.getProcessProperties().getInitiator());
            designerContext = user.equals(activityProperties.getProcessModelProperties().getDesigner());
        }
        boolean isChained = metadata.isChained();
        // The lingering flag is what QUICK_TASK_COUNT and the RUN_AS_QUICK_TASK column report.
        boolean isQuickTask = metadata.isLingering();
        // The time is recorded for every entry, even when no flag is set, so TOTAL_COUNT is the
        // count of all entries and not the sum of the flag counters.
        totalTime.record(loggingData.getTotalTime());
        if (initiatorContext) {
            initiatorCount.incrementAndGet();
        }
        if (designerContext) {
            designerCount.incrementAndGet();
        }
        if (isChained) {
            chainedCount.incrementAndGet();
        }
        if (isQuickTask) {
            quickTaskCount.incrementAndGet();
        }
    }

    @Override
    public List<Object> getTraceLine(SmartServicesLoggingData loggingData) {
        ActivityExecutionMetadata metadata = loggingData.getMetadata();
        List<Object> traceLine = new ArrayList<>();
        ActivityProperties activityProperties = metadata.getActivityProperties();
        // Activity properties may be absent, as in recordData
        ProcessProperties processProperties = activityProperties == null ? null : activityProperties.getProcessProperties();
        ProcessModelProperties modelProperties = activityProperties == null ? null : activityProperties.getProcessModelProperties();
        String user = metadata.getUser();
        // Walking values() in declaration order and filtering on the trace flag yields nine cells:
        // name, model ID, process ID, user, the four booleans and the total time. TraceLayout is
        // built from the same values() array.
        for (SmartServiceColumn column : SmartServiceColumn.values()) {
            if (column.isShownInTrace()) {
                switch (column) {
                case SMART_SERVICE_NAME:
                    traceLine.add(metadata.getJavaActivityClassname());
                    break;
                case PROCESS_MODEL_ID:
                    traceLine.add(modelProperties == null ? null : modelProperties.getId());
                    break;
                case PROCESS_ID:
                    traceLine.add(processProperties == null ? null : processProperties.getId());
                    break;
                case USERNAME:
                    traceLine.add(user);
                    break;
                case RUN_BY_INITIATOR:
                    // Written as false rather than null when process information is missing,
                    // whereas the ID cells above become null in that case.
                    traceLine.add(processProperties != null && user.equals(processProperties.getInitiator()));
                    break;
                case RUN_BY_DESIGNER:
                    traceLine.add(modelProperties != null && user.equals(modelProperties.getDesigner()));
                    break;
                case RUN_IN_ACTIVITY_CHAIN:
                    traceLine.add(metadata.isChained());
                    break;
                case RUN_AS_QUICK_TASK:
                    traceLine.add(metadata.isLingering());
                    break;
                case TOTAL_TIME:
                    traceLine.add(loggingData.getTotalTime());
                    break;
                // Summary-only columns are already filtered out by the trace flag, so they never
                // reach this switch.
                default:
                    break;
                }
            }
        }
        return traceLine;
    }

    /**
     * Each layout receives the whole column set plus a monitoring level; the three layouts differ
     * only in that level.
     */
    public static class TraceLayout extends AbstractLogLayout {
        public TraceLayout() {
            super(SmartServiceColumn.values(), MonitoringLevel.TRACE);
        }
    }

    public static class SummaryLayout extends AbstractLogLayout {
        public SummaryLayout() {
            super(SmartServiceColumn.values(), MonitoringLevel.SUMMARY);
        }
    }

    public static class DetailsLayout extends AbstractLogLayout {
        public DetailsLayout() {
            super(SmartServiceColumn.values(), MonitoringLevel.DETAILS);
        }
    }

    /**
     * Expects the enum constant name, such as "TOTAL_MEAN", not the display label. Enum.valueOf
     * throws IllegalArgumentException for any other string and NullPointerException for null.
     */
    public Object getValueForColumn(String columnName) {
        SmartServiceColumn column = SmartServiceColumn.valueOf(columnName);
        switch (column) {
        case SMART_SERVICE_NAME:
            return label;
        case PROCESS_MODEL_ID:
        case PROCESS_ID:
        case USERNAME:
        case RUN_BY_INITIATOR:
        case RUN_BY_DESIGNER:
        case RUN_IN_ACTIVITY_CHAIN:
        case RUN_AS_QUICK_TASK:
        case TOTAL_TIME:
            // The following don't apply for the Smart Services data collector
            return null;
        case TOTAL_COUNT:
            // The number of entries passed to recordData since construction or the last reset.
            return totalTime.getCount();
        case TOTAL_MEAN:
            return totalTime.getMean();
        case INITIATOR_COUNT:
            return initiatorCount.get();
        case DESIGNER_COUNT:
            return designerCount.get();
        case CHAINED_COUNT:
            return chainedCount.get();
        case QUICK_TASK_COUNT:
            return quickTaskCount.get();
        case TOTAL_MIN:
            return totalTime.getMin();
        case TOTAL_MAX:
            return totalTime.getMax();
        default:
            return null;
        }
    }

    /**
     * True until the first recordData after construction or reset.
     */
    public boolean isEmpty() {
        return totalTime.getCount() == 0;
    }

    /**
     * values() returns a fresh copy of the constants on each call.
     */
    public AggregatedColumn[] getColumns() {
        return SmartServiceColumn.values();
    }
}
