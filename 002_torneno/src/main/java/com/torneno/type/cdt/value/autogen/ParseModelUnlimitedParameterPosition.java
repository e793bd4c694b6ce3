package com.torneno.type.cdt.value.autogen;

import com.torneno.core.expr.portable.cdt.AppianEnum;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Where a node of the parse model stands among the arguments given to an unlimited (repeating)
 * parameter of a function.
 */
@XmlType(name = "ParseModelUnlimitedParameterPosition", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum ParseModelUnlimitedParameterPosition implements AppianEnum {
  /**
   * ONLY is a lone argument, which is both first and last. Each constant's name is its stored
   * value.
   */
  FIRST, MIDDLE, LAST, ONLY;

  @Override
  public String value() {
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static ParseModelUnlimitedParameterPosition fromValue(String v) {
    // Case-sensitive, so "first" throws, because the stored values are the exact constant names.
    return valueOf(v);
  }
}
