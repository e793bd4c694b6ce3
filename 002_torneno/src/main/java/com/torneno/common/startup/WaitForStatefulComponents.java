/*
 * Runs every given health check on its own pool thread and blocks the caller until all finish or
 * the timeout expires, reporting success only if every check returned true.
 * waitForStatefulComponents starts the pool through startHealthChecks, where each task runs
 * waitUntilComponentIsHealthy, and then inspects the futures. The volatile doneWaiting flag is
 * shared with the pool threads: the caller sets it once the wait ends, and the polling loops of
 * the non-fail-fast mode exit when they see it. waitSuccess keeps the outcome for later calls.
 */
package com.torneno.common.startup;

import com.appian.core.collections.Iterables2;
import com.torneno.common.startup.healthcheck.ComponentHealthCheck;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.common.util.concurrent.Uninterruptibles;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class WaitForStatefulComponents {

  private static final Logger LOG = Logger.getLogger(WaitForStatefulComponents.class);

  private boolean failFast;
  private long timeout;
  private TimeUnit timeoutUnit;
  private long sleepDurationMs;
  /**
   * Written by the caller thread and read by every pool thread, hence volatile; it is only ever
   * set to true, never reset.
   */
  private volatile boolean doneWaiting = false;
  private volatile boolean waitSuccess = false;

  public WaitForStatefulComponents(boolean failFast) {
    // Defaults are a one-day overall timeout and 5000 ms between polls.
    this(failFast, 1L, TimeUnit.DAYS, 5000L);
  }

  WaitForStatefulComponents(boolean failFast, long timeout, TimeUnit timeoutUnit, long sleepDurationMs) {
    this.failFast = failFast;
    this.timeout = timeout;
    this.timeoutUnit = timeoutUnit;
    this.sleepDurationMs = sleepDurationMs;
  }

  /**
   * Waits for the stateful components to come online. If failFast is enabled each component is checked only
   * once and the wait fails if a check fails. Otherwise each component is checked repeatedly, sleeping
   * sleepDurationMs between checks, until it comes online or the timeout is reached.
   * The default constructor applies a timeout of one day, in the case that the stateful components are hung.
   * Once a wait has finished, subsequent calls return the result of that first wait.
   *
   * @param healthChecks health checks for components to wait for
   * @return true if wait was successful
   */
  public boolean waitForStatefulComponents(List<ComponentHealthCheck> healthChecks) {
    if (doneWaiting) {
      return waitSuccess;
    } else if (Iterables2.isNullOrEmpty(healthChecks)) {
      throw new IllegalStateException("Must pass at least one ComponentHealthCheck.");
    } else {
      // One thread per check, so all checks run at the same time; the threads are non-daemon and
      // named wait-for-component.
      ExecutorService waitForComponentsThreadPool =
        Executors.newFixedThreadPool(healthChecks.size(), new ThreadFactoryBuilder()
          .setDaemon(false)
          .setNameFormat("wait-for-component")
          .build());
      List<Future<Boolean>> healthCheckFutures = startHealthChecks(waitForComponentsThreadPool, healthChecks);
      // shutdown lets the submitted checks run to completion but accepts no new tasks; without it
      // awaitTermination could not return true and would always wait out the full timeout.
      waitForComponentsThreadPool.shutdown();
      boolean timedOut;
      try {
        // awaitTermination returns false when the timeout elapses first; setting doneWaiting
        // afterwards makes the polling loops stop after their current attempt and sleep.
        timedOut = !waitForComponentsThreadPool.awaitTermination(timeout, timeoutUnit);
        doneWaiting = true;
      } catch (InterruptedException ie) {
        // Set before rethrowing so the polling threads still stop, and later calls return false
        // because waitSuccess stays false.
        doneWaiting = true;
        LOG.fatal("Unexpected error waiting for Appian components to start", ie);
        throw new RuntimeException(ie);
      }
      if (timedOut) {
        LOG.error("Timed out waiting for Appian components to be ready.");
      } else {
        // If a task threw, this throws an UndeclaredThrowableException out of the method, with
        // doneWaiting already set.
        if (didAllHealthChecksPass(healthCheckFutures)) {
          String comps = healthChecks.stream().map(ComponentHealthCheck::name).collect(Collectors.joining(", "));
          LOG.info("All Appian components required for webapp are ready [" + comps + "].  Initializing Appian webapp...");
          waitSuccess = true;
          return true;
        }
      }
      return false;
    }
  }

  /**
   * Runs on a pool thread. In fail-fast mode it makes a single check with exception logging on;
   * otherwise it polls until the component is healthy or doneWaiting is set.
   */
  private boolean waitUntilComponentIsHealthy(ComponentHealthCheck healthCheck) {
    if (failFast) {
      if (healthCheck.isComponentHealthy(true)) {
        LOG.info("Appian component " + healthCheck.name() + " is healthy");
        return true;
      } else {
        LOG.error("Error connecting to Appian component " + healthCheck.name() + ".  Check " + healthCheck.name()
          + " status and connection configuration?");
        return false;
      }
    } else {
      // The counter i turns on exception logging now and then: it reaches 4 after four attempts,
      // so attempt 5 logs, then resets and climbs from 1 back to 4, giving logged attempts 5, 9,
      // 13 and so on.
      int i = 0;
      int logPeriod = 5;
      while (!doneWaiting) {
        boolean logExceptions = false;
        if (i == logPeriod - 1) {
          i = 0;
          logExceptions = true;
        }
        i++;

        if (healthCheck.isComponentHealthy(logExceptions)) {
          LOG.info("Appian component " + healthCheck.name() + " is healthy");
          return true;
        } else {
          LOG.info("Waiting for Appian component " + healthCheck.name() + " to be healthy...");
          // The sleep runs in full even if the thread is interrupted, so a timeout can take up to
          // one sleep period plus one check to be noticed.
          Uninterruptibles.sleepUninterruptibly(sleepDurationMs, TimeUnit.MILLISECONDS);
        }
      }
      // Reached only after the caller set doneWaiting, which happens after a timeout or an
      // interruption.
      LOG.error("Check for Appian component " + healthCheck.name() + " aborting due to timeout.");
      return false;
    }
  }

  /**
   * Submits one task per check in list order, so the returned futures line up with healthChecks.
   */
  private List<Future<Boolean>> startHealthChecks(ExecutorService waitForComponentsThreadPool,
                                                  List<ComponentHealthCheck> healthChecks) {
    return healthChecks.stream()
      .map(healthCheck -> waitForComponentsThreadPool.submit(() -> waitUntilComponentIsHealthy(healthCheck)))
      .collect(Collectors.toList());
  }

  /**
   * A future that is not done counts as failed; get on a task that threw raises
   * ExecutionException, which is rewrapped as unchecked so the method can be used in a stream.
   */
  private static boolean didHealthCheckPass(Future<Boolean> f) {
    try {
      return f.isDone() && f.get();
    } catch (Exception e) {
      throw new UndeclaredThrowableException(e);
    }
  }

  private static boolean didAllHealthChecksPass(List<Future<Boolean>> healthCheckFutures) {
    return healthCheckFutures.stream().allMatch(WaitForStatefulComponents::didHealthCheckPass);
  }
}
