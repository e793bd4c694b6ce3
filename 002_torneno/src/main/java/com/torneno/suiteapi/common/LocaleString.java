/*
 * Keeps locale-to-text pairs in insertion order and converts them to and from a single escaped
 * string. The decoding constructor is a small state machine over what toEncodedString writes. The
 * two retrieve methods fall back to other locales when a value is empty.
 */
package com.torneno.suiteapi.common;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A string with one value per locale.
 *
 * The encoded form lists the entries in order as locale=value, separated by ';'. A backslash
 * escapes '\', '=' and ';' inside locales and values.
 */
public class LocaleString implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  private static final char ENTRY_SEPARATOR = ';';
  private static final char VALUE_SEPARATOR = '=';
  private static final char ESCAPE = '\\';

  /**
   * The encoded form and the first-available fallback both follow the order in which entries were
   * added or decoded.
   */
  private LinkedHashMap<Locale, String> values = new LinkedHashMap<Locale, String>();

  public LocaleString() {
  }

  /**
   * @param encoded a string in the form {@link #toEncodedString()} writes
   */
  public LocaleString(String encoded) {
    if (encoded == null) {
      return;
    }
    StringBuilder current = new StringBuilder();
    String locale = null;
    boolean escaped = false;
    // After a backslash, the next character is taken literally. Only the first unescaped '=' of an
    // entry ends the locale, and an unescaped ';' closes the entry. For example, "en=a\;b;fr=c"
    // gives en -> "a;b" and fr -> "c".
    for (int i = 0; i < encoded.length(); i++) {
      char c = encoded.charAt(i);
      if (escaped) {
        current.append(c);
        escaped = false;
      } else if (c == ESCAPE) {
        escaped = true;
      } else if (c == VALUE_SEPARATOR && locale == null) {
        locale = current.toString();
        current.setLength(0);
      } else if (c == ENTRY_SEPARATOR) {
        // An entry with no '=' before its ';' throws, so "abc;" is rejected.
        addEntry(locale, current.toString());
        locale = null;
        current.setLength(0);
      } else {
        current.append(c);
      }
    }
    // Closes the last entry, which has no trailing ';'. "en=" still adds en with an empty value.
    if (locale != null || current.length() > 0) {
      addEntry(locale, current.toString());
    }
  }

  private void addEntry(String locale, String value) {
    if (locale == null) {
      throw new IllegalArgumentException("Not an encoded locale string: entry without a locale [" + value + "]");
    }
    // A repeated locale replaces the earlier value.
    values.put(LocaleUtils.toLocale(locale), value);
  }

  public String get(Locale locale) {
    return values.get(locale);
  }

  public String put(Locale locale, String value) {
    return values.put(locale, value);
  }

  public Set<Locale> getLocales() {
    return Collections.unmodifiableSet(values.keySet());
  }

  /**
   * @return the value for the user's locale, or the value for the primary locale when the user's
   *         locale has none
   */
  public String retrieveValueForUserLocaleOrPrimary(Locale userLocale, Locale primaryLocale) {
    String value = values.get(userLocale);
    // An empty string counts as missing, so a user locale mapped to "" also falls back.
    if (StringUtils.isEmpty(value)) {
      value = values.get(primaryLocale);
    }
    return value;
  }

  /**
   * @return the value for the locale, or else the first non-empty value, or null
   */
  public String retrieveValueForLocaleOrFirstAvailable(Locale locale) {
    String value = values.get(locale);
    if (!StringUtils.isEmpty(value)) {
      return value;
    }
    for (String v : values.values()) {
      if (!StringUtils.isEmpty(v)) {
        return v;
      }
    }
    // Reached only when every value is null or empty; it returns "" if the requested locale maps
    // to "", otherwise null.
    return value;
  }

  public String toEncodedString() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Locale, String> e : values.entrySet()) {
      if (sb.length() > 0) {
        sb.append(ENTRY_SEPARATOR);
      }
      escape(sb, e.getKey().toString());
      sb.append(VALUE_SEPARATOR);
      // A null value is written empty, so it decodes back as "" rather than null.
      escape(sb, e.getValue() == null ? "" : e.getValue());
    }
    return sb.toString();
  }

  private static void escape(StringBuilder sb, String s) {
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == ESCAPE || c == VALUE_SEPARATOR || c == ENTRY_SEPARATOR) {
        sb.append(ESCAPE);
      }
      sb.append(c);
    }
  }

  @Override
  @SuppressWarnings("unchecked")
  public LocaleString clone() {
    try {
      LocaleString copy = (LocaleString) super.clone();
      copy.values = (LinkedHashMap<Locale, String>) values.clone();
      return copy;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LocaleString && values.equals(((LocaleString) o).values);
  }

  @Override
  public int hashCode() {
    return values.hashCode();
  }

  @Override
  public String toString() {
    return toEncodedString();
  }
}
