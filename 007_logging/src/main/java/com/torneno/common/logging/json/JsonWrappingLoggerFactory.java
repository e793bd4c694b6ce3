/*
 * Installs a log4j repository whose loggers, whenever an appender is added and the adapter reports
 * JSON as enabled, pass that appender to JsonStdOutLoggerWrapping. That class gives a console
 * appender a JSON layout, or gives a file appender a companion JSON console appender.
 * injectFactory must run before loggers are fetched, since loggers taken from the earlier
 * repository keep their plain class.
 */
package com.torneno.common.logging.json;

import com.torneno.logging.JsonLoggingAdapter;
import com.google.common.annotations.VisibleForTesting;

import org.apache.log4j.Appender;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.DefaultRepositorySelector;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;
import org.apache.log4j.spi.RootLogger;

public class JsonWrappingLoggerFactory implements LoggerFactory {

  /**
   * The repository reads this field on every getLogger call, so setInstance changes which factory
   * later loggers come from.
   */
  private static JsonWrappingLoggerFactory instance = new JsonWrappingLoggerFactory();
  private final JsonLoggingAdapter jsonLoggingAdapter;

  @Override
  public Logger makeNewLoggerInstance(String name) {
    return new ExtraJsonAppenderLogger(name);
  }

  public JsonWrappingLoggerFactory() {
    jsonLoggingAdapter = new JsonLoggingAdapter();
  }

  @VisibleForTesting
  JsonWrappingLoggerFactory(JsonLoggingAdapter jsonLoggingAdapter) {
    this.jsonLoggingAdapter = jsonLoggingAdapter;
  }

  private class ExtraJsonAppenderLogger extends Logger {

    protected ExtraJsonAppenderLogger(String name) {
      super(name);
    }

    @Override
    public synchronized void addAppender(Appender newAppender) {
      // For a file appender the wrapping step adds a ConsoleAppender back through this method.
      // That appender already has a JsonStdOutLayout, and it is not a FileAppender, so the second
      // pass changes nothing.
      super.addAppender(newAppender);
      if (jsonLoggingAdapter.isEnabled()) {
        JsonStdOutLoggerWrapping.ensureStdOutJsonAppender(this, newAppender);
      }
    }
  }

  public static void injectFactory() {
    LoggerRepository loggerRepository = new Hierarchy(new RootLogger(Level.ERROR)) {
      @Override
      public Logger getLogger(String name) {
        return super.getLogger(name, instance);
      }
    };
    // A null guard leaves the selector open to being replaced again later.
    LogManager.setRepositorySelector(new DefaultRepositorySelector(loggerRepository), null);
  }

  public static JsonWrappingLoggerFactory getInstance() {
    return instance;
  }

  @VisibleForTesting
  static void setInstance(JsonWrappingLoggerFactory overrideInstance) {
    instance = overrideInstance;
  }

}
