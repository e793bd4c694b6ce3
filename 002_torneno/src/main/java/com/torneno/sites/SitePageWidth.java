package com.torneno.sites;

/**
 * The width that a site's designer gives its pages: the client lays a page out no wider than this,
 * whatever the width of the screen. FULL takes the whole width of the screen.
 */
public enum SitePageWidth {
  /**
   * Listed from narrowest to FULL, so the ordinals rise with the width.
   */
  NARROW,
  STANDARD,
  WIDE,
  FULL
}
