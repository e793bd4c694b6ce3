package com.torneno.applications;

import java.io.Serializable;

/**
 * Counts of the actions of the applications: all of them, those that can be started offline, those
 * that users have starred, how many applications have actions and the most actions of one
 * application.
 */
public class ApplicationActionStats implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * All counts start at zero, and the setters take any value, so the caller keeps the offline,
   * starred and total counts consistent with one another.
   */
  private int totalActionCount;
  private int offlineActionCount;
  private int starredActionCount;
  private int totalApplicationsWithActions;
  /**
   * The largest number of actions any single application has.
   */
  private int maximumActionsPerApplication;

  public int getTotalActionCount() {
    return totalActionCount;
  }

  public void setTotalActionCount(int totalActionCount) {
    this.totalActionCount = totalActionCount;
  }

  public int getOfflineActionCount() {
    return offlineActionCount;
  }

  public void setOfflineActionCount(int offlineActionCount) {
    this.offlineActionCount = offlineActionCount;
  }

  public int getStarredActionCount() {
    return starredActionCount;
  }

  public void setStarredActionCount(int starredActionCount) {
    this.starredActionCount = starredActionCount;
  }

  public int getTotalApplicationsWithActions() {
    return totalApplicationsWithActions;
  }

  public void setTotalApplicationsWithActions(int totalApplicationsWithActions) {
    this.totalApplicationsWithActions = totalApplicationsWithActions;
  }

  public int getMaximumActionsPerApplication() {
    return maximumActionsPerApplication;
  }

  public void setMaximumActionsPerApplication(int maximumActionsPerApplication) {
    this.maximumActionsPerApplication = maximumActionsPerApplication;
  }
}
