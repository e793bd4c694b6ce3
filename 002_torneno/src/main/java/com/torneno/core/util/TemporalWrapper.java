package com.torneno.core.util;

/**
 * The source of the current time for the code that measures elapsed time; {@link #DEFAULT} is the system clock.
 */
public class TemporalWrapper {

  /**
   * This is a shared instance. The class is not final, so a subclass can stand in for the system
   * clock.
   */
  public static final TemporalWrapper DEFAULT = new TemporalWrapper();
}
