/*
 * Immutable pair of user counts, one per accessibility setting, that UserSettingsMetrics reads
 * column by column.
 */
package com.torneno.common.monitoring;

public class UserSettingsStats {

  private final long numberOfUsersWithIncreaseContrastOn;
  private final long numberOfUsersWithChartPatternFillOn;

  /**
   * Counts are stored as given, with no check for negative values.
   */
  public UserSettingsStats(long numberOfUsersWithIncreaseContrastOn, long numberOfUsersWithChartPatternFillOn) {
    this.numberOfUsersWithIncreaseContrastOn = numberOfUsersWithIncreaseContrastOn;
    this.numberOfUsersWithChartPatternFillOn = numberOfUsersWithChartPatternFillOn;
  }

  public long getNumberOfUsersWithIncreaseContrastOn() {
    return numberOfUsersWithIncreaseContrastOn;
  }

  public long getNumberOfUsersWithChartPatternFillOn() {
    return numberOfUsersWithChartPatternFillOn;
  }

  @Override
  public String toString() {
    // Used for display only; the CSV rows come from the getters.
    return "UserSettingsStatistics " + "[numUsersWithIncreaseContrastOn=" + numberOfUsersWithIncreaseContrastOn + ", numberOfUsersWithChartPatternFillOn=" + numberOfUsersWithChartPatternFillOn + "]";
  }
}
