/*
 * Holds the user names and group ids that were found invalid, so that code catching this unchecked
 * exception can report exactly which ones failed.
 */
package com.torneno.common.personalization;

import com.google.common.base.Preconditions;

import java.util.Set;

/**
 * Exception thrown for user names or group ids that are invalid.
 */
public class InvalidUsersOrGroupsException extends RuntimeException {

    private final Set<String> usernames;
    private final Set<Long> groupIds;

    /**
     * Both sets are required: Guava's checkNotNull throws NullPointerException on null, so the
     * getters never return null. The sets are stored as given, not copied.
     */
    public InvalidUsersOrGroupsException(Set<String> usernames, Set<Long> groupIds) {
        this.usernames = Preconditions.checkNotNull(usernames);
        this.groupIds = Preconditions.checkNotNull(groupIds);
    }

    public Set<String> getUsernames() {
        return usernames;
    }

    public Set<Long> getGroupIds() {
        return groupIds;
    }

}
