package com.torneno.util;

import java.util.TimeZone;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * The time zone of a web session: the JSTL formatting time zone stored in it (see
 * LocaleUtils.getCurrentLocale for the locale).
 */
public final class HttpTimeZoneUtils {

  private HttpTimeZoneUtils() {
  }

  /**
   * The session's time zone, or null when the session is null or holds none.
   */
  public static TimeZone getCurrentTimeZone(HttpSession session) {
    if (session == null) {
      return null;
    }
    // JSTL lets this setting hold either a TimeZone or a zone id, and both are accepted.
    Object timeZone = Config.get(session, Config.FMT_TIME_ZONE);
    if (timeZone instanceof TimeZone) {
      return (TimeZone) timeZone;
    }
    if (timeZone instanceof String) {
      // An unknown id yields GMT here, not null.
      return ImmutableTimeZone.getTimeZoneOrGMT((String) timeZone);
    }
    return null;
  }
}
