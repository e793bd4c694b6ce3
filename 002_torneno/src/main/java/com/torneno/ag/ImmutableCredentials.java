/*
 * Requires each group set to be a Guava ImmutableSet, which cannot be changed, and passes the sets
 * with the user's other details straight to the Credentials constructor.
 */
package com.torneno.ag;

import com.torneno.suiteapi.common.Credentials;
import com.google.common.collect.ImmutableSet;

/**
 * Credentials whose group sets cannot be changed.
 */
public class ImmutableCredentials extends Credentials {
  private static final long serialVersionUID = 1L;

  public ImmutableCredentials(ImmutableSet<Long> adminGroups, ImmutableSet<Long> memberGroups, ImmutableSet<String> memberGroupUuids,
      int userType, String username, String tenant, String userUuid, Integer userGroupsLocalId) {
    super(adminGroups, memberGroups, memberGroupUuids, userType, username, tenant, userUuid, userGroupsLocalId);
  }
}
