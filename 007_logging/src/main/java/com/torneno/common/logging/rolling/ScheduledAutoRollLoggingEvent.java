package com.torneno.common.logging.rolling;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * An event that only drives the rolling and the cleanup of rolled files of an
 * {@link AppianRollingFileAppender}; it is never written to the log.
 */
public class ScheduledAutoRollLoggingEvent extends LoggingEvent {

  private static final long serialVersionUID = 1L;

  public ScheduledAutoRollLoggingEvent(long timeStamp, String message) {
    // Uses its own class name as the caller and the logger, at INFO, with no throwable attached.
    super(ScheduledAutoRollLoggingEvent.class.getName(), Logger.getLogger(ScheduledAutoRollLoggingEvent.class),
        timeStamp, Level.INFO, message, null);
  }
}
