/*
 * Carries four figures about Tempo reports and the entries of their role maps, all computed
 * elsewhere and stored as given. The constructor takes them in the same order as the getters, so
 * swapping the minimum and maximum arguments would swap what the getters return.
 */
package com.torneno.uicontainer;

/**
 * Counts of the Tempo reports and of the entries of their role maps, for the metrics log.
 */
public class TempoReportStats {

  private final int numberOfReports;
  private final int minimumNumberOfRoleMapEntries;
  private final int maximumNumberOfRoleMapEntries;
  /**
   * A double, so a fractional mean is kept: role maps of 2 and 3 entries give 2.5.
   */
  private final double averageNumberOfRoleMapEntries;

  public TempoReportStats(int numberOfReports, int minimumNumberOfRoleMapEntries, int maximumNumberOfRoleMapEntries,
    double averageNumberOfRoleMapEntries) {
    this.numberOfReports = numberOfReports;
    this.minimumNumberOfRoleMapEntries = minimumNumberOfRoleMapEntries;
    this.maximumNumberOfRoleMapEntries = maximumNumberOfRoleMapEntries;
    this.averageNumberOfRoleMapEntries = averageNumberOfRoleMapEntries;
  }

  public int getNumberOfReports() {
    return numberOfReports;
  }

  public int getMinimumNumberOfRoleMapEntries() {
    return minimumNumberOfRoleMapEntries;
  }

  public int getMaximumNumberOfRoleMapEntries() {
    return maximumNumberOfRoleMapEntries;
  }

  public double getAverageNumberOfRoleMapEntries() {
    return averageNumberOfRoleMapEntries;
  }
}
