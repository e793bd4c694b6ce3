package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.RoleMap;

/**
 * Holds the process role assignments, each role split into a "users" list of user names and a
 * "groups" list of group IDs, through the generic role accessors of RoleMap.
 */
public class ProcessRoleMap extends RoleMap {
  public final static String ADMIN_OWNER = "ADMIN_OWNER";
  public final static String EDITOR = "EDITOR";
  public final static String VIEWER = "VIEWER";
  public final static String INITIATOR = "INITIATOR";
  public final static String MANAGER = "MANAGER";
  public final static String EXPLICIT_NONMEMBER = "EXPLICIT_NONMEMBER";
  
  /**
   * Lists every role constant once; a new role must be added here as well as to the column mapping
   * below.
   */
  public final static String[] ALL_ROLES = 
  {ADMIN_OWNER, EDITOR, VIEWER, INITIATOR, MANAGER, EXPLICIT_NONMEMBER};
  
  /**
   * Column order differs from the order in ALL_ROLES: MANAGER is column 2, ahead of VIEWER and
   * INITIATOR.
   */
  public static final int COLUMN_ADMIN_OWNER = 0;
  public static final int COLUMN_EDITOR = 1;
  public static final int COLUMN_MANAGER = 2;
  public static final int COLUMN_VIEWER = 3;
  public static final int COLUMN_INITIATOR = 4;
  public static final int COLUMN_EXPLICIT_NONMEMBER = 5;
  
  /**
   * Maps a column index of the role assignment display to its process role.
   * Callers depend on this column ordering.
   *
   * @param column column to get the process role for
   * @return role, or null if the column is unknown
   */
  public static String getRoleForColumn(int column) {
    // Any column outside 0 to 5 falls to the default branch and yields null, so callers must check
    // the result before using it as a role name.
    switch(column) {
      case COLUMN_ADMIN_OWNER:
        return ADMIN_OWNER;
      case COLUMN_EDITOR:
        return EDITOR;
      case COLUMN_MANAGER:
        return MANAGER;
      case COLUMN_VIEWER:
        return VIEWER;
      case COLUMN_INITIATOR:
        return INITIATOR;
      case COLUMN_EXPLICIT_NONMEMBER:
        return EXPLICIT_NONMEMBER;
      default:
        return null;
    }
  }

  public ProcessRoleMap() {
  }

  /**
   * Copies its contents from an existing RoleMap through the superclass init, so the role data
   * keeps the same user and group layout.
   */
  public ProcessRoleMap(RoleMap roleMap) {
    super.init(roleMap);
  }

  public String[] getAdminOwners() {
    // The cast assumes the "users" entry holds a String array; a different runtime type throws
    // ClassCastException here.
    return (String[]) getActorsInRole(ADMIN_OWNER, "users");
  }

  public Long[] getAdminOwnerGroups() {
    // The cast assumes the "groups" entry holds a Long array of group IDs.
    return (Long[]) getActorsInRole(ADMIN_OWNER, "groups");
  }

  public void setAdminOwners(String[] unames_) {
    // Set replaces the whole user list for the role, while add and remove change it only in part.
    setActorsInRole(ADMIN_OWNER, "users", unames_);
  }

  public void setAdminOwnerGroups(Long[] grids_) {
    setActorsInRole(ADMIN_OWNER, "groups", grids_);
  }

  public void addAdminOwners(String[] unames_) {
    addActorsToRole(ADMIN_OWNER, "users", unames_);
  }

  public void addAdminOwnerGroups(Long[] grids_) {
    addActorsToRole(ADMIN_OWNER, "groups", grids_);
  }

  public void removeAdminOwners(String[] unames_) {
    removeActorsFromRole(ADMIN_OWNER, "users", unames_);
  }

  public void removeAdminOwnerGroups(Long[] grids_) {
    removeActorsFromRole(ADMIN_OWNER, "groups", grids_);
  }

  public String[] getEditors() {
    return (String[]) getActorsInRole(EDITOR, "users");
  }

  public Long[] getEditorGroups() {
    return (Long[]) getActorsInRole(EDITOR, "groups");
  }

  public void setEditors(String[] unames_) {
    setActorsInRole(EDITOR, "users", unames_);
  }

  public void setEditorGroups(Long[] grids_) {
    setActorsInRole(EDITOR, "groups", grids_);
  }

  public void addEditors(String[] unames_) {
    addActorsToRole(EDITOR, "users", unames_);
  }

  public void addEditorGroups(Long[] grids_) {
    addActorsToRole(EDITOR, "groups", grids_);
  }

  public void removeEditors(String[] unames_) {
    removeActorsFromRole(EDITOR, "users", unames_);
  }

  public void removeEditorGroups(Long[] grids_) {
    removeActorsFromRole(EDITOR, "groups", grids_);
  }

  public String[] getViewers() {
    return (String[]) getActorsInRole(VIEWER, "users");
  }

  public Long[] getViewerGroups() {
    return (Long[]) getActorsInRole(VIEWER, "groups");
  }

  public void setViewers(String[] unames_) {
    setActorsInRole(VIEWER, "users", unames_);
  }

  public void setViewerGroups(Long[] grids_) {
    setActorsInRole(VIEWER, "groups", grids_);
  }

  public void addViewers(String[] unames_) {
    addActorsToRole(VIEWER, "users", unames_);
  }

  public void addViewerGroups(Long[] grids_) {
    addActorsToRole(VIEWER, "groups", grids_);
  }

  public void removeViewers(String[] unames_) {
    removeActorsFromRole(VIEWER, "users", unames_);
  }

  public void removeViewerGroups(Long[] grids_) {
    removeActorsFromRole(VIEWER, "groups", grids_);
  }

  /**
   * Returns users assigned the Initiator role.
   * <p>
   * This method is deprecated, use {@link #getInitiators()} instead.
   * @return users assigned the Initiator role
   */
  @Deprecated
  public String[] getAnalysts() {
    // Analyst is the old name for the Initiator role; this delegates so both names read the same
    // data.
    return getInitiators();
  }

  /**
   * Returns users assigned the Initiator role.
   * @return users assigned the Initiator role
   */
  public String[] getInitiators() {
    return (String[]) getActorsInRole(INITIATOR, "users");
  }

  /**
   * Returns groups with the Initiator role.
   * <p>
   * This method is deprecated, use {@link #getInitiatorGroups()} instead.
   * @return groups with the Initiator role
   */
  @Deprecated
  public Long[] getAnalystGroups() {
    return getInitiatorGroups();
  }

  /**
   * Returns groups with the Initiator role.
   * @return groups with the Initiator role
   */
  public Long[] getInitiatorGroups() {
    return (Long[]) getActorsInRole(INITIATOR, "groups");
  }

  /**
   * Assigns users to the Initiator role.
   * <p>
   * This method is deprecated, use {@link #setInitiators(String[])} instead.
   * @param unames_ the users to assign to the Initiator role
   */
  @Deprecated
  public void setAnalysts(String[] unames_) {
    setInitiators(unames_);
  }

  /**
   * Assigns users to the Initiator role.
   * @param unames_ the users to assign to the Initiator role
   */
  public void setInitiators(String[] unames_) {
    setActorsInRole(INITIATOR, "users", unames_);
  }

  /**
   * Assigns groups to the Initiator role.
   * <p>
   * This method is deprecated, use {@link #setInitiatorGroups(Long[])} instead.
   * @param grids_ the groups to assign to the Initiator role
   */
  @Deprecated
  public void setAnalystGroups(Long[] grids_) {
    setInitiatorGroups(grids_);
  }

  /**
   * Assigns groups to the Initiator role.
   * @param grids_ the groups to assign to the Initiator role
   */
  public void setInitiatorGroups(Long[] grids_) {
    setActorsInRole(INITIATOR, "groups", grids_);
  }

  /**
   * Assigns users to the Initiator role.
   * <p>
   * This method is deprecated, use {@link #addInitiators(String[])} instead.
   * @param unames_ the users to assign to the Initiator role
   */
  @Deprecated
  public void addAnalysts(String[] unames_) {
    addInitiators(unames_);
  }

  /**
   * Assigns users to the Initiator role.
   * @param unames_ the users to assign to the Initiator role
   */
  public void addInitiators(String[] unames_) {
    addActorsToRole(INITIATOR, "users", unames_);
  }/**
   * Assigns the specified groups to the Initiator role.
   * <p>
   * This method is deprecated, use {@link #addInitiatorGroups(Long[])} instead.
   * @param grids_ the groups to assign to the Initiator role
   */
  @Deprecated
  public void addAnalystGroups(Long[] grids_) {
    addInitiatorGroups(grids_);
  }

  /**
   * Assigns the specified groups to the Initiator role.
   * @param grids_ the groups to assign to the Initiator role
   */
  public void addInitiatorGroups(Long[] grids_) {
    addActorsToRole(INITIATOR, "groups", grids_);
  }

  /**
   * Removes the users from the Initiator role.
   * <p>
   * This method is deprecated, use {@link #removeInitiators(String[])} instead.
   * @param unames_ the users to remove from the Initiator role
   */
  @Deprecated
  public void removeAnalysts(String[] unames_) {
    removeInitiators(unames_);
  }

  /**
   * Removes the users from the Initiator role.
   * @param unames_ the users to remove from the Initiator role
   */
  public void removeInitiators(String[] unames_) {
    removeActorsFromRole(INITIATOR, "users", unames_);
  }

  /**
   * Removes the groups from the Initiator role.
   * <p>
   * This method is deprecated, use {@link #removeInitiatorGroups(Long[])} instead.
   * @param grids_ the groups to remove from the Initiator role
   */
  @Deprecated
  public void removeAnalystGroups(Long[] grids_) {
    removeInitiatorGroups(grids_);
  }

  /**
   * Removes the groups from the Initiator role.
   * @param grids_ the groups to remove from the Initiator role
   */
  public void removeInitiatorGroups(Long[] grids_) {
    removeActorsFromRole(INITIATOR, "groups", grids_);
  }

  /**
   * Returns users assigned the Manager role.
   * <p>
   * This method is deprecated, use {@link #getManagers()} instead.
   * @return users assigned the Manager role
   */
  @Deprecated
  public String[] getPowerUsers() {
    // Power user is the old name for the Manager role; this delegates so both names read the same
    // data.
    return getManagers();
  }

  /**
   * Returns users assigned the Manager role.
   * @return users assigned the Manager role
   */
  public String[] getManagers() {
    return (String[]) getActorsInRole(MANAGER, "users");
  }

  /**
   * Returns groups with the Manager role.
   * <p>
   * This method is deprecated, use {@link #getManagerGroups()} instead.
   * @return groups with the Manager role
   */
  @Deprecated
  public Long[] getPowerUserGroups() {
    return getManagerGroups();
  }

  /**
   * Returns groups with the Manager role.
   * @return groups with the Manager role
   */
  public Long[] getManagerGroups() {
    return (Long[]) getActorsInRole(MANAGER, "groups");
  }

  /**
   * Assigns users to the Manager role.
   * <p>
   * This method is deprecated, use {@link #setManagers(String[])} instead.
   * @param unames_ the users to assign to the Manager role
   */
  @Deprecated
  public void setPowerUsers(String[] unames_) {
    setManagers(unames_);
  }

  /**
   * Assigns users to the Manager role.
   * @param unames_ the users to assign to the Manager role
   */
  public void setManagers(String[] unames_) {
    setActorsInRole(MANAGER, "users", unames_);
  }

  /**
   * Assigns groups to the Manager role.
   * <p>
   * This method is deprecated, use {@link #setManagerGroups(Long[])} instead.
   * @param grids_ the groups to assign to the Manager role
   */
  @Deprecated
  public void setPowerUserGroups(Long[] grids_) {
    setManagerGroups(grids_);
  }

  /**
   * Assigns groups to the Manager role.
   * @param grids_ the groups to assign to the Manager role
   */
  public void setManagerGroups(Long[] grids_) {
    setActorsInRole(MANAGER, "groups", grids_);
  }

  /**
   * Assigns users to the Manager role.
   * <p>
   * This method is deprecated, use {@link #addManagers(String[])} instead.
   * @param unames_ the users to assign to the Manager role
   */
  @Deprecated
  public void addPowerUsers(String[] unames_) {
    addManagers(unames_);
  }

  /**
   * Assigns users to the Manager role.
   * @param unames_ the users to assign to the Manager role
   */
  public void addManagers(String[] unames_) {
    addActorsToRole(MANAGER, "users", unames_);
  }

  /**
   * Assigns groups to the Manager role.
   * <p>
   * This method is deprecated, use {@link #addManagerGroups(Long[])} instead.
   * @param grids_ the groups to assign to the Manager role
   */
  @Deprecated
  public void addPowerUserGroups(Long[] grids_) {
    addManagerGroups(grids_);
  }

  /**
   * Assigns groups to the Manager role.
   * @param grids_ the groups to assign to the Manager role
   */
  public void addManagerGroups(Long[] grids_) {
    addActorsToRole(MANAGER, "groups", grids_);
  }

  /**
   * Removes the users from the Manager role.
   * <p>
   * This method is deprecated, use {@link #removeManagers(String[])} instead.
   * @param unames_ the users to remove from the Manager role
   */
  @Deprecated
  public void removePowerUsers(String[] unames_) {
    removeManagers(unames_);
  }

  /**
   * Removes the users from the Manager role.
   * @param unames_ the users to remove from the Manager role
   */
  public void removeManagers(String[] unames_) {
    removeActorsFromRole(MANAGER, "users", unames_);
  }

  /**
   * Removes the groups from the Manager role.
   * <p>
   * This method is deprecated, use {@link #removeManagerGroups(Long[])} instead.
   * @param grids_ the groups to remove from the Manager role
   */
  @Deprecated
  public void removePowerUserGroups(Long[] grids_) {
    removeManagerGroups(grids_);
  }

  /**
   * Removes the groups from the Manager role.
   * @param grids_ the groups to remove from the Manager role
   */
  public void removeManagerGroups(Long[] grids_) {
    removeActorsFromRole(MANAGER, "groups", grids_);
  }

  /**
   * The "NonViewers" methods work on the EXPLICIT_NONMEMBER role; the method names and the role
   * name differ but refer to the same entry.
   */
  public String[] getExplicitNonViewers() {
    return (String[]) getActorsInRole(EXPLICIT_NONMEMBER, "users");
  }

  public Long[] getExplicitNonViewerGroups() {
    return (Long[]) getActorsInRole(EXPLICIT_NONMEMBER, "groups");
  }

  public void setExplicitNonViewers(String[] unames_) {
    setActorsInRole(EXPLICIT_NONMEMBER, "users", unames_);
  }

  public void setExplicitNonViewerGroups(Long[] grids_) {
    setActorsInRole(EXPLICIT_NONMEMBER, "groups", grids_);
  }

  public void addExplicitNonViewers(String[] unames_) {
    addActorsToRole(EXPLICIT_NONMEMBER, "users", unames_);
  }

  public void addExplicitNonViewerGroups(Long[] grids_) {
    addActorsToRole(EXPLICIT_NONMEMBER, "groups", grids_);
  }

  public void removeExplicitNonViewers(String[] unames_) {
    removeActorsFromRole(EXPLICIT_NONMEMBER, "users", unames_);
  }

  public void removeExplicitNonViewerGroups(Long[] grids_) {
    removeActorsFromRole(EXPLICIT_NONMEMBER, "groups", grids_);
  }
}
