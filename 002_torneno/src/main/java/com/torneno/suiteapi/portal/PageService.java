package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicatePortletException;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidCategoryException;
import com.torneno.suiteapi.common.exceptions.InvalidOperationException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidStateException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.InvalidZoneException;
import com.torneno.suiteapi.common.exceptions.LockException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.type.TypedValue;

/**
 * The API for managing Appian Web pages.
 */
@Deprecated
public interface PageService extends ContextSensitiveService
{
  /**
   * Use for {@link #removePortlet(java.lang.Long, java.lang.Long, java.lang.Integer)}.
   */
  public final Integer DELETE_PORTLET = new Integer(0);

  /**
   * Use for {@link #removePortlet(java.lang.Long, java.lang.Long, java.lang.Integer)}.
   */  
  public final Integer DEACTIVATE_PORTLET = new Integer(1);
  
  /**
   * Gets a page and all associated data.
   *
   * @param pageId  The ID of the page to retrieve
   * @return The requested page
   */
  public static final boolean getPage$UPDATES = false;

  /**
   * The boolean constant declared just before each method in this interface marks whether that
   * call changes stored state. This one is false, so getPage counts as a read. Keep each flag next
   * to its method and in step with it when the method changes.
   */
  public Page getPage(Long pageId)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException;
  
  /**
   * Gets the pages specified.
   *
   * @param pageIds  The IDs of the pages to retrieve
   * @return The requested pages
   *
   * @deprecated Do not call this method.
   */
  public static final boolean getPages$UPDATES = false;

  /**
   * getPages declares NullPointerException, so a null array or null element can surface as that
   * unchecked exception rather than InvalidPageException.
   */
  @Deprecated
  public Page[] getPages(Long[] pageIds)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException,
           NullPointerException;

  /**
   * Creates a page with the given information.
   *
   * @param newPage  The page information
   * @return The ID of the created page
   */
  public static final boolean createPage$UPDATES = true;

  /**
   * Its flag is true because creating a page writes data. DuplicateUuidException is declared, so a
   * page carrying an already used UUID is refused rather than overwritten.
   */
  public Long createPage(Page newPage)
    throws PrivilegeException, InvalidAnonymousUserException,
           InvalidUserException, InvalidCategoryException,
           DuplicateUuidException;

  /**
   * Creates pages with the given information.
   *
   * @param newPages  The page information
   * @return The IDs of the created pages
   */
  public static final boolean createPages$UPDATES = true;

  /**
   * The returned ID array is the batch counterpart of createPage and carries the same checked
   * exceptions, so one bad entry fails the whole call with one of them.
   */
  public Long[] createPages(Page[] newPages)
    throws PrivilegeException, InvalidAnonymousUserException,
           InvalidUserException, InvalidCategoryException,
           DuplicateUuidException;

  /**
   * Updates a page with the given information.
   *
   * @param page  The page information
   */
  public static final boolean updatePage$UPDATES = true;

  /**
   * This is flagged as an update. The checked exceptions separate a missing page
   * (InvalidPageException) from a bad category (InvalidCategoryException) and missing rights
   * (PrivilegeException).
   */
  public void updatePage(Page page)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidCategoryException,
           InvalidPageException;

  /**
   * Updates pages with the given information.
   *
   * @param pages  The page information
   */
  public static final boolean updatePages$UPDATES = true;

  /**
   * This is the batch form of updatePage and declares the same exception set.
   */
  public void updatePages(Page[] pages)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidCategoryException,
           InvalidPageException;

  /**
   * Marks a page for deletion.
   *
   * @param pageId             The ID of the page to delete
   */
  public static final boolean deletePage$UPDATES = true;

  /**
   * This is flagged as an update even though the page is only marked for deletion, as its own
   * comment says.
   */
  public void deletePage(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException;

  /**
   * Gets the access level for the current user on the
   * specific page.
   * This can be one of the following:
   * <ul>
   *   <li>{@link AEVPageRoleMap#ROLE_ROLE_DESIGNER}</li>
   *   <li>{@link AEVPageRoleMap#ROLE_CAN_DESIGN}</li>
   *   <li>{@link AEVPageRoleMap#ROLE_CAN_APPROVE}</li>
   *   <li>{@link AEVPageRoleMap#ROLE_CAN_VIEW}</li>
   *   <li>{@link AEVPageRoleMap#ROLE_CAN_ASSUME}</li>
   *   <li>{@link AEVPageRoleMap#ROLE_NONE}</li>
   * </ul>
   *
   * @param pageId  The ID of the page
   * @return The access level of the page for the current user
   */
  public static final boolean getAccessLevelForPage$UPDATES = false;

  /**
   * The returned int is one of the AEVPageRoleMap role constants listed above. This is a read-only
   * call, so no PrivilegeException is declared; a user without rights gets a role value instead of
   * an error.
   */
  public int getAccessLevelForPage(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           InvalidPageException;

  /**
   * Renames a page.<br/>
   * Note: this API will set the draft name for you.  There is no such thing as setting
   * the draft name separately.
   *
   * @param pageId             The ID of the page
   * @param name               The new name of the page
   */
  public static final boolean renamePage$UPDATES = true;

  /**
   * This changes both the page and its draft name together, so no separate draft rename exists.
   */
  public void renamePage(Long pageId, String name)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException;

  /**
   * Changes the description of a page.<br/>
   * Note: this API will set the draft description for you.  There is no such thing as
   * setting the draft description separately.
   *
   * @param pageId      The ID of the page
   * @param description The new description of the page
   */
  public static final boolean changePageDescription$UPDATES = true;

  /**
   * Like renamePage, this writes the draft description as well.
   */
  public void changePageDescription(Long pageId, String description)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException;

  /**
   * Gets the contents of a page draft version and all associated data.
   *
   * @param pageId             The ID of the page draft version to retrieve
   * @return The requested page draft
   */
  public static final boolean getDraft$UPDATES = true;

  /**
   * Its flag is true even though the name says get: getDraft locks the draft to the caller, which
   * is a state change. Use peekDraft for a read that leaves the lock alone.
   */
  public Page getDraft(Long pageId)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException;

  /**
   * Gets a read-only version of a page's draft and all associated data.  This
   * method is different from {@link #getDraft}, which locks down the draft
   * to the current user.
   *
   * @param pageId             The ID of the page draft version to retrieve
   * @return The requested page draft
   */
  public static final boolean peekDraft$UPDATES = false;

  /**
   * peekDraft is the read-only twin of getDraft; its flag is false because no lock is taken.
   */
  public Page peekDraft(Long pageId)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException;

  /**
   * Takes control of a page draft and all associated data.
   *
   * @param pageId             The ID of the pege draft to retrieve
   * @return The requested page draft
   */
  public static final boolean takeDraft$UPDATES = true;

  /**
   * This takes control of a draft from whoever holds it, so it is flagged as an update.
   */
  public Page takeDraft(Long pageId)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException;

  /**
   * Approves the specified page draft.  This publishes the page for use.
   *
   * @param pageId               The ID of the page draft to approve
   */
  public static final boolean approveDraft$UPDATES = true;

  /**
   * Approving publishes the draft. InvalidStateException covers a draft that is not in a state
   * that can be approved.
   */
  public void approveDraft(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidStateException, InvalidPageException;

  /**
   * Deletes a page draft and releases the lock on the original.
   *
   * @param pageId             The ID of the page draft to delete
   */
  public static final boolean deleteDraft$UPDATES = true;

  /**
   * This declares LockException and InvalidStateException, so deleting a draft can fail on lock
   * ownership or draft state, not only on a bad ID.
   */
  public void deleteDraft(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, LockException, InvalidPageException,
           NullPointerException, InvalidStateException;

  /**
   * Publishes the specified page draft.  This will not unlock the original
   * page.
   *
   * @param pageId             The ID of the page draft to publish
   */
  public static final boolean publishDraft$UPDATES = true;

  /**
   * Publishing leaves the original page locked, unlike deleteDraft; call unlockDraft or
   * deleteDraft afterwards if the lock must be released.
   */
  public void publishDraft(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           InvalidStateException, PrivilegeException, InvalidPageException;

  /**
   * Publishes the specified page drafts.  This will not unlock the original
   * pages.
   *
   * @param pageIds             The IDs of the page drafts to publish
   */
  public static final boolean publishDrafts$UPDATES = true;

  /**
   * This is the batch form of publishDraft, and the originals also stay locked.
   */
  public void publishDrafts(Long[] pageIds)
    throws InvalidAnonymousUserException, InvalidUserException,
           InvalidStateException, PrivilegeException, InvalidPageException;

  /**
   * Returns a draft to the user who performed the takeDraft call
   * so that they can make changes to it.
   *
   * @param pageId             The ID of the page draft to return
   */
  public static final boolean returnDraft$UPDATES = true;

  /**
   * This hands the draft back to the user who called takeDraft. It declares NullPointerException,
   * so a null ID is not turned into a checked exception.
   */
  public void returnDraft(Long pageId)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidStateException, InvalidPageException,
           NullPointerException;

  /**
   * Unlocks the original page without saving any changes made to
   * the draft.
   *
   * @param pageId             The ID of the page draft to use for unlocking
   *                           the original page
   */
  public static final boolean unlockDraft$UPDATES = true;

  /**
   * Only LockException and InvalidPageException are declared here, with no user or privilege
   * checks in the signature, unlike the other draft calls.
   */
  public void unlockDraft(Long pageId)
    throws LockException, InvalidPageException;

  /**
   * Changes the template that is used for the given page.
   *
   * @param pageId        The ID of a page draft
   * @param templateName  The new template name
   * @param zoneNumber    The new number of zones
   */
  public static final boolean changePageTemplate$UPDATES = true;

  /**
   * zoneNumber is a primitive int, so it cannot be null. IllegalArgumentException is declared, so
   * a template name and zone count that do not match can be rejected.
   */
  public void changePageTemplate(Long pageId, String templateName,
                                 int zoneNumber)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, LockException, IllegalArgumentException,
           InvalidPageException, NullPointerException;

  /**
   * Sets the category name property of the given page.
   *
   * @param pageId        The ID of the page
   * @param categoryId    The ID of the category
   */
  public static final boolean setPageCategory$UPDATES = true;

  /**
   * The category is passed by ID; an unknown ID gives InvalidCategoryException.
   */
  public void setPageCategory(Long pageId, Long categoryId)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidCategoryException, InvalidPageException;

  /**
   * Changes the friendly URL for a page.  If the given page has a friendly URL
   * and it is different from the new URL, this page's friendly URL will be updated to the
   * new URL and the old URL will be added to the accepted aliases list.
   * If the new friendly URL is found in the aliases list for the same page, then that alias
   * will be removed after the friendly URL has been updated.
   * <br/><br/>
   * If the new friendly URL already exists on another page, an exception will be thrown.
   * If the page does not have a friendly URL, then the given URL will be set on the page.
   * <br/><br/>
   * {@link #publishDraft(java.lang.Long)} must be run in order for the newly stored friendly URL
   * information to become accessible to the end users.
   * <br/><br/>
   * The uniqueness of the friendly URL is enforced against the PORTAL_PAGE URL and the
   * PORTAL_PAGE Previous URL columns.  After setting the friendly URL, changes to the
   * PORTAL_PAGE Previous URL are not tracked.  To verify that the friendly URL has
   * been stored correctly, use {@link #getPage} to retrieve the aliases array for the Page.
   * <br/><br/>
   * Since the friendly URL of a page could be rather complicated, this API does not attempt to verify
   * the syntax of the URL.  If the URL is not parsable, there will be unpredictable results when
   * navigating to that URL.
   *
   * @param pageId The ID of the page
   * @param friendlyUrl The new URL
   */
  public static final boolean setPageUrl$UPDATES = true;

  /**
   * Only page, operation and privilege exceptions are declared here; InvalidOperationException is
   * the checked exception available for a URL already used by another page.
   */
  public void setPageUrl(Long pageId, String friendlyUrl)
    throws InvalidPageException, InvalidOperationException, PrivilegeException;

  /**
   * Sets the page approval flag of the given page.  If the approval flag is changed
   * from <code>false</code> to <code>true</code> and the page has a draft,
   * approveDraft() will be performed to publish the draft.
   *
   * @param pageId        The ID of a page draft
   * @param approval      <code>true</code> if a page requires approval to take
   *                      effect
   *                      <code>false</code> if a page does not require approval
   *                      to take effect
   */
  public static final boolean setPageApproval$UPDATES = true;

  /**
   * Switching approval from false to true can publish a pending draft as a side effect, so this
   * call may do more than set the flag.
   */
  public void setPageApproval(Long pageId, boolean approval)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException;

  /**
   * Sets the public flag of the given page.
   *
   * @param pageId        The ID of a page
   * @param isPublic      <code>true</code> if a page is publicly accessible to all users
   *                      <code>false</code> if the public can't see this page
   */
  public static final boolean setIsPagePublic$UPDATES = true;

  /**
   * The public flag takes a primitive boolean, so it always gets an explicit value.
   */
  public void setIsPagePublic(Long pageId, boolean isPublic)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException;

  /**
   * Adds a portlet to a zone on a page.
   *
   * @param pageId      The ID of a page
   * @param portletId   The ID of a portlet to add
   * @param zone        The zone on the page where the portlet is placed
   * @param location    The location in the zone where the portlet is placed
   */
  public static final boolean addPortlet$UPDATES = true;

  /**
   * zone is a boxed Integer while location is a primitive int. A null zone can therefore reach the
   * service, which NullPointerException covers; InvalidZoneException covers a zone the template
   * lacks.
   */
  public void addPortlet(Long pageId, Long portletId, Integer zone,
                         int location)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, PortletSharingException,
           DuplicatePortletException, InvalidPageException,
           InvalidPortletException, InvalidZoneException, LockException,
           NullPointerException;

  /**
   * Removes a portlet from a zone on a page.
   *
   * @param pageId      The ID of a page
   * @param portletId   The ID of a portlet to remove
   * @param action      Indicates the action to be performed on the portlet
   *                    on the page
   *                    (either DELETE_PORTLET - indicating delete, or
   *                    DEACTIVATE_PORTLET - indicating deactivate in Self
   *                    Service Portlet Control) 
   */
  public static final boolean removePortlet$UPDATES = true;

  /**
   * action is expected to be DELETE_PORTLET or DEACTIVATE_PORTLET. Those are separate Integer
   * objects built with new, so any code comparing action values must use equals, not ==.
   */
  public void removePortlet(Long pageId, Long portletId, Integer action)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, LockException, InvalidPageException,
           InvalidPortletException;

  /**
   * Moves a portlet to a zone on a page.
   *
   * @param pageId    The ID of a page
   * @param portletId The ID of a portlet to move
   * @param zone      The new zone that the portlet is moved to
   * @param location  The new location of the portlet in the new zone
   */
  public static final boolean movePortlet$UPDATES = true;

  /**
   * This has the same zone and location rules as addPortlet, applied to a portlet already on the
   * page.
   */
  public void movePortlet(Long pageId, Long portletId, Integer zone,
                          int location)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, LockException, InvalidZoneException,
           InvalidPageException, InvalidPortletException, NullPointerException;

  /**
   * Gets the role map associated with a page.
   *
   * @param pageId    The ID of a page
   * @return The role map for the given page
   *         if successful
   *         <code>null</code> if there are no roles defined
   */
  public static final boolean getRoleMapForPage$UPDATES = false;

  /**
   * A null return means no roles are defined; it does not signal an error, so callers must check
   * for null.
   */
  public PageRoleMap getRoleMapForPage(Long pageId)
    throws InvalidPageException, PrivilegeException;

  /**
   * Sets the role map associated with a page.
   *
   * @param pageId      The ID of a page
   * @param roleMap   Role map
   */
  public static final boolean setRoleMapForPage$UPDATES = true;

  /**
   * NullPointerException is declared, so a null role map is not accepted as clearing the roles.
   */
  public void setRoleMapForPage(Long pageId, PageRoleMap roleMap)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, InvalidPageException, NullPointerException;

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public void addContribution(Contribution contribution);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public void updateContribution(Contribution contribution);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public void deleteContribution(Contribution contribution);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public Contribution[] getContributions();

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public Contribution[] getContributionsForType(Contribution type);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public ResultPage getContributionsForTypePaging(
      Contribution type, int startIndex, int pageSize,
      Integer sortColumn, Integer sortOrder);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public void setMaximumContributions(int maximum);

  /**
   * @deprecated     These APIs for managing page contributions are no longer
   *                 used.
   */
  @Deprecated
  public int getMaximumContributions();

  /**
   * Gets the access levels for a collection of pages.  The order of
   * the output array is equivalent to the order of the pageIds array.
   *
   * @param pageIds             The IDs of the pages to use
   * @return The requested roles for the user
   */
  public static final boolean getAccessLevelForPages$UPDATES = false;

  /**
   * The output has the same length and order as pageIds, one role value per ID, so index i answers
   * pageIds[i].
   */
  public int[] getAccessLevelForPages(Long[] pageIds)
    throws InvalidAnonymousUserException, InvalidUserException,
      InvalidPageException, NullPointerException;

  /**
   * This flag sits above the javadoc for addPortlets rather than below it, unlike the other flags,
   * so that javadoc belongs to the method, not the constant.
   */
  public static final boolean addPortlets$UPDATES = true;

  /**
   * Note: this method does not auto-save the page. To save your changes,
   * you must call {@link #approveDraft} for published pages or
   * {@link #publishDraft} for draft pages.
   *
   * @param pageId              The ID of the page to update
   * @param portletIds          The IDs of portlets to place on the page
   * @param zoneNumbers         The zone numbers for each corresponding
   *                            portletIds entry
   * @param zoneIndexes         The zone indexes for each corresponding
   *                            portletIds entry
   */
  public void addPortlets(Long pageId, Long[] portletIds, Integer[] zoneNumbers, int[] zoneIndexes)
    throws InvalidAnonymousUserException, InvalidUserException,
           PrivilegeException, PortletSharingException,
           DuplicatePortletException, InvalidPageException,
           InvalidPortletException, InvalidZoneException, LockException,
           NullPointerException;

  /**
   * Gets a page and all associated data in a paging list.
   *
   * @param pageIds             The IDs of the pages to retrieve
   * @param startIndex          The position in the result set to start.
   *                            The index is started with 0.
   * @param numResults          The maximum number of results to fetch
   * @param sortColumn          The integer reference to the column to sort
   *                            (use the variable AEVCriteria.SORT_...).
   *                            Enter null if sorting is not desired
   * @param sortOrder           The sort order on the result set (use the
   *                            variable AEVCriteria.SORT_DIR_...).
   *                            Enter null if default sorting by page ID is
   *                            desired
   * @return The requested pages
   */
  public static final boolean getPagesPaging$UPDATES = false;

  /**
   * startIndex is zero-based. A null sortColumn means no sorting, and a null sortOrder falls back
   * to ordering by page ID.
   */
  public ResultPage getPagesPaging(Long[] pageIds, int startIndex,
                                   int numResults, Integer sortColumn,
                                   Integer sortOrder)
    throws PrivilegeException, InvalidPageException,
           InvalidAnonymousUserException, InvalidUserException,
           NullPointerException;

  /**
   * Obtains metadata for the Pages requested.  If the Pages do not exist,
   * then null values are set for all fields of the Page.
   *
   * @param pageIds array of Page IDs to get metadata for
   * @return array of metadata
   */
  public static final boolean getPagesList$UPDATES = false;

  /**
   * No exceptions are declared. A missing page yields a Page with all fields null rather than an
   * error, so callers must check the fields.
   */
  public ResultList getPagesList(Long[] pageIds);

  /**
   * This method will validate the typed values on a page, port or task.  If some
   * of the Appian type objects have been deleted then the dangling references to
   * them will be removed from the typed values.
   *
   * @param values to validate
   * @return true if the TypedValues array has been update, otherwise false
   */
  public static final boolean validateTypedValues$UPDATES = false;

  /**
   * This may change the passed array in place by dropping references to deleted types; the
   * returned boolean reports whether it did. Its flag is false even so.
   */
  public boolean validateTypedValues(TypedValue[] values);

  /**
   * Sets the system data type to use for a page.
   * The system data type is used to determine which fields can be placed on a page
   * as well as how those fields should be handled on submit.
   * <br/><br/>
   * Note: this API will set the draft's system data type for you.  There is no such thing
   * as setting the draft's system data type separately.
   *
   * @param pageId sysId of the page to update
   * @param typeId system data type to use
   */
  public static final boolean setPageDataContextType$UPDATES = true;

  /**
   * This also sets the draft's data type. No checked exceptions are declared.
   */
  public void setPageDataContextType(Long pageId, Long typeId);
}
