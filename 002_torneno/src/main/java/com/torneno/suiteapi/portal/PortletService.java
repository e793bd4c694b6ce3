/*
 * PortletService is the contract for creating, reading, searching and updating portlets, unsharing
 * them from pages, and reading or setting their role maps. Most operations come as a
 * single-portlet method and an array version. Each method is preceded by a boolean $UPDATES
 * constant. It is true for the create, update, parameter-update, unshare and setRoleMap methods
 * and false for every read, so a caller can tell from a constant alone whether a call changes
 * state. The Integer constants are the filter and result codes used with these methods.
 */
package com.torneno.suiteapi.portal;

import com.torneno.services.ContextSensitiveService;
import com.torneno.suiteapi.common.ResultList;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.common.exceptions.DuplicateUuidException;
import com.torneno.suiteapi.common.exceptions.InvalidAnonymousUserException;
import com.torneno.suiteapi.common.exceptions.InvalidPageException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletException;
import com.torneno.suiteapi.common.exceptions.InvalidPortletTypeException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.common.exceptions.PortletSharingException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;

import java.util.Map;

@Deprecated
public interface PortletService extends ContextSensitiveService {
  /**
   * NO_PAGE is a null Long, so passing it as a page id is exactly the same as passing null.
   */
  public static final Long NO_PAGE = null;
  
  /**
   * Each Integer here is its own object built with new, and the two filter groups reuse 0, 1 and
   * 2, so compare codes with equals and keep each group with its own argument.
   */
  public static final Integer SHARED_AND_UNSHARED_PORTLET = new Integer(0);
  public static final Integer SHARED_PORTLET = new Integer(1);
  public static final Integer UNSHARED_PORTLET = new Integer(2);
  
  public static final Integer ACTIVE_AND_DEACTIVATED_PORTLET = new Integer(0);
  public static final Integer ACTIVE_PORTLET = new Integer(1);
  public static final Integer DEACTIVATED_PORTLET = new Integer(2);

  /**
   * Codes range from -1 for an invalid request up to 3 for admin; 1 to 3 run in the same order as
   * the Portlet access levels.
   */
  public static final Integer PORTLET_LIST_CODE_INVALID = new Integer(-1);
  public static final Integer PORTLET_LIST_CODE_NO_PERMISSIONS = new Integer(0);
  public static final Integer PORTLET_LIST_CODE_VIEWER = new Integer(1);
  public static final Integer PORTLET_LIST_CODE_EDITOR = new Integer(2);
  public static final Integer PORTLET_LIST_CODE_ADMIN = new Integer(3);
  
  /**
   * The single and batch lookups declare the same exceptions, so a single bad id can end the whole
   * batch call.
   */
  public static final boolean getAccessLevelForPortlet$UPDATES = false;
  public int getAccessLevelForPortlet(Long portletId) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException;
  
  public static final boolean getAccessLevelForPortlets$UPDATES = false;
  public int[] getAccessLevelForPortlets(Long[] portletIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException;
  
  public static final boolean createPortlet$UPDATES = true;
  /**
   * The throws clause lists DuplicateUuidException, so a uuid set on the incoming Portlet can make
   * the create fail.
   */
  public Long createPortlet(Portlet portlet) throws IllegalArgumentException, PortletSharingException, InvalidPortletTypeException, DuplicateUuidException;
  
  public static final boolean createPortlets$UPDATES = true;
  public Long[] createPortlets(Portlet[] portlets) throws IllegalArgumentException, PortletSharingException, InvalidPortletTypeException, DuplicateUuidException;
  
  public static final boolean getPortlet$UPDATES = false;
  public Portlet getPortlet(Long portletId) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException, PrivilegeException;
  public static final boolean getPortletsPaging$UPDATES = false;
  /**
   * Takes a start index and count for the page, plus Integer codes for the sort field and order.
   */
  public ResultPage getPortletsPaging(Long[] portletIds, final int startIndex, final int count, final Integer sortField, final Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException, PrivilegeException;
  public static final boolean getPortletsList$UPDATES = false;
  /**
   * Unlike the paging and array lookups, this declares no checked exceptions.
   */
  public ResultList getPortletsList(Long[] portletIds);
  /**
   * @deprecated use {@link #getPortletsPaging(Long[], int, int, Integer, Integer)} instead
   */
  public static final boolean getPortlets$UPDATES = false;
  @Deprecated
  public Portlet[] getPortlets(Long[] portletIds) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException, PrivilegeException;
    
  public static final boolean findPortletsPaging$UPDATES = false;
  /**
   * Filters by name, type, page, sharing code and active code, then returns the requested page in
   * the given sort.
   */
  public ResultPage findPortletsPaging(String name, String portletType, Long pageId, Integer sharedFixlet, Integer activeFilter, final int startIndex, final int count, final Integer sortLabel, final Integer sortOrder) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException, InvalidPortletTypeException;
  /**
   * @deprecated use {@link #findPortletsPaging(String, String, Long, Integer, Integer, int, int, Integer, Integer)} instead
   */
  public static final boolean findPortlets$UPDATES = false;
  @Deprecated
  public Portlet[] findPortlets(String name, String portletType, Long pageId, Integer sharedFixlet, Integer activeFilter) throws InvalidAnonymousUserException, InvalidUserException, InvalidPageException, InvalidPortletTypeException;

  public static final boolean updatePortlet$UPDATES = true;
  public void updatePortlet(Portlet portlet) throws IllegalArgumentException, InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException, InvalidPortletException, InvalidPortletTypeException;
  
  public static final boolean updatePortlets$UPDATES = true;
  public void updatePortlets(Portlet[] portlets) throws IllegalArgumentException, InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException, InvalidPortletException, InvalidPortletTypeException;

  public static final boolean updatePortletParameters$UPDATES = true;
  /**
   * The batch form takes parallel arrays, with parameters[i] going with portletIds[i]; both use
   * raw Map.
   */
  public void updatePortletParameters(Long portletId, Map parameters) throws IllegalArgumentException, InvalidUserException, PrivilegeException, InvalidPortletException;
  public static final boolean updatePortletsParameters$UPDATES = true;
  public void updatePortletsParameters(Long[] portletIds, Map[] parameters) throws IllegalArgumentException, InvalidUserException, PrivilegeException, InvalidPortletException;
  
  public static final boolean unsharePortlet$UPDATES = true;
  /**
   * keepAccess is chosen by the caller when the portlet is removed from the given page.
   */
  public void unsharePortlet(Long portletId, Long pageId, boolean keepAccess) throws IllegalArgumentException, InvalidAnonymousUserException, InvalidUserException, PrivilegeException, PortletSharingException, InvalidPortletException, InvalidPageException;

  public static final boolean getRoleMapForPortlet$UPDATES = false;
  /**
   * The direct and inherited role-map lookups declare only InvalidPortletException, and the
   * inherited one also takes a page id.
   */
  public PortalRoleMap getRoleMapForPortlet(Long portletId) throws InvalidPortletException;
  
  public static final boolean setRoleMapForPortlet$UPDATES = true;
  public void setRoleMapForPortlet(Long portletId, PortalRoleMap roleMap) throws InvalidAnonymousUserException, InvalidUserException, InvalidPortletException, PrivilegeException;
  
  public static final boolean getInheritedRoleMapForPortlet$UPDATES = false;
  public PortalRoleMap getInheritedRoleMapForPortlet(Long portletId, Long pageId) throws InvalidPortletException;

}
