package com.torneno.core.data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.concurrent.TimeUnit;

/**
 * The storage of a date together with the time zone it was given in. The date is kept as
 * {@link com.torneno.core.type.Cast} keeps dates: days since 1970-01-01 GMT.
 */
public class DateWithTimezone implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * 86,400,000 ms.
   */
  private static final long MS_PER_DAY = TimeUnit.DAYS.toMillis(1);

  private final Integer date;
  private final String timezone;

  /**
   * @param timestamp an instant on the date, or null for no date
   * @param timezone the zone id
   */
  public DateWithTimezone(Timestamp timestamp, String timezone) {
    // floorDiv rounds toward earlier days, so an instant 1 ms before 1970-01-01 GMT gives day -1,
    // not 0. Only the date is kept; the time of day is dropped.
    this.date = timestamp == null ? null : (int) Math.floorDiv(timestamp.getTime(), MS_PER_DAY);
    this.timezone = timezone;
  }

  /**
   * @return the date, in days since 1970-01-01 GMT
   */
  public Integer getDate() {
    return date;
  }

  public String getTimezone() {
    return timezone;
  }

  @Override
  public String toString() {
    // A missing date prints as "null".
    return "DateWithTimezone[" + date + ", " + timezone + "]";
  }
}
