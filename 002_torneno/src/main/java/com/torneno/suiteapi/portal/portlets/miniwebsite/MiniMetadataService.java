package com.torneno.suiteapi.portal.portlets.miniwebsite;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletTypeException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

/**
 * Service for creating and managing the metadata of a Web Conent Portlet object.
 * 
 * <p> Methods in <code>MiniMetadataService</code> ensure concurrent access to
 * WYSIWYG Editor Pages between or amongst publishers without exposing any complexity
 * of the underlying folder structure, which can contain different versions of
 * different states of the document.
 * 
 * @deprecated
 */
@Deprecated
public interface MiniMetadataService extends ContextSensitiveService {
  /**
   * Creates a new Web Content mini in a Web Content Portlet.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param filename Filename of the mini.
   * @param versioned <code>true</code> if the mini is under version control.
   * @param approvalRequired <code>true</code> if someone must approve the mini before
   *          publishing.
   * @throws IllegalArgumentException Set when the filename argument contains an
   *           illegal string.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void createMini(Long portletId, String filename, boolean versioned, boolean approvalRequired)
      throws IllegalArgumentException, InvalidPortletException,
      InvalidPortletTypeException;

  /**
   * The flag convention matches LinksService: true where the call changes stored data. The two
   * booleans end up as the versioned and approvalRequired values of MiniMetadata. A filename
   * containing an illegal string raises IllegalArgumentException.
   */
  public static final boolean createMini$UPDATES = true;

  /**
   * Checks out a new draft of the Mini Website and returns its metadata.
   * 
   * <p> Only one draft may exist at any given time. The draft is initialized (if
   * it did not already exist) as a copy of the the specified source file.
   * Links in the source file processeed to point to the Mini Website proxy so
   * that the links can work in the draft.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param filename Filename of the mini.
   * @return Metadata for a Mini Website.
   * @throws IllegalArgumentException Set when the source file does not exist.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * 
   */
  public MiniMetadata editMini(Long portletId, String filename)
      throws IllegalArgumentException, InvalidPortletException;

  /**
   * True even though it returns metadata, because it checks out a draft. If none exists, the draft
   * is created as a copy of the source file, with its links pointed through the Mini Website
   * proxy. Only one draft may exist at a time.
   */
  public static final boolean editMini$UPDATES = true;

  /**
   * Unchecks out the a draft of the Mini Website, deleting all changes made to
   * it since it was checked out.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param path Path of the mini relative to the Mini Website path.
   * @throws IllegalArgumentException Set when the draft does not exist or is already unlocked.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void uneditMini(Long portletId, String path)
      throws IllegalArgumentException, InvalidPortletException,
      InvalidPortletTypeException;

  /**
   * True. Discards every change made since checkout. Raises IllegalArgumentException if there is
   * no draft or it is already unlocked.
   */
  public static final boolean uneditMini$UPDATES = true;

  /**
   * Gets an array of metadata for all Web Content minis in a portlet that are in submission.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @return Array of Mini Metadata.
   * @throws IllegalArgumentException Set when the draft does not exist or is already unlocked.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public MiniMetadata[] viewUnpublishedMinis(Long portletId)
      throws IllegalArgumentException, InvalidPortletException,
      InvalidPortletTypeException;

  /**
   * False. Returns only the minis that are in submission.
   */
  public static final boolean viewUnpublishedMinis$UPDATES = false;

  /**
   * Changes the author's name for the mini website.
   * 
   * @param portletId Web Content Portlet ID.
   * @param path Path of the mini relative to the Mini Website path.
   * @param author UserName of the new author.
   * @throws IllegalArgumentException Set when the draft does not exist or is already unlocked.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void changeAuthor(Long portletId, String path, String author)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Has the same draft precondition as uneditMini.
   */
  public static final boolean changeAuthor$UPDATES = true;

  /**
   * Deletes a draft of a Mini Website, in case the updates made to it since
   * checkout should be discarded.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param path Path of the mini relative to the Mini Website path.
   * @return The filename of the Mini Website draft that was deleted.
   * @throws IllegalArgumentException Set when the draft does not exist or is already unlocked.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public String deleteDraftMini(Long portletId, String path)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Unlike uneditMini, it returns the filename of the draft it deleted.
   */
  public static final boolean deleteDraftMini$UPDATES = true;

  /**
   * Saves the draft. Editing continues.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param path Path of the mini relative to the Mini Website path.
   * @return The filename of the Mini Website draft that was saved.
   * @throws IllegalArgumentException Set when the draft does not exist or is already unlocked.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public String saveDraft(Long portletId, String path)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. The draft stays open for editing after the save.
   */
  public static final boolean saveDraft$UPDATES = true;

  /**
   * Updates the Mini Website Publisher with a Mini Website's saved draft.
   * <code>submitDraft</code> should not be used for newly-created Mini Web Content.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param path Path of the mini relative to the Mini Website path.
   * @throws IllegalArgumentException when a draft has not been saved or is already in submission.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void submitDraft(Long portletId, String path)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Needs a saved draft that is not already in submission. Not for newly created minis.
   */
  public static final boolean submitDraft$UPDATES = true;

  /**
   * Removes a submission from Mini Website Publisher, allowing for easier changes of metadata.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param path Path of the mini relative to the Mini Website path.
   * @throws IllegalArgumentException if the mini is not in submission.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void unsubmit(Long portletId, String path)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. This reverses submitDraft, and raises IllegalArgumentException if the mini is not in
   * submission.
   */
  public static final boolean unsubmit$UPDATES = true;

  /**
   * Publishes the submitted page.
   * 
   * <p> This results in the file either being overwritten or renamed, and all
   * other files in the submission queue with the same name being purged.
   * 
   * <p> If the same fileName is in the submission queue, it is overwritten and
   * the current file is moved instead. This occurs regardless of the state of
   * the current file, locked, submitted, etc.
   * 
   * <p> If there was a file in the current queue that did not require approval
   * but the file was submitted for approval, the mini is taken out of the "can
   * edit" list and added to the " can not edit" list.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param relativePath New filename of the mini.
   * @return FileChange, containing a new filename and old filename, which is
   *         passed to the proxy request.
   * @throws IllegalArgumentException Set when the filename argument contains an
   *           illegal string.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public FileChange publishSubmitted(Long portletId, String relativePath)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. The current file may be overwritten or renamed, and same-named entries in the submission
   * queue are purged. The FileChange carries the old and new names for the proxy request.
   */
  public static final boolean publishSubmitted$UPDATES = true;

  /**
   * Return a submitted mini back to the draft state, leaving the mini locked.
   * When returning a mini, the <code>adminComment</code> field on the
   * metadata object corresponding to the item's current version is
   * overwritten to contain the passed-in comment string. The lockedBy field is also
   * changed.
   * 
   * @param portletId ID of the submitted mini.
   * @param relativePath Filename of a mini.
   * @param comment A string explanation for why the mini is being returned.
   * @throws IllegalArgumentException if the mini is not in submission.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void returnSubmitted(Long portletId, String relativePath, String comment)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Sends the submission back to draft while keeping it locked. It overwrites adminComment
   * with the comment and changes lockedBy.
   */
  public static final boolean returnSubmitted$UPDATES = true;

  /**
   * "Rejects" the submitted mini.
   * 
   * <p>Reverts the submitted version of the mini back to its published version directly
   * without editing that mini in any way. If there is no published version, then
   * just the submitted version is deleted.
   * 
   * <p> The <code>adminComment</code> attribute of the rejected submission is set to the rejection
   * message, for the benefit of possible future viewers of submission history.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param fileName Path of the mini relative to the Mini Website path.
   * @param message The reason why the submission was rejected.
   * @return The name of the submission that was rejected.
   * @throws IllegalArgumentException unsubmitted mini or mini is not submitted.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public String rejectSubmitted(Long portletId, String fileName, String message)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Restores the published version, or just deletes the submission when nothing is
   * published. The message is kept in adminComment for later history views.
   */
  public static final boolean rejectSubmitted$UPDATES = true;

  /**
   * Breaks an explicit lock on an item.
   * 
   * <p> This is not to be confused with an unchecking out a file. The same
   * privleges to remove a lock is requied to remove a check-out, however,
   * a locked user may leave a draft checked out for later editing.
   * 
   * <p> In Appian Content Manager, it is not possible to remove a submission
   * from the submission queue without published or purging it.
   * 
   * 
   * @param portletId The Portlet ID of the Web Content Portlet where the item is locked.
   * @return The fileName of the item whose lock was broken.
   * @throws IllegalArgumentException Announced when a well-formed argument did
   *           not break a lock. This is redundant with escalation privileges.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public String breakLock(Long portletId) throws IllegalArgumentException,
      InvalidPortletTypeException, InvalidPortletException;

  /**
   * True. Only the lock is removed; a checked-out draft may stay for later editing.
   */
  public static final boolean breakLock$UPDATES = true;

  /**
   * Returns the revision history for a given mini in a portlet.
   * 
   * @param portletId The ID of the Web Content Portlet where the item is
   *          locked.
   * @return Array Metadata objects.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public MiniMetadata[] getRevisionHistory(Long portletId)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * False: returns metadata only.
   */
  public static final boolean getRevisionHistory$UPDATES = false;

  /**
   * A method to be used in place of the proxy method, which has been
   * deprecated.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param type The Integer corresponding to the filesystem folder you wish to check (ie.,
   *          <code>MiniMetadata.STATE_PUBLISHED</code>.
   * @return Metadata object.
   * @throws IllegalArgumentException If the argument is not one of the known states
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public MiniMetadata viewMini(Long portletId, Integer type)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * False. type must be one of the MiniMetadata STATE_ codes, or IllegalArgumentException is
   * raised.
   */
  public static final boolean viewMini$UPDATES = false;

  /**
   * A method to be used in place of the proxy method of creating a draft from
   * any version of a mini.
   * 
   * <p> This works in a way similar to Create New File in the proxy servlet,
   * and editMini(), since they each result in a draft becinga created. This
   * results in the file either being overwritten or renamed, and all other
   * files in the submission queue with the same name being purged.
   * 
   * <p> If the same fileName is in the submission queue, it is overwritten and
   * the current file is moved instead. This occurs regardless of the state of
   * the current file, locked, submitted, etc.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param type The Integer corresponding to the filesystem folder you wish to check (ie.,
   *          <code>MiniMetadata.STATE_PUBLISHED</code>).
   * @param fileName New filename of the mini.
   * @return FileChange, containing a new filename and old filename, which is
   *         passed to the proxy request.
   * @throws IllegalArgumentException Set when the filename argument contains an
   *           illegal string.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public FileChange promoteToDraft(Long portletId, Integer type, String fileName)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True. Like editMini it yields a draft, here from the version selected by type. It has the same
   * overwrite and purge effects as publishSubmitted.
   */
  public static final boolean promoteToDraft$UPDATES = true;

  /**
   * Tells whether a Mini Website requires approval.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @return Whether the Mini Website requires approval.
   * @throws IllegalArgumentException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public boolean getMiniApproval(Long portletId) throws IllegalArgumentException,
      InvalidPortletTypeException, InvalidPortletException;

  /**
   * False. This is the read side of changeMiniApproval.
   */
  public static final boolean getMiniApproval$UPDATES = false;

  /**
   * Sets whether a Mini Website requires approval.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @param approvalRequired Whether the Mini Website requires approval.
   * @throws IllegalArgumentException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public void changeMiniApproval(Long portletId, boolean approvalRequired)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * True: stores the approval setting that getMiniApproval returns.
   */
  public static final boolean changeMiniApproval$UPDATES = true;

  /**
   * Views the currently live mini.
   * 
   * @param portletId ID of the Web Content Portlet where the mini will reside.
   * @return Metadata for the currently live mini.
   * @throws IllegalArgumentException date cannot be parsed.
   * @throws InvalidPortletException Invalid Portlet ID, or not portlet has been
   *           configured for this Portlet ID.
   * @throws InvalidPortletTypeException Portlet ID does not correspond to a Web
   *           Content Portlet.
   * 
   */
  public MiniMetadata viewCurrentMini(Long portletId)
      throws IllegalArgumentException, InvalidPortletTypeException,
      InvalidPortletException;

  /**
   * False. Here IllegalArgumentException signals a date that cannot be parsed.
   */
  public static final boolean viewCurrentMini$UPDATES = false;

  /**
   * Changes the mws path.
   * 
   * @param path New path of the mini relative to the Mini Website path.
   * 
   */
  
  public void changeMwsPath(String auditComment, String path);

  /**
   * True. path is relative to the Mini Website path.
   */
  public static final boolean changeMwsPath$UPDATES = true;

  /**
   * Gets the Mini Website application name, which is used in tracking.
   * 
   * @return The application name, which is used in tracking.
   * 
   */
  public String getApplicationName();

  /**
   * False.
   */
  public static final boolean getApplicationName$UPDATES = false;

  /**
   * Gets the title of every mini in the portlet.
   * 
   * @return An array containing the name of every mini in the portlet.
   * 
   */
  public String[] getWorkspace();

  /**
   * False. This is the unpaged form of getAllMiniFilenamesPaging.
   */
  public static final boolean getWorkspace$UPDATES = false;

  /**
   * Returns the title of every mini in a portlet, paginated.
   * 
   * @param startIndex Gets a subset of the results, starting at this index.
   * @param pageSize Sets the page size.
   * @return A ResultPage containing the name of every mini in the portlet.
   * @throws PrivilegeException The user does not have wysiwyg:write privileges
   *           at the proxy.
   * 
   */
  public ResultPage getAllMiniFilenamesPaging(int startIndex, int pageSize)
      throws PrivilegeException;

  /**
   * False. Needs wysiwyg:write privilege at the proxy, or PrivilegeException is raised.
   */
  public static final boolean getAllMiniFilenamesPaging$UPDATES = false;
}
