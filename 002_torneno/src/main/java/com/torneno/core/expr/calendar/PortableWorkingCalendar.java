package com.torneno.core.expr.calendar;

import com.torneno.core.type.timestamp_with_tz.Timezones;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Working-time arithmetic over a working calendar. The default week gives each day of the week
 * (index 0 is Sunday) its nonworking intervals; the elements given for a specific date take the
 * place of those of its day of the week. An empty element (0, 0) marks the whole day as
 * nonworking. Times are taken in the calendar's time zone, to the minute.
 */
public abstract class PortableWorkingCalendar {

  private static final int MINUTES_PER_DAY = 24 * 60;

  /**
   * Days searched in one direction for working time before the calendar is taken to have none.
   */
  private static final int MAX_DAYS_WITHOUT_WORK = 3660;

  protected String timeZoneId;

  public abstract PortableCalendarElement[][] getDefaultDayOfWeek();

  public abstract PortableCalendarDateElement[] getSpecific();

  public String getTimeZoneId() {
    return timeZoneId;
  }

  public void setTimeZoneId(String timeZoneId) {
    this.timeZoneId = timeZoneId;
  }

  /**
   * @return the calendar's time zone; the default time zone when it has no time zone id
   */
  public TimeZone getTimeZone() {
    // A null or empty id falls back to the JVM default zone, so results then depend on the host's
    // setting.
    if (timeZoneId == null || timeZoneId.length() == 0) {
      return TimeZone.getDefault();
    }
    return Timezones.getTimeZone(timeZoneId);
  }

  /**
   * @return the number of working days after the day of start up to and including the day of end;
   *         negative when end is before start
   */
  public int workingDaysInRange(Calendar start, Calendar end) {
    // Start's own day never counts. Monday to Friday of a week with all weekdays working gives 4,
    // and two times on the same day give 0.
    if (end.before(start)) {
      return -workingDaysInRange(end, start);
    }
    Calendar day = startOfDay(start);
    Calendar last = startOfDay(end);
    int count = 0;
    // Each day is tested after stepping, which includes end's day and leaves out start's.
    while (day.before(last)) {
      day.add(Calendar.DATE, 1);
      if (isWorkingDay(day)) {
        count++;
      }
    }
    return count;
  }

  /**
   * @return the whole working hours between start and end; negative when end is before start
   */
  public int workingHoursInRange(Calendar start, Calendar end) {
    // Integer division truncates toward zero: 119 minutes give 1 hour and -119 give -1.
    return workingMinutesInRange(start, end) / 60;
  }

  /**
   * @return the working minutes between start and end; negative when end is before start
   */
  public int workingMinutesInRange(Calendar start, Calendar end) {
    if (end.before(start)) {
      return -workingMinutesInRange(end, start);
    }
    Calendar day = startOfDay(start);
    Calendar last = startOfDay(end);
    // Seconds are dropped, so a start at 9:00:59 counts from minute 540. Later days begin at
    // minute 0.
    int from = minuteOfDay(inZone(start));
    int count = 0;
    while (true) {
      boolean[] working = workingMinutes(day);
      // Only the last day stops at end's minute, which itself is not counted. When start and end
      // share a day, the count runs from start's minute up to end's.
      int to = day.before(last) ? MINUTES_PER_DAY : minuteOfDay(inZone(end));
      for (int m = from; m < to; m++) {
        if (working[m]) {
          count++;
        }
      }
      if (!day.before(last)) {
        return count;
      }
      day.add(Calendar.DATE, 1);
      from = 0;
    }
  }

  public boolean isWorkTime(Calendar calendar) {
    Calendar c = inZone(calendar);
    // The minute containing the time decides; seconds play no part.
    return workingMinutes(c)[minuteOfDay(c)];
  }

  public boolean isWorkingDay(Calendar calendar) {
    // A day with any working minute is a working day.
    boolean[] working = workingMinutes(inZone(calendar));
    for (boolean w : working) {
      if (w) {
        return true;
      }
    }
    return false;
  }

  /**
   * @return the same time of day on the working day numberOfDays working days after (or before,
   *         when negative) the day of base
   */
  public Calendar addDays(Calendar base, int numberOfDays) {
    // Whole days are counted and the time of day is kept. With a nonworking weekend, adding 1 to
    // Friday 10:00 gives Monday 10:00. Zero gives base's instant in the calendar's zone, even on a
    // nonworking day.
    Calendar c = inZone(base);
    int step = numberOfDays < 0 ? -1 : 1;
    int remaining = Math.abs(numberOfDays);
    int idle = 0;
    while (remaining > 0) {
      c.add(Calendar.DATE, step);
      if (isWorkingDay(c)) {
        remaining--;
        idle = 0;
      } else if (++idle > MAX_DAYS_WITHOUT_WORK) {
        throw new IllegalStateException("The working calendar has no working days: " + this);
      }
    }
    return c;
  }

  public Calendar addHours(Calendar startDateTime, int numberOfHours) {
    // Hour counts above 35,791,394 overflow int when converted to minutes.
    return addMinutes(startDateTime, numberOfHours * 60);
  }

  /**
   * @return the time at which numberOfMinutes working minutes have passed from startDateTime
   *         (going back when negative); the start itself when numberOfMinutes is 0
   */
  public Calendar addMinutes(Calendar startDateTime, int numberOfMinutes) {
    // Only a zero count keeps the start's seconds and milliseconds. Every other result falls on a
    // whole minute.
    Calendar c = inZone(startDateTime);
    if (numberOfMinutes == 0) {
      return c;
    }
    Calendar day = startOfDay(c);
    int minute = minuteOfDay(c);
    int remaining = Math.abs(numberOfMinutes);
    int idle = 0;
    if (numberOfMinutes > 0) {
      while (true) {
        boolean[] working = workingMinutes(day);
        for (int m = minute; m < MINUTES_PER_DAY; m++) {
          // Going forward, reaching the n-th working minute m gives its end, m + 1. On a working
          // morning, adding 1 at 9:00 gives 9:01.
          if (working[m] && --remaining == 0) {
            return atMinute(day, m + 1);
          }
        }
        // Only fully nonworking days count toward the limit, and a day with any working minute
        // resets it.
        idle = countIdle(idle, working);
        day.add(Calendar.DATE, 1);
        minute = 0;
      }
    }
    while (true) {
      boolean[] working = workingMinutes(day);
      // Going back, the minute before the current one is counted first and the result is that
      // minute's start, so adding -1 at 9:01 gives 9:00.
      for (int m = minute - 1; m >= 0; m--) {
        if (working[m] && --remaining == 0) {
          return atMinute(day, m);
        }
      }
      idle = countIdle(idle, working);
      day.add(Calendar.DATE, -1);
      // The earlier day is then scanned from its last minute down.
      minute = MINUTES_PER_DAY;
    }
  }

  private int countIdle(int idle, boolean[] working) {
    for (boolean w : working) {
      if (w) {
        return 0;
      }
    }
    if (idle + 1 > MAX_DAYS_WITHOUT_WORK) {
      throw new IllegalStateException("The working calendar has no working time: " + this);
    }
    return idle + 1;
  }

  /**
   * @return for each minute of the day of the calendar whether it is working time
   */
  private boolean[] workingMinutes(Calendar day) {
    boolean[] working = new boolean[MINUTES_PER_DAY];
    // Every minute is working unless one of the day's elements says otherwise, so a day without
    // elements is fully working.
    Arrays.fill(working, true);
    PortableCalendarElement[] elements = nonWorkingElements(day);
    if (elements == null) {
      return working;
    }
    for (PortableCalendarElement e : elements) {
      int start = e.getMinuteOfDay();
      int length = e.getLengthInMinutes();
      // A (0, 0) element anywhere among the day's elements makes the whole day nonworking,
      // whatever the other elements say.
      if (start == 0 && length == 0) {
        Arrays.fill(working, false);
        return working;
      }
      // The interval is clipped to the day: an element from minute 1380 lasting 120 minutes covers
      // only 23:00 to midnight.
      int end = Math.min(MINUTES_PER_DAY, start + length);
      for (int m = Math.max(0, start); m < end; m++) {
        working[m] = false;
      }
    }
    return working;
  }

  private PortableCalendarElement[] nonWorkingElements(Calendar day) {
    LocalDate date = LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
        day.get(Calendar.DAY_OF_MONTH));
    PortableCalendarDateElement[] specific = getSpecific();
    if (specific != null) {
      // Elements for the date replace the week's elements for that day entirely. Null elements and
      // elements without a date are skipped.
      PortableCalendarDateElement[] onDate = Arrays.stream(specific)
          .filter(e -> e != null && e.getDate() != null && date.equals(e.getDate().toLocalDate()))
          .toArray(PortableCalendarDateElement[]::new);
      if (onDate.length > 0) {
        return onDate;
      }
    }
    PortableCalendarElement[][] week = getDefaultDayOfWeek();
    // Sunday is 0 and Saturday 6. A null week, or one too short for the index, leaves the day
    // fully working.
    int dayIndex = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    return week == null || dayIndex >= week.length ? null : week[dayIndex];
  }

  private Calendar inZone(Calendar calendar) {
    // Each call builds a new Calendar, so the caller's object is never changed.
    Calendar c = Calendar.getInstance(getTimeZone());
    c.setTimeInMillis(calendar.getTimeInMillis());
    return c;
  }

  private Calendar startOfDay(Calendar calendar) {
    // This is midnight of the day in the calendar's zone, which may differ from the argument's
    // zone.
    return atMinute(inZone(calendar), 0);
  }

  private static int minuteOfDay(Calendar c) {
    return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
  }

  private static Calendar atMinute(Calendar day, int minuteOfDay) {
    // The clone leaves the day passed in unchanged. A minute of 1440 sets hour 24, which a lenient
    // Calendar rolls to the next day's midnight.
    Calendar c = (Calendar) day.clone();
    c.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
    c.set(Calendar.MINUTE, minuteOfDay % 60);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c;
  }
}
