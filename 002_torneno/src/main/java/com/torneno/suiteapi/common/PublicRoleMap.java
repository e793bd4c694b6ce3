package com.torneno.suiteapi.common;

/**
 * This class adds additional constants and methods to the RoleMap
 * used in portlets, folders, messages, ... that should be visible to end-users.
 */
public class PublicRoleMap extends RoleMap {
  /**
   * Administrators should have all privilege, normal users should have all security matrices.
   */
  public static final String ADMINISTRATOR = "admin";

  /**
   * The role key for individual users holds String names.
   */
  protected final String TYPE_USER = "users";
  /**
   * The role key for groups holds Long ids.
   */
  protected final String TYPE_GROUP = "groups";

  public String[] getAdministrators() {
    // The cast relies on this role and type holding String values; other contents cause a
    // ClassCastException.
    return (String[]) getActorsInRole(ADMINISTRATOR, TYPE_USER);
  }

  public Long[] getAdministratorGroups() {
    // The cast relies on this role and type holding Long values; other contents cause a
    // ClassCastException.
    return (Long[]) getActorsInRole(ADMINISTRATOR, TYPE_GROUP);
  }

  public void setAdministrators(String[] users) {
    setActorsInRole(ADMINISTRATOR, TYPE_USER, users);
  }

  public void setAdministratorGroups(Long[] groups) {
    setActorsInRole(ADMINISTRATOR, TYPE_GROUP, groups);
  }

  public void addAdministrators(String[] users) {
    addActorsToRole(ADMINISTRATOR, TYPE_USER, users);
  }

  public void addAdministratorGroups(Long[] groups) {
    addActorsToRole(ADMINISTRATOR, TYPE_GROUP, groups);
  }

  public void removeAdministrators(String[] users) {
    removeActorsFromRole(ADMINISTRATOR, TYPE_USER, users);
  }

  public void removeAdministratorGroups(Long[] groups) {
    removeActorsFromRole(ADMINISTRATOR, TYPE_GROUP, groups);
  }
}
