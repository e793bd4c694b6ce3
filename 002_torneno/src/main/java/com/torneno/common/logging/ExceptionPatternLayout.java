package com.torneno.common.logging;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * When a Throwable is logged as the message itself, without separate throwable information,
 * this layout renders its full stack trace instead of only its string representation.
 */
public class ExceptionPatternLayout extends PatternLayout {

  /**
   * When the event also has throwable information, the normal pattern formatting applies
   * unchanged.
   */
  @Override
  public String format(LoggingEvent event) {
    if (event.getThrowableInformation() == null
        && event.getMessage() instanceof Throwable) {
      Throwable throwable = (Throwable) event.getMessage();
      OutputStream os = new ByteArrayOutputStream();
      // The stack trace uses the platform default charset, and toString decodes with the same
      // charset.
      throwable.printStackTrace(new PrintStream(os));
      return os.toString();
    } else {
      return super.format(event);
    }
  }
}
