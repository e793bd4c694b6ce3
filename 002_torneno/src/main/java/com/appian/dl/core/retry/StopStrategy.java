package com.appian.dl.core.retry;

/**
 * Decides when a {@link Retryer} gives up.
 */
public interface StopStrategy {

  /**
   * @param attemptNumber the number of attempts made so far, starting at 1
   * @param delaySinceFirstAttemptMs the time since the first attempt started
   * @return true if no further attempt is made
   */
  boolean shouldStop(int attemptNumber, long delaySinceFirstAttemptMs);
}
