package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The function applied to a column of an aggregation. The constants match those of {@link com.torneno.common.query.AggregationFunction}.
 */
@XmlType(name = "AggregationFunction", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum AggregationFunction implements AppianEnum {
  SUM, AVG, COUNT, MAX, MIN, INTERVAL_HOUR, INTERVAL_DAY, INTERVAL_WEEK, DISTINCT_COUNT;

  @Override
  public String value() {
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static AggregationFunction fromValue(String v) {
    // value() is name(), so this needs the exact, case-sensitive constant name. A null argument
    // throws NullPointerException.
    return valueOf(v);
  }
}
