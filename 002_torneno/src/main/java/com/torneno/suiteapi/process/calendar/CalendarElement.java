package com.torneno.suiteapi.process.calendar;

import com.torneno.core.expr.calendar.PortableCalendarElement;
import com.torneno.globalization.CalendarUtils;
import com.torneno.util.DateTimeUtils;
import com.ibm.icu.text.DateFormat;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Locale;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * An element of a working calendar which defines nonworking times.
 * A CalendarElement specifies the nonworking times at that minute of day.
 * That is, if item "5" in the array is a CalendarElement with minuteOfDay=120
 * and lengthInMinutes=60, that means that between 02:00 and 03:00, Friday, say, is
 * nonworking.
 */
public class CalendarElement implements PortableCalendarElement {
  int _minuteOfDay = 0;
  int _lengthInMinutes = 0;

  public CalendarElement() {
  }

  public CalendarElement(int minuteOfDay_, int lengthInMinutes_) {
    _minuteOfDay = minuteOfDay_;
    _lengthInMinutes = lengthInMinutes_;
  }

  public int getLengthInMinutes() {
    return _lengthInMinutes;
  }

  public void setLengthInMinutes(int lengthInMinutes_) {
    _lengthInMinutes = lengthInMinutes_;
  }

  public int getMinuteOfDay() {
    return _minuteOfDay;
  }

  public void setMinuteOfDay(int minuteOfDay_) {
    _minuteOfDay = minuteOfDay_;
  }


  public String[] startEndToString(HttpSession hs_) {
    // A zero start with zero length marks a whole nonworking day, so it is shown as two empty
    // strings rather than "00:00".
    if (getMinuteOfDay() == 0 && getLengthInMinutes() == 0) {
      return new String[] {"", ""};
    }

    String[] startEnd = new String[2];

    // Convert to display time format
    int startHour = getMinuteOfDay() / 60;
    int startMinute = getMinuteOfDay() % 60;
    // Only the hour and minute fields matter because the formatter shows times of day; the zero
    // date fields are ignored.
    Timestamp sTime = new Timestamp(0, 0, 0, startHour, startMinute, 0, 0);
    DateFormat tf = CalendarUtils.getCalendarTimeDisplayFormatter(hs_);
    String startTime = tf.format(sTime);

    // An element ending at midnight gives 1440 minutes, hour 24, which the timestamp rolls over to
    // 00:00 of the next day, so the display shows 00:00.
    int endMinutes = getMinuteOfDay() + getLengthInMinutes();
    int endHour = endMinutes / 60;
    int endMinute = endMinutes % 60;

    Timestamp eTime = new Timestamp(0, 0, 0, endHour, endMinute, 0, 0);
    String endTime = tf.format(eTime);

    startEnd[0] = startTime;
    startEnd[1] = endTime;
    return startEnd;
  }

  public static CalendarElement stringToCalendarElement(String startTime, String endTime, Locale locale, String calendarId)
      throws ParseException {
    // If either time is empty, the result is the empty element (0, 0), which isNonWorking treats
    // as a whole nonworking day.
    if (!startTime.equals("") && !endTime.equals("")) {
      // Parse the picker times into minutes of day
      DateFormat tf = CalendarUtils.getTimePickerFormatter(locale, calendarId);
      // Each time is reduced to milliseconds since midnight before dividing; for example 14:30
      // gives 52,200,000 ms, which is minute 870.
      int startTimeMs = DateTimeUtils.normalizeTime(tf.parse(startTime).getTime());
      int startMinute = startTimeMs / (60 * 1000);

      int endTimeMs = DateTimeUtils.normalizeTime(tf.parse(endTime).getTime());
      int endMinute = endTimeMs / (60 * 1000);

      // The length is end minus start, so an end earlier than the start gives a negative length;
      // nothing here rejects it.
      return new CalendarElement(startMinute, endMinute - startMinute);
    }

    // Empty calendar
    return new CalendarElement();
  }



  @Override
  public String toString() {
    return "[minuteOfDay=" + minuteString(_minuteOfDay) + ", lengthInMinutes=" + minuteString(_lengthInMinutes) + "]";
  }

  //Helper method to get "00:00" type string
  protected String minuteString(int minutes) {
    StringBuilder sb = new StringBuilder();
    if (minutes < 0) {
      sb.append('-');
      minutes = -minutes;
    }
    int hour = minutes / 60;
    int mins = minutes % 60;
    if (hour < 10) {
      sb.append('0');
    }
    sb.append(hour);
    sb.append(':');
    if (mins < 10) {
      sb.append('0');
    }
    sb.append(mins);
    return sb.toString();
  }

  /**
    * Indicates whether some other object is "equal to" this one.
    * <p>
    * See {@link Object#equals(Object)}. The <code>equals</code> method
    * implements an equivalence relation.
    *
    * @return     <code>true</code> if the minuteOfDay and lengthInMinutes values
    *             are the same; <code>false</code> otherwise.
    * @see        #hashCode()
    */
   @Override
   public boolean equals(Object o) {
     // The instanceof check also returns false for null, and a CalendarDateElement compares equal
     // to a CalendarElement with the same minute and length.
     if (!(o instanceof CalendarElement)) {
       return false;
     }
     if (this == o) {
       return true;
     }
     CalendarElement rhs = (CalendarElement) o;
     EqualsBuilder b = new EqualsBuilder();
     b.append(_minuteOfDay, rhs._minuteOfDay);
     b.append(_lengthInMinutes, rhs._lengthInMinutes);
     return b.isEquals();
  }

   /**
    * {@inheritDoc}
    * A integer hash is performed.
    */
   @Override
   public int hashCode() {
     // This uses the same two fields as equals, so equal elements always hash alike.
     HashCodeBuilder b = new HashCodeBuilder();
     b.append(_minuteOfDay);
     b.append(_lengthInMinutes);
     return b.hashCode();
   }
}
