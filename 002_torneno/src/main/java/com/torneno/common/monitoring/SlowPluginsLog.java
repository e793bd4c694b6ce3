/*
 * Fixes the column schema of the slow plugins log and wires it into a CSV header layout. The
 * header names come from SlowPluginsColumn in declaration order and are passed to CsvHeaderLayout
 * together with a numeric timestamp format.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Determines the schema for the slow plugins log.
 */
public final class SlowPluginsLog {

  private SlowPluginsLog() {}

  /**
   * Package-private, so outside this package the schema is reachable only through Layout.
   */
  enum SlowPluginsColumn {
    TIMESTAMP("Timestamp"),
    USER_UUID("User UUID"),
    FUNCTION("Function"),
    EVALUATION_TYPE("Evaluation Type"),
    OBJECT_UUID("Object UUID"),
    RECORD_INSTANCE_ID("Record Instance ID"),
    RECORD_VIEW_URL_STUB("Record View URL Stub"),
    PROCESS_INSTANCE_ID("Process Instance ID"),
    TASK_ID("Task ID"),
    TOTAL_TIME("Total Time (ms)"),
    RESULT_SIZE("Result Size");

    private String label;

    private SlowPluginsColumn(final String label) {
      this.label = label;
    }

    /**
     * Returns a new list on each call, ordered as the constants are declared, so reordering them
     * reorders the log's header.
     */
    public static List<String> getAllColumnNames() {
      return Arrays.stream(values()).map(column -> column.label).collect(Collectors.toList());
    }
  }

  /**
   * Extends the base class of CsvHeaderLayout to properly format the slow-plugins log.
   */
  public static class Layout extends CsvHeaderLayout {
    public Layout() {
      super(SlowPluginsColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
