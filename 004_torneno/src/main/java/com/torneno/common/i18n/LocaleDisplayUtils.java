/*
 * Maps a few ISO country codes to localized display names from the admin console resource bundle,
 * returning any other code unchanged.
 */
package com.torneno.common.i18n;

import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.ResourceBundle;

public final class LocaleDisplayUtils {

  private static final String ADMIN_CONSOLE_BUNDLE_KEY = "text.java.com.torneno.core.admin.AdminConsole";

  private LocaleDisplayUtils() {
  }

  public static String standardizeCountry(String country, Locale l) {
    // The bundle is loaded for the requested locale before the code is checked, even when the code
    // has no mapping.
    ResourceBundle rb = BundleUtils.getBundle(ADMIN_CONSOLE_BUNDLE_KEY, l);
    // A null country throws NullPointerException here.
    switch (country) {
      case "CA":
        return BundleUtils.getText(rb, "i18n.country.canada");
      case "CN":
        return BundleUtils.getText(rb, "i18n.country.chineseSimplified");
      case "HK":
        return BundleUtils.getText(rb, "i18n.country.chineseTraditional");
      case "FR":
        return BundleUtils.getText(rb, "i18n.country.france");
      case "CH":
        return BundleUtils.getText(rb, "i18n.country.switzerland");
      case "GB":
        return BundleUtils.getText(rb, "i18n.country.UK");
      case "US":
        return BundleUtils.getText(rb, "i18n.country.US");
    }
    return country;
  }
}
