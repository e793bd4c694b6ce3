package com.torneno.globalization;

import com.torneno.ap2.DateTimeConfig;
import com.torneno.common.I18nUtils;
import com.torneno.common.LocaleUtils;
import com.torneno.services.ServiceContext;
import com.torneno.util.HttpTimeZoneUtils;
import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.ULocale;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * Date and time formatters for a user's locale, time zone and calendar (an ICU calendar type such
 * as "gregorian" or "islamic"). The display formatters show values; the picker formatters show and
 * read the values that users type, so their patterns keep only letters and the separators
 * {@code . : ' / -} and spaces. The datetime picker reads a date and a time joined by the locale's
 * datetime separator ({@link I18nUtils#getDatetimeSeparator(Locale)}).
 */
public final class CalendarUtils {

  /**
   * The calendar used where neither the user nor the site names one.
   */
  public static final String BOOTSTRAP_CALENDAR_ID = "gregorian";

  /**
   * Session attribute holding the calendar of the session's user.
   */
  public static final String CURRENT_CALENDAR_ID_ATTRIBUTE = "currentEnabledCalendarID";

  /**
   * Service context attributes holding the picker patterns of the user's session.
   */
  public static final String DATE_PICKER_PATTERN_ATTRIBUTE = "datePickerPattern";
  public static final String TIME_PICKER_PATTERN_ATTRIBUTE = "timePickerPattern";

  /**
   * Matches any character other than ASCII letters, the separators . : ' / - and space.
   * pickerFormatter turns each match into a space.
   */
  private static final String REGEXP_ILLEGAL_PICKER_CHARS = "[^a-zA-Z.:'/ -]";

  private CalendarUtils() {
  }

  public static String getBootstrapCalendarId() {
    return BOOTSTRAP_CALENDAR_ID;
  }

  /**
   * The calendar of the session, or the bootstrap calendar when the session names none.
   */
  public static String getCurrentCalendarID(HttpSession hs_) {
    String calendarId = hs_ == null ? null : (String) hs_.getAttribute(CURRENT_CALENDAR_ID_ATTRIBUTE);
    // A blank attribute counts as none, as does a null session.
    return StringUtils.isBlank(calendarId) ? BOOTSTRAP_CALENDAR_ID : calendarId;
  }

  // Display formatters (session)

  public static DateFormat getDateDisplayFormatter(HttpSession hs_) {
    return forSession(DateFormat.getDateInstance(calendar(hs_), DateTimeConfig.DATE_DISPLAY_FORMAT, locale(hs_)), hs_);
  }

  public static DateFormat getTimeDisplayFormatter(HttpSession hs_) {
    return forSession(DateFormat.getTimeInstance(calendar(hs_), DateTimeConfig.TIME_DISPLAY_FORMAT, locale(hs_)), hs_);
  }

  public static DateFormat getCalendarDateDisplayFormatter(HttpSession hs_) {
    return forSession(
        DateFormat.getDateInstance(calendar(hs_), DateTimeConfig.CALENDAR_DATE_DISPLAY_FORMAT, locale(hs_)), hs_);
  }

  /**
   * Formats the times of day of working calendars. The times are wall-clock times built in the
   * server's time zone, so the formatter keeps that zone rather than the session's.
   */
  public static DateFormat getCalendarTimeDisplayFormatter(HttpSession hs_) {
    return DateFormat.getTimeInstance(calendar(hs_), DateTimeConfig.TIME_DISPLAY_FORMAT, locale(hs_));
  }

  // Picker formatters (session)

  public static DateFormat getDatePickerFormatter(HttpSession hs_) {
    return forSession(getDatePickerFormatter(locale(hs_), getCurrentCalendarID(hs_)), hs_);
  }

  public static DateFormat getTimePickerFormatter(HttpSession hs_) {
    return forSession(getTimePickerFormatter(locale(hs_), getCurrentCalendarID(hs_)), hs_);
  }

  // Picker formatters (locale and calendar; default time zone)

  public static DateFormat getDatePickerFormatter(Locale locale, String calendarId) {
    // No session or context is given, so the format keeps the JVM default time zone.
    return pickerFormatter(DateFormat.getDateInstance(calendar(locale, calendarId), DateFormat.SHORT, locale));
  }

  public static DateFormat getTimePickerFormatter(Locale locale, String calendarId) {
    return pickerFormatter(DateFormat.getTimeInstance(calendar(locale, calendarId), DateFormat.SHORT, locale));
  }

  // Picker formatters (service context)

  /**
   * The date picker of the context's user: the pattern its session gave it, else the short date
   * pattern of its locale and calendar; in the context's time zone.
   */
  public static DateFormat getDatePickerFormatter(ServiceContext sc_) {
    return forContext(datePickerPattern(sc_), sc_);
  }

  public static DateFormat getTimePickerFormatter(ServiceContext sc_) {
    return forContext(timePickerPattern(sc_), sc_);
  }

  /**
   * The date picker pattern and the time picker pattern joined by the locale's datetime separator.
   */
  public static DateFormat getDatetimePickerFormatter(ServiceContext sc_) {
    String separator = I18nUtils.getDatetimeSeparator(locale(sc_));
    // The separator is quoted as literal text, with any quote in it doubled, so its letters are
    // not read as pattern fields. E.g. "M/d/yy" with a space separator and "h:mm a" gives "M/d/yy'
    // 'h:mm a".
    String pattern = datePickerPattern(sc_) + "'" + separator.replace("'", "''") + "'" + timePickerPattern(sc_);
    return forContext(pattern, sc_);
  }

  // Parsing

  /**
   * Reads a date typed in the given format; null or blank text gives null.
   */
  public static java.sql.Date parseDate(String dateStr, DateFormat df) throws ParseException {
    if (StringUtils.isBlank(dateStr)) {
      return null;
    }
    // The text is trimmed first; a text the format cannot read propagates as ParseException.
    return new java.sql.Date(df.parse(dateStr.trim()).getTime());
  }

  public static Time parseTime(String timeStr, DateFormat df) throws ParseException {
    if (StringUtils.isBlank(timeStr)) {
      return null;
    }
    return new Time(df.parse(timeStr.trim()).getTime());
  }

  public static Timestamp parseDateTime(String dateTimeStr, DateFormat df) throws ParseException {
    if (StringUtils.isBlank(dateTimeStr)) {
      return null;
    }
    return new Timestamp(df.parse(dateTimeStr.trim()).getTime());
  }

  /**
   * The name of the time zone in the given locale, e.g. "Pacific Standard Time".
   */
  public static String getTimeZoneLabel(TimeZone tz, Locale locale) {
    // Always the long standard name, even while daylight time is in effect.
    return com.ibm.icu.util.TimeZone.getTimeZone(tz.getID()).getDisplayName(false, com.ibm.icu.util.TimeZone.LONG,
        ULocale.forLocale(locale));
  }

  private static String datePickerPattern(ServiceContext sc_) {
    String pattern = (String) sc_.getAttribute(DATE_PICKER_PATTERN_ATTRIBUTE);
    if (StringUtils.isNotBlank(pattern)) {
      return pattern;
    }
    // Falls back to the pattern of the cleaned short format, so it carries only characters the
    // picker keeps.
    return ((SimpleDateFormat) getDatePickerFormatter(locale(sc_), calendarId(sc_))).toPattern();
  }

  private static String timePickerPattern(ServiceContext sc_) {
    String pattern = (String) sc_.getAttribute(TIME_PICKER_PATTERN_ATTRIBUTE);
    if (StringUtils.isNotBlank(pattern)) {
      return pattern;
    }
    return ((SimpleDateFormat) getTimePickerFormatter(locale(sc_), calendarId(sc_))).toPattern();
  }

  private static DateFormat forContext(String pattern, ServiceContext sc_) {
    Locale locale = locale(sc_);
    SimpleDateFormat df = new SimpleDateFormat(pattern, ULocale.forLocale(locale));
    // The calendar is set before the time zone, because setting a calendar replaces the zone the
    // format uses.
    df.setCalendar(calendar(locale, calendarId(sc_)));
    // Without a context zone the format keeps the default zone of the calendar built above.
    if (sc_.getTimeZone() != null) {
      df.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone(sc_.getTimeZone().getID()));
    }
    return df;
  }

  private static DateFormat pickerFormatter(DateFormat df) {
    if (df instanceof SimpleDateFormat) {
      SimpleDateFormat sdf = (SimpleDateFormat) df;
      // A non-Simple format is left as it is. E.g. "d.MM.yy, HH:mm" becomes "d.MM.yy HH:mm": runs
      // of spaces collapse to one and the ends are trimmed.
      sdf.applyPattern(sdf.toPattern().replaceAll(REGEXP_ILLEGAL_PICKER_CHARS, " ").replaceAll(" +", " ").trim());
    }
    return df;
  }

  private static DateFormat forSession(DateFormat df, HttpSession hs_) {
    TimeZone tz = HttpTimeZoneUtils.getCurrentTimeZone(hs_);
    // A null zone leaves the formatter in the JVM default time zone.
    if (tz != null) {
      df.setTimeZone(com.ibm.icu.util.TimeZone.getTimeZone(tz.getID()));
    }
    return df;
  }

  private static Locale locale(HttpSession hs_) {
    Locale locale = LocaleUtils.getCurrentLocale(hs_);
    // No session locale falls back to the JVM default locale.
    return locale == null ? Locale.getDefault() : locale;
  }

  private static Locale locale(ServiceContext sc_) {
    return sc_.getLocale() == null ? Locale.getDefault() : sc_.getLocale();
  }

  private static String calendarId(ServiceContext sc_) {
    // A blank calendar id counts as none, giving the bootstrap calendar.
    return StringUtils.isBlank(sc_.getCalendarID()) ? BOOTSTRAP_CALENDAR_ID : sc_.getCalendarID();
  }

  private static Calendar calendar(HttpSession hs_) {
    return calendar(locale(hs_), getCurrentCalendarID(hs_));
  }

  private static Calendar calendar(Locale locale, String calendarId) {
    String id = StringUtils.isBlank(calendarId) ? BOOTSTRAP_CALENDAR_ID : calendarId;
    // The calendar is picked through the locale's "calendar" keyword; en_US with "islamic" becomes
    // en_US@calendar=islamic.
    return Calendar.getInstance(ULocale.forLocale(locale).setKeywordValue("calendar", id));
  }
}
