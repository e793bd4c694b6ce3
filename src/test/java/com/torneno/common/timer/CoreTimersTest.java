/*
 * Starts the web app, then sends a "ping" through AppianTimerSystem to each of four timer names
 * and expects each to be accepted. It then fetches the ObjectSynchronizationTimer bean and runs
 * its timeout once. During that run, a capturing appender on ObjectSynchronizer's logger collects
 * every event. The test asserts the synchronization start message was logged and that no WARN or
 * ERROR line appeared. The appender is removed and the level restored in a finally block, so the
 * logger is left as it was found even if the run throws.
 */
package com.torneno.common.timer;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.common.ObjectSynchronizer;
import com.torneno.common.monitoring.AggregatedDataTimer;

public class CoreTimersTest {

  @Test
  public void theRootContextRegistersTheCoreTimers() throws Exception {
    WebApp.start();
    for (String timer : new String[] {"ObjectSynchronizationTimer", AggregatedDataTimer.class.getName(),
        "ExpiredResponseTimeCleanupTimer", "ExcessResponseTimeCleanupTimer"}) {
      // The timer name is the assertion message, so a failure names the timer that did not accept
      // the message.
      assertTrue(timer, AppianTimerSystem.sendMessage(timer, "ping"));
    }
  }

  /** A run of the object synchronization timer compares the engines' users, rules and types. */
  @Test
  public void theObjectSynchronizationFindsTheEnginesHoldTheSameObjects() throws Exception {
    ObjectSynchronizationTimer timer =
        WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start()).getBean(ObjectSynchronizationTimer.class);
    // Only events logged through ObjectSynchronizer's logger, or loggers below it, reach the
    // capture.
    Logger log = Logger.getLogger(ObjectSynchronizer.class);
    List<String> messages = new ArrayList<>();
    AppenderSkeleton capture = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        // Each entry is "LEVEL message", for example "DEBUG Synchronize objects (Timer)", which is
        // the form both assertions match.
        messages.add(event.getLevel() + " " + event.getRenderedMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    // log4j returns null for a level that is only inherited, and setting null back restores that
    // inheritance.
    Level level = log.getLevel();
    log.setLevel(Level.DEBUG);
    log.addAppender(capture);
    try {
      timer.timeout();
    } finally {
      log.removeAppender(capture);
      log.setLevel(level);
    }
    // The full list is the failure message, so a failure shows everything the run logged.
    assertTrue(messages.toString(), messages.contains("DEBUG Synchronize objects (Timer)"));
    // no engine was missing users, rules or types, and none failed to answer
    assertTrue(messages.toString(), messages.stream().noneMatch(m -> m.startsWith("WARN") || m.startsWith("ERROR")));
  }
}
