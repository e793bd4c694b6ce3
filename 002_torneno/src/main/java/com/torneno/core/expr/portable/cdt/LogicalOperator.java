package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The operator that joins the conditions of a logical expression. The constants match those of {@link com.torneno.common.query.LogicalOperator}.
 */
@XmlType(name = "LogicalOperator", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum LogicalOperator implements AppianEnum {
  AND, OR, NOT, AND_ALL;

  @Override
  public String value() {
    // fromValue(x.value()) returns x for every constant, since both use the name.
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static LogicalOperator fromValue(String v) {
    // The match is exact and case-sensitive: "AND_ALL" resolves, but "and_all" throws, and null
    // throws NullPointerException.
    return valueOf(v);
  }
}
