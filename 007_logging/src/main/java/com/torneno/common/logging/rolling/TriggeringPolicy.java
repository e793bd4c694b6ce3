package com.torneno.common.logging.rolling;

import org.apache.log4j.Appender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.OptionHandler;

/**
 * Decides, before each event is written, whether the {@link AppianRollingFileAppender} rolls its
 * file over.
 */
public interface TriggeringPolicy extends OptionHandler {

  /**
   * @param appender the appender that writes the event
   * @param event the event about to be written
   * @param filename the active file
   * @param fileLength the bytes written to the active file so far
   * @return true if the file is to be rolled over before the event is written
   */
  boolean isTriggeringEvent(Appender appender, LoggingEvent event, String filename, long fileLength);
}
