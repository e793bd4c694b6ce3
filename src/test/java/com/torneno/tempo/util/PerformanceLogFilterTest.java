package com.torneno.tempo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import com.torneno.WebApp;

/**
 * The performance log filter (web.xml, on every request) logs the URI of each request it passes on.
 */
public class PerformanceLogFilterTest {

  @Test
  public void logsEachRequestUri() throws Exception {
    WebApp.start();
    final List<String> lines = new ArrayList<>();
    Logger log = Logger.getLogger(PerformanceLog.class);
    log.setLevel(Level.INFO);
    AppenderSkeleton appender = new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent event) {
        lines.add(event.getRenderedMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    };
    log.addAppender(appender);
    try {
      assertEquals(200, WebApp.get("/healthcheck"));
    } finally {
      log.removeAppender(appender);
    }
    assertTrue(lines.toString(), lines.toString().contains("/healthcheck"));
  }
}
