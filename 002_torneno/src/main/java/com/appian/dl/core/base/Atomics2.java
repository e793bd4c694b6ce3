package com.appian.dl.core.base;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Helpers for the java.util.concurrent.atomic classes.
 */
public final class Atomics2 {

  private Atomics2() {
  }

  /**
   * Sets the value to {@code newValue} if the current value is less than it. Concurrent updates
   * are retried, so the value only ever moves forward.
   *
   * @return true if the value was set
   */
  public static boolean setIfCurrentIsLessThan(AtomicLong value, long newValue) {
    while (true) {
      long current = value.get();
      // An equal value counts as not less, so nothing is written and false is returned.
      if (current >= newValue) {
        return false;
      }
      // This fails only if another thread changed the value since the read; the loop then rereads
      // and compares again.
      if (value.compareAndSet(current, newValue)) {
        return true;
      }
    }
  }
}
