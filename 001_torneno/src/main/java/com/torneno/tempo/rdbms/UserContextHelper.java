package com.torneno.tempo.rdbms;

import com.torneno.security.auth.SecurityContext;
import com.torneno.services.ServiceContext;

import java.util.Set;

/**
 * Translate a ServiceContext instance into user-centric information 
 */
public interface UserContextHelper
{
    /**
     * Implementations may require sc to be a SecurityContext.
     */
    SecurityContext getSecurityContext(ServiceContext sc);

    String getUser(ServiceContext sc);

    // TODO: make this the admin SC
    boolean isSystemAdministrator(ServiceContext sc);

    /**
     * Returns the UUIDs of the groups the user of sc belongs to.
     */
    Set<String> getGroupMembership(ServiceContext sc);

    /**
     * Tests if the user identified by {@code sc} is permitted to post to the groups identified by {@code groupUuids}.
     *
     * @return {@code true} if {@code sc} is permitted to post to all of the groups identified by {@code groupUuids};
     * {@code false} otherwise.
     */
    boolean canPostToGroups(ServiceContext sc, Set<String> groupUuids);

    /**
     * Tests if the user identified by {@code sc} is permitted to post to the special target group {@code Everyone}. This
     * boolean ultimately hinges on whether the user is a member of the Tempo fixed group
     * SYSTEM_GROUP_TEMPO_GLOBAL_MESSAGE_AUTHORS.
     *
     * @return {@code true} if {@code sc} is permitted to post to {@code Everyone}; {@code false} otherwise.
     */
    boolean canPostToEveryone(ServiceContext sc);
}
