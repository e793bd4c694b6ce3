package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;

/**
 * Defines methods for manipulating {@link Folder} objects within a Collaboration space.
 */
@Deprecated
public interface FolderService extends ContextSensitiveService {

  /**
   * Get the folder having the specified id.
   *
   * @param folderId the ID of the folder.
   * @return the folder having the given id.
   */
  public com.torneno.suiteapi.collaboration.Folder getFolder(Long folderId)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * Each method is followed by a boolean constant named after it plus "$UPDATES". Interface fields
   * are implicitly static and final, and these are compile-time constants. Code compiled against
   * them therefore holds its own copy of the value, so changing a flag means recompiling that code
   * too.
   */
  public static final boolean getFolder$UPDATES = false;

  /**
   * @deprecated use getFoldersPaging instead
   */
  @Deprecated
  public com.torneno.suiteapi.collaboration.Folder[] getFolders(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * getFolders is deprecated in favour of getFoldersPaging, which also takes startIndex, pageSize,
   * sortColumn and sortDirection. Its doc asks for a start index of zero for the first page.
   */
  public static final boolean getFolders$UPDATES = false;

  /**
   * Get the folders having the designated ids, sorted in the specified order.
   *
   * @param folderIds the IDs of the folders to retrieve
   * @param startIndex the index in the result set to start the page of records. For the first page this should be ZERO.
   * @param pageSize the number of records to return in one page.
   * @param sortColumn one of the Folder constants SORT_BY...
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the folder(s) having the selected ids, in the specified order.
   */
  public com.torneno.suiteapi.common.ResultPage getFoldersPaging(Long[] folderIds, int startIndex, int pageSize, Integer sortColumn, Integer sortDirection)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * sortColumn expects a Folder SORT_BY_ value. Folder.getSortColumn turns an attribute name into
   * one, and any name it does not know, such as "searchable", maps to SORT_BY_NAME. Those values
   * are separate Integer objects, so compare them with equals.
   */
  public static final boolean getFoldersPaging$UPDATES = false;

  /**
   * Create a new Folder.
   *
   * @param f - The folder object to create.
   * @return Long The value of the newly created Folder's Id.
   */
  public Long createFolder(com.torneno.suiteapi.collaboration.Folder f) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

  /**
   * Every create, update, delete, approve, reject, favorites, role-map and system-folder setter in
   * this interface is flagged true. The plain lookups are false, apart from the four getters noted
   * further down.
   */
  public static final boolean createFolder$UPDATES = true;

  /**
   * Creates new Folders based on the value objects contained in folders[].
   *
   * @param folders - The folder objects specifying what folders to create.
   * @return Long[] The list of the newly created folder's IDs.
   */
  public Long[] createFolders(com.torneno.suiteapi.collaboration.Folder[] folders) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

  public static final boolean createFolders$UPDATES = true;

  /**
   * Update the folder.
   *
   * @param f - The folder whose values will be updated.
   */
  public void updateFolder(com.torneno.suiteapi.collaboration.Folder f) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean updateFolder$UPDATES = true;

  /**
   * Updates the Folders based on the value objects contained in folders[].
   *
   * @param folders - The folders whose values will be updated.
   */
  public void updateFolders(com.torneno.suiteapi.collaboration.Folder[] folders) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean updateFolders$UPDATES = true;

  /**
   * Updates the forum associated with the folder.
   *
   * @param f The folder whose forum is to be updated.
   */
  public void updateForumForFolder(com.torneno.suiteapi.collaboration.Folder f) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * updateForumForFolder takes a whole Folder, whose forum id is the Long set through setForum.
   * Unlike updateFolder, it declares no InvalidUserException.
   */
  public static final boolean updateForumForFolder$UPDATES = true;

  /**
   * Updates the forums associated with the folders.
   *
   * @param folders - The folders whose forums are to be updated.
   */
  public void updateForumForFolders(com.torneno.suiteapi.collaboration.Folder[] folders) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean updateForumForFolders$UPDATES = true;

  /**
   * Delete the Folder having the given id.
   *
   * @param fid_ the ID of the folder to be deleted.
   */
  public void deleteFolder(Long fid_) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.NotEmptyException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * deleteFolder declares NotEmptyException as well as the invalid folder, user and privilege
   * exceptions, so callers must handle a folder that still has content.
   */
  public static final boolean deleteFolder$UPDATES = true;

  /**
   * Delete the folders having the given ids.
   *
   * @param folderIds the IDs of the folders to be deleted.
   */
  public void deleteFolders(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.NotEmptyException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean deleteFolders$UPDATES = true;

  /**
   * Approves the pending changes done to the folder with the id folderId.
   *
   * @param folderId the ID of the folder whose changes are to be approved
   * @return An array of ids.
   */
  public Long[] approveChangesForFolder(Long folderId) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  /**
   * A Folder reports pending state through getPendingApproval as PENDING_APPROVAL_CREATION (1),
   * PENDING_APPROVAL_DELETION (-1) or APPROVED (0).
   */
  public static final boolean approveChangesForFolder$UPDATES = true;

  /**
   * Approves the pending changes done to the folders with the given ids.
   *
   * @param folderIds the IDs of the folders whose changes are to be approved.
   * @return An array of ids.
   */
  public Long[] approveChangesForFolders(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;

  public static final boolean approveChangesForFolders$UPDATES = true;

  /**
   * Rejects the pending changes done to the folder with the id folderId.
   *
   * @param folderId the ID of the folder whose changes are to be rejected
   */
  public void rejectChangesForFolder(Long folderId) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException,
      com.torneno.suiteapi.common.exceptions.NotEmptyException;

  /**
   * Unlike approveChangesForFolder, which returns an array of ids, rejecting returns nothing and
   * can throw NotEmptyException.
   */
  public static final boolean rejectChangesForFolder$UPDATES = true;

  /**
   * Rejects the pending changes done to the folders with the given ids.
   *
   * @param folderIds the IDs of the folders whose changes are to be rejected
   */
  public void rejectChangesForFolders(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException,
      com.torneno.suiteapi.common.exceptions.NotEmptyException;

  public static final boolean rejectChangesForFolders$UPDATES = true;

  /**
   * Check if there are any visible child folders and/or child documents.
   *
   * @param folderId the ID of the folder to find out if it is empty.
   * @return true if the folder has no child items, else false.
   */
  public boolean isFolderEmpty(Long folderId) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  /**
   * Per the doc above, only children visible to the caller count. A true answer here is therefore
   * no promise that deleteFolder or deleteFolders will not throw NotEmptyException.
   */
  public static final boolean isFolderEmpty$UPDATES = false;

  /**
   * Get all the parent folders of the specified folder.
   *
   * @param folderId the ID of the child folder whose parents to retrieve
   * @return the parent folders of the specified folder.
   */
  @Deprecated
  public com.torneno.suiteapi.collaboration.Folder[] getParentFolders(Long folderId) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getParentFolders$UPDATES = false;

  /**
   * Gets the parent folders of the folder having the id folderId.
   *
   * @param folderId id of the folder whose parent folders to retrieve.
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getParentFoldersPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn, Integer sortDirection)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getParentFoldersPaging$UPDATES = false;

  /**
   * Get the child folders of the specified folder that the current user has read access to.
   *
   * @param folderId the ID of the parent folder whose child folders to retrieve.
   * @return the readable child folders of the specified folder.
   */
  @Deprecated
  public com.torneno.suiteapi.collaboration.Folder[] getChildFolders(Long folderId, Integer sortColumn, String orderBy, int startIndex, int records)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * getChildFolders takes sortColumn, a String orderBy, startIndex and records, in that order.
   * getChildFoldersPaging takes startIndex, pageSize, sortColumn and an Integer sortDirection.
   * Moving a call across means reordering the arguments and replacing the string order with an
   * Integer direction.
   */
  public static final boolean getChildFolders$UPDATES = false;

  /**
   * Get the child folders of the folder with the ID folderId that the current user has read access to.
   *
   * @param folderId the ID of the folder whose child folders we wish to retrieve
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getChildFoldersPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn, Integer sortDirection)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean getChildFoldersPaging$UPDATES = false;

  /**
   * Get the folders of the specified folderId that we have write access to.
   *
   * @param folderId the ID of the parent folder whose child folders to return
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getWritableFoldersForFolderPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn,
      Integer sortDirection) throws com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean getWritableFoldersForFolderPaging$UPDATES = false;

  /**
   * Get all the child documents that the current user has read access to, associated with the folder with the id
   * specified by folderId.
   *
   * @param folderId the ID of the parent folder whose readable child documents to retrieve
   * @return the readable child documents of the specified folder.
   */
  @Deprecated
  public com.torneno.suiteapi.collaboration.Document[] getChildDocuments(Long folderId, Integer sortColumn, String orderBy, int startIndex, int records)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * getChildDocuments has the same argument order as getChildFolders. It differs from
   * getChildDocumentsPaging, which puts startIndex and pageSize first and takes an Integer
   * direction instead of a String.
   */
  public static final boolean getChildDocuments$UPDATES = false;

  /**
   * Get all the child documents that the current user has read access to associated with the folder with
   * the ID specified by folderId.
   *
   * @param folderId the ID of the parent folder whose readable child documents to retrieve
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return The child documents of the specified folder.
   */
  public com.torneno.suiteapi.common.ResultPage getChildDocumentsPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn, Integer sortDirection)
      throws com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDocumentException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidKnowledgeCenterException;

  public static final boolean getChildDocumentsPaging$UPDATES = false;

  /**
   * Get the list of folders the current user has marked as favorites.
   *
   * @return the list of folders the current user has marked as favorites.
   */
  @Deprecated
  public com.torneno.suiteapi.collaboration.Folder[] getFavoriteFolders(Integer sortColumn, String sortOrder) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException;

  /**
   * getFavoriteFolders has no paging and takes its order as a String. getFavoriteFoldersPaging
   * below takes startIndex, pageSize and an Integer direction.
   */
  public static final boolean getFavoriteFolders$UPDATES = false;

  /**
   * Gets all favourite folders associated with the current user.
   *
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getFavoriteFoldersPaging(int startIndex, int pageSize, Integer sortColumn, Integer sortDirection)
      throws com.torneno.suiteapi.common.exceptions.InvalidUserException;

  public static final boolean getFavoriteFoldersPaging$UPDATES = false;

  /**
   * Adds the folder to the current user's favorite folders.
   *
   * @param fId_ the ID of the folder to add
   */
  public void addFolderToFavorites(Long fId_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean addFolderToFavorites$UPDATES = true;

  /**
   * Adds all of the folders in the array to the current user's favorite folders.
   *
   * @param fIds_ the IDs of the folders to add
   */
  public void addFoldersToFavorites(Long[] fIds_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;

  public static final boolean addFoldersToFavorites$UPDATES = true;

  /**
   * Removes the folder from the list of folders the current user has marked as a favourite.
   *
   * @param fId_ the ID of the folder to remove
   */
  public void removeFolderFromFavorites(Long fId_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean removeFolderFromFavorites$UPDATES = true;

  /**
   * Removes all of the folders in the passed in array from the list of folders the current user has marked as a
   * favourite.
   *
   * @param fIds_ the IDs of the folders to remove
   */
  public void removeFoldersFromFavorites(Long[] fIds_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;

  public static final boolean removeFoldersFromFavorites$UPDATES = true;

  /**
   * Gets the Access Level of the current user for the folder with the id fId_.
   *
   * @param fId_ the ID of the folder whose access level is to be determined
   * @return one of the Folder constants ACCESS_LEVEL_...
   */
  public int getAccessLevelForFolder(Long fId_) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  /**
   * The result is one of Folder.ACCESS_LEVEL_READ_ONLY (0), READ_WRITE (1), ADMINISTRATIVE (2) or
   * NO_ACCESS (3). No access is the largest number, so a check like level >= 1 wrongly treats no
   * access as write access.
   */
  public static final boolean getAccessLevelForFolder$UPDATES = false;

  /**
   * Gets the Access Levels of the current user for the folders with the given ids.
   *
   * @param folderIds the IDs of the folders whose access level is to be determined
   * @return one of the Folder constants ACCESS_LEVEL_... for each folder
   */
  public int[] getAccessLevelForFolders(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getAccessLevelForFolders$UPDATES = false;

  /**
   * Sets the role map, the roles and users associated with each role, for the folder specified by the ID folderId.
   *
   * @param folderId the ID of the folder whose role map to set
   * @param roles_ the CollaborationRoleMap to set
   */
  public void setRoleMapForFolder(Long folderId, com.torneno.suiteapi.collaboration.CollaborationRoleMap roles_) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.InvalidGroupException,
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  /**
   * setRoleMapForFolder can throw InvalidGroupException as well as InvalidUserException, so a role
   * map naming an unknown group or user is rejected.
   */
  public static final boolean setRoleMapForFolder$UPDATES = true;

  /**
   * Returns a CollaborationRoleMap containing all of the roles for a specific Folder denoted by the ID folderId.
   *
   * @param folderId the ID of the folder whose CollaborationRoleMap is to be fetched
   * @return a CollaborationRoleMap containing all of the roles for the Folder.
   */
  public com.torneno.suiteapi.collaboration.CollaborationRoleMap getRoleMapForFolder(Long folderId) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException;

  public static final boolean getRoleMapForFolder$UPDATES = false;

  /**
   * Returns a tree view of the folder with the given id.
   *
   * @param folderId the ID of the folder to fetch
   * @param maxDepth_ the maximum number of levels you wish to populate the tree with
   * @return a tree view of the folder.
   */
  public com.torneno.suiteapi.common.TreePivot getTreeViewForFolder(Long folderId, int maxDepth_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  /**
   * maxDepth_ caps how many levels of the tree are filled in. The plural form below applies the
   * same depth to every id.
   */
  public static final boolean getTreeViewForFolder$UPDATES = false;

  /**
   * Returns a tree view for each of the folders with the given ids.
   *
   * @param folderIds an array of folderIds to fetch
   * @param maxDepth_ the maximum number of levels you wish to populate the trees with
   * @return a tree view for each of the folders.
   */
  public com.torneno.suiteapi.common.TreePivot[] getTreeViewForFolders(Long[] folderIds, int maxDepth_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getTreeViewForFolders$UPDATES = false;

  /**
   * Gets all of the descendant documents beneath a specific parent folder.
   *
   * @param folderId the ID of the folder whose descendants are to be returned
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getDescendantDocumentsOfFolderPaging(Long folderId, int startIndex, int pageSize, Integer sortColumn,
      Integer sortDirection) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getDescendantDocumentsOfFolderPaging$UPDATES = false;

  /**
   * Gets all of the descendant documents beneath the specified parent folders.
   *
   * @param folderIds the IDs of the folders whose descendants are to be returned
   * @param startIndex the record at which to start a page
   * @param pageSize the max number of records to include in a page
   * @param sortColumn the integer referring to the user-specified column to sort by
   * @param sortDirection the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage getDescendantDocumentsOfFoldersPaging(Long[] folderIds, int startIndex, int pageSize, Integer sortColumn,
      Integer sortDirection) throws com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getDescendantDocumentsOfFoldersPaging$UPDATES = false;

  /**
   * Returns all folders that the current user can ADMINISTER.
   *
   * @param searchTerm_ the search term used to search for a folder
   * @param startIndex_ the record at which to start a page
   * @param pageSize_ the max number of records to include in a page
   * @param sortColumn_ the integer referring to the user-specified column to sort by
   * @param sortDirection_ the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage findAdministratableFoldersPaging(String searchTerm_, int startIndex_, int pageSize_, Integer sortColumn_,
      Integer sortDirection_);

  /**
   * This method and the two find methods after it declare no checked exceptions, unlike the other
   * paging lookups. Callers compiled against them need no catch clauses, and adding a checked
   * exception later breaks those callers at compile time.
   */
  public static final boolean findAdministratableFoldersPaging$UPDATES = false;

  /**
   * Returns all folders that the current user can WRITE to.
   *
   * @param searchTerm_ the search term used to search for a folder
   * @param startIndex_ the record at which to start a page
   * @param pageSize_ the max number of records to include in a page
   * @param sortColumn_ the integer referring to the user-specified column to sort by
   * @param sortDirection_ the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage findWritableFoldersPaging(String searchTerm_, int startIndex_, int pageSize_, Integer sortColumn_,
      Integer sortDirection_);

  public static final boolean findWritableFoldersPaging$UPDATES = false;

  /**
   * Returns all folders that the current user can READ from.
   *
   * @param searchTerm_ the search term used to search for a folder
   * @param startIndex_ the record at which to start a page
   * @param pageSize_ the max number of records to include in a page
   * @param sortColumn_ the integer referring to the user-specified column to sort by
   * @param sortDirection_ the direction to sort
   * @return ResultPage A ResultPage containing the page of results requested.
   */
  public com.torneno.suiteapi.common.ResultPage findReadableFoldersPaging(String searchTerm_, int startIndex_, int pageSize_, Integer sortColumn_,
      Integer sortDirection_);

  public static final boolean findReadableFoldersPaging$UPDATES = false;

  /**
   * Generates a string describing the full path to a folder by traversing up its chain of parent folders.
   *
   * @param fId the ID of the folder whose ancestors are to be traversed
   * @param separator_ the separator String used in creating the path
   * @return String The full path to the folder.
   */
  public java.lang.String getFullPathStringToFolder(Long fId, String separator_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getFullPathStringToFolder$UPDATES = false;

  /**
   * Generates strings describing the full path to each folder of the provided ids by traversing up its chain of
   * parent folders.
   *
   * @param folderIds the IDs of the folders whose ancestors are to be traversed
   * @param separator_ the separator String used in creating the path
   * @return the full path to each folder.
   */
  public java.lang.String[] getFullPathStringToFolders(Long[] folderIds, java.lang.String separator_) throws
      com.torneno.suiteapi.common.exceptions.InvalidUserException,
      com.torneno.suiteapi.common.exceptions.PrivilegeException,
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getFullPathStringToFolders$UPDATES = false;

  /**
   * Returns folders from an array of folder Ids.
   *
   * @param folderIds array of Folder Ids to return
   *
   * @return List of the folders.
   */
  public com.torneno.suiteapi.common.ResultList getFoldersList(Long[] folderIds) throws
      com.torneno.suiteapi.common.exceptions.InvalidDataFormatException;

  /**
   * getFoldersList declares only InvalidDataFormatException, while getFolders and getFoldersPaging
   * declare invalid folder, user and privilege exceptions instead.
   */
  public static final boolean getFoldersList$UPDATES = false;

  /**
   * Gets the folderId of the system folder with the name specified by systemFolderName.
   *
   * @deprecated
   */
  @Deprecated
  public Long getSystemFolderId(String systemFolderName) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  public static final boolean getSystemFolderId$UPDATES = false;

  /**
   * Sets the id of the system folder with the name specified by systemFolderName_ to folderId_.
   *
   * @param systemFolderName_ the name of the system folder
   * @param folderId_ the ID of the folder to set as the system folder
   * @deprecated
   */
  @Deprecated
  public void setSystemFolderId(String systemFolderName_, Long folderId_) throws
      com.torneno.suiteapi.common.exceptions.InvalidFolderException;

  /**
   * The deprecated system folder pair is flagged asymmetrically: reading is false and setting is
   * true.
   */
  public static final boolean setSystemFolderId$UPDATES = true;

  /**
   * Get the task views folder for the currently logged-in user.
   *
   * @return the task views folder for the currently logged-in user.
   */
  public com.torneno.suiteapi.collaboration.Folder getMyTaskViewFolder();

  /**
   * This lookup is flagged true, as are the three folder getters after it, although each takes no
   * argument and only returns a Folder. They are the only get methods here flagged as updating.
   * Changing any of these four alters the declared contract, not just a label.
   */
  public static final boolean getMyTaskViewFolder$UPDATES = true;

  /**
   * Get the process views folder for the currently logged-in user.
   *
   * @return the process views folder for the currently logged-in user.
   */
  public com.torneno.suiteapi.collaboration.Folder getMyProcessViewFolder();

  public static final boolean getMyProcessViewFolder$UPDATES = true;

  /**
   * Get the reports folder for the currently logged-in user.
   *
   * @return the reports folder for the currently logged-in user.
   */
  public com.torneno.suiteapi.collaboration.Folder getMyReportsFolder();

  public static final boolean getMyReportsFolder$UPDATES = true;

  /**
   * Get the folder for the personalized task views.
   *
   * @return the personalized task views folder.
   */
  public com.torneno.suiteapi.collaboration.Folder getPersonalizedTaskViewsFolder();

  public static final boolean getPersonalizedTaskViewsFolder$UPDATES = true;

  /**
   * Get the documents having the specified name within the folder having the designated id.
   *
   * @param folderId the ID of the folder in which to retrieve documents
   * @param documentName the name of the document to retrieve
   * @return Array of documents matching the name supplied within the supplied folder
   */
  public com.torneno.suiteapi.collaboration.Document[] getDocumentsByName(Long folderId, String documentName);

  public static final boolean getDocumentsByName$UPDATES = false;

  /**
   * Get the contentId of the folder with the specified id.
   *
   * @param folderId the ID of the folder whose content ID is to be determined
   * @return the contentId of the folder having the specified id.
   */
  public Long getContentIdForFolderId(Long folderId);

  /**
   * Content ids and folder ids are two separate id spaces. This method and the three after it
   * convert between them, so pass each one only where its own kind is expected. None of the four
   * declares a checked exception.
   */
  public static final boolean getContentIdForFolderId$UPDATES = false;

  /**
   * Get the contentIds of the folders with the specified ids.
   *
   * @param folderIds the IDs of the folders whose contentIds to determine.
   * @return the contentIds of the folders with the specified ids.
   */
  public Long[] getContentIdsForFolderIds(Long[] folderIds);

  public static final boolean getContentIdsForFolderIds$UPDATES = false;

  /**
   * Get the id of the folder with the specified contentId.
   *
   * @param contentId the Content ID of the folder whose ID is to be determined
   * @return the id of the folder with the specified content ID.
   */
  public Long getFolderIdForContentId(Long contentId);

  public static final boolean getFolderIdForContentId$UPDATES = false;

  /**
   * Get the folder ids of the folders with the specified contentIds.
   *
   * @param contentIds the Content IDs of the folders whose IDs to retrieve
   * @return the folder ids of the folders with the specified contentIds.
   */
  public Long[] getFolderIdsForContentIds(Long[] contentIds);

  public static final boolean getFolderIdsForContentIds$UPDATES = false;

  /**
   * Gets a set of suggestions based on a search term.
   *
   * @param term_ the search term
   * @param maxResults_ the maximum number of values to return
   * @param params_ if the user wants specific properties to be included
   * @param isStartsWithSearch_ whether the search is for values that start with term_
   * @return the suggestions based on the search term.
   */
  public java.lang.String suggest(String term_, int maxResults_, com.torneno.suiteapi.common.SuggestParam[] params_, Boolean isStartsWithSearch_);

  /**
   * A name can hold only one field, so this single flag stands for both suggest overloads, and the
   * folder-scoped overload below has no flag of its own. Any new overload of a method here shares
   * that method's existing flag and must fit its value.
   */
  public static final boolean suggest$UPDATES = false;

  /**
   * Gets a set of suggestions based on a search term and folder scope.
   *
   * @param term_ the search term
   * @param maxResults_ the maximum number of values to return
   * @param params_ if the user wants specific properties to be included
   * @param isStartsWithSearch_ whether the search is for values that start with term_
   * @param folderIds IDs of folders to include in scope
   * @return the suggestions based on the search term and folder scope
   */
  public java.lang.String suggest(String term_, int maxResults_, com.torneno.suiteapi.common.SuggestParam[] params_, Boolean isStartsWithSearch_,
      java.lang.Long[] folderIds);

}
