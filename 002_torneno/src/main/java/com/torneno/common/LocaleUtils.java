package com.torneno.common;

import com.torneno.i18n.LocaleRepository;
import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.portal.SiteLocaleSettings;

import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

import org.apache.commons.lang3.StringUtils;

/**
 * Locale lookups for sessions, request headers and localized strings.
 */
public final class LocaleUtils {

  private static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";

  private LocaleUtils() { }

  private static boolean isBlank(String string) {
    if (string == null) {
      return true;
    }

    int length = string.length();
    if (length == 0) {
      return true;
    }

    for (int i = 0; i < length; i++) {
      if (!Character.isWhitespace(string.charAt(i))) {
        return false;
      }
    }

    return true;
  }

  public static Locale getCurrentLocale(HttpSession session_) {
    if (session_ == null) {
      return null;
    }
    // Reads the JSTL formatting locale stored in the session; null when none is set.
    final Locale locale = (Locale) Config.get(session_, Config.FMT_LOCALE);
    return locale;
  }

  public static Locale getCurrentLocale(HttpServletRequest q_) {
    // getSession() creates a session when none exists, so this never passes null on.
    return getCurrentLocale(q_.getSession());
  }

  public static Locale getLocaleFromHeader(HttpServletRequest request) {
    String acceptLangHeader = request.getHeader(ACCEPT_LANGUAGE_HEADER);
    if (!isBlank(acceptLangHeader)) {
      // The whole header value is handed to the strict parser, not split into weighted entries.
      return LocaleRepository.parseLocaleStrict(acceptLangHeader);
    }
    return null;
  }

  public static Locale getPrimaryLocale(HttpSession httpSession) {
    SiteLocaleSettings sls = (SiteLocaleSettings) httpSession.getAttribute("siteLocaleSettings");
    return sls != null ? sls.getPrimaryLocale() : null;
  }

  /**
   * Fallback order: exact match, the only entry, first same-language entry, US, then the first in
   * set iteration order.
   */
  public static Locale getClosestLocale(Set<Locale> availableLocales, Locale locale) {
    if (availableLocales == null || availableLocales.size() == 0) {
      return null;
    }

    if (locale == null) {
      // With no requested locale, the choice depends on the set's iteration order.
      return availableLocales.iterator().next();
    }

    if (availableLocales.contains(locale)) {
      return locale;
    }

    // A single candidate is returned even when its language differs.
    if (availableLocales.size() == 1) {
      return availableLocales.iterator().next();
    }

    for (Locale availableLocale : availableLocales) {
      if (locale.getLanguage().equals(availableLocale.getLanguage())) {
        return availableLocale;
      }
    }

    if (availableLocales.contains(Locale.US)) {
      return Locale.US;
    }

    return availableLocales.iterator().next();
  }

  /**
   * Get the closest matching translation string based on a specified locale.
   *
   * @param locale The desired Locale at time of translation lookup
   * @param localeString The LocaleString to translate from
   * @return String The translated string
   */
  public static String getClosestLocale(Locale locale, LocaleString localeString) {
    Locale closestLocale = getClosestLocaleHelper(locale, localeString);
    return localeString.get(closestLocale);
  }

  /**
   * Helper method to handle the actual algorithm to perform the look up. Translation is non-deterministic so implicit or fallback order is based upon the the iteration order of the locales in LocalizedString. The algorithm attempts to get the
   * closest translated value in the following order:
   *
   * 1. The (Language + Dialect) if: user locale is specified and the locale exists in string. 2. The Language (first match) if: user locale is specified and looking for a match based on just the language. 3. The US English locale 4. If all
   * else fails just return the first value translated. 5. Return null if no locales have translations.
   */
  private static Locale getClosestLocaleHelper(Locale preferredLocale, LocaleString localeString) {
    // Null is returned when there is nothing to pick from; the caller then calls get(null).
    if (localeString == null || localeString.getLocales().isEmpty()) {
      return null;
    }

    if (preferredLocale != null) {
      Locale l = tryPreferredLocale(preferredLocale, localeString);
      if (l != null) {
        return l;
      }
    }

    return getNonEmptyLocale(localeString);
  }

  private static Locale tryPreferredLocale(Locale preferredLocale, LocaleString localeString) {
    Set<Locale> locales = localeString.getLocales();
    // The exact locale is skipped when its text is blank, so a language match can still win.
    if (locales.contains(preferredLocale) && !isLocalizedStringNullOrEmpty(preferredLocale, localeString)) {
      return preferredLocale;
    }
    for (Locale l : locales) {
      if (languageMatchesPreferredLocale(preferredLocale, localeString, l)) {
        return l;
      }
    }

    return null;
  }

  private static Locale getNonEmptyLocale(LocaleString localeString) {
    // US is preferred over other fallbacks only when its text is not blank.
    if (canDefaultToUS(localeString))
      return Locale.US;

    Iterator<Locale> localeIterator = localeString.getLocales().iterator();
    Locale next;
    try {
      // Stops at the first locale with non-blank text; exhausting the iterator means every value
      // is blank, giving null.
      do {
        next = localeIterator.next();
      } while (isLocalizedStringNullOrEmpty(next, localeString));
    } catch (NoSuchElementException e) {
      next = null;
    }
    return next;
  }

  private static boolean canDefaultToUS(LocaleString localeString) {
    return localeString.getLocales().contains(Locale.US) && !isLocalizedStringNullOrEmpty(Locale.US, localeString);
  }

  private static boolean languageMatchesPreferredLocale(Locale locale, LocaleString localeString, Locale availableLocale) {
    return locale.getLanguage().equals(availableLocale.getLanguage()) && !isLocalizedStringNullOrEmpty(availableLocale, localeString);
  }

  private static boolean isLocalizedStringNullOrEmpty(Locale locale, LocaleString localeStringToCheckEmpty) {
    // Whitespace-only text counts as empty, so such translations are never chosen.
    return StringUtils.isBlank(localeStringToCheckEmpty.get(locale));
  }
}
