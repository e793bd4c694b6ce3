package com.torneno.suiteapi.content;

/**
 * This class is used to represent changes made to a role map, split into
 * approved and rejected users and groups.
 */
public class RoleMapChanges {
  /**
   * Group lists hold ids and user lists hold names; any of them may be null when unset.
   */
  private Long[] _approvedGroups;
  private Long[] _rejectedGroups;
  private String[] _approvedUsers;
  private String[] _rejectedUsers;

  public Long[] getApprovedGroups() {
    return _approvedGroups;
  }

  public void setApprovedGroups(Long[] approvedGroups_) {
    _approvedGroups = approvedGroups_;
  }

  /**
   * The accessor name is singular while the field holds every approved user.
   */
  public String[] getApprovedUser() {
    return _approvedUsers;
  }

  public void setApprovedUser(String[] approvedUsers_) {
    _approvedUsers = approvedUsers_;
  }

  public Long[] getRejectedGroups() {
    return _rejectedGroups;
  }

  public void setRejectedGroups(Long[] rejectedGroups_) {
    _rejectedGroups = rejectedGroups_;
  }

  /**
   * The singular name is kept, and it pairs with setRejectedUser.
   */
  public String[] getRejectedUser() {
    return _rejectedUsers;
  }

  public void setRejectedUser(String[] rejectedUsers_) {
    _rejectedUsers = rejectedUsers_;
  }
}
