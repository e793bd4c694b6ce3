/*
 * Turns a QuickAppsStats snapshot into one CSV row and supplies the matching header layout. Both
 * the header built by Layout and the row from getStatsAsList walk QuickAppsColumn.values() in
 * declaration order. That means the enum order alone decides the column order and keeps header and
 * data aligned. The header also has a leading Timestamp column that the row does not contain.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.object.quickapps.dataMetrics.QuickAppsStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class QuickAppsMetrics {
  private QuickAppsMetrics() {
    // Private constructor for utility class
  }

  /**
   * Declaration order is the CSV column order. A new constant also needs a case in
   * getDataForColumn, or its cells come out null through the default branch.
   */
  public enum QuickAppsColumn {
    TOTAL_QUICK_APPS("Quick Apps"),
    TOTAL_QUICK_APPS_IN_METRICS("Quick Apps in Metrics"),
    MEAN_RECORD_COUNT("Mean Record Count"),
    MIN_RECORD_COUNT("Minimum Record Count"),
    MAX_RECORD_COUNT("Maximum Record Count"),
    MEAN_ACTIVITY_COUNT("Mean Activity Entry Count"),
    MIN_ACTIVITY_COUNT("Minimum Activity Entry Count"),
    MAX_ACTIVITY_COUNT("Maximum Activity Entry Count");
    
    private String label;
    
    QuickAppsColumn(String label) {
      this.label = label;
    }
    
    public String getColumnName() {
      return label;
    }
  }

  public static class Layout extends CsvLayout {
    public Layout() {
      List<String> columns = new ArrayList<String>();
      // Timestamp goes first, so the header has one more column than getStatsAsList returns: nine
      // names against eight values.
      columns.add("Timestamp");
      for (QuickAppsColumn column : QuickAppsColumn.values()) {
        columns.add(column.getColumnName());
      }

      setColumnNames(StringUtils.join(columns, ","));
      setAddTimestamp(true);
    }
  }

  public static List<Object> getStatsAsList(QuickAppsStats stats) {
    List<Object> dataList = new ArrayList<Object>();
    for (QuickAppsColumn column : QuickAppsColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }

    return dataList;
  }

  /**
   * Maps each column to its QuickAppsStats getter. A null stats throws NullPointerException on the
   * first column.
   */
  private static Object getDataForColumn(QuickAppsStats stats, QuickAppsColumn column) {
    switch (column) {
      case TOTAL_QUICK_APPS:
        return stats.getNumberOfQuickApps();
      case TOTAL_QUICK_APPS_IN_METRICS:
        return stats.getNumberOfQuickAppsInMetrics();
      case MEAN_RECORD_COUNT:
        return stats.getAvgNumberOfRecords();
      case MIN_RECORD_COUNT:
        return stats.getMinNumberOfRecords();
      case MAX_RECORD_COUNT:
        return stats.getMaxNumberOfRecords();
      case MEAN_ACTIVITY_COUNT:
        return stats.getAvgNumberOfActivityEntries();
      case MIN_ACTIVITY_COUNT:
        return stats.getMinNumberOfActivityEntries();
      case MAX_ACTIVITY_COUNT:
        return stats.getMaxNumberOfActivityEntries();
      default:
        return null;
    }
  }

}
