package com.torneno.common.config;

import org.apache.log4j.Logger;

// The sole interface of the Timing Machine stopwatches (TimingLogs).
//
//     try (TimingLog t = TimingLog.begin("foo")) {
//        (code to time)
//     }
//
//  Timing is enabled when either of these loggers is at INFO level:
//
//    <logger name="timing_machine">
//       <level value="INFO"/>
//    </logger>
//
//    <logger name="timing">
//       <level value="INFO"/>
//    </logger>

public abstract class TimingLog implements AutoCloseable {

  
  /**
   * Both loggers are checked; enabling either one at INFO turns timing on.
   */
  protected static final Logger LOG = Logger.getLogger("timing_machine");
  protected static final Logger LOG_FRIENDLY = Logger.getLogger("timing");

  public static boolean isEnabled() {
    return LOG.isInfoEnabled() || LOG_FRIENDLY.isInfoEnabled();
  }

  /**
   * When disabled, a no-op stopwatch is returned so callers can always use try-with-resources
   * without checking isEnabled.
   */
  public static TimingLog begin(String segment) {
    return isEnabled() ? new BootTimingLog(segment) : new DisabledTimingLog();
  }

  public void end() { }

  /**
   * Final so that every subclass ends timing through end(), which try-with-resources reaches via
   * close().
   */
  @Override
  public final void close() {
    end();
  }

  public abstract long getCurrentTimeMillis();
  
  private static class DisabledTimingLog extends TimingLog {
    private long currentTimeMillis;

    public DisabledTimingLog() {
      // Captures the start time once; the disabled stopwatch never advances, so this value stays
      // fixed.
      this.currentTimeMillis = System.currentTimeMillis();
    }

    @Override
    public long getCurrentTimeMillis() {
      return this.currentTimeMillis;
    }
  }
  
  /**
   * Initializes boot timing.
   */
  public static void init() {
    BootTimingLog.init();
  }
}
