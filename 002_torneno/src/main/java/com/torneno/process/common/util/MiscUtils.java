package com.torneno.process.common.util;

import com.torneno.services.ServiceContext;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parsers for values typed in a form. Each one returns null for a value it cannot read instead of
 * throwing, e.g. getLongSafe("12a") gives null.
 */
public final class MiscUtils {

  private MiscUtils() {
  }

  public static Long getLongSafe(String value) {
    if (value == null) {
      return null;
    }
    try {
      // Whitespace around the number is ignored. An empty string, or a number outside the long
      // range such as 9223372036854775808, also gives null.
      return Long.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public static Double getDoubleSafe(String value) {
    if (value == null) {
      return null;
    }
    try {
      // Double.valueOf also accepts "NaN", "Infinity", "1e3" and a trailing "d" or "f". A number
      // beyond the double range gives infinity, not null.
      return Double.valueOf(value.trim());
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * "true" or "false" in any case; anything else gives null.
   */
  public static Boolean getBooleanSafe(String value) {
    if (value == null) {
      return null;
    }
    String trimmed = value.trim();
    if ("true".equalsIgnoreCase(trimmed)) {
      return Boolean.TRUE;
    }
    if ("false".equalsIgnoreCase(trimmed)) {
      return Boolean.FALSE;
    }
    return null;
  }

  /**
   * A date in the user's short date form (e.g. 3/31/2026 in US English) or as yyyy-MM-dd, read in
   * the user's time zone.
   */
  public static Date getDateSafe(String value, ServiceContext sc) {
    // The user's form is tried before the yyyy-MM-dd form, so a text that both could read takes
    // the user's meaning.
    java.util.Date d = parse(value, sc, DateFormat.getDateInstance(DateFormat.SHORT, locale(sc)), "yyyy-MM-dd");
    // The result is the instant of midnight in the user's time zone, not the server's.
    return d == null ? null : new Date(d.getTime());
  }

  /**
   * A time of day in the user's short time form (e.g. 2:30 PM in US English) or as HH:mm:ss, read
   * in the user's time zone.
   */
  public static Time getTimeSafe(String value, ServiceContext sc) {
    java.util.Date d = parse(value, sc, DateFormat.getTimeInstance(DateFormat.SHORT, locale(sc)), "HH:mm:ss");
    return d == null ? null : new Time(d.getTime());
  }

  /**
   * A date and time in the user's short form (e.g. 3/31/2026 2:30 PM in US English) or as
   * yyyy-MM-dd HH:mm:ss, read in the user's time zone.
   */
  public static Timestamp getDateTimeSafe(String value, ServiceContext sc) {
    java.util.Date d = parse(value, sc, DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, locale(sc)),
        "yyyy-MM-dd HH:mm:ss");
    return d == null ? null : new Timestamp(d.getTime());
  }

  private static Locale locale(ServiceContext sc) {
    Locale locale = sc == null ? null : sc.getLocale();
    // With no context or no locale, the server's default locale is used. parse falls back to the
    // server's default time zone in the same way.
    return locale == null ? Locale.getDefault() : locale;
  }

  private static java.util.Date parse(String value, ServiceContext sc, DateFormat userFormat, String isoPattern) {
    if (value == null) {
      return null;
    }
    String trimmed = value.trim();
    TimeZone timeZone = sc == null || sc.getTimeZone() == null ? TimeZone.getDefault() : sc.getTimeZone();
    // The yyyy-MM-dd style format is made on each call. A DateFormat is not thread-safe, so one
    // must not be shared between calls.
    for (DateFormat format : new DateFormat[] {userFormat, new SimpleDateFormat(isoPattern)}) {
      // Strict parsing: 2/30/2026 gives null rather than rolling over into March.
      format.setLenient(false);
      format.setTimeZone(timeZone);
      ParsePosition position = new ParsePosition(0);
      java.util.Date d = format.parse(trimmed, position);
      // The whole text must be used. parse stops early on "3/31/2026x", and a partial read like
      // that is rejected rather than returned.
      if (d != null && position.getIndex() == trimmed.length()) {
        return d;
      }
    }
    return null;
  }
}
