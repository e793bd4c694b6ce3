package com.torneno.suiteapi.content;

/**
 * This class is used to represent the total number of content objects represented
 * for a given hour of the day.
 */
public class TotalByHour extends Total {
  private Integer _hourOfDay;

  public Integer getHourOfDay() {
    return _hourOfDay;
  }

  /**
   * The value is stored without a range check.
   */
  public void setHourOfDay(Integer hour_) {
    _hourOfDay = hour_;
  }

  @Override
  public String toString() {
    return "[TotalByHour: hour=" + getHourOfDay() + ", count=" + getCount() + "]";
  }

}
