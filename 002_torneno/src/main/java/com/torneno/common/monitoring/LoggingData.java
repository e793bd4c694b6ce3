package com.torneno.common.monitoring;

/**
 * Base class of one logged event handed to an {@link AggregatedDataCollector}. It carries the total
 * time of the event; subclasses add the fields of their own kind of event.
 */
public abstract class LoggingData {

  /**
   * Zero until set when the no-argument constructor is used.
   */
  private long totalTime;

  /**
   * For subclasses that set the total time later through setTotalTime.
   */
  protected LoggingData() {
  }

  /**
   * @param totalTime The total time of the event, in the unit the collector of its kind uses.
   */
  protected LoggingData(long totalTime) {
    this.totalTime = totalTime;
  }

  public long getTotalTime() {
    return totalTime;
  }

  public void setTotalTime(long totalTime) {
    this.totalTime = totalTime;
  }
}
