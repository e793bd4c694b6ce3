package com.torneno.ap2;

import java.text.DateFormat;

/**
 * The styles ({@link DateFormat#FULL} ... {@link DateFormat#SHORT}) in which dates and times are
 * shown to users.
 */
public final class DateTimeConfig {

  /**
   * These are DateFormat style constants, not patterns. The text each gives depends on the locale
   * it is formatted in.
   */
  public static final int DATE_DISPLAY_FORMAT = DateFormat.MEDIUM;

  public static final int TIME_DISPLAY_FORMAT = DateFormat.SHORT;

  /**
   * The dates heading the days of a calendar, e.g. "Tuesday, March 4, 2025".
   */
  public static final int CALENDAR_DATE_DISPLAY_FORMAT = DateFormat.FULL;

  private DateTimeConfig() {
  }
}
