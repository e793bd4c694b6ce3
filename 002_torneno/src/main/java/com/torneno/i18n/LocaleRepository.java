package com.torneno.i18n;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns locale codes ("en", "en_US", "en-US", "ja_JP_JP") into {@link Locale}s, keeping one
 * instance for each code it has read.
 */
public final class LocaleRepository {

  /**
   * A language of 2 to 8 letters, then an optional 2-letter or 3-digit region, then a variant. "_"
   * and "-" both separate, so "en-us" gives en_US.
   */
  private static final Pattern LOCALE_CODE = Pattern.compile(
      "([a-zA-Z]{2,8})(?:[_-]([a-zA-Z]{2}|[0-9]{3})?(?:[_-]([a-zA-Z0-9_-]+))?)?");

  private static final ConcurrentMap<String, Locale> LOCALES = new ConcurrentHashMap<>();

  private LocaleRepository() {
  }

  /**
   * The locale of a code; null for null or blank text.
   *
   * @throws IllegalArgumentException when the text is not a locale code
   */
  public static Locale getLocale(String code) {
    // Blank text gives null here, so only non-blank text that is not a locale code throws.
    if (code == null || code.trim().isEmpty()) {
      return null;
    }
    Locale locale = parseLocaleStrict(code);
    if (locale == null) {
      throw new IllegalArgumentException("Not a locale: " + code);
    }
    return locale;
  }

  /**
   * The locale of a text that is exactly one locale code, or null when it is anything else (a
   * list such as an Accept-Language header with several entries or weights, or no code at all).
   */
  public static Locale parseLocaleStrict(String code) {
    if (code == null) {
      return null;
    }
    String trimmed = code.trim();
    // Cached by the trimmed text, so "en-US" and "en_US" are separate entries for equal locales.
    Locale known = LOCALES.get(trimmed);
    if (known != null) {
      return known;
    }
    Matcher m = LOCALE_CODE.matcher(trimmed);
    if (!m.matches()) {
      return null;
    }
    String language = m.group(1).toLowerCase(Locale.ROOT);
    String country = m.group(2) == null ? "" : m.group(2).toUpperCase(Locale.ROOT);
    // The variant keeps its case, unlike the language and the region.
    String variant = m.group(3) == null ? "" : m.group(3);
    Locale locale = new Locale(language, country, variant);
    // putIfAbsent keeps the first instance when two threads read the same code at once.
    Locale previous = LOCALES.putIfAbsent(trimmed, locale);
    return previous != null ? previous : locale;
  }
}
