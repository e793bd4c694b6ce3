/*
 * Turns a TypeStats snapshot into one CSV data row whose cells follow TypeColumn declaration
 * order, and provides the CsvLayout whose header lists the same labels after a Timestamp column.
 * The layout is set to add the timestamp itself, so getStatsAsList returns only the fourteen
 * statistic values. Because the header and the row are both built from TypeColumn.values(), they
 * stay aligned as long as each constant has a case in getDataForColumn.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.process.design.TypeStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class TypeMetrics {

    public static class Layout extends CsvLayout {
        public Layout() {
            List<String> columns = new ArrayList<>();
            columns.add("Timestamp"); // the timestamp column comes first
            // Labels are taken in enum declaration order, the same order getStatsAsList uses for
            // the values.
            for (TypeColumn column : TypeColumn.values()) {
                columns.add(column.getColumnName());
            }

            // The labels are joined with commas and no quoting, so each label must stay free of
            // commas to remain a single header cell.
            this.setColumnNames(StringUtils.join(columns, ","));
            this.setAddTimestamp(true);
        }
    }

    private TypeMetrics() {}

    /**
     * To add a column, TypeColumn needs another enum and a matching switch case in getDataForColumn.
     * Make sure those enums line up with the right data!
     */
    public enum TypeColumn {
        /**
         * Each label becomes a header cell. TOTAL_TYPES, for example, is the second header cell
         * after Timestamp and the first value in each data row.
         */
        TOTAL_TYPES("Total Types"),
        SYSTEM_TYPES("System Types"),
        NAMESPACES("Namespaces"),
        TOTAL_CUSTOM_TYPES("Total Custom Types"),
        CUSTOM_COMPLEX_TYPES("Custom Complex Types"),
        CUSTOM_LIST_TYPES("Custom List Types"),
        CUSTOM_DEACTIVATED_TYPES("Deactivated Custom Types"),
        CUSTOM_VISIBLE_TYPES("Visible Custom Types"),
        CUSTOM_HIDDEN_TYPES("Hidden Custom Types"),
        CUSTOM_DESIGNER_TYPES("Designer-Created Custom Types"),
        CUSTOM_WEB_SERVICE_TYPES("Web Service Custom Types"),
        TEMPORARY_TYPES("Temporary Types"),
        IMPORTING_TYPES("Importing Types"),
        LOCKED_TYPES("Locked Types");

        private final String label;

        TypeColumn(String label) {
            this.label = label;
        }

        public String getColumnName() {
            return label;
        }
    }

    /**
     * Builds a new list on each call with exactly one entry per constant, fourteen today, holding
     * whatever the TypeStats getters return, boxed as objects.
     */
    public static List<Object> getStatsAsList(TypeStats typeStats) {
        List<Object> dataList = new ArrayList<>();
        for (TypeColumn column : TypeColumn.values()) {
            dataList.add(getDataForColumn(typeStats, column));
        }
        return dataList;
    }

    /**
     * Maps a column to its TypeStats getter. stats must be non-null, since every case calls it
     * directly.
     */
    private static Object getDataForColumn(TypeStats stats, TypeColumn column) {
        switch (column) {
            case TOTAL_TYPES:
                return stats.getTotalTypes();
            case SYSTEM_TYPES:
                return stats.getSystemTypes();
            case NAMESPACES:
                return stats.getNamespaces();
            case TOTAL_CUSTOM_TYPES:
                return stats.getTotalCustomTypes();
            case CUSTOM_COMPLEX_TYPES:
                return stats.getCustomComplexTypes();
            case CUSTOM_LIST_TYPES:
                return stats.getCustomListTypes();
            case CUSTOM_DEACTIVATED_TYPES:
                return stats.getCustomDeactivatedTypes();
            case CUSTOM_VISIBLE_TYPES:
                return stats.getCustomVisibleTypes();
            case CUSTOM_HIDDEN_TYPES:
                return stats.getCustomHiddenTypes();
            case CUSTOM_DESIGNER_TYPES:
                return stats.getCustomDesignerTypes();
            case CUSTOM_WEB_SERVICE_TYPES:
                return stats.getCustomWebServiceTypes();
            case TEMPORARY_TYPES:
                return stats.getTemporaryTypes();
            case IMPORTING_TYPES:
                return stats.getImportingTypes();
            case LOCKED_TYPES:
                return stats.getLockedTypes();
            // A constant added without a matching case lands here, so its cell becomes null
            // instead of raising an error.
            default:
                return null;
        }
    }

}
