package com.appian.dl.core.retry;

import java.util.concurrent.TimeUnit;

/**
 * The {@link StopStrategy}s.
 */
public final class StopStrategies {

  private StopStrategies() {
  }

  /**
   * Stops once the given number of attempts were made.
   */
  public static StopStrategy stopAfterAttempt(final int maxAttempts) {
    if (maxAttempts < 1) {
      throw new IllegalArgumentException("maxAttempts must be at least 1: " + maxAttempts);
    }
    // maxAttempts 1 means no retry: the first failure stops.
    return (attemptNumber, delaySinceFirstAttemptMs) -> attemptNumber >= maxAttempts;
  }

  /**
   * Stops once the given time has passed since the first attempt started.
   */
  public static StopStrategy stopAfterDelay(long duration, TimeUnit unit) {
    // toMillis truncates, so a duration under a millisecond gives 0, which stops after the first
    // failure.
    final long maxDelayMs = unit.toMillis(duration);
    // Checked only after a failure, so the last attempt can run past the limit.
    return (attemptNumber, delaySinceFirstAttemptMs) -> delaySinceFirstAttemptMs >= maxDelayMs;
  }
}
