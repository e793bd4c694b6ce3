package com.torneno.common.logging;

import com.torneno.common.logging.json.JsonStdOutLoggerWrapping;

import java.util.Collections;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;

/**
 * All-purpose Appian wrapper for PropertyConfigurator: adds additional functions.
 *
 */
public class LoggingPropertyConfigurator {

  private final boolean isJsonStdOutLoggingEnabled;

  public LoggingPropertyConfigurator(boolean isJsonStdOutLoggingEnabled) {
    this.isJsonStdOutLoggingEnabled = isJsonStdOutLoggingEnabled;
  }

  /**
   * @param filename the properties file to configure from
   * @param delay number of seconds in between checks on the property file
   */
  public void configureFile(String filename, Long delay) {
    if (delay == 0l) {
      configure(filename);
    } else {
      // Each call starts a new watchdog thread per file, and none is ever stopped here.
      configureAndWatch(filename, delay * 1000l);
    }
  }

  private void configure(String filename) {
    PropertyConfigurator.configure(filename);
    // Wrapping runs again after each configuration, because configuring can replace loggers and
    // appenders.
    if (this.isJsonStdOutLoggingEnabled){
      JsonStdOutLoggerWrapping.configure(
          LogManager.getRootLogger(),
          Collections.list(LogManager.getCurrentLoggers())
      );
    }
  }

  private void configureAndWatch(String filename, long delay) {
    LoggingPropertyWatchdog pdog = new LoggingPropertyWatchdog(filename, this.isJsonStdOutLoggingEnabled);
    pdog.setDelay(delay);
    pdog.start();
  }
}
