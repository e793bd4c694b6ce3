package com.torneno.core.data;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The storage of a timestamp together with the time zone it was given in. The instant is kept on
 * the engines' time scale: days since 2000-01-01 GMT, as {@link com.torneno.util.DateTimeUtils}.
 */
public class TimestampWithTimezone implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * 2000-01-01T00:00:00 GMT in milliseconds since the Java epoch.
   */
  private static final long EPOCH_MILLIS = 946684800000L;
  /**
   * A double, so the division keeps fractions of a day.
   */
  private static final double MILLIS_PER_DAY = 24 * 60 * 60 * 1000d;

  private final Double timestamp;
  private final String timezone;

  /**
   * @param timestamp the instant, or null for none
   * @param timezone the zone id
   */
  public TimestampWithTimezone(Timestamp timestamp, String timezone) {
    // Noon on 2000-01-02 GMT gives (946684800000 + 129600000 - 946684800000) / 86400000 = 1.5.
    // Instants before 2000 give negative days.
    this.timestamp = timestamp == null ? null : (timestamp.getTime() - EPOCH_MILLIS) / MILLIS_PER_DAY;
    this.timezone = timezone;
  }

  /**
   * @param fields the stored form: the instant (days since 2000-01-01 GMT) and the zone id
   */
  public TimestampWithTimezone(Object[] fields) {
    // Any Number is accepted for the instant. fields needs at least two items, and the second must
    // be a String or null.
    this.timestamp = fields[0] == null ? null : ((Number) fields[0]).doubleValue();
    this.timezone = (String) fields[1];
  }

  public String getTimezone() {
    return timezone;
  }

  /**
   * @return the instant, in days since 2000-01-01 GMT, or NaN if there is none
   */
  public double doubleValue() {
    // NaN stands for a missing instant, because a double cannot be null.
    return timestamp == null ? Double.NaN : timestamp;
  }

  @Override
  public String toString() {
    return "TimestampWithTimezone[" + timestamp + ", " + timezone + "]";
  }
}
