package com.torneno.security.acl;

/**
 * An object whose access a role map controls.
 */
public interface HasRoleMap {

  /**
   * The role map that decides access. When isPublic is true, everyone may see the object whatever
   * the map says.
   */
  RoleMap getRoleMap();

  void setRoleMap(RoleMap roleMap);

  /**
   * The roles of the object's role map, from the most to the least privileged.
   */
  Role[] getRoles();

  /**
   * The name of the role that the current user holds on the object, or null for none.
   */
  String getUserRoleName();

  /**
   * The name of the role that a user without a role on the object is given.
   */
  String getFallbackRoleName();

  /**
   * Whether everyone may see the object, whatever its role map.
   */
  boolean isPublic();
}
