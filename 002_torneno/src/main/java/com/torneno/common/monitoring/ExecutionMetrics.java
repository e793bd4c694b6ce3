package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.process.execution.service.ExecutionStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Metrics of the process execution engines: how many of their processes are in each state.
 */
public final class ExecutionMetrics {

  /**
   * Holds only static members.
   */
  private ExecutionMetrics() {
  }

  /**
   * Declaration order is the CSV column order; Layout and getStatsAsList both iterate values().
   */
  public enum ExecutionColumn {
    ACTIVE_PROCESSES("Active Processes"),
    COMPLETED_PROCESSES("Completed Processes"),
    PAUSED_PROCESSES("Paused Processes"),
    CANCELLED_PROCESSES("Cancelled Processes"),
    PAUSED_BY_EXCEPTION_PROCESSES("Processes Paused by Exception");

    private String label;

    ExecutionColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  /**
   * CSV layout whose header is "Timestamp" followed by each column label.
   */
  public static class Layout extends CsvLayout {
    public Layout() {
      List<String> columns = new ArrayList<String>();
      columns.add("Timestamp");
      for (ExecutionColumn column : ExecutionColumn.values()) {
        columns.add(column.getColumnName());
      }
      // The labels are joined with commas, so no label may contain a comma.
      setColumnNames(StringUtils.join(columns, ","));
      // The header starts with Timestamp, but getStatsAsList supplies no value for it; this relies
      // on setAddTimestamp.
      setAddTimestamp(true);
    }
  }

  /**
   * Returns one value per ExecutionColumn, in declaration order, to match the Layout header.
   */
  public static List<Object> getStatsAsList(ExecutionStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (ExecutionColumn column : ExecutionColumn.values()) {
      // Adding a column to the enum also needs a case in getDataForColumn.
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  private static Object getDataForColumn(ExecutionStats stats, ExecutionColumn column) {
    switch (column) {
      case ACTIVE_PROCESSES:
        return stats.getActiveProcesses();
      case COMPLETED_PROCESSES:
        return stats.getCompletedProcesses();
      case PAUSED_PROCESSES:
        return stats.getPausedProcesses();
      case CANCELLED_PROCESSES:
        return stats.getCancelledProcesses();
      case PAUSED_BY_EXCEPTION_PROCESSES:
        return stats.getPausedByExceptionProcesses();
      default:
        // A column without a case yields null in its place.
        return null;
    }
  }
}
