package com.torneno.suiteapi.collaboration;

import com.torneno.kougar.mapper.exceptions.ParameterException;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.InvalidCommunityException;
import com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidGroupException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.NotEmptyException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * The interface is kept for callers that still use it. Each method below is paired with a boolean
 * constant named after it plus "$UPDATES".
 */
@Deprecated
public interface KnowledgeCenterService extends ContextSensitiveService {

    /**
     * A true flag marks the method as one that changes stored state. The flag's name must match
     * the method name exactly, so renaming a method means renaming its flag too.
     */
    public static final boolean createKnowledgeCenter$UPDATES = true;
    /**
     * Batch variants carry their own flag, set the same way as their single-item counterpart.
     */
    public static final boolean createKnowledgeCenters$UPDATES = true;
    public static final boolean updateKnowledgeCenter$UPDATES = true;
    public static final boolean updateKnowledgeCenters$UPDATES = true;
    /**
     * Both expiration-day updates change stored settings, so they are flagged true like the other
     * update methods.
     */
    public static final boolean updateExpirationDaysForKnowledgeCenter$UPDATES = true;
    public static final boolean updateExpirationDaysForKnowledgeCenters$UPDATES = true;
    /**
     * The forum updates are flagged as updating, although their signatures declare only
     * InvalidKnowledgeCenterException.
     */
    public static final boolean updateForumForKnowledgeCenter$UPDATES = true;
    public static final boolean updateForumForKnowledgeCenters$UPDATES = true;
    /**
     * Deletes are flagged true. The matching methods can throw NotEmptyException when the
     * knowledge center still holds content.
     */
    public static final boolean deleteKnowledgeCenter$UPDATES = true;
    public static final boolean deleteKnowledgeCenters$UPDATES = true;
    /**
     * Moves change which community owns the knowledge center, so they are flagged as updates.
     */
    public static final boolean moveKnowledgeCenter$UPDATES = true;
    public static final boolean moveKnowledgeCenters$UPDATES = true;
    /**
     * The lookups from here on are flagged false, which marks them as read-only calls.
     */
    public static final boolean getKnowledgeCenter$UPDATES = false;
    public static final boolean getKnowledgeCenters$UPDATES = false;
    /**
     * Paging variants get their own flag, separate from the array-returning method of the same
     * family.
     */
    public static final boolean getKnowledgeCentersPaging$UPDATES = false;
    public static final boolean getWritableKnowledgeCenters$UPDATES = false;
    public static final boolean getWritableKnowledgeCentersPaging$UPDATES = false;
    /**
     * Declared read-only, though the matching method may return an empty page when the user has no
     * write access.
     */
    public static final boolean getWritableFoldersForKnowledgeCenterPaging$UPDATES = false;
    public static final boolean getAdministratableKnowledgeCentersPaging$UPDATES = false;
    public static final boolean getKnowledgeCentersForGroup$UPDATES = false;
    public static final boolean getKnowledgeCentersForGroupPaging$UPDATES = false;
    public static final boolean getKnowledgeCentersForGroups$UPDATES = false;
    public static final boolean getKnowledgeCentersForGroupsPaging$UPDATES = false;
    public static final boolean getKnowledgeCentersForCommunity$UPDATES = false;
    public static final boolean getKnowledgeCentersForCommunityPaging$UPDATES = false;
    public static final boolean getKnowledgeCentersForCommunities$UPDATES = false;
    public static final boolean getKnowledgeCentersForCommunitiesPaging$UPDATES = false;
    /**
     * Both personal knowledge center lookups are flagged true, unlike the other get methods around
     * them. Keep that value unless the method's behaviour is known.
     */
    public static final boolean getPersonalKnowledgeCenters$UPDATES = true;
    public static final boolean getPersonalKnowledgeCentersPaging$UPDATES = true;
    public static final boolean getSubscribedKnowledgeCenters$UPDATES = false;
    public static final boolean getSubscribedKnowledgeCentersPaging$UPDATES = false;
    /**
     * All subscribe variants are flagged true, with or without a note and for one or many
     * knowledge centers.
     */
    public static final boolean subscribeKnowledgeCenter$UPDATES = true;
    public static final boolean subscribeKnowledgeCenterWithNote$UPDATES = true;
    public static final boolean subscribeKnowledgeCentersWithNote$UPDATES = true;
    public static final boolean subscribeKnowledgeCenters$UPDATES = true;
    /**
     * Unsubscribing changes stored state as well, so it is flagged true.
     */
    public static final boolean unsubscribeKnowledgeCenter$UPDATES = true;
    public static final boolean unsubscribeKnowledgeCenters$UPDATES = true;
    /**
     * Reading pending requests is read-only. Rejecting them, on the next flag, is an update.
     */
    public static final boolean getSubscriptionRequests$UPDATES = false;
    /**
     * Flagged true because rejecting subscription requests changes them.
     */
    public static final boolean rejectSubscriptions$UPDATES = true;
    /**
     * The folder and approval queries from here on only read data.
     */
    public static final boolean getAllFoldersPaging$UPDATES = false;
    public static final boolean getAllFolders$UPDATES = false;
    public static final boolean getRootFolders$UPDATES = false;
    public static final boolean getRootFoldersPaging$UPDATES = false;
    public static final boolean getFoldersRequiringApproval$UPDATES = false;
    public static final boolean getFoldersRequiringApprovalPaging$UPDATES = false;
    public static final boolean getDocumentsRequiringApproval$UPDATES = false;
    public static final boolean getDocumentsRequiringApprovalPaging$UPDATES = false;
    public static final boolean getVersionsRequiringApproval$UPDATES = false;
    public static final boolean getVersionsRequiringApprovalPaging$UPDATES = false;
    /**
     * Listing expired documents is read-only. Sending notifications, on the next two flags, is an
     * update.
     */
    public static final boolean getExpiredDocuments$UPDATES = false;
    public static final boolean getExpiredDocumentsPaging$UPDATES = false;
    /**
     * One flag covers both notifyExpiredDocuments overloads, the Double and the Double[] form. A
     * different value cannot be given to just one of them.
     */
    public static final boolean notifyExpiredDocuments$UPDATES = true;
    /**
     * Likewise, one flag covers both notifyExpiredDocumentsForKnowledgeCenter overloads.
     */
    public static final boolean notifyExpiredDocumentsForKnowledgeCenter$UPDATES = true;
    /**
     * Checking emptiness is read-only. It is the condition behind NotEmptyException on delete.
     */
    public static final boolean isKnowledgeCenterEmpty$UPDATES = false;
    public static final boolean getParentCommunities$UPDATES = false;
    public static final boolean getParentCommunitiesPaging$UPDATES = false;
    public static final boolean getFavoriteKnowledgeCenters$UPDATES = false;
    public static final boolean getFavoriteKnowledgeCentersPaging$UPDATES = false;
    /**
     * Changes to favorites are per-user writes and are flagged true.
     */
    public static final boolean addKnowledgeCenterToFavorites$UPDATES = true;
    public static final boolean addKnowledgeCentersToFavorites$UPDATES = true;
    public static final boolean removeKnowledgeCenterFromFavorites$UPDATES = true;
    public static final boolean removeKnowledgeCentersFromFavorites$UPDATES = true;
    /**
     * The user status and access-level queries only read. They return a bitmask or access codes.
     */
    public static final boolean getUserStatusForKnowledgeCenter$UPDATES = false;
    public static final boolean getUserStatusForKnowledgeCenters$UPDATES = false;
    public static final boolean getAccessLevelForKnowledgeCenter$UPDATES = false;
    public static final boolean getAccessLevelForKnowledgeCenters$UPDATES = false;
    /**
     * Role changes are updates. updateRolesForKnowledgeCenter takes parallel arrays, so each
     * usernames, levels and names triple must line up by index.
     */
    public static final boolean updateRolesForKnowledgeCenter$UPDATES = true;
    /**
     * Replacing the whole role map is an update. Reading it back, on the next flag, is not.
     */
    public static final boolean setRoleMapForKnowledgeCenter$UPDATES = true;
    public static final boolean getRoleMapForKnowledgeCenter$UPDATES = false;
    /**
     * Browse and search calls only read data.
     */
    public static final boolean browseKnowledgeCenters$UPDATES = false;
    public static final boolean browseKnowledgeCentersPaging$UPDATES = false;
    /**
     * Adding an admin and changing the creator both write ownership data.
     */
    public static final boolean addAdminToKnowledgeCenter$UPDATES = true;
    public static final boolean updateKnowledgeCenterCreator$UPDATES = true;
    public static final boolean searchKnowledgeCenters$UPDATES = false;
    public static final boolean searchKnowledgeCentersPaging$UPDATES = false;
    /**
     * Descendant-document queries only read, even though they walk the whole folder tree.
     */
    public static final boolean getDescendantDocumentsOfKnowledgeCenterPaging$UPDATES = false;
    public static final boolean getDescendantDocumentsOfKnowledgeCentersPaging$UPDATES = false;
    /**
     * Tree views only read data. A large specifiedLvl can still return a lot of data.
     */
    public static final boolean getFolderTreeViewForKnowledgeCenter$UPDATES = false;
    public static final boolean getFolderTreeViewForKnowledgeCenters$UPDATES = false;
    public static final boolean getKnowledgeCentersList$UPDATES = false;
    /**
     * The existence check is read-only. Creating the private knowledge center, on the next flag,
     * is an update.
     */
    public static final boolean doesPrivateKnowledgeCenterExist$UPDATES = false;
    public static final boolean createPrivateKnowledgeCenter$UPDATES = true;
    /**
     * Reading the system knowledge center id is read-only. Setting it, on the next flag, is an
     * update.
     */
    public static final boolean getSystemKnowledgeCenterId$UPDATES = false;
    public static final boolean setSystemKnowledgeCenterId$UPDATES = true;
    /**
     * One flag covers both suggest overloads.
     */
    public static final boolean suggest$UPDATES = false;
    /**
     * Flagged true because the method deletes statistics. The flag covers both the single-id and
     * array overloads.
     */
    public static final boolean deleteStatisticsKnowledgeCenter$UPDATES = true;
    /**
     * The content-id and knowledge-center-id mappings are read-only lookups in both directions.
     */
    public static final boolean getContentIdForKnowledgeCenterId$UPDATES = false;
    public static final boolean getContentIdsForKnowledgeCenterIds$UPDATES = false;
    public static final boolean getKnowledgeCenterIdForContentId$UPDATES = false;
    public static final boolean getKnowledgeCenterIdsForContentIds$UPDATES = false;
    /**
     * Changing the searchable flag is an update. The method takes a content id, not a knowledge
     * center id.
     */
    public static final boolean updateIsSearchableForKnowledgeCenter$UPDATES = true;

    /**
     * Creates a knowledge center
     *
     * @param knowledgeCenter the knowledge center
     * @return id of the new knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidCommunityException
     */
    Long createKnowledgeCenter(KnowledgeCenter knowledgeCenter) throws InvalidUserException, PrivilegeException,
            InvalidCommunityException;

    /**
     * Creates multiple knowledge centers
     *
     * @param knowledgeCenters the knowledge center
     * @return ids of the new knowledge centers
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidCommunityException
     */
    Long[] createKnowledgeCenters(KnowledgeCenter[] knowledgeCenters) throws InvalidUserException, PrivilegeException,
            InvalidCommunityException;

    /**
     * Updates a knowledge center
     *
     * @param knowledgeCenter the knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    void updateKnowledgeCenter(KnowledgeCenter knowledgeCenter) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Updates multiple knowledge centers
     *
     * @param knowledgeCenters the knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    void updateKnowledgeCenters(KnowledgeCenter[] knowledgeCenters) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Update the expiration days for a single knowledge center
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param expirationDays the number of expiration days for the knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    void updateExpirationDaysForKnowledgeCenter(Long knowledgeCenterId, Long expirationDays)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Update the expiration days for multiple knowledge centers.
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @param expirationDays the number of expiration days for the knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    void updateExpirationDaysForKnowledgeCenters(Long[] knowledgeCenterIds, Long expirationDays)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Update the forum creation status of a knowledge center
     *
     * @param knowledgeCenter the knowledge center to update
     * @throws InvalidKnowledgeCenterException
     */
    void updateForumForKnowledgeCenter(KnowledgeCenter knowledgeCenter)
            throws InvalidKnowledgeCenterException;

    /**
     * Update the forum creation status of a knowledge centers
     *
     * @param knowledgeCenters the knowledge centers to update
     * @throws InvalidKnowledgeCenterException
     */
    void updateForumForKnowledgeCenters(KnowledgeCenter knowledgeCenters[])
            throws InvalidKnowledgeCenterException;

    /**
     * Delete a knowledge center
     *
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws NotEmptyException
     * @throws InvalidKnowledgeCenterException
     */
    void deleteKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException, PrivilegeException,
            NotEmptyException, InvalidKnowledgeCenterException;

    /**
     * Delete multiple knowledge centers
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws NotEmptyException
     * @throws InvalidKnowledgeCenterException
     */
    void deleteKnowledgeCenters(Long[] knowledgeCenterIds) throws InvalidUserException, PrivilegeException,
            NotEmptyException, InvalidKnowledgeCenterException;

    /**
     * Move a knowledge center to another community
     *
     * @param knowledgeCenterId the ID of the knowledge center
     * @param communityId the ID of the target community
     * @throws InvalidCommunityException
     * @throws InvalidKnowledgeCenterException
     */
    void moveKnowledgeCenter(Long knowledgeCenterId, Long communityId) throws InvalidCommunityException,
            InvalidKnowledgeCenterException;

    /**
     * Move multiple knowledge centers to another community
     *
     * @param knowledgeCenterIds the ID of the knowledge centers
     * @param communityId the ID of the target community
     * @throws InvalidCommunityException
     * @throws InvalidKnowledgeCenterException
     */
    void moveKnowledgeCenters(Long[] knowledgeCenterIds, Long communityId) throws InvalidCommunityException,
            InvalidKnowledgeCenterException;

    /**
     * Return the knowledge center associated with a specific id
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return a knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    KnowledgeCenter getKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Return the knowledge centers associated with the specific listed knowledge center ids.
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @return an array of knowledge centers
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    KnowledgeCenter[] getKnowledgeCenters(Long[] knowledgeCenterIds) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Return the knowledge centers associated with the specific listed knowledge center ids.
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getKnowledgeCentersPaging(Long[] knowledgeCenterIds, int startIndex, int pageSize, Integer sortIndex, Integer sortOrder) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Return the knowledge centers that the current logged-in user has write access to.
     *
     * @return an array of knowledge centers that the current user has write access to
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] getWritableKnowledgeCenters() throws InvalidUserException;

    /**
     * Return the knowledge centers associated with a specific user and write access.
     *
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage getWritableKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex, Integer sortOrder) throws InvalidUserException;

    /**
     * Returns empty results page if user does not have write access. This method finds all writeable folders within the system
     * and then determines which tree/trees these folders lie in. Then, it trims all folders that will not lead to a writable folder.
     *
     * @param knowledgeCenterId The knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the folders
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     * @throws PrivilegeException
     */
    ResultPage getWritableFoldersForKnowledgeCenterPaging(Long knowledgeCenterId, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder) throws
            InvalidUserException, InvalidKnowledgeCenterException, PrivilegeException;

    /**
     * Gets the administratable knowledge centers paging.
     *
     * @return A list of knowledge centers to which the user has access (not just admin access)
     */
    ResultPage getAdministratableKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex, Integer sortOrder);

    /**
     * Return the knowledge centers that have roles assigned to a specific group
     *
     * @param groupId the ID of the group to use to find knowledge centers
     * @return an array of knowledge centers
     */
    @Deprecated
    KnowledgeCenter[] getKnowledgeCentersForGroup(Long groupId);

    /**
     * Return the knowledge centers that have roles assigned to a specific group
     *
     * @param groupId the ID of the group to use to find knowledge centers
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     */
    ResultPage getKnowledgeCentersForGroupPaging(Long groupId, int startIndex, int pageSize, Integer sortIndex, Integer sortOrder);

    /**
     * Return the knowledge centers that have roles assigned to a specific groups
     *
     * @param groupIds the IDs of the group to use to find knowledge centers
     * @return an array of knowledge centers
     */
    KnowledgeCenter[] getKnowledgeCentersForGroups(Long[] groupIds);

    /**
     * Return the knowledge centers that have roles assigned to a specific list of groups.
     *
     * @param groupIds the IDs of the groups to use to find knowledge centers
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     */
    ResultPage getKnowledgeCentersForGroupsPaging(Long[] groupIds, int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder);

    /**
     * Return a list of knowledge centers belonging to the given community.
     *
     * @param communityId the ID of the community holding the knowledge centers.
     * @return a list of knowledge centers belonging to the given community.
     * @throws InvalidCommunityException
     */
    @Deprecated
    KnowledgeCenter[] getKnowledgeCentersForCommunity(Long communityId) throws InvalidCommunityException;

    /**
     * Return a list of knowledge centers belonging to the given community.
     *
     * @param communityId the ID of the community holding the knowledge centers.
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidCommunityException
     */
    ResultPage getKnowledgeCentersForCommunityPaging(Long communityId, int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder)
            throws InvalidCommunityException;

    /**
     * Return a list of knowledge centers belonging to the given communities. Only returns knowledge centers that the current logged-in user has access to.
     *
     * @param communityIds the IDs of the community holding the knowledge centers.
     * @return a list of knowledge centers belonging to the given community.
     * @throws InvalidCommunityException
     */
    @Deprecated
    KnowledgeCenter[] getKnowledgeCentersForCommunities(Long[] communityIds) throws InvalidCommunityException;

    /**
     * Return a list of knowledge centers belonging to the given communities. Only returns knowledge centers that the current logged-in user has access to.
     *
     * @param communityIds the IDs of the community holding the knowledge centers.
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidCommunityException
     */
    ResultPage getKnowledgeCentersForCommunitiesPaging(Long[] communityIds, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder)
            throws InvalidCommunityException;

    /**
     * Return the personal knowledge centers that the current logged-in user has access to.
     *
     * @return an array of personal knowledge center
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] getPersonalKnowledgeCenters() throws InvalidUserException;

    /**
     * Return the personal knowledge centers associated with a specific user.
     *
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage getPersonalKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidUserException;

    /**
     * Return the knowledge centers that the current logged-in user is subscribed to
     *
     * @return an array of knowledge centers that the current user is subscribed to
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] getSubscribedKnowledgeCenters() throws InvalidUserException;

    /**
     * Return the knowledge centers associated with the logged in user subscriptions.
     *
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage getSubscribedKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidUserException;

    /**
     * Subscribe the current logged-in user to a knowledge center
     *
     * @param knowledgeCenterId the ID of the knowledge center
     * @return the approver users and roles
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    String[][] subscribeKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Subscribe the current logged in user to a knowledge center with a note
     *
     * @param knowledgeCenterId the ID of the knowledge center
     * @param note a comment to be attached to the subscription
     * @return the approver users and roles
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    String[][] subscribeKnowledgeCenterWithNote(Long knowledgeCenterId, String note) throws InvalidUserException,
            PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Subscribe the current logged in user to multiple knowledge centers with a note
     *
     * @param knowledgeCenterIds the ID of the knowledge centers
     * @param note a comment to be attached to the subscriptions
     * @return the approver users and roles for each knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    String[][] subscribeKnowledgeCentersWithNote(Long[] knowledgeCenterIds, String note)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Subscribe the current logged in user to multiple knowledge centers
     *
     * @param knowledgeCenterIds the ID of the knowledge centers
     * @return the approver users and roles for each knowledge center
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    String[][] subscribeKnowledgeCenters(Long[] knowledgeCenterIds) throws InvalidUserException, PrivilegeException,
            InvalidKnowledgeCenterException;

    /**
     * Unsubscribes the current logged in user from a knowledge center
     *
     * @param knowledgeCenterId the ID of the knowledge center
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void unsubscribeKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Unsubscribes the current logged in user from multiple knowledge centers
     *
     * @param knowledgeCenterId the ID of the knowledge centers
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void unsubscribeKnowledgeCenters(Long[] knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Returns the subscription requests pending for knowledge center.
     *
     * @param knowledgeCenterId the ID of the knowledge centers
     * @return a list of the subscription requests
     */
    String[] getSubscriptionRequests(Long knowledgeCenterId);

    /**
     * Rejects the subscription requests from a list of users.
     *
     * @param knowledgeCenterId the ID of the knowledge centers
     * @param usernames a list of usernames
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    void rejectSubscriptions(Long knowledgeCenterId, String[] usernames) throws InvalidUserException,
            PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Returns all the folders for a specific knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the folders
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getAllFoldersPaging(Long knowledgeCenterId, int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder)
            throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns all the folders for a specific knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return an array of folders
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Folder[] getAllFolders(Long knowledgeCenterId) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns the root folders for a specific knowledge center.
     * Only returns what the current logged-in user has access to.
     * If using a kc with name like 'My_Personal_KC', will return all items in the knowledge center.
     *
     * @param root the knowledge center ID
     * @param startIndex the starting row
     * @param sortColumn the column name to sort the results by
     * @param pageSize the number of rows to include; must be greater than 0
     * @param orderBy the order to sort the results
     * @return an array of folders
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     * @throws InvalidDocumentException
     * @throws InvalidFolderException
     */
    @Deprecated
    Folder[] getRootFolders(Long root, Integer startIndex, String sortColumn,
            int pageSize, int orderBy) throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException,
            InvalidDocumentException, InvalidFolderException;

    /**
     * Returns the root folders for a specific knowledge center.
     * Only returns what the current logged-in user has access to.
     * If using a kc with name like 'My_Personal_KC', will return all items in the knowledge center.
     *
     * @param root the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @param sortIndex the sort column
     * @param sortOrder the sort order in the column
     * @return a results page with the folders
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getRootFoldersPaging(Long root, int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException;

    /**
     * Returns all the folders requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return an array of folders
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Folder[] getFoldersRequiringApproval(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Returns all the folders requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the folders
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getFoldersRequiringApprovalPaging(Long knowledgeCenterId, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder) throws
            InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns all the documents requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return an array of documents
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Document[] getDocumentsRequiringApproval(Long knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Returns all the documents requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the documents
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getDocumentsRequiringApprovalPaging(Long knowledgeCenterId, int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidKnowledgeCenterException;

    /**
     * Returns all the document versions requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return an array of documents
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Document[] getVersionsRequiringApproval(Long knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Returns all the document versions requiring approval for a knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the document versions
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getVersionsRequiringApprovalPaging(Long knowledgeCenterId, int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidKnowledgeCenterException;

    /**
     * Returns all the expired documents for the specified knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return an array of all the expired documents
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Document[] getExpiredDocuments(Long knowledgeCenterId) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns the expired documents for a specific knowledge center.
     *
     * @param kcId the ID of the knowledge centers
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getExpiredDocumentsPaging(Long kcId, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Send notifications for expired documents in all knowledge centers administered by the current logged in user.
     *
     * The interval parameter describes what kinds of expiration dates to look up. It can contain
     * a single element representing a specific date, or two numbers representing a date range. If
     * an endpoint is negative it represents an offset to the current day and positive numbers
     * represent days in the future. If an element is null, it represents all recorded expiration
     * dates or all future expiration dates, depending on context.
     *
     * When expiring docouments by date range this also includes documents marked as expired as they
     * fall within the range.
     *
     * When the interval contains 1 element, all documents expired on that day are included. Negative
     * values represent past days. When the interval contains 2 elements, all documents expired
     * within that range are included.
     *
     * A null interval is equivalent to { today, today }.
     *
     * A null element is interpreted differently depending on whether it is in the first element or
     * the second one. If it is the first element of the interval, the date is shifted to match the
     * earliest possible date. When it is the second element, the date is shifted to match the latest
     * possible date.
     *
     * Thus { null, 0 } matches all expired documents, including the ones which were not properly
     * flagged because of the "expire_db_docs" condition. { null, 90 } matches all expired documents
     * or documents that will expire in 3 months. { -7, null } matches documents that expired a week
     * ago.
     *
     * If notifyCreators is true, creator/s will be notified of expiration. If notifyAdmins is true, all
     * admins will be notified of expiration. Notifications will be sent on per-document basis.
     * Each administrator will be notified of each document once. Without arguments, this function
     * will do nothing.
     *
     * @param interval an interval of days
     * @param notifyCreators set to true to notify creators of expiration
     * @param notifyAdmins set to true to notify admins of expiration
     * @param notifySubscribers set to true to notify subscribers of expiration
     *
     * @throws InvalidUserException
     */
    void notifyExpiredDocuments(Double interval, Boolean notifyCreators, Boolean notifyAdmins,
            Boolean notifySubscribers) throws InvalidUserException, PrivilegeException;

    /**
     * Send notifications for expired documents in all knowledge centers administered by the current logged in user.
     *
     * The expirationDays parameter describes what kinds of expiration dates to look up. It can contain
     * a single element representing a specific date, or two numbers representing a date range. If
     * an endpoint is negative it represents an offset to the current day and positive numbers
     * represent days in the future. If an element is null (or Double.NaN), it represents all recorded expiration
     * dates or all future expiration dates, depending on context.
     *
     * When expiring docouments by date range this also includes documents marked as expired as they
     * fall within the range.
     *
     * When the expirationDays array contains 1 element, all documents expired on that day are included. Negative
     * values represent past days. When the expirationDays array contains 2 elements, all documents expired
     * within that range are included.
     *
     * A null expirationDays is equivalent to { today, today }.
     *
     * A null (or Double.NaN) element is interpreted differently depending on whether it is in the first element or
     * the second one. If it is the first element of the expirationDays array, the date is shifted to match the earliest possible date.
     * When it is the second element, the date is shifted to match the latest possible date.
     *
     * Thus { null (or Double.NaN), 0 } matches all expired documents, including the ones which were not properly
     * flagged because of the "expire_db_docs" condition. { null (or Double.NaN), 90 } matches all expired documents
     * or documents that will expire in 3 months. { -7, null (or Double.NaN) } matches documents that expired a week
     * ago.
     *
     * If notifyCreators is true, creator/s will be notified of expiration. If notifyAdmins is true, all
     * admins will be notified of expiration. Notifications will be sent on per-document basis.
     * Each administrator will be notified of each document once. Without arguments, this function
     * will do nothing.
     *
     * @param expirationDays an interval of days
     * @param notifyCreators set to true to notify creators of expiration
     * @param notifyAdmins set to true to notify admins of expiration
     * @param notifySubscribers set to true to notify subscribers of expiration
     *
     * @throws InvalidUserException
     */
    void notifyExpiredDocuments(Double[] expirationDays, Boolean notifyCreators, Boolean notifyAdmins,
            Boolean notifySubscribers) throws InvalidUserException, PrivilegeException;

    /**
     * Send notifications for expired documents in a specified knowledge center. Can be over-ridden for number of days to check expired
     * documents for, and whether to notify creator and/or admin/s.
     *
     * @param kcId id of knowledge center to search
     * @param expirationDays the day offset of the expiration dates to look up
     * @param notifyCreators This toggles the notification per document creator
     * @param notifyAdmins This toggles the notification to admins
     * @param notifySubscribers This toggles the notification to knowledge center subscribers
     */
    void notifyExpiredDocumentsForKnowledgeCenter(Long kcId, Double expirationDays, Boolean notifyCreators, Boolean notifyAdmins,
            Boolean notifySubscribers) throws InvalidUserException, InvalidKnowledgeCenterException, PrivilegeException;

    /**
     * Send notifications for expired documents in a specified knowledge center. Can be over-ridden for number of days to check expired
     * documents for, and whether to notify creator and/or admin/s.
     *
     * The expirationDays parameter describes what kinds of expiration dates to look up. It can contain
     * a single element representing a specific date, or two numbers representing a date range. If
     * an endpoint is negative it represents an offset to the current day and positive numbers
     * represent days in the future. If an element is null (or Double.NaN), it represents all recorded expiration
     * dates or all future expiration dates, depending on context.
     *
     * When expiring docouments by date range this also includes documents marked as expired as they
     * fall within the range.
     *
     * When the expirationDays array contains 1 element, all documents expired on that day are included. Negative
     * values represent past days. When the expirationDays array contains 2 elements, all documents expired
     * within that range are included.
     *
     * A null expirationDays is equivalent to { today, today }.
     *
     * A null (or Double.NaN) element is interpreted differently depending on whether it is in the first element or
     * the second one. If it is the first element of the expirationDays array, the date is shifted to match the earliest possible date.
     * When it is the second element, the date is shifted to match the latest possible date.
     *
     * Thus { null (or Double.NaN), 0 } matches all expired documents, including the ones which were not properly
     * flagged because of the "expire_db_docs" condition. { null (or Double.NaN), 90 } matches all expired documents
     * or documents that will expire in 3 months. { -7, null (or Double.NaN) } matches documents that expired a week
     * ago.
     *
     * If notifyCreators is true, creator/s will be notified of expiration. If notifyAdmins is true, all
     * admins will be notified of expiration. Notifications will be sent on per-document basis.
     * Each administrator will be notified of each document once. Without arguments, this function
     * will do nothing.
     *
     * @param knowledgeCenterId id of knowledge center to search
     * @param expirationDays an interval of days
     * @param notifyCreators This toggles the notification per document creator
     * @param notifyAdmins This toggles the notification to admins
     * @param notifySubscribers This toggles the notification to knowledge center subscribers
     */
    void notifyExpiredDocumentsForKnowledgeCenter(Long knowledgeCenterId, Double[] expirationDays, Boolean notifyCreators, Boolean notifyAdmins,
            Boolean notifySubscribers) throws InvalidUserException, InvalidKnowledgeCenterException, PrivilegeException;

    /**
     * Returns whether the specified knowledge center is empty.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return true if empty
     * @throws InvalidKnowledgeCenterException
     */
    boolean isKnowledgeCenterEmpty(Long knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Returns the communities the specified knowledge center belongs to.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return array of communities
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Community[] getParentCommunities(Long knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Returns the communities the specified knowledge center belongs to.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the communities
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getParentCommunitiesPaging(Long knowledgeCenterId, int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder) throws InvalidKnowledgeCenterException;

    /**
     * Return the knowledge centers associated with the favorites of the logged in user.
     *
     * @param maxResults the maximum number of results to return, if less than 1, all results will be returned
     * @param sortOrder how to sort the results based the SortOrder enum
     * @return an array of knowledge centers that the current user has in favorites
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] getFavoriteKnowledgeCenters(Integer maxResults, String sortOrder) throws InvalidUserException;

    /**
     * Return the knowledge centers associated with the favorites of the logged in user.
     *
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @param sortOrder how to sort the results based the SortOrder enum
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage getFavoriteKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder) throws InvalidUserException;

    /**
     * Add a knowledge center to the favorites of the current logged in user.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void addKnowledgeCenterToFavorites(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Add multiple knowledge centers to the favorites of the current logged in user.
     *
     * @param knowledgeCenterIds an array of knowledge center IDs
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void addKnowledgeCentersToFavorites(Long[] knowledgeCenterIds) throws InvalidUserException,
            InvalidKnowledgeCenterException, InvalidDataFormatException;

    /**
     * Remove a knowledge center from the favorites of the current logged in user.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void removeKnowledgeCenterFromFavorites(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Remove multiple knowledge centers from the favorites of the current logged in user.
     *
     * @param knowledgeCenterIds an array of knowledge center IDs
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void removeKnowledgeCentersFromFavorites(Long[] knowledgeCenterIds) throws InvalidUserException,
            InvalidKnowledgeCenterException, InvalidDataFormatException;

    /**
     * Return the user status for a knowledge center for the current logged in user. A user status is a bitmask that describes if the user is a
     * subscriber,
     * admin, or if the knowledge center is favorited.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return the status as a bitmask of Subscriber, Admin, and Favorite
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    Long getUserStatusForKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Return the user status for multiple knowledge center for the current logged in user. A user status is a bitmask that describes if the user
     * is a
     * subscriber, admin, or if the knowledge center is favorited.
     *
     * @param knowledgeCenterIds the knowledge center IDs to check
     * @return the status as a bitmask of Subscriber, Admin, and Favorite
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    Long[] getUserStatusForKnowledgeCenters(Long[] knowledgeCenterIds) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Returns an integer that corresponds to the user's access level on this knowledge center. See "AccessRight.java," which is located in
     * Appian Core's
     * interface directory for a list of possible access level codes.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return the access level for the specified knowledge center
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    int getAccessLevelForKnowledgeCenter(Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Returns an integer array that corresponds to the current logged in user's access level on each knowledge center provided. See
     * "AccessRight.java,"
     * which is located in Appian Core's interface directory for a list of possible access level codes.
     *
     * @param knowledgeCenterIds the knowledge center IDs to check
     * @return the access level for each knowledge center in the order they were provided
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    int[] getAccessLevelForKnowledgeCenters(Long[] knowledgeCenterIds) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Update the roles for a specific knowledge center.
     *
     * @param knowledgeCenterId the knowledge center ID
     * @param updatedUsernames the usernames for updating user roles
     * @param updatedUserAccessLevels the accessLevels for updating user roles
     * @param updatedUserRoleNames the role names for updating user roles
     * @param updatedGroupIds the group IDs for updating group roles
     * @param updatedGroupAccessLevels the accessLevels for updating group roles
     * @param updatedGroupRoleNames the role names for updating group roles
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     * @throws ParameterException
     * @throws PrivilegeException
     */
    void updateRolesForKnowledgeCenter(Long knowledgeCenterId, String[] updatedUsernames, int[] updatedUserAccessLevels,
            String[] updatedUserRoleNames,
            Long[] updatedGroupIds, int[] updatedGroupAccessLevels, String[] updatedGroupRoleNames) throws
            InvalidUserException, InvalidKnowledgeCenterException, ParameterException, PrivilegeException;

    /**
     * Set the roleMap for a knowledge center.
     *
     * @param knowledgeCenterId the ID of the target knowledge center
     * @param roleMap the role map object that contains the role information
     * @throws InvalidUserException
     * @throws PrivilegeException
     * @throws InvalidKnowledgeCenterException
     * @throws InvalidGroupException
     */
    void setRoleMapForKnowledgeCenter(Long knowledgeCenterId, CollaborationRoleMap roleMap)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException, InvalidGroupException;

    /**
     * Returns the role map for a specific knowledge center.
     *
     * @param knowledgeCenterId the ID of the target knowledge center
     * @return role map for the knowledge center
     * @throws InvalidKnowledgeCenterException
     * @throws PrivilegeException
     */
    CollaborationRoleMap getRoleMapForKnowledgeCenter(Long knowledgeCenterId) throws InvalidKnowledgeCenterException,
            PrivilegeException;

    /**
     * Browse for all the user's knowledge centers.
     *
     * @param startIndex the starting row to return
     * @param pageSize the number of rows to return
     * @return array of knowledge centers
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] browseKnowledgeCenters(int startIndex, int pageSize) throws InvalidUserException;

    /**
     * Browse for all the user's knowledge centers.
     *
     * @param startIndex the starting row to return
     * @param pageSize the number of rows to return
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage browseKnowledgeCentersPaging(int startIndex, int pageSize, Integer sortIndex, Integer sortOrder)
            throws InvalidUserException;

    /**
     * Add an admin to the knowledge center. The user will need to subscribe or be added to the knowledge center if he wasn't before.
     *
     * @param username the username of the new admin
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void addAdminToKnowledgeCenter(String username, Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Update the creator for the knowledge center. The new creator user will need to become an editor or admin before assuming control over the
     * knowledge center.
     *
     * @param username the username of the new creator
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    void updateKnowledgeCenterCreator(String username, Long knowledgeCenterId) throws InvalidUserException,
            InvalidKnowledgeCenterException;

    /**
     * Search for all the user's knowledge centers. The searchTerm has to be contained in the name or the Description of the knowledge center.
     *
     * @param searchTerm the term that has to be contained in the name or description
     * @param startIndex the starting row to return
     * @param pageSize the number of rows to return
     * @return array of knowledge centers
     * @throws InvalidUserException
     */
    @Deprecated
    KnowledgeCenter[] searchKnowledgeCenters(String searchTerm, int startIndex, int pageSize)
            throws InvalidUserException;

    /**
     * Search for all the user's knowledge centers. The searchTerm has to be contained in the name or the Description of the knowledge center.
     *
     * @param searchTerm the term that has to be contained in the name or description
     * @param startIndex the starting row to return
     * @param pageSize the number of rows to return
     * @return a results page with the knowledge centers
     * @throws InvalidUserException
     */
    ResultPage searchKnowledgeCentersPaging(String searchTerm, int startIndex, int pageSize, Integer sortIndex,
            Integer sortOrder) throws InvalidUserException;

    /**
     * Returns the documents which reside, directly or indirectly, in the provided knowledge center.
     *
     * @param knowledgeCenterId The knowledge center ID
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the documents
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getDescendantDocumentsOfKnowledgeCenterPaging(Long knowledgeCenterId, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns the documents which reside, directly or indirectly, in the provided knowledge centers.
     *
     * @param knowledgeCenterIds The knowledge center IDs
     * @param startIndex the starting row
     * @param pageSize the number of rows to include; must be greater than 0
     * @return a results page with the documents
     * @throws InvalidUserException
     * @throws InvalidKnowledgeCenterException
     */
    ResultPage getDescendantDocumentsOfKnowledgeCentersPaging(Long[] knowledgeCenterIds, int startIndex, int pageSize,
            Integer sortIndex, Integer sortOrder) throws InvalidUserException, InvalidKnowledgeCenterException;

    /**
     *
     * This will get the folder tree in one recursion starting with the Knowledge Center or other folder and returning all of it's descendants.
     * If the specifiedLvl parameter is provided, the methods will only search that many levels deep into the tree. Note: the use of this
     * method of all levels has the potential to pull in a large amount of data. You should provide the total number of levels to search as well.
     *
     * @param start The folder ID where the search should begin
     * @param specifiedLvl If provided, the search will only return this many levels.
     * @return TreePivot listing the folder structure as pivot table
     * @throws IllegalArgumentException
     * @throws InvalidKnowledgeCenterException
     * @throws InvalidUserException
     */
    TreePivot getFolderTreeViewForKnowledgeCenter(Long start, int specifiedLvl) throws IllegalArgumentException,
            InvalidUserException, InvalidKnowledgeCenterException;

    /**
     *
     * This will get the folder tree in one recursion starting with the Knowledge Centers or other folder and returning all of its
     * descendants.
     * If the specifiedLvl parameter is provided, the methods will only search that many levels deep into the tree. Note: the use of this
     * method of all levels has the potential to pull in a large amount of data. You should provide the total number of levels to search as well.
     *
     * @param starts The folder IDs where the search should begin
     * @param specifiedLvl If provided, the search will only return this many levels.
     * @return TreePivot listing the folder structures as pivot tables
     * @throws IllegalArgumentException
     * @throws InvalidKnowledgeCenterException
     * @throws InvalidUserException
     */
    TreePivot[] getFolderTreeViewForKnowledgeCenters(Long[] starts, int specifiedLvl) throws IllegalArgumentException,
            InvalidUserException, InvalidKnowledgeCenterException;

    /**
     * Returns a list of the knowledgeCenters specified by the IDs passed in, as a ResultList. The knowledge centers will be ordered by <name>,
     * column names will be "id", "name", "description", "isPublic", "creator", "dateCreated", "type", and "createForum".
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @return a result list with the knowledge centers
     * @throws InvalidUserException
     */
    ResultList getKnowledgeCentersList(Long[] knowledgeCenterIds) throws InvalidUserException;

    /**
     * Returns whether the private knowledge center exists.
     *
     * @return true if the system personal knowledge center exists
     */
    boolean doesPrivateKnowledgeCenterExist();

    /**
     * Creates a private, non-territory knowledge center.
     */
    void createPrivateKnowledgeCenter();

    /**
     * Returns the ID of a global knowledge center.
     *
     * @param systemKnowledgeCenterName the name of the system knowledge center
     * @return the ID for the system knowledge center
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    Long getSystemKnowledgeCenterId(String systemKnowledgeCenterName) throws InvalidKnowledgeCenterException;

    /**
     * Sets the ID of a global knowledge center.
     *
     * @param systemKnowledgeCenterName the name of the system knowledge center
     * @param knowledgeCenterId the ID for the system knowledge center
     * @throws InvalidKnowledgeCenterException
     */
    @Deprecated
    void setSystemKnowledgeCenterId(String systemKnowledgeCenterName, Long knowledgeCenterId)
            throws InvalidKnowledgeCenterException;

    /**
     * Performs suggest search.
     */
    String suggest(String searchTerm, int maxResults, SuggestParam[] params, Boolean isIDSearch);

    /**
     * Performs suggest search against specified source models.
     *
     * @param searchTerm the search term
     * @param maxResults is the maximum number of results to return. For paging, this should be the startIndex + pageSize
     * @param params specify which spots to use for suggest searching
     * @param isIDSearch is used if the searchTerm is referencing an Appian ID
     * @param sourceModels the IDs of knowledge center(s) to be used as sources by the search
     */
    String suggest(String searchTerm, int maxResults, SuggestParam[] params, Boolean isIDSearch,
            Long[] sourceModels);

    /**
     * Deletes the statistics of a knowledge center
     *
     * @param knowledgeCenterId the knowledge center ID
     * @throws InvalidKnowledgeCenterException
     */
    void deleteStatisticsKnowledgeCenter(Long knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Deletes the statistics of multiple knowledge centers
     *
     * @param knowledgeCenterId the knowledge center IDs
     * @throws InvalidKnowledgeCenterException
     */
    void deleteStatisticsKnowledgeCenter(Long[] knowledgeCenterId) throws InvalidKnowledgeCenterException;

    /**
     * Get the knowledge center's content ID
     *
     * @param knowledgeCenterId the knowledge center ID
     * @return Long
     */
    Long getContentIdForKnowledgeCenterId(Long knowledgeCenterId);

    /**
     * Gets the content IDs associated with any number of a user's knowledge centers.
     *
     * @param knowledgeCenterIds the knowledge center IDs
     * @return Long[]
     */
    Long[] getContentIdsForKnowledgeCenterIds(Long[] knowledgeCenterIds);

    /**
     * Gets the ID associated the knowledge center ID for the user.
     *
     * @param contentId the content ID
     * @return Long
     */
    Long getKnowledgeCenterIdForContentId(Long contentId);

    /**
     * Gets the IDs associated the knowledge center ID for the user.
     *
     * @param contentId the content IDs
     * @return Long[]
     */
    Long[] getKnowledgeCenterIdsForContentIds(Long[] contentId);

    /**
     * Updates the isSearchable flag for the provided contentId associated with the provided the knowledge center for the user.
     *
     * @param kcContentId the content ID of the knowledge center
     * @param isSearchable the new isSearchable flag
     */
    void updateIsSearchableForKnowledgeCenter(Long kcContentId, Boolean isSearchable)
            throws InvalidUserException, PrivilegeException, InvalidKnowledgeCenterException;
}
