package com.torneno.common.web;

import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.torneno.WebApp;

/**
 * HttpSessionCreateLogger logs the path of the request that made each new session, which it reads
 * from the request that ThreadLocalRequestFilter binds to the thread.
 */
public class HttpSessionCreateLoggerTest {

  @Test
  public void aNewSessionIsLoggedWithThePathOfTheRequestThatMadeIt() throws Exception {
    WebApp.start();
    Logger log = Logger.getLogger(HttpSessionCreateLogger.class);
    Level level = log.getLevel();
    // Events may be added from the server's request thread while this thread reads them, so the
    // list must take concurrent use.
    final List<LoggingEvent> events = new CopyOnWriteArrayList<LoggingEvent>();
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        events.add(event);
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }

      @Override
      public void close() {
      }
    };
    log.addAppender(appender);
    // INFO lets the session messages through whatever level the configuration sets; the old level
    // is put back in the finally block.
    log.setLevel(Level.INFO);
    try {
      // A page request of an outdated browser keeps its locale in a new session.
      HttpURLConnection c = WebApp.open("/healthcheck");
      // An outdated browser asking for a page is what makes the request create a session.
      c.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1; Trident/4.0)");
      c.setRequestProperty("Accept", "text/html");
      // This waits for the answer before the appender is taken off the logger.
      c.getResponseCode();
      c.disconnect();
    } finally {
      log.removeAppender(appender);
      log.setLevel(level);
    }
    boolean logged = false;
    for (LoggingEvent event : events) {
      // Every event the logger gives in the request must be at INFO, not only the one looked for.
      assertTrue(String.valueOf(event.getMessage()), event.getLevel().equals(Level.INFO));
      logged |= String.valueOf(event.getMessage()).startsWith("Path: /healthcheck User Agent: ");
    }
    assertTrue(logged);
  }
}
