package com.torneno.process.xmltransformation;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Turns the fixed times of the old timer settings into the expressions that timers now hold; the
 * stored times are in GMT. The expressions carry no leading "=".
 */
public final class TimerTimeZoneTransformation {

  /**
   * A fixed GMT zone keeps the result the same whatever the server's default zone is.
   */
  private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

  private TimerTimeZoneTransformation() {
  }

  /**
   * E.g. 2026-03-31 14:30:00 GMT gives datetime(2026,3,31,14,30,0).
   */
  public static String toDateTimeExpression(Timestamp timestamp) {
    Calendar c = gmt(timestamp.getTime());
    // Calendar.MONTH counts from 0, so March (2) is written as 3.
    return "datetime(" + c.get(Calendar.YEAR) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.DAY_OF_MONTH) + ","
        + c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE) + "," + c.get(Calendar.SECOND) + ")";
  }

  /**
   * One date and time expression from a date and a time, each given as a value or as an
   * expression (the expression wins), e.g. 2026-03-31 and 14:30:00 give
   * date(2026,3,31)+time(14,30,0); null when neither part is given.
   */
  public static String toSingleDateTimeExpression(Date date, String dateExpr, Time time, String timeExpr) {
    // A date value is only used when no expression is given, or the expression is blank.
    String datePart = part(dateExpr);
    if (datePart == null && date != null) {
      Calendar c = gmt(date.getTime());
      datePart = "date(" + c.get(Calendar.YEAR) + "," + (c.get(Calendar.MONTH) + 1) + "," + c.get(Calendar.DAY_OF_MONTH) + ")";
    }
    String timePart = part(timeExpr);
    if (timePart == null && time != null) {
      Calendar c = gmt(time.getTime());
      // Only the GMT time of day counts; the date part of the Time is ignored.
      timePart = "time(" + c.get(Calendar.HOUR_OF_DAY) + "," + c.get(Calendar.MINUTE) + "," + c.get(Calendar.SECOND) + ")";
    }
    if (datePart == null) {
      return timePart;
    }
    // A time alone gives just "time(14,30,0)".
    return timePart == null ? datePart : datePart + "+" + timePart;
  }

  private static String part(String expression) {
    if (expression == null || expression.trim().isEmpty()) {
      return null;
    }
    String e = expression.trim();
    // A leading "=" is dropped and the rest is put in parentheses, so it stays one operand of "+":
    // "=a-b" gives "(a-b)".
    return e.startsWith("=") ? "(" + e.substring(1) + ")" : e;
  }

  private static Calendar gmt(long millis) {
    Calendar c = Calendar.getInstance(GMT);
    c.setTimeInMillis(millis);
    return c;
  }
}
