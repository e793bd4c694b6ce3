/*
 * Formats process memory calculation statistics as CSV rows that carry per-engine detail. The enum
 * fixes the column order. Layout builds the header as Timestamp followed by each column name, and
 * getStatsAsList produces the matching values, in the same order, from a ProcessMemoryCalcStats.
 * The class cannot be instantiated and holds only static helpers.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.torneno.process.execution.service.ProcessMemoryCalcStats;

import java.util.ArrayList;
import java.util.List;

public final class ProcessMemoryDetailsMetrics {

  private ProcessMemoryDetailsMetrics() {
  }

  /**
   * Declaration order is the CSV order for both the header and the values, so reordering constants
   * moves both together.
   */
  public enum ProcessMemoryDetailsMetricsColumn {
    ENGINE_ID("Engine ID"), 
    PROCESSES("Total Process Count"), 
    UNSIZED_PROCESSES("Unsized Process Count"),
    UNSIZED_COMPLETED_PROCESSES("Unsized Completed Process Count"),
    UNSIZED_ACTIVE_PROCESSES("Unsized Active Process Count"), 
    LATENCY_P50("Batch Calculation Time-50th percentile"),
    LATENCY_P90("Batch Calculation Time-90th percentile"),
    LATENCY_P95("Batch Calculation Time-95th percentile"),
    LATENCY_P99("Batch Calculation Time-99th percentile"), 
    ERROR_COUNT("Error Count"), 
    SIZED_ALL("Sized All?");

    private String columnName;

    private ProcessMemoryDetailsMetricsColumn(String columnName) {
      this.columnName = columnName;
    }

    public String getColumnName() {
      return columnName;
    }
  }

  public static class Layout extends CsvLayout {
    public Layout() {
      // The header has twelve entries, Timestamp plus the eleven column names, and timestamps use
      // the numeric format.
      super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }

    private static List<String> generateColumnNames() {
      List<String> columns = new ArrayList<String>();
      columns.add("Timestamp");
      for (ProcessMemoryDetailsMetricsColumn column : ProcessMemoryDetailsMetricsColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }

  /**
   * Returns eleven values, one per column in enum order, with no timestamp entry.
   */
  public static List<Object> getStatsAsList(ProcessMemoryCalcStats calcStats) {
    List<Object> dataList = new ArrayList<Object>();

    for (ProcessMemoryDetailsMetricsColumn column : ProcessMemoryDetailsMetricsColumn.values()) {
      dataList.add(getDataForColumn(calcStats, column));
    }

    return dataList;
  }

  private static Object getDataForColumn(ProcessMemoryCalcStats calcStats, ProcessMemoryDetailsMetricsColumn column) {
    switch (column) {
      case ENGINE_ID:
        return calcStats.getEngineId();
      case PROCESSES:
        return calcStats.getProcessCount();
      case UNSIZED_PROCESSES:
        return calcStats.getUnsizedCount();
      case UNSIZED_COMPLETED_PROCESSES:
        return calcStats.getUnsizedCompletedCount();
      case UNSIZED_ACTIVE_PROCESSES:
        return calcStats.getUnsizedActiveCount();
      case LATENCY_P50:
        // Percentiles are passed as fractions: .5 requests the 50th percentile and .99 the 99th.
        return calcStats.getPercentile(.5);
      case LATENCY_P90:
        return calcStats.getPercentile(.9);
      case LATENCY_P95:
        return calcStats.getPercentile(.95);
      case LATENCY_P99:
        return calcStats.getPercentile(.99);
      case ERROR_COUNT:
        return calcStats.getErrorCount();
      case SIZED_ALL:
        return calcStats.getSizedAll();
    }

    // Reached only by a constant that has no case above; such a column gets null in its cell.
    return null;
  }
}
