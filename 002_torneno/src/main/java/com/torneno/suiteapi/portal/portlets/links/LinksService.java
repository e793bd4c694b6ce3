package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.TreePivot;
import com.torneno.suiteapi.common.exceptions.DuplicateNameException;
import com.torneno.suiteapi.common.exceptions.InvalidLocalObjectTypeException;
import com.torneno.suiteapi.common.exceptions.RecursiveRelationshipException;
import com.torneno.suiteapi.portal.DatabaseStatus;

/**
 * Service interface of the links element.
 * 
 * 
 * @deprecated
 */
@Deprecated
public interface LinksService extends ContextSensitiveService {

  /**
   * Creates a top level folder not associated with any other objects.
   * 
   * @param folder Folder to create.
   * @return Folder ID of the folder created.
   */
  public Long createRootFolder(Folder folder);
  /**
   * Each method here has a matching NAME$UPDATES constant: true where the call changes stored
   * data, false for reads. Interface fields are implicitly public static final, so these are
   * compile-time constants. This one is true because a new root folder is stored.
   */
  public static final boolean createRootFolder$UPDATES = true;

  /**
   * Creates a top level link not associated with any other objects.
   * 
   * @param link Link to create.
   * @return Link ID of the link created.
   */
  public Long createRootLink(Link link);
  
  /**
   * True: a new root link is stored. Its returned ID is the one later passed to
   * moveLinkToLocalObject.
   */
  public static final boolean createRootLink$UPDATES = true;

  /**
   * Move a top level folder to a local object.
   * 
   * @param rootFolderId Root folder to move.
   * @param localObject Destination.
   * @throws InvalidFolderException The specified root Folder ID is invalid,
   *           doesn't exist, or is not a root folder.
   *          
   */
  public void moveFolderToLocalObject(Long rootFolderId, LocalObject localObject)
      throws InvalidFolderException;

  /**
   * True: the root folder gains a stored link to the local object, which getLocalObjectForFolder
   * and getFoldersByLocalObject then read back.
   */
  public static final boolean moveFolderToLocalObject$UPDATES = true;

  /**
   * Move a top level link to a local object.
   * 
   * @param rootLinkId Root link to move.
   * @param localObject Destination.
   * @throws InvalidLinkException The specified root Link ID is invalid, doesn't
   *           exist, or is not a root link.
   *          
   */
  public void moveLinkToLocalObject(Long rootLinkId, LocalObject localObject)
      throws InvalidLinkException;

  /**
   * True: the same association as moveFolderToLocalObject, for a root link.
   */
  public static final boolean moveLinkToLocalObject$UPDATES = true;

  /**
   * Return the local object associated with the top level folder.
   * 
   * @param rootFolderId Top level folder identifier.
   * @throws InvalidFolderException The specified root Folder ID is invalid,
   *           doesn't exist, or is not a root folder.
   * @return local object associated with the top level folder.
   * 
   */
  public LocalObject getLocalObjectForFolder(Long rootFolderId)
      throws InvalidFolderException;

  /**
   * False: lookup only. Only a root folder ID is accepted; the ID of a folder nested in another
   * raises InvalidFolderException.
   */
  public static final boolean getLocalObjectForFolder$UPDATES = false;

  /**
   * Return the local object associated with the top level link.
   * 
   * @param rootLinkId Top level link identifier.
   * @return local object associated with the top level link.
   * @throws InvalidLinkException The specified root Link ID is invalid, doesn't
   *           exist, or is not a root link.
   *          
   */
  public LocalObject getLocalObjectForLink(Long rootLinkId)
      throws InvalidLinkException;

  /**
   * False: lookup only. Only a root link ID is accepted; any other link ID raises
   * InvalidLinkException.
   */
  public static final boolean getLocalObjectForLink$UPDATES = false;

  /**
   * Return all folders which are root folders for a particular local object.
   * Returns an empty array if none are found.
   * 
   * @param localObject Local object.
   * @return Array of all matching folders.
   * @throws InvalidLocalObjectTypeException local object has an invalid type.
   * 
   */
  public Folder[] getFoldersByLocalObject(LocalObject localObject)
      throws InvalidLocalObjectTypeException;

  /**
   * False. A local object with no root folders yields an empty array rather than null, so callers
   * can loop over it without a null check.
   */
  public static final boolean getFoldersByLocalObject$UPDATES = false;

  /**
   * Return all folder IDs which are root folders for a particular local object.
   * Returns an empty array if none are found.
   * 
   * @param localObject Local object.
   * @return Array of matching folder IDs.
   * @throws InvalidLocalObjectTypeException local object has an invalid type.
   * 
   */
  public Long[] getFolderIdsByLocalObject(LocalObject localObject)
      throws InvalidLocalObjectTypeException;

  /**
   * False. This is the ID-only form of getFoldersByLocalObject, with the same empty-array rule.
   */
  public static final boolean getFolderIdsByLocalObject$UPDATES = false;

  /**
   * Return all links which are root links for a particular local object.
   * Returns an empty array if none are found.
   * 
   * @param localObject Local object.
   * @return Array of matching links.
   * @throws InvalidLocalObjectTypeException local object has an invalid type.
   * 
   */
  public Link[] getLinksByLocalObject(LocalObject localObject)
      throws InvalidLocalObjectTypeException;

  /**
   * False. A local object with no root links yields an empty array, not null.
   */
  public static final boolean getLinksByLocalObject$UPDATES = false;

  /**
   * Return all link IDs which are root links for a particular local object. 
   * Returns an empty array if none are found.
   * 
   * @param localObject Local object.
   * @return Array of matching link IDs.
   * @throws InvalidLocalObjectTypeException local object has an invalid type.
   * 
   */
  public Long[] getLinkIdsByLocalObject(LocalObject localObject)
      throws InvalidLocalObjectTypeException;

  /**
   * False. This is the ID-only form of getLinksByLocalObject, with the same empty-array rule.
   */
  public static final boolean getLinkIdsByLocalObject$UPDATES = false;

  /**
   * Creates a new folder.
   * 
   * @param parentFolderId Folder ID of the parent folder.
   * @param folder The folder object of the new folder.
   * @return Folder ID of the folder that was created.
   * @throws InvalidFolderException Invalid Parent Folder ID.
   *          
   */
  public Long createFolder(Long parentFolderId, Folder folder)
      throws InvalidFolderException;

  /**
   * True. The parent folder must already exist. To start a new tree with no parent, use
   * createRootFolder.
   */
  public static final boolean createFolder$UPDATES = true;

  /**
   * Updates a folder.
   * 
   * @param folder Folder to udpate.
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public void updateFolder(Folder folder) throws InvalidFolderException;

  /**
   * The flag is named after the method only, not its parameters, so it also covers the
   * updateFolder(Folder[]) overload. That overload is atomic: one invalid ID fails the whole
   * batch.
   */
  public static final boolean updateFolder$UPDATES = true;

  /**
   * Updates multiple folders in an atomic transaction.
   * 
   * @param folders Set of folders to update.
   * @throws InvalidFolderException Invalid Folder ID found among ones passed.
   * 
   */
  public void updateFolder(Folder[] folders) throws InvalidFolderException;

  /**
   * Delete the folder with the given ID, as well as all child folders and
   * links.
   * 
   * @param folderId ID of the folder to delete.
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public void deleteFolder(Long folderId) throws InvalidFolderException;

  /**
   * True. The delete cascades to every folder and link below, so IDs held for any descendant stop
   * being valid.
   */
  public static final boolean deleteFolder$UPDATES = true;

  /**
   * Return the folder with the given ID.
   * 
   * @param folderId Folder ID.
   * @return the requested folder.
   * @throws InvalidFolderException Invalid Folder ID.
   */
  public Folder getFolder(Long folderId) throws InvalidFolderException;

  /**
   * False: lookup only.
   */
  public static final boolean getFolder$UPDATES = false;

  /**
   * Return all folders directly contained in the folder with the given ID. The
   * folders are sorted by position. Returns an empty array if the folder does
   * not contain any other folders.
   * 
   * @param folderId Folder ID.
   * @return Array of child folders.
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public Folder[] getChildFolders(Long folderId) throws InvalidFolderException;

  /**
   * False. The result is ordered by position, the same position that moveFolderWithinParent and
   * shiftFolderWithinParent change.
   */
  public static final boolean getChildFolders$UPDATES = false;

  /**
   * Return all links directly contained in the folder with the given ID. The
   * links are sorted by position. Returns an empty array if the folder does not
   * contain any other links.
   * 
   * @param folderId Folder ID.
   * @return Array of child links.
   * @throws InvalidFolderException Invalid folder ID.
   * 
   */
  public Link[] getChildLinks(Long folderId) throws InvalidFolderException;

  /**
   * False. The result is ordered by position, as changed by moveLinkWithinParent and
   * shiftLinkWithinParent; a folder with no links gives an empty array.
   */
  public static final boolean getChildLinks$UPDATES = false;

  /**
   * Returns the folder and all directly and indirectly contained links and
   * folders.
   * 
   * @param folderId Folder ID.
   * @param maxLevel Maximum levels to go.
   * @return the requested folder.
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public TreePivot getTreeAtFolder(Long folderId, int maxLevel)
      throws InvalidFolderException;

  /**
   * False. maxLevel bounds how deep the returned tree reaches below folderId.
   */
  public static final boolean getTreeAtFolder$UPDATES = false;

  /**
   * Move a folder from one folder to another.
   * 
   * @param toMoveId Folder ID of folder to move.
   * @param toMoveToId Folder ID of folder to move to.
   * @throws InvalidFolderException Invalid source or destionation Folder ID
   *           specified.
   * @throws RecursiveRelationshipException folder being moved is an ancestor of
   *           the destination folder.
   * 
   */
  public void moveFolderToFolder(Long toMoveId, Long toMoveToId)
      throws InvalidFolderException, RecursiveRelationshipException;

  /**
   * True. Moving a folder under one of its own descendants would make a cycle, so that raises
   * RecursiveRelationshipException.
   */
  public static final boolean moveFolderToFolder$UPDATES = true;

  /**
   * Move a folder within its parent to a new position.
   * 
   * @param folderId Folder ID of folder to move .
   * @param newPosition New position
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public void moveFolderWithinParent(Long folderId, int newPosition)
      throws InvalidFolderException;

  /**
   * True. newPosition is absolute among the folder's siblings; shiftFolderWithinParent moves
   * relative to the current position instead.
   */
  public static final boolean moveFolderWithinParent$UPDATES = true;

  /**
   * Shift a folder down or up n positions according to the magnitude and sign
   * of the second argument.
   * 
   * @param folderId Folder ID of folder to move.
   * @param shiftBy Amount to shift.
   * @throws InvalidFolderException Invalid Folder ID.
   * 
   */
  public void shiftFolderWithinParent(Long folderId, int shiftBy)
      throws InvalidFolderException;

  /**
   * True. The sign of shiftBy picks the direction and its magnitude the distance, so shiftBy of 2
   * and -2 move the same number of places in opposite directions.
   */
  public static final boolean shiftFolderWithinParent$UPDATES = true;

  /**
   * Creates a new link.
   * 
   * @param parentFolderId ID of the folder to create this link in.
   * @param link The link object to copy properties from.
   * @return the ID of the newly created link.
   * @throws InvalidFolderException Invalid Parent Folder ID.
   */
  public Long createLink(Long parentFolderId, Link link)
      throws InvalidFolderException;

  /**
   * True. The link argument only supplies properties to copy; the stored link gets its own ID,
   * which is returned.
   */
  public static final boolean createLink$UPDATES = true;

  /**
   * Updates a link.
   * 
   * @param link Link to update.
   * @throws InvalidLinkException Invalid Link ID.
   */
  public void updateLink(Link link) throws InvalidLinkException;

  /**
   * This flag also covers the updateLink(Link[]) overload, which is atomic: one invalid ID fails
   * the whole batch.
   */
  public static final boolean updateLink$UPDATES = true;

  /**
   * Updates multiple links in an atomic transaction.
   * 
   * @param links Set of links to update.
   * @throws InvalidLinkException Invalid Link ID found among ones passed.
   * 
   */
  public void updateLink(Link[] links) throws InvalidLinkException;

  /**
   * Deletes the link with the specified ID.
   * 
   * @param link Link ID.
   * @throws InvalidLinkException Invalid Link ID.
   */
  public void deleteLink(Long link) throws InvalidLinkException;

  /**
   * True: the link is removed.
   */
  public static final boolean deleteLink$UPDATES = true;

  /**
   * Gets the Link object with the given ID.
   * 
   * @param linkId Link ID.
   * @return Link object.
   * @throws InvalidLinkException Invalid Link ID.
   */
  public Link getLink(Long linkId) throws InvalidLinkException;

  /**
   * False: lookup only.
   */
  public static final boolean getLink$UPDATES = false;

  /**
   * Moves a link from one folder to another.
   * 
   * @param toMoveId Link ID of the link to move.
   * @param toMoveToId Folder ID of the folder to move the link to.
   * @throws InvalidLinkException Invalid link ID specified.
   * @throws InvalidFolderException Invalid Folder ID destination folder.
   * 
   */
  public void moveLinkToFolder(Long toMoveId, Long toMoveToId)
      throws InvalidLinkException, InvalidFolderException;

  /**
   * True. A bad link ID and a bad destination folder ID are reported by different exceptions.
   */
  public static final boolean moveLinkToFolder$UPDATES = true;

  /**
   * Move a link within its parent to a new position.
   * 
   * @param linkToMoveId Link ID of the link to move.
   * @param newPosition New position.
   * @throws InvalidLinkException Invalid Link ID.
   * 
   */
  public void moveLinkWithinParent(Long linkToMoveId, int newPosition)
      throws InvalidLinkException;

  /**
   * True. newPosition is absolute; compare shiftLinkWithinParent, which moves relative to the
   * current position.
   */
  public static final boolean moveLinkWithinParent$UPDATES = true;

  /**
   * Shift a link down or up n positions according to the magnitude and sign of
   * the second argument.
   * 
   * @param linkToMoveId Link ID of the link to move.
   * @param shiftBy Amount to shift.
   * @throws InvalidLinkException Invalid Link ID.
   * 
   */
  public void shiftLinkWithinParent(Long linkToMoveId, int shiftBy)
      throws InvalidLinkException;

  /**
   * True. The sign of shiftBy gives the direction and its magnitude the number of places.
   */
  public static final boolean shiftLinkWithinParent$UPDATES = true;

  /**
   * Registers a new link type.
   * 
   * @param linkType Link type object.
   * @return Link type ID for the newly registered link type.
   * @throws OutOfLinkTypesException The maximum number of link types has been
   *           reached.
   */
  public Long registerLinkType(LinkType linkType)
      throws OutOfLinkTypesException;
  
  /**
   * True. Once the maximum number of link types is reached, this raises OutOfLinkTypesException.
   */
  public static final boolean registerLinkType$UPDATES = true;  
  
  /**
   * Creates a new link type.
   * 
   * @param linkType Link type object.
   * @return Link type ID for the newly created link type.
   * @throws OutOfLinkTypesException The maximum number of link types has been
   *           reached.
   */
  @Deprecated
  public Long createLinkType(LinkType linkType)
      throws OutOfLinkTypesException;
  
  /**
   * Deprecated twin of registerLinkType, with the same limit and exception.
   */
  public static final boolean createLinkType$UPDATES = true;

  /**
   * Updates a link type.
   * 
   * @param linkType Link type object.
   * @throws InvalidLinkTypeException Invalid Link Type ID.
   */
  public void updateLinkType(LinkType linkType) throws InvalidLinkTypeException;

  /**
   * This flag also covers the updateLinkType(LinkType[]) overload, which is atomic.
   */
  public static final boolean updateLinkType$UPDATES = true;

  /**
   * Updates multiple link types in an atomic transaction.
   * 
   * @param linkTypes Set of link types to update.
   * @throws InvalidLinkTypeException Invalid link type ID found among ones
   *           passed.
   * 
   */
  public void updateLinkType(LinkType[] linkTypes)
      throws InvalidLinkTypeException;

  /**
   * Deletes a link type.
   * 
   * @param linkTypeId Link type ID.
   * @throws InvalidLinkTypeException Invalid Link Type ID.
   */
  public void deleteLinkType(Long linkTypeId) throws InvalidLinkTypeException;

  /**
   * True: the link type is removed.
   */
  public static final boolean deleteLinkType$UPDATES = true;

  /**
   * Gets the Link Type record given the ID.
   * 
   * @param linkTypeId Link type ID.
   * @return LinkType
   * @throws InvalidLinkTypeException Invalid Link Type ID.
   */
  public LinkType getLinkType(Long linkTypeId) throws InvalidLinkTypeException;

  /**
   * False: lookup only.
   */
  public static final boolean getLinkType$UPDATES = false;

  /**
   * Gets all the available link types.
   * 
   * @return array of all Link Types.
   */
  public LinkType[] getLinkTypes();

  /**
   * False: returns every registered link type.
   */
  public static final boolean getLinkTypes$UPDATES = false;

  /**
   * Returns all links matched by the LinkCriteria input argument, paginated
   * using startIndex and pageSize.
   * 
   * Note that all collection metadata will not be accurate if the LinkCriteria
   * filter is applied.
   * 
   * @param criteria link properties used to match.
   * @param startIndex starting index of result set to retrieve (0-based).
   * @param pageSize number of results to return.
   * @return ResultPage object
   * 
   */
  public ResultPage findLinksPaging(Link criteria, int startIndex, int pageSize);

  /**
   * False. startIndex is 0-based. When a criteria filter is applied, the collection metadata in
   * the returned page is not accurate.
   */
  public static final boolean findLinksPaging$UPDATES = false;

  /**
   * Returns all link types matched by the LinkCriteria input argument,
   * paginated using startIndex and pageSize.
   * 
   * Note that all collection metadata will not be accurate if the LinkTypeCriteria
   * filter is applied.
   * 
   * @param criteria link type properties used to match.
   * @param startIndex starting index of result set to retrieve (0-based).
   * @param pageSize number of results to return.
   * @return ResultPage object
   * 
   */
  public ResultPage findLinkTypesPaging(LinkType criteria, int startIndex,
    int pageSize);

  /**
   * False. startIndex is 0-based, and a criteria filter makes the page's collection metadata
   * inaccurate.
   */
  public static final boolean findLinkTypesPaging$UPDATES = false;

  /**
   * Returns all folders matched by the FolderCriteria input argument, paginated
   * using startIndex and pageSize.
   * 
   * Note that all collection metadata will not be accurate if the
   * FolderCriteria filter is applied.
   * 
   * @param criteria folder properties used to match.
   * @param startIndex starting index of result set to retrieve (0-based).
   * @param pageSize number of results to return.
   * @return ResultPage object
   * 
   */
  public ResultPage findFoldersPaging(Folder criteria, int startIndex,
    int pageSize);

  /**
   * False. Same paging rules as findLinksPaging: 0-based startIndex, and inaccurate metadata under
   * a filter.
   */
  public static final boolean findFoldersPaging$UPDATES = false;

  /**
   * <p>
   * Update stored links that reference usernames. Does the equivalent of the
   * following SQL for pairs of old/new usernames:
   * </p>
   * <p>
   * <code>
   * UPDATE linktbl SET ownerUsername='new1' WHERE ownerUsername='old1' <br>
   * UPDATE linktbl SET ownerUsername='new2' WHERE ownerUsername='old2'
   * </code>
   * </p>
   * <p>
   * The length of newUsernames must be the same as the length of oldUsernames.
   * The updates are done in a transaction, so the old and new names cannot be
   * swapped. The new names must not already exist in the storage location
   * (database table in the Authenticator case). The updates are NOT committed,
   * however.
   * </p>
   * 
   * @param oldUsernames usernames to replace.
   * @param newUsernames replacement usernames.
   * @param userstoreId user store ID.
   * @throws IllegalArgumentException arrys are of unequal length
   * @throws DuplicateNameException if new name already exists in the database.
   */
  @Deprecated
  public void updateUsernames(String[] oldUsernames, String[] newUsernames, long userstoreId)
      throws IllegalArgumentException, DuplicateNameException;
  /**
   * True. The updates are left uncommitted. After this call, use commitUpdateUsernames if all
   * succeeded or rollbackUpdateUsernames if not. The arrays pair by index, so oldUsernames[i]
   * becomes newUsernames[i], and unequal lengths raise IllegalArgumentException. A swap such as a
   * to b with b to a fails, because the new names must not already exist.
   */
  public static final boolean updateUsernames$UPDATES = true;

  /**
   * <p>
   * Commits pending updates of usernames in the database. This method should be
   * called if and only if:
   * </p>
   * <ul>
   * <li> <code>updateUsernames()</code> has previously been called </li>
   * <li> all updates have resolved successfully, but have not been committed </li>
   * </ul>
   * <p>
   * If these conditions hold, the pending changes will be committed. If not,
   * this method will do nothing to the database.
   * </p>
   */
  @Deprecated
  public void commitUpdateUsernames();
  /**
   * True. This has no effect unless updateUsernames ran and all its updates succeeded without yet
   * being committed.
   */
  public static final boolean commitUpdateUsernames$UPDATES = true;

  /**
   * <p>
   * Rolls back pending updates of usernames in the database. This method should
   * be called if and only if:
   * </p>
   * <ul>
   * <li> <code>updateUsernames()</code> has previously been called </li>
   * <li> all updates have not resolved successfully, and have thus not been
   * committed </li>
   * </ul>
   * <p>
   * If these conditions hold, the pending changes will be rolled back. If not,
   * this method will do nothing to the database.
   * </p>
   */
  @Deprecated
  public void rollbackUpdateUsernames();
  /**
   * True. This is the counterpart for when updateUsernames did not fully succeed; otherwise it
   * leaves the database untouched.
   */
  public static final boolean rollbackUpdateUsernames$UPDATES = true;

  /**
   * Reloads hibernate properties and constraints for Links.
   * 
   */
  @Deprecated
  public void reloadProperties();
  /**
   * False.
   */
  public static final boolean reloadProperties$UPDATES = false;

  /**
   * Makes sure everything is correct.
   * 
   */
  public String validate();
  /**
   * False: validate only checks and returns a String.
   */
  public static final boolean validate$UPDATES = false;

  /**
   * Makes sure everything is correct and then fixes it.
   * 
   */
  public DatabaseStatus validateDatabase(int mode);
  public static final boolean validateDatabase$UPDATES = true;

}
