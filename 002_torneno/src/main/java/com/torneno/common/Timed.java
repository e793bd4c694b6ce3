/*
 * Runs a Callable or Runnable and logs the message with its elapsed milliseconds from
 * System.nanoTime, but only when it returns normally.
 */
package com.torneno.common;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;

public final class Timed {
  private static final Long NS_IN_A_MS = 1_000_000L;

  private Timed() {}

  public static <V, E extends Exception> V call(
      Logger log,
      String message, Callable<V> callable,
      Class<?> ... checkedExceptions) throws E {
    long startTime = System.nanoTime();
    V result;
    // Wrap the callable in a try-catch so we can rethrow any checked exceptions
    try {
      result = callable.call();
    } catch (Exception e) {
      // Exceptions of a listed class are rethrown as they are; all others, runtime ones included,
      // are wrapped in a RuntimeException.
      if (checkedExceptions != null && Arrays.stream(checkedExceptions).anyMatch(ce -> ce.isInstance(e))) {
        throw (E) e;
      }
      throw new RuntimeException(e);
    }

    long endTime = System.nanoTime();
    // Integer division truncates, so 2,999,999 ns logs as "in 2ms".
    log.info(String.format("%s in %dms", message, (endTime - startTime)/NS_IN_A_MS));
    return result;
  }

  public static void run(Logger log, String message, Runnable runnable) {
    // Passes no exception classes, so every failure arrives wrapped.
    call(log,
        message,
        () -> {
          runnable.run();
          return null;
        });
  }
}
