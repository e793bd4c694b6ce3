package com.torneno.common.logging;

import com.torneno.common.logging.json.JsonStdOutLoggerWrapping;

import java.util.Collections;

import org.apache.log4j.LogManager;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.FileWatchdog;

/**
 * Configure logging everytime the properties file is updated.
 * This uses Apache's PropertyConfigurator being wrapped to
 * allow for cohabitation of usual log configurations with
 * conversions for JSON StdOut Logging.
 */
public class LoggingPropertyWatchdog extends FileWatchdog {

  private final boolean isJsonStdOutLoggingEnabled;

  public LoggingPropertyWatchdog(String filename, boolean isJsonStdOutLoggingEnabled) {
    super(filename);
    this.isJsonStdOutLoggingEnabled = isJsonStdOutLoggingEnabled;
    if (this.isJsonStdOutLoggingEnabled) {
      JsonStdOutLoggerWrapping.configure(
          LogManager.getRootLogger(),
          Collections.list(LogManager.getCurrentLoggers())
      );
    }
  }

  /**
   * Reloads into the current repository and reapplies JSON wrapping so that reloads keep the
   * stdout conversion.
   */
  @Override
  protected void doOnChange() {
    PropertyConfigurator propertyConfigurator = new PropertyConfigurator();
    propertyConfigurator.doConfigure(filename, LogManager.getLoggerRepository());

    if (this.isJsonStdOutLoggingEnabled) {
      JsonStdOutLoggerWrapping.configure(
          LogManager.getRootLogger(),
          Collections.list(LogManager.getCurrentLoggers())
      );
    }
  }
}
