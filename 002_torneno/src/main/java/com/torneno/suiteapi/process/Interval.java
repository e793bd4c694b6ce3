/*
 * Holds a repeat interval split into year, month, week, day, hour and minute parts, each a
 * nullable Long, plus one expression string per part. Numeric setters pass each value through
 * CalendarUtils.verifyInterval and store what it returns, while expression setters store the
 * string as given. toXML writes an interval element with one child for each non-null numeric part,
 * in the order mins, hours, days, weeks, months, years. The expression strings are not written by
 * toXML.
 */
package com.torneno.suiteapi.process;

import com.torneno.process.xmlconversion.XMLStringBuilderUtils;
import com.torneno.suiteapi.common.XMLable;

import java.io.Serializable;

public class Interval implements XMLable, Serializable {
  private Long _yearInterval;

  private Long _monthInterval;

  private Long _weekInterval;

  private Long _dayInterval;

  private Long _hourInterval;

  private Long _minInterval;

  /**
   * Expression strings are kept apart from the numeric parts: no setter here converts one into the
   * other, so a caller may set both for the same unit.
   */
  private String _yearIntervalExpr;

  private String _monthIntervalExpr;

  private String _weekIntervalExpr;

  private String _dayIntervalExpr;

  private String _hourIntervalExpr;

  private String _minIntervalExpr;

  public Long getDayInterval() {
    return _dayInterval;
  }

  public void setDayInterval(Long dayInterval_) {
    // The stored value is whatever CalendarUtils.verifyInterval returns for the argument, not
    // necessarily the argument itself. Every other numeric setter follows the same rule.
    this._dayInterval = CalendarUtils.verifyInterval(dayInterval_);
  }

  public Long getHourInterval() {
    return _hourInterval;
  }

  public void setHourInterval(Long hourInterval_) {
    this._hourInterval = CalendarUtils.verifyInterval(hourInterval_);
  }

  public Long getMinInterval() {
    return _minInterval;
  }

  public void setMinInterval(Long minInterval_) {
    this._minInterval = CalendarUtils.verifyInterval(minInterval_);
  }

  public Long getMonthInterval() {
    return _monthInterval;
  }

  public void setMonthInterval(Long monthInterval_) {
    this._monthInterval = CalendarUtils.verifyInterval(monthInterval_);
  }

  public Long getWeekInterval() {
    return _weekInterval;
  }

  public void setWeekInterval(Long weekInterval_) {
    this._weekInterval = CalendarUtils.verifyInterval(weekInterval_);
  }

  public Long getYearInterval() {
    return _yearInterval;
  }

  public void setYearInterval(Long yearInterval_) {
    this._yearInterval = CalendarUtils.verifyInterval(yearInterval_);
  }

  public String getDayIntervalExpr() {
    return _dayIntervalExpr;
  }

  public void setDayIntervalExpr(String dayIntervalExpr_) {
    this._dayIntervalExpr = dayIntervalExpr_;
  }

  public String getHourIntervalExpr() {
    return _hourIntervalExpr;
  }

  public void setHourIntervalExpr(String hourIntervalExpr_) {
    this._hourIntervalExpr = hourIntervalExpr_;
  }

  public String getMinIntervalExpr() {
    return _minIntervalExpr;
  }

  public void setMinIntervalExpr(String minIntervalExpr_) {
    this._minIntervalExpr = minIntervalExpr_;
  }

  public String getMonthIntervalExpr() {
    return _monthIntervalExpr;
  }

  public void setMonthIntervalExpr(String monthIntervalExpr_) {
    this._monthIntervalExpr = monthIntervalExpr_;
  }

  public String getWeekIntervalExpr() {
    return _weekIntervalExpr;
  }

  public void setWeekIntervalExpr(String weekIntervalExpr_) {
    this._weekIntervalExpr = weekIntervalExpr_;
  }

  public String getYearIntervalExpr() {
    return _yearIntervalExpr;
  }

  public void setYearIntervalExpr(String yearIntervalExpr_) {
    this._yearIntervalExpr = yearIntervalExpr_;
  }

  /**
   * Builds into a fresh buffer through the StringBuilder overload, so both forms produce identical
   * text.
   */
  public String toXML() {
    StringBuilder buffer = new StringBuilder();
    toXML(buffer);
    return buffer.toString();
  }

  public void toXML(StringBuilder buffer_) {
    // A null part is left out rather than written empty, so an Interval with no numeric parts
    // yields just the opening and closing interval tags. For example, minutes 30 and days 2 give a
    // mins child holding 30, followed by a days child holding 2.
    buffer_.append("<interval>");
    if (_minInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "mins", _minInterval.toString(), false);
    }
    if (_hourInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "hours", _hourInterval.toString(), false);
    }
    if (_dayInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "days", _dayInterval.toString(), false);
    }
    if (_weekInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "weeks", _weekInterval.toString(), false);
    }
    if (_monthInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "months", _monthInterval.toString(), false);
    }
    if (_yearInterval != null) {
      XMLStringBuilderUtils.addSimpleElement(buffer_, "years", _yearInterval.toString(), false);
    }
    buffer_.append("</interval>");
  }
}
