package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;

/**
 * The settings of the application server's own monitors (keys "conf.appserver.*"): the thread
 * monitor, the Java work queue monitor and the heap dump on out-of-memory back-off.
 */
public class AppServerConfiguration extends AbstractConfiguration {

  public static final String PREFIX = "conf.appserver";

  public AppServerConfiguration() {
    super(PREFIX, true);
  }

  public boolean isThreadMonitorEnabled() {
    // This monitor and the auto-restart below are both off unless turned on.
    return getBoolean("threadMonitor.enabled", false);
  }

  public boolean isThreadMonitorMaxThreadAutoRestartEnabled() {
    return getBoolean("threadMonitor.maxThreadAutoRestart", false);
  }

  public boolean isJwqMonitorEnabled() {
    return getBoolean("jwqMonitor.enabled", false);
  }

  public int jwqMonitorPollingIntervalInMinutes() {
    return getPositiveInt("jwqMonitor.pollingIntervalInMinutes", 1);
  }

  /**
   * The Java work queue size (all engines) above which a check counts as failed.
   */
  public int jwqMonitorAlertThreshold() {
    return getInt("jwqMonitor.alertThreshold", 1000);
  }

  /**
   * The failed checks in a row after which thread dumps are taken.
   */
  public int jwqMonitorNumFailuresForAlert() {
    return getPositiveInt("jwqMonitor.numFailuresForAlert", 3);
  }

  public boolean outOfMemoryHeapDumpBackOffEnabled() {
    return getBoolean("outOfMemoryHeapDump.backOffEnabled", false);
  }

  public int outOfMemoryHeapdumpRefreshIntervalInMinutes() {
    return getPositiveInt("outOfMemoryHeapDump.refreshIntervalInMinutes", 5);
  }

  /**
   * How many times the heap in use must fit on the disk for a heap dump to be allowed.
   */
  public int availableSpaceForHeapDumpMultiplier() {
    // For example, 4 GB of heap in use with the default multiplier 2 needs 8 GB free on the disk.
    return getInt("outOfMemoryHeapDump.availableSpaceMultiplier", 2);
  }

  /**
   * How many heap dumps within the window stop further heap dumps; 0 allows none.
   */
  public int numberOfHeapDumpsWithinWindowForOOM() {
    // With the defaults (1 and 24 hours), one heap dump blocks further dumps until it is more than
    // 24 hours old.
    return getInt("outOfMemoryHeapDump.numberWithinWindow", 1);
  }

  public int windowOfPriorHeapdumpsForOOMInHours() {
    return getInt("outOfMemoryHeapDump.windowInHours", 24);
  }
}
