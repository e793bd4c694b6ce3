/*
 * Turns user settings statistics into CSV rows for a metrics log. The Layout header is "Timestamp"
 * followed by one label per UserSettingsColumn, and getStatsAsList emits one value per column in
 * the same enum order, so header and data line up. Adding a constant needs a matching case in
 * getDataForColumn, or every row fails with an exception.
 */
package com.torneno.common.monitoring;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.List;

public final class UserSettingsMetrics {

  private UserSettingsMetrics() {}

  /**
   * Declaration order fixes both the header order and the value order, so reordering constants
   * moves the columns in both together.
   */
  private enum UserSettingsColumn {

    INCREASE_CONTRAST_ON("Number of Users with a11y Increase Contrast On"),
    CHART_PATTERN_FILL_ON("Number of Users with a11y Chart Pattern Fill On");

    private String label;

    UserSettingsColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return label;
    }
  }

  public static class Layout extends CsvLayout {

    public Layout() {
      super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }

    /**
     * For example, with the two constants the header becomes "Timestamp", then the contrast label,
     * then the pattern fill label.
     */
    private static List<String> generateColumnNames() {
      List<String> columns = Lists.newArrayList();
      columns.add("Timestamp");
      for (UserSettingsColumn column : UserSettingsColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }

  /**
   * Emits no timestamp value; the row holds only the two counts, as boxed longs.
   */
  static List<Object> getStatsAsList(UserSettingsStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (UserSettingsColumn column : UserSettingsColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  private static Object getDataForColumn(UserSettingsStats stats, UserSettingsColumn column) {
    switch (column) {
    case INCREASE_CONTRAST_ON:
      return stats.getNumberOfUsersWithIncreaseContrastOn();
    case CHART_PATTERN_FILL_ON:
      return stats.getNumberOfUsersWithChartPatternFillOn();
    default:
      // Reached only by a constant with no case above, which aborts the whole row instead of
      // writing a blank cell.
      throw new IllegalArgumentException("There was no match for the columns " + column.getColumnName());
    }
  }
}
