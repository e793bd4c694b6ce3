package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Class containing a specific time period of logging data of a specified type.
 * @param <L> The type of logging data within this record.
 */
public abstract class AggregatedData<L extends LoggingData> implements Comparable<AggregatedData> {

    /**
     * Represents a column within a {@link AggregatedData}.
     */
    public interface AggregatedColumn {

        /**
         * @return The name of the column.
         */
        String getColumnName();

        /**
         * @return True if the data is to be shown in the trace view.
         */
        boolean isShownInTrace();

        /**
         * @return True if the column is part of the summary log.
         */
        boolean isShownInSummary();

        /**
         * @return True if the column is part of the details log.
         */
        boolean isShownInDetails();

        /**
         * @return True if the column is shown for the specified environment.
         */
        default boolean isShownInEnvironment(Environment ignoredEnvironment){
            // Every column counts as shown in every environment unless an implementation overrides
            // this.
            return true;
        }
    }

    /**
     * The level of monitoring logs that should be collected.
     */
    public enum MonitoringLevel {
        TRACE,
        SUMMARY,
        DETAILS;

        /**
         * Checks if the column is visible at this monitoring level in the given environment context.
         * A column is visible if:
         * 1. It is visible at this monitoring level AND
         * 2. It is shown in the specified environment context
         *
         * @param column      The column to check visibility for
         * @param environment The environment context (e.g., LOW_CODE_PLATFORM)
         * @return true if the column should be visible in this level and environment
         */
        public boolean isColumnVisible(AggregatedColumn column, Environment environment) {
            // Both checks must pass; the level check alone ignores the environment, which the
            // deprecated overload below does.
            return this.isColumnVisible(column) && column.isShownInEnvironment(environment);
        }

        /**
         * Checks if the column is visible at this monitoring level.
         *
         * @param column The column to check visibility for
         * @return true if the column should be visible in this monitoring level
         * @deprecated Use {@link #isColumnVisible(AggregatedColumn, Environment)} instead
         */
        @Deprecated
        public boolean isColumnVisible(AggregatedColumn column){
            // Each level reads only its own flag, so a column shown in SUMMARY is not implied to
            // be shown in DETAILS.
            switch (this) {
            case TRACE:
                return column.isShownInTrace();
            case SUMMARY:
                return column.isShownInSummary();
            case DETAILS:
                return column.isShownInDetails();
            default:
                return false;
            }
        }
    }

    /**
     * The base logging layout.
     * This is abstract because there is not one instantiation that will work well for all logging periods.
     * See {@link SummaryLayout}, {@link TraceLayout} and {@link DetailsLayout}.
     */
    public static abstract class AbstractLogLayout extends CsvLayout {

        /**
         * @param columns   The columns to be reported within these data.
         * @param monitoringLevel The {@link MonitoringLevel} of this layout.
         */
        public AbstractLogLayout(AggregatedColumn[] columns, MonitoringLevel monitoringLevel) {
            // Header columns are picked by level alone, not environment, so a layout can list
            // columns whose values getAndReset leaves blank for some environment.
            super(AggregatedData.getColumnNamesAsList(columns, monitoringLevel),
                CsvHeaderLayout.TimestampFormat.DEPRECATED_TIMESTAMP);
        }

        /**
         * @param columns   The columns to be reported within these data.
         * @param monitoringLevel The {@link MonitoringLevel} of this layout.
         * @param timestampFormat The format for the timestamp
         */
        public AbstractLogLayout(AggregatedColumn[] columns, MonitoringLevel monitoringLevel, CsvHeaderLayout.TimestampFormat timestampFormat) {
            super(AggregatedData.getColumnNamesAsList(columns, monitoringLevel), timestampFormat);
        }
    }

    /**
     * Builds the CSV header: "Timestamp" always comes first, then the visible columns in the order
     * the array gives them.
     */
    public static List<String> getColumnNamesAsList(AggregatedColumn[] dataColumns, MonitoringLevel view) {
        List<String> csvColumns = new ArrayList<String>();
        csvColumns.add("Timestamp");

        for (AggregatedColumn column : dataColumns) {
            // Uses the environment-free check, so headers are the same for every environment.
            if (view.isColumnVisible(column)) {
                csvColumns.add(column.getColumnName());
            }
        }

        return csvColumns;
    }

    /**
     * For example, ProductMetricsColumn at SUMMARY gives "Timestamp,Total
     * Count,Mean,Minimum,Maximum".
     */
    public static String getColumnNames(AggregatedColumn[] dataColumns, MonitoringLevel view) {
        List<String> csvColumns = getColumnNamesAsList(dataColumns, view);
        return Joiner.on(",").join(csvColumns);
    }

    @Override
    public int compareTo(AggregatedData other) {
        // Every instance compares as equal, so sorting keeps the input order unless a subclass
        // overrides this.
        return 0;
    }

    /**
     * Gets and resets the details data, stored in a map of detail key -> {@link AggregatedData}
     *
     * @param detailedData as populated by {@link AggregatedDataCollector#recordDetailedData}
     * @param environment The environment context (e.g., LOW_CODE_PLATFORM)
     * @return the details, in sorted order by the accepted data type's {@link Comparable#compareTo} implementation
     */
    public static List<List<Object>> getAndResetDetails(Collection<? extends AggregatedData<?>> detailedData,
                                                        Environment environment) {
        List<List<Object>> details = new ArrayList<List<Object>>();

        // Sorting a copy leaves the caller's collection unchanged; the list is also safe from
        // changes to the live map's values during the sort.
        List<? extends AggregatedData> detailedDataSorted = new ArrayList<AggregatedData>(detailedData);
        // The sort is stable, so rows that compare equal stay in the collection's iteration order.
        Collections.sort(detailedDataSorted);

        for (AggregatedData aggregatedData : detailedDataSorted) {
            // Get the details for the row.
            List<Object> detailList = aggregatedData.getAndReset(MonitoringLevel.DETAILS, environment);
            // A null row means the record was empty at DETAILS level; it is skipped so empty
            // detail keys produce no log line.
            if (detailList != null) {
                details.add(detailList);
            }
        }

        return details;
    }

    /**
     * Gets the column values of this {@link AggregatedData}, subject to the specified MonitoringLevel and environment, and resets this class.
     *
     * @param level   The data logging level from which to query values from each of the columns.
     *                Only columns specified at this or lower levels will be represented in the returned data.
     * @param environment The environment context (e.g., LOW_CODE_PLATFORM)
     * @return The data in this class, represented as a List.
     */
    public List<Object> getAndReset(MonitoringLevel level, Environment environment) {
        // Only log details if there are any available.
        if (level.equals(MonitoringLevel.DETAILS) && isEmpty()) {
            // Returns early without calling reset(), which matters only if the subclass's empty
            // state differs from its reset state.
            return null;
        }

        // Summary and trace levels always return a row, even when nothing was recorded.
        List<Object> statsList = new ArrayList<>();
        for (AggregatedColumn column : getColumns()) {
            if (level.isColumnVisible(column, environment)) {
                // Values are added in getColumns() order, which must match the header order from
                // getColumnNamesAsList.
                statsList.add(getValueForColumn(column));
            } else if (level.isColumnVisible(column)) {
                // The header lists this column for every environment, so keep its slot with a blank value.
                statsList.add("");
            }
        }

        // Values are read before the reset, and recording is not blocked in between, so an event
        // recorded between the read and the reset is lost.
        reset();
        return statsList;
    }

    /**
     * Records a record within the context of this class.
     *
     * @param loggingData The data to be recorded within this class.
     */
    abstract public void recordData(L loggingData);

    /**
     * @return True if no {@link LoggingData} have been recorded within this {@link AggregatedData}.
     */
    abstract public boolean isEmpty();

    /**
     * Resets all data within this class.
     */
    abstract protected void reset();

    /**
     * @return The {@link AggregatedColumn}s contained within this record instance.
     */
    abstract public AggregatedColumn[] getColumns();

    /**
     * Gets the specified column data for the current instance.
     *
     * @param column The column for which values should be retrieved.
     * @return The specified value by column name.
     */
    abstract public Object getValueForColumn(String column);

    /**
     * See {@link #getValueForColumn}.
     */
    public Object getValueForColumn(AggregatedColumn column) {
        // Passes the column's toString(); for an enum that is the constant name (for example
        // "TOTAL_COUNT"), not the display label.
        return getValueForColumn(column.toString());
    }

    /**
     * @param loggingData An object containing data from which to compose a trace line.
     * @return An object containing the data composing a trace line in the appropriate order.
     */
    abstract public List<Object> getTraceLine(L loggingData);
}
