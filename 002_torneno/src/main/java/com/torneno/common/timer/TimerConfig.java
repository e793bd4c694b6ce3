/*
 * Reads timer settings under the conf.core prefix and returns built-in defaults when a key is not
 * set: the object synchronization interval and count, the timing log interval and the response
 * time interval.
 */
package com.torneno.common.timer;

import com.torneno.common.config.AbstractConfiguration;

import java.util.concurrent.TimeUnit;

public class TimerConfig extends AbstractConfiguration {

  /*
   * This parameter is used to determine how often we should synchronize objects.
   */
  private static final String OBJECT_SYNCHRONIZATION_TIMER_MS = "internal.OBJECT_SYNCH_MS"; // 20*60*1000
  /**
   * 20 minutes converted to milliseconds: 20 * 60 * 1000 = 1,200,000.
   */
  private static final long OBJECT_SYNCHRONIZATION_DEFAULT = TimeUnit.MILLISECONDS.convert(20, TimeUnit.MINUTES);

  /*
   * The count passed to the object synchronizer on each run.
   */
  private static final String OBJECT_SYNCHRONIZATION_COUNT = "internal.OBJECT_SYNCH_COUNT";
  private static final int OBJECT_SYNCHRONIZATION_COUNT_DEFAULT = 3;

  private static final String TIMING_LOG_TIMER_MS = "internal.TIMING_LOG_MS";
  /**
   * 5 minutes is 300,000 ms.
   */
  private static final long TIMING_LOG_TIMER__DEFAULT = TimeUnit.MILLISECONDS.convert(5, TimeUnit.MINUTES);

  private static final String RESPONSE_TIME_SET_TIMER_MS = "internal.RESPONSE_TIME_SET_TIMER_MS";
  /**
   * One day is 86,400,000 ms.
   */
  private static final long RESPONSE_TIME_SET_DEFAULT = TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS);

  public static final String CONF_PREFIX = "conf.core";

  public TimerConfig() {
    super(CONF_PREFIX);
  }

  public long getObjectSynchronizationTimerMs() {
    // ObjectSynchronizationTimer uses this as both its initial delay and its interval, so a value
    // that is not positive makes its constructor throw.
    return getLong(OBJECT_SYNCHRONIZATION_TIMER_MS, OBJECT_SYNCHRONIZATION_DEFAULT);
  }

  /**
   * ObjectSynchronizationTimer passes this to synchronizeSafe on each run.
   */
  public int getObjectSynchronizationCount() {
    return getInt(OBJECT_SYNCHRONIZATION_COUNT, OBJECT_SYNCHRONIZATION_COUNT_DEFAULT);
  }

  /**
   * The interval of the response time timer, in milliseconds.
   */
  public long getResponseTimeTimerMs() {
    return getLong(RESPONSE_TIME_SET_TIMER_MS, RESPONSE_TIME_SET_DEFAULT);
  }

  public long getTimingLogTimerMs() {
    return getLong(TIMING_LOG_TIMER_MS, TIMING_LOG_TIMER__DEFAULT);
  }

}
