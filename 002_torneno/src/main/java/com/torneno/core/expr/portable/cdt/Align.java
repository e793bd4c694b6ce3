package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The horizontal alignment of a component; DEFAULT leaves it to the layout.
 */
@XmlType(name = "Align", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum Align implements AppianEnum {
  DEFAULT, LEFT, CENTER, RIGHT;

  @Override
  public String value() {
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static Align fromValue(String v) {
    // This matches the exact constant name: "CENTER" works, while "center" throws
    // IllegalArgumentException.
    return valueOf(v);
  }
}
