package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.AEVRoleMap;
import com.torneno.suiteapi.common.RoleMap;

/**
 * Class used to map roles to users and groups to determine
 * which actions they may perform within the portlet that
 * was just installed.
 */
@Deprecated
public class PortalRoleMap extends AEVRoleMap
{
  /**
   * This builds an empty role map.
   */
  public PortalRoleMap() {
  }

  /**
   * This copies roles from roleMap through AEVRoleMap.init.
   */
  public PortalRoleMap(RoleMap roleMap) {
    // init on the superclass fills this map from the given one.
    super.init(roleMap);
  }
}
