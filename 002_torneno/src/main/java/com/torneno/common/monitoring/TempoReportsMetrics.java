/*
 * Formats Tempo report statistics as CSV rows. The layout writes a header made of a timestamp plus
 * one label per column, and getStatsAsList supplies the matching values. Both walk
 * TempoReportColumn in declaration order, so reordering the constants reorders the header and the
 * data together.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.uicontainer.TempoReportStats;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public final class TempoReportsMetrics {
    private TempoReportsMetrics() {
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            // Timestamp comes first in the header but is not part of getStatsAsList's output; the
            // layout is set to add it itself.
            List<String> columns = Lists.newArrayList("Timestamp");
            columns.addAll(Arrays.stream(TempoReportColumn.values()).
                    map(TempoReportColumn::getColumnName).
                    collect(Collectors.toList()));

            // Produces "Timestamp,Number of tempo reports,Minimum number of role map
            // entries,Maximum number of role map entries,Average number of role map entries".
            this.setColumnNames(StringUtils.join(columns, ","));
            this.setAddTimestamp(true);
        }
    }

    /**
     * To add a column, TempoReportColumn needs another enum and a matching switch case in getDataForColumn.
     * Make sure those enums line up with the right data!
     */
    public enum TempoReportColumn {
        TOTAL_REPORTS("Number of tempo reports"),
        MINIMUM_ROLE_MAP_ENTRIES("Minimum number of role map entries"),
        MAXIMUM_ROLE_MAP_ENTRIES("Maximum number of role map entries"),
        AVERAGE_ROLE_MAP_ENTRIES("Average number of role map entries");

        private final String label;

        TempoReportColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    /**
     * Returns one value per constant, four today, in the header's order after the timestamp.
     */
    public static List<Object> getStatsAsList(TempoReportStats stats) {
        return Arrays.stream(TempoReportColumn.values()).
            map(column -> getDataForColumn(stats, column)).
            collect(Collectors.toList());
    }

    private static Object getDataForColumn(TempoReportStats stats, TempoReportColumn column) {
        switch (column) {
            case TOTAL_REPORTS:
                return stats.getNumberOfReports();
            case MINIMUM_ROLE_MAP_ENTRIES:
                return stats.getMinimumNumberOfRoleMapEntries();
            case MAXIMUM_ROLE_MAP_ENTRIES:
                return stats.getMaximumNumberOfRoleMapEntries();
            case AVERAGE_ROLE_MAP_ENTRIES:
                return stats.getAverageNumberOfRoleMapEntries();
            // Reached only by a constant that has no case, which yields null for that column.
            default:
                return null;
        }
    }
}
