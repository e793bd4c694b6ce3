/*
 * Holds one sample of JVM, operating-system and session metrics and turns it into an ordered row
 * of values for CSV logging. The collector fills the fields through the setters. getStatsAsList
 * and toString then walk AppServerSystemColumn in declaration order and call getDataForColumn for
 * each column. The enum order therefore fixes the row layout, and the Layout header must follow
 * the same order. The previous-total fields keep their values between samples, so the collector
 * can turn the JVM's cumulative collection counters into per-period changes.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

public class AppServerSystemMetrics extends SystemMetrics {

    private static final long serialVersionUID = 1L;

    /**
     * Header names for the CSV layout: "Timestamp" first, then every enum label in declaration
     * order. This list has one more entry than the row that getStatsAsList returns.
     */
    private static final List <String> APP_SERVER_SYSTEM_METRICS_COLUMN_NAMES = new ArrayList<>();
    static {
        APP_SERVER_SYSTEM_METRICS_COLUMN_NAMES.add("Timestamp");
        for (AppServerSystemColumn column : AppServerSystemColumn.values()) {
            APP_SERVER_SYSTEM_METRICS_COLUMN_NAMES.add(column.getColumnName());
        }
    }

    /**
     * The declaration order of these constants sets the CSV header order, the getStatsAsList order
     * and the toString order together. A new constant also needs a case in getDataForColumn, or
     * its cell comes out as null.
     */
    public static enum AppServerSystemColumn {

        TOTAL_THREAD_COUNT ("Total Thread Count"),
        DAEMON_THREAD_COUNT ("Daemon Thread Count"),
        HEAP_USED ("Used Heap Space (MB)"),
        HEAP_AVAILABLE ("Available Heap Space (MB)"),

        // Which of these columns get filled depends on the garbage collector and memory pools of the running JVM.
        TENURED_USED_AFTER_COLLECTION ("Tenured Generation Usage After Collection (MB)"),
        TENURED_USED ("Tenured Generation Used (MB)"),
        TENURED_AVAILABLE ("Tenured Generation Available (MB)"),
        PERMANENT_USED ("Permanent Generation Used (MB)"),
        PERMANENT_AVAILABLE ("Permanent Generation Available (MB)"),
        YOUNG_COLLECTION_COUNT ("Young Collection Count"),
        YOUNG_COLLECTION_TIME ("Young Collection Time (ms)"),
        TENURED_COLLECTION_COUNT ("Tenured Collection Count"),
        TENURED_COLLECTION_TIME ("Tenured Collection Time (ms)"),

        DISK_PARTITION_USED ("Disk Partition Used (MB)"),
        DISK_PARTITION_AVAILABLE ("Disk Partition Available (MB)"),

        LOAD_AVERAGE ("Load Average"),
        NB_CPU_CORES ("CPU Core Count"),
        MEMORY_TOTAL ("Total System Memory (MB)"),
        MEMORY_USED ("Used System Memory (MB)"),
        SWAP_TOTAL ("Total Swap Space (MB)"),
        SWAP_USED ("Used Swap Space (MB)"),
        SESSION_COUNT ("Session Count");

        private String label;

        private AppServerSystemColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }

    }

    /**
     * Uses the shared header list, so the header matches the column order that getStatsAsList
     * produces.
     */
    public static class Layout extends CsvLayout {
        public Layout() {
            super(APP_SERVER_SYSTEM_METRICS_COLUMN_NAMES, true);
        }
    }

    /**
     * Memory figures are kept in bytes and converted to megabytes only when a row is built in
     * getDataForColumn.
     */
    private long totalThreads;
    private long daemonThreads;
    private long heapAvailable;
    private long heapUsed;
    private long tenuredUsedAfterCollection;
    private long tenuredUsed;
    private long tenuredAvailable;
    private long permUsed;
    private long permAvailable;
    private long youngCollectionCount;
    private long youngCollectionTime;
    private long tenuredCollectionCount;
    private long tenuredCollectionTime;

    // Cumulative collection totals seen at the previous sample, used to report the change per sampling period.
    private long previousTotalYoungCollectionCount;
    private long previousTotalYoungCollectionTime;
    private long previousTotalTenuredCollectionCount;
    private long previousTotalTenuredCollectionTime;
    /**
     * Names of memory pools and garbage collectors that the collector did not recognise. It is
     * filled by appending to the list that getOtherNames returns.
     */
    private List<String> otherNames;
    private long sessionCount;

    /**
     * Sets the previous cumulative collection totals to zero. On the next sample the reported
     * change then equals the whole cumulative total since JVM start, for example a collector
     * showing 47 collections reports 47.
     */
    @Override
    public void reset() {
        super.reset();
        previousTotalYoungCollectionCount = 0;
        previousTotalYoungCollectionTime = 0;
        previousTotalTenuredCollectionCount = 0;
        previousTotalTenuredCollectionTime = 0;
    }

    /**
     * Memory and thread gauges start at -1, so a gauge the collector never sets stays at -1, for
     * example when no pool matches the tenured names. The counts start at 0, and the list of other
     * names is replaced so it begins empty for the new sample.
     */
    @Override
    public void resetTransientStatistics() {
        super.resetTransientStatistics();
        totalThreads = -1;
        daemonThreads = -1;
        heapAvailable = -1;
        heapUsed = -1;
        tenuredUsedAfterCollection = -1;
        tenuredUsed = -1;
        tenuredAvailable = -1;
        permUsed = -1;
        permAvailable = -1;
        youngCollectionCount = 0;
        tenuredCollectionCount = 0;
        otherNames = new ArrayList<>();
        sessionCount = 0;
    }

    /**
     * Builds one value per enum constant, in declaration order, with no timestamp entry.
     */
    public List<Object> getStatsAsList() {
        List<Object> dataList = new ArrayList<>();
        for (AppServerSystemColumn column : AppServerSystemColumn.values()) {
            dataList.add(getDataForColumn(column));
        }
        return dataList;
    }

    /**
     * Memory values pass through MetricsUtil.toMegabytes and the load average through
     * roundToThreeDecimals. Counts are autoboxed longs. loadAverage, nbCpuCores, memoryTotal,
     * memoryUsed, swapTotal and swapUsed are not declared in this class; each switch case reads
     * one field and no later step combines them.
     */
    public Object getDataForColumn(AppServerSystemColumn column) {
        Object data = null;
        switch (column) {
            case TOTAL_THREAD_COUNT:
                data = totalThreads;
                break;
            case DAEMON_THREAD_COUNT:
                data = daemonThreads;
                break;
            case HEAP_AVAILABLE:
                data = MetricsUtil.toMegabytes(heapAvailable);
                break;
            case HEAP_USED:
                data = MetricsUtil.toMegabytes(heapUsed);
                break;
            case TENURED_USED_AFTER_COLLECTION:
                data = MetricsUtil.toMegabytes(tenuredUsedAfterCollection);
                break;
            case TENURED_USED:
                data = MetricsUtil.toMegabytes(tenuredUsed);
                break;
            case TENURED_AVAILABLE:
                data = MetricsUtil.toMegabytes(tenuredAvailable);
                break;
            case PERMANENT_USED:
                data = MetricsUtil.toMegabytes(permUsed);
                break;
            case PERMANENT_AVAILABLE:
                data = MetricsUtil.toMegabytes(permAvailable);
                break;
            case YOUNG_COLLECTION_COUNT:
                data = youngCollectionCount;
                break;
            case YOUNG_COLLECTION_TIME:
                data = youngCollectionTime;
                break;
            case TENURED_COLLECTION_COUNT:
                data = tenuredCollectionCount;
                break;
            case TENURED_COLLECTION_TIME:
                data = tenuredCollectionTime;
                break;
            case DISK_PARTITION_USED:
                data = "";
                break;
            case DISK_PARTITION_AVAILABLE:
                data = "";
                break;
            case LOAD_AVERAGE:
                data = MetricsUtil.roundToThreeDecimals(loadAverage);
                break;
            case NB_CPU_CORES:
                data = nbCpuCores;
                break;
            case MEMORY_TOTAL:
                data = MetricsUtil.toMegabytes(memoryTotal);
                break;
            case MEMORY_USED:
                data = MetricsUtil.toMegabytes(memoryUsed);
                break;
            case SWAP_TOTAL:
                data = MetricsUtil.toMegabytes(swapTotal);
                break;
            case SWAP_USED:
                data = MetricsUtil.toMegabytes(swapUsed);
                break;
            case SESSION_COUNT:
                data = sessionCount;
                break;
        }
        return data;
    }

    /**
     * Produces text such as "[Total Thread Count: 42; Daemon Thread Count: 10; ...; Session Count:
     * 3; ]". Every pair, the last one included, is followed by "; ", and the values come from
     * getDataForColumn.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder("[");

        String joiner = ": ";
        String separator = "; ";

        for (AppServerSystemColumn column : AppServerSystemColumn.values()) {
            str.append(column.getColumnName()).append(joiner).append(getDataForColumn(column)).append(separator);
        }

        str.append("]");
        return str.toString();
    }

    public long getTotalThreads() {
        return totalThreads;
    }

    public void setTotalThreads(long totalThreads) {
        this.totalThreads = totalThreads;
    }

    public long getDaemonThreads() {
        return daemonThreads;
    }

    public void setDaemonThreads(long daemonThreads) {
        this.daemonThreads = daemonThreads;
    }

    public long getHeapAvailable() {
        return heapAvailable;
    }

    public void setHeapAvailable(long heapAvailable) {
        this.heapAvailable = heapAvailable;
    }

    public long getHeapUsed() {
        return heapUsed;
    }

    public void setHeapUsed(long heapUsed) {
        this.heapUsed = heapUsed;
    }

    public long getTenuredUsedAfterCollection() {
        return tenuredUsedAfterCollection;
    }

    public void setTenuredUsedAfterCollection(long tenuredUsedAfterCollection) {
        this.tenuredUsedAfterCollection = tenuredUsedAfterCollection;
    }

    public long getTenuredUsed() {
        return tenuredUsed;
    }

    public void setTenuredUsed(long tenuredUsed) {
        this.tenuredUsed = tenuredUsed;
    }

    public long getTenuredAvailable() {
        return tenuredAvailable;
    }

    public void setTenuredAvailable(long tenuredAvailable) {
        this.tenuredAvailable = tenuredAvailable;
    }

    public long getPermUsed() {
        return permUsed;
    }

    public void setPermUsed(long permUsed) {
        this.permUsed = permUsed;
    }

    public long getPermAvailable() {
        return permAvailable;
    }

    public void setPermAvailable(long permAvailable) {
        this.permAvailable = permAvailable;
    }

    public long getYoungCollectionCount() {
        return youngCollectionCount;
    }

    public void setYoungCollectionCount(long youngCollectionCount) {
        this.youngCollectionCount = youngCollectionCount;
    }

    public long getYoungCollectionTime() {
        return youngCollectionTime;
    }

    public void setYoungCollectionTime(long youngCollectionTime) {
        this.youngCollectionTime = youngCollectionTime;
    }

    public long getTenuredCollectionCount() {
        return tenuredCollectionCount;
    }

    public void setTenuredCollectionCount(long tenuredCollectionCount) {
        this.tenuredCollectionCount = tenuredCollectionCount;
    }

    public long getTenuredCollectionTime() {
        return tenuredCollectionTime;
    }

    public void setTenuredCollectionTime(long tenuredCollectionTime) {
        this.tenuredCollectionTime = tenuredCollectionTime;
    }

    /**
     * These accessors are how the collector carries the cumulative collection totals from one
     * sample to the next.
     */
    public long getPreviousTotalYoungCollectionCount() {
        return previousTotalYoungCollectionCount;
    }

    public void setPreviousTotalYoungCollectionCount(long previousTotalYoungCollectionCount) {
        this.previousTotalYoungCollectionCount = previousTotalYoungCollectionCount;
    }

    public long getPreviousTotalYoungCollectionTime() {
        return previousTotalYoungCollectionTime;
    }

    public void setPreviousTotalYoungCollectionTime(long previousTotalYoungCollectionTime) {
        this.previousTotalYoungCollectionTime = previousTotalYoungCollectionTime;
    }

    public long getPreviousTotalTenuredCollectionCount() {
        return previousTotalTenuredCollectionCount;
    }

    public void setPreviousTotalTenuredCollectionCount(long previousTotalTenuredCollectionCount) {
        this.previousTotalTenuredCollectionCount = previousTotalTenuredCollectionCount;
    }

    public long getPreviousTotalTenuredCollectionTime() {
        return previousTotalTenuredCollectionTime;
    }

    public void setPreviousTotalTenuredCollectionTime(long previousTotalTenuredCollectionTime) {
        this.previousTotalTenuredCollectionTime = previousTotalTenuredCollectionTime;
    }

    /**
     * Returns the stored list itself, not a copy. The collector appends to it directly, so it must
     * have been set by resetTransientStatistics or setOtherNames before collection runs.
     */
    public List<String> getOtherNames() {
        return otherNames;
    }

    public void setOtherNames(List<String> otherNames) {
        this.otherNames = otherNames;
    }

    public long getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(long sessionCount) {
        this.sessionCount = sessionCount;
    }
}
