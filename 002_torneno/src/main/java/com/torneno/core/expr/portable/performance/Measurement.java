package com.torneno.core.expr.portable.performance;

/**
 * One running measurement of a {@link PerformanceMonitor}: the start time of a detail, recorded in
 * the monitor when it ends.
 */
public class Measurement {
  private final PerformanceMonitor monitor;
  private final String detail;
  private final long start;

  public Measurement(PerformanceMonitor monitor, String detail, long start) {
    this.monitor = monitor;
    this.detail = detail;
    this.start = start;
  }

  public String getDetail() {
    return detail;
  }

  /**
   * Records the time elapsed since the start in the monitor.
   */
  public void end() {
    // The monitor's clock measures the elapsed time, so start must come from that same clock. Each
    // call records again: ending twice adds the time twice.
    monitor.record(detail, monitor.elapsed(start));
  }

  /**
   * The measurement handed out by a disabled monitor: ending it records nothing.
   */
  public static class Unmeasured extends Measurement {
    public Unmeasured() {
      // The null monitor is never read, because end is overridden. getDetail returns null for this
      // measurement.
      super(null, null, 0L);
    }

    @Override
    public void end() {
    }
  }
}
