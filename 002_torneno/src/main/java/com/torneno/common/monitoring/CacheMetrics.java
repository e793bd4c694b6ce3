/*
 * Turns cache statistics into CSV rows: CacheColumn fixes the column order and header labels,
 * Layout builds a header of Timestamp followed by those labels, and getStatsAsList yields one
 * value per column in the same enum order, so header and row stay aligned when a constant is added
 * or moved.
 */
package com.torneno.common.monitoring;

import com.torneno.cache.CacheStats;
import com.torneno.common.logging.CsvLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class CacheMetrics {
    private CacheMetrics() {
    }

    public enum CacheColumn {
        CACHE_NAME("Cache Name"), OBJECT_COUNT("Total Objects"), HIT_COUNT("Hit Count"), MISS_COUNT("Miss Count"), REMOVE_COUNT("Remove Count"), UPDATE_COUNT("Update Count");
        /** Name of the column. */
        private String label;

        /**
         * Creates a column with the given label.
         *
         * @param columnLabel - column label
         */
        CacheColumn(String columnLabel) {
            this.label = columnLabel;
        }

        /**
         * @return label name
         */
        public String getColumnName() {
            return label;
        }
    }

    public static class Layout extends CsvLayout {
        public Layout() {
            // Timestamp comes first because the row list carries no timestamp value;
            // setAddTimestamp(true) below asks the layout to supply it.
            List<String> columns = new ArrayList<String>();
            columns.add("Timestamp");
            for (CacheColumn column : CacheColumn.values()) {
                columns.add(column.getColumnName());
            }
            setColumnNames(StringUtils.join(columns, ","));
            setAddTimestamp(true);
        }
    }

    /**
     * For a cache named users the list is users followed by its object, hit, miss, remove and
     * update counts, each read from getCacheStatistics().
     */
    public static List<Object> getStatsAsList(CacheStats stats) {
        List<Object> dataList = new ArrayList<>();
        for (CacheColumn column : CacheColumn.values())
            dataList.add(getDataForColumn(stats, column));
        return dataList;
    }

    private static Object getDataForColumn(CacheStats stats, CacheColumn column) {
        switch (column) {
            case CACHE_NAME:
                return stats.getName();
            case OBJECT_COUNT:
                return stats.getCacheStatistics().getObjectCount();
            case HIT_COUNT:
                return stats.getCacheStatistics().getCacheHits();
            case MISS_COUNT:
                return stats.getCacheStatistics().getCacheMisses();
            case REMOVE_COUNT:
                return stats.getCacheStatistics().getRemoveCount();
            case UPDATE_COUNT:
                return stats.getCacheStatistics().getUpdateCount();
            // Each constant has a case, so this is reached only for a constant added without one,
            // which then puts null in that column.
            default:
                return null;
        }
    }
}
