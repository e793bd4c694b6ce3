package com.torneno.suiteapi.content;

import java.io.Serializable;

/**
 * The largest and the average of one measure over a set of objects (e.g. the versions per rule).
 */
public class MaxAvgMetric implements Serializable {
  private static final long serialVersionUID = 1L;

  private long max;
  private double avg;

  /**
   * The no-argument constructor leaves max at 0 and avg at 0.0 until a value is given.
   */
  public MaxAvgMetric() {
  }

  public MaxAvgMetric(long max, double avg) {
    this.max = max;
    this.avg = avg;
  }

  public long getMax() {
    return max;
  }

  public double getAvg() {
    return avg;
  }
}
