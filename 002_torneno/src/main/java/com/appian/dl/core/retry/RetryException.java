package com.appian.dl.core.retry;

/**
 * Thrown by {@link Retryer#call} when the stop strategy ended the attempts. The cause is the
 * exception of the last attempt.
 */
public class RetryException extends Exception {
  private static final long serialVersionUID = 1L;

  private final int numberOfFailedAttempts;

  public RetryException(int numberOfFailedAttempts, Throwable lastFailure) {
    super("Retrying failed to complete successfully after " + numberOfFailedAttempts + " attempts.",
        lastFailure);
    // The count includes the last attempt, so stopAfterAttempt(3) gives 3.
    this.numberOfFailedAttempts = numberOfFailedAttempts;
  }

  public int getNumberOfFailedAttempts() {
    return numberOfFailedAttempts;
  }
}
