package com.appian.dl.core.retry;

/**
 * The {@link WaitStrategy}s.
 */
public final class WaitStrategies {

  private WaitStrategies() {
  }

  /**
   * Waits the same time, in milliseconds, before every attempt.
   */
  public static WaitStrategy fixedWait(final long sleepTimeMs) {
    // Zero is allowed; Retryer then does not sleep.
    if (sleepTimeMs < 0) {
      throw new IllegalArgumentException("sleepTimeMs must not be negative: " + sleepTimeMs);
    }
    return (attemptNumber, delaySinceFirstAttemptMs) -> sleepTimeMs;
  }
}
