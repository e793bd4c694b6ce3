/*
 * Keeps a locale and a time zone chosen at construction and returns them unchanged for the life of
 * the session.
 */
package com.torneno.core.expr.portable.common;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A session of a fixed locale and time zone.
 */
public class SessionImpl implements Session, Serializable {
  private static final long serialVersionUID = 1L;

  private final Locale locale;
  private final TimeZone timeZone;

  public SessionImpl(Locale locale, TimeZone timeZone) {
    // A null argument takes the JVM default as read at this moment, so a later change of the
    // default does not reach this session.
    this.locale = locale == null ? Locale.getDefault() : locale;
    this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public TimeZone getTimeZone() {
    return timeZone;
  }

  @Override
  public String toString() {
    // Shows the zone by its id rather than by its full description.
    return "Session[" + locale + ", " + timeZone.getID() + "]";
  }
}
