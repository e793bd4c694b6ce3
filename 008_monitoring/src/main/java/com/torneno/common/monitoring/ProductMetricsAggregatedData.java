package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a specific time period of logging data of a specified type.
 */
public class ProductMetricsAggregatedData extends AggregatedData<ProductMetricsLoggingData> {

    private final String label;
    private Metric metric;

    public ProductMetricsAggregatedData(String label) {
        // Includes zero values, so a zero still counts toward count, min and mean.
        this.metric = new Metric(true);
        this.label = label;
    }

    /**
     * Columns are self-identifying.
     *
     * From here:
     * https://docs.oracle.com/javase/tutorial/java/javaOO/enum.html
     *
     * "You should use enum types any time you need to represent a fixed set of constants. That includes
     * natural enum types such as the planets in our solar system and data sets where you know all of
     * the possible values at compile time"
     *
     */
    public enum ProductMetricsColumn implements AggregatedColumn {
        // Order of the enumerations determines the order in the logging.
        //noinspection PMD
        FEATURE_KEY("Feature Key", true, false, true),
        /**
         * METRIC is a trace-only column; getValueForColumn returns null for it.
         */
        METRIC("Metric", true, false, false),
        TOTAL_COUNT("Total Count", false, true, true),
        TOTAL_MEAN("Mean", false, true, true),
        TOTAL_MIN("Minimum", false, true, true),
        TOTAL_MAX("Maximum", false, true, true),
        ;

        private final String label;
        private final boolean showInTrace;
        private final boolean showInSummary;
        private final boolean showInDetails;

        ProductMetricsColumn(String label, boolean showInTrace, boolean showInSummary, boolean showInDetails) {
            this.label = label;
            this.showInTrace = showInTrace;
            this.showInSummary = showInSummary;
            this.showInDetails = showInDetails;
        }

        @Override
        public String getColumnName() {return label;}

        @Override
        public boolean isShownInTrace() {return showInTrace;}

        @Override
        public boolean isShownInSummary() {return showInSummary;}

        @Override
        public boolean isShownInDetails() {return showInDetails;}
    }

    @Override
    public void reset() {
        metric.reset();
    }

    @Override
    public void recordData(ProductMetricsLoggingData loggingData) {
        // Either count or metric will be ignored depending on if this is a trace-level log or an aggregated
        // collector log. It may be important to specify which in order to determine how to best initialize and persist the values
        long count = loggingData.getCount();
        // A count above 1 takes the recordMultiple path and wipes total, min and max; a count of 0
        // or 1 records the metric value as one event.
        if (count > 1) {
            metric.recordMultiple(count);
        } else {
            metric.record(loggingData.getMetric());
        }
    }

    @Override
    public List<Object> getTraceLine(ProductMetricsLoggingData loggingData) {
        List<Object> traceLine = new ArrayList<Object>();
        for (ProductMetricsColumn column : ProductMetricsColumn.values()) {
            if (column.isShownInTrace()) {
                // Only trace columns are switched on; the other columns are never reached here.
                switch (column) {
                case FEATURE_KEY:
                    traceLine.add(loggingData.getFeatureKey());
                    break;
                case METRIC:
                    traceLine.add(loggingData.getMetric());
                    break;
                }
            }
        }
        return traceLine;
    }

    public static class TraceLayout extends AbstractLogLayout {

        public TraceLayout() {
            super(ProductMetricsColumn.values(), MonitoringLevel.TRACE);
        }
    }

    public static class SummaryLayout extends AbstractLogLayout {

        public SummaryLayout() {
            super(ProductMetricsColumn.values(), MonitoringLevel.SUMMARY);
        }
    }

    public static class DetailsLayout extends AbstractLogLayout {

        public DetailsLayout() {
            super(ProductMetricsColumn.values(), MonitoringLevel.DETAILS);
        }
    }

    public static class VectorDetailsLayout extends AbstractLogLayout {

        public VectorDetailsLayout() {
            // Same columns as DetailsLayout; only the timestamp format differs.
            super(ProductMetricsColumn.values(), MonitoringLevel.DETAILS, CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }
    }

    @Override
    public Object getValueForColumn(String column) {
        // Expects the enum constant name; valueOf throws IllegalArgumentException for a display
        // label such as "Total Count".
        switch (ProductMetricsColumn.valueOf(column)) {
        case FEATURE_KEY:
            return label;
        case METRIC:
            return null;
        case TOTAL_COUNT:
            return metric.getCount();
        case TOTAL_MEAN:
            return metric.getMean();
        case TOTAL_MIN:
            return metric.getMin();
        case TOTAL_MAX:
            return metric.getMax();
        default:
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        // An empty record gives no DETAILS row, but still gives a SUMMARY row of zeros.
        return metric.getCount() == 0;
    }

    @Override
    public AggregatedColumn[] getColumns() {
        return ProductMetricsColumn.values();
    }
}
