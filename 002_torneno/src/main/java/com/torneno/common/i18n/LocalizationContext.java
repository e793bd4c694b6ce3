package com.torneno.common.i18n;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Values used to localize output for the current user.
 */
public interface LocalizationContext {
  
  /**
   * @return The user's current locale.
   */
  Locale getLocale();
  
  /**
   * @return The user's current time zone.
   */
  TimeZone getTimeZone();
  
  /**
   * @return The user's current calendar id.
   */
  String getCalendarId();
}
