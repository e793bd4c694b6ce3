/*
 * Times an interval on the monotonic nanosecond clock from construction; stop fixes the end once,
 * and both methods lock the watch, so a read never races a stop.
 */
package com.appian.dl.core.base;

import java.util.concurrent.TimeUnit;

/**
 * A {@link Stopwatch} on {@link System#nanoTime()}.
 */
public final class StopwatchImpl implements Stopwatch {
  private final long startNanos;
  /**
   * A negative value means the watch is still running.
   */
  private long stopNanos = -1;

  private StopwatchImpl() {
    this.startNanos = System.nanoTime();
  }

  /**
   * A watch that is already running.
   */
  public static Stopwatch createStarted() {
    return new StopwatchImpl();
  }

  @Override
  public synchronized Stopwatch stop() {
    if (stopNanos < 0) {
      stopNanos = System.nanoTime();
    }
    return this;
  }

  @Override
  public synchronized long elapsedMs() {
    long end = stopNanos < 0 ? System.nanoTime() : stopNanos;
    // Truncates toward zero, so 1,999,999 ns gives 1 ms.
    return TimeUnit.NANOSECONDS.toMillis(end - startNanos);
  }

  @Override
  public String toString() {
    return elapsedMs() + " ms";
  }
}
