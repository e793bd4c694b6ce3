/*
 * Repeating timer that writes BootTimingLog's timed state on each tick. Its period is read from
 * TimerConfig once, when the class loads.
 */
package com.torneno.common.config;

import com.torneno.common.timer.AppianTimer;
import com.torneno.common.timer.TimerConfig;
import com.torneno.common.web.MeasureStartupRequestFilter;
import com.torneno.suite.cfg.ConfigurationFactory;

public final class TimingLogTimer extends AppianTimer {
  private static final TimerConfig config = (TimerConfig) ConfigurationFactory.getConfiguration(TimerConfig.class);
  
  private static final long INTERVAL_MS = config.getTimingLogTimerMs(); 

  public TimingLogTimer() {
    super("Timing Log", 0, INTERVAL_MS);
  }
  
  // Periodically logs the boot timing state once startup has completed.
  
  @Override
 public void timeout() {
    if (isCanceled()) {
      return;
    }
    
    // Ticks that arrive before startup has completed return without logging anything.
    if (!MeasureStartupRequestFilter.isAppianCompletedStarting()) {
      return;
    }
    
    BootTimingLog.timedState();
  }
}
