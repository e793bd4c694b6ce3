package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The kind of a node of the parse model of an expression: a call of a function or rule, a
 * reference to a variable, a literal, a list, or a keyword argument.
 */
@XmlType(name = "ParseModelNodeType", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum ParseModelNodeType implements AppianEnum {
  FUNCTION, RULE, VARIABLE, LITERAL, LIST, KEYWORD, EXPRESSION;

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
  public static ParseModelNodeType fromValue(String v) {
    // The match is exact: "RULE" resolves, "Rule" throws IllegalArgumentException, and null throws
    // NullPointerException.
    return valueOf(v);
  }
}
