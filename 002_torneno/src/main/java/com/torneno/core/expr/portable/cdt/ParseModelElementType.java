package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * What a node of the parse model stands for inside its parent: a positional parameter, a keyword
 * parameter, or an item of a list.
 */
@XmlType(name = "ParseModelElementType", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum ParseModelElementType implements AppianEnum {
  /**
   * A constant's stored value is its name, so renaming one makes fromValue throw on values stored
   * under the old name.
   */
  PARAMETER, KEYWORD_PARAMETER, LIST_ITEM;

  @Override
  public String value() {
    return name();
  }

  /**
   * The constant whose stored value is the given string.
   *
   * @throws IllegalArgumentException if no constant has that value
   */
  public static ParseModelElementType fromValue(String v) {
    return valueOf(v);
  }
}
