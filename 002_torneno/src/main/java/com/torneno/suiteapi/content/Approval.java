/*
 * Mutable holder of six array properties, each read and written through a plain getter and setter
 * pair that stores and returns the caller's array reference with no copying, null checks or length
 * checks.
 */
package com.torneno.suiteapi.content;

/**
 * Structure for holding the list of users and groups as approvers for
 * content that is pending, and to represent pending content to approve.
 */
public class Approval {
  private Long[] _ids;
  private Long[] _pendingIds;
  private String[] _pendingNames;
  private Long[] _pendingLogIds;
  private String[] _approverUsers;
  private Long[] _approverGroups;

  public Long[] getApproverGroups() {
    return _approverGroups;
  }

  public void setApproverGroups(Long[] approverGroups_) {
    _approverGroups = approverGroups_;
  }

  public String[] getApproverUsers() {
    return _approverUsers;
  }

  public void setApproverUsers(String[] approverUsers_) {
    _approverUsers = approverUsers_;
  }

  /**
   * The accessor names are singular (getId, getPendingId, getPendingLogId, getPendingName) while
   * the fields are plural, so bean-based binders see properties named id, pendingId, pendingLogId
   * and pendingName.
   */
  public Long[] getId() {
    return _ids;
  }

  public void setId(Long[] ids_) {
    _ids = ids_;
  }

  public Long[] getPendingId() {
    return _pendingIds;
  }

  public void setPendingId(Long[] pendingIds_) {
    _pendingIds = pendingIds_;
  }

  public Long[] getPendingLogId() {
    return _pendingLogIds;
  }

  public void setPendingLogId(Long[] pendingLogIds_) {
    _pendingLogIds = pendingLogIds_;
  }

  public String[] getPendingName() {
    return _pendingNames;
  }

  public void setPendingName(String[] pendingNames_) {
    _pendingNames = pendingNames_;
  }
}
