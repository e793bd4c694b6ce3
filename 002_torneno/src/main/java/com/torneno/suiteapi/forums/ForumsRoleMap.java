package com.torneno.suiteapi.forums;

import com.torneno.suiteapi.common.PublicRoleMap;
import com.torneno.suiteapi.common.RoleMap;

/**
 * The ForumsRoleMap extends a RoleMap (which is a mapping from roles to users/groups) in order to add forum-specific
 * methods for retrieving and managing participants and forum administrators of a forum.
 */
@Deprecated
public class ForumsRoleMap
    extends PublicRoleMap
{
    /** Forums Roles **/
    public static final String ROLE_SYSADMIN = "SYSADMIN";
    public static final String ROLE_APPADMIN = "APPADMIN";
    public static final String ROLE_OWNER = "OWNER";
    public static final String ROLE_ADMINISTRATOR = "ADMINISTRATOR";
    public static final String ROLE_WRITER = "WRITER";
    public static final String ROLE_READER = "READER";
    public static final String ROLE_USER = "USER";
    public static final String ROLE_EXPLICIT_NONMEMBER = "EXPLICIT_NONMEMBER";
    public static final String ROLE_ANONYMOUS = "ANONYMOUS";

    /**
     * Participants are stored under this lowercase role key, not under any of the uppercase ROLE_
     * constants above.
     */
    public static final String PARTICIPANT = "participant";

    /**
     * Administrators use the role key "admin" in every method below, which is separate from
     * ROLE_ADMINISTRATOR.
     */
    public static final int ADMIN_INT_VALUE = 1;
    public static final int PARTICIPANT_INT_VALUE = 0;

    public ForumsRoleMap() {
        super();
    }

    /**
     * Copies entries from an existing RoleMap via init, so a generic role map can be viewed with
     * these forum methods.
     */
    public ForumsRoleMap(RoleMap roleMap) {
        super();
        super.init(roleMap);
    }

    /****************************************************************************
     * Participants
     ****************************************************************************/

    /**
     * This method retrieves everyone with write access on the forum. Write access allows the user to read messages and post messages.
     *
     * @return Usernames of users with write access.
     */
    public String [] getParticipants()
    {
        // The cast assumes the superclass stores user entries as a String array; any other stored
        // type raises ClassCastException.
        Object ret = super.getActorsInRole(PARTICIPANT, "users");
        return (String[]) ret;

    }

    /**
     * This method retrieves a list of groups with write access on the forum. This is the same as the method {@link #getParticipants()}, however, it refers to the user's groups, not individual user names.
     *
     * @return Group IDs of groups with write access.
     */
    public Long [] getParticipantGroups()
    {
        // Group entries are cast to Long arrays, so group ids must be stored as Long and never as
        // another number type.
        Object ret = super.getActorsInRole(PARTICIPANT, "groups");
        return (Long[]) ret;
    }

    /**
     * This method sets the users who should be listed as Participants on the forum.
     *
     * @param usernames_
     * A list of users with write access on the forum.
     */
    public void setParticipants(String[] usernames_)
    {
        // Setting replaces the whole user list for the role, while add and remove below change it
        // incrementally.
        setActorsInRole(PARTICIPANT, "users", usernames_);
    }

    /**
     * This method sets the group IDs that should be listed as Participants on the forum.
     *
     * @param groupIds_
     * A list of groups with write access on the forum.
     */
    public void setParticipantGroups(Long[] groupIds_)
    {
        setActorsInRole(PARTICIPANT, "groups", groupIds_);
    }

    /**
     * This method adds a list of users as participants on the forum.
     *
     * @param usernames_
     * List of users with write access on the forum.
     *
     */
    public void addParticipants(String[] usernames_)
    {
        addActorsToRole(PARTICIPANT, "users", usernames_);
    }

    /**
     * This method adds a list of groups as participants on the forum.
     *
     * @param groupIds_ List of groups with write access on the forum.
     */
    public void addParticipantGroups(Long[] groupIds_)
    {
        addActorsToRole(PARTICIPANT, "groups", groupIds_);
    }

    /**
     * This method removes a list of participants from the forum.
     *
     * @param usernames_ User names as a list of participants to be removed.
     *
     */
    public void removeParticipants(String[] usernames_)
    {
        removeActorsFromRole(PARTICIPANT, "users", usernames_);
    }

    /**
     * This method removes a list of participants from the forum.
     *
     * @param groupIds_ Group IDs as a list of participants to be removed.
     *
     */
    public void removeParticipantGroups(Long[] groupIds_)
    {
        removeActorsFromRole(PARTICIPANT, "groups", groupIds_);
    }

    /**
     * Retrieves the usernames of users who can administer the forum.
     *
     * @return The users listed as forum administrators.
     */
    public String [] getForumAdministrators()
    {
        Object ret = super.getActorsInRole("admin", "users");
        return (String[])ret;
    }

    /**
     * Retrieves the group IDs of groups who can administer the forum.
     *
     * @return The list of administrator groups.
     */
    public Long [] getForumAdministratorGroups()
    {
        Object ret = super.getActorsInRole("admin", "groups");
        return (Long[])ret;
    }

    /**
     * This sets who should be listed as forum administrators.
     *
     * @param usernames_
     * Users with Administrator, Write, and Read access on the forum
     */
    public void setForumAdministrators(String[] usernames_)
    {
        setActorsInRole("admin", "users", usernames_);
    }

    /**
     * This sets the groups who should be listed as forum administrators.
     *
     * @param groupIds_
     * Groups with Administrator, Write, and Read access on the forum
     */
    public void setForumAdministratorGroups(Long[] groupIds_)
    {
        setActorsInRole("admin", "groups", groupIds_);
    }

    /**
     * This method adds more administrators of the forum.
     *
     * @param usernames_
     * Users with Administrator, Write, and Read access on the forum
     */
    public void addForumAdministrators(String[] usernames_)
    {
        addActorsToRole("admin", "users", usernames_);
    }

    /**
     * This method adds more administrator groups of the forum.
     *
     * @param groupIds_
     * Groups with Administrator, Write, and Read access on the forum
     */
    public void addForumAdministratorGroups(Long[] groupIds_)
    {
        addActorsToRole("admin", "groups", groupIds_);
    }

    /**
     * This method removes the users listed as administrators.
     *
     * @param usernames_
     * List of users with Administrator access on the forum.
     *
     */
    @Override
    public void removeAdministrators(String[] usernames_)
    {
        // This override uses the forum-specific "admin" key, so it removes forum administrators
        // rather than whatever the superclass targets.
        removeActorsFromRole("admin", "users", usernames_);
    }

    /**
     * This method removes groups listed as administrators.
     *
     * @param groupIds_
     * Group IDs listed as groups with Administrator access on the forum.
     */
    public void removeForumAdministratorGroups(Long[] groupIds_)
    {
        removeActorsFromRole("admin", "groups", groupIds_);
    }

}
