/*
 * Converts each ICU time zone into a BackendTimeZoneSimple, or into a BackendTimeZone when its
 * offset changes within the year window, and names it in each locale given to the constructor.
 * loadRegisteredTimeZones drives the flow: it converts each registered id once and hands the
 * resulting object to every listener, then calls setTimeZoneVersion on each listener after the
 * last zone.
 */
package com.torneno.globalization;

import com.torneno.suiteapi.common.LocaleString;
import com.torneno.suiteapi.portal.BackendTimeZone;
import com.torneno.suiteapi.portal.BackendTimeZoneSimple;
import com.ibm.icu.util.BasicTimeZone;
import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.TimeZoneTransition;
import com.ibm.icu.util.ULocale;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Reads the time zones that the ICU time zone data registers and hands each to listeners, with
 * its names in every supported locale and, for zones whose offset changes, the transitions
 * between {@link #TRANSITIONS_FROM_YEAR} and {@link #TRANSITIONS_TO_YEAR}.
 */
public class TimeZoneLoader {

  private static final Logger LOG = Logger.getLogger(TimeZoneLoader.class);

  public static final int TRANSITIONS_FROM_YEAR = 1970;
  public static final int TRANSITIONS_TO_YEAR = 2038;

  /**
   * Told of each loaded zone, then asked to record the version of the time zone data.
   */
  public abstract static class TimeZoneListener {

    public abstract void timeZoneAdded(BackendTimeZoneSimple tz);

    public abstract void setTimeZoneVersion();
  }

  private final Set<Locale> locales;

  public TimeZoneLoader(Set<Locale> supportedLocales) {
    // Copying into a LinkedHashSet keeps the caller's order, drops duplicates and shields the
    // loader from later changes to the caller's set.
    this.locales = new LinkedHashSet<>(supportedLocales);
    // With no locales given, US English is used so that every name map gets at least one entry.
    if (locales.isEmpty()) {
      locales.add(Locale.US);
    }
  }

  /**
   * Hands every registered zone to each listener; once all are handed on, each listener records
   * the time zone data version.
   */
  public void loadRegisteredTimeZones(TimeZoneListener[] listeners) {
    String[] ids = TimeZone.getAvailableIDs();
    long start = System.currentTimeMillis();
    for (String id : ids) {
      // The same object goes to every listener, so a change one listener makes to it is seen by
      // the ones after it.
      BackendTimeZoneSimple tz = toBackendTimeZone(TimeZone.getTimeZone(id));
      for (TimeZoneListener listener : listeners) {
        listener.timeZoneAdded(tz);
      }
    }
    for (TimeZoneListener listener : listeners) {
      listener.setTimeZoneVersion();
    }
    LOG.debug("Loaded " + ids.length + " time zones in " + (System.currentTimeMillis() - start) + " ms");
  }

  BackendTimeZoneSimple toBackendTimeZone(TimeZone icuZone) {
    List<Timestamp> transitions = new ArrayList<>();
    List<Integer> offsets = new ArrayList<>();
    if (icuZone instanceof BasicTimeZone) {
      BasicTimeZone zone = (BasicTimeZone) icuZone;
      // end is the first instant of TRANSITIONS_TO_YEAR in GMT, and a transition at or after it is
      // dropped, so the window is half-open.
      long end = millisAtStartOf(TRANSITIONS_TO_YEAR);
      // With inclusive set to false, a transition exactly at the start instant is not returned.
      TimeZoneTransition t = zone.getNextTransition(millisAtStartOf(TRANSITIONS_FROM_YEAR), false);
      while (t != null && t.getTime() < end) {
        transitions.add(new Timestamp(t.getTime()));
        // The stored offset is the zone's total offset after the transition, in milliseconds: for
        // example, a raw offset of -28800000 plus 3600000 of DST savings gives -25200000.
        offsets.add(t.getTo().getRawOffset() + t.getTo().getDSTSavings());
        // Each search starts from the previous transition's time, exclusively, so the loop moves
        // forward until it gets null or reaches end.
        t = zone.getNextTransition(t.getTime(), false);
      }
    }
    BackendTimeZoneSimple tz;
    // A zone that is not a BasicTimeZone, or that has no transition in the window, gets the simple
    // type without transition arrays.
    if (transitions.isEmpty()) {
      tz = new BackendTimeZoneSimple();
    } else {
      BackendTimeZone withTransitions = new BackendTimeZone();
      withTransitions.setTransitions(transitions.toArray(new Timestamp[0]));
      withTransitions.setTransitionsOffset(offsets.toArray(new Integer[0]));
      tz = withTransitions;
    }
    tz.setId(icuZone.getID());
    tz.setRawOffset(icuZone.getRawOffset());
    tz.setDstSavings(icuZone.getDSTSavings());
    tz.setShortStandard(names(icuZone, false, TimeZone.SHORT));
    tz.setLongStandard(names(icuZone, false, TimeZone.LONG));
    tz.setShortDaylight(names(icuZone, true, TimeZone.SHORT));
    tz.setLongDaylight(names(icuZone, true, TimeZone.LONG));
    LocaleString displayNames = new LocaleString();
    for (Locale locale : locales) {
      displayNames.put(locale, icuZone.getDisplayName(ULocale.forLocale(locale)));
    }
    tz.setDisplayName(displayNames);
    return tz;
  }

  private LocaleString names(TimeZone zone, boolean daylight, int style) {
    LocaleString names = new LocaleString();
    for (Locale locale : locales) {
      names.put(locale, zone.getDisplayName(daylight, style, ULocale.forLocale(locale)));
    }
    return names;
  }

  /**
   * clear() resets every field, so the result is the year's first instant in GMT, whatever the
   * server's zone.
   */
  private static long millisAtStartOf(int year) {
    GregorianCalendar c = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
    c.clear();
    c.set(Calendar.YEAR, year);
    return c.getTimeInMillis();
  }
}
