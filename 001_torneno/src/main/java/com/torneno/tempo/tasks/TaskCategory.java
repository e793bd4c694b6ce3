/*
 * Pairs each task category with a feed entry category and turns an ID prefix back into a task
 * category through the feed entry category that prefix resolves to.
 */
package com.torneno.tempo.tasks;

import com.torneno.tempo.common.FeedEntryCategory;

public enum TaskCategory {
  TASK(FeedEntryCategory.TASK), SOCIAL_TASK(FeedEntryCategory.SOCIAL_TASK);

  private FeedEntryCategory category;

  private TaskCategory(FeedEntryCategory category) {
    this.category = category;
  }

  public FeedEntryCategory getFeedEntryCategory() {
    return category;
  }

  /**
   * Fetch a TaskCategory based on an ID's prefix.
   *
   * @param prefix
   *          String
   * @return TaskCategory
   */
  public static final TaskCategory fromPrefix(String prefix) {
    FeedEntryCategory f = FeedEntryCategory.fromIdPrefix(prefix);
    for (TaskCategory t : TaskCategory.values()) {
      if (t.getFeedEntryCategory().equals(f)) {
        return t;
      }
    }
    // Reached when the resolved feed category has no task counterpart, including when the lookup
    // gives null, since no constant equals null.
    return null;
  }

}
