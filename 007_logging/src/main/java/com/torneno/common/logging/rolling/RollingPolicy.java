package com.torneno.common.logging.rolling;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.OptionHandler;

/**
 * Decides how the {@link AppianRollingFileAppender}'s file is rolled over: which file is active and
 * what happens to the one that is rolled, and which rolled files are removed.
 */
public interface RollingPolicy extends OptionHandler {

  /**
   * Called when the appender opens its file; may ask for a rollover of a file left from an
   * earlier period.
   *
   * @return the file to write to, whether to append to it, and any action to run first
   */
  RolloverDescriptor initialize(String currentFile, boolean append);

  /**
   * @return what to do to roll the current file over, or null if nothing is to be done
   */
  RolloverDescriptor rollover(String currentFile);

  /**
   * Called for each event; removes rolled files that are no longer to be kept.
   */
  void cleanup(LoggingEvent loggingEvent);
}
