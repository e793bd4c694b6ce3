package com.torneno.tracing;

import com.torneno.tracing.allow.AllowedStringTags;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Traces the work of a thread as nested spans (name, start, duration, tags and logs). Each span
 * that ends is written to the "com.torneno.tracing.SafeTracer" log at DEBUG. Tracing never fails
 * the traced work: tags and logs without an active span are dropped.
 */
public class SafeTracer {

  private static final Logger LOG = Logger.getLogger(SafeTracer.class);

  /**
   * Each thread has its own stack. The first element is the active span and the last is the
   * outermost.
   */
  private final ThreadLocal<Deque<Span>> activeSpans = ThreadLocal.withInitial(ArrayDeque::new);

  /**
   * This is returned when nothing is traced, and closing it does nothing.
   */
  private static final CloseableSpan NO_SPAN = () -> { };

  /**
   * Starts a span as a child of the active span (if any) of this thread.
   */
  public CloseableSpan createCloseableSpan(String operationName) {
    // The start is in microseconds but only to the millisecond: 1500 ms becomes 1500000 μs.
    return start(operationName, TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()));
  }

  /**
   * Starts a span with a start time in the past, but only inside an active span; otherwise
   * nothing is traced.
   */
  public CloseableSpan createCloseableSpanWithStartTimestampIfParent(String operationName, long startMicrosSinceEpoch) {
    if (!inActiveSpan()) {
      return NO_SPAN;
    }
    return start(operationName, startMicrosSinceEpoch);
  }

  private CloseableSpan start(String operationName, long startMicros) {
    Deque<Span> stack = activeSpans.get();
    // The depth is the number of spans already open, so an outermost span has depth 0.
    Span span = new Span(operationName, startMicros, stack.size());
    stack.push(span);
    return () -> finish(span);
  }

  private void finish(Span span) {
    Deque<Span> stack = activeSpans.get();
    // The span is removed wherever it sits in the stack, so closing spans out of order leaves the
    // others in place.
    stack.remove(span);
    if (stack.isEmpty()) {
      // The empty stack is dropped, so nothing stays in the ThreadLocal after the last span ends.
      activeSpans.remove();
    }
    if (LOG.isDebugEnabled()) {
      // Duration counts from the given start, so a span started with a past timestamp includes the
      // time before it was created.
      long durationMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis()) - span.startMicros;
      LOG.debug(span.describe(durationMicros));
    }
  }

  public boolean inActiveSpan() {
    return !activeSpans.get().isEmpty();
  }

  public void setTag(AllowedStringTags tag, String value) {
    setTag(tag.name(), value);
  }

  public void setTag(String key, String value) {
    tag(key, value);
  }

  public void setTag(String key, Number value) {
    tag(key, value);
  }

  private void tag(String key, Object value) {
    Span span = activeSpans.get().peek();
    if (span != null) {
      span.tags.put(key, value);
    }
  }

  /**
   * The id of this thread's trace (its outermost span) and of its active span, as
   * "traceId:spanId"; empty outside any span.
   */
  public String getTraceAndSpanId() {
    Deque<Span> stack = activeSpans.get();
    // peekLast is the outermost span and peek the innermost, so trace "3f" with active span "a0"
    // gives "3f:a0". Inside a single span, both ids are the same.
    return stack.isEmpty() ? "" : stack.peekLast().id + ":" + stack.peek().id;
  }

  /**
   * Adds an event (e.g. an exception) to the active span.
   */
  public void addLog(Object event) {
    Span span = activeSpans.get().peek();
    if (span != null) {
      span.logs.add(event);
    }
  }

  private static final class Span {
    private final String operationName;
    private final long startMicros;
    private final int depth;
    /**
     * A random 64-bit value in hex that is not checked for uniqueness.
     */
    private final String id = Long.toHexString(ThreadLocalRandom.current().nextLong());
    /**
     * Tags keep the order they were first set in, and setting a key again replaces its value.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private final List<Object> logs = new ArrayList<>();

    Span(String operationName, long startMicros, int depth) {
      this.operationName = operationName;
      this.startMicros = startMicros;
      this.depth = depth;
    }

    String describe(long durationMicros) {
      return "span " + operationName + " depth=" + depth + " start_μs=" + startMicros + " duration_μs="
          + durationMicros + " tags=" + tags + (logs.isEmpty() ? "" : " logs=" + logs);
    }
  }
}
