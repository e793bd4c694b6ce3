/*
 * Exposes the approver role of a page's role map through typed accessors, each passing to an
 * inherited PortalRoleMap method the role key "approver" and an actor kind: "users" for user
 * names, "groups" for group ids.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.RoleMap;

import java.io.Serializable;

/**
 * Role map for portal pages, managing the users and groups in the approver role.
 *
 * <pre>
 *   String[] approvers = pageRoleMap.getApprovers();
 * </pre>
 */
@Deprecated
public class PageRoleMap extends PortalRoleMap implements Serializable {

  public static final String APPROVER = "approver";

  public PageRoleMap(){}

  public PageRoleMap(RoleMap roleMap) {
    super(roleMap);
  }

  /**
   * The inherited result is cast to String[], so a stored array of another type fails with
   * ClassCastException; getApproverGroups casts to Long[] in the same way.
   */
  public String[] getApprovers() {
    return (String[]) getActorsInRole(APPROVER, "users");
  }

  public Long[] getApproverGroups() {
    return (Long[]) getActorsInRole(APPROVER, "groups");
  }

  public void addApprovers(String[] names_) {
    addActorsToRole(APPROVER, "users", names_);
  }

  public void addApproverGroups(Long[] id_) {
    addActorsToRole(APPROVER, "groups", id_);
  }

  public void removeApprovers(String[] names_) {
    removeActorsFromRole(APPROVER, "users", names_);
  }

  public void removeApproverGroups(Long[] id_) {
    removeActorsFromRole(APPROVER, "groups", id_);
  }

  public void setApprovers(String[] names_) {
    setActorsInRole(APPROVER, "users", names_);
  }

  public void setApproverGroups(Long[] id_) {
    setActorsInRole(APPROVER, "groups", id_);
  }
}
