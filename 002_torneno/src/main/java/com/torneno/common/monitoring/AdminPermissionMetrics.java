/*
 * Defines the CSV row format for admin permission metrics. Layout declares a Timestamp column
 * followed by one column per permission. getStatsAsList maps an AdminPermissionStats into values
 * in the same enum order, and AdminPermissionMetricsLogScheduler logs that list each period.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.List;

public final class AdminPermissionMetrics {

    private AdminPermissionMetrics() {
    }

    /**
     * Declaration order drives both the header built by Layout and the value order from
     * getStatsAsList.
     */
    private static enum AdminPermissionColumn {
        PROFILE_PHOTO_EDIT_PERMISSION("Profile Photo Edit Permission"),
        COVER_PHOTO_EDIT_PERMISSION  ("Cover Photo Edit Permission")
        ;

        private String label;

        private AdminPermissionColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
        }

        private static List<String> generateColumnNames() {
            List<String> columns = Lists.newArrayList();
            columns.add("Timestamp");
            for (AdminPermissionColumn column : AdminPermissionColumn.values()) {
                columns.add(column.getColumnName());
            }
            return columns;
        }
    }

    /**
     * Example: stats built with (true, false) give [true, false]; a null flag passes through as a
     * null cell.
     */
    static List<Object> getStatsAsList(AdminPermissionStats stats) {
        List<Object> dataList = new ArrayList<>();
        for (AdminPermissionColumn column : AdminPermissionColumn.values()) {
            dataList.add(getDataForColumn(stats, column));
        }
        return dataList;
    }

    private static Object getDataForColumn(AdminPermissionStats stats, AdminPermissionColumn column) {
        switch (column) {
        case PROFILE_PHOTO_EDIT_PERMISSION: return stats.getProfilePhotoPermission();
        case COVER_PHOTO_EDIT_PERMISSION  : return stats.getCoverPhotoPermission();
        }
        // Reached only if a constant lacks a case above; the switch has no default branch.
        throw new IllegalArgumentException("There was no match for the columns " + column.getColumnName());
    }
}
