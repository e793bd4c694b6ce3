/*
 * Turns AdminBrandingStats into a CSV row for admin-branding metrics. Layout names a Timestamp
 * column and then one column per AdminBrandingColumn in declaration order. getStatsAsList returns
 * the matching values in that same order, without the timestamp.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.List;

public final class AdminBrandingMetrics {

    private AdminBrandingMetrics() {}

    private enum AdminBrandingColumn {

        IS_LOADING_BAR_COLOR_ACCENT ("Loading Bar Color Accent");

        private String label;

        AdminBrandingColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            // Passes the column list to CsvLayout together with the numeric timestamp format.
            super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }

        private static List<String> generateColumnNames() {
            List<String> columns = Lists.newArrayList();
            columns.add("Timestamp");

            for (AdminBrandingColumn column : AdminBrandingColumn.values()) {
                columns.add(column.getColumnName());
            }

            return columns;
        }
    }

    /**
     * Package-private, and called from the admin-branding log scheduler in this package; the
     * loading-bar value is a Boolean and may be null.
     */
    static List<Object> getStatsAsList(AdminBrandingStats stats) {
        List<Object> dataList = new ArrayList<>();

        for (AdminBrandingColumn column : AdminBrandingColumn.values()) {
            dataList.add(getDataForColumn(stats, column));
        }

        return dataList;

    }

    private static Object getDataForColumn(AdminBrandingStats stats, AdminBrandingColumn column) {
        switch (column) {
            case IS_LOADING_BAR_COLOR_ACCENT:
                return stats.isLoadingBarColorAccent();
            default:
                // Reached only by a constant that has no case here, so a new column must be added
                // to this switch too.
                throw new IllegalArgumentException("There was no match for the columns " + column.getColumnName());
        }
    }

}
