package com.torneno.security.changelog;

import com.torneno.security.acl.RoleMap;

import java.sql.Timestamp;

/**
 * What a change of an object's role map was: whether anything changed, the role map before and
 * after, the object (name, uuid, type, whether the system made it), who changed it and when.
 */
public class EntityRoleMapUpdateResult {
  /**
   * Only when true does SecurityAuditLogger write a line for this result; otherwise the other
   * fields are never read.
   */
  private boolean hasUpdated;
  private RoleMap previousRoleMap;
  private RoleMap newRoleMap;
  private String name;
  private String objectUuid;
  private boolean isSystem;
  /**
   * The type's id as a Long object, so it may be null and is then logged as "null".
   */
  private Long type;
  private String user;
  /**
   * May stay null; the audit logger then logs the time of logging instead.
   */
  private Timestamp timestamp;

  /**
   * Sets nothing: until set, the role maps, strings, type and timestamp are null and both flags
   * are false.
   */
  public EntityRoleMapUpdateResult() {
  }

  public boolean hasUpdated() {
    return hasUpdated;
  }

  public void setHasUpdated(boolean hasUpdated) {
    this.hasUpdated = hasUpdated;
  }

  public RoleMap getPreviousRoleMap() {
    return previousRoleMap;
  }

  public void setPreviousRoleMap(RoleMap previousRoleMap) {
    this.previousRoleMap = previousRoleMap;
  }

  public RoleMap getNewRoleMap() {
    return newRoleMap;
  }

  public void setNewRoleMap(RoleMap newRoleMap) {
    this.newRoleMap = newRoleMap;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getObjectUuid() {
    return objectUuid;
  }

  public void setObjectUuid(String objectUuid) {
    this.objectUuid = objectUuid;
  }

  public boolean isSystem() {
    return isSystem;
  }

  public void setIsSystem(boolean isSystem) {
    this.isSystem = isSystem;
  }

  /**
   * The id of the object's type.
   */
  public Long getType() {
    return type;
  }

  public void setType(Long type) {
    this.type = type;
  }

  /**
   * The username of who made the change.
   */
  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  /**
   * When the change was made, or null if not given.
   */
  public Timestamp getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(Timestamp timestamp) {
    this.timestamp = timestamp;
  }
}
