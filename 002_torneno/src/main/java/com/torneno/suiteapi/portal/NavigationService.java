/*
 * Service contract for reading and replacing navigation buttons and menus, with a separate lookup
 * of one menu by key. Both update methods declare the service's own exception type.
 */
package com.torneno.suiteapi.portal;

import com.torneno.exceptions.AppianException;
import com.torneno.services.ContextSensitiveService;

@Deprecated
public interface NavigationService extends ContextSensitiveService {
  void updateNavigationButtons(com.torneno.suiteapi.portal.NavigationButton[] navigationButtons) throws AppianException;
  com.torneno.suiteapi.portal.NavigationButton[] getNavigationButtons();
  com.torneno.suiteapi.portal.NavigationButton[] getAllNavigationButtons();
  void updateNavigationMenus(com.torneno.suiteapi.portal.NavigationMenu[] navigationMenus) throws AppianException;
  com.torneno.suiteapi.portal.NavigationMenu[] getNavigationMenus();
  com.torneno.suiteapi.portal.NavigationMenu getNavigationMenu(String key);
}
