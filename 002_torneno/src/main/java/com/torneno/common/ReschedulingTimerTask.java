/*
 * Base for Timer tasks that run one step and then schedule a new instance of themselves on the
 * same Timer, forming a repeating job whose delay is re-read on every run. run() names the thread
 * for the duration and stops the chain when the app server is shutting down or the delay is zero
 * or less. Otherwise it executes unless skipExecution says not to, logs the run time and throttled
 * errors, and schedules reinstantiate(). The copy constructor carries the consecutive-error count
 * into a new instance. buildReschedulingTimerTask wraps a Runnable; its reinstantiate builds a
 * fresh task, so that count restarts at zero on every run.
 */
package com.torneno.common;

import com.google.common.base.Preconditions;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class ReschedulingTimerTask extends TimerTask {

  private static final Logger LOG = Logger.getLogger(ReschedulingTimerTask.class);

  static final int MAX_NUM_CONSECUTIVE_ERRORS_LOGGED_TO_WARN = 4;
  /**
   * Worked schedule: errors 1 to 4 log at WARN. After that, with n = errors − 4, ERROR is used
   * when (n − 1) % 10 == 0, that is at errors 5, 15, 25 and so on. Errors in between log at DEBUG
   * with the stack trace, or at INFO with only the message.
   */
  static final int NUM_ERRORS_TO_SKIP_LOGGING = 9; // Consecutive errors not logged at ERROR level between two ERROR-level logs

  protected static final long DEFAULT_LOG_EXECUTION_TIME_AT_INFO_THRESHOLD_MS = 100L;

  private static final String THREAD_NAME_BASE = "Appian ReschedulingTimerTask - ";

  /**
   * Shared by all tasks; starting at -1 makes the first renamed thread end in 0.
   */
  private static AtomicInteger counter = new AtomicInteger(-1);

  private final Timer timer;
  private int numConsecutiveErrors;

  protected ReschedulingTimerTask(Timer timer){
    this.timer = Preconditions.checkNotNull(timer, "timer");
    this.numConsecutiveErrors = 0;
  }

  protected ReschedulingTimerTask(ReschedulingTimerTask rhs) {
    this.timer = rhs.timer;
    this.numConsecutiveErrors = rhs.numConsecutiveErrors;
  }

  protected abstract Logger getLogger();
  protected abstract String getTimerTaskName();
  protected abstract boolean skipExecution();
  protected abstract long getNextExecutionDelayMs();
  protected abstract long getLogExecutionTimeAtInfoThresholdMs();
  protected abstract void execute() throws Exception;
  protected abstract ReschedulingTimerTask reinstantiate();

  public void run() {
    Thread currentThread = Thread.currentThread();
    String threadName = currentThread.getName();
    try {
      long startNanos = System.nanoTime();
      currentThread.setName(THREAD_NAME_BASE + this.getClass().getSimpleName() + " - " + counter.incrementAndGet());
      Logger logger = this.getLogger();
      String name = this.getTimerTaskName();
      if (AppServerInfo.isAppServerShuttingDown()) {
        if (logger.isInfoEnabled()) {
          logger.info("[" + name + "] App server is shutting down; skipping execution and cancelling timer.");
        }
        // Returning here skips the schedule call at the end, so no further run follows.
        return;
      }
      long nextRunDelayMs = this.getNextExecutionDelayMs();
      // The delay is asked for on each run, so a subclass can stop the chain by returning 0 or
      // less.
      if (nextRunDelayMs <= 0L) {
        logger.warn("[" + name + "] Timer was turned off; skipping execution and cancelling timer.");
        return;
      }
      if (this.skipExecution()) {
        if (logger.isDebugEnabled()) {
          logger.debug("[" + name + "] Skipping execution...");
        }
      } else {
        try {
          if (logger.isDebugEnabled()) {
            logger.debug("[" + name + "] Executing task...");
          }
          this.execute();
          // Any success resets the error count, so the WARN period starts over on the next
          // failure.
          numConsecutiveErrors = 0;
          if (logger.isInfoEnabled()) {
            long endNanos = System.nanoTime();
            // The time is measured from the start of run(), so it includes the checks before
            // execute().
            long timeMs = TimeUnit.NANOSECONDS.toMillis(endNanos - startNanos);
            Level level = timeMs >= this.getLogExecutionTimeAtInfoThresholdMs() ? Level.INFO : Level.DEBUG;
            logger.log(level, "[" + name + "] Completed in " + timeMs + " ms.");
          }
        } catch (Throwable e) {
          numConsecutiveErrors++;
          if (numConsecutiveErrors <= MAX_NUM_CONSECUTIVE_ERRORS_LOGGED_TO_WARN) {
            logger.warn(getErrorMsg(name, numConsecutiveErrors, nextRunDelayMs), e);
          } else {
            int numConsecutiveErrorsPastWarnPeriod = numConsecutiveErrors - MAX_NUM_CONSECUTIVE_ERRORS_LOGGED_TO_WARN;
            boolean shouldLogError = (numConsecutiveErrorsPastWarnPeriod - 1) % (NUM_ERRORS_TO_SKIP_LOGGING + 1) == 0;
            if (shouldLogError) {
              logger.error(getErrorMsg(name, numConsecutiveErrors, nextRunDelayMs), e);
            } else if (logger.isDebugEnabled()) {
              logger.debug(getErrorMsg(name, numConsecutiveErrors, nextRunDelayMs), e);
            } else if (logger.isInfoEnabled()) {
              logger.info(getErrorMsg(name, numConsecutiveErrors, nextRunDelayMs)+" " + e.toString());
            }
          }
        }
      }
      if (logger.isDebugEnabled()) {
        logger.debug("[" + name + "] Scheduling next activation in " + nextRunDelayMs + " ms.");
      }
      try {
        // A fresh instance is needed because a TimerTask cannot be scheduled again once it has
        // been scheduled.
        timer.schedule(this.reinstantiate(), nextRunDelayMs);
      } catch (IllegalStateException illegalStateException){ // the timer may have been canceled during the run() call
        LOG.debug("Could not schedule timer due to unexpected exception (timer may be canceled)", illegalStateException);
      }
    } finally {
      // Restores the original thread name on every path, including the early returns.
      currentThread.setName(threadName);
    }
  }

  private static String getErrorMsg(String name, int numConsecutiveErrors, long nextRunDelayMs){
    // Example: the third error in a row with a 5000 ms delay gives "[name] 3 consecutive errors.
    // Will try again in 5000 ms."
    String msg = "[" + name + "] " + ((numConsecutiveErrors == 1) ? "Error" : numConsecutiveErrors + " consecutive errors") + ". Will try again in " + nextRunDelayMs + " ms.";
    return msg;
  }

  public static ReschedulingTimerTask buildReschedulingTimerTask(
    final Timer timer,
    final long delayMs,
    final Logger log,
    final String name,
    final long logThresholdMs,
    final Runnable r)
  {
    return new ReschedulingTimerTask(timer) {
      @Override
      protected Logger getLogger() {
        return log;
      }

      @Override
      protected String getTimerTaskName() {
        return name;
      }

      @Override
      protected boolean skipExecution() {
        return false;
      }

      @Override
      protected long getNextExecutionDelayMs() {
        return delayMs;
      }

      @Override
      protected long getLogExecutionTimeAtInfoThresholdMs() {
        return logThresholdMs;
      }

      @Override
      protected void execute() throws Exception {
        r.run();
      }

      @Override
      protected ReschedulingTimerTask reinstantiate() {
        // Each run schedules a rebuilt task with the same settings; the new task starts with zero
        // consecutive errors.
        return buildReschedulingTimerTask(timer, delayMs, log, name, logThresholdMs, r);
      }
    };
  }
}
