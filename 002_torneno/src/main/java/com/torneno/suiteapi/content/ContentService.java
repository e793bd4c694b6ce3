package com.torneno.suiteapi.content;

import com.torneno.kougar.mapper.parameters.UuidParameterConverter;
import com.torneno.kougar.mapper.parameters.annotations.ConvertWith;
import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.RoleMap;
import com.torneno.suiteapi.common.SuggestParam;
import com.torneno.suiteapi.common.exceptions.AppianStorageException;
import com.torneno.suiteapi.common.exceptions.DeprecatedException;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidCommunityException;
import com.torneno.suiteapi.common.exceptions.InvalidDocumentException;
import com.torneno.suiteapi.common.exceptions.InvalidFolderException;
import com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;
import com.torneno.suiteapi.common.exceptions.InvalidRoleException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidVersionException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.common.exceptions.StorageLimitException;
import com.torneno.suiteapi.content.exceptions.ContentExpiredException;
import com.torneno.suiteapi.content.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.content.exceptions.HasChildrenException;
import com.torneno.suiteapi.content.exceptions.IllegalRecursionException;
import com.torneno.suiteapi.content.exceptions.InsufficientNameUniquenessException;
import com.torneno.suiteapi.content.exceptions.InvalidApprovalStateException;
import com.torneno.suiteapi.content.exceptions.InvalidContentException;
import com.torneno.suiteapi.content.exceptions.InvalidPersonalContentException;
import com.torneno.suiteapi.content.exceptions.InvalidRejectionStateException;
import com.torneno.suiteapi.content.exceptions.InvalidTypeMaskException;
import com.torneno.suiteapi.content.exceptions.NotLockOwnerException;
import com.torneno.suiteapi.content.exceptions.PendingApprovalException;
import com.torneno.suiteapi.knowledge.Document;
import com.torneno.suiteapi.type.TypedValue;

import java.sql.Timestamp;
import java.util.Locale;

/**
 * Content service contract. Read operations mostly come in three shapes: a deprecated form
 * returning Content[], an Ids form returning Long[], and a Paging form returning a ResultPage
 * bounded by startIndex and batchSize and ordered by sortField and sortOrder. Several results are
 * filtered by the calling user's access, as the Javadoc of getContentIdsWhereViewable and
 * checkAccess describes. The ByUser, ForUser and ForGroup variants instead take the user or group
 * as an argument. Every method name has a matching NAME$UPDATES field above.
 */
public interface ContentService extends ContextSensitiveService {

    // Per-method flags telling whether a call updates state
    boolean getApplicationName$UPDATES = false;
    /**
     * Fields declared in an interface are implicitly public static final, and because each of
     * these has a constant initializer it is a compile-time constant that the compiler copies into
     * every class that reads it. Changing one of these values reaches those readers only after
     * they are recompiled.
     */
    boolean generateSearchIndex$UPDATES = true;
    boolean setAdministratorGroup$UPDATES = true;
    boolean getAdministratorGroup$UPDATES = false;
    boolean activateUserSession$UPDATES = true;
    boolean validateGroupMembership$UPDATES = false;
    boolean resetGroupMembership$UPDATES = true;
    boolean notifyUserCreation$UPDATES = true;
    boolean notifyUsersCreation$UPDATES = true;
    boolean notifyGroupDeletion$UPDATES = true;
    boolean notifyGroupsDeletion$UPDATES = true;
    boolean setUserSpaceUsage$UPDATES = true;
    boolean getUserSpaceUsage$UPDATES = false;
    boolean setUserSpaceAvailable$UPDATES = true;
    boolean getUserSpaceAvailable$UPDATES = false;
    boolean getUserSpaceAvailableForUser$UPDATES = false;
    boolean getImageIdsForUsers$UPDATES = false;
    boolean getThumbnailIdsForUsers$UPDATES = false;
    /**
     * There is one flag per method name, not per signature. Both validate overloads, the single id
     * and the array form, share this one field, and the same holds for every overloaded name
     * below.
     */
    boolean validate$UPDATES = false;
    boolean createApproval$UPDATES = true;
    boolean create$UPDATES = true;
    boolean createVersion$UPDATES = true;
    boolean upload$UPDATES = true;
    boolean importContent$UPDATES = true;
    boolean importValidate$UPDATES = false;
    boolean getContent$UPDATES = false;
    boolean getContentList$UPDATES = false;
    boolean getContentPaging$UPDATES = false;
    boolean getContentTree$UPDATES = false;
    boolean getContentTreePaging$UPDATES = false;
    boolean getContentWhereViewable$UPDATES = false;
    boolean getContentIdsWhereViewable$UPDATES = false;
    boolean getContentWhereViewablePaging$UPDATES = false;
    boolean getContentUrl$UPDATES = false;
    boolean getOpaqueContentUri$UPDATES = false;
    boolean getVersion$UPDATES = false;
    boolean getVersions$UPDATES = false;
    boolean getVersionsList$UPDATES = false;
    boolean getVersionId$UPDATES = false;
    boolean getVersionsPaging$UPDATES = false;
    boolean getVersionIds$UPDATES = false;
    boolean getAllVersions$UPDATES = false;
    boolean getAllVersionsPaging$UPDATES = false;
    boolean getAllVersionIds$UPDATES = false;
    boolean download$UPDATES = false;
    boolean getInternalFilename$UPDATES = false;
    boolean getInternalFilenames$UPDATES = false;
    boolean getExternalFilename$UPDATES = false;
    boolean getExternalFilenames$UPDATES = false;
    boolean getByPath$UPDATES = false;
    boolean getIdByPath$UPDATES = false;
    boolean getParent$UPDATES = false;
    boolean getParents$UPDATES = false;
    boolean getParentId$UPDATES = false;
    boolean getParentIds$UPDATES = false;
    boolean hasNoChildren$UPDATES = false;
    boolean haveNoChildren$UPDATES = false;
    boolean hasNoChildrenOfType$UPDATES = false;
    boolean haveNoChildrenOfType$UPDATES = false;
    boolean hasChildren$UPDATES = false;
    boolean haveChildren$UPDATES = false;
    boolean hasChildrenOfType$UPDATES = false;
    boolean haveChildrenOfType$UPDATES = false;
    boolean getChildrenTypesOfType$UPDATES = false;
    boolean getChildrenTypes$UPDATES = false;
    boolean populateTypesOfChildren$UPDATES = false;
    boolean getChildren$UPDATES = false;
    boolean getChildrenIds$UPDATES = false;
    boolean getChildrenPaging$UPDATES = false;
    boolean getAdvertisedChildren$UPDATES = false;
    boolean getAdvertisedChildrenIds$UPDATES = false;
    boolean getAdvertisedChildrenPaging$UPDATES = false;
    boolean getEditablePaging$UPDATES = false;
    boolean getAdministratablePaging$UPDATES = false;
    boolean getViewablePaging$UPDATES = false;
    boolean getAllChildren$UPDATES = false;
    boolean getAllChildrenIds$UPDATES = false;
    boolean getAllChildrenPaging$UPDATES = false;
    boolean getAllChildrenAndVersions$UPDATES = false;
    boolean getAllChildrenAndVersionIds$UPDATES = false;
    boolean getAllChildrenAndVersionsPaging$UPDATES = false;
    boolean getNumberOfChildren$UPDATES = false;
    boolean getParentsToRoot$UPDATES = false;
    boolean getParentsToRootIds$UPDATES = false;
    boolean getParentsFromRoot$UPDATES = false;
    boolean getParentsFromRootIds$UPDATES = false;
    boolean updateVersionFields$UPDATES = true;
    boolean updateFields$UPDATES = true;
    boolean setSizeOfDocumentVersion$UPDATES = true;
    boolean updateAllChildrenAndVersionsVisibility$UPDATES = true;
    boolean updateAllChildrenAndVersionsExpiration$UPDATES = true;
    boolean move$UPDATES = true;
    boolean copy$UPDATES = true;
    boolean delete$UPDATES = true;
    boolean deleteVersion$UPDATES = true;
    boolean deleteVersions$UPDATES = true;
    boolean deactivate$UPDATES = true;
    boolean deactivateVersion$UPDATES = true;
    boolean deactivateVersions$UPDATES = true;
    boolean reactivate$UPDATES = true;
    boolean getInactive$UPDATES = false;
    boolean getInactiveIds$UPDATES = false;
    boolean getInactivePaging$UPDATES = false;
    boolean getMyInactiveIds$UPDATES = false;
    boolean getMyInactive$UPDATES = false;
    boolean getMyInactivePaging$UPDATES = false;
    boolean deleteMyInactive$UPDATES = true;
    boolean getLinks$UPDATES = false;
    boolean getLinkIds$UPDATES = false;
    boolean getLinksOfType$UPDATES = false;
    boolean getLinkIdsOfType$UPDATES = false;
    boolean addLinks$UPDATES = true;
    boolean removeLinks$UPDATES = true;
    boolean getLinkedBy$UPDATES = false;
    boolean searchByRoot$UPDATES = false;
    boolean searchIdsByRoot$UPDATES = false;
    boolean searchByRootPaging$UPDATES = false;
    boolean searchWithin$UPDATES = false;
    boolean searchIdsWithin$UPDATES = false;
    boolean searchWithinPaging$UPDATES = false;
    boolean queryByRoot$UPDATES = false;
    boolean queryIdsByRoot$UPDATES = false;
    boolean queryByRootPaging$UPDATES = false;
    boolean getExpired$UPDATES = false;
    boolean getExpiredIds$UPDATES = false;
    boolean getExpiredPaging$UPDATES = false;
    boolean unexpire$UPDATES = true;
    boolean lock$UPDATES = true;
    boolean unlock$UPDATES = true;
    boolean breakLock$UPDATES = true;
    boolean approve$UPDATES = true;
    boolean approveVersion$UPDATES = true;
    boolean reject$UPDATES = true;
    boolean rejectVersion$UPDATES = true;
    boolean notifyApproved$UPDATES = true;
    boolean requestAccess$UPDATES = true;
    boolean checkAccess$UPDATES = false;
    boolean approveUsers$UPDATES = true;
    boolean rejectUsers$UPDATES = true;
    boolean getPending$UPDATES = false;
    boolean getPendingPaging$UPDATES = false;
    boolean getNumberOfRequests$UPDATES = false;
    boolean getRequests$UPDATES = false;
    boolean getPendingUsers$UPDATES = false;
    boolean getPendingReview$UPDATES = false;
    boolean getPendingReviews$UPDATES = false;
    boolean getFavoritesByRoot$UPDATES = false;
    boolean getFavoriteByRootIds$UPDATES = false;
    boolean getFavoritesByRootPaging$UPDATES = false;
    boolean isFavorite$UPDATES = false;
    boolean areFavorites$UPDATES = false;
    /**
     * populateFavorites is marked as updating while populateTypesOfChildren is not, so a flag
     * cannot be inferred from the name's prefix. Each new method needs its own NAME$UPDATES field
     * with the value chosen for that method.
     */
    boolean populateFavorites$UPDATES = true;
    boolean addFavorite$UPDATES = true;
    boolean addFavoriteForUsers$UPDATES = true;
    boolean addFavorites$UPDATES = true;
    boolean removeFavorite$UPDATES = true;
    boolean removeFavorites$UPDATES = true;
    boolean removeFavoriteForUsers$UPDATES = true;
    boolean cleanseFavorites$UPDATES = true;
    boolean cleanseApprovals$UPDATES = true;
    boolean getRoleMap$UPDATES = false;
    boolean setRoleMap$UPDATES = true;
    boolean setRoleMapForAllVersions$UPDATES = true;
    boolean getRestrictionMap$UPDATES = false;
    boolean setRestrictionMap$UPDATES = true;
    boolean setActorsInRoles$UPDATES = true;
    boolean getRoleSet$UPDATES = false;
    boolean getRoleSets$UPDATES = false;
    boolean getRoleSetForUser$UPDATES = false;
    boolean getRoleSetsForUser$UPDATES = false;
    boolean getRoleSetForGroup$UPDATES = false;
    boolean getRoleSetsForGroup$UPDATES = false;
    boolean populateRoleSets$UPDATES = true;
    boolean populateExtensionInfo$UPDATES = true;
    /**
     * This flag covers all four localize overloads, with and without an explicit Locale and for
     * one Content or an array.
     */
    boolean localize$UPDATES = false;
    boolean addUserInRole$UPDATES = true;
    boolean addUsersInRole$UPDATES = true;
    boolean removeUserFromRole$UPDATES = true;
    boolean removeUsersFromRole$UPDATES = true;
    boolean addGroupInRole$UPDATES = true;
    boolean addGroupsInRole$UPDATES = true;
    boolean removeGroupFromRole$UPDATES = true;
    boolean removeGroupsFromRole$UPDATES = true;
    boolean getViewable$UPDATES = false;
    boolean getViewableByUser$UPDATES = false;
    boolean getEditable$UPDATES = false;
    boolean getEditableByUser$UPDATES = false;
    boolean getAdministratable$UPDATES = false;
    boolean getAdministratableByUser$UPDATES = false;
    boolean canAdministrate$UPDATES = false;
    boolean canUserAdministrate$UPDATES = false;
    boolean canGroupAdministrate$UPDATES = false;
    boolean isViewNotRestricted$UPDATES = false;
    boolean isEditNotRestricted$UPDATES = false;
    boolean isAdministrateNotRestricted$UPDATES = false;
    boolean canEdit$UPDATES = false;
    boolean canUserEdit$UPDATES = false;
    boolean canGroupEdit$UPDATES = false;
    boolean canView$UPDATES = false;
    boolean canUserView$UPDATES = false;
    boolean canGroupView$UPDATES = false;
    boolean getAccessLevel$UPDATES = false;
    boolean getAccessLevelForUser$UPDATES = false;
    boolean getWhatsNew$UPDATES = false;
    boolean getWhatsNewIds$UPDATES = false;
    boolean getWhatsNewPaging$UPDATES = false;
    boolean setPersonalId$UPDATES = true;
    boolean getPersonalId$UPDATES = false;
    boolean getPersonal$UPDATES = false;
    boolean getPersonalAndTeamsIds$UPDATES = false;
    boolean getPersonalAndTeams$UPDATES = false;
    boolean getPersonalAndTeamsPaging$UPDATES = false;
    boolean browse$UPDATES = false;
    boolean browseIds$UPDATES = false;
    boolean browsePaging$UPDATES = false;
    boolean getDownloadLogType$UPDATES = false;
    boolean updateUsernames$UPDATES = true;
    boolean rollbackUpdateUsernames$UPDATES = true;
    boolean commitUpdateUsernames$UPDATES = true;
    boolean getSystemId$UPDATES = false;
    boolean getSystemIds$UPDATES = false;
    boolean getSystemNames$UPDATES = false;
    boolean setSystemId$UPDATES = true;
    boolean setSystemIds$UPDATES = true;
    boolean setRoot$UPDATES = true;
    boolean setAsRoot$UPDATES = true;
    /**
     * Both suggest overloads return the JSON text of an array of strings, not a String[], so
     * callers must parse it. When nothing matches, the text is the empty array "[]". maxCount caps
     * the number of terms, so with maxCount 3 at most three come back. The five-argument form also
     * narrows the suggestions by permissions on the folders and knowledge centers listed in
     * contextIds.
     */
    boolean suggest$UPDATES = false;
    /**
     * This one flag covers both adjustCounter overloads. A call like adjustCounter(id, 1) boxes
     * the literal to Integer and takes the Integer form, while adjustCounter(id, 1.0) takes the
     * Double form. A null amount fits both and has to be cast. Per the Javadoc both return the
     * counter's new value, so a counter at 4 adjusted by 3 returns 7.
     */
    boolean adjustCounter$UPDATES = true;
    boolean moveKnowledgeCenter$UPDATES = true;
    boolean moveKnowledgeCenters$UPDATES = true;
    boolean validateTypedValues$UPDATES = false;
    /**
     * getIdByUuid takes one String converted with UuidParameterConverter.class, while getIdsByUuid
     * takes String[] converted with UuidParameterConverter[].class. The converter class literal
     * matches whether the parameter is an array, and new UUID parameters should keep that pairing.
     */
    boolean getIdByUuid$UPDATES = false;
    boolean getIdsByUuid$UPDATES = false;
    /**
     * getDatatypeIds is varargs. getDatatypeIds() passes an empty array and getDatatypeIds(5L, 6L)
     * passes an array of two. getDatatypeIds(null) passes a null array, not an array holding one
     * null.
     */
    boolean getDatatypeIds$UPDATES = false;
    /**
     * getDocumentInputStream takes a primitive long or a long[], so a Long[] of ids must be copied
     * into a long[] first. Any null element makes that unboxing throw NullPointerException. Both
     * forms declare AppianStorageException in addition to InvalidContentException.
     */
    boolean getDocumentInputStream$UPDATES = false;
    /**
     * uploadDocument takes the same Document and options as the deprecated upload. It returns a
     * ContentUploadOutputStream instead of a ContentOutputStream and also declares
     * AppianStorageException. Per its Javadoc it both creates and updates, and the document data
     * is written to the returned stream.
     */
    boolean uploadDocument$UPDATES = true;

    String getApplicationName();

    String generateSearchIndex(Timestamp since);

    void setAdministratorGroup(Long groupId);

    Long getAdministratorGroup();

    @Deprecated
    void activateUserSession(Long[] contentIds, Long[] groupIds, Integer flags);

    @Deprecated
    Boolean validateGroupMembership(Long[] userIds, Long[] groupIds) throws InvalidUserException;

    @Deprecated
    void resetGroupMembership(Timestamp since);

    @Deprecated
    void notifyUserCreation(String username);

    @Deprecated
    void notifyUsersCreation(String usernames[]);

    void notifyGroupDeletion(Long groupId);

    void notifyGroupsDeletion(Long[] groupIds);

    @Deprecated
    void setUserSpaceUsage(String username, Long usage) throws InvalidUserException, StorageLimitException;

    @Deprecated
    Long getUserSpaceUsage();

    @Deprecated
    void setUserSpaceAvailable(String username, Long available) throws InvalidUserException;

    @Deprecated
    Long getUserSpaceAvailable();

    @Deprecated
    Long getUserSpaceAvailableForUser(String username);

    Long[] getImageIdsForUsers(String[] usernames);

    /**
     * size is a primitive int and cannot be null. usernames is an array, so one call covers
     * several users.
     */
    Long[] getThumbnailIdsForUsers(final String[] usernames, final int size);

    /**
     * Validate Content
     *
     * @param contentId content id to validate
     * @return validation message
     */
    Integer validate(Long contentId);

    /**
     * Bulk validation of Content
     *
     * @param contentIds content ids to validate
     * @return validation messages
     */
    Integer[] validate(Long[] contentIds);

    Approval createApproval(Content content, Integer options) throws InvalidContentException, StorageLimitException,
            PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    Approval createApproval(Content[] contents, Integer options) throws InvalidContentException, StorageLimitException,
            PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    Long create(Content content, Integer options) throws InvalidContentException, StorageLimitException,
            PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    Long[] create(Content[] contents, Integer options) throws InvalidContentException, StorageLimitException,
            PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    Approval createVersion(Content content, Integer options) throws InvalidContentException,
            NotLockOwnerException, PendingApprovalException, ContentExpiredException,
            StorageLimitException, PrivilegeException, InsufficientNameUniquenessException;

    @Deprecated
    Approval createVersion(Content[] contents, Integer options) throws InvalidContentException,
            NotLockOwnerException, PendingApprovalException, ContentExpiredException,
            StorageLimitException, PrivilegeException, InsufficientNameUniquenessException;

    @Deprecated
    ContentOutputStream upload(Document document, Integer options) throws InvalidContentException, StorageLimitException, PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    @Deprecated
    Long[] importContent(Content[] contents, Integer options) throws InvalidContentException,
            NotLockOwnerException, PendingApprovalException, ContentExpiredException,
            StorageLimitException, PrivilegeException, InsufficientNameUniquenessException, DuplicateUuidException;

    /**
     * Bulk validation of Content
     *
     * @param contents content to import
     * @return validation messages
     */
    Integer[] importValidate(Content[] contents) throws InvalidContentException,
            NotLockOwnerException, PendingApprovalException, ContentExpiredException,
            StorageLimitException, PrivilegeException;

    @Deprecated
    Content getContent(Long contentId) throws InvalidContentException, PrivilegeException;

    @Deprecated
    Content[] getContent(Long[] contendIds) throws InvalidContentException;

    ResultList getContentList(Long[] ids, Integer typeMask) throws InvalidTypeMaskException;

    @Deprecated
    ResultPage getContentPaging(Long[] contentIds, int startIndex, int batchSize,
                                Integer sortField, Integer sortOrder) throws InvalidContentException;

    /**
     * Returns an array of all Content below a given root.
     *
     * @param rootId     The root Content at which to start search
     * @param typeMask   The type of content to get
     * @param depth      The depth of the search
     * @param options    A bit mask to specify additional search options
     * @return The Content below the given root
     */
    @Deprecated
    Content[] getContentTree(Long rootId, Integer typeMask, Integer depth, Integer options)
            throws InvalidContentException, InvalidTypeMaskException;

    /**
     * Returns a page of all Content below a given root.
     *
     * @param rootId     The root Content at which to start search
     * @param typeMask   The type of content to get
     * @param depth      The depth of the search
     * @param options    A bit mask to specify additional search options
     * @param startIndex The index of the first item to return
     * @param batchSize  The maximum number of items to return
     * @param sortField  The field to sort by
     * @param sortOrder  The sort order
     * @return The Content below the given root
     */
    ResultPage getContentTreePaging(Long rootId, Integer typeMask, Integer depth, Integer options, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    // Get Content where user has view privilege
    @Deprecated
    Content[] getContentWhereViewable(Long[] contentIds) throws InvalidContentException;

    /**
     * @param contentIds the ids to query
     * @return the given contentIds where the viewing user has view access.
     */
    Long[] getContentIdsWhereViewable(final Long[] contentIds) throws InvalidContentException;

    ResultPage getContentWhereViewablePaging(Long[] contentIds, int startIndex, int batchSize, Integer sortField, Integer sortOrder) throws InvalidContentException;

    /**
     * contentId is a primitive long here, unlike the Long ids used almost everywhere else. Passing
     * a Long that is null throws NullPointerException while unboxing at the call site, before the
     * service is reached.
     */
    String getContentUrl(final long contentId);

    /**
     * Obtain a Content's opaque content URI.
     *
     * @param contentId a long
     * @return the opaque URI
     */
    String getOpaqueContentUri(final long contentId);

    /**
     * getVersion is overloaded on a Long id and on a UUID String, which is converted with
     * UuidParameterConverter. Both take the same versionNumber and declare the same exceptions. A
     * bare null first argument fits both Long and String, so getVersion(null, 1) does not compile
     * and must be cast to one of them. Per the UUID form's Javadoc, versionNumber may be null.
     */
    Content getVersion(Long contentId, Integer versionNumber)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    /**
     * Obtains a version of content using its UUID.
     *
     * @param contentUuid a Document UUID.
     * @param versionNumber the version number of the {@link Content}, or null.
     * @return a version of a document
     * @throws InvalidContentException
     * @throws InvalidVersionException
     * @throws PrivilegeException
     */
    Content getVersion(@ConvertWith(UuidParameterConverter.class) final String contentUuid, Integer versionNumber)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    @Deprecated
    Content[] getVersions(Long[] contentIds, Integer options)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    /**
     * This form takes one content id and a list of version numbers. The deprecated overload above
     * takes several ids and an options mask.
     */
    Content[] getVersions(Long contentId, Integer[] versionNumbers)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    ResultPage getVersionsPaging(Long[] contentIds, Integer options, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    /**
     * This form pages through chosen version numbers of a single content item. The overload above
     * takes several content ids and an options mask instead.
     */
    ResultPage getVersionsPaging(Long contentIds, Integer[] versionNumbers, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    ResultList getVersionsList(Long[] ids, Integer typeMask, Integer options) throws InvalidTypeMaskException,
            InvalidVersionException;

    /**
     * Same overload pair as getVersion, on a Long id and a UUID String. A null literal first
     * argument must be cast to Long or String to pick one. Per the UUID form's Javadoc,
     * versionNumber may be null.
     */
    Long getVersionId(Long contentId, Integer versionNumber)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    /**
     * Obtains the ID of a document version for the given content UUID.
     *
     * @param contentUuid comes from {@link Content}.
     * @param versionNumber the version number, or null.
     * @return the {@link Long} id for this resource.
     * @throws InvalidContentException
     * @throws InvalidVersionException
     * @throws PrivilegeException
     */
    Long getVersionId(@ConvertWith(UuidParameterConverter.class) final String contentUuid, Integer versionNumber)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    Long[] getVersionIds(Long[] contentIds, Integer options)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    /**
     * This form takes one content id with a list of version numbers. The overload above takes
     * several ids and an options mask.
     */
    Long[] getVersionIds(Long contentId, Integer[] versionNumbers)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    @Deprecated
    Content[] getAllVersions(Long contentId) throws InvalidContentException;

    ResultPage getAllVersionsPaging(Long contentId, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws InvalidContentException;

    Long[] getAllVersionIds(Long contentId) throws InvalidContentException;

    Document[] download(Long contentId, Integer version, Boolean stream)
            throws InvalidContentException, InvalidVersionException, PrivilegeException;

    @Deprecated
    String getInternalFilename(Long contentId) throws InvalidContentException;

    @Deprecated
    String[] getInternalFilenames(Long[] contentIds) throws InvalidContentException;

    String getExternalFilename(Long contentId) throws InvalidContentException;

    String[] getExternalFilenames(Long[] contentIds) throws InvalidContentException;

    Content getByPath(Long contentId, String path) throws InvalidContentException;

    Long getIdByPath(Long contentId, String path) throws InvalidContentException;

    Content getParent(Long contentId) throws InvalidContentException;

    Content[] getParents(Long[] contentIds) throws InvalidContentException;

    Long getParentId(Long contentId) throws InvalidContentException;

    Long[] getParentIds(Long[] contentIds) throws InvalidContentException;

    Boolean hasNoChildren(Long contentId) throws InvalidContentException;
    
    Boolean[] haveNoChildren(Long[] contentIds) throws InvalidContentException;

    Boolean hasNoChildrenOfType(Long contentId, Integer typeMask) throws InvalidTypeMaskException;

    Boolean[] haveNoChildrenOfType(Long[] contentIds, Integer typeMask) throws InvalidTypeMaskException;

    Boolean hasChildren(Long contentId) throws InvalidContentException;
    
    Boolean[] haveChildren(Long[] contentIds) throws InvalidContentException;

    /**
     * Overloaded with haveChildren(Long[]) on the array type alone. A bare null argument fits both
     * and must be cast to Long[] or Content[].
     */
    Boolean[] haveChildren(Content[] content) throws InvalidContentException;

    Boolean hasChildrenOfType(Long contentId, Integer typeMask) throws InvalidContentException, InvalidTypeMaskException;
     
    Boolean[] haveChildrenOfType(Long[] contentIds, Integer typeMask) throws InvalidContentException, InvalidTypeMaskException;

    Integer getChildrenTypesOfType(Long contentId, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    Integer[] getChildrenTypesOfType(Long[] contentIds, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    Integer getChildrenTypes(Long contentId) throws InvalidContentException;

    Integer[] getChildrenTypes(Long[] contentIds) throws InvalidContentException;

    /**
     * Same as haveChildren: a null literal fits both getChildrenTypes array forms and must be cast
     * to pick Long[] or Content[].
     */
    Integer[] getChildrenTypes(Content[] contents) throws InvalidContentException;

    void populateTypesOfChildren(Content[] contents) throws InvalidContentException;

    @Deprecated
    Content[] getChildren(Long contentId, ContentFilter options, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    Long[] getChildrenIds(Long contentId, ContentFilter options, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    /**
     * startIndex and batchSize have the meaning given on getContentTreePaging. For example,
     * startIndex 20 with batchSize 10 asks for at most ten items beginning at index 20.
     */
    ResultPage getChildrenPaging(Long contentId, ContentFilter options, Integer typeMask, int startIndex, int batchSize, Integer sortField,
            Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    /**
     * Obtains the advertised children of the given content.
     *
     * @param contentId     The id of the content whose children should be returned
     * @param recursiveOpts The filter to apply
     * @param typeMask      The type of content to get
     * @return the advertised children
     * @throws InvalidContentException
     */
    @Deprecated
    Content[] getAdvertisedChildren(Long contentId, ContentFilter recursiveOpts, Integer typeMask)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getAdvertisedChildrenIds(Long contentId, ContentFilter recursiveOpts, Integer typeMask)
        throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getAdvertisedChildrenPaging(Long contentId, ContentFilter recursiveOpts, Integer typeMask, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getEditablePaging(Long rootId, ContentFilter recursiveOpts, int startIndex, int batchSize,
                                 Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getAdministratablePaging(Long rootId, ContentFilter recursiveOpts, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getViewablePaging(Long rootId, ContentFilter recursiveOpts, int startIndex, int batchSize,
                                 Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;


    @Deprecated
    Content[] getAllChildren(Long contentId, ContentFilter recursiveOpts, Integer typeMask)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getAllChildrenIds(Long contentId, ContentFilter recursiveOpts, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getAllChildrenPaging(Long contentId, ContentFilter recursiveOpts, Integer typeMask, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;


    @Deprecated
    Content[] getAllChildrenAndVersions(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getAllChildrenAndVersionIds(Long contentId, ContentFilter recursiveOpts)
            throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getAllChildrenAndVersionsPaging(Long contentId, ContentFilter filter, int startIndex, int batchSize,
        Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    Integer getNumberOfChildren(Long contentId, Integer countNonViewableChildren)
            throws InvalidContentException, InvalidTypeMaskException;
    
    Integer[] getNumberOfChildren(Long[] contentIds, Integer countNonViewableChildren)
            throws InvalidContentException, InvalidTypeMaskException;
    
    Content[] getParentsToRoot(Long contentId, Integer options)
            throws InvalidContentException, InvalidTypeMaskException, PrivilegeException;

    Long[] getParentsToRootIds(Long contentId, Integer options)
            throws InvalidContentException, InvalidTypeMaskException, PrivilegeException;

    Content[] getParentsFromRoot(Long contentId, Integer options)
            throws InvalidContentException, InvalidTypeMaskException;

    Long[] getParentsFromRootIds(Long contentId, Integer options)
            throws InvalidContentException, InvalidTypeMaskException;

    void updateFields(Content content, Integer[] fields, Integer options)
            throws InvalidContentException, InvalidUserException, IllegalRecursionException,
                   DuplicateUuidException, PrivilegeException, InsufficientNameUniquenessException;

    void updateVersionFields(Content content, Integer versionNumber, Integer[] fields, Integer options)
            throws InvalidContentException, InvalidUserException, IllegalRecursionException,
                   DuplicateUuidException, PrivilegeException, InsufficientNameUniquenessException;

    void updateFields(Content[] contents, Integer[] fields, Integer options)
            throws InvalidContentException, InvalidUserException, IllegalRecursionException,
                   DuplicateUuidException, PrivilegeException, InsufficientNameUniquenessException;
    
    /**
     * The return type is a primitive int, so this method cannot report a null result.
     */
    int setSizeOfDocumentVersion(Long version)
            throws InvalidContentException, PrivilegeException;
    
    /**
     * options and typeMask are primitives here, boolean and int, so unlike the Integer typeMask
     * elsewhere neither can be passed as null.
     */
    void updateAllChildrenAndVersionsVisibility(Long contentId, boolean options, int typeMask)
            throws InvalidContentException, PrivilegeException;

    void updateAllChildrenAndVersionsExpiration(Long contentId, Integer options)
            throws InvalidContentException, PrivilegeException;

    /**
     * move declares IllegalRecursionException, which the copy methods below do not.
     */
    void move(Long contentId, Long destination)
            throws InvalidContentException, PrivilegeException, IllegalRecursionException;

    void move(Long[] contentIds, Long destination)
            throws InvalidContentException, PrivilegeException, IllegalRecursionException;

    CopyReference[] copy(Long contentId, Long destination)
            throws InvalidContentException, PrivilegeException;

    CopyReference[] copy(Long[] contentIds, Long destination)
            throws InvalidContentException, PrivilegeException;

    /**
     * Overloaded with copy(Long[], Long) on the first parameter's array type, so a null literal
     * there must be cast to Long[] or CopySource[].
     */
    CopyReference[] copy(CopySource[] contentIds, Long destination)
            throws InvalidContentException, PrivilegeException;

    Approval delete(Long contentId, Boolean overwrite)
            throws InvalidContentException, HasChildrenException, PrivilegeException;
    
    Approval delete(Long[] contentIds, Boolean overwrite)
            throws InvalidContentException, HasChildrenException, PrivilegeException;
    
    Approval deleteVersion(Long contentId, Integer version, Boolean overwrite)
            throws InvalidContentException, HasChildrenException, InvalidVersionException, PrivilegeException;
    
    Approval deleteVersions(Long contentId, Integer[] versions, Boolean overwrite)
            throws InvalidContentException, HasChildrenException, InvalidVersionException, PrivilegeException;

    Approval deactivate(Long contentId, Boolean overwrite) throws InvalidContentException, HasChildrenException;

    Approval deactivate(Long[] contentIds, Boolean overwrite) throws InvalidContentException, HasChildrenException;

    Approval deactivateVersion(Long contentId, Integer version, Boolean overwrite) throws InvalidContentException, HasChildrenException, InvalidVersionException;

    Approval deactivateVersions(Long contentId, Integer[] version, Boolean overwrite) throws InvalidContentException, HasChildrenException, InvalidVersionException, PrivilegeException;

    void reactivate(Long contentId) throws InvalidContentException;

    void reactivate(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Content[] getInactive(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getInactiveIds(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    ResultPage getInactivePaging(Long contentId, ContentFilter recursiveOpts, int startIndex, int batchSize,
        Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    Long[] getMyInactiveIds();

    @Deprecated
    Content[] getMyInactive();

    ResultPage getMyInactivePaging(int startIndex, int batchSize, Integer sortField, Integer sortOrder);

    Integer deleteMyInactive();

    Content[] getLinks(Long contentId) throws InvalidContentException;

    Long[] getLinkIds(Long contentId) throws InvalidContentException;

    Content[] getLinksOfType(Long contentId, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    Long[] getLinkIdsOfType(Long contentId, Integer typeMask)
            throws InvalidContentException, InvalidTypeMaskException;

    @Deprecated
    void addLinks(Long contentId, Long[] links)
            throws InvalidContentException;

    @Deprecated
    void removeLinks(Long contentId, Long[] links)
            throws InvalidContentException;

    Long[] getLinkedBy(Long contentId) throws InvalidContentException;

    @Deprecated
    Content[] searchByRoot(Long contentId, String query, ContentFilter filter)
            throws InvalidTypeMaskException;
    
    Long[] searchIdsByRoot(Long contentId, String query, ContentFilter filter)
            throws InvalidTypeMaskException;

    ResultPage searchByRootPaging(Long contentId, String query, ContentFilter filter, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidTypeMaskException;

    @Deprecated
    Content[] searchWithin(String query, Long[] contentIds) throws InvalidContentException;

    Long[] searchIdsWithin(String query, Long[] contentIds) throws InvalidContentException;

    ResultPage searchWithinPaging(String query, Long[] contentIds, int startIndex, int batchSize, Integer sortField,
            Integer sortOrder) throws InvalidContentException;

    @Deprecated
    Content[] queryByRoot(Long root, String query, ContentFilter options)
            throws InvalidTypeMaskException;

    Long[] queryIdsByRoot(Long root, String query, ContentFilter options)
            throws InvalidTypeMaskException;

    ResultPage queryByRootPaging(Long root, String query, ContentFilter options, int startIndex, int batchSize, Integer sortField,
            Integer sortOrder) throws InvalidTypeMaskException;

    @Deprecated
    Content[] getExpired(Long contentId, Integer timeout, ContentFilter options)
            throws InvalidContentException, InvalidTypeMaskException;

    @Deprecated
    Long[] getExpiredIds(Long contentId, Integer timeout, ContentFilter options)
        throws InvalidContentException, InvalidTypeMaskException;

    @Deprecated
    ResultPage getExpiredPaging(Long contentId, Integer timeout, ContentFilter options, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;

    @Deprecated
    void unexpire(Long contentId) throws InvalidContentException;

    @Deprecated
    void unexpire(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    void lock(Long contentId)
            throws InvalidContentException, PendingApprovalException,
            ContentExpiredException, NotLockOwnerException, PrivilegeException;

    @Deprecated
    void lock(Long[] contentIds)
            throws InvalidContentException, PendingApprovalException,
            ContentExpiredException, NotLockOwnerException, PrivilegeException;

    @Deprecated
    Long[] unlock(Long contentId) throws InvalidContentException;

    @Deprecated
    Long[] unlock(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Long[] breakLock(Long contentId) throws InvalidContentException;

    @Deprecated
    Long[] breakLock(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Approved approve(Long contentId) throws InvalidContentException;

    @Deprecated
    Approved[] approve(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Approved approveVersion(Long contentId, Integer versionNumber)
            throws InvalidContentException, InvalidVersionException, InvalidApprovalStateException;
    
    @Deprecated
    Approved reject(Long contentId) throws InvalidContentException;

    @Deprecated
    Approved[] reject(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Approved rejectVersion(Long contentId, Integer versionNumber) throws InvalidContentException, InvalidVersionException, InvalidRejectionStateException;

    /**
     * Varargs, so the result of either approve form can be passed straight in. A single Approved
     * becomes a one-element array, and the Approved[] from the array form binds to the parameter
     * as it is.
     */
    @Deprecated
    void notifyApproved(Approved... approveds) throws InvalidContentException;

    @Deprecated
    void requestAccess(Long contentId) throws InvalidContentException;

    /**
     * Request access to all the contents specified
     * @param contentIds the ContentId that has to be requested for access.
     * @throws InvalidContentException if the Content Id is invalid.
     */
    @Deprecated
    void requestAccess(Long[] contentIds) throws InvalidContentException;
    
    /**
     * Returns an Integer value that identifies whether the requesting user can request access to the specified content.
     * @param contentId contentId for which the check of access is to be conducted.
     * @return an Integer value which determines the access level the requesting user has on the specified contentId
     * @throws InvalidContentException if the Content Id is invalid
     */
    Integer checkAccess(Long contentId) throws InvalidContentException;

    /**
     * Returns an Integer array of values that identifies whether the requesting user can request access to all the specified content.
     * @param contentId contentIds for which the check of access is to be conducted
     * @return an Integer[] array of values which determines the access level the requesting user has on the specified contentIds
     * @throws InvalidContentException if the Content Id is invalid
     */
    Integer[] checkAccess(Long[] contentId) throws InvalidContentException;
    
    String[] approveUsers(Long contentId, String[] usernames)
            throws InvalidUserException, InvalidContentException;

    String[] rejectUsers(Long contentId, String[] usernames)
            throws InvalidUserException, InvalidContentException;

    @Deprecated
    Content[] getPending(Long contentId, ContentFilter options)
            throws InvalidContentException, InvalidTypeMaskException;

    @Deprecated
    ResultPage getPendingPaging(Long contentId, ContentFilter options, int startIndex, int batchSize, Integer sortField,
            Integer sortOrder) throws InvalidContentException, InvalidTypeMaskException;
    
    Integer getNumberOfRequests();
    
    Content[] getRequests();

    String[] getPendingUsers(Long contentId) throws InvalidContentException;

    @Deprecated
    Integer getPendingReview(Long contentId) throws InvalidContentException;

    @Deprecated
    Integer[] getPendingReviews(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Content[] getFavoritesByRoot(Long root, ContentFilter options, Boolean includeRoot)
            throws InvalidTypeMaskException;

    @Deprecated
    Long[] getFavoriteByRootIds(Long root, ContentFilter options, Boolean includeRoot)
            throws InvalidTypeMaskException;

    @Deprecated
    ResultPage getFavoritesByRootPaging(Long root, ContentFilter options, Boolean includeRoot, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidTypeMaskException;

    Boolean isFavorite(Long contentId) throws InvalidContentException;

    @Deprecated
    Boolean[] areFavorites(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    Boolean[] areFavorites(Content[] contents) throws InvalidContentException;

    @Deprecated
    void populateFavorites(Content[] contents) throws InvalidContentException;

    @Deprecated
    PendingAccess addFavorite(Long contentId) throws InvalidContentException;
    
    @Deprecated
    void addFavoriteForUsers(Long contentId, String[] usernames) throws InvalidContentException, PrivilegeException;

    @Deprecated
    PendingAccess addFavorites(Long[] contentIds) throws InvalidContentException;
    
    @Deprecated
    void removeFavorite(Long contentId) throws InvalidContentException;
    
    @Deprecated
    void removeFavorites(Long[] contentIds) throws InvalidContentException;
    
    @Deprecated
    void removeFavoriteForUsers(Long contentId, String[] usernames) throws InvalidContentException, PrivilegeException;

    @Deprecated
    Long[] cleanseFavorites();

    @Deprecated
    void cleanseApprovals();

    ContentRoleMap getRoleMap(final Long contentId, final Boolean includeSubtypes) throws InvalidContentException;

    RoleMapChanges setRoleMap(final Long contentId, final ContentRoleMap roleMap, final Boolean includeSubtypes)
            throws InvalidContentException, InvalidUserException, PrivilegeException;

    void setRoleMapForAllVersions(final Long contentId, final ContentRoleMap roleMap, final Boolean includeSubtypes)
            throws InvalidContentException, InvalidUserException, PrivilegeException;

    @Deprecated
    RoleMap getRestrictionMap(Long contentId) throws InvalidContentException, PrivilegeException;

    @Deprecated
    void setRestrictionMap(Long contentId, RoleMap roleMap) throws
            InvalidContentException, PrivilegeException, InvalidUserException;

    /**
     * usernames and groupNames are arrays of arrays, so the signature accepts inner arrays of
     * different lengths. roleNames and groupIds are flat.
     */
    void setActorsInRoles(Long contentId, String[] roleNames, String[][] usernames, Long[] groupIds, String[][] groupNames) throws InvalidRoleException, InvalidContentException, PrivilegeException, InvalidUserException;

    ContentRoleSet getRoleSet(Long contentId) throws InvalidContentException;

    /**
     * A null literal fits both getRoleSets forms, Content[] and Long[], and needs a cast.
     */
    ContentRoleSet[] getRoleSets(Content[] contents) throws InvalidContentException;

    ContentRoleSet[] getRoleSets(Long[] contentIds) throws InvalidContentException;

    @Deprecated
    ContentRoleSet getRoleSetForUser(String username, Long contentId) throws InvalidContentException, PrivilegeException, InvalidUserException, DeprecatedException;

    @Deprecated
    ContentRoleSet[] getRoleSetsForUser(String username, Long[] contentIds) throws InvalidContentException, PrivilegeException, InvalidUserException, DeprecatedException;

    ContentRoleSet getRoleSetForGroup(Long groupId, Long contentId) throws InvalidContentException, PrivilegeException;

    ContentRoleSet[] getRoleSetsForGroup(Long groupId, Long[] contentIds) throws InvalidContentException, PrivilegeException;

    void populateRoleSets(Content[] contents) throws InvalidContentException, PrivilegeException;

    void populateExtensionInfo(Content[] contents) throws InvalidContentException, PrivilegeException;

    void localize(Content content);

    void localize(Content[] contents);

    void localize(Content content, Locale locale);

    void localize(Content[] contents, Locale locale);

    void addUserInRole(final Long contentId, final String roleName, final String username) throws InvalidUserException, InvalidContentException, InvalidRoleException;

    void addUsersInRole(final Long contentId, final String roleName, final String[] usernames) throws InvalidUserException, InvalidContentException, InvalidRoleException;

    void removeUserFromRole(final Long contentId, final String roleName, final String username) throws InvalidUserException, InvalidContentException, InvalidRoleException;

    void removeUsersFromRole(final Long contentId, final String roleName , final String[] usernames) throws InvalidUserException, InvalidContentException, InvalidRoleException;

    void addGroupInRole(final Long contentId, final String roleName, final Long groupId) throws InvalidContentException, InvalidRoleException;
    
    void addGroupsInRole(final Long contentId, final String roleName, final Long[] groupIds) throws InvalidContentException, InvalidRoleException;

    void removeGroupFromRole(final Long contentId, final String roleName, final Long groupId) throws InvalidContentException, InvalidRoleException;
    
    void removeGroupsFromRole(final Long contentId, final String roleName, final Long[] groupIds) throws InvalidContentException, InvalidRoleException;

    @Deprecated
    Long[] getViewable(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getViewableByUser(Long contentId, ContentFilter recursiveOpts, String username)
        throws InvalidUserException, InvalidContentException, InvalidTypeMaskException, DeprecatedException;
    
    @Deprecated
    Long[] getEditable(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getEditableByUser(Long contentId, ContentFilter recursiveOpts, String username)
            throws InvalidUserException, InvalidContentException, InvalidTypeMaskException, DeprecatedException;

    @Deprecated
    Long[] getAdministratable(Long contentId, ContentFilter recursiveOpts)
        throws InvalidContentException, InvalidTypeMaskException;

    Long[] getAdministratableByUser(Long contentId, ContentFilter recursiveOpts, String username)
        throws InvalidUserException, InvalidContentException, InvalidTypeMaskException, DeprecatedException;

    Boolean canAdministrate(Long contentId) throws InvalidContentException;

    Boolean[] canAdministrate(Long[] contentIds) throws InvalidContentException;

    /**
     * A null literal fits both canAdministrate array forms, Long[] and Content[], and needs a
     * cast.
     */
    Boolean[] canAdministrate(Content[] contents) throws InvalidContentException;

    Boolean canUserAdministrate(Long contentId, String username)
            throws InvalidUserException, InvalidContentException, DeprecatedException;

    Boolean[] canUserAdministrate(Long[] contentIds, String username)
            throws InvalidUserException, InvalidContentException;

    Boolean canGroupAdministrate(Long contentId, Long groupId) throws InvalidContentException;

    Boolean[] canGroupAdministrate(Long[] contentIds, Long groupId) throws InvalidContentException;

    Boolean isViewNotRestricted(Long contentId) throws InvalidContentException;

    Boolean isEditNotRestricted(Long contentId) throws InvalidContentException;

    Boolean isAdministrateNotRestricted(Long contentId) throws InvalidContentException;

    Boolean canEdit(Long contentId) throws InvalidContentException;

    Boolean[] canEdit(Long[] contentIds) throws InvalidContentException;

    /**
     * A null literal fits both canEdit array forms, Long[] and Content[], and needs a cast.
     */
    Boolean[] canEdit(Content[] contents) throws InvalidContentException;

    Boolean canUserEdit(Long contentId, String username)
            throws InvalidUserException, InvalidContentException, DeprecatedException;

    Boolean[] canUserEdit(Long[] contentIds, String username)
            throws InvalidUserException, InvalidContentException;
   
    Boolean canGroupEdit(Long contentId, Long groupId) throws InvalidContentException;
    
    Boolean[] canGroupEdit(Long[] contentIds, Long groupId) throws InvalidContentException;

    Boolean canView(Long contentId) throws InvalidContentException;

    Boolean[] canView(Long[] contentIds) throws InvalidContentException;

    /**
     * A null literal fits both canView array forms, Long[] and Content[], and needs a cast.
     */
    Boolean[] canView(Content[] contents) throws InvalidContentException;
    
    Boolean canUserView(Long contentId, String username)
            throws InvalidUserException, InvalidContentException, DeprecatedException;

    Boolean[] canUserView(Long[] contentIds, String username)
            throws InvalidUserException, InvalidContentException;

    Boolean canGroupView(Long contentId, Long groupId) throws InvalidContentException;
    
    Boolean[] canGroupView(Long[] contentIds, Long groupId) throws InvalidContentException;

    /**
     * Returns the access level on a contentId for a sharing role.
     * @param contentId ContentId of the content object
     * @param sharingRole Constant representing a sharing role
     * @return an Integer value for the access level
     * @throws InvalidContentException
     */
    Integer getAccessLevel(Long contentId, Integer sharingRole) throws InvalidContentException, InvalidTypeMaskException;
    
    /**
     * Overloaded with the Integer form above on sharingRole alone. An int variable or literal
     * selects this method and an Integer variable selects the other. A null sharingRole can only
     * bind to the Integer form, because null cannot convert to int.
     */
    Integer getAccessLevel(Long contentId, int sharingRole) throws InvalidContentException, InvalidTypeMaskException;
    
    Integer[] getAccessLevel(Long[] contentId, Integer sharingRole) throws InvalidContentException, InvalidTypeMaskException;
    
    /**
     * Same split as the single-id pair: an int sharingRole selects this form, and an Integer or
     * null selects the one above.
     */
    Integer[] getAccessLevel(Long[] contentId, int sharingRole) throws InvalidContentException, InvalidTypeMaskException;

    Integer getAccessLevelForUser(Long contentId, Integer sharingRole, String username) throws InvalidUserException, InvalidContentException, InvalidTypeMaskException, DeprecatedException;
    
    Integer[] getAccessLevelForUser(Long[] contentId, Integer sharingRole, String username)
            throws InvalidUserException, InvalidContentException, InvalidTypeMaskException, DeprecatedException;

    @Deprecated
    Content[] getWhatsNew(Long contentId, Integer typeMask, ContentFilter recursiveOpts)
        throws InvalidTypeMaskException, InvalidContentException;

    Long[] getWhatsNewIds(Long contentId, Integer typeMask, ContentFilter recursiveOpts)
            throws InvalidTypeMaskException, InvalidContentException;

    ResultPage getWhatsNewPaging(Long contentId, Integer typeMask, ContentFilter recursiveOpts, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidTypeMaskException, InvalidContentException;

    void setPersonalId(Long contentId) throws InvalidContentException;

    Long getPersonalId() throws InvalidPersonalContentException;

    Content getPersonal() throws InvalidPersonalContentException;

    Long[] getPersonalAndTeamsIds(ContentFilter filter) throws InvalidPersonalContentException;

    @Deprecated
    Content[] getPersonalAndTeams(ContentFilter filter) throws InvalidPersonalContentException;

    ResultPage getPersonalAndTeamsPaging(ContentFilter filter, int startIndex, int batchSize, Integer sortField, Integer sortOrder)
            throws InvalidPersonalContentException;

    @Deprecated
    Content[] browse(Long contentId, ContentFilter filter) throws InvalidContentException, PrivilegeException;

    Long[] browseIds(Long contentId, ContentFilter filter) throws InvalidContentException, PrivilegeException;

    ResultPage browsePaging(Long contentId, ContentFilter filter, int startIndex, int batchSize,
            Integer sortField, Integer sortOrder) throws InvalidContentException, PrivilegeException;

    Integer getDownloadLogType();

    /**
     * IllegalArgumentException is unchecked, so listing it in the throws clause has no effect on
     * compilation. Callers are not forced to catch it. syncTime is a primitive long and cannot be
     * null.
     */
    @Deprecated
    void updateUsernames(String[] oldNames, String[] newNames, long syncTime) throws IllegalArgumentException,
            PrivilegeException, DuplicateNameException;

    @Deprecated
    void rollbackUpdateUsernames();

    @Deprecated
    void commitUpdateUsernames();

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @param name the name
     * @return the system id
     */
    @Deprecated
    Long getSystemId(String name);

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @param names the names
     * @return the system ids
     */
    @Deprecated
    Long[] getSystemIds(String[] names);

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @return the system names
     */
    @Deprecated
    String[] getSystemNames();

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @param name the name
     * @param contentId the system id
     */
    @Deprecated
    void setSystemId(String name, Long contentId) throws InvalidContentException;

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @param names the names
     * @param contentIds the system ids
     */
    @Deprecated
    void setSystemIds(String[] names, Long[] contentIds) throws InvalidContentException, IllegalArgumentException;

    /**
     * This method is replaced by TypeService.getTypeId and TypeService.getTypeName
     *
     * @param rootName the root name
     * @param rootContentId the root content id
     */
    @Deprecated
    void setRoot(String rootName, Long rootContentId) throws InvalidContentException;

    void setAsRoot(Long id) throws InvalidContentException;

    /**
     * The suggest API accepts a user provided character string and tries to come up with a concise list of possible
     * search terms that will return meaningful results. Suggest does not run the search query, just comes up with a
     * list of term that can be used to run a search.
     * <p/>
     * The result is a string of JSON array [term_1, term_2, term_3, ... , term_n], each term is a String, it could be
     * empty array.
     *
     * @param token
     *            the character string used for auto-complete suggestion
     * @param maxCount
     *            the maximum number of suggestion terms to return
     * @param options
     *            a list of content type to restrict the search by
     * @param forSharing
     *            true if the users are in a folder sharing context and only search for users/groups
     * @return a JSON string in the form of String[] of the auto-complete results
     */
    String suggest(String token, int maxCount, SuggestParam[] options, Boolean forSharing);

    /**
     * The suggest API accepts a user provided character string and tries to come up with a concise list of possible
     * search terms that will return meaningful results. Suggest does not run the search query, just comes up with a
     * list of term that can be used to run a search.
     * <p/>
     * The result is a string of JSON array [term_1, term_2, term_3, ... , term_n], each term is a String, it could be
     * empty array.
     *
     * @param token
     *            the character string used for auto-complete suggestion
     * @param maxCount
     *            the maximum number of suggestion terms to return
     * @param options
     *            a list of content type to restrict the search by
     * @param forSharing
     *            true if the users are in a folder sharing context and only search for users/groups
     * @param contextIds
     *            the API will return only suggestions that are filtered by the permissions against a specific folders/kcs in this list
     * @return a JSON string in the form of String[] of the auto-complete results
     */
    String suggest(String token, int maxCount, SuggestParam[] options, Boolean forSharing, Long[] contextIds);

    /**
     * Adjusts a counter by a specified amount.
     *
     * @param contentId
     * @param amount
     *
     * @return new value of counter
     */
    Integer adjustCounter(Long contentId, Integer amount) throws InvalidContentException, PrivilegeException, InvalidTypeMaskException;

    /**
     * Adjusts a float counter by a specified amount.
     *
     * @param contentId
     * @param amount
     *
     * @return new value of counter
     */
    Double adjustCounter(Long contentId, Double amount) throws InvalidContentException, PrivilegeException, InvalidTypeMaskException;

    /**
     * Besides the exceptions move declares, moving a knowledge center can also fail with
     * InvalidStateException.
     */
    void moveKnowledgeCenter(Long kcId, Long parentId) throws InvalidContentException, PrivilegeException, IllegalRecursionException, InvalidStateException;

    void moveKnowledgeCenters(Long[] kcIds, Long parentId) throws InvalidContentException, PrivilegeException, IllegalRecursionException, InvalidStateException;

    boolean validateTypedValues(final TypedValue[] typedValues) throws InvalidDocumentException,
            InvalidFolderException, InvalidKnowledgeCenterException, InvalidCommunityException;

    /**
     * Gets the ID of the {@link Content} object associated with the given UUID.
     *
     * @param uuid
     *            the UUID of the content.
     * @return the corresponding {@link Content} ID.
     */
    Long getIdByUuid(@ConvertWith(UuidParameterConverter.class) final String uuid);

    /**
     * Batch version of getIdByUuid.
     * 
     * @param uuids an array of UUIDs.
     * @return an array containing the corresponding {@link Content} Ids.
     */
    Long[] getIdsByUuid(@ConvertWith(UuidParameterConverter[].class) final String[] uuids);

    /**
     * Returns the datatype IDs for the given document {@link Content} IDs.
     *
     * @param contentIds
     *            IDs of document {@link Content} objects.
     * @return array of datatype IDs for the supplied
     *         {@link Document} Content IDs
     */
    Long[] getDatatypeIds(Long... contentIds);

    /**
     * Returns an input stream for the given {@link Document} {@link Content} {@code contentId}.
     *
     * @param contentId a {@link Content} ID for a Document
     * @return a {@link DocumentInputStream}
     * @throws InvalidContentException
     * @throws AppianStorageException
     */
    DocumentInputStream getDocumentInputStream(final long contentId) throws InvalidContentException,
            AppianStorageException;

    /**
     * Bulk version of {@link #getDocumentInputStream(long)}
     *
     * @param contentIds an Array of {@link Content} IDs for Documents
     * @return an array of {@link DocumentInputStream}s
     * @throws InvalidContentException
     * @throws AppianStorageException
     */
    DocumentInputStream[] getDocumentInputStream(final long[] contentIds) throws InvalidContentException,
            AppianStorageException;

    /**
     * Creates or updates a Document using a given {@link Document} object,
     * and provides an output stream to which the Document data is written.
     *
     * @param doc The file to upload
     * @param options The upload options
     * @return The file upload stream
     * @throws InvalidContentException
     * @throws StorageLimitException
     * @throws PrivilegeException
     * @throws InsufficientNameUniquenessException
     * @throws DuplicateUuidException
     * @throws AppianStorageException
     */
    ContentUploadOutputStream uploadDocument(Document doc, Integer options) throws InvalidContentException,
            StorageLimitException, PrivilegeException, InsufficientNameUniquenessException,
            DuplicateUuidException, AppianStorageException;

}
