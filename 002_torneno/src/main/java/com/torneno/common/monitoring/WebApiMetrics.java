/*
 * Formats web API inventory statistics as CSV rows. Layout writes a header of "Timestamp" followed
 * by one label per WebApiMetricColumn, joined with commas, and getStatsAsList emits values in the
 * same enum order so the columns line up. A constant with no case in getDataForColumn produces a
 * null cell rather than an error.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvLayout;
import com.torneno.webapi.WebApiStats;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public final class WebApiMetrics {

  private WebApiMetrics() {}

  /**
   * Declaration order sets both the header order and the value order.
   */
  public enum WebApiMetricColumn {

    TOTAL_COUNT("Total Number of Web APIs"),
    TOTAL_VERSION_COUNT("Total Number of Web API Versions"),
    MAX_VERSIONS("Maximum Number of Versions for any Web API"),
    TOTAL_NUMBER_THAT_UPLOAD_DOCUMENT("Total Number of Web APIs that Upload Documents");

    private String label;

    WebApiMetricColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  public static class Layout extends CsvLayout {

    public Layout() {
      List<String> columns = new ArrayList<>();
      columns.add("Timestamp");

      for (WebApiMetricColumn column : WebApiMetricColumn.values()) {
        columns.add(column.getColumnName());
      }

      // The labels contain no commas, so joining with a bare comma yields exactly one header cell
      // per column.
      setColumnNames(StringUtils.join(columns, ","));
      setAddTimestamp(true);
    }
  }

  /**
   * Emits no timestamp value; the four values follow the header columns after "Timestamp".
   */
  public static List<Object> getStatsAsList(WebApiStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (WebApiMetricColumn column : WebApiMetricColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  private static Object getDataForColumn(WebApiStats stats, WebApiMetricColumn column) {
    switch (column) {
    case TOTAL_COUNT:
      return stats.getTotalCount();
    case TOTAL_VERSION_COUNT:
      return stats.getTotalVersionCount();
    case MAX_VERSIONS:
      return stats.getMaxVersions();
    case TOTAL_NUMBER_THAT_UPLOAD_DOCUMENT:
      return stats.getNumberThatUploadDocument();
    default:
      // Reached only by a constant with no case above, which leaves that cell empty while the row
      // is still written.
      return null;
    }
  }

}
