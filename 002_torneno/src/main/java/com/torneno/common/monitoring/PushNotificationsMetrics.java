/*
 * Turns app-token statistics into CSV rows: Layout supplies the header, and getStatsAsList
 * supplies the values in the same enum order. All members are static, and the private constructor
 * prevents instantiation.
 */
package com.torneno.common.monitoring;

import com.torneno.ap2.pushnotifications.AppTokenStats;
import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class PushNotificationsMetrics {
  private PushNotificationsMetrics() {}

  /**
   * Declaration order fixes both the header order and the value order. A new constant also needs a
   * case in getDataForColumn, or its cell is null.
   */
  public enum PushNotificationsColumn {
    NUM_USERS_WITH_APP_TOKEN("Count of Users with Tokens"),
    NUM_USERS_WITHOUT_APP_TOKEN("Count of Users without Tokens"),
    NUM_APP_TOKENS("Count of Tokens"),
    NUM_APP_TOKENS_ANDROID("Count of Android Tokens"),
    NUM_APP_TOKENS_IOS("Count of iOS Tokens"),
    AVERAGE_TOKENS_PER_USER("Average Tokens per User"),
    MAX_TOKENS_FOR_USER("Max Tokens for a Single User");

    private String label;

    PushNotificationsColumn(String label) {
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

    @VisibleForTesting
    static List<String> generateColumnNames() {
      // The header gets a leading "Timestamp" entry that getStatsAsList does not produce, so the
      // header has one more name than the value list has entries.
      List<String> columns = Lists.newArrayList();
      columns.add("Timestamp");
      for (PushNotificationsColumn column : PushNotificationsColumn.values()) {
        columns.add(column.getColumnName());
      }
      return columns;
    }
  }

  public static List<Object> getStatsAsList(AppTokenStats stats) {
    List<Object> dataList = new ArrayList<>();
    for (PushNotificationsColumn column : PushNotificationsColumn.values()) {
      dataList.add(getDataForColumn(stats, column));
    }
    return dataList;
  }

  private static Object getDataForColumn(AppTokenStats stats, PushNotificationsColumn column) {
    switch (column) {
      case NUM_USERS_WITH_APP_TOKEN:
        return stats.getNumUsersWithAppToken();
      case NUM_USERS_WITHOUT_APP_TOKEN:
        return stats.getNumUsersWithoutAppToken();
      case NUM_APP_TOKENS:
        return stats.getNumAppTokens();
      case NUM_APP_TOKENS_ANDROID:
        return stats.getNumAppTokensAndroid();
      case NUM_APP_TOKENS_IOS:
        return stats.getNumAppTokensIos();
      case AVERAGE_TOKENS_PER_USER:
        // Only this column is turned into a String, with two decimals: 1.5 becomes "1.50" and
        // 2.0/3 becomes "0.67". DecimalFormat follows the default locale, so the decimal separator
        // may be a comma.
        return new DecimalFormat("0.00").format(stats.getAvgAppTokensPerUser());
      case MAX_TOKENS_FOR_USER:
        return stats.getMaxTokensForSingleUser();
      default:
        return null;
    }
  }
}
