/*
 * Holds the task-specific fields of a feed entry, filled either from a TaskSummary or through the
 * Builder, which hands its stored values to the private constructor unchanged. With a summary,
 * assignees are converted to authors first and then passed to computeAuthors, so task owners
 * become the authors when present and assignees otherwise. Both paths set modTime equal to pubTime
 * and leave status null. Form capability is kept as a bit mask that hasFormCapability tests
 * against a required mask.
 */
package com.torneno.tempo.tasks;

import com.torneno.suiteapi.process.Assignment.Assignee;
import com.torneno.suiteapi.process.Priority;
import com.torneno.suiteapi.process.TaskSummary;
import com.torneno.tempo.common.AbstractFeedEntry;
import com.torneno.tempo.common.AtomEntry.Author;
import com.torneno.tempo.common.FeedEntryCategory;
import com.google.common.annotations.VisibleForTesting;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskFeedEntry extends AbstractFeedEntry {

  private final boolean allowInlineApproval;
  private final boolean favorite;
  private final boolean isMobileEnabled;
  private final int formCapability;
  private final Timestamp taskDeadline;
  private final Priority priority;
  private final Integer status;
  private final List<Author> assignees;
  private final boolean isAccepted;

  /**
   * Reached only from Builder.build; values are stored exactly as set, so any collection the
   * builder never received stays null here.
   */
  private TaskFeedEntry(Long id, String bodyText, Timestamp pubTime, Set<Author> authors,
      boolean allowInlineApproval, boolean favorite, boolean isMobileEnabled, int formCapability, Timestamp taskDeadline,
      Priority priority, List<Author> assignees, boolean isAccepted) {
    super(FeedEntryCategory.TASK);
    this.id = id;
    this.bodyText = bodyText;
    this.pubTime = pubTime;
    // A new entry counts as unmodified, so its modification time starts at the publish time.
    this.modTime = pubTime;
    this.assignees = assignees;
    this.authors = authors;
    this.allowInlineApproval = allowInlineApproval;
    this.favorite = favorite;
    this.isMobileEnabled = isMobileEnabled;
    this.taskDeadline = taskDeadline;
    this.priority = priority;
    this.status = null;
    this.formCapability = formCapability;
    this.isAccepted = isAccepted;
  }

  public TaskFeedEntry(TaskSummary task) {
    super(FeedEntryCategory.TASK);
    this.id = task.getId();
    this.bodyText = task.getDisplayName();
    this.pubTime = task.getAssignedTime();
    this.modTime = pubTime;
    // Must run before the authors line, which reads this field as the fallback when the task has
    // no owners.
    this.assignees = getAssigneesAsAuthors(task.getAssignees());
    this.authors = computeAuthors(task.getOwners(), assignees);
    this.allowInlineApproval = task.isAllowInlineApproval();
    this.favorite = task.getFavorite();
    this.isMobileEnabled = task.isMobileEnabled();
    this.taskDeadline = task.getTaskDeadline();
    this.priority = task.getPriority();
    this.status = null;
    this.formCapability = task.getFormCapability();
    // Accepted means the summary carries any accepted time at all; its value is not used.
    this.isAccepted = task.getAcceptedTime() != null;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds TaskFeedEntry instances from the values set on it.
   */
  public static class Builder {
    private Long id;
    private String bodyText;
    private Timestamp pubTime;
    private Set<Author> authors;
    private boolean allowInlineApproval;
    private boolean favorite;
    private boolean isMobileEnabled;
    private int formCapability;
    private Timestamp taskDeadline;
    private Priority priority = null;
    private List<Author> assignees;
    private boolean isAccepted;

    public Builder setId(Long id) {
      this.id = id;
      return this;
    }

    public Builder setBodyText(String text) {
      this.bodyText = text;
      return this;
    }

    public Builder setPubTime(Timestamp pubTime) {
      this.pubTime = pubTime;
      return this;
    }

    public Builder setAuthors(Set<Author> authors) {
      this.authors = authors;
      return this;
    }

    public Builder setAllowInlineApproval(boolean allowInlineApproval) {
      this.allowInlineApproval = allowInlineApproval;
      return this;
    }

    public Builder setFavorite(boolean favorite) {
      this.favorite = favorite;
      return this;
    }

    public Builder setMobileEnabled(boolean isMobileEnabled) {
      this.isMobileEnabled = isMobileEnabled;
      return this;
    }

    public Builder setFormCapability(int formCapability) {
      this.formCapability = formCapability;
      return this;
    }

    public Builder setTaskDeadline(Timestamp taskDeadline) {
      this.taskDeadline = taskDeadline;
      return this;
    }

    public Builder setPriority(Priority priority) {
      this.priority = priority;
      return this;
    }

    public Builder setAssignees(List<Author> assignees) {
      this.assignees = assignees;
      return this;
    }

    public Builder setAccepted(boolean isAccepted) {
      this.isAccepted = isAccepted;
      return this;
    }

    /**
     * Fields never set keep Java defaults: null for objects, false for flags and 0 for form
     * capability, which makes every hasFormCapability check false.
     */
    public TaskFeedEntry build() {
      return new TaskFeedEntry(id, bodyText, pubTime, authors, allowInlineApproval, favorite, isMobileEnabled,
          formCapability, taskDeadline, priority, assignees, isAccepted);
    }
  }

  /**
   * Method used to compute the authors of the task. If the task has Task
   * Owners, use those as the authors, otherwise use the assignees.
   *
   * @param owners
   *          - task owner names.
   * @param assignees
   *          - assignee ids or names.
   */
  @VisibleForTesting
  static Set<Author> computeAuthors(String[] owners, List<Author> assignees) {
    // A null or zero-length owner array falls through to the assignees.
    if (owners != null && owners.length > 0) {
      Set<Author> set = new HashSet<>();
      for (String owner : owners) {
        // Owners get true as the second Author argument, the same flag isUser yields for assignees
        // of the user type.
        set.add(new Author(owner, true));
      }
      return set;
    }

    // Copying into a set drops assignees that Author equality treats as duplicates. From the
    // TaskSummary constructor this list is never null, because getAssigneesAsAuthors returns an
    // empty list at worst, giving an empty author set.
    return new HashSet<>(assignees);
  }

  /**
   * Method used to convert the Assignee[] into authors
   *
   * @param assignees
   *          - the assignees from TaskSummary
   */
  @VisibleForTesting
  static List<Author> getAssigneesAsAuthors(Assignee[] assignees) {
    if (assignees != null && assignees.length > 0) {
      List<Author> assigneeList = new ArrayList<Author>();
      for (Assignee a : assignees) {
        // The assignee value becomes the author id as text, so a value of 42 gives the id "42".
        String id = String.valueOf(a.getValue());
        assigneeList.add(new Author(id, isUser(a)));
      }
      return assigneeList;
    }

    // The empty list is immutable, so callers of getAssignees cannot add to it.
    return Collections.emptyList();
  }

  /**
   * An assignee that is null or has no type counts as not a user.
   */
  private static boolean isUser(Assignee a) {
    if (a != null) {
      Long type = a.getType();
      if (type != null) {
        // assignee type 4 denotes a user
        return type.intValue() == 4;
      }
    }
    return false;
  }

  public boolean isAllowInlineApproval() {
    return allowInlineApproval;
  }

  public boolean isMobileEnabled() {
    return isMobileEnabled;
  }

  @Override
  public boolean isFavorite() {
    return favorite;
  }

  public List<Author> getAssignees() {
    return assignees;
  }

  public Timestamp getTaskDeadline() {
    return taskDeadline;
  }

  public Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    return "TaskFeedEntry[id=" + id + ", authors=" + authors + ", allowInlineApproval=" + allowInlineApproval + ", isMobileEnabled="
      + isMobileEnabled + ", status=" + status + "]";
  }

  public boolean hasFormCapability(int requiredFormCapability) {
    // Passes when any bit is shared: with capability 5 (binary 101), a requirement of 4 gives 4
    // and passes, 2 gives 0 and fails, and 6 gives 4 and passes even though bit 2 is missing.
    return (this.formCapability & requiredFormCapability) > 0;
  }

  public boolean isAccepted() {
    return this.isAccepted;
  }
}
