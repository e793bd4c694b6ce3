package com.torneno.i18n;

import com.google.common.collect.ImmutableSet;

import java.util.Locale;
import java.util.Set;

/**
 * Facts about the locales that the product is translated into.
 */
public final class I18nConstants {

  /**
   * The locales whose text runs right to left, each as the product lists it (Arabic, Hebrew).
   */
  private static final Set<Locale> RTL_LOCALES = ImmutableSet.of(
      new Locale("ar"), new Locale("ar", "SA"), new Locale("ar", "AE"), new Locale("ar", "EG"),
      new Locale("he"), new Locale("he", "IL"), new Locale("iw"), new Locale("iw", "IL"));

  private I18nConstants() {
  }

  public static Set<Locale> getRtlLocales() {
    // Immutable set. Lookups match language, country and variant exactly, so "ar_JO" is not in it.
    return RTL_LOCALES;
  }
}
