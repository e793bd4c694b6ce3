package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

import java.sql.Timestamp;

/**
 * Service interface for building the portal search index and resolving page and portlet
 * permissions as small integer codes; the codes run from CANTSEE at 0 to ADMIN at 3, so a higher
 * code means more access.
 */
@Deprecated
public interface PortalSearchService extends ContextSensitiveService {
  /**
   * Permission requirement constant. User does not have permission.
   */
  public static final Integer CANTSEE = new Integer(0);

  /**
   * Permission requirement constant. User has reader permission.
   */
  public static final Integer READER = new Integer(1);

  /**
   * Permission requirement constant. User has editor permission.
   */
  public static final Integer EDITOR = new Integer(2);

  /**
   * Permission requirement constant. User has admin permission.
   */
  public static final Integer ADMIN = new Integer(3);

  /**
   * Page version constant. Draft version of a page.
   */
  public static final Integer PAGE_VER_DRAFT = new Integer(0);

  /**
   * Page version constant. Published version of a page.
   */
  public static final Integer PAGE_VER_PUBLISHED = new Integer(1);
  
  /**
   * Each "$UPDATES" flag pairs with the method named before the "$" and marks whether that call
   * changes stored state; generating the index is flagged as an update, while every permission
   * lookup is flagged false.
   */
  public static final boolean generateSearchIndex$UPDATES = true;

  /**
   * Generate the search index of pages/portlets.
   * 
   * @param lastModified The last modified Timestamp to filter on.
   * @return The search index.
   */
  public String generateSearchIndex(Timestamp lastModified);

  /**
   * Gets the permissions for an array of page Ids.
   *  
   * <pre>
   * 0 - PortalSearchService.CANTSEE
   * 1 - PortalSearchService.READER
   * 2 - PortalSearchService.EDITOR 
   * 3 - PortalSearchService.ADMIN
   * </pre>
   * 
   * @param pageIds The array of page Ids.
   * @return The array of ints that map to the same index of the pageIds array (in the same order).
   */
  public static final boolean getPermissionsForPageIds$UPDATES = false;
  /**
   * The result is positional: element i holds the code for pageIds[i], so callers must not reorder
   * or filter the input array between the call and reading the result.
   */
  public int[] getPermissionsForPageIds(java.lang.Long[] pageIds) throws InvalidUserException, InvalidAnonymousUserException;

  /**
   * Gets the permissions for an array of page Ids for a specified username.
   * 
   * <pre>
   * 0 - PortalSearchService.CANTSEE
   * 1 - PortalSearchService.READER
   * 2 - PortalSearchService.EDITOR 
   * 3 - PortalSearchService.ADMIN
   * </pre>
   * 
   * @param pageIds The array of page Ids.
   * @param username The username of the user to get the page permissions for.
   * @return The array of ints that maps to the same index of the pageIds array (in the same order).
   */
  public static final boolean getPermissionsForPageIdsForUser$UPDATES = false;
  /**
   * Same positional contract as the current-user variant, but permissions are evaluated for the
   * named user instead of the caller.
   */
  public int[] getPermissionsForPageIdsForUser(java.lang.Long[] pageIds, java.lang.String username) throws InvalidUserException, InvalidAnonymousUserException;

  /**
   * Returns the permission for an array of portlet Ids.
   *  
   * <pre>
   * 0 - PortalSearchService.CANTSEE
   * 1 - PortalSearchService.READER
   * 2 - PortalSearchService.EDITOR 
   * 3 - PortalSearchService.ADMIN
   * </pre>
   * 
   * @param portletIds The array of portlet Ids.
   * @return The array of ints that maps to the same index of the portletIds array (in the same order).
   */
  public static final boolean getPermissionsForPortletIds$UPDATES = false;
  /**
   * Positional result, as for pages: element i is the code for portletIds[i], using the same 0 to
   * 3 scale.
   */
  public int[] getPermissionsForPortletIds(java.lang.Long[] portletIds) throws InvalidUserException, InvalidAnonymousUserException;

  /**
   * Gets the permissions for an array of portlet Ids for a specified username.
   * 
   * <pre>
   * 0 - PortalSearchService.CANTSEE
   * 1 - PortalSearchService.READER
   * 2 - PortalSearchService.EDITOR 
   * 3 - PortalSearchService.ADMIN
   * </pre>
   * 
   * @param portletIds The array of portlet Ids.
   * @param username The username of the user to get the permissions for.
   * @return The array of ints that map to the same index of the portletIds array (in the same order).
   */
  public static final boolean getPermissionsForPortletIdsForUser$UPDATES = false;
  /**
   * Evaluates for the given username; the result array lines up index for index with portletIds.
   */
  public int[] getPermissionsForPortletIdsForUser(java.lang.Long[] portletIds, java.lang.String username) throws InvalidUserException, InvalidAnonymousUserException;

}
