package com.torneno.suiteapi.personalization;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A user's own choice of locale, time zone and calendar. Each is null (or blank) when the user
 * has not chosen one, and the site's primary setting applies.
 */
public class UserPreferences implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * A null field means the user made no choice, and the site's primary setting is used instead.
   */
  private Locale _locale;
  private TimeZone _timeZone;
  private String _calendarID;

  /**
   * A new instance holds no choices: all three fields are null.
   */
  public UserPreferences() {
  }

  public Locale getLocale() {
    return _locale;
  }

  public void setLocale(Locale locale_) {
    this._locale = locale_;
  }

  public TimeZone getTimeZone() {
    return _timeZone;
  }

  public void setTimeZone(TimeZone timeZone_) {
    this._timeZone = timeZone_;
  }

  public String getCalendarID() {
    return _calendarID;
  }

  public void setCalendarID(String calendarID_) {
    this._calendarID = calendarID_;
  }
}
