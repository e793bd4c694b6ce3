package com.torneno.security.persistence;

import com.torneno.security.authz.Role;

import java.util.Set;

/**
 * Knows which groups grant which roles.
 */
public interface RoleDao {

  /**
   * The roles that membership in any of the groups grants.
   *
   * @param groupUuids the uuids of the groups
   */
  Set<Role> getRolesForGroupUuids(Set<String> groupUuids);
}
