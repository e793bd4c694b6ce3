package com.appian.dl.core.base;

/**
 * Measures the time spent between a start and a stop.
 */
public interface Stopwatch {

  /**
   * Stops the watch; the elapsed time no longer grows. Stopping a stopped watch does nothing.
   */
  Stopwatch stop();

  /**
   * The time between the start and the stop, or until now while the watch is running.
   */
  long elapsedMs();
}
