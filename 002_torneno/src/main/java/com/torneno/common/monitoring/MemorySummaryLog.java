/*
 * Defines the columns of the memory summary CSV log and a layout that writes their labels as its
 * header, with timestamps in numeric form.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class MemorySummaryLog {
    /**
     * The class is never instantiated; it only groups the enum and the layout.
     */
    private MemorySummaryLog() {
    }

    /**
     * Header order follows declaration order, giving Timestamp, then Heap Usage(%), then Total
     * Expression Size.
     */
    enum MemorySummaryColumn {
        TIMESTAMP("Timestamp"),
        HEAP_USAGE("Heap Usage(%)"),
        TOTAL_EXPRESSION_SIZE("Total Expression Size");

        private String label;

        MemorySummaryColumn(String label) {
            this.label = label;
        }

        public static List<String> getAllColumnNames() {
            return Stream.of(values()).map(column -> column.label).collect(Collectors.toList());
        }
    }

    public static class Layout extends CsvHeaderLayout {
        public Layout() {
            super(MemorySummaryColumn.getAllColumnNames(), TimestampFormat.NUMERIC_TIMESTAMP);
        }
    }
}
