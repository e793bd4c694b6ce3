package com.torneno.core.expr.monitoring;

/**
 * Observes the key-intern map of the expression engine: its size, the intern requests and how
 * they were served, and how long an interned key set lived. Each method returns the observer, so
 * calls can be chained.
 */
public interface KeyInternMetricsObserver {

  /**
   * Sets the current size; it does not add to it.
   */
  KeyInternMetricsObserver setMapEntryCount(int entryCount);

  KeyInternMetricsObserver incrementRequestCounter();

  KeyInternMetricsObserver incrementHitCounter();

  KeyInternMetricsObserver incrementMissCounter();

  KeyInternMetricsObserver incrementUpdateCounter();

  KeyInternMetricsObserver incrementCleanupCounter();

  /**
   * How long an interned key set lived, in milliseconds.
   */
  KeyInternMetricsObserver observeDurationMillis(long keySetDurationMillis);
}
