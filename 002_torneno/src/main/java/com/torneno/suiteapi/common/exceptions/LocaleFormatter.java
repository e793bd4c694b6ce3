/*
 * Turns error codes into text for one fixed locale by looking up keys through BundleUtils against
 * the error code's own class. Messages use the code's toString as the key; titles use that key
 * plus .title, so a code printing as FOO reads FOO.title.
 */
package com.torneno.suiteapi.common.exceptions;

import com.torneno.exceptions.AppianErrorCode;
import com.torneno.exceptions.AppianErrorCodeTitleFormatter;
import com.torneno.util.BundleUtils;

import java.util.Locale;

public class LocaleFormatter implements AppianErrorCodeFormatter, AppianErrorCodeTitleFormatter {
  private static final String DEFAULT_TITLE = "default.title";

  private final Locale locale;

  public LocaleFormatter(Locale locale) {
    this.locale = locale;
  }

  @Override
  public String format(AppianErrorCode errorCode, Object... arguments) {
    return getText(
        errorCode.getClass(),
        locale,
        errorCode.toString(),
        arguments);
  }

  @Override
  public String formatTitle(AppianErrorCode errorCode, Object... arguments) {
    if (errorCode.hasTitle()) {
      return getText(
          errorCode.getClass(),
          locale,
          errorCode.toString() + ".title",
          arguments);
    } else {
      // A code without a title gets the shared default title, and the call's arguments are
      // dropped.
      return getDefaultTitle(locale);
    }
  }

  private static String getText(
      Class<?> clazz,
      Locale targetLocale,
      String key,
      Object[] params) {
    return BundleUtils.getText(
        clazz,
        targetLocale,
        key,
        params);
  }

  /**
   * Looked up against LocaleFormatter's class, not the error code's, and with no arguments.
   */
  private static String getDefaultTitle(Locale locale) {
    return BundleUtils.getText(
        LocaleFormatter.class,
        locale,
        DEFAULT_TITLE);
  }
}
