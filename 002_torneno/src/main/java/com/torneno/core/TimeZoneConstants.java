package com.torneno.core;

/**
 * Identifiers of the time zones that the stored values name.
 */
public final class TimeZoneConstants {
  /**
   * Private so the class is never instantiated; it only holds constants.
   */
  private TimeZoneConstants() {}

  /**
   * Greenwich Mean Time, the zone of a value that names none.
   */
  public static final String GMT = "GMT";
}
