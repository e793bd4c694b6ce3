package com.appian.dl.core.retry;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

/**
 * Builds a {@link Retryer}. By default no exception is retried, there is no wait between
 * attempts and the attempts never stop.
 */
public final class RetryerBuilder<V> {
  /**
   * With these defaults a retryer makes one attempt and turns any failure into an
   * ExecutionException.
   */
  private Predicate<Throwable> retryIfException = t -> false;
  private WaitStrategy waitStrategy = (attemptNumber, delaySinceFirstAttemptMs) -> 0L;
  /**
   * Never stops; a retry predicate without a stop strategy retries for as long as the task keeps
   * failing that way.
   */
  private StopStrategy stopStrategy = (attemptNumber, delaySinceFirstAttemptMs) -> false;

  private RetryerBuilder() {
  }

  public static <V> RetryerBuilder<V> newBuilder() {
    return new RetryerBuilder<V>();
  }

  /**
   * Retries when the task throws an exception that the predicate accepts.
   */
  public RetryerBuilder<V> retryIfException(Predicate<Throwable> predicate) {
    this.retryIfException = Preconditions.checkNotNull(predicate);
    return this;
  }

  public RetryerBuilder<V> withWaitStrategy(WaitStrategy waitStrategy) {
    this.waitStrategy = Preconditions.checkNotNull(waitStrategy);
    return this;
  }

  public RetryerBuilder<V> withStopStrategy(StopStrategy stopStrategy) {
    this.stopStrategy = Preconditions.checkNotNull(stopStrategy);
    return this;
  }

  public Retryer<V> build() {
    return new Retryer<V>(retryIfException, waitStrategy, stopStrategy);
  }
}
