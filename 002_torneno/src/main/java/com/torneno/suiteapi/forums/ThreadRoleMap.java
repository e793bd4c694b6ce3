package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.RoleMap;

/**
 * The ThreadRoleMap extends a RoleMap (which is a mapping from roles to users/groups) in order to add thread-specific methods for
 * retrieving and managing participants, thread administrators, and owners of a thread.
 */
@Deprecated
public class ThreadRoleMap
    extends RoleMap
{
    /**
     * Thread role keys are plural and differ from the forum keys "participant" and "admin", so
     * forum and thread maps are not interchangeable.
     */
    public static final String PARTICIPANTS = "participants";
    public static final String THREAD_ADMINS = "threadadmins";
    /**
     * Owners exist only on threads; the forum role map has no owner accessors.
     */
    public static final String OWNERS = "owners";

    /**
     * This method retrieves a list of forum administrators for the forum thread.
     *
     * @return usernames of administrators
     */
    public String [] getForumAdministrators()
    {
        // Despite the name, this reads the thread admin role, not the forum's administrators.
        Object ret = super.getActorsInRole(THREAD_ADMINS, "users");
        // Casting assumes user entries are stored as String arrays; a different stored type raises
        // ClassCastException.
        return (String[])ret;
    }

    /**
     * Retrieves the group IDs of groups who can administer the forum thread.
     *
     * @return The list of administrator groups.
     */
    public Long [] getForumAdministratorGroups()
    {
        Object ret = super.getActorsInRole(THREAD_ADMINS, "groups");
        // Group entries must be stored as Long arrays for this cast to succeed.
        return (Long[])ret;
    }

    /**
     * This method sets the administrators for the given forum thread.
     *
     * @param usernames_
     * List of Administrators.
     */
    public void setForumAdministrators(String[] usernames_)
    {
        // Replaces every user in the thread admin role; use the add method to keep existing
        // entries.
        setActorsInRole(THREAD_ADMINS, "users", usernames_);
    }

    /**
     * This method sets groups as forum administrators.
     *
     * @param groupIds_
     * The group IDs of administrator groups.
     */
    public void setForumAdministratorGroups(Long[] groupIds_)
    {
        setActorsInRole(THREAD_ADMINS, "groups", groupIds_);
    }

    /**
     * This method adds a list of administrators for the given forum thread.
     *
     * @param usernames_ List of Administrators.
     */
    public void addForumAdministrators(String[] usernames_)
    {
        addActorsToRole(THREAD_ADMINS, "users", usernames_);
    }

    /**
     * This method adds groups to the administrator role for a thread.
     *
     * @param groupIds_ The group IDs of administrator groups.
     */
    public void addForumAdministratorGroups(Long[] groupIds_)
    {
        addActorsToRole(THREAD_ADMINS, "groups", groupIds_);
    }

    /**
     * This method removes administrators from the forum thread.
     *
     * @param usernames_
     * List of administrators to be removed.
     *
     */
    public void removeAdministrators(String[] usernames_)
    {
        // Unlike the other administrator methods here, this one has no "Forum" in its name, but it
        // targets the same thread admin role.
        removeActorsFromRole(THREAD_ADMINS, "users", usernames_);
    }

    /**
     * This method removes administrator groups from the forum thread.
     *
     * @param groupIds_
     * Group IDs of administrator groups to be removed
     *
     */
    public void removeForumAdministratorGroups(Long[] groupIds_)
    {
        removeActorsFromRole(THREAD_ADMINS, "groups", groupIds_);
    }

    /**
     * This method retrieves a list of participants for the given forum thread.
     *
     * @return
     * usernames of participants for the given forum thread
     *
     */
    public String [] getParticipants()
    {
        Object ret = super.getActorsInRole(PARTICIPANTS, "users");
        return (String[])ret;
    }

    /**
     * This method retrieves a list of groups assigned the participant role for the given forum thread.
     *
     * @return group IDs of participants for the given forum thread
     *
     */
    public Long [] getParticipantGroups()
    {
        Object ret = super.getActorsInRole(PARTICIPANTS, "groups");
        return (Long[])ret;
    }

    /**
     * This method sets the participants for the given forum thread.
     *
     * @param usernames_
     * Users as participants for the given forum thread.
     *
     */
    public void setParticipants(String[] usernames_)
    {
        // Setting replaces the full participant user list for the thread.
        setActorsInRole(PARTICIPANTS, "users", usernames_);
    }

    /**
     * This method sets groups as participants.
     *
     * @param groupIds_
     * The group IDs of participant groups.
     *
     */
    public void setParticipantGroups(Long[] groupIds_)
    {
        setActorsInRole(PARTICIPANTS, "groups", groupIds_);
    }

    /**
     * This method adds a list of participants for the given forum thread.
     *
     * @param usernames_ Users as participants for the given forum thread.
     *
     */
    public void addParticipants(String[] usernames_)
    {
        addActorsToRole(PARTICIPANTS, "users", usernames_);
    }

    /**
     * This method adds groups as participants.
     *
     * @param groupIds_ The group IDs of participant groups.
     */
    public void addParticipantGroups(Long[] groupIds_)
    {
        addActorsToRole(PARTICIPANTS, "groups", groupIds_);
    }

    /**
     * This method removes participants who should not be allowed to participate in the forum thread.
     *
     * @param usernames_
     * Users who should be removed as participants.
     */
    public void removeParticipants(String[] usernames_)
    {
        removeActorsFromRole(PARTICIPANTS, "users", usernames_);
    }

    /**
     * This method removes participant groups who should not be allowed to participate in the forum thread.
     *
     * @param groupIds_
     * Participant groups who should be removed.
     */
    public void removeParticipantGroups(Long[] groupIds_)
    {
        removeActorsFromRole(PARTICIPANTS, "groups", groupIds_);
    }

    /**
     * This method retrieves a list of owners for the given forum thread.
     *
     * @return usernames of owners of forum thread.
     *
     */
    public String [] getOwners()
    {
        // Owner users are read from the "owners" key; groups live under the same key with the
        // "groups" kind.
        Object ret = super.getActorsInRole(OWNERS, "users");
        return (String[])ret;
    }

    /**
     * This method retrieves a list of groups assigned the owner role for the forum thread.
     *
     * @return group IDs of owners of the forum thread.
     *
     */
    public Long [] getOwnerGroups()
    {
        Object ret = super.getActorsInRole(OWNERS, "groups");
        return (Long[])ret;
    }

    /**
     * This method sets the owners for the given forum thread.
     *
     * @param usernames_
     * The users who should be set as owners.
     *
     */
    public void setOwners(String[] usernames_)
    {
        // Replaces all owner users; groups in the same role are untouched because they use a
        // separate kind.
        setActorsInRole(OWNERS, "users", usernames_);
    }

    /**
     * This method sets groups that should be assigned the owner role.
     *
     * @param groupIds_ The group IDs of owner groups.
     */
    public void setOwnerGroups(Long[] groupIds_)
    {
        setActorsInRole(OWNERS, "groups", groupIds_);
    }

    /**
     * This method adds a list of owners for the given forum thread.
     *
     * @param usernames_ The users who should be set as owners.
     *
     */
    public void addOwners(String[] usernames_)
    {
        addActorsToRole(OWNERS, "users", usernames_);
    }

    /**
     * This method adds groups to be assigned owner role.
     *
     * @param groupIds_ The group IDs of owner groups.
     *
     */
    public void addOwnerGroups(Long[] groupIds_)
    {
        addActorsToRole(OWNERS, "groups", groupIds_);
    }

    /**
     * This method removes users who were set as owners.
     *
     * @param usernames_ The users who were set as owners.
     *
     */
    public void removeOwners(String[] usernames_)
    {
        removeActorsFromRole(OWNERS, "users", usernames_);
    }

    /**
     * This method removes groups who were set as owners.
     *
     * @param groupIds_ The group IDs who were set as owners.
     *
     */
    public void removeOwnerGroups(Long[] groupIds_)
    {
        removeActorsFromRole(OWNERS, "groups", groupIds_);
    }
}
