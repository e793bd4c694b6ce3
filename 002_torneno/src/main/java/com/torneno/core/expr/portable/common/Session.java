package com.torneno.core.expr.portable.common;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The locale and time zone in which values are cast, formatted and compared.
 */
public interface Session {
  /**
   * The locale that casting, formatting and comparing use.
   */
  Locale getLocale();

  TimeZone getTimeZone();
}
