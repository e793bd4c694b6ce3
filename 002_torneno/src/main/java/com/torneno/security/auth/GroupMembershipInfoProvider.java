package com.torneno.security.auth;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;

import java.util.Set;

/**
 * Gives the uuids of the groups that a user is a member of.
 */
public interface GroupMembershipInfoProvider {

  /**
   * The uuids of the user's member groups. While the membership does not change, the same Set
   * instance may be returned again, so callers can tell a change by identity.
   */
  Set<String> getMemberGroupUuids();

  /**
   * Reads the membership from the credentials that the group service caches for the user of a
   * service context.
   */
  class GroupMembershipInfoProviderGmcImpl implements GroupMembershipInfoProvider {
    private final ServiceContext sc;

    public GroupMembershipInfoProviderGmcImpl(ServiceContext sc) {
      this.sc = sc;
    }

    @Override
    public Set<String> getMemberGroupUuids() {
      // Looks the group service up on every call rather than keeping it, so each call reads the
      // credentials cached at that moment. Any reuse of the same Set instance comes from that
      // cache.
      return ServiceLocator.getGroupService(sc).getCachedCredentials().getMemberGroupUuids();
    }

    @Override
    public String toString() {
      // Shows the service context, so the user whose membership this reads can be told apart.
      return "GroupMembershipInfoProviderGmcImpl[" + sc + "]";
    }
  }
}
