package com.torneno.suiteapi.process;

import java.util.Calendar;

/**
 * Range checks for the values of schedule intervals and recurrences. Days of the week and months
 * use the java.util.Calendar numbering (SUNDAY is 1, JANUARY is 0); week types are the
 * RecurringInterval.Monthly WEEK_ constants. Every check passes null through unchanged and throws
 * IllegalArgumentException for a value out of range.
 */
public class CalendarUtils {

  /**
   * The class holds only static checks and is never instantiated.
   */
  private CalendarUtils() {
  }

  /**
   * An interval count may be zero but not negative.
   */
  public static Long verifyInterval(Long interval_) {
    if (interval_ != null && interval_.longValue() < 0) {
      throw new IllegalArgumentException("Interval <" + interval_ + "> can't be less than 0");
    }
    return interval_;
  }

  public static Integer verifyDayofWeek(Integer dayOfWeek_) {
    return verifyRange("Day of week", dayOfWeek_, Calendar.SUNDAY, Calendar.SATURDAY);
  }

  public static Integer verifyDayofMonth(Integer dayOfMonth_) {
    // Only the range is checked, not whether the day exists in a given month, so 31 passes for
    // April.
    return verifyRange("Day of month", dayOfMonth_, 1, 31);
  }

  public static Integer verifyWeekdayofMonth(Integer weekType_) {
    return verifyRange("Week of month", weekType_, RecurringInterval.Monthly.WEEK_FIRST, RecurringInterval.Monthly.WEEK_LAST);
  }

  public static Integer verifyMonth(Integer month_) {
    // Months count from 0, so December is 11.
    return verifyRange("Month", month_, Calendar.JANUARY, Calendar.DECEMBER);
  }

  /**
   * Both bounds are inclusive: with 1 and 31, the values 1 and 31 pass and 0 and 32 fail.
   */
  private static Integer verifyRange(String name_, Integer value_, int min_, int max_) {
    if (value_ != null && (value_.intValue() < min_ || value_.intValue() > max_)) {
      throw new IllegalArgumentException(name_ + " <" + value_ + "> should be between " + min_ + " and " + max_);
    }
    return value_;
  }
}
