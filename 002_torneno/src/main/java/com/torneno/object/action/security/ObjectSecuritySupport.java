package com.torneno.object.action.security;

import com.torneno.object.exceptions.AppianObjectActionException;
import com.torneno.suiteapi.type.TypedValue;

import java.util.Collection;

/**
 * An object type whose objects' role maps can be set.
 */
public interface ObjectSecuritySupport {

  /**
   * The same role map goes to every identified object. The result lists only the ids that were
   * written.
   */
  RoleMapWriteResult setRoleMap(Collection<TypedValue> identifiers, RoleMapDefinitionFacade facade)
      throws AppianObjectActionException;
}
