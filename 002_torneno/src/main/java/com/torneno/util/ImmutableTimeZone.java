package com.torneno.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A TimeZone that cannot be changed once made: the setters throw. Shared zones (such as
 * {@link #GMT}) can so be handed out without copying.
 */
public final class ImmutableTimeZone extends TimeZone {

  private static final long serialVersionUID = 1L;

  public static final TimeZone GMT = new ImmutableTimeZone(TimeZone.getTimeZone("GMT"));

  private final TimeZone timeZone;

  private ImmutableTimeZone(TimeZone timeZone) {
    // The copy keeps a caller that still holds the given zone from changing this one through it.
    this.timeZone = (TimeZone) timeZone.clone();
    // This calls super.setID because this class's own setID throws; without it getID would not
    // return the wrapped zone's id.
    super.setID(timeZone.getID());
  }

  /**
   * The zone, wrapped so that it cannot be changed; null stays null.
   */
  public static TimeZone of(TimeZone timeZone) {
    // An already immutable zone is returned as it is, never wrapped twice.
    if (timeZone == null || timeZone instanceof ImmutableTimeZone) {
      return timeZone;
    }
    return new ImmutableTimeZone(timeZone);
  }

  /**
   * The zone of the given id, or GMT when the id is unknown (as TimeZone.getTimeZone does).
   */
  public static TimeZone getTimeZoneOrGMT(String id) {
    TimeZone timeZone = TimeZone.getTimeZone(id);
    // TimeZone.getTimeZone answers an unknown id with GMT, so both that case and GMT itself give
    // the shared GMT instance.
    return GMT.getID().equals(timeZone.getID()) ? GMT : of(timeZone);
  }

  @Override
  public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds) {
    return timeZone.getOffset(era, year, month, day, dayOfWeek, milliseconds);
  }

  @Override
  public int getOffset(long date) {
    return timeZone.getOffset(date);
  }

  @Override
  public int getRawOffset() {
    return timeZone.getRawOffset();
  }

  @Override
  public void setRawOffset(int offsetMillis) {
    throw new UnsupportedOperationException("ImmutableTimeZone cannot be changed");
  }

  @Override
  public void setID(String id) {
    throw new UnsupportedOperationException("ImmutableTimeZone cannot be changed");
  }

  @Override
  public boolean useDaylightTime() {
    return timeZone.useDaylightTime();
  }

  @Override
  public boolean observesDaylightTime() {
    return timeZone.observesDaylightTime();
  }

  @Override
  public int getDSTSavings() {
    return timeZone.getDSTSavings();
  }

  @Override
  public boolean inDaylightTime(Date date) {
    return timeZone.inDaylightTime(date);
  }

  @Override
  public boolean hasSameRules(TimeZone other) {
    return timeZone.hasSameRules(other);
  }

  @Override
  public Object clone() {
    // Nothing in it can change, so a caller that clones for a private copy gets this same
    // instance.
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Only another ImmutableTimeZone can be equal, so a plain TimeZone with the same id and rules
    // is not.
    return o instanceof ImmutableTimeZone && timeZone.equals(((ImmutableTimeZone) o).timeZone);
  }

  @Override
  public int hashCode() {
    return timeZone.hashCode();
  }

  @Override
  public String toString() {
    return timeZone.toString();
  }
}
