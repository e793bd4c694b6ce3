/*
 * Mutable record of one approval action, holding ids, a user name, a log id, a version number and
 * an approval type, with the two constants defining 0 as reject and 1 as approve.
 */
package com.torneno.suiteapi.content;

public class Approved {

  public static final Integer APPROVED_TYPE_REJECT = 0;
  public static final Integer APPROVED_TYPE_APPROVE = 1;

  private Long id;
  private Integer action;
  private String username;
  private Long logId;
  private Integer approvedType;
  private Integer versionNumber;

  public Integer getAction() {
    return action;
  }

  public void setAction(Integer action_) {
    action = action_;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id_) {
    id = id_;
  }

  public Long getLogId() {
    return logId;
  }

  public void setLogId(Long logId_) {
    logId = logId_;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username_) {
    username = username_;
  }

  public Integer getApprovedType() {
    return approvedType;
  }

  /**
   * Accepts any Integer, including null, without checking it against APPROVED_TYPE_REJECT or
   * APPROVED_TYPE_APPROVE.
   */
  public void setApprovedType(Integer approved) {
    approvedType = approved;
  }
  
  public Integer getVersionNumber() {
    return versionNumber;
  }
  
  public void setVersionNumber(Integer versionNumber) {
    this.versionNumber = versionNumber;
  }

  @Override
  public String toString() {
    // Prints the versionNumber field under the label versionId, and writes each null field as the
    // text null.
    return "Approved [action=" + action + ", approvedType=" + approvedType + ", id=" + id + ", logId=" + logId + ", username=" + username + ", versionId=" + versionNumber + "]";
  }
}
