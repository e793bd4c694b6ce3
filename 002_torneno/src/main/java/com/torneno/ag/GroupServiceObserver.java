package com.torneno.ag;

/**
 * Notified after the group service deleted a group or changed the members of one: its users or
 * its member groups.
 */
public interface GroupServiceObserver {
  /**
   * No arguments, so an observer learns that a change happened, not which group changed.
   */
  void deleteGroup();

  void groupMembershipChanged();

  void userMembershipChanged();
}
