package com.torneno.object.action.security;

import com.torneno.suiteapi.common.RoleMap;

/**
 * The role map to give a set of design objects: the users and groups in each role.
 */
public interface RoleMapDefinitionFacade {

  /**
   * One role map serves every object in a single setRoleMap call.
   */
  RoleMap getRoleMap();
}
