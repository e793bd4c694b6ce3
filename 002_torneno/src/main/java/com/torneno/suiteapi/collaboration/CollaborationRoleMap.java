/*
 * Wraps RoleMap with typed accessors for three collaboration roles, each split into named users
 * held as String arrays and groups held as Long id arrays. Every method forwards to the matching
 * RoleMap call with a role key from the constants below and the actor type "users" or "groups".
 */
package com.torneno.suiteapi.collaboration;

import com.torneno.suiteapi.common.RoleMap;

@Deprecated
public class CollaborationRoleMap extends RoleMap {
  /**
   * These values are the role keys handed to RoleMap, so they must match the keys under which
   * entries were stored.
   */
  public static final String READER = "readers";
  public static final String AUTHOR = "authors";
  public static final String ADMINISTRATOR = "administrators";

  /**
   * The cast is checked at run time: if the value under administrators and users is not a String
   * array, this throws ClassCastException.
   */
  public String[] getAdministrators() {
    return (String[]) getActorsInRole(ADMINISTRATOR, "users");
  }

  /**
   * Group ids come back as Long[], so writers for the same key must pass Long arrays, as
   * setAdministratorGroups does.
   */
  public Long[] getAdministratorGroups() {
    return (Long[]) getActorsInRole(ADMINISTRATOR, "groups");
  }

  /**
   * Setters, adders and removers pass the caller's array straight through; how existing entries
   * are replaced or merged is decided by RoleMap.
   */
  public void setAdministrators(String[] unames_) {
    setActorsInRole(ADMINISTRATOR, "users", unames_);
  }

  public void setAdministratorGroups(Long[] grids_) {
    setActorsInRole(ADMINISTRATOR, "groups", grids_);
  }

  public void addAdministrators(String[] unames_) {
    addActorsToRole(ADMINISTRATOR, "users", unames_);
  }

  public void addAdministratorGroups(Long[] grids_) {
    addActorsToRole(ADMINISTRATOR, "groups", grids_);
  }

  public void removeAdministrators(String[] unames_) {
    removeActorsFromRole(ADMINISTRATOR, "users", unames_);
  }

  public void removeAdministratorGroups(Long[] grids_) {
    removeActorsFromRole(ADMINISTRATOR, "groups", grids_);
  }

  public String[] getAuthors() {
    return (String[]) getActorsInRole(AUTHOR, "users");
  }

  public Long[] getAuthorGroups() {
    return (Long[]) getActorsInRole(AUTHOR, "groups");
  }

  public String[] getReaders() {
    return (String[]) getActorsInRole(READER, "users");
  }

  public Long[] getReaderGroups() {
    return (Long[]) getActorsInRole(READER, "groups");
  }

  public void setAuthors(String[] unames_) {
    setActorsInRole(AUTHOR, "users", unames_);
  }

  public void setAuthorGroups(Long[] grids_) {
    setActorsInRole(AUTHOR, "groups", grids_);
  }

  public void setReaders(String[] unames_) {
    setActorsInRole(READER, "users", unames_);
  }

  public void setReaderGroups(Long[] grids_) {
    setActorsInRole(READER, "groups", grids_);
  }

  public void addAuthors(String[] unames_) {
    addActorsToRole(AUTHOR, "users", unames_);
  }

  public void addAuthorGroups(Long[] grids_) {
    addActorsToRole(AUTHOR, "groups", grids_);
  }

  public void addReaders(String[] unames_) {
    addActorsToRole(READER, "users", unames_);
  }

  public void addReaderGroups(Long[] grids_) {
    addActorsToRole(READER, "groups", grids_);
  }

  public void removeAuthors(String[] unames_) {
    removeActorsFromRole(AUTHOR, "users", unames_);
  }

  public void removeAuthorGroups(Long[] grids_) {
    removeActorsFromRole(AUTHOR, "groups", grids_);
  }

  public void removeReaders(String[] unames_) {
    removeActorsFromRole(READER, "users", unames_);
  }

  public void removeReaderGroups(Long[] grids_) {
    removeActorsFromRole(READER, "groups", grids_);
  }
}
