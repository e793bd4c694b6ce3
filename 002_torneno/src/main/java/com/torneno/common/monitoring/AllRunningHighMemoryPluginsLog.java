/*
 * Defines the CSV header for a log of running high-memory plugin evaluations. Column labels are
 * taken in enum declaration order and passed to CsvHeaderLayout with a numeric timestamp format.
 * Unlike the other layouts here, Timestamp is itself an enum constant.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class AllRunningHighMemoryPluginsLog {
    private AllRunningHighMemoryPluginsLog() {}

    enum HighMemoryPluginsColumn {
        TIMESTAMP             ("Timestamp"),
        USER_UUID             ("User UUID"),
        FUNCTION              ("Function"),
        EVALUATION_TYPE       ("Evaluation Type"),
        OBJECT_UUID           ("Object UUID"),
        RECORD_INSTANCE_ID    ("Record Instance ID"),
        RECORD_VIEW_URL_STUB  ("Record View URL Stub"),
        PROCESS_INSTANCE_ID   ("Process Instance ID"),
        TASK_ID               ("Task ID"),
        ELAPSED_TIME_MS       ("Elapsed Time (ms)")
        ;

        private String label;

        HighMemoryPluginsColumn(String label) {
            this.label = label;
        }

        /**
         * Builds a new list of labels in declaration order on each call.
         */
        public static List<String> getAllColumnNames() {
            return Arrays.stream(values()).map(column -> column.label).collect(Collectors.toList());
        }

    }

    public static class Layout extends CsvHeaderLayout {
        public Layout() {
            super(HighMemoryPluginsColumn.getAllColumnNames(), TimestampFormat.NUMERIC_TIMESTAMP);
        }
    }
}
