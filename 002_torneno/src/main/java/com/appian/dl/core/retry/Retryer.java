package com.appian.dl.core.retry;

import com.google.common.base.Predicate;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Calls a task again while it fails with an exception that the retry predicate accepts, waiting
 * between attempts, until it succeeds or the stop strategy ends the attempts. Made by
 * {@link RetryerBuilder}.
 */
public final class Retryer<V> {
  private final Predicate<Throwable> retryIfException;
  private final WaitStrategy waitStrategy;
  private final StopStrategy stopStrategy;

  Retryer(Predicate<Throwable> retryIfException, WaitStrategy waitStrategy, StopStrategy stopStrategy) {
    this.retryIfException = retryIfException;
    this.waitStrategy = waitStrategy;
    this.stopStrategy = stopStrategy;
  }

  /**
   * Runs the task until it succeeds.
   *
   * @throws ExecutionException if the task failed with an exception that is not retried; the
   *   cause is that exception
   * @throws RetryException if the stop strategy ended the attempts, or the wait was interrupted;
   *   the cause is the exception of the last attempt
   */
  public V call(Callable<V> task) throws ExecutionException, RetryException {
    long startNanos = System.nanoTime();
    // Attempt numbers start at 1, as StopStrategy and WaitStrategy expect.
    for (int attemptNumber = 1; ; attemptNumber++) {
      try {
        return task.call();
      } catch (Throwable t) {
        // The predicate comes before the stop strategy: an exception it refuses ends in
        // ExecutionException even on the first attempt.
        if (!retryIfException.apply(t)) {
          throw new ExecutionException(t);
        }
        long delaySinceFirstAttemptMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
        // With stopAfterAttempt(3) and fixedWait(100) the task runs three times with two 100 ms
        // sleeps between, then fails with a count of 3.
        if (stopStrategy.shouldStop(attemptNumber, delaySinceFirstAttemptMs)) {
          throw new RetryException(attemptNumber, t);
        }
        long sleepMs = waitStrategy.computeSleepTime(attemptNumber, delaySinceFirstAttemptMs);
        // A wait of zero or less skips the sleep.
        if (sleepMs > 0) {
          try {
            Thread.sleep(sleepMs);
          } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the RetryException then carries the last
            // task failure, not the InterruptedException.
            Thread.currentThread().interrupt();
            throw new RetryException(attemptNumber, t);
          }
        }
      }
    }
  }
}
