package com.appian.logging;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A log4j logger whose messages take {@link String#format} arguments, for example
 * {@code LOG.debug("took %sms", ms)}. A message is formatted only when its level is enabled and it
 * has arguments, so a message without arguments is logged as it is.
 */
public final class AppianLogger {
  private final Logger logger;

  private AppianLogger(Logger logger) {
    this.logger = logger;
  }

  public static AppianLogger getLogger(Class<?> clazz) {
    return new AppianLogger(Logger.getLogger(clazz));
  }

  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  public void debug(String format, Object... args) {
    log(Level.DEBUG, null, format, args);
  }

  public void info(String format, Object... args) {
    log(Level.INFO, null, format, args);
  }

  /**
   * A call with a Throwable as its second argument picks this overload, so the throwable is logged
   * as the cause and the message is never formatted.
   */
  public void warn(String message, Throwable t) {
    log(Level.WARN, t, message);
  }

  public void warn(String format, Object... args) {
    log(Level.WARN, null, format, args);
  }

  public void error(String format, Object... args) {
    log(Level.ERROR, null, format, args);
  }

  public void error(Throwable t, String format, Object... args) {
    log(Level.ERROR, t, format, args);
  }

  private void log(Level level, Throwable t, String format, Object... args) {
    // Checked first so that a disabled level costs no formatting.
    if (!logger.isEnabledFor(level)) {
      return;
    }
    // Without arguments a literal '%' is logged as it is; with arguments, a malformed format
    // throws from String.format.
    String message = args == null || args.length == 0 ? format : String.format(format, args);
    // Naming this class as the caller lets log4j report where this logger was called from, not
    // this wrapper.
    logger.log(AppianLogger.class.getName(), level, message, t);
  }
}
