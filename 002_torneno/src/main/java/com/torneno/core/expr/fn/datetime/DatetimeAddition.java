package com.torneno.core.expr.fn.datetime;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Date and time arithmetic on calendars.
 */
public final class DatetimeAddition {

  private DatetimeAddition() {
  }

  /**
   * @return a calendar in the time zone set to the instant of the timestamp
   */
  public static Calendar addCalendar(Timestamp timestamp, TimeZone timeZone) {
    // Only the instant is taken; the fields are read in the given zone.
    Calendar c = Calendar.getInstance(timeZone);
    // Precision below a millisecond is dropped.
    c.setTimeInMillis(timestamp.getTime());
    return c;
  }
}
