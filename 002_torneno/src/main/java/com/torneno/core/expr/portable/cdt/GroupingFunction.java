package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The function that groups the values of a date or time column of an aggregation. The constants match those of {@link com.torneno.common.query.GroupingFunction}.
 */
@XmlType(name = "GroupingFunction", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum GroupingFunction implements AppianEnum {
  YEAR, MONTH, MONTH_OF_YEAR, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE_OF_HOUR;

  /**
   * fromValue(x.value()) returns x for every constant, since both use the name.
   */
  @Override
  public String value() {
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static GroupingFunction fromValue(String v) {
    // The match is exact and case-sensitive: "MONTH" resolves, "month" throws, and null throws
    // NullPointerException.
    return valueOf(v);
  }
}
