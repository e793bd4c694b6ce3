package com.torneno.core.expr.calendar;

/**
 * A nonworking interval of a day in a working calendar: from the minute of the day, for the
 * length in minutes. The empty element (0, 0) marks the whole day as nonworking.
 */
public interface PortableCalendarElement {

  /**
   * A negative start is clipped to minute 0, and an interval running past midnight stops at the
   * end of the day.
   */
  int getMinuteOfDay();

  int getLengthInMinutes();
}
