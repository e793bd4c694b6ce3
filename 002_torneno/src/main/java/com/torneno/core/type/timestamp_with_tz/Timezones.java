package com.torneno.core.type.timestamp_with_tz;

import java.util.TimeZone;

/**
 * Time zones by id.
 */
public final class Timezones {

  private Timezones() {
  }

  /**
   * @param timeZoneId a time zone id such as "America/New_York"
   * @return a new instance of the time zone; GMT for an id that is not known
   */
  public static TimeZone getTimeZone(String timeZoneId) {
    // A misspelled id does not fail. Check the result's id if GMT would be wrong.
    return TimeZone.getTimeZone(timeZoneId);
  }
}
