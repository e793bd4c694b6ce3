package com.appian.dl.core.retry;

/**
 * Decides how long a {@link Retryer} waits before the next attempt.
 */
public interface WaitStrategy {

  /**
   * @param attemptNumber the number of attempts made so far, starting at 1
   * @param delaySinceFirstAttemptMs the time since the first attempt started
   * @return the time to wait, in milliseconds
   */
  long computeSleepTime(int attemptNumber, long delaySinceFirstAttemptMs);
}
