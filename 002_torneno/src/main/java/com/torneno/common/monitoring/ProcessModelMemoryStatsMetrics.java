/*
 * Converts a ProcessModelMemoryStats into one CSV data row, and Layout builds the matching header
 * from the same column enum plus a leading Timestamp name. Both sides walk the enum's values in
 * declaration order, so the header and the row stay aligned as long as every constant has a case
 * in getDataForColumn. The CsvLayout is constructed with the numeric timestamp format.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.common.monitoring.process.ProcessModelMemoryStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Metrics for memory stats related to process models.
 */
public final class ProcessModelMemoryStatsMetrics {

    private ProcessModelMemoryStatsMetrics() {}

    /**
     * Declaration order fixes the column order. Thirteen constants give thirteen data cells and,
     * with Timestamp, fourteen header names.
     */
    public enum ProcessModelMemoryStatsMetricsColumn {
        PROCESS_MODEL_COUNT("Total Process Models"),
        LARGEST_PM_TOTAL_SIZE("Size of PM With Largest Size"),
        LARGEST_PM_INSTANCE_COUNT("Instance Count of PM With Largest Size"),
        MOST_INSTANCES_PM_TOTAL_SIZE("Size of PM With Largest Instance Count"),
        MOST_INSTANCES_PM_INSTANCE_COUNT("Instance Count of PM With Largest Instance Count"),
        LARGEST_INSTANCE_SIZE("Size of Largest Process"),
        LARGEST_INSTANCE_PM_TOTAL_SIZE("Size of PM With Largest Process"),
        LARGEST_INSTANCE_PM_INSTANCE_COUNT("Instance Count of PM With Largest Process"),
        PROCESS_MODEL_TOTAL_SIZE_P50("PM Size-50th Percentile"),
        PROCESS_MODEL_TOTAL_SIZE_P75("PM Size-75th Percentile"),
        PROCESS_MODEL_TOTAL_SIZE_P90("PM Size-90th Percentile"),
        PROCESS_MODEL_TOTAL_SIZE_P95("PM Size-95th Percentile"),
        PROCESS_MODEL_TOTAL_SIZE_P99("PM Size-99th Percentile");

        private String columnName;

        ProcessModelMemoryStatsMetricsColumn(String columnName) { this.columnName = columnName; }

        public String getColumnName() { return columnName; }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }

        /**
         * Timestamp heads the list but has no enum constant, so getStatsAsList returns one value
         * fewer than this header has names.
         */
        private static List<String> generateColumnNames() {
            List<String> columns = new ArrayList<>();
            columns.add("Timestamp");

            for (ProcessModelMemoryStatsMetricsColumn column : ProcessModelMemoryStatsMetricsColumn.values()) {
                columns.add(column.getColumnName());
            }

            return columns;
        }
    }

    /**
     * Produces one value per enum constant in declaration order. The values are returned as
     * Objects, so the counts and sizes are autoboxed from their getters and the percentiles are
     * rounded doubles.
     */
    public static List<Object> getStatsAsList(ProcessModelMemoryStats processModelMemoryStats) {
        List<Object> dataList = new ArrayList<>();

        for (ProcessModelMemoryStatsMetricsColumn column : ProcessModelMemoryStatsMetricsColumn.values()) {
            dataList.add(getDataForColumn(processModelMemoryStats, column));
        }

        return dataList;
    }

    private static Object getDataForColumn(ProcessModelMemoryStats processModelMemoryStats, ProcessModelMemoryStatsMetricsColumn column) {
        // Only the five percentile columns are rounded; the first eight are passed through exactly
        // as their getters return them. Percentiles are requested as fractions, for example 0.95
        // for the 95th. A constant without a case here reaches default and yields a null cell
        // rather than failing.
        switch(column) {
            case PROCESS_MODEL_COUNT:
                return processModelMemoryStats.getTotalProcessModels();
            case LARGEST_PM_TOTAL_SIZE:
                return processModelMemoryStats.getLargestPM_totalSize();
            case LARGEST_PM_INSTANCE_COUNT:
                return processModelMemoryStats.getLargestPM_instanceCount();
            case MOST_INSTANCES_PM_TOTAL_SIZE:
                return processModelMemoryStats.getMostInstancesPM_totalSize();
            case MOST_INSTANCES_PM_INSTANCE_COUNT:
                return processModelMemoryStats.getMostInstancesPM_instanceCount();
            case LARGEST_INSTANCE_SIZE:
                return processModelMemoryStats.getSizeOfLargestInstance();
            case LARGEST_INSTANCE_PM_TOTAL_SIZE:
                return processModelMemoryStats.getLargestInstancePM_totalSize();
            case LARGEST_INSTANCE_PM_INSTANCE_COUNT:
                return processModelMemoryStats.getLargestInstancePM_instanceCount();
            case PROCESS_MODEL_TOTAL_SIZE_P50:
                return roundToTwoDecimalPlaces(processModelMemoryStats.getPMTotalSizePercentile(0.50));
            case PROCESS_MODEL_TOTAL_SIZE_P75:
                return roundToTwoDecimalPlaces(processModelMemoryStats.getPMTotalSizePercentile(0.75));
            case PROCESS_MODEL_TOTAL_SIZE_P90:
                return roundToTwoDecimalPlaces(processModelMemoryStats.getPMTotalSizePercentile(0.90));
            case PROCESS_MODEL_TOTAL_SIZE_P95:
                return roundToTwoDecimalPlaces(processModelMemoryStats.getPMTotalSizePercentile(0.95));
            case PROCESS_MODEL_TOTAL_SIZE_P99:
                return roundToTwoDecimalPlaces(processModelMemoryStats.getPMTotalSizePercentile(0.99));
            default:
                return null;
        }
    }

    /**
     * Scales by 100, rounds to the nearest long with halves going up, and divides back. For
     * example, 1536.789 becomes about 153678.9, rounds to 153679, and gives 1536.79.
     */
    private static double roundToTwoDecimalPlaces(double value) {
        return Math.round(value * 100) / 100.0;
    }

}
