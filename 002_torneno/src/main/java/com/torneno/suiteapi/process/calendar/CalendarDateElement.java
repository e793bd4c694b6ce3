package com.torneno.suiteapi.process.calendar;

import com.torneno.core.expr.calendar.PortableCalendarDateElement;

import java.sql.Date;

/**
 * An element of a working calendar which defines nonworking times.
 * A CalendarDateElement specifies the nonworking times on a particular
 * date.
 */
public class CalendarDateElement extends CalendarElement implements PortableCalendarDateElement {
  /**
   * Only this date distinguishes the element from its base, and equals and hashCode ignore it, so
   * two elements on different dates compare equal.
   */
  private Date _date;

  public CalendarDateElement() {
  }

  public CalendarDateElement(Date date_, int minuteOfDay_, int lengthInMinutes_) {
    super(minuteOfDay_, lengthInMinutes_);
    _date = date_;
  }


  /**
   * This is just a helper method to create the same
   * CalendarDateElement as CalendarElement just with a date.
   */
  public CalendarDateElement(Date date_, CalendarElement tempElement_) {
    // The date is not copied into the new element, only the minute of day and length; a null
    // tempElement_ throws NullPointerException.
    super(tempElement_.getMinuteOfDay(), tempElement_.getLengthInMinutes());
    _date = date_;
  }

  public java.sql.Date getDate() {
    return _date;
  }

  public void setDate(java.sql.Date date_) {
    _date = date_;
  }

  @Override
  public String toString() {
    return "[date=" + _date + ", " + super.toString() +"]";
  }
}
