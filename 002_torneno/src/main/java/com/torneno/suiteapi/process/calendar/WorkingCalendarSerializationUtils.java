/*
 * Turns every calendar returned by a CalendarService into a Type.MAP dictionary and, for JSON,
 * wraps the list together with the default calendar's name. Data flows getWorkingCalendarsJson to
 * generateCustomCalendarDictionaries, which fetches calendars sorted by id ascending, then through
 * serializeCalendarsToValue and calendarToMap, which in turn call defaultDayOfWeekToMap and
 * specificToMap for the two segment sets. The key constants are shared by all these steps, and
 * only NAME_KEY is public.
 */
package com.torneno.suiteapi.process.calendar;

import com.torneno.core.data.ImmutableDictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.suiteapi.common.Constants;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.process.CalendarService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes working calendars into dictionary values and JSON.
 * Hierarchy:
 * (MAP) {
 *   defaultCalendarName (STRING)
 *   customCalendars [LIST_OF_MAP] {
 *     WorkingCalendar (MAP) {
 *       id (INTEGER)
 *       name (STRING)
 *       timezoneId (STRING)
 *       system (BOOLEAN)
 *       disallowDelete (BOOLEAN)
 *       defaultDayOfWeek (MAP keyed by day index, each value a LIST_OF_MAP) {
 *         _minuteOfDay (INTEGER)
 *         _lengthInMinutes (INTEGER)
 *       }
 *       specific (LIST_OF_MAP) {
 *         _date (STRING)
 *         _minuteOfDay (INTEGER)
 *         _lengthInMinutes (INTEGER)
 *       }
 *     },
 *     WorkingCalendar { ... }, .......
 *   ]
 * }
 */
public final class WorkingCalendarSerializationUtils {

  public static final String NAME_KEY = "name";
  private static final String ID_KEY = "id";
  private static final String TIMEZONE_KEY = "timezoneId";
  private static final String SYSTEM_KEY = "system";
  private static final String DISALLOW_DELETE_KEY = "disallowDelete";
  private static final String DEFAULT_DAY_OF_WEEK_KEY = "defaultDayOfWeek";
  private static final String SPECIFIC_KEY = "specific";
  private static final String MIN_OF_DAY_KEY = "_minuteOfDay";
  private static final String LEN_IN_MIN_KEY = "_lengthInMinutes";
  private static final String DATE_KEY = "_date";
  private static final Logger LOG = LoggerFactory.getLogger(WorkingCalendarSerializationUtils.class);

  private WorkingCalendarSerializationUtils() {}

  /**
   * If the default calendar cannot be found the error is logged and defaultCalendarName stays "",
   * so JSON is still produced.
   */
  public static String getWorkingCalendarsJson(CalendarService calendarService) {
    String defaultCalendarName = "";
    try {
      defaultCalendarName = calendarService.getCalendar(WorkingCalendar.DEFAULT_CALENDAR_ID).getName();
    } catch (InvalidCalendarException e) {
      LOG.error("Could not get the default calendar name", e);
    }
    Value<ImmutableDictionary[]> calendars = generateCustomCalendarDictionaries(calendarService);
    return Type.MAP.valueOf(ImmutableDictionary.of(
        "defaultCalendarName", Type.STRING.valueOf(defaultCalendarName),
        "customCalendars", calendars)).toJson();
  }

  public static Value<ImmutableDictionary[]> generateCustomCalendarDictionaries(CalendarService calendarService) {
    // Fetches the calendars in ascending id order using the paging arguments 0 and -1 as given.
    ResultPage rp = calendarService.getCalendarsPaging(0, -1, WorkingCalendar.SORT_BY_ID, Constants.SORT_ORDER_ASCENDING);
    // The cast needs the result array's runtime type to be WorkingCalendar[]; an Object[] would
    // throw ClassCastException.
    WorkingCalendar[] calendars = (WorkingCalendar[]) rp.getResults();
    return serializeCalendarsToValue(Arrays.stream(calendars));
  }

  private static Value<ImmutableDictionary[]> serializeCalendarsToValue(Stream<WorkingCalendar> calendars) {
    ImmutableDictionary[] immutableDictionaries = calendars
        .map(WorkingCalendarSerializationUtils::calendarToMap)
        .toArray(ImmutableDictionary[]::new);
    return Type.LIST_OF_MAP.valueOf(immutableDictionaries);
  }

  private static ImmutableDictionary calendarToMap(WorkingCalendar c) {
    Map<String, Value> contents = new HashMap<>();
    // The Long id is narrowed with intValue, so ids beyond int range wrap; a null id throws
    // NullPointerException.
    contents.put(ID_KEY, Type.INTEGER.valueOf(c.getId().intValue()));
    contents.put(NAME_KEY, Type.STRING.valueOf(c.getName()));
    contents.put(TIMEZONE_KEY, Type.STRING.valueOf(c.getTimeZoneId()));
    // Unboxing the Boolean flags throws NullPointerException if either flag is null.
    contents.put(SYSTEM_KEY, c.getSystem() ? Value.TRUE : Value.FALSE);
    contents.put(DISALLOW_DELETE_KEY, c.getDisallowDelete() ? Value.TRUE : Value.FALSE);
    contents.put(DEFAULT_DAY_OF_WEEK_KEY, defaultDayOfWeekToMap(c.getDefaultDayOfWeek()));
    contents.put(SPECIFIC_KEY, specificToMap(c.getSpecific()));
    return ImmutableDictionary.of(contents);
  }

  /**
   * Each day index becomes a string key, so a seven-day array yields keys "0" to "6", each mapped
   * to a list of {_minuteOfDay, _lengthInMinutes} maps; e.g. day 5 with segment (120,60) becomes
   * "5" -> [{_minuteOfDay:120, _lengthInMinutes:60}].
   */
  private static Value<ImmutableDictionary> defaultDayOfWeekToMap(CalendarElement[][] defaultDayOfWeek) {
    Map<String, Value> dayMap = new HashMap<>();
    for (int i = 0; i < defaultDayOfWeek.length; i++) {
      CalendarElement[] day = defaultDayOfWeek[i];
      ImmutableDictionary[] dayCalendarElements = Arrays.stream(day).map(calendarElement -> {
        Map<String, Value> contents = new HashMap<>();
        contents.put(MIN_OF_DAY_KEY, Type.INTEGER.valueOf(calendarElement.getMinuteOfDay()));
        contents.put(LEN_IN_MIN_KEY, Type.INTEGER.valueOf(calendarElement.getLengthInMinutes()));
        return ImmutableDictionary.of(contents); }
        ).toArray(ImmutableDictionary[]::new);
      dayMap.put(String.valueOf(i), Type.LIST_OF_MAP.valueOf(dayCalendarElements));
    }
    return Type.MAP.valueOf(ImmutableDictionary.of(dayMap));
  }

  /**
   * Dates are written with java.sql.Date.toString, giving yyyy-mm-dd strings such as 2020-01-31 in
   * the _date field; a null date throws NullPointerException.
   */
  private static Value<ImmutableDictionary[]> specificToMap(CalendarDateElement[] specific) {
    ImmutableDictionary[] specificCalendarDateElements = Arrays.stream(specific).map(calendarDateElement -> {
      Map<String, Value> contents = new HashMap<>();
      contents.put(DATE_KEY, Type.STRING.valueOf(calendarDateElement.getDate().toString()));
      contents.put(MIN_OF_DAY_KEY, Type.INTEGER.valueOf(calendarDateElement.getMinuteOfDay()));
      contents.put(LEN_IN_MIN_KEY, Type.INTEGER.valueOf(calendarDateElement.getLengthInMinutes()));
      return ImmutableDictionary.of(contents); }).toArray(ImmutableDictionary[]::new);
    return Type.LIST_OF_MAP.valueOf(specificCalendarDateElements);
  }
}
