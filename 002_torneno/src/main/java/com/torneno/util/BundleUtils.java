package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Reads resource bundles (properties files on the classpath) and the texts in them. A bundle or
 * key that is missing gives the default (or, for texts, the key itself) instead of an exception.
 */
public final class BundleUtils {

  private static final Logger LOG = Logger.getLogger(BundleUtils.class);

  /**
   * The bundles of a class's texts live under this prefix, e.g. text/java/com/x/MyClass.properties.
   */
  private static final String CLASS_BUNDLE_PREFIX = "text.java.";

  private BundleUtils() {
  }

  public static String getBundleName(Class<?> c) {
    return CLASS_BUNDLE_PREFIX + c.getName();
  }

  /**
   * The bundle in the default locale, or null when there is none.
   */
  public static ResourceBundle getBundle(String bundleName) {
    // Uses the JVM default locale, not the user's.
    return getBundle(bundleName, Locale.getDefault());
  }

  /**
   * The bundle in the locale, or null when there is none.
   */
  public static ResourceBundle getBundle(String bundleName, Locale locale) {
    // Looks up with the application's class loader; use the three-argument form for another one.
    return getBundle(bundleName, locale, ClassLoaderUtils.getClassLoader());
  }

  public static ResourceBundle getBundle(String bundleName, Locale locale, ClassLoader loader) {
    try {
      // A null locale means the default locale.
      return ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale, loader);
    } catch (MissingResourceException e) {
      LOG.debug("No resource bundle " + bundleName + " for " + locale);
      return null;
    }
  }

  /**
   * The text of the key, or the key itself when the bundle or the key is missing.
   */
  public static String getText(ResourceBundle bundle, String key) {
    // The key doubles as the fallback text, so a missing text shows its key.
    return retrieveString(bundle, key, key);
  }

  /**
   * The text of the key with its {0}, {1}... placeholders filled from the arguments.
   */
  public static String getText(ResourceBundle bundle, String key, Object[] args) {
    String pattern = getText(bundle, key);
    // Without arguments the pattern is not formatted, so doubled quotes stay: "It''s {0}" comes
    // back as written.
    if (args == null || args.length == 0) {
      return pattern;
    }
    Locale locale = bundle == null ? Locale.getDefault() : bundle.getLocale();
    // MessageFormat treats a single quote as the start of quoted text, so a literal one must be
    // written "''".
    return new MessageFormat(pattern, locale).format(args);
  }

  /**
   * The text of the key in the class's own bundle.
   */
  public static String getText(Class<?> c, Locale locale, String key) {
    // Loads with the class's own class loader, so bundles beside that class are found.
    return getText(getBundle(getBundleName(c), locale, c.getClassLoader()), key);
  }

  /**
   * The text of the key in the class's own bundle, with its placeholders filled from the arguments.
   */
  public static String getText(Class<?> c, Locale locale, String key, Object[] args) {
    return getText(getBundle(getBundleName(c), locale, c.getClassLoader()), key, args);
  }

  public static String retrieveString(ResourceBundle bundle, String key, String defaultValue) {
    // A null key gives the default instead of throwing.
    if (bundle == null || key == null || !bundle.containsKey(key)) {
      return defaultValue;
    }
    return bundle.getString(key);
  }

  /**
   * The number of the key; the default when the key is missing, null when its value is no number.
   */
  public static Long retrieveLong(ResourceBundle bundle, String key, Long defaultValue) {
    // Missing key gives the default, but a value that is no number gives null: callers must tell
    // the two apart.
    String value = retrieveString(bundle, key, null);
    if (value == null) {
      return defaultValue;
    }
    try {
      return Long.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }
}
