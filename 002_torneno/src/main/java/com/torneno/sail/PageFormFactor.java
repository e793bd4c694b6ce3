package com.torneno.sail;

import com.google.common.base.Strings;

/**
 * The width class of the page a SAIL form is shown on, from the narrowest to the widest.
 */
public enum PageFormFactor {
  PHONE,
  TABLET_PORTRAIT,
  TABLET_LANDSCAPE,
  DESKTOP,
  DESKTOP_WIDE;

  /**
   * The narrower of the two form factors.
   */
  public static PageFormFactor getMinimumFormFactor(PageFormFactor a, PageFormFactor b) {
    // Compares by declaration order, narrowest first, so reordering the constants changes the
    // result. On a tie, a is returned.
    return a.compareTo(b) <= 0 ? a : b;
  }

  /**
   * The form factor of a full page load when the client names none: desktop for desktop clients,
   * tablet or phone for mobile ones (told apart by the user agent). The form format does not
   * change it.
   */
  public static PageFormFactor getFallback(boolean isMobile, String userAgent, FormFormats formFormat) {
    if (!isMobile) {
      return DESKTOP;
    }
    String ua = Strings.nullToEmpty(userAgent);
    // A null user agent counts as empty, so a mobile client that sends none gets PHONE.
    return ua.contains("iPad") || ua.contains("Tablet") ? TABLET_PORTRAIT : PHONE;
  }

  /**
   * The form factor with the given name, or the fallback when the name is empty or names none.
   */
  public static PageFormFactor fromName(String name, PageFormFactor fallback) {
    if (!Strings.isNullOrEmpty(name)) {
      for (PageFormFactor formFactor : values()) {
        // Case is ignored, so "tablet_portrait" gives TABLET_PORTRAIT.
        if (formFactor.name().equalsIgnoreCase(name)) {
          return formFactor;
        }
      }
    }
    return fallback;
  }
}
