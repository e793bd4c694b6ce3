/*
 * A Total that also holds a day-of-week number; toString prints both, showing null for either
 * value left unset.
 */
package com.torneno.suiteapi.content;

public class TotalByDayOfWeek extends Total {
  private Integer _dayOfWeek;

  public Integer getDayOfWeek() {
    return _dayOfWeek;
  }

  public void setDayOfWeek(Integer dayOfWeek_) {
    _dayOfWeek = dayOfWeek_;
  }

  @Override
  public String toString() {
    return "[TotalByDayOfWeek: dayOfWeek=" + getDayOfWeek() + ", count=" + getCount() + "]";
  }

}
