/*
 * Localizes strings that begin with the "##!" marker by looking up the rest of the string as a key
 * in a resource bundle; all other strings come back unchanged. Instance methods use the bundle
 * loaded by setLocale, and the static overloads take the bundle as an argument. The bean methods
 * read a String property, localize it, and write the result back.
 */
package com.torneno.common;

import java.beans.PropertyDescriptor;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.log4j.Logger;

public class SystemMessageResolver
    implements Localizer {

  private static final String LOG_NAME = SystemMessageResolver.class.getName();
  private static final Logger LOG = Logger.getLogger(LOG_NAME);
  private final static String PREFIX = "##!";
  ResourceBundle _bundle;

  @Override
  public String localizeIfNecessary(final String possibleKey_) {
    return localizeIfNecessary(possibleKey_, _bundle);
  }

  @Override
  public void setLocale(final Locale locale_) {
    // Instance calls before this one pass a null bundle. A marked key then fails in getString, and
    // the failure is caught, so the key comes back unchanged; unmarked strings never touch the
    // bundle.
    _bundle = ResourceBundle.getBundle("text.java.com.torneno.systemReports", locale_);
  }

  // static utility methods
  public static String localizeIfNecessary(final String possibleKey_, final ResourceBundle b_) {
    if (possibleKey_ == null) {
      return null;
    }

    if (!possibleKey_.startsWith(PREFIX)) {
      return possibleKey_;
    }

    try {
      // For example, "##!title" looks up "title". A missing key makes getString throw, and the
      // catch below returns the original marked string.
      final String value = b_.getString(possibleKey_.substring(PREFIX.length()));
      return value == null ? possibleKey_ : value;
    } catch (final Exception e) {
      LOG.error(e, e);
      return possibleKey_;
    }
  }

  @Override
  public void localizeBeanArrayProperty(final Object[] beans_, final String propertyName_) {
    localizeBeanArrayProperty(beans_, propertyName_, this._bundle);
  }

  public static void localizeBeanArrayProperty(final Object[] beans_, final String propertyName_, final ResourceBundle bundle_) {
    // Elements are handled in order. The first element that fails throws, so the elements after it
    // are left as they were.
    for (int i = 0, n = beans_.length; i < n; i++) {
      localizeBeanProperty(beans_[i], propertyName_, bundle_);
    }
  }

  @Override
  public void localizeBeanProperty(final Object bean_, final String propertyName_) {
    localizeBeanProperty(bean_, propertyName_, this._bundle);
  }

  public static void localizeBeanProperty(final Object bean_, final String propertyName_, final ResourceBundle b_) {
    try {
      final PropertyDescriptor pd = PropertyUtils.getPropertyDescriptor(bean_, propertyName_);
      // A setter is required as well as a getter, because the localized value is written back to
      // the same property.
      if ((pd == null) || (pd.getReadMethod() == null) || (pd.getWriteMethod() == null)) {
        throw new IllegalArgumentException("Attempt to localize a bean property that lacks a getter or setter: " + propertyName_);
      }

      // The property must hold a String. A failed cast, like the exception thrown above, is caught
      // below and rethrown as a new IllegalArgumentException that only logs the original cause and
      // does not attach it.
      final String value = (String) PropertyUtils.getProperty(bean_, pd.getName());
      PropertyUtils.setProperty(bean_, pd.getName(), localizeIfNecessary(value, b_));
    } catch (final Exception e) {
      LOG.error(e, e);
      throw new IllegalArgumentException("Can't localize property " + propertyName_ + " in bean " + bean_ + " with bundle " + b_);
    }
  }
}
