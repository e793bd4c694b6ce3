package com.torneno.suiteapi.process.calendar;

/**
 * Adds no state or behaviour; the type alone tells system calendars apart from other working
 * calendars.
 */
public class SystemCalendar extends WorkingCalendar {
  //Marker class for system calendars
}
