package com.torneno.common;

import org.apache.log4j.Logger;

/**
 * Use this class when you need wait for an event.
 * <p>
 * An Example - waiting for things to start.
 * <pre>
 * int maxAttempts = 10; // one attempt per second by default
 * WaitFor&lt;Boolean&gt; waitForBoot = new WaitFor&lt;Boolean&gt;(maxAttempts, "Boot failure") {
 *  public Boolean action() {
 *    // do some boot checks
 *    // return null if boot hasn't been started. Return true/false if the boot has started.
 *  }
 * }
 * 
 * Boolean onTime = waitForBoot.start();
 * if (onTime) {
 *  log.info("Notice: We started on time.");
 * }
 * 
 * Boolean tardy = !onTime;
 * if (tardy) {
 *  log.error("ERROR: We started too slow.");
 * }
 * </pre>
 * </p>
 *
 * @param <T> the return type for this instance.
 */
abstract class WaitFor<T> {
  /**
   * Polls action() until it returns non-null or the attempts run out.
   */
  private static final Logger LOG = Logger.getLogger(WaitFor.class);

  static final int DEFAULT_RETRY_PERIOD = 1000; //Milliseconds
  protected String message;

  private final int maxAttempts;
  private final int retryPeriodMillis;
  private boolean failFast;
  private T obj;

  /**
   *  Uses the default retry pattern, which is once a second for maxAttempts
   *
   * @param maxAttempts The number of times we'll attempt to run the task.
   */
  public WaitFor(final int maxAttempts) {
    this(maxAttempts, DEFAULT_RETRY_PERIOD);
  }

  /**
   *  Uses the default retry pattern, which is once a second for maxAttempts
   *
   * @param maxAttempts The number of times we'll attempt to run the task.
   * @param message The message to pass to the TimeoutException if the task has not succeeded within the specified number of attempts.
   */
  public WaitFor(final int maxAttempts, final String message) {
    this(maxAttempts, DEFAULT_RETRY_PERIOD, message);
  }

  /**
   * Specify a specific retry period and max attempts
   *
   * @param maxAttempts The number of times we'll attempt to run the task.
   * @param retryPeriodMillis The number of milliseconds we'll wait between retries
   */
  public WaitFor(final int maxAttempts, final int retryPeriodMillis) {
    this(maxAttempts, retryPeriodMillis, null);
  }

  /**
   * Specify a specific retry period and max attempts
   *
   * @param maxAttempts The number of times we'll attempt to run the task.
   * @param message The message to pass to the TimeoutException if the task has not succeeded within the specified number of attempts.
   * @param retryPeriodMillis The number of milliseconds we'll wait between retries.
   */
  public WaitFor(final int maxAttempts, final int retryPeriodMillis, final String message) {
    // maxAttempts is not checked; zero or a negative value means action() never runs and start()
    // throws TimeoutException at once.
    if (retryPeriodMillis <= 0) {
      throw new IllegalArgumentException("Retry period must be a positive number: " + retryPeriodMillis );
    }
    this.maxAttempts = maxAttempts;
    this.retryPeriodMillis = retryPeriodMillis;
    this.message = message == null ? "Max attempts exceeded" : message;
  }

  public abstract T action();

  public T start() {
    // Counts down so that remainingAttempts is already decremented inside the body, and no sleep
    // follows the last attempt.
    for (int remainingAttempts = maxAttempts; remainingAttempts-- > 0;) {
      try {
        // The result is stored in a field, so a later call to start() can return a stale value if
        // action() throws on its first attempt.
        obj = action();
      } catch (RuntimeException ex) {
        if (failFast) {
          throw ex;
        }

        // Without failFast the exception is only logged and the attempt counts as used.
        LOG.error(ex, ex);
      }

      // Null means "not ready yet"; any non-null value, including false, ends the wait.
      if (obj != null) {
        return obj;
      }

      if (remainingAttempts > 0) {
        try {
          // With the defaults, 10 attempts wait about 9 seconds in sleeps plus the time action()
          // takes.
          Thread.sleep(retryPeriodMillis);
        } catch (InterruptedException ex) {
          // interrupted
        }
      }
    }
    throw new TimeoutException(message);
  }

  /**
   * Setting failFast to true means that any exception that is thrown will propagate.  This is
   * useful when you know you only want the action to succeed from only the first try.
   * @param failFast launch exception before all retry attempts are up
   */
  public void setFailFast(final boolean failFast) {
    this.failFast = failFast;
  }

  public boolean getFailFast() {
    return failFast;
  }
}
