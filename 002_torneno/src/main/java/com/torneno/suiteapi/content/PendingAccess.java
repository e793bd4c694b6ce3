package com.torneno.suiteapi.content;

/**
 * This class is used to request access to content objects.
 */
public class PendingAccess {
  /**
   * Ids of the content objects access is asked for; arrays are kept as given, not copied.
   */
  private Long[] _id;
  /**
   * Names of those to notify; the groups listed by id in notifyGroup
   * are notified as well.
   */
  private String[] _notify;
  /**
   * Group ids whose members are notified along with the names in notify.
   */
  private Long[] _notifyGroup;

  public Long[] getId() {
    return _id;
  }

  public void setId(Long[] id_) {
    _id = id_;
  }

  public String[] getNotify() {
    return _notify;
  }

  public void setNotify(String[] notify_) {
    _notify = notify_;
  }

  public Long[] getNotifyGroup() {
    return _notifyGroup;
  }

  public void setNotifyGroup(Long[] notifyGroup_) {
    _notifyGroup = notifyGroup_;
  }
}
