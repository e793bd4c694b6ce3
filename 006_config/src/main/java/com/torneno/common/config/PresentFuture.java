package com.torneno.common.config;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A Future whose value is already there: done from the start, never cancelled, get never blocks.
 */
public final class PresentFuture<V> implements Future<V> {

  private final V value;

  /**
   * The value is returned as given, null included. Get ignores timeouts and interruption, and
   * cancel never succeeds.
   */
  public PresentFuture(V value) {
    this.value = value;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

  @Override
  public boolean isDone() {
    return true;
  }

  @Override
  public V get() {
    return value;
  }

  @Override
  public V get(long timeout, TimeUnit unit) {
    return value;
  }
}
