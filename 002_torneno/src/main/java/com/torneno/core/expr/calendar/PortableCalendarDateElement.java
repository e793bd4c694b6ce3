package com.torneno.core.expr.calendar;

/**
 * A nonworking interval of a working calendar on one date. The elements given for a date take the
 * place of those of its day of the week.
 */
public interface PortableCalendarDateElement extends PortableCalendarElement {

  /**
   * Matched through toLocalDate() against the day's date as seen in the calendar's time zone.
   */
  java.sql.Date getDate();
}
