package com.torneno.common.logging.json;

import com.torneno.common.logging.AppianFileAppender;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * This class provides a mechanism to convert log outputs from a variety of appenders to JSON in STDOUT.
 *
 * It expects old appenders to remain as existing. This provides the following result:
 *
 * 1. ConsoleAppenders have JSON output appended to them.
 * Written by default to tomcat-stdOut.log unless another json layout already exists.
 *
 * 2. FileAppenders continue to append to files, but also have their content written to a dedicated ConsoleAppender.
 *
 * 3. Any other appenders are unmodified.
 *
 * Specifying the file that the old appender writes to is necessary to provide file context for the JSON output.
 */
public class JsonStdOutLoggerWrapping {

  private static Logger LOG = Logger.getLogger(JsonStdOutLoggerWrapping.class);
  private static final Pattern LOG_FILE_PATH_PATTERN = Pattern.compile(".*/logs/(.*)");

  /**
   * Wraps the appenders that the root logger and the given loggers have now (called after each
   * log4j configuration, since configuring replaces the appenders).
   */
  public static void configure(Logger rootLogger, List<?> loggers) {
    wrapAppenders(rootLogger);
    for (Object logger : loggers) {
      wrapAppenders((Logger) logger);
    }
  }

  private static void wrapAppenders(Logger logger) {
    // A copy, since wrapping a file appender adds a console appender to the same logger.
    for (Object appender : Collections.list(logger.getAllAppenders())) {
      ensureStdOutJsonAppender(logger, (Appender) appender);
    }
  }

  /**
   * A console appender is rewrapped in place, but only once: a layout that is already JSON is left
   * alone so repeated calls do not nest wrappers.
   */
  static void ensureStdOutJsonAppender(Logger logger, Appender appender) {
    if (appender instanceof ConsoleAppender && !(appender.getLayout() instanceof JsonStdOutLayout)) {
      appender.setLayout(new JsonStdOutLayout(appender.getLayout(), "tomcat-stdOut.log"));
      LOG.debug("Converting to JSON the output of logger: " + logger.getName());
    } else if (appender instanceof FileAppender) {
      //add new appender
      String file = ((FileAppender) appender).getFile();
      String filename = getRelativeLogFileName(file);
      JsonStdOutLayout jsonLayout = new JsonStdOutLayout(appender.getLayout(), filename);
      // The new console appender goes through addAppender again; it does not match the
      // FileAppender branch, and its layout is already JSON, so no further appender is added.
      logger.addAppender(new ConsoleAppender(jsonLayout));

      if (appender instanceof AppianFileAppender) {
        // AppianFileAppenders provide callbacks allowing us to react to filename changes, i.e. rollovers.
        ((AppianFileAppender) appender).onSetFileCallback(newLogFileName -> jsonLayout.setFileName(getRelativeLogFileName(newLogFileName)));
      }

      LOG.debug("Adding an extra JSON appender to logger: " + logger.getName());
    } else {
      LOG.debug("Performing no action for logger: " + logger.getName());
    }
  }

  /**
   * Returns the part after the last "/logs/" segment because ".*" is greedy, for example
   * "/opt/x/logs/app/a.log" gives "app/a.log". A path with no such segment comes back whole, and
   * null gives "".
   */
  public static String getRelativeLogFileName(String file) {
    if(file == null) {
      return "";
    }
    Matcher matcher = LOG_FILE_PATH_PATTERN.matcher(file);
    String filename = matcher.find() ? matcher.group(1) : file;
    return filename;
  }
}
