package com.torneno.tracing;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

/**
 * Runs work inside a span of the shared tracer.
 */
public final class TracingHelper {

  /**
   * One tracer serves the whole program, and TracingSpringConfig hands out this same instance.
   */
  private static final SafeTracer TRACER = new SafeTracer();

  private TracingHelper() {
  }

  static SafeTracer getTracer() {
    return TRACER;
  }

  /**
   * Runs the work in a span of the given name; what the work throws comes out unchanged.
   */
  public static <T> T traceDangerous(String operationName, Callable<T> work) throws Exception {
    // The span closes whether the work returns or throws.
    try (CloseableSpan ignored = TRACER.createCloseableSpan(operationName)) {
      return work.call();
    }
  }

  /**
   * Runs the work in a span of the given name and returns its result.
   */
  public static <T> T trace(String operationName, Supplier<T> work) {
    try (CloseableSpan ignored = TRACER.createCloseableSpan(operationName)) {
      return work.get();
    }
  }

  /**
   * Runs the work in a span of the given name.
   */
  public static void traceRunnable(String operationName, Runnable work) {
    try (CloseableSpan ignored = TRACER.createCloseableSpan(operationName)) {
      work.run();
    }
  }

  /**
   * Tags the active span of this thread; without one the tag is dropped.
   */
  public static void setTag(String key, Number value) {
    TRACER.setTag(key, value);
  }

  /**
   * Tags the active span of this thread; without one the tag is dropped.
   */
  public static void setTag(String key, boolean value) {
    // The boolean is stored as the string "true" or "false".
    TRACER.setTag(key, String.valueOf(value));
  }
}
