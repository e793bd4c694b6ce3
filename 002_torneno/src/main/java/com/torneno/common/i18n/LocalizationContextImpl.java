/*
 * Value object that pairs a locale, a time zone and a calendar id. All three must be non-null at
 * construction and never change afterwards.
 */
package com.torneno.common.i18n;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Immutable holder of a locale, time zone and calendar id.
 */
public class LocalizationContextImpl implements LocalizationContext {

  private final Locale locale;
  private final TimeZone timeZone;
  private final String calendarId;

  
  /**
   * @param locale_ Must not be null
   * @param timeZone_ Must not be null
   * @param calendarId_ Must not be null
   */
  public LocalizationContextImpl(final Locale locale_,
                                 final TimeZone timeZone_,
                                 final String calendarId_) {
    // Guava's checkNotNull throws NullPointerException on null, so a partly built instance never
    // exists.
    locale = Preconditions.checkNotNull(locale_);
    timeZone = Preconditions.checkNotNull(timeZone_);
    calendarId = Preconditions.checkNotNull(calendarId_);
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
  public String getCalendarId() {
    return calendarId;
  }
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Produces text like [locale=en_US, timeZone=..., calendarId=...]. The time zone part is
    // TimeZone's own verbose toString.
    sb.append("[locale=").append(locale)
      .append(", timeZone=").append(timeZone)
      .append(", calendarId=").append(calendarId)
      .append("]");
    return sb.toString();
  }

  @Override
  public int hashCode() {
    // Hash code and equality use the same three fields, which keeps them consistent for use as map
    // keys or in sets.
    return Objects.hashCode(locale, timeZone, calendarId);
  }

  @Override
  public boolean equals(final Object obj_) {
    if (this == obj_) {
      return true;
    }
    if (!(obj_ instanceof LocalizationContextImpl)) {
      return false;
    }
    
    LocalizationContextImpl rhs = (LocalizationContextImpl) obj_;
    return Objects.equal(locale, rhs.locale)
        && Objects.equal(timeZone, rhs.timeZone)
        && Objects.equal(calendarId, rhs.calendarId);
  }

  
}
