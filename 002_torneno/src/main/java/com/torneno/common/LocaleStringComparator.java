package com.torneno.common;

import com.torneno.suiteapi.common.LocaleString;

import java.util.Comparator;
import java.util.Locale;

/**
 * A comparator which will perform a localized string comparison based on the user's locale and
 * fall back to the primary locale if a localized string is not available in the user's locale.
 */
public class LocaleStringComparator implements Comparator<LocaleString> {
  /**
   * Tried first when reading a LocaleString's value.
   */
  private final Locale currentLocale;
  /**
   * Fallback when the current locale has no value.
   */
  private final Locale primaryLocale;

  public LocaleStringComparator(Locale currentLocale, Locale primaryLocale) {
    if (currentLocale == null || primaryLocale == null) {
      throw new NullPointerException("The currentLocale and primaryLocale must not be null.");
    }
    this.currentLocale = currentLocale;
    this.primaryLocale = primaryLocale;
  }

  @Override
  public int compare(LocaleString o1, LocaleString o2) {
    String o1Str = retrieveValueForUserLocaleOrPrimary(o1);
    String o2Str = retrieveValueForUserLocaleOrPrimary(o2);

    // Same reference, including both null.
    if (o1Str == o2Str) {
      return 0;
    }

    // No need to check for nulls since the previous check for "==" covers the case when both inputs are nulls.
    if (o1Str == null) {
      // Nulls, including null LocaleStrings, sort before any value.
      return -1;
    }

    if (o2Str == null) {
      return 1;
    }

    return o1Str.compareTo(o2Str);
  }

  private String retrieveValueForUserLocaleOrPrimary(LocaleString ls) {
    return ls == null ? null : ls.retrieveValueForUserLocaleOrPrimary(currentLocale, primaryLocale);
  }
}
