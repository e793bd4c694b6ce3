package com.torneno.util;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Conversions between Java times and the engines' time scale, where a timestamp is a double
 * counting the days since 1 January 2000 GMT, and the rounding rules the two sides share.
 */
public final class DateTimeUtils {

  /**
   * 2000-01-01T00:00:00 GMT in milliseconds since the Java epoch.
   */
  private static final long ENGINE_EPOCH_MILLIS = 946684800000L;
  private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;
  private static final long MILLIS_PER_SECOND = 1000L;
  /**
   * A hundredth of a second: the precision kept by the rounded conversions.
   */
  private static final long HUNDREDTH_MILLIS = 10L;

  private DateTimeUtils() {
  }

  /**
   * @param days an engine timestamp (days since 2000-01-01 GMT)
   * @return the same instant, to the nearest millisecond, without further rounding
   */
  public static Timestamp toJavaUnroundedTimestamp(double days) {
    // Math.round keeps the nearest millisecond. For example, 0.5 days is 43,200,000 ms, which is
    // noon of the engine epoch day. Negative days give instants before that day.
    return new Timestamp(ENGINE_EPOCH_MILLIS + Math.round(days * MILLIS_PER_DAY));
  }

  /**
   * @param days an engine timestamp (days since 2000-01-01 GMT)
   * @return the same instant, rounded to the hundredth as {@link #roundToHundredthMillisecond(long)}
   */
  public static Timestamp toTimestamp(double days) {
    return new Timestamp(roundToHundredthMillisecond(toJavaUnroundedTimestamp(days).getTime()));
  }

  /**
   * Rounds a time in milliseconds to the nearest hundredth of a second (10 ms, half up), the
   * precision that survives a round trip through the engines' time scale.
   */
  public static long roundToHundredthMillisecond(long millis) {
    // floorDiv rounds negative times the same way as positive ones: 1234 gives 1230, 1235 gives
    // 1240, -5 gives 0 and -6 gives -10.
    return Math.floorDiv(millis + HUNDREDTH_MILLIS / 2, HUNDREDTH_MILLIS) * HUNDREDTH_MILLIS;
  }

  /**
   * @param ts a timestamp
   * @param halfUp whether exactly half a second rounds up (else down)
   * @return a new timestamp on the nearest whole second
   */
  public static Timestamp roundToNearestSecond(Timestamp ts, boolean halfUp) {
    long millis = ts.getTime();
    // floorDiv keeps the rest non-negative before 1970: -1500 ms gives second -2000 and rest 500.
    long second = Math.floorDiv(millis, MILLIS_PER_SECOND) * MILLIS_PER_SECOND;
    long rest = millis - second;
    if (rest > MILLIS_PER_SECOND / 2 || (halfUp && rest == MILLIS_PER_SECOND / 2)) {
      second += MILLIS_PER_SECOND;
    }
    return new Timestamp(second);
  }

  /**
   * @param millis an instant in milliseconds since the Java epoch
   * @return the time of day of that instant in GMT, in milliseconds since midnight
   */
  public static int normalizeTime(long millis) {
    // floorMod keeps the result in 0 to 86,399,999 even before 1970, so the cast to int never
    // overflows.
    return (int) Math.floorMod(millis, MILLIS_PER_DAY);
  }

  /**
   * @param date a date
   * @return the date at midnight GMT of its day, with no time of day
   */
  public static Date normalizeDate(java.util.Date date) {
    // floorMod again: -1 ms becomes -86,400,000, the midnight before it, not 0.
    return new Date(date.getTime() - Math.floorMod(date.getTime(), MILLIS_PER_DAY));
  }
}
