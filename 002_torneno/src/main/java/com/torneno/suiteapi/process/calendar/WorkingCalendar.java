/*
 * Holds one working calendar's identity (id, name), its system and delete-protection flags, its
 * weekly nonworking segments and its date-specific nonworking segments. The working-time
 * arithmetic (ranges, adds, work-time checks) lives in PortableWorkingCalendar; the overrides here
 * only call super, so they change no behaviour. The superclass reads the segments through the
 * overridden getDefaultDayOfWeek and getSpecific getters. calendarFromTimestamp turns a timestamp
 * into a Calendar in this calendar's zone, falling back to a caller-supplied zone.
 */
package com.torneno.suiteapi.process.calendar;

import com.torneno.core.expr.calendar.PortableCalendarDateElement;
import com.torneno.core.expr.calendar.PortableCalendarElement;
import com.torneno.core.expr.calendar.PortableWorkingCalendar;
import com.torneno.core.expr.fn.datetime.DatetimeAddition;
import com.torneno.core.type.timestamp_with_tz.Timezones;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
   * Defines the nonworking time intervals of a calendar.
   * An array of CalendarElement arrays defines nonworking times on certain
   * days of the week. An array of CalendarDateElements defines specific dates
   * and times that are Working or NotWorking.  You can also name this calendar
   */
  public class WorkingCalendar extends PortableWorkingCalendar  {

    /**
     * Looked up by WorkingCalendarSerializationUtils to read the default calendar's name.
     */
    public static final Long DEFAULT_CALENDAR_ID = new Long(1);

    // Sort options
    public static final Integer SORT_BY_ID   = new Integer(0);
    /**
     * Passed as the sort field to CalendarService.getCalendarsPaging; SORT_BY_ID is the one the
     * serializer uses.
     */
    public static final Integer SORT_BY_NAME = new Integer(1);

    private Long id;

    private String name;

    private Boolean system;

    private Boolean disallowDelete;

    /**
     * Outer index is a day index and each inner array holds that day's nonworking segments;
     * toString and the serializer both key days by this index.
     */
    private CalendarElement[][] defaultDayOfWeek;

    /**
     * Date-bound segments, each pairing a java.sql.Date with a start minute and length.
     */
    private CalendarDateElement[] specific;


    public Long getId() {
      return id;
    }

    public void setId(Long id) {
      this.id = id;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    @Override
    public CalendarElement[][] getDefaultDayOfWeek() {
      return defaultDayOfWeek;
    }

    public void setDefaultDayOfWeek(CalendarElement[][] defaultDayOfWeek) {
      this.defaultDayOfWeek = defaultDayOfWeek;
    }

    public Boolean getDisallowDelete() {
      return disallowDelete;
    }

    public void setDisallowDelete(Boolean disallowDelete) {
      this.disallowDelete = disallowDelete;
    }

    @Override
    public CalendarDateElement[] getSpecific() {
      return specific;
    }

    public void setSpecific(CalendarDateElement[] specific) {
      this.specific = specific;
    }

    public Boolean getSystem() {
      return system;
    }

    public void setSystem(Boolean system) {
      this.system = system;
    }

    /**
     * Returns true as soon as any segment starts at minute 0 with length 0, the same shape
     * stringToCalendarElement builds for empty picker input; e.g. {(0,0)} gives true, {(120,60)}
     * gives false. An empty array gives false, and a null array or null element throws
     * NullPointerException.
     */
    public static boolean isNonWorking(CalendarElement[] day) {
      for (int i = 0; i < day.length; i++) {
        int startTime = day[i].getMinuteOfDay();
        int endTime = startTime + day[i].getLengthInMinutes();
        if (startTime == 0 && endTime == 0) {
          return true;
        }
      }
      return false;
    }

    /**
     * Display calendar in a "readable" format.
     * Primarily used for debugging.
     */
    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();

      sb.append('[');
      // timeZoneId is inherited; it is printed raw, so an unset zone shows as null.
      sb.append("timeZoneId=" + timeZoneId);
      sb.append(", system=" + system);
      sb.append(", disallowDelete=" + disallowDelete);
      // Both segment sections are skipped when null, so a partly built calendar can still be
      // printed.
      if (defaultDayOfWeek != null) {
        for (int i = 0; i < defaultDayOfWeek.length; i++) {
          sb.append(", defaultDayOfWeek " + i +"=");
          sb.append('[');
          PortableCalendarElement[] dow = defaultDayOfWeek[i];
          for (int j = 0; j < dow.length; j++) {
            PortableCalendarElement segment = dow[j];
            if (j != 0) {
              sb.append(',');
            }
            sb.append(segment);
          }
          sb.append(']');
        }
      }
      if (specific != null) {
        for (PortableCalendarDateElement segment : specific) {
          sb.append(',');
          sb.append(segment);
        }
      }
      sb.append(']');
      return sb.toString();
    }

    /**
     * Uses the calendar's own zone id when it is non-null and non-empty, otherwise
     * defaultTimeZone; the chosen zone and the timestamp go to DatetimeAddition.addCalendar, whose
     * result is returned as is.
     */
    public Calendar calendarFromTimestamp(Timestamp timestamp, TimeZone defaultTimeZone) {
      String timeZoneId = getTimeZoneId();
      TimeZone timeZone = defaultTimeZone;
      if (timeZoneId != null && timeZoneId.length() > 0) {
        // Use the calendar's own time zone when it has one
        timeZone = Timezones.getTimeZone(timeZoneId);
      }
      Calendar c = DatetimeAddition.addCalendar(timestamp, timeZone);

      return c;
    }
    /**
     * This override and those below only delegate to PortableWorkingCalendar.
     */
    @Override
    public void setTimeZoneId(String timeZoneId) {
      super.setTimeZoneId(timeZoneId);
    }
    @Override
    public String getTimeZoneId() {
      return super.getTimeZoneId();
    }
    @Override
    public TimeZone getTimeZone() {
      return super.getTimeZone();
    }
    @Override
    public int workingDaysInRange(Calendar start, Calendar end) {
      return super.workingDaysInRange(start, end);
    }
    @Override
    public int workingHoursInRange(Calendar start, Calendar end) {
      return super.workingHoursInRange(start, end);
    }
    @Override
    public int workingMinutesInRange(Calendar start, Calendar end) {
      return super.workingMinutesInRange(start, end);
    }
    @Override
    public boolean isWorkTime(Calendar calendar) {
      return super.isWorkTime(calendar);
    }
    @Override
    public boolean isWorkingDay(Calendar calendar) {
      return super.isWorkingDay(calendar);
    }
    @Override
    public Calendar addDays(Calendar base, int numberOfDays) {
      return super.addDays(base, numberOfDays);
    }
    @Override
    public Calendar addHours(Calendar startDateTime, int numberOfHours) {
      return super.addHours(startDateTime, numberOfHours);
    }
    @Override
    public Calendar addMinutes(Calendar startDateTime, int numberOfMinutes) {
      return super.addMinutes(startDateTime, numberOfMinutes);
    }

  }
