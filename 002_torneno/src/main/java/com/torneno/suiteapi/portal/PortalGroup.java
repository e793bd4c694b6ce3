package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.Identity;

import java.io.Serializable;

/**
 * This represents a WebPageGroup in its full form.  This is the part of a
 * WebPageGroup that gives information about its listed pages.
 * A WebPageGroupAttr, on the other hand, is the flattened representation
 * of the group (containing the same information, but purely serialized
 * and contained in the form to be placed in the portal record).
 */
@Deprecated
public class PortalGroup implements Serializable {
  /**
   * Page extends Identity and adds only a privilege bitmap. It is nested, so it is a different
   * type from the top-level Page used by PageService.
   */
  @Deprecated
  public static class Page extends Identity {
    /**
     * Obtains the privileges the user has on this page.
     *
     * @return The privileges, as a bitmap of CAN_... values defined
     *         in the PortalRoleMap class.
     */
    public int getPrivileges() {
      // The value is a bitmap, so test a single privilege with a bitwise AND, not with equality.
      return _privileges;
    }

    /**
     * Sets the privileges the user has on this page.
     *
     * @param privileges_ The privileges, as a bitmap of CAN_... values
     *                    defined in the PortalRoleMap class.
     */
    public void setPrivileges(int privileges_) {
      // The value is stored as given, with no check against known bits.
      _privileges = privileges_;
    }

    /**
     * It starts at 0, meaning no privileges until it is set.
     */
    private int _privileges = 0;
  }

  /**
   * Obtains all of the pages the current user can see contained in this
   * group.
   */
  public Page[] getPages() {
    // The stored array itself is returned, not a copy, so changes the caller makes show through;
    // it is null until setPages is called.
    return _pages;
  }

  /**
   * Sets the pages to list for this group.
   */
  public void setPages(Page[] pages_) {
    // The array reference is kept, not copied.
    _pages = pages_;
  }

  /**
   * Obtains the page that should be used for the group homepage.
   */
  public Page getHomePage() {
    // This is null until setHomePage is called.
    return _homePage;
  }

  /**
   * Sets the page that should be used for the group homepage
   *
   * @param hp_ the page that should be used for the group homepage.  This
   *            should be one of the pages in the current WebPageGroup.
   */
  public void setHomePage(Page hp_) {
    // The page is not checked against getPages, so a home page outside the list is accepted.
    _homePage = hp_;
  }

  private Page[] _pages;
  private Page   _homePage;
}
