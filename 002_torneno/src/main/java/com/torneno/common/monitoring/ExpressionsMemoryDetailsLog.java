/*
 * Defines the column labels for the expressions memory details CSV log, and a layout that writes
 * those labels as the header with numeric timestamps.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ExpressionsMemoryDetailsLog {

  /**
   * Has only static members and is never instantiated.
   */
  private ExpressionsMemoryDetailsLog() {}

  /**
   * Declaration order sets the header order, from TIMESTAMP through ACTIVE_PLUGIN_COUNT.
   */
  enum ExpressionsMemoryDetailsColumn {
    TIMESTAMP("Timestamp"),
    HEAP_USAGE("System Heap Usage(%)"),
    TOTAL_TIME("Total Time (ms)"),
    TYPE("Type"),
    CONTEXT_SIZE("Context Size"),
    WITH_BINDINGS_SIZE("With Bindings Size"),
    LOOPING_FUNCTION_SIZE("Looping Function Size"),
    TOTAL_SIZE("Total Size"),
    ACTIVE_PLUGIN_COUNT("Active Plugin Count");
    private String label;

    ExpressionsMemoryDetailsColumn(String label) {
      this.label = label;
    }

    public static List<String> getAllColumnNames() {
      return Stream.of(ExpressionsMemoryDetailsColumn.values())
          .map(column -> column.label)
          .collect(Collectors.toList());
    }
  }

  public static class Layout extends CsvHeaderLayout {
    public Layout() {
      // The header is the full label list from getAllColumnNames.
      super(ExpressionsMemoryDetailsColumn.getAllColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
