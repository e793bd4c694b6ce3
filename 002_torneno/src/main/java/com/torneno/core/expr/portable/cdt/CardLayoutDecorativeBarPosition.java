package com.torneno.core.expr.portable.cdt;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * The {@code CardLayoutDecorativeBarPosition} enumeration of the expression language, registered as a system datatype by
 * SystemDatatypeProvider. No constant of it is named in this code.
 */
@XmlType(name = "CardLayoutDecorativeBarPosition", namespace = "http://www.appian.com/ae/types/2009")
@XmlEnum
public enum CardLayoutDecorativeBarPosition implements AppianEnum {
  /**
   * This enum has no constants, so values() is empty and value() is never reached.
   */
  ;

  @Override
  public String value() {
    return name();
  }
}
