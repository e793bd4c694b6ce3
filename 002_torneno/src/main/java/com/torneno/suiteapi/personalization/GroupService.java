package com.torneno.suiteapi.personalization;

import com.torneno.services.ContextSensitiveSingletonService;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.Suggestion;
import com.torneno.suiteapi.common.Tree;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.GroupIsAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeException;
import com.torneno.suiteapi.common.exceptions.InvalidAttributeValueException;
import com.torneno.suiteapi.common.exceptions.InvalidCreatorException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidMemberPolicyException;
import com.torneno.suiteapi.common.exceptions.InvalidNameException;
import com.torneno.suiteapi.common.exceptions.InvalidParentException;
import com.torneno.suiteapi.common.exceptions.InvalidSecurityMapException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidViewingPolicyException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.common.exceptions.SystemGroupException;
import com.torneno.suiteapi.common.exceptions.UnsupportedAttributeTypeException;
import com.torneno.suiteapi.common.exceptions.UnsupportedOperatorException;
import com.torneno.suiteapi.common.exceptions.UnsupportedRoleException;
import com.torneno.suiteapi.type.TypedValue;

/**
 * Operations on groups, membership, administrators and per-user preferences, each paired with a
 * constant named after it with an $UPDATES suffix that marks whether it changes stored state.
 */
public interface GroupService extends ContextSensitiveSingletonService{
    
    // User Role.
    public static final Integer USER_ROLE_SUPERADMIN = 0;
    /**
     * Role ids run from 0 (USER_ROLE_SUPERADMIN) to 5 (USER_ROLE_NONMEMBER). The plural-role
     * methods list only USER_ROLE_CREATOR through USER_ROLE_NONMEMBER as accepted values. These
     * are boxed Integers, so compare them with equals. == only works because small values come
     * from the boxing cache.
     */
    public static final Integer USER_ROLE_CREATOR = 1;
    public static final Integer USER_ROLE_ADMINISTRATOR = 2;
    public static final Integer USER_ROLE_VIEWER = 3;
    public static final Integer USER_ROLE_MEMBER = 4;
    public static final Integer USER_ROLE_NONMEMBER = 5;

    // The constant RELATIONSHIP_TYPE_HEIRARCHY is the parent-child relationship.
    public String RELATIONSHIP_TYPE_HEIRARCHY = "r_Group_Hierarchy0";

    // Constants for main actions on Groups.
    public static final Integer ACTION_GROUP_DELETE_GROUP = Integer.valueOf(0);
    /**
     * Action ids are not contiguous. No constant is defined for 1, 2, 3, 9 or 10, so do not derive
     * ids by arithmetic or use them as dense array indexes. These are the ids passed to
     * getGroupActions.
     */
    public static final Integer ACTION_GROUP_EDIT_GROUP_ATTRIBUTES = Integer.valueOf(4);
    public static final Integer ACTION_GROUP_ADD_GROUP_MEMBERS = Integer.valueOf(5);
    public static final Integer ACTION_GROUP_DELETE_GROUP_MEMBERS = Integer.valueOf(6);
    public static final Integer ACTION_GROUP_ADD_GROUP_RULES = Integer.valueOf(7);
    public static final Integer ACTION_GROUP_DELETE_GROUP_RULES = Integer.valueOf(8);
    public static final Integer ACTION_GROUP_VIEW_GROUP_EXISTENCE = Integer.valueOf(11);
    public static final Integer ACTION_GROUP_VIEW_GROUP_ATTRIBUTES = Integer.valueOf(12);
    public static final Integer ACTION_GROUP_VIEW_GROUP_MEMBERS = Integer.valueOf(13);
    public static final Integer ACTION_GROUP_VIEW_GROUP_RULES = Integer.valueOf(14);

    public static final Integer ACTION_GROUP_ADD_SELF_TO_GROUP = Integer.valueOf(15);
    public static final Integer ACTION_GROUP_REMOVE_SELF_FROM_GROUP = Integer.valueOf(16);
    public static final Integer ACTION_GROUP_UPDATE_DELEGATED_ADMINISTRATION = Integer.valueOf(17);
    public static final Integer ACTION_GROUP_USE_GROUP_AS_DELEGATED_PARENT = Integer.valueOf(18);

    // Constants for changing group type.
    public static final Integer GROUP_TYPE_CHANGE_SUCCESS = Integer.valueOf(0);
    /**
     * These codes come back one per group from changeGroupTypesOfGroups, which reports failures
     * through them rather than by throwing. Callers must inspect every entry, since
     * GROUP_TYPE_CHANGE_SUCCESS is 0 and any other value means that group was not changed.
     */
    public static final Integer GROUP_TYPE_CHANGE_NO_PRIVILEGE = Integer.valueOf(1);
    public static final Integer GROUP_TYPE_CHANGE_INVALID_GROUP = Integer.valueOf(2);
    public static final Integer GROUP_TYPE_CHANGE_INVALID_GROUPTYPE = Integer.valueOf(3);

    /**
     * Fields of an interface are implicitly public, static and final, so every name$UPDATES flag
     * is a compile-time constant. Callers compiled against this interface inline its value, so
     * changing one needs those callers rebuilt. Throughout this interface the flag is true for
     * operations that change stored state and false for reads. One flag covers every overload of
     * the method it is named after.
     */
    public boolean createGroup$UPDATES = true;

    /**
     * This method creates a new group in the system.
     * Only the SUPERADMINISTRATOR will have the ability to create groups at
     * the root level of each type of group tree.
     * @param group a thin Group object to be created
     * @return the id of the created group
     */
    public Long createGroup(Group group) throws DuplicateNameException,
                                                UnsupportedAttributeTypeException,
                                                InvalidAttributeException,
                                                InvalidGroupTypeException,
                                                InvalidParentException,
                                                InvalidNameException,
                                                InvalidCreatorException,
                                                InvalidSecurityMapException,
                                                InvalidMemberPolicyException,
                                                InvalidViewingPolicyException,
                                                InvalidAttributeValueException,
                                                PrivilegeException,
                                                DuplicateUuidException;


    /**
     * Parents must already exist before the call, so one call cannot create a parent and its
     * child. To build group A with child B, call createGroups with A, take A's returned id, then
     * call again with B's parent set to that id. Unlike createGroup, this method does not declare
     * DuplicateNameException.
     */
    public boolean createGroups$UPDATES = true;

    /**
     * This method creates a collection of groups. Important: The list of groups
     * are all created with parent ids on each group always referring to
     * existing groups in the system and not to other groups in the list to be
     * inserted.
     * @param groups the collection of thin Group objects to be created
     */
    public Long[] createGroups(Group[] groups) throws UnsupportedAttributeTypeException,
                                                      InvalidGroupTypeException,
                                                      InvalidParentException,
                                                      InvalidNameException,
                                                      InvalidCreatorException,
                                                      InvalidSecurityMapException,
                                                      InvalidMemberPolicyException,
                                                      InvalidViewingPolicyException,
                                                      PrivilegeException,
                                                      InvalidAttributeException,
                                                      InvalidAttributeValueException,
                                                      DuplicateUuidException;

    /**
     * A change of group type is applied only when the group is the topmost of its type tree. For
     * any other group a differing type makes the call throw rather than being ignored.
     */
    public boolean updateGroup$UPDATES = true;

    /**
     * This method updates an existing group in the system.
     * If the group type selected is different than the group type of the group
     * existing in the system, the group type of the group is changed if and only if
     * the group type is the top most type in its tree.
     * Otherwise an exception is thrown.
     * @param group the populated thin Group object to be updated
     */
    public void updateGroup(Group group) throws InvalidGroupException,
                                                DuplicateNameException,
                                                RecursiveRelationshipException,
                                                InvalidParentException,
                                                UnsupportedAttributeTypeException,
                                                InvalidAttributeException,
                                                InvalidGroupTypeException,
                                                InvalidSecurityMapException,
                                                InvalidMemberPolicyException,
                                                InvalidViewingPolicyException,
                                                InvalidAttributeValueException,
                                                PrivilegeException;

    public boolean updateGroups$UPDATES = true;

    /**
     * This method updates existing groups in the system
     *
     * @param groups The populated Group objects to be updated
     */
    public void updateGroups(Group[] groups) throws InvalidGroupException,
                                                    RecursiveRelationshipException,
                                                    InvalidParentException,
                                                    UnsupportedAttributeTypeException,
                                                    InvalidAttributeException,
                                                    InvalidGroupTypeException,
                                                    InvalidSecurityMapException,
                                                    InvalidMemberPolicyException,
                                                    InvalidViewingPolicyException,
                                                    InvalidAttributeValueException,
                                                    PrivilegeException;

    /**
     * The group itself is removed but not its contents. System groups and groups used as
     * attributes are refused with their own exceptions.
     */
    public boolean deleteGroup$UPDATES = true;

    /**
     * Deletes the Group passed in from the database but none of its contents
     * @param groupId the id of the group to be deleted
     */
    public void deleteGroup(Long groupId) throws InvalidGroupException,
                                            SystemGroupException,
                                            GroupIsAttributeException;

    public boolean getGroupName$UPDATES = false;

    /**
     * Returns the group name of the group with the given id
     * @param groupId the id of the group
     */
    public String getGroupName(Long groupId) throws InvalidGroupException;

    /**
     * The result is aligned by index with groupIds, and an id with no group yields null in that
     * position rather than shortening the array.
     */
    public boolean getGroupNames$UPDATES = false;

    /**
     * Returns an array of group names of the groups with the given ids
     * @return the array of group names. Names that don't exist will be returned as null.
     */
    public String[] getGroupNames(Long[] groupIds) throws InvalidGroupException;

    /**
     * Same lookup as getGroupNames, returned as a ResultList. No checked exception is declared
     * here, so missing groups are not reported through one.
     */
    public boolean getGroupNamesList$UPDATES = false;

    /**
     * Returns an array of group names of the groups with the given ids
     * @param groupIds
     * @return the array of group names. Names that don't exist will be returned as null.
     */
    public ResultList getGroupNamesList(Long[] groupIds);

    public boolean getGroupAttribute$UPDATES = false;

    /**
     * Returns the attribute of the group, populated and ready for consumption/manipulation
     * @param groupId the id of the group
     * @param attributeName the name of the attribute
     * @return the Attribute of the group
     */
    public Attribute getGroupAttribute(Long groupId, String attributeName) throws InvalidGroupException;

    public boolean getGroup$UPDATES = false;

    /**
     * Returns the thin Group corresponding to the group id
     * @param groupId the id of the group
     * @return the thin group object
     */
    public Group getGroup(Long groupId) throws InvalidGroupException, PrivilegeException;

    public boolean getGroups$UPDATES = false;

    /**
     * Get the groups for all the groups ids
     * If the user does not have privilege, throw exception.
     * Use getGroupNames() to get group names only.
     * @param groupIds the ids of the groups
     * @return the groups
     */
    public Group[] getGroups(Long[] groupIds) throws InvalidGroupException, PrivilegeException;

    public boolean getCredentials$UPDATES = false;

    /**
     * Returns the credentials for the currently logged in user.
     */
    public Credentials getCredentials() throws InvalidUserException;

    public boolean getCachedCredentials$UPDATES = false;

    /**
     * Returns the cached credentials for the currently logged in user.
     */
    public Credentials getCachedCredentials() throws InvalidUserException;

    public boolean getGroupsOfType$UPDATES = false;

    /**
     * This method retrieves all the top level groups of a certain type that the
     * session user is a member of.
     * @param groupType the id of the group type
     * @return the top level groups
     * @deprecated
     */
    @Deprecated
    public Group[] getGroupsOfType(Long groupType) throws InvalidGroupTypeException;

    /**
     * Paging conventions used across this interface: startIndex is zero-based, batchSize -1
     * returns all rows, and sortColumn -1 leaves rows unsorted. sortColumn counts columns of the
     * Short Form display from zero. The returned ResultPage carries the total matching count as
     * well as the current page.
     */
    public boolean getGroupsOfTypePaging$UPDATES = false;

    /**
     * This method returns all the top level groups of the input group type
     * to which the current logged in user is a member.
     * @param groupType
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved
     *   -1 = retrieve all records.
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the
     *  total count of all rows matching the criteria
     */
    public ResultPage getGroupsOfTypePaging(Long groupType,
                                            int startIndex,
                                            int batchSize,
                                            Integer sortColumn,
                                            Integer sortOrder)
                                            throws InvalidGroupTypeException;

    public boolean getGroupTypeForGroup$UPDATES = false;

    /**
     * This method returns the group type for the groups
     * @param groupIds the group ids.
     * @return the group type id of each group
     */
    public Long[] getGroupTypeForGroup(Long[] groupIds) throws InvalidGroupException;

    public boolean getGroupIdsForUserByRole$UPDATES = false;

    /**
     * This method returns the group ids based on user's role.
     * @param username the username
     * @param role the user role; one of the following:
     *   USER_ROLE_SUPERADMIN, USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR,
     *   USER_ROLE_VIEWER, USER_ROLE_MEMBER or USER_ROLE_NONMEMBER.
     * @return the group ids
     */
    public Long[] getGroupIdsForUserByRole(String username, Integer role)
            throws InvalidUserException, UnsupportedRoleException, PrivilegeException;

    public boolean getGroupsForUserByRole$UPDATES = false;

    /**
     * This returns the thin groups based on a certain role for a user.
     * @param username the username
     * @param role the user role; one of the following:
     *   USER_ROLE_SUPERADMIN, USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR,
     *   USER_ROLE_VIEWER, USER_ROLE_MEMBER or USER_ROLE_NONMEMBER
     * @return array of the thin group objects
     */
    public Group[] getGroupsForUserByRole(String username, Integer role)
            throws InvalidUserException, UnsupportedRoleException, PrivilegeException;

    public boolean getGroupsForUserByRolePaging$UPDATES = false;

    /**
     * This returns the thin groups based on a certain role for a user that
     * match on the paging parameter criteria.
     * @param username the username
     * @param role the user role; one of the following:
     *   USER_ROLE_SUPERADMIN, USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR,
     *   USER_ROLE_VIEWER, USER_ROLE_MEMBER or USER_ROLE_NONMEMBER
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved ... -1 = retrieve all records.
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the count
     *   of all rows matching the given criteria
     */
    public ResultPage getGroupsForUserByRolePaging(String username,
                                                   Integer role,
                                                   int startIndex,
                                                   int batchSize,
                                                   Integer sortColumn,
                                                   Integer sortOrder)
                                                   throws InvalidUserException,
                                                          UnsupportedRoleException,
                                                          PrivilegeException;

    public boolean getGroupsOfTypeForMemberUser$UPDATES = false;

    /**
     * This method returns the groups of the given type for a user that is a
     * member of some of the given group ids.
     * @param groupIds the group ids
     * @param username the username
     * @return the group array of thin groups
     * @deprecated
     */
    @Deprecated
    public Group[] getGroupsOfTypeForMemberUser(Long[] groupIds, String username)
            throws InvalidGroupTypeException,
                   InvalidUserException;

    public boolean getMemberGroups$UPDATES = false;

    /**
     * Returns all of the child groups of the group passed in.
     * @param groupId the parent group id
     * @return the child groups
     */
    public Group[] getMemberGroups(Long groupId) throws InvalidGroupException, PrivilegeException;

    public boolean getMemberGroupsPaging$UPDATES = false;

    /**
     * Returns the child groups of the group passed in; the parent group
     * of the child groups.
     * @param groupId
     * @param startIndex the starting point of the first batch of records
     *   retrieved.  Start with zero.
     * @param batchSize the size of the batch to be retrieved
     *   ...-1 = retrieve all records.
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the total
     *  count of all rows matching the criteria
     */
    public ResultPage getMemberGroupsPaging(Long groupId,
                                            int startIndex,
                                            int batchSize,
                                            Integer sortColumn,
                                            Integer sortOrder)
                                            throws InvalidGroupException,
                                                   PrivilegeException;

    public boolean getMemberUsers$UPDATES = false;

    /**
     * This method returns the thin users that are members of the given group.
     * @param groupId the id of the group
     * @return collection of User objects
     */
    public User[] getMemberUsers(Long groupId) throws InvalidGroupException, PrivilegeException;

    public boolean getMemberUsersPaging$UPDATES = false;

    /**
     * browsePageSize and sortIndex play the roles that batchSize and sortColumn play in the other
     * paging methods, in the same positions.
     */
    public ResultPage getMemberUsersPaging(Long groupId,
                                           int startIndex,
                                           int browsePageSize,
                                           Integer sortIndex,
                                           Integer sortOrder)
            throws InvalidGroupException, PrivilegeException;

    /**
     * This array overload has no flag of its own and shares getMemberUsers$UPDATES with the
     * single-id form.
     */
    public User[] getMemberUsers(Long[] groupIds)
                  throws InvalidGroupException, PrivilegeException;

    /**
     * The count includes users who are members through nested groups, not only direct members.
     */
    public boolean getMemberUserCount$UPDATES = false;

    /**
     * Returns the number of Users that are members, directly or indirectly, to
     * a group.
     * @param groupId
     * @return the number of users
     */
    public int getMemberUserCount(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;


    public boolean getMemberGroupCount$UPDATES = false;

    /**
     * Returns the number of Groups that are members of the group passed in.
     * @param groupId
     * @return the number of groups
     */
    public int getMemberGroupCount(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;


    /**
     * Adding a group beneath one of its own descendants would form a cycle in the hierarchy, which
     * is reported as RecursiveRelationshipException.
     */
    public boolean addMemberGroup$UPDATES = true;

    /**
     * This method adds a group as a member of another group
     * @param groupId the parent group id
     * @param memberGroupId the child group id to be added as a member
     */
    public void addMemberGroup(Long groupId, Long memberGroupId)
            throws InvalidGroupException,
                   RecursiveRelationshipException,
                   PrivilegeException;

    /**
     * Parameter order is reversed from addMemberGroup: here the member ids come first and the
     * parent group id last. Swapping them still compiles whenever a one-element array is built by
     * mistake, so check call sites when moving between the single and bulk forms.
     */
    public boolean addMemberGroups$UPDATES = true;

    /**
     * This method adds groups as members of another group
     * @param memberGroupIds the child group ids to be added as members
     * @param groupId the parent group id
     */
    public void addMemberGroups(Long[] memberGroupIds, Long groupId)
            throws InvalidGroupException,
                   RecursiveRelationshipException,
                   PrivilegeException;

    public boolean addMemberUser$UPDATES = true;

    /**
     * This method adds a user as a member of a group
     * @param userName the userName to add to the group
     * @param groupId the group id the user will be added to
     */
    public void addMemberUser(String userName, Long groupId) throws InvalidUserException,
                                                                    InvalidGroupException,
                                                                    PrivilegeException;

    public boolean addMemberUsers$UPDATES = true;

    /**
     * This method adds multiple users as a members of a group
     * @param usernames the usernames to add to the group
     * @param groupId the group id the users will be added to
     */
    public void addMemberUsers(String[] usernames, Long groupId) throws InvalidUserException,
                                                                        InvalidGroupException,
                                                                        PrivilegeException;

    public boolean addMyselfToGroup$UPDATES = true;

    /**
     * This method adds the logged in user as a member to the group
     * under their own authority as long as the membership policy allows this.
     * The username of the logged in user will be used.
     * @param groupId the id of the group
     */
    public void addMyselfToGroup(Long groupId) throws InvalidGroupException,
                                                      PrivilegeException;

    public boolean removeMemberGroup$UPDATES = true;

    /**
     * This method removes the group as a member of a specified group.
     * @param groupId the id of the parent group
     * @param memberGroupId the id of the child group to be removed from the parent
     */
    public void removeMemberGroup(Long groupId, Long memberGroupId)
            throws InvalidGroupException,
                   PrivilegeException;

    /**
     * As with addMemberGroups, the parent group id is the last argument here, unlike
     * removeMemberGroup where it comes first.
     */
    public boolean removeMemberGroups$UPDATES = true;

    /**
     * This method removes a list of groups as members of a specified group.
     * @param memberGroupIds the ids of the child groups to be removed from the parent
     * @param groupId the id of the parent group
     */
    public void removeMemberGroups(Long[] memberGroupIds, Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;

    /**
     * Only a statically added membership is removed. A user who is also included by a rule stays a
     * member, so isUserMember can still return true after this call.
     */
    public boolean removeMemberUser$UPDATES = true;

    /**
     * This method removes the user from an explicitly statically added member
     * group.
     * If the user is included by an automatic rule or was automatically added,
     * this intent is ignored since there will be no effect.
     * If the user is included by both static or automatic rules,
     * only the static rule will be removed.
     * @param username the name of the user to remove
     * @param groupId the id of the group
     * @deprecated use {@link #removeMemberUsers(String [], Long)}
     */
    @Deprecated
    public void removeMemberUser(String username, Long groupId)
            throws InvalidUserException,
                   InvalidGroupException,
                   PrivilegeException;

    /**
     * Same rule as removeMemberUser, applied to each username: rule-based membership is left in
     * place and only static entries are removed.
     */
    public boolean removeMemberUsers$UPDATES = true;

    /**
     * This method removes the users from an explicitly statically added member
     * group.
     * If the user is included by an automatic rule or was automatically added,
     * this intent is ignored since there will be no effect.
     * If the user is included by both static or automatic rules,
     * only the static rule will be removed.
     * @param usernames the names of the users to remove
     * @param groupId the id of the group
     */
    public void removeMemberUsers(String[] usernames, Long groupId)
            throws InvalidUserException,
                   InvalidGroupException,
                   PrivilegeException;

    public boolean removeMyselfFromGroup$UPDATES = true;

    /**
     * This method removes the currently logged in user from the group
     * under their own authority as long as the membership policy allows this.
     * The username of the logged in user will be used.
     * @param groupId the id of the group
     *
     */
    public void removeMyselfFromGroup(Long groupId)
            throws InvalidGroupException;

    public boolean findGroups$UPDATES = false;

    /**
     * This method finds all existing groups based on the group search criteria
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @return the array of groups
     * @deprecated
     */
    @Deprecated
    public Group[] findGroups(GroupSearch groupSearch, boolean searchAll)
            throws UnsupportedOperatorException;

    /**
     * Argument order matters: the first id is the group being tested and the second is the
     * suspected ancestor. Swapping them asks the opposite question.
     */
    public boolean isGroupDescendant$UPDATES = false;

    /**
     * This method checks if group A is a descendant of group B.
     * @param groupId the id of group A, the subject,
     * @param ancestorGroupId the id of group B, the suspected ancestor
     * @return true if group A is below group B, false otherwise
     */
    public boolean isGroupDescendant(Long groupId, Long ancestorGroupId)
            throws InvalidGroupException;

    /**
     * This flag covers all four isUserMember overloads. In the name-based forms a slash inside a
     * group name must be escaped. For example, the group "obj4/child 1" is passed as "obj4\/child
     * 1", which is written "obj4\\/child 1" in a Java string literal.
     */
    public boolean isUserMember$UPDATES = false;

    /**
     * This method returns true if the user is a member of the specific group.
     * @param username the name of the user
     * @param groupId the group's id
     * @return true if the user is a member, false if he is not
     */
    public boolean isUserMember(String username, Long groupId)
            throws InvalidUserException, InvalidGroupException, PrivilegeException;

    /**
     * This method returns a boolean value that indicates
     * whether the given usernames are members of the given group.
     * @param usernames the names of the users
     * @param groupId the group's id
     */
    public boolean isUserMember(String[] usernames, Long groupId)
            throws InvalidUserException,
                   InvalidGroupException,
                   PrivilegeException;

    /**
     * This method returns true if the user is a member of the specific group.
     * The group name should not contain backslash or forward slash, otherwise it should be
     * escaped with the slash. For instance, escape "obj4/child 1" with "obj4\/child 1".
     * @param username the name of the user
     * @param groupName the group's name
     * @return true if the user is a member, false if he is not
     */
    public boolean isUserMember(String username, String groupName)
            throws InvalidUserException, InvalidGroupException, PrivilegeException;

    /**
     * This method returns a boolean value that indicates
     * whether the given usernames are members of the given group.
     * The group name should not contain backslash or forward slash, otherwise it should be
     * escaped with the slash. For instance, escape "obj4/child 1" with "obj4\/child 1".
     * @param usernames an array of usernames
     * @param groupName the group's name
     * @throws PrivilegeException
     */
    public boolean isUserMember(String[] usernames, String groupName)
            throws InvalidUserException,
                   InvalidGroupException,
                   PrivilegeException;

    /**
     * This flag covers both getRootTrees overloads. One filters top-level groups by system-group
     * inclusion, the other starts from explicit group ids.
     */
    public boolean getRootTrees$UPDATES = false;

    /**
     * This method retrieves all the top level groups of a certain type
     * as trees populated to the given depth.
     * @param groupType the id of the group type
     * @param nameFilter the group name filter
     * @param includeSystemGroups true if system groups should be included
     * @param depth the depth to populate the trees to
     * @return an array of the Trees
     */
    public Tree[] getRootTrees(Long groupType,
                               String nameFilter,
                               boolean includeSystemGroups,
                               int depth)
                               throws InvalidGroupTypeException;

    /**
     * Only groups where the current user holds one of the given roles are exposed, and trees are
     * filled to the given depth.
     */
    public boolean getRootTreesSameTypeWithRoles$UPDATES = false;

    /**
     * This method returns the restricted tree, only those where the current
     * user has one of the given roles will be exposed.
     * @param groupType the id of the group type
     * @param roles all the roles required to be included in the trees
     * @param depth the depth to populate the thin trees to
     * @return the tree elements
     */
    public Tree[] getRootTreesSameTypeWithRoles(final Long groupType,
                                                final Integer[] roles,
                                                final int depth)
            throws InvalidGroupTypeException;

    public boolean getTopLevelGroupsPaging$UPDATES = false;

    /**
     * This method retrieves the top level groups of a certain type, one page
     * at a time.
     * @param groupType the id of the group type
     * @param nameFilter the group name filter
     * @param includeSystemGroups true if system groups should be included
     * @return a ResultPage object containing the populated rows and the total
     *  count of all rows matching the criteria
     */
    public ResultPage getTopLevelGroupsPaging(
            Long groupType,
            String nameFilter,
            boolean includeSystemGroups,
            int startIndex,
            int batchSize,
            Integer sortColumn,
            Integer sortOrder
            ) throws InvalidGroupTypeException;

    /**
     * This method retrieves the trees of a certain type starting from the
     * given groups, populated to the given depth.
     * @param groupType the group type
     * @param nameFilter the group name filter
     * @param groupIds the array of groupIds to start populating from
     * @param depth the depth to populate the thin trees
     * @return an array of the Trees
     */
    public Tree[] getRootTrees(Long groupType,
                               String nameFilter,
                               Long[] groupIds,
                               int depth)
                               throws InvalidGroupTypeException;

    /**
     * This flag covers both getTreeViewForGroup overloads. The second restricts by group type ids
     * and can also throw InvalidGroupTypeException.
     */
    public boolean getTreeViewForGroup$UPDATES = false;

    /**
     * This method returns the tree view from a child group along with
     * populating the trees towards the bottom.
     * @param groupId
     * @param includeSystemGroups true if system groups should be included
     * @param nameFilter the group name filter
     * @param depth the depth to populate the trees to
     * @return the tree view
     */
    public TreePivot getTreeViewForGroup(Long groupId,
                                         boolean includeSystemGroups,
                                         String nameFilter,
                                         int depth)
                                         throws InvalidGroupException,
                                                PrivilegeException;

    /**
     * This overload restricts the tree to the given group type ids instead of choosing whether
     * system groups are included.
     */
    public TreePivot getTreeViewForGroup(Long groupId,
                                         Long[] typeIds,
                                         String nameFilter,
                                         int depth)
                                         throws InvalidGroupException,
                                                InvalidGroupTypeException,

                                                PrivilegeException;

    public boolean getTreeViewForGroupSameTypeWithRoles$UPDATES = false;

    /**
     * This method returns the restricted tree view from a child group along
     * with populating the trees towards the bottom, to the depth passed in.
     * @param groupId the id of the starting group
     * @param roles the user's roles required to see those groups
     * @param depth the depth to populate the trees to
     * @return the tree view
     */
    public TreePivot getTreeViewForGroupSameTypeWithRoles(
            Long groupId,
            Integer[] roles,
            int depth)
            throws InvalidGroupException;

    public boolean doesGroupExist$UPDATES = false;

    /**
     * This method returns true if a group with that groupId still exists.
     */
    public boolean doesGroupExist(Long groupId);

    /**
     * This method adds groups to the list of frequently used
     * favorite groups of the application user.
     * @param lastUsedGroupIds the ids to add to the already existing list
     */
    public boolean addGroupsToMyGroups$UPDATES = true;
    /**
     * The Javadoc above is attached to the flag field, because a doc comment binds to the next
     * declaration. Ids are added to the user's existing list rather than replacing it.
     */
    public void addGroupsToMyGroups(Long[] lastUsedGroupIds)
            throws InvalidGroupException;

    public boolean removeGroupsFromMyGroups$UPDATES = true;
    /**
     * This method removes the groups from the list of favorite groups
     * of the application user.
     * @param groupIds
     */
    public void removeGroupsFromMyGroups(Long[] groupIds);

    public boolean getMyGroupIds$UPDATES = false;

    /**
     * This method returns the list of frequently used groups of the
     * application user.
     * @return the list of favorite groups
     */
    public Long[] getMyGroupIds();


    public boolean getMyGroups$UPDATES = false;

    /**
     * This method returns the list of frequently used groups of the
     * application user.
     * @return the list of favorite groups
     * @deprecated
     */
    @Deprecated
    public ResultPage getMyGroups(int startIndex,
                                  int batchSize,
                                  Integer sortColumn,
                                  Integer sortOrder);


    public boolean getGroupSecurityTypes$UPDATES = false;

    /**
     * This returns the security types based on groupType
     * @return the GroupSecurityType array
     */
    public GroupSecurityType[] getGroupSecurityTypes(Integer groupType);


    public boolean getGroupMembershipPolicyTypes$UPDATES = false;

    /**
     * This returns the membership policy types
     * @return the GroupMemberPolicy array
     */
    public GroupMemberPolicy[] getGroupMembershipPolicyTypes(Long groupTypeId);


    public boolean getGroupMemberViewingPolicyTypes$UPDATES = false;

    /**
     * This returns the membership viewing policy types
     * @return the GroupMemberViewingPolicy array
     */
    public GroupMemberViewingPolicy[] getGroupMemberViewingPolicyTypes(Long groupTypeId);

    /**
     * This returns the possible attribute types
     * @return the AttributeType array
     */
    public boolean getAllAttributeTypes$UPDATES = false;
    /**
     * The Javadoc above documents the flag field, not this method, because it sits before the
     * field declaration.
     */
    public AttributeType[] getAllAttributeTypes();

    public boolean findNonMemberAncestorGroups$UPDATES = false;

    /**
     * This method returns all the parent groups where the user is not a member,
     * plus the top most parent.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startingGroupId the id of the group to start from
     * @return the array of groups
     * @deprecated
     */
    @Deprecated
    public Group[] findNonMemberAncestorGroups(GroupSearch groupSearch,
                                               boolean searchAll,
                                               Long startingGroupId)
                                               throws UnsupportedOperatorException;

    public boolean findAvailableParentGroups$UPDATES = false;

    /**
     * This method returns the groups available as parent groups.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startingGroupId the id of the group to start from
     * @return the array of groups
     * @deprecated
     */
    @Deprecated
    public Group[] findAvailableParentGroups(GroupSearch groupSearch,
                                             boolean searchAll,
                                             Long startingGroupId)
                                             throws UnsupportedOperatorException;


    public boolean findAdminGroups$UPDATES = false;

    /**
     * This method returns all the groups based on the role of Administrator.
     * @param groupSearch the group search criteria
     * @param searchAll the search condition either all or any
     * @return the array of groups
     * @deprecated
     */
    @Deprecated
    public Group[] findAdminGroups(GroupSearch groupSearch,
                                 boolean searchAll)
                                 throws UnsupportedOperatorException;

    public boolean getRuleSetForGroup$UPDATES = false;

    /**
     * This method returns the rule set of the group passed in
     * @param groupId the id of the group to get the rules from
     * @return the rule set for the group
     */
    public RuleSet getRuleSetForGroup(Long groupId) throws InvalidGroupException;

    public boolean updateRuleSetForGroup$UPDATES = true;
    /**
     * This method changes the rule set of a group
     * @param rules the rule set for the group
     */
    public void updateRuleSetForGroup(RuleSet rules) throws InvalidGroupException;

    public boolean getGroupSummaryForUser$UPDATES = false;

    /**
     * This method returns the group summary for a user for each of the
     * possible roles.
     * @param username the username
     * @return the array of summary for each group
     * @deprecated
     */
    @Deprecated
    public GroupSummary[] getGroupSummaryForUser(String username)
            throws InvalidUserException, PrivilegeException;

    public boolean getGroupSummaryForUserPaging$UPDATES = false;

    /**
     * This method returns the group summary for a user for each of the
     * possible roles, one page at a time.
     * @param username the username
     * @return a ResultPage object containing the summary rows
     */
    public ResultPage getGroupSummaryForUserPaging(String username,
                                                   int startIndex,
                                                   int batchSize,
                                                   Integer sortColumn,
                                                   Integer sortOrder)
                                                   throws InvalidUserException,
                                                   PrivilegeException;

    public boolean isGroupSystemGroup$UPDATES = false;

    /**
     * This method returns true if the group passed in is a system group.
     * @param groupId the id of the group
     * @return if the group is a system group
     */
    public boolean isGroupSystemGroup(Long groupId) throws InvalidGroupException;

    public boolean getGroupsForUserByRoles$UPDATES = false;

    /**
     * This method returns an array of groups related to a user
     * based on the type of roles.
     * @param username the name of the user
     * @param roles the user roles; one of the following:
     *   USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR, USER_ROLE_VIEWER,
     *   USER_ROLE_MEMBER or USER_ROLE_NONMEMBER
     * @return an array of the groups
     * @deprecated
     */
    @Deprecated
    public Group[] getGroupsForUserByRoles(String username, Integer[] roles)
            throws UnsupportedRoleException, InvalidUserException, PrivilegeException;

    public boolean getGroupsForUserByRolesPaging$UPDATES = false;

    /**
     * This method returns a page of groups related to a user
     * based on the type of roles.
     * @param username the name of the user
     * @param roles the user roles; one of the following:
     *   USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR, USER_ROLE_VIEWER,
     *   USER_ROLE_MEMBER or USER_ROLE_NONMEMBER
     * @return a ResultPage object containing the groups
     */
    public ResultPage getGroupsForUserByRolesPaging(String username,
                                                    Integer[] roles,
                                                    int startIndex,
                                                    int batchSize,
                                                    Integer sortColumn,
                                                    Integer sortOrder)
                                                    throws UnsupportedRoleException,
                                                    InvalidUserException,
                                                    PrivilegeException;

    public boolean getGroupIdsForUserByRoles$UPDATES = false;

    /**
     * This method returns the ids of groups related to a user
     * based on the list of given roles.
     * @param username the name of the user
     * @param roles the array of the roles: one of the following:
     *   USER_ROLE_CREATOR, USER_ROLE_ADMINISTRATOR, USER_ROLE_VIEWER,
     *   USER_ROLE_MEMBER or USER_ROLE_NONMEMBER.
     * @return a 2-dimensional array of group ids
     */
    public Long[][] getGroupIdsForUserByRoles(String username, Integer[] roles)
            throws InvalidUserException,
                   UnsupportedRoleException,
                   PrivilegeException;

    public boolean getGroupsList$UPDATES = false;

    /**
     * Returns a list of the groups with the given ids.
     */
    public ResultList getGroupsList(Long[] groupIds);

    /**
     * getMemberGroups returns all child groups, while this method returns only direct children.
     * Choose the variant that matches whether nested groups should be counted.
     */
    public boolean getMemberGroupsDirect$UPDATES = false;
    /**
     * Returns all of the direct child groups of the group passed in.
     * @param groupId
     * @return the child groups
     */
    public Group[] getMemberGroupsDirect(Long groupId) throws InvalidGroupException, PrivilegeException;

    public boolean getMemberGroupsDirectPaging$UPDATES = false;
    /**
     * Returns the direct child groups of the group passed in.
     * @param groupId
     * @param startIndex the starting point of the first batch of records
     *   retrieved.  Start with zero.
     * @param batchSize the size of the batch to be retrieved
     *   ...-1 = retrieve all records.
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the total
     *  count of all rows matching the criteria
     */
    public ResultPage getMemberGroupsDirectPaging(Long groupId,
                                                  int startIndex,
                                                  int batchSize,
                                                  Integer sortColumn,
                                                  Integer sortOrder)
                                                  throws InvalidGroupException,
                                                         PrivilegeException;

    /**
     * Deprecated in favour of getMemberUsersDirectPaging.
     */
    public boolean getMemberUsersDirect$UPDATES = false;
    /*
     * This method returns the thin users that are direct members of the given group.
     * @param groupId the id of the group
     * @return collection of User objects
     * @deprecated use {@link #getMemberUsersDirectPaging(Long, int, int, Integer, Integer)}
     */
    @Deprecated
    public User[] getMemberUsersDirect(Long groupId) throws InvalidGroupException, PrivilegeException;

    public boolean getMemberUsersDirectPaging$UPDATES = false;
    /**
     * This returns only direct members, one page at a time, using the paging conventions of
     * getMemberUsersPaging.
     */
    public ResultPage getMemberUsersDirectPaging(Long groupId,
                           int startIndex,
                           int browsePageSize,
                           Integer sortIndex,
                           Integer sortOrder)
            throws InvalidGroupException, PrivilegeException;

    public boolean getAdminUsersDirectPaging$UPDATES = false;
    /**
     * This returns only users who are directly admins of the group, paged the same way as
     * getMemberUsersDirectPaging.
     */
    public ResultPage getAdminUsersDirectPaging(Long groupId,
                          int startIndex,
                          int browsePageSize,
                          Integer sortIndex,
                          Integer sortOrder)
            throws InvalidGroupException, PrivilegeException;

    /**
     * Deprecated in favour of getMemberUsernames(Long).
     */
    public boolean getMemberUsernamesDirect$UPDATES = false;

    /*
     * This method returns the direct user names of the given group.
     * @param groupId the group id
     * @return array of usernames
     * @deprecated use {@link #getMemberUsernames(Long)}
     */
    @Deprecated
    public String[] getMemberUsernamesDirect(Long groupId) throws InvalidGroupException, PrivilegeException;


    public boolean getTopLevelGroupsForHierarchy$UPDATES = false;

    /**
     * This method retrieves all the top level groups of a certain type using
     * the parent-child group hierarchy.
     * @param groupType the id of the group type
     * @param includeSystemGroups true if system groups should be included
     * @return an array of the hierarchy beans
     */
    public GroupHierarchyBean[] getTopLevelGroupsForHierarchy(Long groupType,
                                                                  boolean includeSystemGroups)
            throws InvalidGroupTypeException;

    public boolean getTopLevelGroupsForHierarchyPaging$UPDATES = false;

    /**
     * This method retrieves the top level groups of a certain type using
     * the parent-child group hierarchy, one page at a time.
     */
    public ResultPage getTopLevelGroupsForHierarchyPaging(
            Long groupType,
            boolean includeSystemGroups,
            int startIndex,
            int batchSize,
            Integer sortColumn,
            Integer sortOrder)
            throws InvalidGroupTypeException;

    public boolean areUsersAddedByRule$UPDATES = false;
    /**
     * This method returns an array of booleans to indicate whether or not
     * the corresponding user is added to be a member by the rules.
     * @param groupId the group's id
     * @param userNames the names of the users
     * @return an array of true/false values, one per user in the array
     */
    public boolean[] areUsersAddedByRule(Long groupId, String[] userNames)
            throws InvalidUserException,
                   InvalidGroupException;


    public boolean areGroupsAddedByRule$UPDATES = false;

    /**
     * This method returns an array of booleans to indicate whether or not
     * the corresponding group is added to be a member by the rules.
     * @param groupId the group's id
     * @param addedGroupIds the ids of the groups
     * @return an array of true/false values, one per group id
     */
    public boolean[] areGroupsAddedByRule(Long groupId, Long[] addedGroupIds)
            throws InvalidGroupException;


    /**
     * The suggestion is returned as a JSON string, not as Suggestion objects.
     */
    public boolean suggestGroups$UPDATES = false;
    /**
     * This method is used for the suggest functionality of the select users
     * and groups widgets.
     * @param groupNameFilter the search string
     * @param maxResults the maximum results to return
     * @return the JSON string
     * @deprecated
     */
    @Deprecated
    public String suggestGroups(String groupNameFilter, int maxResults);

    public boolean suggestUsersAndGroups$UPDATES = false;

    /**
     * This method is used for the suggest functionality of the select users
     * and groups widgets.
     * @param groupNameFilter the search string
     * @param maxResults the maximum results to return
     * @return the JSON string
     * @deprecated
     */
    @Deprecated
    public String suggestUsersAndGroups(String groupNameFilter, int maxResults);

    /**
     * One row of suggestions is returned per filter string, in the order the strings were given.
     */
    public boolean suggestGroupsBulk$UPDATES = false;
    /**
     * This method is used for the suggest functionality of the select users
     * and groups widgets.
     * @param groupNameFilter the search strings
     * @param maxResults the maximum results to return
     * @return the suggestions for each search string
     * @deprecated
     */
    @Deprecated
    public Suggestion[][] suggestGroupsBulk(String[] groupNameFilter, int maxResults);

    /**
     * As with suggestGroupsBulk, the outer array follows the filter strings.
     */
    public boolean suggestUsersAndGroupsBulk$UPDATES = false;

    /**
     * This method is used for the suggest functionality of the select users
     * and groups widgets.
     * @param groupNameFilter the search strings
     * @param maxResults the maximum results to return
     * @return the suggestions for each search string
     * @deprecated
     */
    @Deprecated
    public Suggestion[][] suggestUsersAndGroupsBulk(String[] groupNameFilter, int maxResults);


    public boolean getUserDefaultApplication$UPDATES = false;
    /**
     * This method is used to get the default application for the given user.
     * @return application id
     * @deprecated
     */
    @Deprecated
    public Long getUserDefaultApplication(String username);

    public boolean getSystemDefaultApplication$UPDATES = false;

    /**
     * @return system default application id
     * @deprecated
     */
    @Deprecated
    public Long getSystemDefaultApplication();


    public boolean getMyHomePage$UPDATES = false;
    /**
     * This method is used to get the homePage for the current user.
     * @return home page URL
     */
    public String getMyHomePage();

    public boolean setGlobalHomePage$UPDATES = true;

    /**
     * @param homePage the new global home page URL
     */
    public void setGlobalHomePage(String homePage) throws PrivilegeException;

    public boolean setHomePageForUser$UPDATES = true;

    /**
     * @param username the user whose home page is set
     * @param homePage the home page URL
     */
    public void setHomePageForUser(String username, String homePage) throws InvalidUserException,PrivilegeException;

    public boolean setMyHomePage$UPDATES = true;

    /**
     * This declares the broad Exception, so callers must catch or rethrow Exception itself.
     */
    public void setMyHomePage(String homePage) throws Exception;


    public boolean getGlobalHomePage$UPDATES = false;

    /**
     * @return the global home page URL
     */
    public String getGlobalHomePage();


    public boolean addGroupToFavorites$UPDATES = true;

    /**
     * This method adds the group to the list of favorite groups of the application user.
     */
    public void addGroupToFavorites(Long groupId) throws InvalidGroupException;

    /**
     * Favorites are per application user. Removing an id that is not a favorite still requires the
     * group to be valid.
     */
    public boolean removeGroupFromFavorites$UPDATES = true;


    /**
     * This method removes the group from the list of favorite groups of the application user.
     */
    public void removeGroupFromFavorites(Long groupId) throws InvalidGroupException;

    public boolean getFavoriteGroups$UPDATES = false;

    /**
     * This method returns the list of favorite groups of the application user.
     *
     * @return the list of favorite groups
     */
    public ResultPage getFavoriteGroups(int startIndex,
                                        int batchSize,
                                        Integer sortColumn,
                                        Integer sortOrder);


    public boolean addAdminUsers$UPDATES = true;

    public void addAdminUsers(String[] usernames, Long groupId)
            throws InvalidUserException, InvalidGroupException, PrivilegeException;

    public boolean removeAdminUsers$UPDATES = true;

    public void removeAdminUsers(String[] usernames, Long groupId)
            throws InvalidUserException, InvalidGroupException, PrivilegeException;


    /**
     * Like the bulk member methods, the admin add and remove methods take the list first and the
     * target group id last.
     */
    public boolean addAdminGroups$UPDATES = true;

    public void addAdminGroups(Long[] adminGroupIds, Long groupId)
            throws InvalidGroupException, PrivilegeException;

    public boolean removeAdminGroups$UPDATES = true;

    public void removeAdminGroups(Long[] adminGroupIds, Long groupId)
            throws InvalidGroupException, PrivilegeException;


    public boolean getAdminGroupsPaging$UPDATES = false;
    /**
     * This method returns the groups that are group admins
     * @param groupId
     * @param startIndex the starting point of the first batch of records
     *   retrieved.  Start with zero.
     * @param batchSize the size of the batch to be retrieved
     *   ...-1 = retrieve all records.
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the total
     *  count of all rows matching the criteria
     */
    public ResultPage getAdminGroupsPaging(final Long groupId,
                                           final int startIndex,
                                           final int batchSize,
                                           final Integer sortColumn,
                                           final Integer sortOrder)
                                           throws InvalidGroupException,
                                           PrivilegeException;

    public boolean getAdminUsersPaging$UPDATES = false;

    /*
     * This method returns the users that are admins of the given group.
     * @param groupId the id of the group
     * @return a ResultPage object containing the users
     */
    public ResultPage getAdminUsersPaging(final Long groupId,
                                          final int startIndex,
                                          final int batchSize,
                                          final Integer sortColumn,
                                          final Integer sortOrder)
                                          throws InvalidGroupException,
                                          PrivilegeException;

    public boolean getAdminUserCount$UPDATES = false;
    /**
     * Returns the number of Users that are admins.
     * @param groupId
     * @return the number of users
     */
    public int getAdminUserCount(Long groupId) throws InvalidGroupException,
    PrivilegeException;


    public boolean getAdminGroupCount$UPDATES = false;
    /**
     * Returns the number of Groups that are admins.
     * @param groupId
     * @return the number of groups
     */
    public int getAdminGroupCount(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;


    /**
     * There is no username parameter, so both overloads answer for the user of the current
     * context. One result is returned per group, in input order.
     */
    public boolean isMemberOfGroups$UPDATES = false;
    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the user is a member of the given groups.
     * @param groupIds the ids of the group
     * @return an array of true/false values, one per group in the array
     */
    public boolean[] isMemberOfGroups(Long[] groupIds);


    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the user is a member of the given groups.
     * @param groupNames the names of the groups
     * @return an array of true/false values, one per group in the array
     */
    public boolean[] isMemberOfGroups(String[] groupNames);


    /**
     * This flag covers all four isUserMemberOfGroups overloads. The name-based forms follow the
     * same slash escaping as isUserMember.
     */
    public boolean isUserMemberOfGroups$UPDATES = false;

    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the user is a member of the given groups.
     * @param username the name of the user
     * @param groupIds the ids of the groups
     * @return an array of true/false values, one per group in the array
     */
    public boolean[] isUserMemberOfGroups(String username, Long[] groupIds)
            throws InvalidUserException;

    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the user is a member of the given groups.
     * The group name should not contain backslash or forward slash, otherwise it should be
     * escaped with the slash. For instance, escape "obj4/child 1" with "obj4\/child 1".
     * @param username the login name of the user
     * @param groupNames the names of the groups
     * @return an array of true/false values, one per group in the array
     */
    public boolean[] isUserMemberOfGroups(String username, String[] groupNames)
            throws InvalidUserException;

    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the users are members of the given groups.
     * @param usernames the names of the users
     * @param groupIds the ids of the groups
     * @return an array of true/false values
     */
    public boolean[] isUserMemberOfGroups(String[] usernames, Long[] groupIds)
            throws InvalidUserException;

    /**
     * This method returns an array of boolean true/false values that indicate
     * whether the users are members of the given groups.
     * @param usernames the login names of the users
     * @param groupNames the names of the groups
     * @return an array of true/false values
     */
    public boolean[] isUserMemberOfGroups(String[] usernames, String[] groupNames)
            throws InvalidUserException;


    /**
     * As documented, the result is indexed by user first and group second. For example, 2
     * usernames and 3 group ids give a 2 by 3 array. This flag covers both the id and the name
     * overloads.
     */
    public boolean areUsersMembersOfGroups$UPDATES = false;

    /**
     * This method returns a 2D array of boolean true/false values that indicate
     * whether each user is a member of each of the given groups.
     * @param usernames the names of the users
     * @param groupIds the ids of the groups
     * @return a 2 dimension array of true/false values,
     * one per user in the array and one per group in the other array
     */
    public boolean[][] areUsersMembersOfGroups(String[] usernames, Long[] groupIds)
            throws InvalidUserException;

    /**
     * This method returns a 2D array of boolean true/false values that indicate
     * whether each user is a member of each of the given groups.
     * @param usernames the login names of the users
     * @param groupNames the names of the groups
     * @return a 2 dimension array of true/false values,
     * one per user in the array and one per group in the other array
     */
    public boolean[][] areUsersMembersOfGroups(String[] usernames, String[] groupNames)
            throws InvalidUserException;


    public boolean getDirectMemberGroupIds$UPDATES = false;
    /**
     * This method returns a 1D array of direct member groups of the
     * given group.
     * @param groupId the groupId
     * @return the array of groupIds
     */
    public Long[] getDirectMemberGroupIds(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;

    public boolean getDirectMemberUsernames$UPDATES = false;

    /**
     * This method returns a 1D array of direct member users of the
     * given group.
     * @param groupId the groupId
     * @return the array of usernames
     */
    public String[] getDirectMemberUsernames(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;

    public boolean getDirectAdminGroupIds$UPDATES = false;

    /**
     * This method returns a 1D array of direct admin groups of the
     * given group.
     * @param groupId the groupId
     * @return the array of groupIds
     */
    public Long[] getDirectAdminGroupIds(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;

    public boolean getDirectAdminUsernames$UPDATES = false;

    /**
     * This method returns a 1D array of direct admin users of the
     * given group.
     * @param groupId the groupId
     * @return the array of usernames
     */
    public String[] getDirectAdminUsernames(Long groupId)
            throws InvalidGroupException,
                   PrivilegeException;

    //------------------------------------------------------------------
    // Suggest invocation methods
    //------------------------------------------------------------------

    public boolean suggest$UPDATES = false;

    /**
     * Suggests users and groups matching the search string.
     *
     * @param filterStr the search string
     * @param maxResults the maximum results to return
     * @param searchParams the search specification object
     * @param isParentFilter true to filter for parent selection
     * @return the JSON string
     */
    public String suggest(String filterStr,
                          int maxResults,
                          SuggestParam[] searchParams,
                          Boolean isParentFilter);

    /**
     * Suggests users and groups matching the search string, excluding the
     * given groups.
     * @param excludeGroupIds the ids of the groups to exclude
     */
    public String suggest(String filterStr,
                          int maxResults,
                          SuggestParam[] params,
                          Boolean isParentFilter,
                          Long[] excludeGroupIds);

    public boolean resolveEmailAddress$UPDATES = false;

    /**
     * @deprecated
     */
    @Deprecated
    public ResolvedEmailAddresses resolveEmailAddress(LocalObject recipient)
            throws InvalidGroupException, InvalidUserException, PrivilegeException;

    /**
     * Every recipient must carry a non-null id.
     */
    public boolean resolveEmailAddresses$UPDATES = false;

    /**
     * This method resolves email addresses for the given recipient list.
     * @param recipients array of recipient objects. The recipient ids should not be null (according to the logic in {@link LocalObject#setId(Long) LocalObject.setId(Long)}).
     * @return the {@link ResolvedEmailAddresses ResolvedEmailAddresses} object for the given recipient array.
     * @deprecated
     */
    @Deprecated
    public ResolvedEmailAddresses resolveEmailAddresses(LocalObject[] recipients);

    /**
     * The to, cc and bcc lists are passed separately and resolved into an array of
     * ResolvedEmailAddresses.
     */
    public boolean resolveEmailDestinations$UPDATES = false;

    /**
     * Use this method to resolve recipients into email destinations.
     * @param toRecipients
     * @param ccRecipients
     * @param bccRecipients
     * @return the resolved addresses
     */
    public ResolvedEmailAddresses[] resolveEmailDestinations(LocalObject[] toRecipients, LocalObject[] ccRecipients, LocalObject[] bccRecipients);

    public boolean changeGroupTypeOfGroup$UPDATES = true;

    /**
     * Change the Group Type on the Group.
     * @param groupId the group to act on
     * @param newGroupTypeId the new group type id of the group
     */
    public void changeGroupTypeOfGroup(Long groupId, Long newGroupTypeId)
            throws PrivilegeException, InvalidGroupException, InvalidGroupTypeException;


    /**
     * groupIds and newGroupTypeIds are paired by index, so both arrays must be the same length.
     * The declared IllegalArgumentException is unchecked, so the compiler does not force callers
     * to handle it. The single-group form, changeGroupTypeOfGroup, throws checked exceptions
     * instead of returning codes.
     */
    public boolean changeGroupTypesOfGroups$UPDATES = true;

    /**
     * Change the Group Type on the Groups.
     * @param groupIds the groups to act on
     * @param newGroupTypeIds the new group type id of the group, one per group.
     * @return one GROUP_TYPE_CHANGE_* result per group
     */
    public Integer[] changeGroupTypesOfGroups(Long[] groupIds, Long[] newGroupTypeIds)
            throws IllegalArgumentException;


    /**
     * A true result means stored records need updating with new values, not merely that the values
     * exist.
     */
    public boolean validateTypedValues$UPDATES = false;

    /**
     * Check to see if the usernames and group ids param values exist or not.
     * @param typedValues array of complex groupIds and usernames
     * @return boolean if we need to update the records with new value
     */
    public boolean validateTypedValues(TypedValue[] typedValues) throws
                                                                InvalidGroupException,
                                                                InvalidUserException;

    public boolean findGroupsPaging$UPDATES = false;
    /**
     * This method finds groups based on the group search criteria, one page at a time.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted.
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the
     *  total count of all rows matching the criteria
     */
    public ResultPage findGroupsPaging(GroupSearch groupSearch,
                                       boolean searchAll,
                                       int startIndex,
                                       int batchSize,
                                       Integer sortColumn,
                                       Integer sortOrder)
                                       throws UnsupportedOperatorException;

    public boolean findNonMemberAncestorGroupsPaging$UPDATES = false;
    /**
     * This method returns all the parent groups where the user is not a member,
     * plus the top most parent.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted.
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the total
     *  count of all rows matching the criteria
     */
    public ResultPage findNonMemberAncestorGroupsPaging(GroupSearch groupSearch,
                                                        boolean searchAll,
                                                        Long startingGroupId,
                                                        int startIndex,
                                                        int batchSize,
                                                        Integer sortColumn,
                                                        Integer sortOrder)
                                                        throws UnsupportedOperatorException;

    public boolean findAvailableParentGroupsPaging$UPDATES = false;

    /**
     * This method returns the groups available as parent groups, one page at a time.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted.
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     *   @return a ResultPage object containing the populated rows and the total
     *    count of all rows matching the criteria
     */
    public ResultPage findAvailableParentGroupsPaging(GroupSearch groupSearch,
                                                      boolean searchAll,
                                                      Long startingGroupId,
                                                      int startIndex,
                                                      int batchSize,
                                                      Integer sortColumn,
                                                      Integer sortOrder)
                                                      throws UnsupportedOperatorException;

    public boolean findAdminGroupsPaging$UPDATES = false;

    /**
     * This method returns all the groups based on the role of Administrator.
     * @param groupSearch the group search criteria
     * @param searchAll if true, use 'all' or else use 'any' to evaluate the search criteria
     * @param startIndex the starting point of the first batch of records retrieved
     *   Start with zero.
     * @param batchSize the size of the batch to be retrieved
     * @param sortColumn the id of the column by which the results will be sorted.
     *   This means that for the Short Form list, this number corresponds to the
     *   location of the column in the Short Form display beginning with zero.
     *   -1 = no sorting.
     * @param sortOrder the order in which values are sorted
     *   One of these values: Canary.SORT_ORDER_DESCENDING, Canary.SORT_ORDER_ASCENDING
     * @return a ResultPage object containing the populated rows and the
     *   total count of all rows matching the criteria
     */
    public ResultPage findAdminGroupsPaging(GroupSearch groupSearch,
                                            boolean searchAll,
                                            int startIndex,
                                            int batchSize,
                                            Integer sortColumn,
                                            Integer sortOrder)
                                            throws UnsupportedOperatorException;

    /**
     * This returns the groups under which the current user may create new groups through
     * delegation.
     */
    public boolean getParentGroupsForDelegatedCreation$UPDATES = false;
    /**
     * This returns all the groups that can act as parent groups for the
     * delegated creation of new groups.
     */
    public Group[] getParentGroupsForDelegatedCreation();


    public boolean getParentGroupsForDelegatedUpdate$UPDATES = false;
    /**
     * Returns the groups that can act as parent groups for the delegated
     * update of the given group.
     */
    public Group[] getParentGroupsForDelegatedUpdate(Long groupId);


    /**
     * This is the paged form of getParentGroupsForDelegatedCreation, following the shared paging
     * conventions.
     */
    public boolean getParentGroupsForDelegatedCreationPaging$UPDATES = false;
    /**
     * This returns the groups that can act as parent groups for the
     * delegated creation of new groups, one page at a time.
     */
    public ResultPage getParentGroupsForDelegatedCreationPaging(
            int startIndex,
            int batchSize,
            Integer sortColumn,
            Integer sortOrder);

    /**
     * This method is used to check the attempted name before saving it.
     */
    public boolean canUseGroupName$UPDATES = false;
    /**
     * The preceding Javadoc attaches to the flag field. This method checks a candidate name
     * against the intended parent group before saving.
     */
    public boolean canUseGroupName(String attemptedName, Long parentGroupId)
            throws InvalidSecurityMapException;


    /**
     * The result is a boxed Boolean array answering each requested action id.
     */
    public boolean getGroupActions$UPDATES = false;
    /**
     * Returns the group actions associated with this group with the given ids.
     */
    public Boolean[] getGroupActions(Long groupId, Integer[] actionIds)
            throws InvalidGroupException;

    public boolean getWorkspace$UPDATES = false;

    public String[] getWorkspace();


    public boolean getApplicationName$UPDATES = false;

    public String getApplicationName();


    public boolean getMemberUsernames$UPDATES = false;
    /**
     * The deprecated getMemberUsernamesDirect points to this method as its replacement.
     */
    public String[] getMemberUsernames(Long groupId) throws InvalidGroupException, PrivilegeException;
}
