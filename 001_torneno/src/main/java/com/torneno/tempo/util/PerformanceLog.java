/*
 * Times the phases of one operation per thread and writes a comma-separated INFO line per
 * operation. A caller runs startOp, then startPhase for each phase, and then one of the log
 * methods. logOp closes any open phase and writes the thread id, the operation type, name and
 * detail, and each phase's total time. It ends with the time not covered by any phase. logRestUri
 * also sends the same timings to the REST aggregated data collector.
 */
package com.torneno.tempo.util;

import com.torneno.common.logging.CsvLayout;
import com.torneno.common.monitoring.AggregatedDataCollector;
import com.torneno.common.monitoring.AggregatedDataCollectorProvider;
import com.torneno.common.monitoring.AggregatedDataCollectorType;
import com.torneno.common.monitoring.RestLoggingData;
import com.torneno.tempo.common.AtomEntry;
import com.torneno.tempo.common.FeedEntry;
import com.torneno.tempo.rdbms.Comment;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Logging for performance monitoring purposes.
 *
 */
public class PerformanceLog {
    private static final Logger LOG = Logger.getLogger(PerformanceLog.class);

    enum Operation {
        GET_FEED(Type.QUERY, "get feed"),
        ADD_ENTRY(Type.WRITE, "add entry"),
        ADD_COMMENT(Type.WRITE, "add comment"),;

        enum Type {
            QUERY, WRITE, DELETE
        }

        private final Type type;
        private final String name;

        private Operation(Type type, String name) {
            this.type = type;
            this.name = name;
        }

        /**
         * Returns the enum constant's name, such as "QUERY".
         */
        public String getType() {
            return type.name();
        }

        public String getName() {
            return name;
        }
    }

    public static enum Phase {
        SOURCE_PREPARE("Prepare Time (ms)"),
        SOURCE_EXEC("Execute Time (ms)"),
        TASK_INFO("Task Fetch Time (ms)"),
        USER_INFO("User Fetch Time (ms)"),
        RENDER("Render Time (ms)");

        private final String columnName;

        private Phase(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    /**
     * Formats log messages as a single comma delimited line.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = new ArrayList<String>();
            columns.add("Timestamp");
            columns.add("Thread");
            columns.add("Operation Type");
            columns.add("Operation Name");
            columns.add("Operation Detail");
            for (Phase p : Phase.values()) {
                columns.add(p.getColumnName());
            }
            columns.add("Other App Server Time (ms)");
            setColumnNames(StringUtils.join(columns, ","));
            setAddTimestamp(true);
        }
    }

    /**
     * Maps each phase to its total milliseconds for the current operation on one thread; at most
     * one phase is open at a time.
     */
    static class Timer extends EnumMap<Phase, Long> {
        public long opStart;
        public long opFinish;
        public long phaseStart;
        public Phase currentPhase;

        public Timer() {
            super(Phase.class);
        }

        /**
         * Clears the totals from the previous operation so that its times are not counted in this
         * one.
         */
        public void startOp() {
            opStart = System.currentTimeMillis();
            clear();
            currentPhase = null;
            phaseStart = 0;
        }

        /**
         * Starting a phase closes any open one first. Restarting the current phase adds its time
         * so far and begins timing it again.
         */
        public void startPhase(Phase phase) {
            if (currentPhase != null) {
                endPhase(currentPhase);
            }
            phaseStart = System.currentTimeMillis();
            currentPhase = phase;
        }

        public Phase endCurrentPhase() {
            Preconditions.checkState(currentPhase != null, "There is no current phase.");
            Phase p = currentPhase;
            endPhase(currentPhase);
            return p;
        }

        /**
         * Repeated runs of a phase add up: RENDER for 30 ms and then for 20 ms is stored as 50.
         * Ending a phase that is not the open one throws IllegalStateException.
         */
        public void endPhase(Phase phase) {
            if (null != currentPhase && currentPhase.equals(phase)) {
                long millis = System.currentTimeMillis() - phaseStart;
                if (containsKey(phase)) {
                    millis += get(phase);
                }
                put(phase, millis);
                currentPhase = null;
                phaseStart = 0;
            }
            else {
                throw new IllegalStateException("Trying to end phase " + phase + " but current phase is " + currentPhase);
            }
        }

        /**
         * Measured from opStart, which is 0 until startOp runs on this thread.
         */
        public long getTotalTime() {
            return System.currentTimeMillis() - opStart;
        }

        /**
         * A phase that never ran reports 0 here, while logOp writes -1 for it.
         */
        public long getPhaseTime(Phase phase) {
            Long phaseTime = get(phase);
            return phaseTime == null ? 0l : phaseTime;
        }
    }

    /** Phase timings by thread id */
    static final ThreadLocal<Timer> timers = new ThreadLocal<Timer>() {
        @Override
        protected Timer initialValue() {
            return new Timer();
        }
    };

    /**
     * Call this at the beginning of an operation and its phases to clear old timing metadata.
     */
    public static void startOp() {
        timers.get().startOp();
    }

    /**
     * Call this at the beginning of a phase to track its timing. It is not necessary to call
     * endPhase() after this as endPhase() will automatically be called on the current phase
     * when startPhase() or logOp() is called.
     */
    public static void startPhase(Phase phase) {
        timers.get().startPhase(phase);
    }

    public static boolean isStarted(Phase phase) {
        return timers.get().currentPhase == phase;
    }

    public static void endPhase(Phase phase) {
        timers.get().endPhase(phase);
    }

    public static Phase endCurrentPhase() {
        return timers.get().endCurrentPhase();
    }

    /**
     * With a total of 120 ms, SOURCE_EXEC at 50 and RENDER at 30, the three unused phases are
     * written as -1 and the last field is 120 - 80 = 40.
     */
    public static void logOp(Operation op, String opDetail) {
        if (null != timers.get().currentPhase) {
            endCurrentPhase();
        }

        Timer timer = timers.get();
        long totalTime = timer.getTotalTime();
        List<Object> fields = new ArrayList<Object>();
        fields.add(Thread.currentThread().getId());
        fields.add(op.getType());
        fields.add(op.getName());
        fields.add(opDetail);

        long sumOfPhaseTimings = 0l;
        for (Phase p : Phase.values()) {
            Long phaseTimeLong = timer.get(p);
            if (null == phaseTimeLong) {
                fields.add(-1);
            } else {
                fields.add(phaseTimeLong);
                sumOfPhaseTimings += phaseTimeLong;
            }
        }
        fields.add(totalTime - sumOfPhaseTimings);

        LOG.info(fields);
    }

    /**
     * Logs a REST request and records its timings with the REST data collector.
     */
    public static void logRestUri(String user, String userAgent, String method, String uri, String query) {
        // The log line is written only at INFO. When it is skipped, logOp does not close the open
        // phase, so that phase's time is left out of the data recorded below.
        if (LOG.isInfoEnabled()) {
            String opDetail = cat("user", user, "uri", uri, "query", query);
            logOp(Operation.GET_FEED, opDetail);
        }

        // timers.get() falls back to a new Timer through initialValue when this thread has none.
        Timer timer = timers.get();
        if (null != timer) {
            String detailedName = uri;
            if (null != query) {
                // The query is appended after "?", so uri "/feed" with query "n=5" is recorded as
                // "/feed?n=5".
                detailedName = detailedName.concat("?" + query);
            }
            RestLoggingData restLoggingData = new RestLoggingData(
                    detailedName,
                    method,
                    userAgent,
                    timer.getTotalTime(),
                    timer.getPhaseTime(Phase.SOURCE_PREPARE),
                    timer.getPhaseTime(Phase.SOURCE_EXEC),
                    timer.getPhaseTime(Phase.RENDER),
                    timer.getPhaseTime(Phase.TASK_INFO),
                    timer.getPhaseTime(Phase.USER_INFO));

            // Recording happens whatever the log level.
            AggregatedDataCollector restAggregatedDataCollector = AggregatedDataCollectorProvider.getAggregatedDataCollector(AggregatedDataCollectorType.REST);
            restAggregatedDataCollector.recordData(restLoggingData);

        }
    }

    public static void logAddEntry(String user, FeedEntry entry) {
        if (LOG.isInfoEnabled()) {
            String opDetail = cat("user", user, "type", entry.getCategory().getText(), "text size", textSize(entry));
            logOp(Operation.ADD_ENTRY, opDetail);
        }
    }

    public static void logAddComment(String user, Comment comment) {
        if (LOG.isInfoEnabled()) {
            String opDetail = cat("user", user, "hazard", comment.isHazard(), "text size", textSize(comment));
            logOp(Operation.ADD_COMMENT, opDetail);
        }
    }

    /**
     * Counts the body length plus the length of each author id; StringUtils.length counts null as
     * 0.
     */
    private static int textSize(FeedEntry entry) {
        int size = 0;
        size += StringUtils.length(entry.getBodyText());
        for (AtomEntry.Author author : entry.getAuthors()) {
            size += StringUtils.length(author.id);
        }
        return size;
    }

    /**
     * Takes alternating keys and values, so cat("user", "u1", "query", null) gives "user=[u1],
     * query=[null]".
     */
    private static String cat(Object... data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 2) {
            if (i != 0) {
                sb.append(", ");
            }
            sb.append(data[i].toString());
            sb.append("=[").append(String.valueOf(data[i + 1])).append(']');
        }
        return sb.toString();
    }
}
