package com.torneno.common.timer;

import com.torneno.common.StartupContextListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

/**
 * Thread that runs an AppianTimer: its timeout() is called once per interval, after an initial delay,
 * until it is canceled. To cancel an AppianTimer, call AppianTimer.cancel(). To send the timer a message use
 * AppianTimerSystem.sendMessage(timerId, message) and the AppianTimer must override message(Object) based on its ID
 * to receive it.
 */
public class AppianTimerSystem extends Thread {

  private static final Logger LOG = Logger.getLogger(AppianTimerSystem.class);
  private static final String THREAD_NAME_BASE = "Appian Timer - ";

  /**
   * Starting at -1 makes the first thread name end in 0.
   */
  private static AtomicInteger counter = new AtomicInteger(-1);
  private static final List<AppianTimer> appianTimers = new ArrayList<AppianTimer>();
  private AppianTimer appianTimer;

  /**
   * This method will clear out the appianTimers and cancel any running AppianTimers.
   */
  public static void shutdown() {
    synchronized (appianTimers) {
      LOG.info("Shutting down " + appianTimers.size() + " AppianTimers");
      for (AppianTimer timer : appianTimers) {
        if (timer != null) {
          LOG.info("Shutdown timer: " + timer);
          timer.cancel();
        }
      }
      // Threads exit at their next cancel check, which may come only after their current sleep
      // ends.
      appianTimers.clear();
    }
    LOG.info("Shutdown of AppianTimers complete.");
  }

  public AppianTimerSystem(AppianTimer appianTimer) {
    super(THREAD_NAME_BASE + counter.incrementAndGet());
    this.appianTimer = appianTimer;
  }

  public void run() {
    // A timer canceled before its thread starts never waits or runs.
    if (appianTimer.isCanceled()) {
      return;
    }

    delay(appianTimer.getInitial());

    while (!appianTimer.isCanceled()) {
      try {
        appianTimer.timeout();
      } catch (Exception ex) {
        // Exceptions are logged at debug level and the loop continues; OutOfMemoryError and
        // StackOverflowError are logged at error level and the loop also continues. Any other
        // Error ends the thread.
        LOG.debug("Exception in AppianTimer", ex);
      } catch (OutOfMemoryError oom) {
        LOG.error("Exception in AppianTimer", oom);
      } catch (StackOverflowError soe) {
        LOG.error("Exception in AppianTimer", soe);
      }

      // Checked again so that a timer canceled during timeout() exits without sleeping another
      // interval.
      if (appianTimer.isCanceled()) {
        return;
      }
      delay(appianTimer.getInterval());
    }
  }

  private static void delay(long interval)  {
    try {
      // An interrupt only ends the sleep early; the loop then goes on to its cancel check.
      Thread.sleep(interval);
    }
    catch (InterruptedException ex) {
    }
  }

  /**
   * Use this method to start an AppianTimer in the referenced appianTimers
   */
  public static void register(AppianTimer appianTimer) {
    // If this AppianTimer is already registered then return.
    if (isAppianTimerRegistered(appianTimer.getId())) {
      // The id check and the add below are separate locked sections, not one atomic step.
      return;
    }

     // Timers should only run in an application server!
     if(!StartupContextListener.isWithinApplicationServer()) {
       if (LOG.isDebugEnabled()) {
         LOG.debug("Skipping initialization of AppianTimer "
             + appianTimer + " as not running in application server.");
       }
       // Outside an application server the timer is neither listed nor started, so sendMessage()
       // returns false for its id.
       return;
     }

    // Otherwise add it to the referenced list of currently active AppianTimers.
    synchronized (appianTimers) {
      appianTimers.add(appianTimer);
    }

    startTimer(appianTimer);
  }

  /**
   * Creates a new AppianTimerSystem with the referenced AppianTimer and starts it.
   */
  public static void startTimer(AppianTimer appianTimer) {
    // Timers started here directly are not in the list, so shutdown() will not cancel them and
    // sendMessage() cannot reach them.
    AppianTimerSystem appianTimerSystem = new AppianTimerSystem(appianTimer);
    // Daemon threads do not keep the JVM alive at exit.
    appianTimerSystem.setDaemon(true);
    appianTimerSystem.start();
  }

  /**
   * Will iterator through our AppianTimers and return true if one of them is registered under this id, false
   * otherwise
   */
  private static boolean isAppianTimerRegistered(String id) {
    return (getAppianTimer(id) != null);

  }

  private static AppianTimer getAppianTimer(String id) {
    synchronized (appianTimers) {
      for (Iterator iterator = appianTimers.iterator(); iterator.hasNext();) {
        AppianTimer appianTimer = (AppianTimer) iterator.next();
        // A null id throws NullPointerException here.
        if (id.equals(appianTimer.getId())) {
          return appianTimer;
        }
      }
    }
    return null;
  }

  /**
   * The receiving AppianTimer must have overridden message(object) and the receiving AppianTimer must be looking
   * for this particular id.
   */
  public static boolean sendMessage(String timerId, Object message) {
    AppianTimer appianTimer = getAppianTimer(timerId);
    if(appianTimer != null) {
      // message() runs on the caller's thread, outside the list lock, and may overlap a running
      // timeout().
      appianTimer.message(message);
      return true;
    }
    return false;
  }
}
