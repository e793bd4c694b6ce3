/*
 * Converts booleans, ints, doubles and java.sql Date, Time and Timestamp values to and from XML
 * Schema lexical strings through JAXB's DatatypeConverter. Each public method wraps its single
 * library call so that any failure comes out as ToXsdLexicalConversionException, carrying the
 * input value, or FromXsdLexicalConversionException, carrying the input string and the target
 * type. Outgoing temporal values are first copied into a GMT calendar with the US locale, so
 * printed strings are in GMT. Incoming temporal strings are parsed to a Calendar and then turned
 * into SQL types by the private helpers. For Time and Timestamp, those helpers apply
 * DateTimeUtils.roundToHundredthMillisecond unless a NoRounding variant is called.
 */
package com.torneno.common.xml;

import com.torneno.type.xmlconversion.exceptions.FromXsdLexicalConversionException;
import com.torneno.type.xmlconversion.exceptions.ToXsdLexicalConversionException;
import com.torneno.util.DateTimeUtils;
import com.torneno.util.ImmutableTimeZone;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Locale;

import javax.xml.bind.DatatypeConverter;

public class XsdLexicalValueConverter {

  public static String convertToXsdLexicalBoolean(boolean value) {
    try {
      return DatatypeConverter.printBoolean(value);
    } catch (Exception ex) {
      // Catching Exception wraps unchecked library failures as well, so callers handle one
      // exception type for each direction.
      throw new ToXsdLexicalConversionException(value, ex);
    }
  }

  public static boolean convertFromXsdLexicalBoolean(String xsdLexicalValue) {
    try {
      return DatatypeConverter.parseBoolean(xsdLexicalValue);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, boolean.class, ex);
    }
  }

  public static String convertToXsdLexicalInt(int value) {
    try {
      return DatatypeConverter.printInt(value);
    } catch (Exception ex) {
      throw new ToXsdLexicalConversionException(value, ex);
    }
  }

  public static int convertFromXsdLexicalInt(String xsdLexicalValue) {
    try {
      return DatatypeConverter.parseInt(xsdLexicalValue);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, int.class, ex);
    }
  }

  public static String convertToXsdLexicalDouble(double value) {
    try {
      return DatatypeConverter.printDouble(value);
    } catch (Exception ex) {
      throw new ToXsdLexicalConversionException(value, ex);
    }
  }

  public static double convertFromXsdLexicalDouble(String xsdLexicalValue) {
    try {
      return DatatypeConverter.parseDouble(xsdLexicalValue);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, double.class, ex);
    }
  }

  /**
   * The Date goes through the same GMT calendar helper as Time and Timestamp, so the printed date
   * is the GMT calendar day of its millisecond value.
   */
  public static String convertToXsdLexicalDate(Date ts) {
    try {
      Calendar cal = convertTimestampToJavaCalendar(ts);
      return DatatypeConverter.printDate(cal);
    } catch (Exception ex) {
      throw new ToXsdLexicalConversionException(ts, ex);
    }
  }

  public static Date convertFromXsdLexicalDate(String xsdLexicalValue) {
    try {
      Calendar cal = DatatypeConverter.parseDate(xsdLexicalValue);
      return convertJavaCalendarToDate(cal);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, Date.class, ex);
    }
  }

  public static String convertToXsdLexicalTime(Time ts) {
    try {
      Calendar cal = convertTimestampToJavaCalendar(ts);
      return DatatypeConverter.printTime(cal);
    } catch (Exception ex) {
      throw new ToXsdLexicalConversionException(ts, ex);
    }
  }

  public static Time convertFromXsdLexicalTime(String xsdLexicalValue) {
    try {
      Calendar cal = DatatypeConverter.parseTime(xsdLexicalValue);
      return convertJavaCalendarToTime(cal);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, Time.class, ex);
    }
  }

  /**
   * Same parse as convertFromXsdLexicalTime, but the parsed millisecond value goes to
   * normalizeTime without roundToHundredthMillisecond.
   */
  public static Time convertFromXsdLexicalTimeNoRounding(String xsdLexicalValue) {
    try {
      Calendar cal = DatatypeConverter.parseTime(xsdLexicalValue);
      return convertJavaCalendarToTimeNoRounding(cal);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, Time.class, ex);
    }
  }

  public static String convertToXsdLexicalDateTime(Timestamp ts) {
    try {
      Calendar cal = convertTimestampToJavaCalendar(ts);
      return DatatypeConverter.printDateTime(cal);
    } catch (Exception ex) {
      throw new ToXsdLexicalConversionException(ts, ex);
    }
  }

  public static Timestamp convertFromXsdLexicalDateTime(String xsdLexicalValue) {
    try {
      Calendar cal = DatatypeConverter.parseDateTime(xsdLexicalValue);
      return convertJavaCalendarToDateTime(cal);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, Timestamp.class, ex);
    }
  }

  /**
   * Same parse as convertFromXsdLexicalDateTime, but the Timestamp keeps the calendar's
   * millisecond value with no rounding step.
   */
  public static Timestamp convertFromXsdLexicalDateTimeNoRounding(String xsdLexicalValue) {
    try {
      Calendar cal = DatatypeConverter.parseDateTime(xsdLexicalValue);
      return convertJavaCalendarToDateTimeNoRounding(cal);
    } catch (Exception ex) {
      throw new FromXsdLexicalConversionException(xsdLexicalValue, Timestamp.class, ex);
    }
  }

  /**
   * Only getTime() of the argument is read, so this accepts any java.util.Date subclass. A null
   * argument throws NullPointerException inside the caller's try block and is wrapped as
   * ToXsdLexicalConversionException.
   */
  private static Calendar convertTimestampToJavaCalendar(java.util.Date ts) {
    Calendar cal = Calendar.getInstance(ImmutableTimeZone.GMT, Locale.US);
    cal.setTimeInMillis(ts.getTime());
    return cal;
  }

  /**
   * The raw offset excludes daylight saving. Example: midnight parsed in a +02:00 zone is 22:00
   * GMT on the previous day, and adding 7,200,000 ms gives midnight GMT of the parsed day before
   * normalizeDate runs.
   */
  private static Date convertJavaCalendarToDate(Calendar cal) {
    // note, this seems backwards--but remember that java.sql.Date doesn't have a timezone to set--the caller of
    // this method can interpret the time properly from the number of milliseconds since the beginning of the epoch.
    Date ts = new Date(cal.getTimeInMillis() + cal.getTimeZone().getRawOffset());
    return DateTimeUtils.normalizeDate(ts);
  }

  /**
   * The order is to round the calendar's instant first, then pass it to normalizeTime. Unlike the
   * Date helper, no zone offset is added.
   */
  private static Time convertJavaCalendarToTime(Calendar cal) {
    return new Time(DateTimeUtils.normalizeTime(DateTimeUtils.roundToHundredthMillisecond(cal.getTimeInMillis())));
  }

  private static Time convertJavaCalendarToTimeNoRounding(Calendar cal) {
    return new Time(DateTimeUtils.normalizeTime(cal.getTimeInMillis()));
  }

  /**
   * The calendar's instant is used as is, with no zone offset added, and is only rounded.
   */
  private static Timestamp convertJavaCalendarToDateTime(Calendar cal) {
    return new Timestamp(DateTimeUtils.roundToHundredthMillisecond(cal.getTimeInMillis()));
  }

  private static Timestamp convertJavaCalendarToDateTimeNoRounding(Calendar cal) {
    return new Timestamp(cal.getTimeInMillis());
  }

}
