/*
 * Turns ProcessModelMemoryQueryStats into a CSV row whose column order is the declaration order of
 * the column enum. Layout builds the header from the same enum with a leading Timestamp name, and
 * creates the CsvLayout with the numeric timestamp format. getStatsAsList produces the data values
 * in the same order without a timestamp. The header and the row stay aligned only while every
 * constant has a matching case in getDataForColumn.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.common.monitoring.process.ProcessModelMemoryQueryStats;

import java.util.ArrayList;
import java.util.List;

/**
 * Metrics for process memory queries
 */
public final class ProcessModelMemoryQueryMetrics {

    private ProcessModelMemoryQueryMetrics() { }

    /**
     * Declaration order is the column order for both the header and the data row. Reordering or
     * inserting constants changes the column positions seen by anything reading this log.
     */
    public enum ProcessModelMemoryQueryMetricsColumn {
        COUNT("Query Count"),
        TIMEOUT_ERROR_COUNT("Timeout Error Count"),
        OTHER_ERROR_COUNT("Other Error Count"),
        OVERALL_MIN("Overall Latency Minimum"),
        OVERALL_MAX("Overall Latency Maximum"),
        OVERALL_LATENCY_P50("Overall Latency-50th percentile"),
        OVERALL_LATENCY_P90("Overall Latency-90th percentile"),
        AVERAGE_ENGINE_LATENCY_MIN("Average Engine Latency Minimum"),
        AVERAGE_ENGINE_LATENCY_MAX("Average Engine Latency Maximum"),
        AVERAGE_ENGINE_LATENCY_P50("Average Engine Latency-50th percentile"),
        AVERAGE_ENGINE_LATENCY_P90("Average Engine Latency-90th percentile");

        private String columnName;

        ProcessModelMemoryQueryMetricsColumn(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }

        /**
         * Timestamp comes first and has no enum constant, so the header has one more name than
         * getStatsAsList has values: eleven constants plus Timestamp gives twelve names.
         */
        private static List<String> generateColumnNames() {
            List<String> columns = new ArrayList<>();
            columns.add("Timestamp");

            for (ProcessModelMemoryQueryMetricsColumn column : ProcessModelMemoryQueryMetricsColumn.values()) {
                columns.add(column.getColumnName());
            }

            return columns;
        }
    }

    public static List<Object> getStatsAsList(ProcessModelMemoryQueryStats queryStats) {
        List<Object> dataList = new ArrayList<>();

        for (ProcessModelMemoryQueryMetricsColumn column : ProcessModelMemoryQueryMetricsColumn.values()) {
            dataList.add(getDataForColumn(queryStats, column));
        }

        return dataList;
    }

    private static Object getDataForColumn(ProcessModelMemoryQueryStats queryStats, ProcessModelMemoryQueryMetricsColumn column) {
        // Counts are returned exactly as the stats object gives them, while every latency value
        // goes through two-decimal rounding. Percentiles are requested as fractions, 0.50 for the
        // median and 0.90 for the 90th. A constant added to the enum without a case here falls to
        // default and yields a null cell instead of an error.
        switch(column) {
            case COUNT:
                return queryStats.getCount();
            case TIMEOUT_ERROR_COUNT:
                return queryStats.getTimeoutErrorCount();
            case OTHER_ERROR_COUNT:
                return queryStats.getOtherErrorCount();
            case OVERALL_MIN:
                return roundToTwoDecimalPlaces(queryStats.getOverallLatencyMin());
            case OVERALL_MAX:
                return roundToTwoDecimalPlaces(queryStats.getOverallLatencyMax());
            case OVERALL_LATENCY_P50:
                return roundToTwoDecimalPlaces(queryStats.getOverallLatencyPercentile(0.50));
            case OVERALL_LATENCY_P90:
                return roundToTwoDecimalPlaces(queryStats.getOverallLatencyPercentile(0.90));
            case AVERAGE_ENGINE_LATENCY_MIN:
                return roundToTwoDecimalPlaces(queryStats.getAverageEngineLatencyMin());
            case AVERAGE_ENGINE_LATENCY_MAX:
                return roundToTwoDecimalPlaces(queryStats.getAverageEngineLatencyMax());
            case AVERAGE_ENGINE_LATENCY_P50:
                return roundToTwoDecimalPlaces(queryStats.getAverageEngineLatencyPercentile(0.50));
            case AVERAGE_ENGINE_LATENCY_P90:
                return roundToTwoDecimalPlaces(queryStats.getAverageEngineLatencyPercentile(0.90));
            default:
                return null;
        }
    }

    /**
     * Scales by 100, rounds to the nearest long with halves going up, and divides back as a
     * double. For example, 3.14159 becomes 314.159, then 314, then 3.14.
     */
    private static double roundToTwoDecimalPlaces(double value) {
        return Math.round(value * 100) / 100.0;
    }

}
