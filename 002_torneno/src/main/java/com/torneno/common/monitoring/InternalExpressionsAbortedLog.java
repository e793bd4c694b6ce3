/*
 * Supplies the CSV layout for the log of aborted internal expression evaluations. Its header
 * columns come from the enum labels, with numeric timestamps.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class InternalExpressionsAbortedLog {

  private InternalExpressionsAbortedLog() {}

  enum ExpressionsAbortedColumn {
    TIMESTAMP("Timestamp"), 
    EVALUATION_ID("Evaluation ID"),
    EVALUATION_TYPE("Type"),
    EXPRESSION_SIZE("Total Size"),
    CONTEXT_SIZE("Context Size"),
    WITH_BINDINGS_SIZE("With Bindings Size"),
    LOOPING_FUNCTION_SIZE("Looping Function Size"); 

    private String label;

    private ExpressionsAbortedColumn(String label) {
      this.label = label;
    }
    
    /**
     * Header order follows the order in which the constants are declared, so reordering them
     * reorders the columns.
     */
    public static List<String> getAllColumnNames() {
      return Arrays.stream(values()).map(x -> x.label).collect(Collectors.toList());
    }
  }

  public static class Layout extends CsvHeaderLayout {

    public Layout() {
      super(ExpressionsAbortedColumn.getAllColumnNames(), TimestampFormat.NUMERIC_TIMESTAMP);
    }
  }
}
